/*
 * Runs Runnables on one static cached thread pool, which reuses idle threads and adds threads when
 * all are busy.
 */
package com.eldario.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 共用线程池 */
public class ThreadPoolUtils {
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
