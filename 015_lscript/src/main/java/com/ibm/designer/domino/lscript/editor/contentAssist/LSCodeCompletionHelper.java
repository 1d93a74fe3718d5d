/*
 * Builds the LotusScript content-assist proposal list for one member expression held in an
 * LSContext.LSMemberExpression. getProposalsVector picks a source from the expression: every known
 * type from LotusScriptTypeIPCHandler, the name-sorted parameters and methods of the expression's
 * type, or, with no expression text, the module's parameters and methods followed by the language
 * keywords. makeCompletionProposals turns each object into a CompletionProposal, keeping those
 * whose paste text starts with the typed prefix, ignoring case. Each proposal replaces the typed
 * prefix, placed at the caret offset minus the prefix length minus sectionOffset.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ipc.LSContext;
import com.ibm.designer.domino.lscript.LScriptImages;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSMethod;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSScriptType;
import com.ibm.designer.domino.lscript.ipc.legacy.ILotusScriptObject;
import com.ibm.designer.domino.lscript.ipc.legacy.ipc.LSTypeHelper;
import com.ibm.designer.domino.lscript.ipc.legacy.ipc.LotusScriptTypeIPCHandler;
import com.ibm.designer.domino.lscript.model.ScriptExpressions;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.graphics.Image;

/**
 * Used by assist to get some of the information. This class returns proposals vector.
 */
public class LSCodeCompletionHelper {
    private LSContext.LSMemberExpression expr = null;
    private LSContext context = null;
    private int sectionOffset;

    /**
     * sectionOffset is subtracted from member proposal offsets and from keyword proposal
     * offsets.
     */
    public LSCodeCompletionHelper(LSContext contex, LSContext.LSMemberExpression expression, int seecOffset) {
        this.context = contex;
        this.expr = expression;
        // sectionOffset stays fixed for the life of the helper and is applied to every proposal it
        // makes.
        this.sectionOffset = seecOffset;
    }

    public ILSScriptType getExpressionType() {
        ILSScriptType member = null;

        // With no type name there is nothing to look up and the result is null.
        if (expr.typeName != null) {
            Map globalTypeList = LotusScriptTypeIPCHandler.getAllTypes();

            // The global table is tried first; the context is asked only on a miss, and its XML
            // description becomes a type through LSTypeHelper.
            member = (ILSScriptType) globalTypeList.get(this.expr.typeName);

            // Now check in the enumerateTypeMembers to see if we got some variable
            if (member == null) {
                XMLElement element = this.context.enumerateTypeMembers(this.expr.typeName);
                if (element != null) {
                    LSTypeHelper helper = new LSTypeHelper(element);
                    member = helper.getType(false);
                }
            }

        }

        return member;
    }

    public ILSScriptType getModuleVarsAndProcs() {
        ILSScriptType module = null;

        // The module's members are fetched through the same enumeration call used for a named type
        // and converted the same way; the result is null when the context returns nothing.
        XMLElement element = this.context.enumerateTypeMembers("");
        if (element != null) {
            LSTypeHelper helper = new LSTypeHelper(element);
            module = helper.getType(false);
        }

        return module;
    }

    public ILSScriptType[] getAllTypes() {
        Map map = LotusScriptTypeIPCHandler.getAllTypes();
        // Order follows the map's values, and the array is rebuilt on each call.
        return (ILSScriptType[]) map.values().toArray(new ILSScriptType[0]);
    }

    public String getStartString() {
        // The prefix typed after the expression, used both for filtering and as the replaced
        // length.
        return this.expr.memberStart;
    }

    public Vector<ICompletionProposal> getProposalsVector(int offset) {
        ILotusScriptObject[] filteredList = null;
        Vector<ICompletionProposal> proposals = new Vector<ICompletionProposal>();
        List tempFilteredList = new ArrayList();

        // Checked before the expression text, so a flagged expression gets all types whatever expr
        // holds; this branch does not sort them.
        if (expr.isNew) {
            filteredList = getAllTypes();
        } else if (StringUtil.isNotEmpty(this.expr.expr)) {
            ILSScriptType object = getExpressionType();
            if (object != null) {
                if (object.getParameters() != null) {
                    // Parameters are gathered before methods, but the sort below mixes them by
                    // name.
                    tempFilteredList.addAll(Arrays.asList(object.getParameters()));
                }

                if (object.getMethods() != null) {
                    tempFilteredList.addAll(Arrays.asList(object.getMethods()));
                }

                // Sorted by name through StringUtil.compareTo; a null first element compares equal
                // to anything, and a non-null one sorts after a null second.
                Collections.sort(tempFilteredList, new Comparator<ILotusScriptObject>() {
                    public int compare(ILotusScriptObject object1, ILotusScriptObject object2) {
                        int result = 0;
                        if (object1 != null) {
                            if (object2 != null) {
                                result = StringUtil.compareTo(object1.getName(), object2.getName());
                            } else {
                                result = 1;
                            }
                        }

                        return result;
                    }
                });

                filteredList = (ILotusScriptObject[]) tempFilteredList.toArray(new ILotusScriptObject[0]);
            }
        } else if (StringUtil.isEmpty(this.expr.expr)) {
            // This branch adds its proposals directly instead of filling filteredList.
            ILSScriptType object = getModuleVarsAndProcs();
            if (object != null) {
                if (object.getParameters() != null) {
                    makeCompletionProposals(object.getParameters(), offset, proposals);
                }

                if (object.getMethods() != null) {
                    makeCompletionProposals(object.getMethods(), offset, proposals);
                }
            }

            // Keywords are added after the module members, so they follow them in the list.
            String[] keywords = ScriptExpressions.keywords;
            if (keywords != null && keywords.length > 0) {
                for (int i = 0; i < keywords.length; i++) {

                    // When either the keyword or the prefix is empty the keyword is added
                    // unfiltered, so with nothing typed every keyword is offered.
                    if ((StringUtil.isNotEmpty(keywords[i])) && (StringUtil.isNotEmpty(this.expr.memberStart))) {
                        if (keywords[i].toLowerCase().startsWith(this.expr.memberStart.toLowerCase())) {
                            // Keywords replace the typed prefix at the caret, relative to the
                            // section. For example, offset 50 with "Pr" typed and sectionOffset 0
                            // replaces 2 characters at 48.
                            proposals.add(new CompletionProposal(keywords[i], offset - this.expr.memberStart.length() - sectionOffset, this.expr.memberStart.length(), keywords[i].length(), null,
                                    keywords[i], null, null));
                        }
                    } else {
                        proposals.add(new CompletionProposal(keywords[i], offset - this.expr.memberStart.length() - sectionOffset, this.expr.memberStart.length(), keywords[i].length(), null, keywords[i],
                                null, null));
                    }

                }
            }
            // Returns as soon as anything was added; otherwise it falls through with filteredList
            // still null, so the final call adds nothing and an empty vector is returned.
            if (proposals != null && proposals.size() > 0) {
                return proposals;
            }

        }

        // For the first two branches this is where proposals are made; filteredList stays null
        // when the expression type was not found, giving an empty result.
        makeCompletionProposals(filteredList, offset, proposals);

        return proposals;
    }

    protected void makeCompletionProposals(ILotusScriptObject[] collection, int offset, Vector<ICompletionProposal> proposals) {
        // Null or empty arrays add nothing. expr.memberStart must be non-null, since its length
        // goes into every offset.
        if (collection != null && collection.length > 0) {
            for (int i = 0; i < collection.length; i++) {
                String str = getDisplayTxt(collection[i]);

                String codeTxt = getCodeTxt(collection[i]);
                // The filter uses the paste text, not the displayed text. Example: offset 120,
                // prefix Get and sectionOffset 100 replace 3 characters at 17 and put the cursor
                // after the inserted text.
                if ((StringUtil.isNotEmpty(codeTxt)) && (StringUtil.isNotEmpty(expr.memberStart))) {
                    if (codeTxt.toLowerCase().startsWith(expr.memberStart.toLowerCase())) {
                        Image img = getDisplayImg(collection[i]);

                        proposals.add(new CompletionProposal(codeTxt, offset - this.expr.memberStart.length() - sectionOffset, this.expr.memberStart.length(), codeTxt.length(), img, str, null,
                                null));
                    }
                } else {
                    // An empty paste text or an empty prefix skips the filter and the entry is
                    // added.
                    Image img = getDisplayImg(collection[i]);
                    proposals.add(new CompletionProposal(codeTxt, offset - this.expr.memberStart.length() - sectionOffset, this.expr.memberStart.length(), codeTxt.length(), img, str, null,
                            null));
                }

            }
        }
    }

    protected boolean isExpressionEmpty() {
        // A missing expression counts as empty.
        if (this.expr != null) {
            return StringUtil.isEmpty(this.expr.expr);
        }

        return true;
    }

    private String getDisplayTxt(ILotusScriptObject object) {
        String displayStr = null;

        if (object != null) {
            // Methods show their name and, when known, the return type, for example Save -
            // Boolean; other objects show their name or an empty string.
            if (object instanceof ILSMethod) {
                displayStr = ((ILSMethod) object).getMethodName();
                String rtType = ((ILSMethod) object).getReturnType();
                if (StringUtil.isNotEmpty(rtType)) {
                    displayStr += " - " + rtType;
                }
            } else {
                displayStr = StringUtil.getNonNullString(object.getName());
            }
        }

        return displayStr;
    }

    private Image getDisplayImg(ILotusScriptObject object) {
        if (object != null) {
            // Objects without an image descriptor get no image; otherwise LScriptImages supplies
            // the image for that descriptor.
            ImageDescriptor img = object.getImageDescriptor();
            if (img != null) {
                return LScriptImages.getImage(img);
            }
        }
        return null;
    }

    private String getCodeTxt(ILotusScriptObject object) {
        if (object != null) {
            // The paste name is the text inserted into the document and matched against the
            // prefix.
            return object.getPasteName();
        }
        return null;
    }

}
