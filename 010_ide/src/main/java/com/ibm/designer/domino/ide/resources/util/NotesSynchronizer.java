/*
 * Runs runnables on the platform's valid thread and blocks the caller until they finish. syncExec
 * wraps a runnable in a lock object, queues it and waits on it, and the valid thread later drains
 * the queue through runSyncMessages, recording any throwable and notifying the waiter. The caller
 * then rethrows that failure. The queue is a growable array guarded by messageLock, and each lock
 * object is its own wait/notify monitor.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.designer.domino.ide.resources.extensions.NotesPlatform;

public class NotesSynchronizer {
	int messageCount;
	RunnableLock [] messages;
	Object messageLock = new Object ();
	Thread syncThread;
	NotesPlatform platform;
	
	
	public NotesSynchronizer(NotesPlatform p){
		platform = p;
	}
	
	void addLast (RunnableLock message) {
		synchronized (messageLock) {
			// The array is created lazily with 4 slots and grows by 4 when full; for example, the
			// fifth message copies 4 entries into an 8-slot array.
			if (messages == null) messages = new RunnableLock [4];
			if (messageCount == messages.length) {
				RunnableLock [] newMessages = new RunnableLock [messageCount + 4];
				System.arraycopy (messages, 0, newMessages, 0, messageCount);
				messages = newMessages;
			}
			messages [messageCount++] = message;
		}
	}

	int getMessageCount () {
		synchronized (messageLock) {
			return messageCount;
		}
	}


	RunnableLock removeFirst () {
		synchronized (messageLock) {
			if (messageCount == 0) return null;
			RunnableLock message = messages [0];
			// Shifting left keeps FIFO order; once the queue empties, an array larger than 64
			// slots is dropped.
			System.arraycopy (messages, 1, messages, 0, --messageCount);
			messages [messageCount] = null;
			if (messageCount == 0 && messages.length > 64) messages = null;
			return message;
		}
	}

	public void syncExec (Runnable runnable) {
		// A call already on the valid thread runs directly, because queuing it there would wait on
		// itself.
		if (platform.isValidThread()) {
			if (runnable != null) runnable.run();
			return;
		}
		if (runnable == null) return;
		RunnableLock lock = new RunnableLock (runnable);
		lock.thread = Thread.currentThread ();
		// The lock is held before enqueuing, so runSyncMessages cannot run and notify before this
		// thread is waiting.
		synchronized (lock) {
			addLast (lock);
			boolean interrupted = false;
			while (!lock.done ()) {
				try {
					lock.wait ();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			// The wait loop swallows interrupts, so the interrupt flag is restored afterwards.
			if (interrupted) Thread.currentThread ().interrupt();
			if (lock.throwable != null) {
				lock.throwable.printStackTrace();
				if (lock.throwable instanceof RuntimeException) throw (RuntimeException) lock.throwable;
				if (lock.throwable instanceof Error) throw (Error) lock.throwable;
				throw new RuntimeException (lock.throwable);
			}
		}
	}

	
	/**
	 * With all false, at most one message runs; the result tells whether any ran.
	 */
	public boolean runSyncMessages (boolean all) {
		boolean run = false;
		while (true) {
			RunnableLock lock = removeFirst ();
			if (lock == null) break;
			run = true;
			synchronized (lock) {
				syncThread = lock.thread;
				try {
					lock.run ();
				} catch (Throwable t) {
					lock.throwable = t;
					t.printStackTrace();
				} finally {
					syncThread = null;
					lock.notifyAll ();
				}
			}
			if (!all) return true;
		}
		return run;
	}


	class RunnableLock {
		Runnable runnable;
		Throwable throwable;
		Thread thread;
		RunnableLock (Runnable r) {super (); runnable = r;}
		/**
		 * Done once run has cleared the runnable or a throwable was recorded.
		 */
		boolean done () {return runnable == null || throwable != null;}
		void run () {
			if (runnable != null) runnable.run();
			runnable = null;
		}
	}


}
