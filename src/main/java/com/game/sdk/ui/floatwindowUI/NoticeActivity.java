/*
 * Shows a paged list of notices fetched from the server and lets the user open one. onCreate
 * builds the view and then loadFirstPage starts a NoticeListTask for page 1. Each task posts a
 * success result to the handler, which either installs the first non-empty batch as the adapter's
 * list or appends later batches to it. Coming to rest on the last row raises the shared page
 * counter and starts the next task, and a failed task lowers the counter again. Tapping a row
 * hands that Proclamation to NoticeItemActivity, while the title bar and Back return to
 * FloatActivity.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.ProclamationAdapter;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统公告
 */
public class NoticeActivity extends Activity implements OnClickListener {
	
	/** 上下文对象 */
	private Activity activity;
	/** 标题布局 */
	private RelativeLayout titleLayout;
	/** 暂无消息提示 */
	private TextView noNoticeView;
	/** 列表 */
	private ListView listView;
	/** 列表适配器 */
	private ProclamationAdapter adapter;
	/** 要请求的页码 */
	private int page;
	/** 消息集合 */
	private List<Proclamation> proclamations;
	
	/** 列表加载完成的消息 */
	private final int MSG_NOTICES_LOADED = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		// Layout and view ids are looked up by type and name through ResourceUtil, and onClick
		// compares against the same lookup.
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_notice"));
		activity = this;
		
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

		// findViews must run before loadFirstPage, which writes to noNoticeView. The first result
		// reaches the handler only later on the main thread, so attaching listeners afterwards
		// still precedes it.
		findViews();
		loadFirstPage();
		bindListeners();
	}
	
	/** 添加监听事件 */
	private void bindListeners() {
		titleLayout.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a connection the row is not opened, since the detail screen sends its
				// own request.
				if (!NetworkUtil.isNetworkConnected(activity)) {
					Toast.makeText(activity, MessageStrings.DEFAULT_ERROR, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(activity,NoticeItemActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes proclamations directly. This matches the rows because the
				// adapter was built on this same list object, and the handler appends to it.
				// NoticeItemActivity reads the item back under the "data" key.
				bundle.putSerializable("data", proclamations.get(position));
				intent.putExtras(bundle);
				activity.startActivity(intent);
				// This screen is closed here, and the detail screen starts a fresh NoticeActivity
				// on return, so the list reloads from page 1.
				activity.finish();
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到最后一个item的时候，加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& listView.getLastVisiblePosition() ==  proclamations.size() -1) {
					// The page number advances before the request and is rolled back when the
					// request fails, so a failed page is asked for again. Each idle stop on the last
					// row requests one more page, even after a page came back empty.
					page ++;
					LoadingDialog.show(activity, true, "正在查询...");
					new NoticeListTask(page).execute();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// onScroll only logs, and it runs on every scroll callback.
				LogUtil.getLogger("-----NoticeActivity-----").log("proclamations.size = " + proclamations.size());
				LogUtil.getLogger("-----NoticeActivity-----").log("LastVisiblePosition = " + listView.getLastVisiblePosition());
			}
		});

	}
	
	/** 加载第一页公告列表 */
	private void loadFirstPage() {
		// A new empty list makes the handler treat the next success as the first batch and build
		// the adapter.
		proclamations = new ArrayList<Proclamation>();
		noNoticeView.setVisibility(View.INVISIBLE);
		page = 1;
		LoadingDialog.show(activity,"正在查询...");
		new NoticeListTask(page).execute();

	}
	
	/** 绑定控件 */
	private void findViews() {
		titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		noNoticeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "no_notice"));
		listView = (ListView) findViewById(ResourceUtil.getResourceId(activity, "id", "mylist"));
	}

	@Override
	public void onClick(View v) {
		// Only the title bar is registered with this listener, so any other id falls through.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			
			Intent intent = new Intent(activity, FloatActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}

	}

	 /**
     * 按返回键退出活动
     */
    public void onBackPressed() {
    	// super.onBackPressed already finishes this activity, and FloatActivity is started after
    	// it.
    	super.onBackPressed();
		Intent intent = new Intent(activity, FloatActivity.class);
		activity.startActivity(intent);
		activity.finish();
    }

	/** 加载公告列表任务 */
	private class NoticeListTask extends AsyncTask<Void, Void, ResultCode> {
		
		/**
		 * The task keeps its own copy of the page, fixed at creation. The rollback in
		 * onPostExecute therefore uses the page this task asked for, even if the outer counter has
		 * moved on.
		 */
		int page;
		public NoticeListTask(int page) {
			this.page = page;
		}
		/** 请求服务器 */
		@Override
		protected ResultCode doInBackground(Void... voids) {
			ResultCode result = null;
			try {
				JSONObject json = new JSONObject();
				json.put("gameid", YXFAppService.gameid);
				json.put("agent", YXFAppService.agentid);
				// This needs a non-null YXFAppService.userinfo, because only JSONException is
				// caught below.
				json.put("userid", YXFAppService.userinfo.userid);
				json.put("page", page);
				JSONObject jsonObject = new JSONObject();
				// The parameters travel wrapped under the single key "userNotice", for example
				// {"userNotice":{"gameid":…,"agent":…,"userid":…,"page":2}}.
				jsonObject.put("userNotice", json);
				LogUtil.getLogger("-----NoticeActivity-----").log("公告-----jsonObject = " + jsonObject);
				result = ApiClient.getInstance(activity).getNotices(jsonObject.toString());
				if(result != null){
					LogUtil.getLogger("-----NoticeActivity-----").log("公告-----code = " + result.code);
					LogUtil.getLogger("-----NoticeActivity-----").log("公告-----msg = " + result.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		/** 处理请求结果 */
		@Override
		protected void onPostExecute(ResultCode result) {
			// A null result (JSON error or no response), or a cancelled dialog with a non-success
			// code, ends in the generic error toast. A success result is still applied after
			// cancellation. A failed page is asked for again by the next request.
			if (result == null || (LoadingDialog.cancelled && result.code != 1)) {
				// For example, a failed task for page 3 sets the counter to 2, so the next idle
				// stop on the last row asks for page 3 again.
				NoticeActivity.this.page = page - 1;
				try {
					LoadingDialog.dismiss();
					Toast.makeText(activity, MessageStrings.DEFAULT_ERROR, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			super.onPostExecute(result);
			
			// On success the dialog is dismissed by the handler rather than here.
			if (result.code == 1) {	
				Message msg = new Message();
				msg.what = MSG_NOTICES_LOADED;
				msg.obj = result;
				handler.sendMessage(msg);
			} else {
				NoticeActivity.this.page = page - 1;
				try {
					LoadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty or missing server message is replaced by the generic error text before
				// the toast.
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
			case MSG_NOTICES_LOADED:
				try {
					LoadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode result = (ResultCode) msg.obj;
				// The choice between first batch and append rests on the list being empty, not on
				// the page number. If page 1 returns 0 items, the list stays empty and "no notice"
				// shows. A later non-empty page is then installed as the first batch.
				if(proclamations == null || proclamations.size() == 0){
				// The adapter is given this list object itself, so later appends go into the
				// adapter's data and notifyDataSetChanged shows them.
				proclamations = result.proclamations;
				if (proclamations.size() == 0) {
					listView.setVisibility(View.INVISIBLE);
					noNoticeView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					noNoticeView.setVisibility(View.INVISIBLE);
				}
				adapter = new ProclamationAdapter(activity, proclamations);
				listView.setAdapter(adapter);
				} else {
					// Each item is appended in server order. For example, 10 shown rows plus a
					// page of 10 gives 20 rows after the refresh.
					for (int i = 0; i < result.proclamations.size(); i++) {
						proclamations.add(result.proclamations.get(i));
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	

}
