// Stand-in for the client host's platform login service.
package com.ibm.rcp.security.auth.service;

import com.ibm.rcp.security.auth.events.ILoginContextEventListener;

public interface ILoginContextService {
	void addListener(ILoginContextEventListener listener);

	void removeListener(ILoginContextEventListener listener);
}
