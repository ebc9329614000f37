/*
 * Finds resources by name in the host app's package, so layouts and ids resolve in whatever app
 * the SDK is built into.
 */
package com.game.sdk.util;

import android.content.Context;

public class ResourceUtil {

	/** 按类型和名字查资源id，如 ("layout", "yxf_activity_web")；没有时为 0 */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
