/*
 * Each contact method builds a view or dial Intent and hands it to start. start turns a missing
 * handler app into a short toast instead of an uncaught exception.
 */
package com.game.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 打开客服的联系方式：QQ聊天、拨号、微信、网站
 */
public class ServiceContactUtil {

	public static void openQq(Context context, String qq) {
		// The QQ number is appended to the chat address as given, without encoding.
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
	}

	public static void callPhone(Context context, String phone) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** 复制微信号，再打开微信 */
	public static void openWechat(Context context, String wechat) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard is set before the app is opened, so the id is ready to paste even when no
		// app can open.
		clipboard.setPrimaryClip(ClipData.newPlainText("wechat", wechat));
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")));
	}

	public static void openWebsite(Context context, String url) {
		// The address is used as given; a malformed one still reaches start.
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
