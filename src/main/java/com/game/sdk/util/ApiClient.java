/*
 * The six request methods differ only in name: each passes its JSON unchanged to post. post sends
 * the JSON, reads the whole reply body and copies the known keys into a new ResultCode.
 */
package com.game.sdk.util;

import android.content.Context;

import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.ResultCode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号服务器的请求。地址是字符串资源 yxf_api_url，游戏可以用同名资源覆盖它。
 * 每个请求把 JSON 发到该地址，应答读成 ResultCode；没有应答时为 null。
 */
public class ApiClient {
	private static ApiClient instance;
	private final String apiUrl;

	private ApiClient(Context context) {
		// Read once, when the singleton is built, so the first context decides the address for the
		// life of the process.
		apiUrl = context.getString(ResourceUtil.getResourceId(context, "string", "yxf_api_url"));
	}

	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient(context);
		}
		return instance;
	}

	public ResultCode getEmailCode(String json) {
		return post(json);
	}

	public ResultCode bindEmail(String json) {
		return post(json);
	}

	public ResultCode getSmsCode(String json) {
		return post(json);
	}

	public ResultCode bindMobile(String json) {
		return post(json);
	}

	public ResultCode getNotices(String json) {
		return post(json);
	}

	public ResultCode viewNotice(String json) {
		return post(json);
	}

	private ResultCode post(String json) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl).openConnection();
			// A 5 s connect timeout and a 10 s read timeout bound how long the calling thread
			// waits before it gets null.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			// Enabling output makes the connection send a POST with the JSON as its body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			String body;
			// A non-success HTTP status throws here and ends in the catch, so such replies also
			// give null.
			try (InputStream in = connection.getInputStream()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			JSONObject answer = new JSONObject(body);
			ResultCode result = new ResultCode();
			// Missing keys fall back to 0 or an empty string instead of failing. The reply key
			// sessionid is stored in sessionId.
			result.code = answer.optInt("code");
			result.msg = answer.optString("msg");
			result.sessionId = answer.optString("sessionid");
			result.redNoticesCount = answer.optInt("redNoticesCount");
			// Always a list, empty when the reply has no list array, so callers can iterate
			// without a null check.
			result.proclamations = new ArrayList<Proclamation>();
			JSONArray list = answer.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				// An entry that is not a JSON object throws, which turns the whole reply into
				// null.
				JSONObject item = list.getJSONObject(i);
				Proclamation proclamation = new Proclamation();
				proclamation.proid = item.optString("proid");
				proclamation.title = item.optString("title");
				proclamation.content = item.optString("content");
				proclamation.createtime = item.optString("createtime");
				proclamation.type = item.optString("type");
				result.proclamations.add(proclamation);
			}
			return result;
		} catch (Exception e) {
			LogUtil.getLogger("-----ApiClient-----").log("请求失败-----" + e);
			return null;
		}
	}
}
