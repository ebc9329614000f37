/*
 * Shows one notice passed in by NoticeActivity and reports to the server that it was viewed.
 * onCreate binds the views, and showNotice then reads the "data" extra, fills title, date and
 * body, and starts NoticeItemTask. On a success code the task copies the server's redNoticesCount
 * into the static counter on YXFSDKManager. The title bar and Back both start a new
 * NoticeActivity, which reloads its list from page 1.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统公告
 */
public class NoticeItemActivity extends Activity implements OnClickListener {
	
	/** 上下文对象 */
	private Activity activity;
	/** 标题布局 */
	private RelativeLayout titleLayout;
	/** 标题 */
	private TextView titleView;
	/**
	 * These are filled once by showNotice and never updated.
	 */
	private TextView dateView;
	private TextView contentView;

	/**
	 * showNotice sets this before NoticeItemTask starts, and the task reads proid and type from
	 * it, so the task must not run earlier.
	 */
	private Proclamation proclamation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_notice_item"));
		activity = this;
		
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

		// findViews has to come before showNotice, which writes into the views it finds.
		findViews();
		showNotice();
		bindListeners();
	}
	
	/** 添加监听事件 */
	private void bindListeners() {
		titleLayout.setOnClickListener(this);
	}
	
	/** 展示消息 */
	private void showNotice() {
		// This expects the Proclamation that NoticeActivity put under "data", and it is used
		// without a null check.
		proclamation = (Proclamation) this.getIntent().getSerializableExtra("data");
		titleView.setText(proclamation.title);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// createtime holds seconds as text, and multiplying by 1000 gives the milliseconds Date
		// expects. For example, "60" becomes 60000 ms. Long.parseLong throws NumberFormatException
		// on non-numeric text, and nothing here catches it.
		long valueDate = Long.parseLong(proclamation.createtime)*1000;
		LogUtil.getLogger("-----NoticeItemActivity-----").log("公告-----time = " + format.format(new Date(valueDate)));
		dateView.setText(format.format(new Date(valueDate)));
		// The body is shown with the literal's two leading characters placed before the server
		// content.
		contentView.setText( "　　" + proclamation.content);
		// The view request starts only after the text is shown, so the notice is displayed
		// whatever the request returns.
		new NoticeItemTask().execute();
	}
	
	/** 绑定控件 */
	private void findViews() {
		titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "title"));
		dateView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "date"));
		contentView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "content"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			activity.startActivity(new Intent(activity, NoticeActivity.class));
			activity.finish();
		}

	}

	 /**
     * 按返回键退出活动
     */
    public void onBackPressed() {
    	super.onBackPressed();
		// A new NoticeActivity instance is started instead of returning to an earlier one, so the
		// list is fetched again.
		activity.startActivity(new Intent(activity, NoticeActivity.class));
		activity.finish();
    }
    
	/** 查看公告任务 */
	private class NoticeItemTask extends AsyncTask<Void, Void, ResultCode> {
		
		/** 请求服务器 */
		@Override
		protected ResultCode doInBackground(Void... voids) {
			ResultCode result = null;
			try {
				JSONObject json = new JSONObject();
				json.put("gameid", YXFAppService.gameid);
				json.put("agent", YXFAppService.agentid);
				json.put("userid", YXFAppService.userinfo.userid);
				// The notice is identified to the server by its proid and type, and the parameters
				// are wrapped under "userViewNotice".
				json.put("noticeid",proclamation.proid);//公告id
				json.put("type", proclamation.type);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userViewNotice", json);
				LogUtil.getLogger("-----NoticeItemActivity-----").log("查看公告-----jsonObject = " + jsonObject);
				result = ApiClient.getInstance(activity).viewNotice(jsonObject.toString());
				if(result != null){
					LogUtil.getLogger("-----NoticeItemActivity-----").log("查看公告-----code = " + result.code);
					LogUtil.getLogger("-----NoticeItemActivity-----").log("查看公告-----msg = " + result.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		/** 处理请求结果 */
		@Override
		protected void onPostExecute(ResultCode result) {
			// On a null result only the generic toast is shown, and the displayed notice and the
			// unread counter stay as they are.
			if (result == null || (LoadingDialog.cancelled && result.code != 1)) {
				try {
					LoadingDialog.dismiss();
					Toast.makeText(activity, MessageStrings.DEFAULT_ERROR, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			super.onPostExecute(result);
			// On success the static counter is overwritten with the server's value rather than
			// decremented locally. Any other code is ignored without a message.
			if (result.code == 1) {	
				LogUtil.getLogger("-----NoticeItemActivity-----").log("公告-----redNoticesCount = " + YXFSDKManager.redNoticesCount);
				YXFSDKManager.redNoticesCount = result.redNoticesCount;
				LogUtil.getLogger("-----NoticeItemActivity-----").log("公告-----修改后-----redNoticesCount = " + YXFSDKManager.redNoticesCount);
			} 
			
		}	
	}
}
