// Stand-in for the runnable type that Eclipse 4.33's runtime no longer has: the update manager's standalone
// application (org.eclipse.update.standalone, loaded on each of its error paths) implements it.
package org.eclipse.core.runtime;

public interface IPlatformRunnable {

	Object run(Object args) throws Exception;
}
