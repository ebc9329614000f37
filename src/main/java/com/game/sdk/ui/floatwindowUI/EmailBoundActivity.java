/*
 * Binds an email address to the logged-in account in two server steps. Requesting a code checks
 * the address and runs SendCodeTask; on success it starts a 120-second countdown that blocks
 * resending. The session id from that reply is kept in the sessionid text view. Submitting checks
 * the inputs, compares the password with YXFAppService.userinfo.password, and runs BindEmailTask,
 * which sends that session id with the code, email and password. Both tasks post results to the
 * handler, which closes the loading dialog and shows a toast. A successful bind updates the cached
 * user email and returns to UserCenterActivity page 4.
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
import com.game.sdk.util.ValidatorUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailBoundActivity extends Activity implements View.OnClickListener {

	/**
	 * Handler message codes; they only need to differ from each other.
	 */
	private final int MSG_BIND_OK = 1001;
	private final int MSG_CODE_SENT = 1003;

	private RelativeLayout cancelLayout;
	private TextView submitText;
	private TextView getCodeText;
	private TextView sessionIdText;

	private EditText emailInput;
	private EditText codeInput;
	private EditText passwordInput;

	private Activity activity;
	CodeCountDownTimer countDownTimer;
	/**
	 * Created while the activity is constructed, so this Handler is bound to the main thread's
	 * looper and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_SENT:

				try {
					LoadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ResultCode codeResult = (ResultCode) msg.obj;

				// The session id is stored even when sending failed, so a later bind uses the id
				// from the most recent reply.
				sessionIdText.setText(codeResult.sessionId);

				// Only code 1 starts the countdown. Any other code shows the server message, or
				// CODE_SEND_FAILED if that message is null or empty.
				if (codeResult.code == 1) {
					countDownTimer.start();
					Toast.makeText(activity, MessageStrings.CODE_SENT, Toast.LENGTH_SHORT).show();
				} else {
					if (codeResult.msg == null || "".equals(codeResult.msg)) {
						codeResult.msg = MessageStrings.CODE_SEND_FAILED;
					}
					Toast.makeText(activity, codeResult.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_BIND_OK:
				try {
					LoadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode result = (ResultCode) msg.obj;
				if (result.msg == null || result.msg.equals("")) {
					result.msg = "绑定成功";
				}
				Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
				// The cached user record takes the address from the input, so later reads of
				// YXFAppService.userinfo see the bound email.
				YXFAppService.userinfo.email = emailInput.getText().toString().trim();
				Intent intent = new Intent(activity, UserCenterActivity.class);
				// Page 4 is passed to UserCenterActivity here and on cancel and back alike.
				intent.putExtra("page", 4);
				startActivity(intent);
				activity.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_email_bound"));
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity,240,20);

		initViews();
		initTimer();
		bindListeners();

	}

	private void bindListeners() {
		cancelLayout.setOnClickListener(this);
		submitText.setOnClickListener(this);
		getCodeText.setOnClickListener(this);
	}

	private void initTimer() {
		// 120000 ms in total with a tick every 1000 ms; only a successful code reply starts it.
		countDownTimer = new CodeCountDownTimer(120000, 1000);
		// Cleared so that a bind tried before any code reply sends an empty session id.
		sessionIdText.setText("");
	}

	private void initViews() {
		cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		submitText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "submit"));
		getCodeText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "get_code"));
		sessionIdText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "sessionid"));

		codeInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "code"));
		emailInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "new_email"));
		passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "pas"));
	}

	@Override
	public void onClick(View v) {

		// The three checks are separate ifs rather than else-if; the ids differ, so at most one
		// runs per click.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			Intent intent = new Intent(activity, UserCenterActivity.class);
			intent.putExtra("page", 4);
			startActivity(intent);
			activity.finish();
		}
		// 获取邮箱验证码
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "get_code")) {

			if (!NetworkUtil.isNetworkConnected(activity)) {
				Toast.makeText(activity, MessageStrings.DEFAULT_ERROR, Toast.LENGTH_SHORT).show();
			} else {
				// An invalid address clears the field and stops here; no request is sent.
				if (!ValidatorUtil.isValidEmail(emailInput.getText().toString().trim())) {
					Toast.makeText(activity, MessageStrings.EMAIL_INVALID, Toast.LENGTH_SHORT).show();
					emailInput.setText("");
				} else {
					LoadingDialog.show(activity, MessageStrings.SENDING_CODE);
					new SendCodeTask().execute();
				}
			}
		}

		// 绑定邮箱
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "submit")) {

			if (!NetworkUtil.isNetworkConnected(activity)) {
				Toast.makeText(activity, MessageStrings.DEFAULT_ERROR, Toast.LENGTH_SHORT).show();
			} else {
				if (!ValidatorUtil.isValidEmail(emailInput.getText().toString().trim())) {
					Toast.makeText(activity, MessageStrings.EMAIL_INVALID, Toast.LENGTH_SHORT).show();
					emailInput.setText("");
				} else {
					// Checks run in the order email, code, password, and the first empty one
					// produces the only toast.
					if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
						Toast.makeText(activity, MessageStrings.EMAIL_EMPTY, Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
						Toast.makeText(activity, MessageStrings.CODE_EMPTY, Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
						Toast.makeText(activity, MessageStrings.PASSWORD_EMPTY, Toast.LENGTH_SHORT).show();
					} else if (!YXFAppService.userinfo.password.equals(passwordInput.getText().toString().trim())) {
						Toast.makeText(activity, MessageStrings.PASSWORD_WRONG, Toast.LENGTH_SHORT).show();
						passwordInput.setText("");
					} else {
						LoadingDialog.show(activity, "正在绑定，请稍候...");
						new BindEmailTask().execute();
					}
				}
			}
		}

	}

	/**
	 * Sends the bind request off the main thread. The body reads the current inputs and the
	 * session id left by the last code reply.
	 */
	private class BindEmailTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode result = null;
			try {
				JSONObject json = new JSONObject();
				json.put("username", YXFAppService.userinfo.username);
				json.put("appid", YXFAppService.appid);
				json.put("sessionid", sessionIdText.getText().toString().trim());
				json.put("emailcode", codeInput.getText().toString().trim());
				json.put("email", emailInput.getText().toString().trim());
				json.put("userpwd", passwordInput.getText().toString().trim());
				json.put("unbund", "0");

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userBindEmail", json);

				// 请求中含有密码，只记录邮箱
				LogUtil.getLogger("-----EmailBoundActivity-----").log("邮箱绑定-----email = " + json.optString("email"));

				result = ApiClient.getInstance(activity).bindEmail(jsonObject.toString());
				if (result != null) {
					LogUtil.getLogger("-----EmailBoundActivity-----").log("邮箱绑定-----code = " + result.code);
					LogUtil.getLogger("-----EmailBoundActivity-----").log("邮箱绑定-----msg = " + result.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// A null result, or a failure after the loading dialog was cancelled, shows
			// DEFAULT_ERROR. A failure without cancellation shows the server message instead.
			// Example: code 0 with cancelled true gives DEFAULT_ERROR; code 0 with cancelled false
			// gives result.msg, or DEFAULT_ERROR if that is empty.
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
			// Success goes through the handler, which dismisses the dialog, stores the email and
			// navigates away.
			if (result.code == 1) {
				Message msg = new Message();
				msg.what = MSG_BIND_OK;
				msg.obj = result;
				handler.sendMessage(msg);
			} else {
				try {
					LoadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result.msg == null || "".equals(result.msg)) {
					result.msg = MessageStrings.DEFAULT_ERROR;
				}
				Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();

			}
		}

	}

	/**
	 * 发送邮箱验证码任务
	 * 
	 */
	private class SendCodeTask extends AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode result = null;
			try {
				JSONObject json = new JSONObject();
				json.put("username", YXFAppService.userinfo.username);
				json.put("appid", YXFAppService.appid);
				json.put("email", emailInput.getText().toString().trim());
				json.put("unbund", 0);
				json.put("operatetype", 3);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("getEmailCode", json);

				LogUtil.getLogger("-----EmailBoundActivity-----").log("邮箱绑定-----jsonObject = " + jsonObject);

				result = ApiClient.getInstance(activity).getEmailCode(jsonObject.toString());
				if (result != null) {
					LogUtil.getLogger("-----EmailBoundActivity-----").log("邮箱绑定-----code = " + result.code);
					LogUtil.getLogger("-----EmailBoundActivity-----").log("邮箱绑定-----msg = " + result.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// A null result comes from a JSON error or a null reply from ApiClient, and ends in
			// DEFAULT_ERROR.
			if (result == null) {
				try {
					LoadingDialog.dismiss();
					Toast.makeText(activity, MessageStrings.DEFAULT_ERROR, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			// While LoadingDialog.active is set, a failed reply shows CODE_SEND_FAILED and stops,
			// so the session id is not stored and the countdown stays idle. The handler's failure
			// branch, with the server text, is reached only when active is false.
			if (LoadingDialog.active && result.code != 1) {
				try {
					LoadingDialog.dismiss();
					Toast.makeText(activity, MessageStrings.CODE_SEND_FAILED, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			super.onPostExecute(result);
			Message msg = new Message();
			msg.what = MSG_CODE_SENT;
			msg.obj = result;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Drives the resend button. While running, the button is not clickable and shows the whole
	 * seconds left; on finish it reads 重新发送 and is clickable again.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeText.setText("重新发送");
			getCodeText.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeText.setClickable(false);
			// Integer division drops the fraction, so 45300 ms left shows 45秒.
			getCodeText.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(activity, UserCenterActivity.class);
		intent.putExtra("page", 4);
		startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelled before teardown so that no further tick or finish callback writes to the views
		// of a destroyed screen.
		countDownTimer.cancel();
		super.onDestroy();
	}
}
