/*
 * Covers the charge side of the SDK: the payment choice screen, the web payment page, customer
 * service and ChargeActivity, each built from the session that handOverSession sets. Tests inspect
 * what each screen started through the shadow's next started Intent instead of following it, so
 * every screen is checked alone. The web page's client callbacks and JavaScript bridge are invoked
 * directly rather than through real page loads.
 */
package com.game.sdk.ui.floatwindowUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.FloatMenuExample;
import com.game.sdk.R;
import com.game.sdk.YXFAppService;
import com.game.sdk.domain.CloseWindowJavaScriptInterface;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.MessageStrings;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ChargeFlowTest {

	@Before
	public void login() {
		FloatMenuExample.handOverSession();
	}

	private static String next(Activity activity) {
		// Assumes a screen was started and returns the class name from the next started Intent.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachWayToPayOpensItsPayPageWithThePlayersParameters() {
		// Each row pairs a choice's expected page title with its pay address. The address ends in
		// ?, so the session parameters follow it directly.
		String[][] ways = { { "专属Fan团充值", "http://api.paygate.example/apppay/zypay.php?" },
				{ "通用饭团充值", "http://api.paygate.example/apppay/pay2.php?" } };
		int[] ids = { R.id.gamepay_type, R.id.fan };
		for (int i = 0; i < ids.length; i++) {
			Activity choose = Robolectric.buildActivity(ChooseChargeActivity.class).setup().get();
			choose.findViewById(ids[i]).performClick();
			Intent web = shadowOf(choose).getNextStartedActivity();
			assertEquals(ChargeWebActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(ways[i][0], web.getStringExtra("title"));
			// The query matches the order that YXFSDKManager.url appends (appid, gameid, agentid,
			// userid, username) with the values handOverSession set.
			assertEquals(ways[i][1] + "appid=1001&gameid=2002&agentid=a01&userid=42&username=player1",
					web.getStringExtra("url"));
		}
	}

	@Test
	public void discountMarkShowsOnlyWithDiscount() {
		Activity choose = Robolectric.buildActivity(ChooseChargeActivity.class).setup().get();
		// IsDiscount is 0 from handOverSession, so the mark starts hidden. Only after it is set to
		// 1 does a newly built screen show the mark.
		assertEquals(View.GONE, choose.findViewById(R.id.img_charge_discount).getVisibility());
		YXFAppService.IsDiscount = 1;
		choose = Robolectric.buildActivity(ChooseChargeActivity.class).setup().get();
		assertEquals(View.VISIBLE, choose.findViewById(R.id.img_charge_discount).getVisibility());
	}

	@Test
	public void cancelAndBackReturnToTheFloatMenu() {
		// All three screens share the same exits: both the cancel row and the back key lead to the
		// float menu.
		List<Class<? extends Activity>> screens = List.of(ChooseChargeActivity.class, ChargeWebActivity.class, CustomerServiceActivity.class);
		for (Class<? extends Activity> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			activity.findViewById(R.id.title_cancel).performClick();
			assertEquals(FloatActivity.class.getName(), next(activity));
			// Rebuilt before the back key, because the click already finished the first instance.
			activity = Robolectric.buildActivity(screen).setup().get();
			activity.onBackPressed();
			assertEquals(FloatActivity.class.getName(), next(activity));
		}
	}

	@Test
	public void webPayPageLoadsItsAddressAndShowsCancelOnceFinished() {
		Intent intent = new Intent().putExtra("url", "http://api.paygate.example/apppay/pay2.php?appid=1001");
		ChargeWebActivity web = Robolectric.buildActivity(ChargeWebActivity.class, intent).setup().get();
		WebView webView = web.findViewById(R.id.wv_content);
		ShadowWebView page = shadowOf(webView);
		View cancel = web.findViewById(R.id.title_cancel);
		// The page loads its url extra on creation, and cancel stays hidden until loading
		// finishes.
		assertEquals("http://api.paygate.example/apppay/pay2.php?appid=1001", page.getLastLoadedUrl());
		assertEquals(View.INVISIBLE, cancel.getVisibility());

		// Calls the client callbacks directly: start shows the loading dialog, and finish hides it
		// and shows cancel.
		page.getWebViewClient().onPageStarted(webView, page.getLastLoadedUrl(), null);
		assertTrue(LoadingDialog.isShowing());
		page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
		assertFalse(LoadingDialog.isShowing());
		assertEquals(View.VISIBLE, cancel.getVisibility());

		// When the page has history, back steps the web view back once instead of closing the
		// screen.
		page.setCanGoBack(true);
		web.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());

		((CloseWindowJavaScriptInterface) page.getJavascriptInterface("ttw_w")).closeWindow();
		// The bridge registered as ttw_w finishes the screen when its closeWindow is called.
		assertTrue(web.isFinishing());
	}

	@Test
	public void webPayPageOfflineShowsTheNetworkError() {
		ChargeWebActivity web = Robolectric.buildActivity(ChargeWebActivity.class).setup().get();
		ConnectivityManager connectivity = (ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a page start shows the network error toast and no loading
		// dialog.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		WebView webView = web.findViewById(R.id.wv_content);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://api.paygate.example/", null);
		assertEquals(MessageStrings.DEFAULT_ERROR, ShadowToast.getTextOfLatestToast());
		assertFalse(LoadingDialog.isShowing());
	}

	@Test
	public void customerServiceShowsAndOpensEachContact() {
		Activity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
		assertEquals("800012345", ((TextView) service.findViewById(R.id.kefu_qq)).getText().toString());
		assertEquals("4001234567", ((TextView) service.findViewById(R.id.kefu_phone)).getText().toString());
		assertEquals("game_service", ((TextView) service.findViewById(R.id.kefu_wechat)).getText().toString());
		// Each contact has a text view and a row, and both views of a pair must open the same
		// thing, hence opened[i / 2].
		int[] views = { R.id.kefu_qq, R.id.kefu_qq_ll, R.id.kefu_phone, R.id.kefu_phone_ll, R.id.kefu_wechat,
				R.id.kefu_wechat_ll, R.id.kefu_net, R.id.kefu_net_ll };
		String[] opened = { "mqqwpa://im/chat?chat_type=wpa&uin=800012345", "tel:4001234567", "weixin://",
				"http://www.game.example" };
		for (int i = 0; i < views.length; i++) {
			service.findViewById(views[i]).performClick();
			assertEquals(opened[i / 2], shadowOf(service).getNextStartedActivity().getDataString());
		}
		ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
		// Opening WeChat also copied the id to the clipboard.
		assertEquals("game_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// From here on, startActivity fails when no app resolves the Intent, so the QQ tap must
		// reach the fallback toast in ServiceContactUtil.start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		service.findViewById(R.id.kefu_qq).performClick();
		assertEquals("没有可以打开的应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chargeScreenLeadsToCustomerServiceAndBackWithTheSameOrder() {
		// All order fields are extras: money is an int and the rest are strings.
		Intent order = new Intent().putExtra("roleid", "r7").putExtra("money", 30).putExtra("serverid", "s2")
				.putExtra("productname", "钻石").putExtra("productdesc", "300颗钻石")
				.putExtra("fcallbackurl", "http://game.example/callback").putExtra("attach", "order-9");
		// Runs two rounds, leaving customer service once by cancel and once by back; the second
		// round starts from the Intent that the first returned.
		for (int round = 0; round < 2; round++) {
			Activity charge = Robolectric.buildActivity(ChargeActivity.class, order).setup().get();
			assertEquals("钻石", ((TextView) charge.findViewById(R.id.productname)).getText().toString());
			assertEquals("300颗钻石", ((TextView) charge.findViewById(R.id.productdesc)).getText().toString());
			assertEquals("30元", ((TextView) charge.findViewById(R.id.money)).getText().toString());
			charge.findViewById(R.id.charge_service).performClick();
			Intent toService = shadowOf(charge).getNextStartedActivity();
			// The to marker tells customer service where to return.
			assertEquals("charge", toService.getStringExtra("to"));

			Activity service = Robolectric.buildActivity(CustomerServiceActivity.class, toService).setup().get();
			if (round == 0) {
				service.findViewById(R.id.title_cancel).performClick();
			} else {
				service.onBackPressed();
			}
			Intent back = shadowOf(service).getNextStartedActivity();
			assertEquals(ChargeActivity.class.getName(), back.getComponent().getClassName());
			for (String key : new String[] { "roleid", "serverid", "productname", "productdesc", "fcallbackurl", "attach" }) {
				// Every string field must come back unchanged; the key serves as the failure
				// message.
				assertEquals(key, order.getStringExtra(key), back.getStringExtra(key));
			}
			assertEquals(30, back.getIntExtra("money", 0));
			// Feeds the returned Intent into the next round, so the extras must survive a second
			// full trip.
			order = back;
		}
	}
}
