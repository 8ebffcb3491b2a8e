/*
 * Mutable state of one download. The download thread writes it and the UI thread reads it, so the
 * counters and state are volatile.
 */
package com.welrerio.ge.bean;

import java.io.File;

/** 一次下载的状态：地址、标题、文件、总字节数、已下字节数、速度（字节/秒）、状态 */
public class DownBean {
	public static final int STATE_START = 1;
	public static final int STATE_FINISH = 2;
	public static final int STATE_FAIL = 3;
	public static final int STATE_CANCEL = 4;

	public String url;
	public String title;
	public File file;
	public volatile long total;
	public volatile long done;
	public volatile long speed;
	public volatile int state;
}
