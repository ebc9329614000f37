/*
 * Lets page script finish the Activity held in ctx, so ctx must be set before the page calls
 * closeWindow.
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 支付页面通过 ttw_w.closeWindow() 关闭窗口
 */
public class CloseWindowJavaScriptInterface {
	public Activity ctx;

	@JavascriptInterface
	public void closeWindow() {
		ctx.finish();
	}
}
