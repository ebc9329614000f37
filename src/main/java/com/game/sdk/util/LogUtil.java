/*
 * Each getLogger call builds a new object that holds the tag, and log writes at debug level under
 * that tag.
 */
package com.game.sdk.util;

import android.util.Log;

/**
 * 按标签写日志：LogUtil.getLogger(tag).log(msg)
 */
public class LogUtil {
	private final String tag;

	private LogUtil(String tag) {
		this.tag = tag;
	}

	public static LogUtil getLogger(String tag) {
		return new LogUtil(tag);
	}

	public void log(String msg) {
		Log.d(tag, msg);
	}
}
