/*
 * The user centre shows the logged-in player's name, phone and email from YXFAppService.userinfo
 * and leads to the phone and email binding screens. Every exit starts another screen and finishes
 * this one: the cancel row, a binding choice or the back key. Leaving without choosing a binding
 * returns to the float menu.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.ResourceUtil;

/**
 * 用户中心：账号、绑定的手机和邮箱
 */
public class UserCenterActivity extends Activity implements OnClickListener {

	private Activity activity;
	private RelativeLayout titleLayout;
	private TextView nameView;
	private TextView phoneView;
	private TextView emailView;
	private TextView bindPhoneView;
	private TextView bindEmailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_user_center"));
		activity = this;
		// Uses the same centred window as the float menu: 240 dp minimum width and 20 dp margin.
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

		findViews();
		showUser();
		bindListeners();
	}

	private void findViews() {
		titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		nameView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "user_name"));
		phoneView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "user_phone"));
		emailView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "user_email"));
		bindPhoneView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "bind_phone"));
		bindEmailView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "bind_email"));
	}

	/**
	 * Values are read once, in onCreate, so a newly bound phone or email shows only when the
	 * screen is built again. userinfo must be set before this screen opens.
	 */
	private void showUser() {
		nameView.setText(YXFAppService.userinfo.username);
		// A null or empty value shows the 未绑定 label instead of a blank field.
		phoneView.setText(TextUtils.isEmpty(YXFAppService.userinfo.phone) ? "未绑定" : YXFAppService.userinfo.phone);
		emailView.setText(TextUtils.isEmpty(YXFAppService.userinfo.email) ? "未绑定" : YXFAppService.userinfo.email);
	}

	private void bindListeners() {
		titleLayout.setOnClickListener(this);
		bindPhoneView.setOnClickListener(this);
		bindEmailView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Anything other than the two binding entries, which in practice means the title row, goes
		// back to the float menu.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "bind_phone")) {
			intent = new Intent(activity, PhoneBoundActivity.class);
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "bind_email")) {
			intent = new Intent(activity, EmailBoundActivity.class);
		} else {
			intent = new Intent(activity, FloatActivity.class);
		}
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the screen. Starting the float menu after it makes
		// back reopen the menu rather than only close this screen.
		super.onBackPressed();
		activity.startActivity(new Intent(activity, FloatActivity.class));
		activity.finish();
	}
}
