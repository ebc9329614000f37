/*
 * Offers two charge options and sends each to ChargeWebActivity through YXFSDKManager.web, passing
 * a title and an address that YXFSDKManager.url builds from a fixed payment endpoint. The discount
 * badge is shown only when YXFAppService.IsDiscount is 1. Cancel and back both return to
 * FloatActivity and finish this screen.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.ResourceUtil;

public class ChooseChargeActivity extends Activity implements View.OnClickListener {
	private ImageView cancelButton;
	private ImageView discountImage;
	private LinearLayout gamepayLayout;
	private LinearLayout fanLayout;

	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_choose_charge"));
		
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity,240,20);

		initViews();
		initData();
		bindListeners();

	}

	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		gamepayLayout.setOnClickListener(this);
		fanLayout.setOnClickListener(this);
	}

	private void initData() {

	}

	private void initViews() {
		cancelButton = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		gamepayLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "gamepay_type"));
		fanLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "fan"));

		discountImage = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "img_charge_discount"));
		// Any other IsDiscount value leaves the badge at its layout visibility. The null check
		// covers a layout that has no img_charge_discount view.
		if(YXFAppService.IsDiscount == 1){
			if(discountImage != null){
				discountImage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// View ids are looked up by name at runtime through ResourceUtil, so they are compared in
		// an if/else chain rather than switched on as constants.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			Intent intent = new Intent(activity, FloatActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "gamepay_type")) {

			// The two options differ only in title and endpoint path; ChargeWebActivity shows
			// both.
			YXFSDKManager.getInstance(activity).web(activity, ChargeWebActivity.class, "专属Fan团充值",
					YXFSDKManager.getInstance(activity).url("http://api.paygate.example/apppay/zypay.php"));
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "fan")) {

			YXFSDKManager.getInstance(activity).web(activity, ChargeWebActivity.class, "通用饭团充值",
					YXFSDKManager.getInstance(activity).url("http://api.paygate.example/apppay/pay2.php"));

		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, then FloatActivity is started, matching the
		// cancel button.
		super.onBackPressed();
		Intent intent = new Intent(activity, FloatActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
