/*
 * Keeps one shared cache of SWT images keyed by workspace full path. The first request for an
 * image loads it from the file's contents on the workbench display, and later requests get the
 * cached image back as long as it is not disposed. Callers pass either an IFile or a URL-like
 * value; the value is cut to its last path segment, has %20 turned into spaces and is looked up
 * under the project's /Resources/Images/ folder, with a metamodel alias lookup as a fallback.
 * After install registers the single instance as a workspace listener, resourceChanged reloads
 * cached images whose files change and disposes those whose files are gone.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public final class ImagesRegistry implements IResourceChangeListener {

	/**
	 * The listener instance that install registers; all state is in static fields, so this object
	 * only receives change events.
	 */
	private static ImagesRegistry designerImagesRegistry = new ImagesRegistry();

	/**
	 * Set by install so that it adds the listener to the workspace at most once; later calls do
	 * nothing.
	 */
	private static boolean bInstalled = false;

	/**
	 * Shared by every method and keyed by IFile.getFullPath(); the getters treat a disposed image
	 * found here as a miss and load the file again.
	 */
	private static final HashMap<IPath, Image> registry = new HashMap<IPath, Image>(
			5);

	/**
	 * Serves two purposes: resourceChanged uses it as a substring test on workspace full paths,
	 * and the URL lookup appends it to the project location.
	 */
	private static final String IMAGES_LOCATION = "/Resources/Images/"; //$NON-NLS-1$

	/**
	 * Acts only on changed files whose full path contains the images folder, and only on entries
	 * already in the cache, so images nobody has asked for are never loaded here.
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();
		ArrayList<IFile> affectedResources = new ArrayList<IFile>();
		addAffectedDesignElementsToArrayList(delta, affectedResources);
		for (int i = 0; i < affectedResources.size(); i++) {
			IFile ifile = affectedResources.get(i);
			IPath fullPath = ifile.getFullPath();
			if (fullPath.toString().contains(IMAGES_LOCATION)) {
				Image image;
				// The file still exists, so the old image is disposed and removed first, then
				// loaded again from the new contents; if reading fails, the entry stays removed
				// and the next getter call loads it.
				if (ifile.exists()) {
					if (registry.containsKey(fullPath)) {
						image = registry.get(fullPath);
						if (image != null && !image.isDisposed()) {
							registry.remove(fullPath);
							image.dispose();
							InputStream inputStream = null;
							try {
								inputStream = ifile.getContents();
								IWorkbench workbench = PlatformUI
										.getWorkbench();
								if (workbench != null) {
									Display display = workbench.getDisplay();
									if (display != null && inputStream != null) {
										Image newImage = new Image(display,
												inputStream);
										if (newImage != null) {
											registry.put(fullPath, newImage);
										}
									}
								}
							} catch (CoreException ce) {
								ce.printStackTrace();
							} finally {
								StreamUtil.close(inputStream);
							}
						}
					}
				} else {
					if (registry.containsKey(fullPath)) {
						image = registry.get(fullPath);
						if (image != null && !image.isDisposed()) {
							registry.remove(fullPath);
							image.dispose();
						}
					}
				}
			}
		}
	}

	/**
	 * Recursively add Ifiles from an IResourceDelta to an arraylist of IFiles
	 * 
	 * @param delta
	 * @param elementList
	 */
	private void addAffectedDesignElementsToArrayList(IResourceDelta delta,
			ArrayList<IFile> elementList) {
		// Depth-first walk: a file is a leaf and is added, while any other resource adds only
		// through its affected children, so the list holds files alone.
		if (delta != null) {
			IResource r = delta.getResource();
			if (r instanceof IFile) {
				elementList.add((IFile) r);
			} else {
				IResourceDelta[] children = delta.getAffectedChildren();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						addAffectedDesignElementsToArrayList(children[i],
								elementList);
					}
					return;
				}
			}
		}
	}

	/**
	 * Registers the Imagesregistry as a workspace resource change listener
	 * 
	 */
	public static void install() {
		if (!bInstalled) {
			ResourcesPlugin.getWorkspace().addResourceChangeListener(
					designerImagesRegistry);
			bInstalled = true;
		}
	}

	/**
	 * Returns the cached or newly loaded image for a reference written against notesProject, or
	 * null when the project is closed, the name is empty, the file cannot be found or read, or
	 * there is no workbench display. fileContext is used only for the alias fallback, through its
	 * own project's design elements.
	 */
	public static Image getStaticImageFromRegistry(IProject notesProject,
			String urlValue, IFile fileContext) {
		Image image = null;
		if (notesProject != null && notesProject.isOpen()) {
			if (StringUtil.isNotEmpty(urlValue)) {
				String imageName = getImageNameFromURL(urlValue);
				if (StringUtil.isNotEmpty(imageName)) {
					// Example: a value of images\my%20logo.gif becomes "my logo.gif" after
					// getImageNameFromURL and decodePath.
					imageName = decodePath(imageName);
					// getLocation gives a file-system location, so getFileForLocation maps the
					// path back to a workspace file.
					IPath path = new Path(notesProject.getLocation()
							+ IMAGES_LOCATION + imageName);
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					if (workspace != null) {
						IFile ifile = null;
						IWorkspaceRoot root = workspace.getRoot();
						if (root != null) {
							ifile = root.getFileForLocation(path);
							if (!ifile.exists()) {
								// not found in the Images folder, so look up
								// the real file name by alias through the
								// metamodel
								IDesignElement[] imageElementsArray = null;
								try {
									if (fileContext != null
											&& fileContext.exists()) {
										IDominoDesignerProject designerProject = DominoResourcesPlugin.getDominoDesignerProject(fileContext.getProject());
										imageElementsArray = designerProject
												.getDesignElements("metamodel.images", //$NON-NLS-1$ 
														null, true, null);
										// The first design element whose alias equals the decoded
										// name is used, and its name replaces the alias in the
										// location path.
										if (imageElementsArray != null) {
											for (IDesignElement imageElement : imageElementsArray) {
												if (StringUtil
														.equals(
																imageElement
																		.getAlias(),
																imageName)) {
													String fileName = imageElement
															.getName();
													IPath filePath = new Path(
															notesProject
																	.getLocation()
																	+ IMAGES_LOCATION
																	+ fileName);
													ifile = root
															.getFileForLocation(filePath);
													break;
												}
											}
										}
									}
								} catch (NsfException e) {
									e.printStackTrace();
								} catch (DesignerProjectException e) {
									e.printStackTrace();
								}
							}
						}
						// Checks the cache by full path; a disposed image falls through and is
						// replaced by a fresh load.
						if (ifile.exists()) {
							IPath fullPath = ifile.getFullPath();
							if (registry.containsKey(fullPath)) {
								image = registry.get(fullPath);
								if (image != null && !image.isDisposed()) {
									return image;
								}
							}
							InputStream inputStream = null;
							try {
								inputStream = ifile.getContents();
								IWorkbench workbench = PlatformUI
										.getWorkbench();
								if (workbench != null) {
									Display display = workbench.getDisplay();
									if (display != null && inputStream != null) {
										image = new Image(display, inputStream);
										if (image != null) {
											registry.put(fullPath, image);
											return image;
										}
									}
								}
							} catch (CoreException ce) {
							} finally {
								// The stream is closed whether or not the image loaded; a read
								// failure ends in the null return below.
								StreamUtil.close(inputStream);
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Works like the URL variant for a file the caller already has: it returns the cached image
	 * unless that image is disposed, otherwise it reads, caches and returns the file's image. It
	 * returns null for a missing file, unreadable contents or no workbench display.
	 */
	public static Image getStaticImageFromRegistry(IFile file) {
		Image image;
		if (file != null && file.exists()) {
			IPath fullPath = file.getFullPath();
			if (registry.containsKey(fullPath)) {
				image = registry.get(fullPath);
				if (image != null && !image.isDisposed()) {
					Image cachedImage = registry.get(fullPath);
					return cachedImage;
				}
			}
			InputStream inputStream = null;
			try {
				inputStream = file.getContents();
				IWorkbench workbench = PlatformUI.getWorkbench();
				if (workbench == null) {
					return null;
				}
				Display display = workbench.getDisplay();
				if (display == null || inputStream == null) {
					return null;
				}
				image = new Image(display, inputStream);
				if (image == null) {
					return null;
				}
				registry.put(fullPath, image);
			} catch (CoreException ce) {
				return null;
			} finally {
				StreamUtil.close(inputStream);
			}
			return image;
		}
		return null;
	}

	/**
	 * Keeps the text after the last backslash, then the text after the last slash: a\b/pic.gif
	 * gives b/pic.gif, then pic.gif. A trailing separator leaves that step's input unchanged, so
	 * "icons/" stays "icons/". Null or empty input is returned as it is.
	 */
	private static String getImageNameFromURL(String url) {
		String imageFileName = null;
		if (StringUtil.isNotEmpty(url)) {
			int charIndex;
			if (url.contains("\\")) { //$NON-NLS-1$
				charIndex = url.lastIndexOf("\\"); //$NON-NLS-1$
				if (charIndex > -1) {
					int startOfText = charIndex + 1;
					if (url.length() > startOfText) {
						imageFileName = url.substring(startOfText);
					} else {
						imageFileName = url;
					}
				} else {
					imageFileName = url;
				}
			} else {
				imageFileName = url;
			}
			if (imageFileName != null && imageFileName.contains("/")) { //$NON-NLS-1$
				charIndex = imageFileName.lastIndexOf("/"); //$NON-NLS-1$
				if (charIndex > -1) {
					int startOfText = charIndex + 1;
					if (imageFileName.length() > startOfText) {
						imageFileName = imageFileName.substring(startOfText);
					}
				}
			}
			if (imageFileName != null) {
				return imageFileName;
			}
		}
		return url;
	}

	/**
	 * Turns only the %20 escape into a space, built here as '%' plus Integer.toHexString(32),
	 * which is "20"; every other escape stays as written. Example: "my%20logo%20v2.gif" becomes
	 * "my logo v2.gif". Returns null for null or empty input.
	 */
	public static String decodePath(String imagePath) {
		if (StringUtil.isNotEmpty(imagePath)) {
			StringBuilder pathBuilder = new StringBuilder();
			char c1 = '%';
			pathBuilder.append(c1);
			pathBuilder.append(Integer.toHexString(32));
			String _spaceStr = pathBuilder.toString();
			char c2 = ' ';
			imagePath = imagePath.replace(_spaceStr, String.valueOf(c2));
		} else {
			return null;
		}
		return imagePath;
	}
	

}
