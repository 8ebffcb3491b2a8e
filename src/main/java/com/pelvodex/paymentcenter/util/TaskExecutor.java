/*
 * One lazily created executor that runs each task on a cached thread pool. Tasks run concurrently,
 * with no ordering between them.
 */
package com.pelvodex.paymentcenter.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行任务
 */
public class TaskExecutor {
	private static TaskExecutor instance = null;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private TaskExecutor() {
	}

	/**
	 * synchronized so that only one pool is ever created.
	 */
	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
