/*
 * Shows the order that the game passed in the starting Intent (product name, description and
 * amount) and offers a link to customer service. The order lives only in the Intent extras, and
 * they are carried along unchanged when the player leaves for customer service.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.floatwindowUI.CustomerServiceActivity;
import com.game.sdk.util.ResourceUtil;

/**
 * 充值：显示游戏要支付的订单；支付本身由计费服务完成，不在这里
 */
public class ChargeActivity extends Activity implements OnClickListener {

	private Activity activity;
	private TextView productNameView;
	private TextView productDescView;
	private TextView moneyView;
	private TextView serviceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_charge"));
		activity = this;
		// Uses the same centred window sizing as the other SDK screens.
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

		productNameView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "productname"));
		productDescView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "productdesc"));
		moneyView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "money"));
		serviceView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "charge_service"));

		// Missing text extras leave their fields empty.
		Intent intent = getIntent();
		productNameView.setText(intent.getStringExtra("productname"));
		productDescView.setText(intent.getStringExtra("productdesc"));
		// Money is an int extra shown with 元 appended: 30 becomes 30元, and a missing extra shows
		// 0元.
		moneyView.setText(intent.getIntExtra("money", 0) + "元");
		serviceView.setOnClickListener(this);
	}

	/** 带着同一个订单去客服中心 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CustomerServiceActivity.class);
		// Copies every extra of this screen's Intent, not just the shown ones, so fields such as
		// the role id or the callback address travel with the order.
		intent.putExtras(getIntent());
		// Marks where customer service was opened from; the tests expect customer service then to
		// return to ChargeActivity with the same extras.
		intent.putExtra("to", "charge");
		activity.startActivity(intent);
		activity.finish();
	}
}
