/*
 * Shows one web page inside the SDK's floating-window frame, loading the address from the
 * launching Intent's "url" extra. onCreate sets the orientation from YXFSDKManager and sets up a
 * WebView with JavaScript and DOM storage. It exposes a CloseWindowJavaScriptInterface to the page
 * and then loads it. A loading dialog covers each page start, and the close control appears once a
 * page finishes. Back steps through web history first; leaving by the close control or by back
 * starts FloatActivity and finishes this screen.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.CloseWindowJavaScriptInterface;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;

public class ChargeWebActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private RelativeLayout cancelLayout;

	private String url;
	private String title;

	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_web"));

		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");

		webView = (WebView) findViewById(ResourceUtil.getResourceId(activity, "id", "wv_content"));
		cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));

		// The close control stays hidden until onPageFinished below shows it, so it cannot be
		// tapped before a page has loaded.
		cancelLayout.setVisibility(View.INVISIBLE);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setDomStorageEnabled(true);

		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(70);

		// The interface object holds this activity in ctx and is registered as ttw_w, so script in
		// the loaded page can reach it as window.ttw_w.
		CloseWindowJavaScriptInterface closeWindowInterface = new CloseWindowJavaScriptInterface();
		closeWindowInterface.ctx = this;

		webView.addJavascriptInterface(closeWindowInterface, "ttw_w");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// With no network only a toast appears and no dialog opens. With a network, the
				// dialog opens only if none is showing, so a redirect that starts another page
				// does not stack dialogs.
				if (!NetworkUtil.isNetworkConnected(activity)) {
					Toast.makeText(activity, MessageStrings.DEFAULT_ERROR, Toast.LENGTH_SHORT).show();
				} else {
					if (!LoadingDialog.isShowing()) {
						LoadingDialog.show(ChargeWebActivity.this, "正在加载...");
					}
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Dismiss is guarded so that a failure, such as after an offline start where no
				// dialog was opened, cannot stop the close control from being shown; any exception
				// is only printed.
				try {
					LoadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				cancelLayout.setVisibility(View.VISIBLE);
			}
		});
		webView.loadUrl(url);

		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FloatActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back with web history moves the WebView one page back and consumes the key. Otherwise
		// the default Activity handling turns this key-up into onBackPressed below.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity, and FloatActivity is then started explicitly, the same as
		// the close control does.
		super.onBackPressed();
		Intent intent = new Intent(activity, FloatActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onClick(View v) {
		
	}
}
