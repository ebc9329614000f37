/*
 * Shows the support contacts (QQ, phone, WeChat, website). Tapping a contact's text or its whole
 * row opens the matching action through ServiceContactUtil. QQ, phone and WeChat values come from
 * YXFAppService static fields; the website text is not set here, so it is whatever the layout
 * holds. The "to" extra decides where leaving goes. With "charge", the pending order details from
 * the Intent are kept in fields and handed back to ChargeActivity on cancel or back, so that
 * screen gets the same order. Any other value, or none, returns to FloatActivity.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.ServiceContactUtil;

public class CustomerServiceActivity extends Activity implements View.OnClickListener {

	private TextView qqText;
	private TextView phoneText;
	private TextView wechatText;
	private TextView netText;

	private RelativeLayout cancelLayout;
	private LinearLayout qqLayout;
	private LinearLayout phoneLayout;
	private LinearLayout wechatLayout;
	private LinearLayout netLayout;

	private String title;
	private String target;
	private Activity activity;

	private String productName;
	private String productDesc;
	private String roleId;
	private String serverId;
	/**
	 * Order amount from the "money" extra, 0 when the extra is absent.
	 */
	private int money;
    private String callbackUrl;
    private String attach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_customer_service"));
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity,240,20);

		title = "客服中心";

		initViews();
		initData();
		bindListeners();

	}

	private void bindListeners() {

		// Each contact is clickable on its text and on its row; onClick treats the two ids as one
		// target.
		qqText.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		wechatText.setOnClickListener(this);
		netText.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		netLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);

	}

	private void initData() {
		Intent intent = getIntent();
		// Later compared with "charge".equals, so a missing extra (null) just takes the non-charge
		// path.
		target = intent.getStringExtra("to");
		qqText.setText(YXFAppService.service_qq);
		phoneText.setText(YXFAppService.service_tel);
		wechatText.setText(YXFAppService.wechat);

		// Order extras are read only in charge mode. Otherwise these fields stay null and money
		// stays 0, and they are forwarded only in charge mode anyway.
		if ("charge".equals(target)) {
			roleId = intent.getStringExtra("roleid");
			serverId = intent.getStringExtra("serverid");
			money = intent.getIntExtra("money", 0);
			productName = intent.getStringExtra("productname");
			productDesc = intent.getStringExtra("productdesc");
			callbackUrl = intent.getStringExtra("fcallbackurl");
			attach = intent.getStringExtra("attach");

		}

	}

	private void initViews() {
		cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		qqText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_qq"));
		phoneText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_phone"));
		wechatText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_wechat"));
		netText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_net"));

		qqLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_qq_ll"));
		phoneLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_phone_ll"));
		wechatLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_wechat_ll"));
		netLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_net_ll"));

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			Intent intent;
			// Every extra read in initData is written back under the same key, so ChargeActivity
			// sees the order as this screen received it. A key added on one side must also be
			// added here and in onBackPressed.
			if ("charge".equals(target)) {
				intent = new Intent(activity, ChargeActivity.class);
				intent.putExtra("roleid", roleId);
				intent.putExtra("money", money);
				intent.putExtra("serverid", serverId);
				intent.putExtra("productname", productName);
				intent.putExtra("productdesc", productDesc);
				intent.putExtra("fcallbackurl", callbackUrl);
				intent.putExtra("attach", attach);

			} else {
				intent = new Intent(activity, FloatActivity.class);
			}
			activity.startActivity(intent);
			activity.finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_qq")
				|| v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_qq_ll")) {
			// The value is read from the view at tap time and trimmed, so whatever initData put
			// there is what gets passed on.
			ServiceContactUtil.openQq(activity, qqText.getText().toString().trim());
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_phone")
				|| v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_phone_ll")) {
			ServiceContactUtil.callPhone(activity, phoneText.getText().toString().trim());

		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_wechat")
				|| v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_wechat_ll")) {
			ServiceContactUtil.openWechat(activity, wechatText.getText().toString().trim());

		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_net")
				|| v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_net_ll")) {
			ServiceContactUtil.openWebsite(activity, netText.getText().toString().trim());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs the result of any activity started from here; nothing acts on it.
		LogUtil.getLogger("-----CustomerServiceActivity-----").log("kefu-----requestCode = " + requestCode);
		LogUtil.getLogger("-----CustomerServiceActivity-----").log("kefu-----resultCode = " + resultCode);
		LogUtil.getLogger("-----CustomerServiceActivity-----").log("kefu-----data = " + data);

	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.getLogger("-----CustomerServiceActivity-----").log("onResume");
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity first; the navigation below mirrors the cancel branch of
		// onClick.
		super.onBackPressed();
		Intent intent;
		if ("charge".equals(target)) {
			intent = new Intent(activity, ChargeActivity.class);
			intent.putExtra("roleid", roleId);
			intent.putExtra("money", money);
			intent.putExtra("serverid", serverId);
			intent.putExtra("productname", productName);
			intent.putExtra("productdesc", productDesc);
			intent.putExtra("fcallbackurl", callbackUrl);
			intent.putExtra("attach", attach);

		} else {
			intent = new Intent(activity, FloatActivity.class);
		}
		activity.startActivity(intent);
		activity.finish();
	}

}
