/*
 * The float menu screen locks to the current orientation, sizes itself as a centred window and
 * shows the unread notice count from YXFSDKManager.redNoticesCount. Each tap becomes a move to
 * another screen: every menu choice starts the target screen and then finishes this one. The user
 * centre, in turn, comes back here by starting FloatActivity again.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.ResourceUtil;

/**
 * 浮窗菜单：充值、客服、公告、用户中心
 */
public class FloatActivity extends Activity implements OnClickListener {

	private Activity activity;
	private RelativeLayout titleLayout;
	private TextView chargeView;
	private TextView serviceView;
	private TextView noticeView;
	private TextView userView;
	/** 未读公告数 */
	private TextView noticeCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the orientation before the layout is set and pins the sensor variant of it. The
		// menu can then flip within landscape or within portrait, but never switch between the
		// two.
		if (YXFSDKManager.getInstance(this).isLandscape())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_float"));
		activity = this;
		// Must run after setContentView, because it edits the window attributes of the shown
		// screen: 240 dp minimum width and 20 dp margin.
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

		// findViews must come first, because showNoticeCount and bindListeners use the views it
		// fills.
		findViews();
		showNoticeCount();
		bindListeners();
	}

	private void findViews() {
		titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		chargeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "float_charge"));
		serviceView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "float_service"));
		noticeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "float_notice"));
		userView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "float_user"));
		noticeCountView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "float_notice_count"));
	}

	private void showNoticeCount() {
		// The count is read only once, at creation, so a later change shows only when the menu is
		// opened again. Zero or a negative count hides the badge.
		if (YXFSDKManager.redNoticesCount > 0) {
			noticeCountView.setText(String.valueOf(YXFSDKManager.redNoticesCount));
			noticeCountView.setVisibility(View.VISIBLE);
		} else {
			noticeCountView.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		titleLayout.setOnClickListener(this);
		chargeView.setOnClickListener(this);
		serviceView.setOnClickListener(this);
		noticeView.setOnClickListener(this);
		userView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> target;
		// Ids are looked up by name on each tap. The title row, or any other view, falls through
		// to closing the menu.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "float_charge")) {
			target = ChooseChargeActivity.class;
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "float_service")) {
			target = CustomerServiceActivity.class;
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "float_notice")) {
			target = NoticeActivity.class;
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "float_user")) {
			target = UserCenterActivity.class;
		} else {
			// 关闭浮窗，回到游戏
			activity.finish();
			return;
		}
		// Starts the target first and then finishes the menu, so the player lands on the chosen
		// screen with the menu gone.
		activity.startActivity(new Intent(activity, target));
		activity.finish();
	}
}
