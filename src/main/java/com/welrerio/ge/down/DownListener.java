/*
 * Called on the download thread. It stores the bean on the activity and posts UPDATE_DOWN_MESS so
 * the UI redraws.
 */
package com.welrerio.ge.down;

import com.welrerio.ge.bean.DownBean;

/** 下载服务在开始、进度、完成、失败、取消时（工作线程上）调用 */
public class DownListener {
	private final MainActivity activity;

	public DownListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onDownChange(DownBean bean) {
		activity.downBean = bean;
		activity.sendMessage(activity.UPDATE_DOWN_MESS);
	}
}
