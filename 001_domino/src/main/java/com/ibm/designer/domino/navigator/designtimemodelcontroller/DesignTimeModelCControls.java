/*
 * Manages custom-control design elements (.xsp files) in the designer navigator. It dispatches the
 * open, new and sign actions, supplies the icon, the starter XML for a new control and for its
 * companion .xsp-config registration, and the design table's columns. Each .xsp file is paired
 * with a .xsp-config file that has the same folder and base name; getXspConfigFile derives that
 * path, and getSecondaryFiles and getProperty both rely on it. On rename, renameSecondary moves
 * the properties files by substituting names but leaves any .xsp-config alone. On removal,
 * onDesignElementRemoved locates the .xsp-config itself and deletes it through a workspace job
 * locked on the parent folder.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.xsp.api.util.XPagesDOMUtil;
import com.ibm.designer.domino.xsp.utils.XspUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DesignTimeModelCControls extends DesignTimeModelWebPages {
	
	/**
	 * The action IDs are tested in separate if statements rather than an else-if chain, but since
	 * the IDs differ only one can match. "cControl.open" is compared case-sensitively, while new
	 * and sign ignore case. Open and sign do nothing when ddes is null, and new needs no selected
	 * elements.
	 */
	@Override
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionDesc, ICommonDesignerProject project, IDesignElement[] ddes) {
		if(actionDesc.getID().equals("cControl.open") && ddes != null) {
			for(int i = 0; i < ddes.length; i++) {
				openDesignElement(project, ddes[i]);
			}
		}
		
		// new
		if("cControl.new".equalsIgnoreCase(actionDesc.getID())) {
			// The wizard receives the project and this controller's meta-model descriptor as its
			// selection; the anonymous subclass only puts the designer icon on the dialog shell.
			LWPDOnePageDialog dialog = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewCCWizard", //$NON-NLS-1$
					new StructuredSelection(new Object[] { project, getMetaModelDescriptor()}), shell ) {
				@Override
				protected void configureShell(Shell shell) {
					super.configureShell(shell);
					shell.setImage(NavigatorPlugin.getImage("designer16.gif")); //$NON-NLS-1$
				}
			};
			dialog.open();
		}
		
		// sign
		if("cControl.sign".equalsIgnoreCase(actionDesc.getID()) && ddes != null) {
			DesignElementUtil.signElements(ddes);
		}
	}
	
	@Override
	public ImageDescriptor getImageDescriptor(IDesignElement ddElem) {
		ImageDescriptor imgDesc = NavigatorPlugin.getImageDescriptor("navigatorIcons/customControlChild.png");
		// If the plugin cannot resolve the custom-control icon, the parent's image is used
		// instead.
		return imgDesc!=null?imgDesc:super.getImageDescriptor(ddElem);
	}
	
	@Override
	protected String[] getSupportedFileExtensions() {
		return new String[]{"xsp"}; //$NON-NLS-1$
	}
	
	@Override
	public boolean isValidDesignElement(IResource resource) {
		// The null check comes first because getFileExtension returns null for resources without
		// an extension. The comparison is case-sensitive, so a file ending in ".XSP" is rejected.
		return super.isValidDesignElement(resource) && resource.getFileExtension()!=null && resource.getFileExtension().equals("xsp"); //$NON-NLS-1$
	}
	
	/**
	 * Builds an empty xp:view root bound to the core namespace. When the "dde.add.schema.on.drop"
	 * preference is on, it also declares xsi and a schemaLocation that pairs the core URI with a
	 * generated schema name. The text passes through println, so a line separator follows the
	 * closing tag, and it is encoded as UTF-8 to match the XML declaration.
	 */
	@Override
	public InputStream getDefaultContent() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		String eol = "\n";
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+eol);//$NON-NLS-1$
		sb.append("<").append("xp").append(":").append("view")//$NON-NLS-1$ //$NON-NLS-2$
		  .append(" xmlns:")//$NON-NLS-1$
		  .append("xp")
		  .append("=\"")//$NON-NLS-1$
		  .append(ROOT_NAMESPACE)
		  .append("\"");//$NON-NLS-1$
		
		// The preference defaults to false when it is unset.
		if(Boolean.valueOf(DominoPreferenceManager.getInstance().getBooleanValue("dde.add.schema.on.drop" , false))) {
		    sb.append(" xmlns:")//$NON-NLS-1$
		    .append("xsi")
		    .append("=\"")//$NON-NLS-1$
		    .append("http://www.w3.org/2001/XMLSchema-instance")
		    .append("\""+eol);//$NON-NLS-1$
			
			// The newline appended after the xsi declaration, followed by a tab, places
			// schemaLocation on its own indented line inside the start tag.
			sb.append("\t").append("xsi")
			.append(":schemaLocation=\"")
			.append("http://www.ibm.com/xsp/core" + " " +XPagesDOMUtil.generateSchemaNameFromURI("http://www.ibm.com/xsp/core"))
			.append("\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		sb.append(">"+eol+eol);//$NON-NLS-1$
		sb.append("</").append("xp").append(":").append("view")//$NON-NLS-1$ //$NON-NLS-2$
		  .append(">");//$NON-NLS-1$
		pw.println(sb.toString());
		try {
			// Every Java platform must support UTF-8, so the catch below is not reached in
			// practice.
			return new ByteArrayInputStream(sw.toString().getBytes("UTF-8")); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			// this shouldn't happen
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Produces the faces-config that registers a custom control in the custom namespace with the
	 * prefix "xc". The control name serves as both component-type and composite-name, and
	 * composite-file is "/" plus the name plus ".xsp"; for example, "Header" yields "/Header.xsp".
	 * in-palette is set to true so the control is listed in the palette.
	 */
	public InputStream getDefaultXSPConfigContent(IProject xspProject, String cControlName) {
		String cControlFileName = cControlName+".xsp"; //$NON-NLS-1$
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		String eol = "\n";
		String nextLine = "";
		
		// write header
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+eol); //$NON-NLS-1$
		sb.append("<faces-config>"+eol); //$NON-NLS-1$
		sb.append("<faces-config-extension>"+eol); //$NON-NLS-1$
		sb.append("<namespace-uri>"+"http://www.ibm.com/xsp/custom"+"</namespace-uri>"+eol); //$NON-NLS-1$
		sb.append("<default-prefix>"+"xc"+"</default-prefix>"+eol); //$NON-NLS-1$
		sb.append("</faces-config-extension>"+eol); //$NON-NLS-1$
		sb.append("<composite-component>"+eol); //$NON-NLS-1$
		
		// write body
		sb.append(nextLine);
		sb.append("<component-type>"+cControlName+"</component-type>"+eol); //$NON-NLS-1$
		sb.append("<composite-name>"+cControlName+"</composite-name>"+eol); //$NON-NLS-1$
		sb.append("<composite-file>/"+cControlFileName+"</composite-file>"+eol); //$NON-NLS-1$
		sb.append("<composite-extension><designer-extension>"+eol); //$NON-NLS-1$
		sb.append("<in-palette>true</in-palette>"+eol); //$NON-NLS-1$
		sb.append("</designer-extension></composite-extension>"); //$NON-NLS-1$
	   
		// write footer
		sb.append("</composite-component>"+eol); //$NON-NLS-1$
		sb.append("</faces-config>"); //$NON-NLS-1$
		
		pw.println(sb.toString());
		try {
			return new ByteArrayInputStream(sw.toString().getBytes("UTF-8")); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			// this shouldn't happen
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * For IDesignTableDescriptor, each call returns a new descriptor whose lock column is included
	 * only when the project allows design locking. ILoader requests get the shared table loader,
	 * and all other types go to the parent.
	 */
	@Override
	public Object getAdapter(Class adapter) {
		if(adapter == IDesignTableDescriptor.class) {
			return new NCommonDesignTableDescriptor() {
				@Override
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					 ArrayList<IDesignColumnDescriptor> list = new ArrayList<IDesignColumnDescriptor>();
					 list.add(defaultCol);
					 list.add(modifiedDateCol);
					 list.add(modifiedByCol);
					 if(desProject.isDesignLockingAllowed()) {
						 list.add(lockCol);
					 }
					 list.add(norefreshCol);
					 list.add(inheritsdesignCol);
					 list.add(hideNoteCol);
					 list.add(hideWebCol);
					 list.add(commentCol);
					 return list.toArray(new IDesignColumnDescriptor[list.size()]);
				}
			};
		} else if(adapter == ILoader.class) {
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}
	
	/**
	 * Collects the files that travel with a custom control. The .xsp-config is added without
	 * checking that it exists, localized property files are added when any are found, and the base
	 * properties file is added only if it exists on disk.
	 */
	@Override
	public IFile[] getSecondaryFiles(IResource file) {
		ArrayList<IFile> files = new ArrayList<IFile>();		
		IFile xspConfigFile = getXspConfigFile(file);
		files.add(xspConfigFile);
		
		ArrayList<IFile> localizedProperties = getLocalizedPropertiesFile(file);
		if(localizedProperties != null) {
			files.addAll(localizedProperties);
		}
		IFile properties = getPropertiesFile(file, false);
		if(properties != null && properties.exists()) {
			files.add(properties);
		}
		
		return files.toArray(new IFile[0]);
	}
		
	/**
	 * Replaces the "xsp" extension of the project-relative path with "xsp-config" and resolves the
	 * result in the same project; for example, "XPages/Header.xsp" becomes
	 * "XPages/Header.xsp-config".
	 */
	private IFile getXspConfigFile(IResource file) {
		IPath configFileIPath = null;
		IPath projectRelativePath = file.getProjectRelativePath();
		if (projectRelativePath.getFileExtension().equals("xsp")) { //$NON-NLS-1$
			configFileIPath = (IPath) projectRelativePath.clone();
			configFileIPath = configFileIPath.removeFileExtension().addFileExtension("xsp-config"); //$NON-NLS-1$
		}		
		return file.getProject().getFile(configFileIPath);
	}
	
	/**
	 * Parses the companion .xsp-config and returns the text of the first child of the first
	 * element named propertyName anywhere in the document; for example, "component-type" yields
	 * the registered type. It returns null if the config file is missing, the element is absent or
	 * has no child, or reading or parsing fails; such errors are printed rather than thrown.
	 */
	public String getProperty(IFile xspFile, String propertyName) {
		String value = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		IFile xspConfigFile = getXspConfigFile(xspFile);
		
		if(xspConfigFile != null && xspConfigFile.exists()){
			try {
				is = xspConfigFile.getContents(); 
				bis = new BufferedInputStream(is);
				Document configDOM = DOMUtil.createDocument(bis);
				Node componentType = configDOM.getElementsByTagName(propertyName).item(0);
				if(componentType != null && componentType.getFirstChild() != null) {
					value = componentType.getFirstChild().getNodeValue();
				}
			} catch (CoreException e) {
				e.printStackTrace();
			} catch (XMLException e) {
				e.printStackTrace();
			} finally{
				try {
					if(bis != null) bis.close();
					if(is != null)	is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		return value;
	}

	@Override
	protected ArrayList<IFile> getLocalizedPropertiesFile(IResource file) { 
		return XspUtil.getPropertyFileFor(file);
	}
	
	/**
	 * Runs the parent's removal handling first, then deletes the sibling .xsp-config. The deletion
	 * is deferred to a WorkspaceJob whose scheduling rule is the element's parent folder, so it
	 * cannot run concurrently with other jobs holding that folder.
	 */
	@Override
	public void onDesignElementRemoved(ICommonDesignerProject desProject, IDesignElement desElement) {
		super.onDesignElementRemoved(desProject, desElement);
		IFile desElemFile = desElement.getFile();
		IPath path = desElemFile.getFullPath().removeFileExtension().addFileExtension("xsp-config"); //$NON-NLS-1$
		// Keeps only the last segment; for example, "/P/XPages/Header.xsp-config" becomes
		// "Header.xsp-config", which is then resolved against the parent folder.
		IPath filePath = path.removeFirstSegments(path.segmentCount()-1);
		IFile f = desElemFile.getParent().getFile(filePath);
		WorkspaceJob removeJob = new WorkspaceJob(ResourceHandler.getString("DesignTimeModelCControl.DeletingxspconfigFile")) {  //$NON-NLS-1$
			public IStatus runInWorkspace(IProgressMonitor monitor) {
				return removeXspConfig(f);
			}
		};
		removeJob.setRule(desElemFile.getParent());
		removeJob.schedule();
	}

	/**
	 * Deletes with force set to true, so a file that is out of sync with the file system is still
	 * removed. A file that does not exist counts as success, and a CoreException becomes an ERROR
	 * status that carries the file's OS path and the cause.
	 */
	public IStatus removeXspConfig(IFile configFile) {
		if (configFile.exists()) {
			try {
				configFile.delete(true, null);
			} catch (CoreException e) {
				e.printStackTrace();
				return new Status(Status.ERROR, "com.ibm.designer.domino.navigator", Status.ERROR, 
						StringUtil.format(ResourceHandler.getString("DesignTimeModelCControl.Unexpectederrorwhileattemptingtod"),new Object[]{configFile.getFullPath().toOSString()}), e); //$NON-NLS-1$
			}
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * Removes the extension from both resource paths, then renames each secondary file by
	 * replacing the first literal occurrence of the old path in its name with the new one; the
	 * file stays in its current folder. A file is skipped when its target already exists, and move
	 * failures are collected into status so the remaining files are still processed.
	 */
	@Override
	protected void renameSecondary(MultiStatus status, IDesignElement designElement, 
			String fromResourcePath, String toResourcePath, 
			IFile[] secondaryFiles, IProgressMonitor monitor) {
		IPath oldFilePath = null;
		IPath newFilePath = null;
		
		IResource res = designElement.getResource();
		IProject project = res.getProject();
		
		oldFilePath = new Path(fromResourcePath).removeFileExtension();
		newFilePath = new Path(toResourcePath).removeFileExtension();
		String oldName = oldFilePath.toString();
		String newName = newFilePath.toString();
		for(int i=0;i<secondaryFiles.length;i++) {
			IFile secFile = secondaryFiles[i];
			String secFileName = secFile.getName();
			// xsp-config files are not moved here
			if(secFileName.indexOf("xsp-config") != -1){
				continue;
			}
			
			// replaceFirst takes oldName and newName literally and replaces only the first
			// occurrence.
			String newFileName = secFileName.replaceFirst(Pattern.quote(oldName), Matcher.quoteReplacement(newName));
			IPath secFilePath = secFile.getProjectRelativePath();
			IFile destFile = project.getFile(secFilePath.removeLastSegments(1).append(newFileName));
			if(!destFile.exists()) {
				try {
					SubProgressMonitor m = new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL);
					m.setTaskName(ResourceHandler.getString("DesignTimeModelWebPages.Movingfile")); //$NON-NLS-1$
					// A relative path makes move resolve newFileName against the file's current
					// parent, which is the same location checked through destFile.
					secFile.move(new Path(newFileName), true, m);
				} catch(CoreException e) {
					status.add(e.getStatus());
				}
			}
		}
	}
	
	public boolean supportsComment() {
		return true;
	}

}
