/*
 * Keeps per-project properties as attributes of <project> elements under a single <ws> root in
 * wsInfo.xml, stored in the plugin's state location. Each ProjectInfoSerializer instance is bound
 * to one project and delegates to the process-wide InfoLoader singleton. The loader parses the
 * file lazily into one shared DOM, caches project elements by IProject, and writes the whole
 * document back after each change. The static helpers let callers mark, test and unmark a project
 * without an instance. The loader's public methods and doSave are synchronized on the singleton,
 * so edits from different serializers are applied one at a time.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProjectInfoSerializer {

	public static final String WS_TAG = "ws"; //$NON-NLS-1$
	public static final String PROJECT_TAG = "project"; //$NON-NLS-1$
	public static final String PROJECT_NAME_ATTR = "projectname"; //$NON-NLS-1$
	public static final String FILE_NAME = "wsInfo.xml"; //$NON-NLS-1$

	/**
	 * Builds the file URI of wsInfo.xml inside the plugin state location, recomputing it on every
	 * load and save. A null plugin or state location raises NullPointerException, which is logged
	 * and rethrown.
	 */
	@SuppressWarnings("nls")
	public static URI getProjectInfoLocation() {
		String path = null;
		URI projectInfoURI = null;
		try {
			path = DominoResourcesPlugin.getDefault().getStateLocation().toFile().toURI().toString();
		} catch (NullPointerException ne) {
			DesignerLoggerAdapter.EFS_LOG.errorp(ProjectInfoSerializer.class,
					"getProjectInfoLocation", //$NON-NLS-1$
					ne,
					ResourceHandler
					.getLoggingString("err.ProjectInfoSerializer.ItappearsthatDominoDesignerfailed"),
					new Object[] {});
			throw ne;
		}

		// A URI string normally ends with '/', so usually nothing is added here; otherwise the
		// separator is chosen by whether the string already contains a forward slash.
		if (!(path.endsWith("\\")) && !(path.endsWith("/"))) { //$NON-NLS-1$ //$NON-NLS-2$
			if (-1 != path.indexOf("/")) { //$NON-NLS-1$
				path = path + "/"; //$NON-NLS-1$
			} else {
				path = path + "\\"; //$NON-NLS-1$
			}
		}
		// Spaces must be encoded because URI.create rejects them; for example a state path
		// containing 'my ws/' becomes '.../my%20ws/wsInfo.xml'.
		path = encodePath(path + FILE_NAME);
			
		if (DesignerLoggerAdapter.EFS_LOG.isInfoEnabled()) {

			DesignerLoggerAdapter.EFS_LOG
					.infop(
							ProjectInfoSerializer.class,
							"getProjectInfoLocation", //$NON-NLS-1$
							ResourceHandler
							.getLoggingString("err.ProjectInfoSerializer.Thedatabaseinformationfileisstore"), //$NON-NLS-1$
							new Object[] { path });

		}

		projectInfoURI = URI.create(path);

		return projectInfoURI;
	}

	/**
	 * Encodes space in a file path with %20
	 * 
	 * @param path
	 *            File path to be encoded
	 * @return encoded file path
	 */
	private static String encodePath(String path) {
		String ePath = null;
		// Null or empty input yields null. The replacement is '%' plus the hex of 32, that is
		// '%20', and only spaces are replaced.
		if (StringUtil.isNotEmpty(path)) {

			// Encode space with %20
			ePath = path.replace(
					((Character) ' ').toString().toString(), ((Character) '%')
					.toString().toString()
					+ Integer.toHexString(32));
		}

		return ePath;
	}

	/**
	 * Set by the constructor to the shared InfoLoader.
	 */
	private InfoLoader loader = null;

	private IProject project = null;

	/**
	 * Lazily created singleton that holds the parsed document, a byte snapshot of the file as last
	 * read or written, and a map from each project to its <project> element.
	 */
	private static class InfoLoader {

		private static InfoLoader instance = null;
		
		/**
		 * Bytes last read from or written to disk; doSave compares each fresh serialization
		 * against them to skip unchanged writes.
		 */
		private ByteStreamCache cache = null;

		private Document document = null;

		/**
		 * Filled only by getElementForProject and cleared per project by deleteProjectElement; the
		 * other methods find elements by scanning the DOM.
		 */
		private HashMap<IProject,Element> projectInfo = new HashMap<IProject,Element>();

		private InfoLoader() {
			// do nothing
		}

		public static synchronized InfoLoader getInstance() {
			if (instance == null) {
				instance = new InfoLoader();
			}

			return instance;
		}

		/**
		 * Serializes the document into memory first and returns without writing if that fails. The
		 * file is written only when its bytes differ from the snapshot, and only if it already
		 * exists. A failed write keeps the old snapshot, so the next save tries again.
		 */
		private synchronized void doSave() {
			
			// With no snapshot yet, a write is always attempted.
			boolean changed = true;
			
			ByteStreamCache newCache = new ByteStreamCache();
			OutputStream os = newCache.getOutputStream();
			try {
				DOMUtil.serialize(os, this.document
						.getDocumentElement(), false, true);
			} catch (XMLException xml) {
				if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.EFS_LOG
							.errorp(
									this,
									"doSave", //$NON-NLS-1$
									xml,
									ResourceHandler
											.getLoggingString("err.ProjectInfoSerializer.EncounteredXMLerrorwhentryingtose"), //$NON-NLS-1$
									new Object[] {});
				}
				return;
			} finally {
				try {
					os.close();
				} catch (IOException e) {
					if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.EFS_LOG
								.errorp(
										this,
										"doSave", //$NON-NLS-1$
										e,
										ResourceHandler
												.getLoggingString("err.ProjectInfoSerializer.Encounterederrorwhentryingtoclose"), //$NON-NLS-1$
										new Object[] {});
					}
				}
			}
			
			if(cache!=null) {			
				changed = !cache.isEqual(newCache);				
			}
			
			// only save if changed
			if (changed) {
				URI projectInfoFile = getProjectInfoLocation();
				File file = new File(projectInfoFile);
				if (file.exists()) {
					try {
						newCache.copyTo(file);
						cache = newCache;
					} catch (IOException e) {
						if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.EFS_LOG
									.errorp(
											this,
											"doSave", //$NON-NLS-1$
											e,
											ResourceHandler
													.getLoggingString("err.ProjectInfoSerializer.Encounterederrorwhentryingtosavec"), //$NON-NLS-1$
											new Object[] { file.getAbsolutePath() });
						}
					}
				}
			}
		}

		/**
		 * Returns the cached element, or else loads the document without creating the file and
		 * scans the root's <project> children for a matching projectname, caching the first match.
		 * Returns null for a null project, a missing file or no match. A miss is not cached, so
		 * the next call scans again.
		 */
		public synchronized Element getElementForProject(IProject project) {

			if (project == null)
				return null;

			if (this.projectInfo.containsKey(project)) {
				return this.projectInfo.get(project);
			} else {
				if (document == null) {
					document = loadDocument(false);
				}

				if (document != null) {
					NodeList list = DOMUtil.getAllChildElementsByName(document
							.getDocumentElement(), PROJECT_TAG);
					if (list != null && list.getLength() > 0) {
						for (int i = 0; i < list.getLength(); i++) {
							Element pElement = (Element) list.item(i);
							if (StringUtil.equals(DOMUtil.getAttributeValue(
									pElement, PROJECT_NAME_ATTR), project
									.getName())) {
								this.projectInfo.put(project, pElement);
								return pElement;
							}
						}
					}
				}
			}

			return null;
		}

		/**
		 * Parses wsInfo.xml, creating it first when asked. A newly created file is empty, so
		 * instead of parsing it an empty <ws> document is built; a parse error falls back to that
		 * same document. Returns null when the file is absent and not created, or cannot be
		 * opened.
		 */
		private Document loadDocument(boolean createIfNecessary) {

			URI projectInfoFile = getProjectInfoLocation();
			File wsInfoFile = new File(projectInfoFile);
			// make sure the file exists first
			boolean newFile = false;
			if (!wsInfoFile.exists() && createIfNecessary) {
				try {
					newFile = true;
					wsInfoFile.createNewFile();
				} catch (IOException ise) {
					// log and slide on
					if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.EFS_LOG
								.errorp(
										this,
										"loadDocument", //$NON-NLS-1$
										ise,
										ResourceHandler
												.getLoggingString("err.ProjectInfoSerializer.Encounterederrorwhentryingtocreat"), //$NON-NLS-1$
										new Object[] { wsInfoFile
												.getAbsolutePath() });
					}
				}
			}
			if (wsInfoFile.exists()) {
				FileInputStream pIs = null;
				try {
					pIs = new FileInputStream(wsInfoFile);
					if (!newFile) {
						return DOMUtil.createDocument(pIs);
					} else {
						return DOMUtil.createDocument("<ws></ws>\n"); //$NON-NLS-1$
					}
				} catch (XMLException xe) {
					if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.EFS_LOG
								.errorp(
										this,
										"loadDocument", //$NON-NLS-1$
										xe,
										ResourceHandler
										.getLoggingString("err.ProjectInfoSerializer.Encounterederrorwhentryingtocreat.1"), //$NON-NLS-1$
										new Object[] { wsInfoFile
												.getName() });
					}
					// fall through to parse an empty doc
					try {
						return DOMUtil.createDocument("<ws></ws>\n"); //$NON-NLS-1$
					} catch (XMLException xml) {
						// ignore
					}
				} catch (FileNotFoundException fe) {
					// log and bail
					if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.EFS_LOG
								.errorp(
										this,
										"loadDocument", //$NON-NLS-1$
										fe,
										ResourceHandler
										.getLoggingString("err.ProjectInfoSerializer.Couldnotfindfileinworkspacemetada"), //$NON-NLS-1$
										new Object[] { wsInfoFile
												.getName() });
					}
				} finally {
					// After any successful open, the file is reopened and its raw bytes are copied
					// into the snapshot, so doSave compares against what is on disk. For a new
					// file that snapshot is zero bytes, so the first save writes.
					if (pIs != null) {
						try {
							pIs.close();
							pIs = new FileInputStream(wsInfoFile);
							cache = new ByteStreamCache();
							cache.copyFrom(pIs);
							pIs.close();
						} catch (IOException e) {
							if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.EFS_LOG
										.errorp(
												this,
												"loadDocument", //$NON-NLS-1$
												e,
												ResourceHandler
												.getLoggingString("err.ProjectInfoSerializer.Encounterederrorwhentryingtoclose.1"), //$NON-NLS-1$
												new Object[] { wsInfoFile
														.getName() });
							}
						}
						
					}
				}
			}

			return null;
		}

		/**
		 * Scans for the project's element or appends a new one without an intermediate save, then
		 * sets the attribute and saves once. Creates the file if it is missing.
		 */
		public synchronized void setPropertyForProject(IProject project,
				String propName, String propValue) {

			if (project == null)
				return;

			if (document == null) {
				document = loadDocument(true);
			}

			if (document != null) {
				Element pElement = null;
				NodeList list = DOMUtil.getAllChildElementsByName(document
						.getDocumentElement(), PROJECT_TAG);
				if (list != null && list.getLength() > 0) {
					for (int i = 0; i < list.getLength(); i++) {
						Element scanElem = (Element) list.item(i);
						if (StringUtil.equals(DOMUtil.getAttributeValue(
								scanElem, PROJECT_NAME_ATTR), project.getName())) {
							pElement = scanElem;
							break;
						}
					}
				}
				if (pElement == null) {
					pElement = createProjectElement(project, false);
				}
				pElement.setAttribute(propName, propValue);
				doSave();
			}
		}

		/**
		 * Drops the cached element, then removes the first matching <project> element. It saves
		 * even when nothing matched, but doSave skips the write when the bytes are unchanged.
		 */
		public synchronized void deleteProjectElement(IProject project) {

			if (project == null)
				return;

			if (this.projectInfo.containsKey(project)) {
				this.projectInfo.remove(project);
			}

			if (document == null) {
				document = loadDocument(true);
			}

			if (document != null) {
				Element pElement = null;
				NodeList list = DOMUtil.getAllChildElementsByName(document
						.getDocumentElement(), PROJECT_TAG);
				if (list != null && list.getLength() > 0) {
					for (int i = 0; i < list.getLength(); i++) {
						Element scanElem = (Element) list.item(i);
						if (StringUtil.equals(DOMUtil.getAttributeValue(
								scanElem, PROJECT_NAME_ATTR), project.getName())) {
							pElement = scanElem;
							break;
						}
					}
				}
				if (pElement != null) {
					document.getDocumentElement().removeChild(pElement);
				}
				doSave();
			}
		}

		/**
		 * Appends a fresh <project> element without checking for an existing one of the same name;
		 * initDDProject and setPropertyForProject look for a match first. The project must not be
		 * null, because its name is read directly.
		 */
		public synchronized Element createProjectElement(IProject project,
				boolean doSave) {

			if (document == null) {
				document = loadDocument(true);
			}

			if (document != null) {
				Element pElement = document.createElement(PROJECT_TAG);
				pElement
						.setAttribute(PROJECT_NAME_ATTR, project.getName());
				// getElementsByTagName searches the whole tree, so the first ws element found
				// anywhere becomes the parent; if there is none, a new root is appended.
				NodeList list = document.getElementsByTagName(WS_TAG);
				Element root = null;
				if (list == null || list.getLength() < 1) {
					root = document.createElement(WS_TAG);
					document.appendChild(root);
				} else {
					root = (Element) list.item(0);
				}
				root.appendChild(pElement);
				if (doSave) {
					doSave();
				}
				return pElement;
			}

			return null;
		}
	}

	public ProjectInfoSerializer(IProject project) {
		this.project = project;
		if (loader == null) {
			loader = InfoLoader.getInstance();
		}
	}

	/**
	 * Returns the named attribute of this project's element, or null when the project has no
	 * element or the file is missing.
	 */
	public String getProperty(String propName) {
		return getPropFromElement(propName);

	}

	private String getPropFromElement(String propName) {

		if (loader != null) {
			Element pElement = loader.getElementForProject(project);

			if (pElement != null) {
				return DOMUtil.getAttributeValue(pElement, propName);
			}
		}

		return null;
	}

	/**
	 * Creates the file and the project element if needed, and writes to disk at once.
	 */
	public void setProperty(String propName, String propVal) {
		if (loader != null) {
			loader.setPropertyForProject(project, propName, propVal);
		}
	}

	/**
	 * True when wsInfo.xml holds a <project> element whose projectname equals this project's name;
	 * never creates the file.
	 */
	public static boolean isDDProject(IProject project) {
		Element pElement = InfoLoader.getInstance()
		.getElementForProject(project);
		if (pElement != null) {
			return true;
		}
		return false;
	}

	/**
	 * Adds an element only when none exists, so repeated calls do not duplicate entries; a new
	 * element is saved immediately.
	 */
	public static void initDDProject(IProject project) {
		if (InfoLoader.getInstance().getElementForProject(project) == null) {
			InfoLoader.getInstance()
			.createProjectElement(project, true);
		}
	}

	public static void deleteDDProject(IProject project) {
		InfoLoader.getInstance().deleteProjectElement(project);
	}
}
