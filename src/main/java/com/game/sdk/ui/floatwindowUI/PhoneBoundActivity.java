/*
 * Binds a new phone number to the logged-in account in two server steps. "Get code" runs
 * SmsCodeTask, and on success the handler stores the returned session id in sessionIdView and
 * starts a 120-second countdown that keeps the button disabled. Submit validates the fields and
 * compares the password with YXFAppService.userinfo before BindPhoneTask sends phone, SMS code,
 * password and the stored session id. On a successful bind the handler updates userinfo.phone and
 * returns to UserCenterActivity with page 4. Both tasks report through the same handler, which
 * dismisses the loading dialog.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机
 */
public class PhoneBoundActivity extends Activity implements OnClickListener {
	
	/** 上下文对象 */
	private Activity activity;
	/** 标题布局 */
	private RelativeLayout titleLayout;
	
	/** 获取验证码 */
	private TextView getCodeView;
	/** 提交修改 */
	private TextView submitView;
	/** sessionId */
	private TextView sessionIdView;
	/** 新手机号 */
	private EditText phoneInput;
	/** 输入验证码 */
	private EditText codeInput;
	/** 输入密码 */
	private EditText passwordInput;
	
	/** 短信发送成功的消息 */
	private final int MSG_SMS_SENT = 1001;
	/** 绑定成功的消息 */
	private final int MSG_BIND_DONE = 1002;
	/** 倒计时 */
	SmsCountdownTimer countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_phone_bound"));
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

		// findViews must run first, because initCountDown clears sessionIdView and bindListeners
		// attaches to the found views.
		findViews();
		initCountDown();
		bindListeners();
	}
	
	/** 添加监听事件 */
	private void bindListeners() {
		titleLayout.setOnClickListener(this);
		submitView.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
	}

	/** 初始化倒计时 */
	private void initCountDown() {
		// The timer runs 120000 ms with a tick every 1000 ms, about 120 one-second ticks. It is
		// only created here and is started after a successful code request.
		countDownTimer = new SmsCountdownTimer(120000, 1000);
		// sessionIdView carries the server's session id from SmsCodeTask to BindPhoneTask. It
		// starts empty, so a submit before any successful code request sends an empty sessionid.
		sessionIdView.setText("");
	}
	
	/** 绑定控件 */
	private void findViews() {
		titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		getCodeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "get_code"));
		submitView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "submit"));
		sessionIdView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "sessionId"));
		phoneInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "new_phone"));
		codeInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "code"));
		passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "pas"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			
			Intent intent = new Intent(activity, UserCenterActivity.class);
			// Every exit path from this screen passes the same page extra, 4, to
			// UserCenterActivity.
			intent.putExtra("page", 4);
			startActivity(intent);
			activity.finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "submit")) {	
			// The checks run in this order, and the first one that fails shows its own message and
			// stops the submit.
			if (!NetworkUtil.isNetworkConnected(activity)) {
				Toast.makeText(activity, MessageStrings.DEFAULT_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
				Toast.makeText(activity, MessageStrings.PHONE_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
				Toast.makeText(activity, MessageStrings.CODE_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
				Toast.makeText(activity, MessageStrings.PASSWORD_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			}
			// The password is checked locally against the cached userinfo password using the
			// trimmed input. On a mismatch the field is cleared and no request is sent.
			if (!YXFAppService.userinfo.password.equals(passwordInput.getText().toString().trim())) {
				Toast.makeText(activity, MessageStrings.PASSWORD_WRONG, Toast.LENGTH_SHORT).show();
				passwordInput.setText("");
				return;
			}
			// The dialog stays up until the failure branch of onPostExecute or the handler
			// dismisses it.
			LoadingDialog.show(activity,"正在绑定，请稍候...");
			new BindPhoneTask().execute();		
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "get_code")) {
			// A code request needs only a connection and a non-empty phone number.
			if (!NetworkUtil.isNetworkConnected(activity)) {
				Toast.makeText(activity, MessageStrings.DEFAULT_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
				Toast.makeText(activity, MessageStrings.PHONE_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			}
			LoadingDialog.show(activity, MessageStrings.SENDING_CODE);
			new SmsCodeTask().execute();
		}
	}

	 /**
     * 按返回键退出活动
     */
    public void onBackPressed() {
    	// super.onBackPressed already finishes the activity before UserCenterActivity is started.
    	super.onBackPressed();
		Intent intent = new Intent(activity, UserCenterActivity.class);
		intent.putExtra("page", 4);
		startActivity(intent);
		activity.finish();
    }

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks, so onTick and onFinish no longer write to getCodeView
		// after the activity is destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}
    
    /** 倒计时 */
	class SmsCountdownTimer extends CountDownTimer {
		public SmsCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		/** 倒计时结束时进行的操作 */
		@Override
		public void onFinish() {
			// When the countdown ends the button is enabled again and its label changes to a
			// resend text.
			getCodeView.setText("重新发送");
			getCodeView.setClickable(true);	
		}
		/** 每秒更新剩余时间 */
		@Override
		public void onTick(long millisUntilFinished) {
			// Every tick keeps the button disabled and shows whole seconds by integer division.
			// For example, 119500 ms displays as "119秒".
			getCodeView.setClickable(false);
			getCodeView.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	 /** 获取短信验证码 */
    private class SmsCodeTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... voids) {
			ResultCode result = null;
			try {
				JSONObject json = new JSONObject();
				json.put("username", YXFAppService.userinfo.username);
				json.put("appid",YXFAppService.appid);
				// The number is read from the input field when the task runs, not when the button
				// was pressed.
				json.put("mobile", phoneInput.getText().toString().trim());
				json.put("operatetype", 2);
				JSONObject jsonObject = new JSONObject();
				// The parameters are wrapped under the single key "getMobileSms".
				jsonObject.put("getMobileSms", json);
				LogUtil.getLogger("-----PhoneBoundActivity-----").log("手机绑定-----获取验证码-----jsonObject = " + jsonObject);
				result = ApiClient.getInstance(activity).getSmsCode(jsonObject.toString());
				if(result != null){
					LogUtil.getLogger("-----PhoneBoundActivity-----").log("手机绑定-----获取验证码-----code = " + result.code);
					LogUtil.getLogger("-----PhoneBoundActivity-----").log("手机绑定-----获取验证码-----sessionId = " + result.sessionId);
					LogUtil.getLogger("-----PhoneBoundActivity-----").log("手机绑定-----获取验证码-----msg = " + result.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ResultCode result) {
			// A null result, or a cancelled dialog with a non-success code, shows CODE_SEND_FAILED. The
			// session id and the timer are left as they were.
			if (result == null || (LoadingDialog.cancelled && result.code != 1)) {
				try {
					LoadingDialog.dismiss();
					Toast.makeText(activity, MessageStrings.CODE_SEND_FAILED, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			// Every non-null result goes to the handler, which separates success from a server
			// error. BindPhoneTask instead makes that split in its own onPostExecute.
			super.onPostExecute(result);
			Message msg = new Message();
			msg.what = MSG_SMS_SENT;
			msg.obj = result;
			handler.sendMessage(msg);	
		}	
	}
    
    /** 绑定手机号 */
    private class BindPhoneTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... voids) {
			ResultCode result = null;
			try {
				JSONObject json = new JSONObject();
				json.put("username", YXFAppService.userinfo.username);
				json.put("appid",YXFAppService.appid);
				// This sends the session id held by the view, which is set only by the last
				// successful code request.
				json.put("sessionid", sessionIdView.getText().toString().trim());
				json.put("mobile", phoneInput.getText().toString().trim());
				json.put("smscode", codeInput.getText().toString().trim());
				json.put("userpwd", passwordInput.getText().toString().trim());//密码
				json.put("unbund", "0");
				json.put("device","2");
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userBindMob", json);
				// The parameters are wrapped under "userBindMob", and the JSON text is passed to
				// ApiClient.bindMobile.
				result = ApiClient.getInstance(activity).bindMobile(jsonObject.toString());
				if(result != null){
					LogUtil.getLogger("-----PhoneBoundActivity-----").log("手机绑定-----code = " + result.code);
				  LogUtil.getLogger("-----PhoneBoundActivity-----").log("手机绑定-----msg = " + result.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ResultCode result) {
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
			
			// The success path dismisses the dialog in the handler, which also leaves the screen.
			if (result.code == 1) {
				Message msg = new Message();
				msg.what = MSG_BIND_DONE;
				msg.obj = result;
				handler.sendMessage(msg);
			} else {
				try {
					LoadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty or missing server message is replaced by the generic error text.
				if (result.msg == null || "".equals(result.msg))
					result.msg = MessageStrings.DEFAULT_ERROR;
				Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
			}
		}	
	}
    
    /** 消息 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SMS_SENT:
				try {
					// The dialog is dismissed first, whether the server accepted or refused the
					// code request.
					LoadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode codeResult = (ResultCode) msg.obj;
				// Only a successful response replaces the session id, so a failed resend keeps the
				// earlier one. BindPhoneTask later sends whatever this view holds.
				// code为1表示成功
				if (codeResult.code == 1) {
					sessionIdView.setText(codeResult.sessionId);
					// The countdown starts only after a success, and its first tick makes the
					// button unclickable.
					countDownTimer.start();
					Toast.makeText(activity, MessageStrings.CODE_SENT, Toast.LENGTH_SHORT).show();
				} else {
					if (codeResult.msg == null || "".equals(codeResult.msg))
						codeResult.msg = MessageStrings.CODE_SEND_FAILED;
					Toast.makeText(activity, codeResult.msg, Toast.LENGTH_SHORT).show();					
				}
				break;
			// This case is reached only for result code 1, because other codes are handled in
			// BindPhoneTask.onPostExecute.
			case MSG_BIND_DONE:
				try {
					LoadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode bindResult = (ResultCode) msg.obj;
				// A success response with no message falls back to a success text.
				if (bindResult.msg == null || bindResult.msg.equals(""))
					bindResult.msg = "绑定成功";
				Toast.makeText(activity, bindResult.msg, Toast.LENGTH_SHORT).show();
				// 更新当前手机号
				YXFAppService.userinfo.phone = phoneInput.getText().toString().trim();
				// Before this line userinfo.phone has been set from the trimmed input field, not
				// from the response. The screen then returns to the user center with page 4.
				Intent intent = new Intent(activity, UserCenterActivity.class);
				intent.putExtra("page", 4);
				startActivity(intent);
				activity.finish();
				break;
			}
		}
	};
}
