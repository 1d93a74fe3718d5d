/*
 * Loads the SyncListener implementations contributed to the synclistener extension point into one
 * shared instance, then fans each sync event out to all of them in load order. Pre-event methods
 * combine the listeners' answers: the result is true only when no listener returned false, and
 * every listener is still called after a veto. Any exception a listener throws is logged, when
 * error logging is enabled, and swallowed. As a result, one failing listener neither stops the
 * loop nor counts as a veto.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.commons.swt.util.registry.PluginRegistryReader;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IConfigurationElement;

public class SyncListenerRegistry extends PluginRegistryReader {

	/**
	 * Created on the first getInstance call; the listener list is read once, at construction, and
	 * is never reloaded.
	 */
	private static SyncListenerRegistry _instance = null;

	private final List<SyncListener> _extensions = new ArrayList<SyncListener>();

	private SyncListenerRegistry() {
		final String ID = "com.ibm.designer.domino.team.synclistener";
		readPluginRegistry(ID);
	}

	/**
	 * The first call builds the instance and reads the extension registry, and later calls return
	 * the same object.
	 */
	public static SyncListenerRegistry getInstance() {
		if (null == _instance) {
			_instance = new SyncListenerRegistry();
		}
		return _instance;
	}

	/**
	 * Instantiates the element's class attribute. Objects that are not a SyncListener are dropped
	 * without a log entry. Creation failures are logged with the element and skipped, so one bad
	 * contribution does not abort loading the others.
	 */
	@Override
	protected void readElement(IConfigurationElement element) {
		try {
			Object o = element.createExecutableExtension("class");
			if (o instanceof SyncListener) {
				_extensions.add((SyncListener) o);
			}
		} catch (Exception e) {
			if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.SRC_CONTROL_LOG
						.errorp(
								this,
								"readElement",
								e,
								ResourceHandler.getLoggingString("err.SyncListenerRegistry.Failedtocreateextension0"), new Object[] { element });
			}
		}
	}

	/**
	 * Notification only: every listener is called in turn, and failures are logged for each
	 * listener separately.
	 */
	public void doPreSync(IDominoDesignerProject des, IProject nsfProject, int kind) {
		for (SyncListener listener : _extensions) {
			try {
				listener.preSync(des, nsfProject, kind);
			} catch (Exception e) {
				if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.SRC_CONTROL_LOG
							.errorp(
									this,
									"doPreSync",
									e,
									ResourceHandler.getLoggingString("err.SyncListenerRegistry.preSyncfailedfor0"), new Object[] { listener, des, nsfProject });
				}
			}
		}
	}

	/**
	 * bres starts true and can only flip to false. For example, with three listeners answering
	 * true, false, true the result is false, and the third listener is still called. A listener
	 * that throws leaves bres unchanged.
	 */
	public boolean doPreExport(IResource nsf, IResource disk, ExportContext context) {
		boolean bres = true;
		for (SyncListener listener : _extensions) {
			try {
				if (!listener.preExport(nsf, disk, context)) {
					bres = false;
				}
			} catch (Exception e) {
				if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.SRC_CONTROL_LOG
							.errorp(
									this,
									"doPreExport",
									e,
									ResourceHandler.getLoggingString("err.SyncListenerRegistry.preExportfailedfor0"), new Object[] { listener, nsf, disk });
				}
			}
		}
		return bres;
	}

	/**
	 * Runs after an export and returns nothing, so listeners are informed but cannot cancel the
	 * completed step.
	 */
	public void doPostExport(IResource nsf, IResource disk, ExportContext context) {
		for (SyncListener listener : _extensions) {
			try {
				listener.postExport(nsf, disk, context);
			} catch (Exception e) {
				if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.SRC_CONTROL_LOG
							.errorp(
									this,
									"doPostExport",
									e,
									ResourceHandler.getLoggingString("err.SyncListenerRegistry.postExportfailedfor0"), new Object[] { listener, nsf, disk });
				}
			}
		}
	}

	/**
	 * Follows the same veto rule as doPreExport: one false answer from any listener makes the
	 * whole result false.
	 */
	public boolean doPreImport(IResource disk, IResource nsf, ImportContext context) {
		boolean bres = true;
		for (SyncListener listener : _extensions) {
			try {
				if (!listener.preImport(disk, nsf, context)) {
					bres = false;
				}
			} catch (Exception e) {
				if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.SRC_CONTROL_LOG
							.errorp(
									this,
									"doPreImport",
									e,
									ResourceHandler.getLoggingString("err.SyncListenerRegistry.preImportfailedfor0"), new Object[] { listener, disk, nsf });
				}
			}
		}
		return bres;
	}

	public void doPostImport(IResource disk, IResource nsf, ImportContext context) {
		for (SyncListener listener : _extensions) {
			try {
				listener.postImport(disk, nsf, context);
			} catch (Exception e) {
				if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.SRC_CONTROL_LOG
							.errorp(
									this,
									"doPostImport",
									e,
									ResourceHandler.getLoggingString("err.SyncListenerRegistry.postImportfailedfor0"), new Object[] { listener, disk, nsf });
				}
			}
		}
	}

	/**
	 * Every listener is asked even after one refuses, and an exception is logged without counting
	 * as a refusal.
	 */
	public boolean doPreDelete(IResource resource, DeleteSyncContext context) {
		boolean bres = true;
		for (SyncListener listener : _extensions) {
			try {
				if (!listener.preDelete(resource, context)) {
					bres = false;
				}
			} catch (Exception e) {
				if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.SRC_CONTROL_LOG.errorp(this, "doPreDelete", e,
							ResourceHandler.getLoggingString("err.SyncListenerRegistry.preDeletefailedfor0"), new Object[] { listener, resource });
				}
			}
		}
		return bres;
	}

	/**
	 * Runs after a delete; a failure in one listener does not stop later listeners from being
	 * notified.
	 */
	public void doPostDelete(IResource resource, DeleteSyncContext context) {
		for (SyncListener listener : _extensions) {
			try {
				listener.postDelete(resource, context);
			} catch (Exception e) {
				if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.SRC_CONTROL_LOG
							.errorp(
									this,
									"postDelete",
									e,
									ResourceHandler.getLoggingString("err.SyncListenerRegistry.postDeletefailedfor0"), new Object[] { listener, resource });
				}
			}
		}
	}

	/**
	 * RenameSyncOperation uses this result to decide whether to run its refactoring, so a listener
	 * that throws does not block the rename.
	 */
	public boolean doPreRename(IResource oldnsf, IResource newnsf, RenameSyncContext context) {
		boolean bres = true;
		for (SyncListener listener : _extensions) {
			try {
				if (!listener.preRename(oldnsf, newnsf, context)) {
					bres = false;
				}
			} catch (Exception e) {
				if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.SRC_CONTROL_LOG.errorp(
							this,
							"doPreRename",
							e,
							ResourceHandler.getLoggingString("err.SyncListenerRegistry.preRenamefailedfor0"),
							new Object[] { listener, oldnsf, newnsf });
				}
			}
		}
		return bres;
	}

	/**
	 * RenameSyncOperation calls this right after the refactoring runs and before the new resource
	 * is flagged as modified by sync.
	 */
	public void doPostRename(IResource oldnsf, IResource newnsf, RenameSyncContext context) {
		for (SyncListener listener : _extensions) {
			try {
				listener.postRename(oldnsf, newnsf, context);
			} catch (Exception e) {
				if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.SRC_CONTROL_LOG.errorp(
							this,
							"doPostRename",
							e,
							ResourceHandler.getLoggingString("err.SyncListenerRegistry.postRenamefailedfor0"),
							new Object[] { listener, oldnsf, newnsf });
				}
			}
		}
	}

	/**
	 * Returns nothing, so listeners can observe the end of a sync but cannot veto it.
	 */
	public void doPostSync(IDominoDesignerProject des, IProject nsfProject, int kind) {
		for (SyncListener listener : _extensions) {
			try {
				listener.postSync(des, nsfProject, kind);
			} catch (Exception e) {
				if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.SRC_CONTROL_LOG.errorp(this, "doPostSync", e,
							ResourceHandler.getLoggingString("err.SyncListenerRegistry.postSyncfailedfor0"), new Object[] { listener, des, nsfProject });
				}
			}
		}
	}
}
