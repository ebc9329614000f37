/*
 * Static session state that the game sets after login. SDK screens and YXFSDKManager.url() read it
 * directly, and nothing here ever clears it.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * SDK 的入口：屏幕方向、浮窗大小、打开网页界面，以及未读公告数
 */
public class YXFSDKManager {
	/** 未读公告数，显示在浮窗菜单上 */
	public static int redNoticesCount;

	private static YXFSDKManager instance;
	private final Context context;

	private YXFSDKManager(Context context) {
		// Keeps the application context, so the singleton never holds on to the Activity that
		// first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized YXFSDKManager getInstance(Context context) {
		// The first caller's context builds the only instance; contexts passed later are ignored.
		if (instance == null) {
			instance = new YXFSDKManager(context);
		}
		return instance;
	}

	public boolean isLandscape() {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** 浮窗居中，四周留 marginDp，宽度不小于 minWidthDp */
	public void getWindow(Activity activity, int minWidthDp, int marginDp) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int margin = (int) (marginDp * metrics.density);
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Example: density 2, minWidthDp 240 and marginDp 20 on a 1080×1920 screen give margin 40,
		// width max(480, 1000) = 1000 and height 1920 − 80 = 1840. Only the width has a floor; the
		// height has none.
		params.width = Math.max((int) (minWidthDp * metrics.density), metrics.widthPixels - 2 * margin);
		params.height = metrics.heightPixels - 2 * margin;
		activity.getWindow().setAttributes(params);
	}

	/** 打开网页界面，带上标题和地址 */
	public void web(Activity activity, Class<?> webActivity, String title, String url) {
		Intent intent = new Intent(activity, webActivity);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/** 给支付地址加上游戏和玩家的参数 */
	public String url(String payUrl) {
		// Parameters are appended in a fixed order from the static session, so appid through
		// userinfo must be set before this is called.
		return Uri.parse(payUrl).buildUpon()
				.appendQueryParameter("appid", YXFAppService.appid)
				.appendQueryParameter("gameid", YXFAppService.gameid)
				.appendQueryParameter("agentid", YXFAppService.agentid)
				.appendQueryParameter("userid", YXFAppService.userinfo.userid)
				.appendQueryParameter("username", YXFAppService.userinfo.username)
				.build().toString();
	}
}
