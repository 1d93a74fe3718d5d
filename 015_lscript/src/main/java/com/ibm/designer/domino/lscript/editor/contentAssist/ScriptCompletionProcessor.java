/*
 * Builds content assist proposals for a LotusScript editor from the scope information that an
 * ILSApiSession, taken from the editor as an adapter, reports for the caret position. The public
 * computeCompletionProposals first re-checks a copy of the script with its error lines blanked,
 * then hands off to the private overload. The overload picks one path: argument help, module names
 * after USE, or member and identifier listing plus keywords, data types and Domino classes. A
 * completion listener keeps bIsAutoActivated current so that sessions opened by typing are
 * filtered more strictly. When exactly one proposal comes back, its context information is stored
 * for computeContextInformation to return while the caret stays inside that information's region.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;
import com.ibm.designer.domino.ide.resources.jni.NotesWSConsumer;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.model.GroupLSElements;
import com.ibm.designer.domino.lscript.model.ILSContextualInfoElement;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.model.impl.AbstractLSElement;
import com.ibm.designer.domino.lscript.model.impl.LSClass;
import com.ibm.designer.domino.lscript.model.impl.LSKeywordElement;
import com.ibm.designer.domino.lscript.model.impl.LSModule;
import com.ibm.designer.domino.lscript.model.impl.LSProc;
import com.ibm.designer.domino.lscript.model.impl.ResolvedNamesCache;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;
import com.ibm.designer.domino.lscript.utils.StatusBarUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.jscript.ScriptError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Content assist processor for Lotus Script editor
 */
public class ScriptCompletionProcessor implements IContentAssistProcessor {
   private ContentAssistant assistant;
   /**
    * Taken from the editor at construction; getCurrentModuleName, isScriptLibOrWSC and
    * getTextManager all read it.
    */
   private IEditorInput _editorInput = null;
   private ITextEditor _textEditor = null;
   /**
    * Cleared at the start of every proposal request and set only when that request yields exactly
    * one proposal; computeContextInformation reads it.
    */
   private IContextInformation currentContextInformation;
   /**
    * Filled lazily by getCurrentModuleName and not reset afterwards, so the first name found is
    * kept.
    */
   private String currentModuleName;
   /**
    * Orders by the display strings lowercased on both sides, so "Integer" and "integer" sort
    * together. It sorts each appended group of keywords, data types or classes on its own, not the
    * whole result.
    */
   private final static Comparator<ICompletionProposal> proposalsComparator = new Comparator<ICompletionProposal>() {
      public int compare(ICompletionProposal o1, ICompletionProposal o2) {
         return StringUtil.compareTo(o1.getDisplayString().toLowerCase(), o2.getDisplayString().toLowerCase());
      }
   };
   /**
    * True from the start to the end of a session that the assistant opened by itself after an
    * activation character. The private compute method uses it to drop most space-triggered
    * requests.
    */
   private boolean bIsAutoActivated = false;
   private ICompletionListener completionListener = new ICompletionListener() {
      public void assistSessionStarted(ContentAssistEvent e) {
         bIsAutoActivated = e.isAutoActivated;
      }

      public void assistSessionEnded(ContentAssistEvent e) {
         bIsAutoActivated = false;
      }

      public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {};

   };

   public ScriptCompletionProcessor(ContentAssistant assistant, ITextEditor textEditor) {
      super();
      if (textEditor != null) {
         _editorInput = textEditor.getEditorInput();
      }
      _textEditor = textEditor;
      this.assistant = assistant;
      // Without this registration bIsAutoActivated would stay false, and every space typed would
      // be treated like a manual request.
      assistant.addCompletionListener(completionListener);

      assistant.enableColoredLabels(true);
      // the back-end and OLE classes are fetched once, in the background
      new BackgroundLSClassCollector().begin();
   }

   /**
    * Returns an empty array when the editor has no API session, when an auto-activated request
    * doesn't follow " as " or " new ", or when no scope is found. Otherwise it chooses one path.
    * Inside method arguments it returns a single argument proposal. After USE it returns only
    * module names. In every other case it filters members with listIdentifierMembers, then appends
    * keywords, or data types and Domino classes after as/new.
    */
   private ICompletionProposal[] computeCompletionProposals(ScriptObjectNode offsetNode, IDocument doc, int offset)
         throws BadLocationException, IPCException {

      ILSApiSession apiSession = _textEditor.getAdapter(ILSApiSession.class);
      if (apiSession == null) {
         StatusBarUtil.postMessage("Unable to access internal document information"); //$NON-NLS-1$
         return new ICompletionProposal[0];
      }
      Collection<ILSElement> dominoClasses = LSModelManager.getDominoClasses(apiSession);//We need that to initialize ipClass data.

      // If this was autoactivated then here's some other things we want to check out
      if (bIsAutoActivated) {
         // If the previous character was not a space, then don't even think about this.
         if (doc.getChar(offset - 1) != ' ') {
            // We don't want to screw up the middle of a word
         } else if (offset < 6) {
            // Defensive code! Probably can't even happen
            return new ICompletionProposal[0];
         } else {
            // These are the five characters ending just before the space at offset-1. " as"
            // matched from index 2 covers offset-4..offset-2, and " new" from index 1 covers
            // offset-5..offset-2. For example, "Dim x As " with the caret after the final space
            // passes the check, while "Dim x " returns nothing. The offset<6 guard keeps offset-6
            // from going negative.
            String spacePhrase = doc.get(offset - 6, 5);
            if ((" as".regionMatches(true, 0, spacePhrase, 2, 3)) || //$NON-NLS-1$
               (" new".regionMatches(true, 0, spacePhrase, 1, 4))) { //$NON-NLS-1$
               // Nothing to screw up here!
            } else {
               // Nothing here interesting to look for
               return new ICompletionProposal[0];
            }
         }
      }

      SymbolScope scopeInfo = LSModelManager.getScopeName(apiSession, offsetNode, offset, true);
      if (scopeInfo == null) {
         return new ICompletionProposal[0];
      }

      // The start of the word when replacing
      int nReplaceOffset = scopeInfo.getReplaceOffset();
      // Bit 1 asks for data types and classes and is set only after as/new. Member access adds 0xa
      // before the flags go to listIdentifierMembers, and only bit 1 is tested in this class.
      int nFormOfFlags = 0;
      // previousWord moves the parser's current position, and the second lookback below starts
      // from that position.
      LSQuickParser quickParser = new LSQuickParser(doc);

      // The argument proposal uses length 0, so no text is replaced. Because it is the only
      // proposal, the public method also stores its context information.
      if (scopeInfo.inMethodArgs()) {
         ILSElement lsElement = scopeInfo.getSymbolInfo();
         return new ICompletionProposal[] { new LSArgsCompletionProposal(apiSession, lsElement, nReplaceOffset, 0) };
      }

      // Only a plain identifier, not one after a dot, is checked for a preceding USE, As or New.
      if (!scopeInfo.isMember() && (nReplaceOffset > 3)) {
         // If we're checking until the end of the document, back it up by one char
         ITypedRegion region = doc.getPartition((offset == doc.getLength())? offset - 1 : offset);
         // Inside a string literal the module name starts at the literal
         int nUseOffset = nReplaceOffset;
         // Inside a string literal the boundary becomes the literal's first character, the opening
         // delimiter, instead of the start of the word.
         if (ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT.equals(region.getType())) {
            nUseOffset = region.getOffset();
         }

         // text before current symbol. Have to allow previous to use string quoting.
         // This could be blank, but assume it isn't for now.
         String strPrevText = (nUseOffset > 0)? quickParser.previousWord(nUseOffset - 1) : "";

         boolean bShowUseableModules = false;
         boolean bQualifyWithModuleName = false;
         if (strPrevText != null) {
            // If the previous string is "use", then go through the USE statement code
            bShowUseableModules = "use".equalsIgnoreCase(strPrevText); //$NON-NLS-1$

            // Otherwise if we're looking at a new/as statement then just give the class names
            bQualifyWithModuleName = ("as".equalsIgnoreCase(strPrevText) || "new".equalsIgnoreCase(strPrevText)); //$NON-NLS-1$ //$NON-NLS-2$

            // If we haven't found anything, check one word further back
            // and see if it's either use or as/new
            if (!(bShowUseableModules || bQualifyWithModuleName)) {
               // If the nearest word is none of use, as or new, the word before it is tried, so
               // one extra word between the keyword and the caret is tolerated.
               strPrevText = quickParser.previousWord(quickParser.getCurrentPos());
               bShowUseableModules = "use".equalsIgnoreCase(strPrevText); //$NON-NLS-1$
               bQualifyWithModuleName = ("as".equalsIgnoreCase(strPrevText) || "new".equalsIgnoreCase(strPrevText)); //$NON-NLS-1$ //$NON-NLS-2$
            }
         }

         if (bShowUseableModules) {
            // Use the replacement start as the boundary.
            try {
               String strUseStartText = ""; //$NON-NLS-1$
               // If we have some non-whitespace in there, use it.
               if (nUseOffset < offset) {
                  // The text after nUseOffset up to the caret, trimmed and lowercased, is the
                  // prefix for the module lookup. For example, with a literal starting at 100 and
                  // `"Lib` typed up to offset 104, this reads offsets 101..103 and gives "lib".
                  // The guard stops a negative length when nUseOffset equals offset.
                  strUseStartText = doc.get(nUseOffset + 1, offset - nUseOffset - 1).trim().toLowerCase();
               }
               List<ILSElement> lsModuleList = LSModelManager.getInstance(apiSession.getDominoDesignerProject()).getLSModulesStartingWith(
                  strUseStartText);
               ArrayList<ICompletionProposal> propList = new ArrayList<ICompletionProposal>();
               // We will let the caller determine the type of delimiter for
               // the Use statement inside a string literal.
               String delimiter = null;
               // Gives each module element the literal's own opening character, so the module can
               // use the same quote character that the user typed.
               if (ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT.equals(region.getType())) {
                  delimiter = doc.get(region.getOffset(), 1);
               }

               // Unlike strUseStartText, this text keeps the character at nUseOffset, so a
               // replacement string must also start with that character to survive the check
               // below.
               String strTestStartText = doc.get(nUseOffset, offset - nUseOffset).trim().toLowerCase();
               // When the edited element is a script library or web service consumer, a module
               // whose name matches the current one, ignoring case, is left out of the list.
               boolean bIsSpecialCase = isScriptLibOrWSC();

               for (ILSElement lselement : lsModuleList) {
                  if ((delimiter != null) && (lselement instanceof LSModule)) {
                     ((LSModule)lselement).setDelimiter(delimiter);
                  }
                  if (!lselement.getReplacementString().toLowerCase().startsWith(strTestStartText)) {
                     continue;
                  }
                  if (!bIsSpecialCase || (!StringUtil.equalsIgnoreCase(lselement.getName(), getCurrentModuleName()))) {
                     ICompletionProposal completionProposal = makeProposal(apiSession,
                        lselement, nUseOffset, offset - nUseOffset, scopeInfo.inMethodArgs());
                     propList.add(completionProposal);
                  }
               }
               return propList.toArray(new ICompletionProposal[0]);
            } catch (DesignerProjectException e) {
               if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                  DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptCompletionProcessor.class, "computeCompletionProposals", e, //$NON-NLS-1$
                     "Error thrown when calling computeCompletionProposals.", new Object[0]); //$NON-NLS-1$
               // A project lookup failure is logged and gives no proposals instead of falling
               // through to member listing.
               return new ICompletionProposal[0];
            }
         } else if (bQualifyWithModuleName) {
            // With classOrTypeName null, strDataType below is null for this non-member scope, so
            // the filter rejects any private element scoped to a class. With methodName null, the
            // keyword block is skipped, which leaves data types and classes only.
            scopeInfo.classOrTypeName = null;
            scopeInfo.methodName = null;
            // bit 1: data types and classes are wanted
            nFormOfFlags |= 1;
         }
      }

      // In declarations or options sections, proposals are offered only after as/new; anywhere
      // else there the result is empty.
      if (offsetNode.isDeclarations() || offsetNode.isOptions()) {
         if ((nFormOfFlags & 1) == 0) {
            return new ICompletionProposal[0];
         }
      }

      List<ILSElement> elementList = null;
      List<GroupLSElements> groupList = null;

      // The typed prefix from the replacement start to the caret, trimmed and lowercased, filters
      // every group. For example, "doc.Get" with the replacement start at "G" gives "get".
      String strLowerText = doc.get(nReplaceOffset, offset - nReplaceOffset).trim().toLowerCase();
      // When the prefix is just ".", the filter accepts every name, and each proposal is inserted
      // at the caret without replacing the dot.
      boolean isFormat = strLowerText.equals("."); // If we have the . for GUI Format Functions

      if (elementList == null) {
         ILSElement declaredIn = null;
         SymbolScope scn = scopeInfo;
         String strScActionName = ""; //$NON-NLS-1$
         // For member access the listing scope is the container's type scope. With Me notation the
         // container scope itself is the fallback. declaredIn becomes the type element and is
         // attached to each returned group.
         if (scopeInfo.isMember()) {
            scn = scopeInfo.containerScope.getTypeScope();
            if ((scn == null) && scopeInfo.containerScope.isMeNotation())
               scn = scopeInfo.containerScope;
            nFormOfFlags |= 0xa;

            if (scn != null) {
               // Calculate variable LS object
               declaredIn = scopeInfo.containerScope.getTypeLSElement();
            }
         }

         if (scn == null) {
            return new ICompletionProposal[0];
         }

         // Set to the scope's class or type name for non-member access or Me notation, and null
         // for other member access. The filter uses it to allow private class members only when
         // their scope class matches this name.
         final String strDataType = scopeInfo.isMember() && !scopeInfo.containerScope.isMeNotation() ? null : scopeInfo.classOrTypeName;
         final boolean bIsDotDot = scopeInfo.isDotDotNotation();
         // The filter keeps only procedures for dot-dot notation. A non-public element passes only
         // in two cases: it is a module-level AbstractLSElement owned by the current module, or
         // its scope class matches strDataType. After that, the element's name must start with the
         // typed prefix, unless the request is a format request.
         groupList = apiSession.listIdentifierMembers(scn, declaredIn, strScActionName, nFormOfFlags, new ILSApiSession.ISymbolMemberFilter() {
            public boolean accept(ILSElement elem) {
               if (bIsDotDot && !(elem instanceof LSProc)) {
                  return false;
               }

               if (!elem.isPublicMember() && !bIsDotDot) {
                  // If it's a module variable, then only suggest it in the same module or a class
                  // scope if it's of one of the superclass types
                  if (elem instanceof AbstractLSElement) {
                     AbstractLSElement lselem = (AbstractLSElement)elem;
                     if (StringUtil.isEmpty(lselem.getScopeClass())) {
                        if (!StringUtil.equalsIgnoreCase(lselem.getOwnerModule(), getCurrentModuleName()))
                           return false;
                     } else if (strDataType == null || !strDataType.equalsIgnoreCase(lselem.getScopeClass())) {
                        return false;
                     }
                  } else {
                     return false;
                  }
               }

               String elemname = elem.getName(false);
               if (elemname != null) {
                  String lowerCaseName = elemname.toLowerCase();
                  if (lowerCaseName.startsWith(strLowerText) || isFormat)
                     return true;
               }
               return false;
            }
         });
         if (declaredIn != null) {
            Iterator<GroupLSElements> itGroupList = groupList.iterator();
            while (itGroupList.hasNext()) {
               GroupLSElements glsel = itGroupList.next();
               glsel.setContainerElement(declaredIn);
            }
         }
      }

      // One name cache is shared by every element of this request. The name set holds lowercased
      // name plus Java class, so the same element found in two groups, or again among the Domino
      // classes, is proposed only once.
      ArrayList<ICompletionProposal> propList = new ArrayList<ICompletionProposal>();
      ResolvedNamesCache cache = new ResolvedNamesCache();
      HashSet<String> intellisenseNameSet = new HashSet<String>();
      if (elementList != null) {
         for (ILSElement element : elementList) {
            String elemName = element.getReplacementString().toLowerCase();
            if (!elemName.startsWith(strLowerText) || skipElement(nFormOfFlags, intellisenseNameSet, element)) {
               continue;
            }
            if (element instanceof AbstractLSElement) {
               ((AbstractLSElement)element).setResolvedNameCache(cache);
            }
            ICompletionProposal completionProposal = makeProposal(apiSession, element, nReplaceOffset,
               offset - nReplaceOffset, scopeInfo.inMethodArgs());
            propList.add(completionProposal);
         }
      } else if (groupList != null) {
         Iterator<GroupLSElements> itGroupList = groupList.iterator();
         GroupLSElements glsel;
         while (itGroupList.hasNext()) {
            glsel = itGroupList.next();
            List<ILSElement> children = glsel.getChildren();
            Iterator<ILSElement> itChildren = children.iterator();
            while (itChildren.hasNext()) {
               ILSElement element = itChildren.next();
               if (skipElement(nFormOfFlags, intellisenseNameSet, element)) {
                  continue;
               }
               if (element instanceof AbstractLSElement) {
                  ((AbstractLSElement)element).setResolvedNameCache(cache);
               }
               if (isFormat) {
                  ICompletionProposal completionProposal = makeProposal(apiSession, element, offset, 0,
                     scopeInfo.inMethodArgs());
                  propList.add(completionProposal);
               } else {
                  ICompletionProposal completionProposal = makeProposal(apiSession, element, nReplaceOffset,
                     offset - nReplaceOffset, scopeInfo.inMethodArgs());
                  propList.add(completionProposal);
               }
            }
         }
      }

      {
         // Keywords are added only outside member access and only when the scope has a method
         // name, which after as/new has been cleared.
         if (!scopeInfo.isMember() && !StringUtil.isEmpty(scopeInfo.methodName)) { // if it is not a member access, then just check keywords list
            // add keyword and intrinsic class names!
            ArrayList<ICompletionProposal> keywordPropList = new ArrayList<ICompletionProposal>();
            for (ILSElement lsElement : LSModelManager.getLSKeywords()) {
               if (lsElement == null) {
                  continue;
               }
               // Keywords are matched by name against the prefix and skip the duplicate set, so a
               // keyword can appear next to a member that has the same name.
               if (lsElement.getName().toLowerCase().startsWith(strLowerText)) {
                  ICompletionProposal completionProposal = makeProposal(apiSession, lsElement, nReplaceOffset,
                     offset - nReplaceOffset);
                  keywordPropList.add(completionProposal);
               }
            }
            Collections.sort(keywordPropList, proposalsComparator);
            propList.addAll(keywordPropList);

         }

         // After as/new, data types and then Domino classes are appended, each sorted on its own.
         // The final order is members first, then keywords or data types, then classes.
         if ((nFormOfFlags & 1) != 0) {
            ArrayList<ICompletionProposal> keywordPropList = new ArrayList<ICompletionProposal>();
            for (ILSElement lsElement : LSKeywordElement.DATA_TYPES) {
               if (lsElement == null) {
                  continue;
               }
               if (lsElement.getName().toLowerCase().startsWith(strLowerText)) {
                  ICompletionProposal completionProposal = makeProposal(apiSession, lsElement, nReplaceOffset,
                     offset - nReplaceOffset);
                  keywordPropList.add(completionProposal);
               }
            }
            Collections.sort(keywordPropList, proposalsComparator);
            propList.addAll(keywordPropList);

            // The classes are fetched again here instead of reusing the collection read at the top
            // of the method.
            dominoClasses = LSModelManager.getDominoClasses(apiSession);
            keywordPropList.clear();
            for (ILSElement lsElement : dominoClasses) {
               if (lsElement == null) {
                  continue;
               }
               if (lsElement.getName().toLowerCase().startsWith(strLowerText)) {
                  // Bit 1 is set on this path, so LSClass elements aren't skipped for being
                  // classes, but names already proposed are.
                  if (!skipElement(nFormOfFlags, intellisenseNameSet, lsElement)) {
                     ICompletionProposal completionProposal = makeProposal(apiSession, lsElement, nReplaceOffset,
                        offset - nReplaceOffset);
                     keywordPropList.add(completionProposal);
                  }
               }
            }
            Collections.sort(keywordPropList, proposalsComparator);
            propList.addAll(keywordPropList);
         }
      }
      ICompletionProposal[] result = new ICompletionProposal[propList.size()];
      result = propList.toArray(result);
      return result;
   }

   /**
    * True only when the input is a workspace file whose design element is a NotesScriptLib or a
    * NotesWSConsumer; any other input or a missing element gives false.
    */
   private boolean isScriptLibOrWSC() {
      if (!(_editorInput instanceof IFileEditorInput)) {
         return false;
      }
      NotesDesignElement notesDE = DominoResourcesPlugin.getNotesDesignElement(((IFileEditorInput)_editorInput).getFile());
      if (notesDE == null) {
         return false;
      }
      if ((notesDE instanceof NotesScriptLib) || (notesDE instanceof NotesWSConsumer)) {
         return true;
      }
      return false;
   }

   /**
    * Returns null when the input isn't a workspace file, when no design element is found, or when
    * the lookup throws CoreException, which is logged. A null result isn't cached, so the next
    * call tries again.
    */
   protected String getCurrentModuleName() {
      if (currentModuleName == null) {
         if (!(_editorInput instanceof IFileEditorInput)) {
            return null;
         }
         try {
            IDesignElement elem = DominoResourcesPlugin.getDesignElement(((IFileEditorInput)_editorInput).getFile());
            if (elem == null) {
               return null;
            }
            currentModuleName = elem.getName();
         } catch (CoreException e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
               DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptCompletionProcessor.class, "getCurrentModuleName", e, //$NON-NLS-1$
                  "Error thrown when calling getCurrentModuleName.", new Object[0]); //$NON-NLS-1$
         }
      }
      return currentModuleName;
   }

   /**
    * Applies three rules in order. Classes are skipped unless bit 1 is set. A repeated key of
    * lowercased name plus Java class is skipped, so "Print" after "print" of the same class is
    * dropped, while the same name on a different class is kept. Constructors and destructors are
    * always skipped. A null name is keyed as an empty string. The key is recorded before the
    * constructor check, so a skipped constructor still claims its key.
    */
   private boolean skipElement(int nFormOfFlags, HashSet<String> intellisenseNameSet, ILSElement element) {
      if ((nFormOfFlags & 1) == 0) {
         if (element instanceof LSClass) {
            return true;
         }
      }
      if (intellisenseNameSet != null) {
         String name = element.getName(false);
         if (name == null) {
            name = ""; //$NON-NLS-1$
         }
         name = name.toLowerCase() + element.getClass().getName();

         if (intellisenseNameSet.contains(name))
            return true;
         intellisenseNameSet.add(name);
      }
      if (element instanceof LSProc) {
         if (((LSProc)element).isConstructor() || ((LSProc)element).isDestructor()) {
            return true;
         }
      }
      return false;
   }

   /**
    * Clears the stored context information, then tries to re-scope a module that has errors,
    * ignoring any failure there. Only a ScriptObjectDocument gets proposals; any other document,
    * or any Throwable, which is logged, gives an empty array. The status bar gets a no-completion
    * message for empty manual requests and is cleared in every other case.
    */
   public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset) {
      //reset information on completion box opening
      currentContextInformation = null;

      final ILSApiSession apiSession = _textEditor.getAdapter(ILSApiSession.class);
      try {
         ensureGoodLSModule(apiSession);
      } catch (Throwable e) {
         // This can fail in broken modules (with the classes)
         // In that case, see what happens on regular completion.
      }

      IDocument doc = viewer.getDocument();
      if (doc instanceof ScriptObjectDocument) {
         try {
            ScriptObjectDocument scriptDoc = (ScriptObjectDocument)doc;
            ICompletionProposal[] result = computeCompletionProposals(scriptDoc.getScriptObjectNode(), doc, documentOffset);
            // A single proposal, such as the argument proposal, supplies the context information.
            // Its selection's x coordinate is recorded as the offset that the contextual element
            // works from.
            if ((result != null) && (result.length == 1)) {
               currentContextInformation = result[0].getContextInformation();
               if (currentContextInformation instanceof ILSContextualInfoElement) {
                  Point p = result[0].getSelection(doc);
                  ((ILSContextualInfoElement)currentContextInformation).setContentAssistDocumentOffset(p.x);
               }
            }
            // Empty auto-activated results show no message, because typing a space after most
            // words produces nothing on purpose. The compile-error hint is added only when the
            // root node reports errors.
            if (!bIsAutoActivated && ((result == null) || (result.length == 0))) {
               // We have gotten nothing, so give the user a nice
               // little error message
               String strOut = ResourceHandler.getString("ScriptCompletionProcessor.Nocompletionavailable");//$NON-NLS-1$
               if ((getTextManager() != null)
                  && (getTextManager().getRootScriptObjectNode() != null)
                  && (getTextManager().getRootScriptObjectNode().hasErrors())) {
                  strOut += ResourceHandler.getString("ScriptCompletionProcessor.Pleasefixcompilationerrorsandtrya");//$NON-NLS-1$
               }
               StatusBarUtil.postMessage(strOut);
            } else {
               StatusBarUtil.postMessage(null);
            }
            return result;
         } catch (Throwable e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
               DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptCompletionProcessor.class, "computeCompletionProposals", e, //$NON-NLS-1$
                  "Error thrown when calling computeCompletionProposals.", new Object[0]); //$NON-NLS-1$
         }
      }
      return new ICompletionProposal[0];
   }

   private void ensureGoodLSModule(ILSApiSession apiSession) throws BadLocationException {
      if ((apiSession == null) || (getTextManager() == null)) {
         return;
      }

      if (getTextManager().getRootScriptObjectNode().hasErrors()) {
         // Errors in a module can break the scopes. This causes the completion to not work
         // very well. So try and remedy it by removing the lines with the errors and
         // re-running the scoping rules on the code

         String strDocumentContents = getTextManager().getEntireScriptContents(false);
         Document copyDoc = new Document(strDocumentContents);

         // loop through all the errors on the module and clear their lines
         for (ScriptError err : getTextManager().getRootScriptObjectNode().getErrors()) {
            int nErrLine = err.getErrorLine();
            if (nErrLine >= 1) {
               // the line information document numbers lines starting at 0
               IRegion lineRegion = copyDoc.getLineInformation(nErrLine - 1);
               copyDoc.replace(lineRegion.getOffset(), lineRegion.getLength(), ""); //$NON-NLS-1$
            }
         }

         // Get the new document contents and parse them
         apiSession.checkSyntax(copyDoc.get(), true);
      }
   }

   private ICompletionProposal makeProposal(ILSApiSession lsApiSession, ILSElement element, int offset, int length,
      boolean inMethodArgs) {
      return new LSElementCompletionProposal(lsApiSession, element, offset, length);
   }

   private ICompletionProposal makeProposal(ILSApiSession lsApiSession, ILSElement element, int offset, int length) {
      return makeProposal(lsApiSession, element, offset, length, false);
   }

   /**
    * Uses the editor input itself when it is a text manager, and otherwise asks it for an adapter,
    * which can be null.
    */
   private ITextManager getTextManager() {
      if (_editorInput instanceof ITextManager) {
         return (ITextManager)_editorInput;
      } else {
         return _editorInput.getAdapter(ITextManager.class);
      }
   }

   /**
    * '.' opens member proposals. A space opens the module and type paths, and the private compute
    * method then drops every space-triggered request that doesn't follow " as " or " new ".
    */
   public char[] getCompletionProposalAutoActivationCharacters() {
      // Want space too for the use notation
      return new char[] { '.', ' ' };
   }

   public char[] getContextInformationAutoActivationCharacters() {
      return new char[] { '(', ',' };
   }

   public IContextInformationValidator getContextInformationValidator() {
      return new LSContextValidator();
   }

   /**
    * Returns the stored information only while the offset lies in its region, from the region
    * start up to but not including start plus length. For a region at 50 with length 10, offsets
    * 50..59 qualify.
    */
   public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset) {
      //add only the context information that is currently active
      if (currentContextInformation instanceof ILSContextualInfoElement) {
         Region region = ((ILSContextualInfoElement)currentContextInformation).getContextInformationRegion();
         if ((region != null) && (region.getOffset() <= documentOffset)
            && ((region.getOffset() + region.getLength()) > documentOffset)) {
            return new IContextInformation[] { currentContextInformation };
         }
      }
      return new IContextInformation[0];
   }

   /**
    * Always returns an empty string; failures are reported through the status bar instead.
    */
   public String getErrorMessage() {
      return ""; //$NON-NLS-1$
   }
}
