/*
 * Delivers one event to every listener in a list, through a notify method that each subclass
 * implements for its listener type.
 */
package com.ibm.designer.domino.rcp.personality;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenerHandler<T> {
	List<T> listeners = null;

	ListenerHandler(List<T> list){
		this.listeners = list;
	}

	abstract void notify(T t);

	/**
	 * Does nothing for a null or empty list. A listener whose notify throws anything is logged and
	 * collected, and all such listeners are removed after the loop rather than inside it, so the
	 * iteration is not disturbed. The list given to the constructor is changed in place.
	 */
	public  void notifyListeners() {

		if ( listeners != null && !listeners.isEmpty() )
		{

			try
			{
				List discns = null;
				for (T t : listeners )
				{
					try
					{
						notify(t);
					}
					catch (Throwable e) {
						if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled())
							DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this, "process", e, "Error encountered processing listeners, removing"); //$NON-NLS-1$ //$NON-NLS-2$
						if ( discns == null )
							discns = new ArrayList();
						discns.add(t);
					}
				}

				if ( discns != null )
					listeners.removeAll(discns);
			}
			catch (Exception e)
			{
				if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled())
					DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this, "process", e, "Error encountered processing listeners"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}


}
