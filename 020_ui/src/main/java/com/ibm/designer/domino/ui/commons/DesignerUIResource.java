/*
 * Converts a workbench selection into a DesignerUISelection that holds the selected design
 * elements, their common category and meta-model type, and the owning Domino project. The result
 * is cached in static fields, so repeated queries for the same selection reuse it. If no item in
 * the selection yields a project, the active editor's design element or project is used instead.
 * setNEMSelection pushes the cached result onward through two jobs: a UIJob checks UI state, then
 * a background job under the serialized IPC rule sends either a design-doc selection request or a
 * project-level selection. editorClosed clears the cache.
 */
package com.ibm.designer.domino.ui.commons;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelCategory;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelDescriptor;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.ProjectResourceUtil;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.progress.UIJob;

public class DesignerUIResource {
  /**
   * Compared by identity, not equals, with the incoming selection to decide whether the cached
   * result can be reused.
   */
  private static ISelection S_LAST_SELECTION;

  /**
   * Null before the first computation and after editorClosed; a background job compares against it
   * to detect that a newer selection has replaced its snapshot.
   */
  static DesignerUISelection S_ELEMENTS;

  /**
   * The most recently scheduled background job, cancelled when setNEMSelection is called again.
   */
  static Job OLD_SET_SELECTION_JOB = null;

  /**
   * Set only when the result came from the active-editor fallback, so an empty cached selection
   * stays valid only while that editor is still active.
   */
  private static org.eclipse.ui.IEditorPart S_LAST_EDITORr = null;

  public DesignerUIResource() {
    super();
  }

  public static int getDesignElementCount(ISelection selection) {
    return getDesignerSelection(selection, false).getDesignElementCount();
  }

  public static String getDesignElementType(ISelection selection) {
    return getDesignerSelection(selection, false).getDesignElementType();
  }

  /**
   * Prefers the design element type over the category; for example, a selection holding only
   * category nodes returns the shared category ID, and mixed types give "*".
   */
  public static String getMetaModelType(ISelection selection) {
    DesignerUISelection elements = getDesignerSelection(selection, false);
    String id = elements.getDesignElementType() == null ? elements.getCategory() : elements.getDesignElementType();
    return id;
  }

  /**
   * The cache is reused for a null selection, for the same non-empty selection instance, or for
   * the same empty instance while the recorded editor is still active; any other case recomputes
   * and replaces the cache.
   */
  public synchronized static DesignerUISelection getDesignerSelection(ISelection selection, boolean bSetNEMSelection) {
    if (S_ELEMENTS != null) {
      if (selection == null) {
        return getCachedSelection(bSetNEMSelection);
      } else if (selection == S_LAST_SELECTION) {
        if (!selection.isEmpty()) {
          return getCachedSelection(bSetNEMSelection);
        } else {
          // Any failure here, such as having no active window, is swallowed and leads to a fresh
          // computation.
          try {
            // see if the editor is still the same
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            if (page != null && page.getActiveEditor() == S_LAST_EDITORr) {
              return getCachedSelection(bSetNEMSelection);
            }
          } catch (Exception e) {
          }
        }
      }
    }

    // The cache key and result are stored before the loop, so the result object is cached even if
    // an exception stops the loop part way.
    S_LAST_SELECTION = selection;
    S_LAST_EDITORr = null;

    DesignerUISelection elements = new DesignerUISelection(selection);
    IDesignElement de = null;
    Iterator<?> ite = null;
    if (selection instanceof IStructuredSelection) {
      ite = ((IStructuredSelection) selection).iterator();
    }
    Object o = null;
    String categoryID = null;
    String metaModelID = null;
    boolean bFoundProject = false;
    S_ELEMENTS = elements;
    try {
      if (ite != null) {
        // For each item, de and currentCategoryID are reset; the project is taken from the first
        // item that supplies one, except that category nodes set it every time.
        while (ite.hasNext()) {
          String currentCategoryID = null;
          de = null;

          Object obj = ite.next();

          if (obj instanceof IDesignElement) {
            de = (IDesignElement) obj;
          } else if (obj instanceof IDesignerSelection) {
            IDesignerSelection sel = (IDesignerSelection) obj;
            o = sel.getSelectionObject();
            if (!bFoundProject) {
              bFoundProject = true;
              elements.setProject((IDominoDesignerProject) sel.getDesignerProject());
            }
            if (o instanceof IDesignElement) {
              de = (IDesignElement) o;
            } else if (o instanceof MetaModelDescriptor) {
              currentCategoryID = ((MetaModelDescriptor) o).getID();
            }
          } else if (obj instanceof IProject) {
            if (!bFoundProject) {
              IProject selectedProject = (IProject) obj;
              ICommonDesignerProject designerProject = ProjectResourceUtil.getDesignerProject(selectedProject);
              if (designerProject instanceof IDominoDesignerProject) {
                bFoundProject = true;
                elements.setProject((IDominoDesignerProject) designerProject);
              }
            }
          } else if (obj instanceof MetaModelDescriptor) {
            MetaModelDescriptor md = (MetaModelDescriptor) obj;
            NotesDesignElement nde;
            if (de == null) {
              currentCategoryID = md.getID();
              if (!bFoundProject) {
                IDominoDesignerProject prj = getProject(md);
                if (prj != null) {
                  // An existing special element for this descriptor ID becomes the design element
                  // through its resource; the project is recorded whether or not the element
                  // exists.
                  nde = DominoResourcesPlugin.getSpecialNotesDesignElement(prj, md.getID());
                  if (nde != null) { // it's a special element that exists
                    IResource res = nde.getResource();
                    if (res != null) {
                      de = DominoResourcesPlugin.getDesignElement(res);
                    }
                  }
                  elements.setProject(prj);
                  bFoundProject = true;
                }
              }
            }
          } else if (obj instanceof MetaModelCategory) {
            MetaModelCategory category = (MetaModelCategory) obj;
            currentCategoryID = category.getID();
            elements.setProject(getProject(category));
          } else if (obj instanceof IResource) {
            IResource res = (IResource) obj;
            de = DominoResourcesPlugin.getDesignElement(res);
          } else {
            // An unrecognised object ends the loop, keeping everything gathered from earlier
            // items.
            break;
          }

          if (de != null) {
            if (!bFoundProject) {
              IProject selectedProject = de.getResource().getProject();
              elements.setProject((IDominoDesignerProject) ProjectResourceUtil.getDesignerProject(selectedProject));
              bFoundProject = true;
            }
            elements.addNote(de);
            String currentMetaModelID = de.getMetaModelID();
            // The first type seen is kept and any different later type collapses it to "*"; for
            // example, two forms give the form ID, while a form plus a view gives "*". Category
            // IDs are merged the same way below.
            if (metaModelID == null) {
              metaModelID = currentMetaModelID;
            } else if (!metaModelID.equals(currentMetaModelID)) {
              metaModelID = "*";
            }
          }
          if (currentCategoryID != null) {
            if (categoryID == null) {
              categoryID = currentCategoryID;
            } else {
              if (!categoryID.equals(currentCategoryID)) {
                categoryID = "*";
              }
            }
          }
        }
      }

      // Without a project, category and type stay unset and the active editor is consulted
      // instead.
      if (bFoundProject) {
        elements.setCategory(categoryID);
        elements.setDesignElementType(metaModelID);
      } else {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window != null) {
          IWorkbenchPage page = window.getActivePage();
          if (page != null && page.getActivePart() instanceof IEditorPart) {
            // Recorded so the cache check and editorClosed can tell whether this editor is still
            // the source of the result.
            S_LAST_EDITORr = page.getActiveEditor();
            IDesignElement selectedDE = getDesignElementBeingEdited(S_LAST_EDITORr);
            if (selectedDE != null) {
              elements.addNote(selectedDE);
              elements.setEditing(true);
              elements.setDesignElementType(selectedDE.getMetaModelID());
            } else { // fall back to the project of the active editor input
              IEditorPart editor = page.getActiveEditor();
              if (editor != null) {
                IEditorInput input = editor.getEditorInput();
                Object adapter = input.getAdapter(ICommonDesignerProject.class);
                if (adapter != null)
                  elements.setProject((IDominoDesignerProject) adapter);
              }
            }
          }
        }
      }

      if (bSetNEMSelection) {
        setNEMSelection(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return elements;
  }

  /**
   * The cached result. A caller that asks for the NEM selection gets it sent for the cache too, as
   * an earlier call without the request may have computed it.
   */
  private static DesignerUISelection getCachedSelection(boolean bSetNEMSelection) {
    if (bSetNEMSelection) {
      setNEMSelection(false);
    }
    return S_ELEMENTS;
  }

  public static boolean isProjectSelected(ISelection selection) {
    return getDesignerSelection(selection, false).isDominoProjectSelected();
  }

  public static boolean isEditingDesignElement(ISelection selection) {
    return getDesignerSelection(selection, false).isEditing();
  }

  /**
   * Returns without doing anything while the workbench is starting, when nothing is cached, or
   * when there is no active page. The cached result and its type are copied into final locals so
   * that both jobs act on this snapshot.
   */
  public static void setNEMSelection(boolean ifempty) {
    if (((Workbench) PlatformUI.getWorkbench()).isStarting()) {
      return;
    }
    if (S_ELEMENTS == null) {
      return;
    }
    if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null || PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() == null) {
      return;
    }
    final DesignerUISelection selection = S_ELEMENTS;
    final String designElementType = S_ELEMENTS.getDesignElementType();
    // Only the last background job that was actually scheduled is tracked and cancelled here.
    if (OLD_SET_SELECTION_JOB != null) {
      OLD_SET_SELECTION_JOB.cancel();
    }
    Exception e = new java.lang.Exception("Setting NEM selection");
    
    // Runs in the UI thread to check the page and whether the core selection may be changed, and
    // only then schedules the background job.
    final UIJob j = new UIJob("setNEMSelection") {
      @Override
      public IStatus runInUIThread(IProgressMonitor monitor) {
        // nothing to do without an active page
        if (PlatformUI.getWorkbench() == null || PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null ||  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() == null)
          return Status.OK_STATUS;

        if (!NsfUtil.isOkToChangeCoreSelection(false)) {
          return Status.OK_STATUS;
        }
        final Job j = new Job("setNEMSelection") {
          public IStatus run(IProgressMonitor monitor) {
            // skip if a newer selection has been computed meanwhile
            if (selection == S_ELEMENTS) {
              Vector<NotesDesignElement> vec = selection.getNotes();
              if (!selection.isEditing()) {
                // With no notes, no type, or mixed types ("*"), only the project-level selection
                // is set; otherwise the notes are copied into an array and sent as a design-doc
                // selection request.
                if (vec.isEmpty() || designElementType == null || designElementType.equals("*")) {
                  if (selection.getProject() != null) {
                    ((DominoDesignerProject) selection.getProject()).setNEMSelection(true);
                  }
                } else {
                  NotesDesignElement[] objects = new NotesDesignElement[vec.size()];
                  vec.copyInto(objects);
                  DesignElementIPC.makeGetDesignDocSelectionRequest(selection.getProject(),
                      objects, true);
                }
              }
            }
            return Status.OK_STATUS;
          }

          // Lets job-family operations such as join or cancel on the serialized IPC family include
          // this job.
          @Override
          public boolean belongsTo(Object family) {
            return family.equals(NsfUtil.getSerializedIpcFamily());
          }
        };

        j.setSystem(true);
        // The shared rule stops this job from running at the same time as other jobs whose rules
        // conflict with it.
        j.setRule(NsfUtil.getSerializedIpcRule());

        // Scheduled and recorded only while Notes is initialised and Designer is not shutting
        // down; otherwise the previously recorded job reference stays.
        if (DominoResourcesPlugin.getDefault().isNotesInited() && !DominoResourcesPlugin.getDefault().isDesignerShuttingDown()) {
          j.schedule();
          OLD_SET_SELECTION_JOB = j;
        }

        return Status.OK_STATUS;
      }
    };
    j.setSystem(true);
    j.schedule();
  }

  /**
   * Prints at most five stack frames followed by a separator; for example, a three-frame trace
   * prints three lines.
   */
  private static void printStack(Exception e) {
    StackTraceElement[] elements = e.getStackTrace();
    int min = (elements.length < 5) ? elements.length : 5;
    for (int i = 0; i < min; i++) {
      System.out.println(elements[i]);
    }
    System.out.println("---------------------------------------");
  }

  /**
   * NotesEditorPart editors are resolved from their context URL and design type, and other editors
   * from a file editor input. Null is returned for a null editor, an unresolvable resource, or any
   * exception along the way.
   */
  public static IDesignElement getDesignElementBeingEdited(IEditorPart editor) {
    Object o = null;
    try {
      if (editor != null) {
        if (editor instanceof NotesEditorPart) {
          NotesEditorPart nep = (NotesEditorPart) editor;
          NotesViewContext context = nep.getContext();
          o = DominoResourcesPlugin.getResource(context.getUrlWithPath(), context.getDesignType());
        } else { // use the file of a file editor input
          IEditorInput input = editor.getEditorInput();
          if (input instanceof IFileEditorInput) {
            IFileEditorInput fileInput = (IFileEditorInput) input;
            o = fileInput.getFile();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    IDesignElement selectedDE = null;
    if (o instanceof IResource) {
      IResource res = (IResource) o;
      try {
        selectedDE = DominoResourcesPlugin.getDesignElement(res);
      } catch (Exception e) {
      }
    }
    return selectedDE;
  }

  // Returns the project adapted from the active workbench part.
  private static IDominoDesignerProject getProject(IMetaModelCategory metaModelCategory) {
    IDominoDesignerProject prj = null;
    // Any failure, such as having no active window or page, is caught and gives null; the part's
    // adapter is cast directly to the Domino project type.
    try {
      IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
      if (part == null)
        return null;
      prj = (IDominoDesignerProject) part.getAdapter(ICommonDesignerProject.class);
    } catch (Exception e) {
    }
    return prj;
  }

  /**
   * True only for the four database-level meta-model IDs listed.
   */
  private static boolean isDbResource(MetaModelDescriptor md) {
    String id = md.getID();
    if (id.equals("metamodel.aboutdocument") || id.equals("metamodel.usingdocument") || id.equals("metamodel.icon") || //$NON-NLS-1$
        id.equals("metamodel.databasescript")) { //$NON-NLS-1$
      return true;
    }
    return false;
  }

  /**
   * Null unless the descriptor is one of those database resources and a project can be found from
   * the active part.
   */
  private static NotesSpecialDesignElement getDbResource(MetaModelDescriptor md) {
    NotesSpecialDesignElement note = null;
    if (isDbResource(md)) {
      IDominoDesignerProject prj = getProject(md);
      if (prj != null) {
        note = DominoResourcesPlugin.getSpecialNotesDesignElement(prj, md.getID());
      }
    }
    return note;
  }

  /**
   * Returns the last computed designer selection, which is kept in a static field.
   * @return the last designer selection, or null
   */
  public static DesignerUISelection getLastSelection() {
    // Returns the cached object itself, which later calls to getDesignerSelection may replace.
    return S_ELEMENTS;
  }

  public static void editorClosed(IEditorPart editor) {
    // Clears the cache only when the closed editor is the one recorded, or when none was recorded;
    // the job reference is dropped without being cancelled.
    if (editor == S_LAST_EDITORr || S_LAST_EDITORr == null) {
      S_LAST_SELECTION = null;
      S_ELEMENTS = null;
      OLD_SET_SELECTION_JOB = null;
      S_LAST_EDITORr = null;
    }
  }
}
