/*
 * Presents the project's Java classpath XML, stored in the NSF as a hidden file, in one form for
 * the IDE and another for storage. On read, a missing note yields an empty classpath document.
 * Otherwise the stored XML gains a copy of the first "src" entry pointing at Code/Java, plus one
 * "lib" entry per java jar design element under WebContent/WEB-INF/lib/. fetchSyncContent skips
 * this rewriting. saveContent strips entries matching those added ones before storing. It then
 * checks the Java project's output location and, if it differs from the designer project's Java
 * output folder, schedules a job that resets it and warns the user.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NotesCPFile extends NotesHiddenFile
{
	public NotesCPFile(IPath path, IDominoDesignerProject domDesProj) {
		super(path, domDesProj);
	}

	/**
	 * Creation uses the plain file flag; checkLocalVersion has no effect for this element.
	 */
	protected String getCreateFileFlag(boolean checkLocalVersion)
    {
        return getFileFlag();
    }

    /**
     * Normal reads get the rewritten classpath, with the Code/Java source entry and jar library
     * entries added.
     */
    public synchronized InputStream fetchContent(int option, IProgressMonitor monitor) throws NsfException
    {
    	return cpFetchContent( option, monitor, false );
    }
    /**
     * When includeSources is true the stored stream is returned exactly as fetched; otherwise it
     * is parsed, extended and reserialized.
     */
    public synchronized InputStream cpFetchContent(int option, IProgressMonitor monitor, boolean includeSources) throws NsfException
    {
    	// With no stored note an empty classpath document is synthesized, so callers always
    	// receive parseable XML.
    	if( !exists() ) {
    		String _classpath = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<classpath>" + 
			"</classpath>";
    	
    		byte[] xmlBuffer =  new byte[0];
    		try {
    			// The fallback to the platform default encoding is reached only if UTF-8 is
    			// reported unsupported.
    			xmlBuffer = _classpath.getBytes("UTF-8"); //$NON-NLS-1$
    		} catch(UnsupportedEncodingException e) {
    			xmlBuffer = _classpath.getBytes();
    		}
    		
    		return new ByteArrayInputStream(xmlBuffer);
    	}
    	InputStream is = super.fetchContent(option, monitor);
    	if( includeSources ) {
    		return is;
    	}
		try {
			Document doc = DOMUtil.createDocument(is);
			NodeList srcElementList = doc.getElementsByTagName("classpathentry"); //$NON-NLS-1$
			for (int i=0; i<srcElementList.getLength(); i++) {
				Element srcElement = (Element) srcElementList.item(i);				
				Attr attr = srcElement.getAttributeNode("kind");	 //$NON-NLS-1$
				if (attr.getValue().equalsIgnoreCase("src")) { //$NON-NLS-1$
					// cloneNode(false) copies the element and its attributes but no children; only
					// path is replaced, so kind stays "src". For example, kind="src" path="x"
					// gains a sibling kind="src" path="Code/Java".
					Element em = (Element) srcElement.cloneNode(false);
					attr = em.getAttributeNode("path"); //$NON-NLS-1$
					attr.setValue("Code/Java"); //$NON-NLS-1$
					Element rootDocElement = doc.getDocumentElement();
					rootDocElement.appendChild(em);
					// Only the first "src" entry is duplicated. Stopping here also keeps the loop
					// off the appended clone, which the live NodeList would otherwise reach.
					break;
				}	
			}
			
			// Jar entries are added only when the javajar metamodel is registered.
			if (MetaModelRegistry.getInstance().lookupModel("metamodel.javajar") != null) { //$NON-NLS-1$
				String sourcePath = "WebContent/WEB-INF/lib/"; //$NON-NLS-1$
				IDesignElement[] designElements = getDesignerProject().getDesignElements("metamodel.javajar", null, true, null); //$NON-NLS-1$
				for (int i = 0; i < designElements.length; i++) {
					String elementPath = designElements[i].getName();
					Element entry = doc.createElement("classpathentry"); //$NON-NLS-1$
					entry.setAttribute("kind", "lib"); //$NON-NLS-1$ //$NON-NLS-2$
					// A jar design element named foo.jar becomes a lib entry with path
					// WebContent/WEB-INF/lib/foo.jar.
					entry.setAttribute("path", sourcePath + elementPath); //$NON-NLS-1$
					doc.getDocumentElement().appendChild(entry);
				}
			}
			
			// On an XML or project error the trace is printed and the stored content is
			// fetched again from super.fetchContent and returned.
			String xmlString = DOMUtil.getXMLString(doc, false, true);
			is = new ByteArrayInputStream(xmlString.getBytes("UTF-8")); //$NON-NLS-1$
		} catch(XMLException e ) {
			e.printStackTrace();
			is = super.fetchContent(option, monitor);
		} catch (DesignerProjectException e) {
			e.printStackTrace();
			is = super.fetchContent(option, monitor);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			is = super.fetchContent(option, monitor);
		}
    	
    	return is;
    	
    }
    
    /**
     * Returns the stored content unaltered, so synchronization sees exactly what saveContent
     * wrote.
     */
    public InputStream fetchSyncContent(int option, IProgressMonitor monitor) throws NsfException {
    	return cpFetchContent( option, monitor, true );
    }
    
    public synchronized void saveContent(int option, byte[] bodyData, IProgressMonitor monitor) throws NsfException
    {
    	byte[] outData = bodyData;
    	// An empty default means that, if the jar lookup fails, no lib entries match and none are
    	// removed.
    	IDesignElement[] designElements = new IDesignElement[0];
		try {
			designElements = getDesignerProject().getDesignElements("metamodel.javajar", null, true, null); //$NON-NLS-1$
		} catch (DesignerProjectException e) {
			e.printStackTrace();
		} 
		String sourcePath = "WebContent/WEB-INF/lib/"; //$NON-NLS-1$
    	try{
    		String _bodyData = null;
	    	// An empty body, or one not starting with the XML declaration, is saved byte for byte.
	    	if( bodyData.length > 0 ) {
	    		_bodyData = new String( bodyData, "UTF-8");
    		
	    		if (_bodyData.startsWith("<?xml version=")) { //$NON-NLS-1$
					
					Document doc = DOMUtil.createDocument(_bodyData);
					
					NodeList srcElementList = doc.getElementsByTagName("classpathentry"); //$NON-NLS-1$
					Element srcElement = null;
					
					// Removals are collected and applied after the loop because the NodeList is
					// live, and removing during iteration would shift indices and skip entries.
					ArrayList<Element> removedItems = new ArrayList<Element>();
					
					for (int i=0; i<srcElementList.getLength(); i++) {
						srcElement = (Element) srcElementList.item(i);				
						Attr attr = srcElement.getAttributeNode("kind"); //$NON-NLS-1$
						if (attr.getValue().equalsIgnoreCase("src")) { //$NON-NLS-1$
							attr = srcElement.getAttributeNode("path"); //$NON-NLS-1$
							// Code/Java source entries are the ones fetchContent adds, so they are
							// dropped, matched case-insensitively.
							if (attr.getValue().equalsIgnoreCase("Code/Java")) { //$NON-NLS-1$
								removedItems.add(srcElement);
							}							
						}
						else {
							attr = srcElement.getAttributeNode("kind"); //$NON-NLS-1$
							// A lib entry is dropped when its path equals WebContent/WEB-INF/lib/
							// plus any jar element's name, ignoring case; for example, path
							// webcontent/web-inf/lib/Foo.jar matches a jar named foo.jar.
							if (attr.getValue().equalsIgnoreCase("lib") && designElements.length > 0) { //$NON-NLS-1$
								attr = srcElement.getAttributeNode("path"); //$NON-NLS-1$
								for (int j=0; j<designElements.length; j++) {
									String elementPath = sourcePath + designElements[j].getName();
									if (attr.getValue().equalsIgnoreCase(elementPath)) {
										removedItems.add(srcElement);
									}	
								}
							}
						}	
					}
					
					if (removedItems.size() > 0) {
						for (Iterator<Element> iterator = removedItems.iterator(); iterator.hasNext();) {
							Element rootElement = iterator.next();
							doc.getDocumentElement().removeChild(rootElement);
						}					
					}
					
					String xmlString = DOMUtil.getXMLString(doc, false, true);	
					outData = xmlString.getBytes("UTF-8"); //$NON-NLS-1$
	    		}
	    	}
    	}
		catch(XMLException e ) {
			// If parsing or encoding fails, outData still holds the original bytes, so the
			// unmodified body is saved.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
        // The content is stored whether or not the rewriting succeeded; the checks below only
        // concern the output location.
        super.saveContent(option, outData, monitor);
        // The output-location check is skipped when the workspace project is gone or no Java
        // project can be made for it.
        if(!getDesignerProject().getProject().exists()) {
            return;
        }
        final IJavaProject jproject = JavaCore.create(getDesignerProject().getProject());
        if(jproject == null) {
            return;
        }
        try {
            final IFolder binFolder = getDesignerProject().getJavaOutputFolder();

            org.eclipse.core.runtime.IPath outputLoc = jproject.getOutputLocation();
            // Nothing is scheduled when the output location already equals the full path of
            // getJavaOutputFolder.
            if (outputLoc != null && !outputLoc.equals(binFolder.getFullPath())) {
                if (getDesignerProject().isProjectInitialized()) {
                    WorkspaceJob restoreOutputLocJob = new WorkspaceJob(StringUtil.format(ResourceHandler.getString("NotesCPFile.Restoringoutputlocationoftheproje"), new Object[] {getDesignerProject().getProject().getName()})) //$NON-NLS-1$
                    {
                        public org.eclipse.core.runtime.IStatus runInWorkspace(org.eclipse.core.runtime.IProgressMonitor progMon) throws org.eclipse.core.runtime.CoreException {
                            jproject.setOutputLocation(binFolder.getFullPath(), progMon);
                            // The job does not run on the UI thread, so the warning dialog is
                            // posted to the display thread with asyncExec.
                            Display.getDefault().asyncExec(new Runnable() {
                                public void run() {
                                    LWPDMessageDialog.openWarning(Display.getCurrent().getActiveShell(), 
                                                                  ResourceHandler.getString("NotesCPFile.Warning"),  //$NON-NLS-1$
                                                                  StringUtil.format(ResourceHandler.getString("NotesCPFile.Outputlocationoftheprojectcannotb"), new Object[] { binFolder.getFullPath() })); //$NON-NLS-1$
                                }
                            });
                            return Status.OK_STATUS;
                        }
                    };
                    // The project scheduling rule keeps the job from running alongside other jobs
                    // that hold a conflicting rule on this project.
                    restoreOutputLocJob.setRule(getDesignerProject().getProject());
                    restoreOutputLocJob.schedule();
                    
                }
            }
        } catch(JavaModelException e) {
        	e.printStackTrace();
        }
    }

}
