package com.bellevex.wywy.chat.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work off the main thread, either side by side or one task after another in order.
 */
public class MyTask {

	private static final ThreadFactory DAEMON = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "MyTask");
			thread.setDaemon(true);
			return thread;
		}
	};
	private static final ExecutorService PARALLEL = Executors.newCachedThreadPool(DAEMON);
	private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(DAEMON);

	/** parallel: on a pool; otherwise queued behind the earlier serial tasks (e.g. database writes). */
	public static void runInBackground(Runnable task, boolean parallel) {
		(parallel ? PARALLEL : SERIAL).execute(task);
	}
}
