/*
 * Drives the user centre and the email and phone binding screens as a player would, against a
 * separately started account server. Each test starts from handOverSession, and requests run
 * synchronously, so a tap returns only after the answer has been handled. Every check then reads
 * what is on screen, the latest toast or the next started Intent.
 */
package com.game.sdk.ui.floatwindowUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.game.sdk.FloatMenuExample;
import com.game.sdk.R;
import com.game.sdk.StandIn;
import com.game.sdk.YXFAppService;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.MessageStrings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

	@Before
	public void login() {
		FloatMenuExample.handOverSession();
		// Makes AsyncTask background work run on the calling thread, so a request finishes inside
		// performClick.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view and lets the request's answer and the handler run. */
	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper delivers the posted result handling before the test looks at the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Names the started screen together with its page extra (0 when absent), so one string
		// checks both; null means nothing was started.
		return intent == null ? null : intent.getComponent().getClassName() + " page " + intent.getIntExtra("page", 0);
	}

	/** The right code binds: the server's message shows and the user centre opens on page 4 with the new value. */
	private static void bindsWithTheRightCode(Activity screen, String code, int shownId, String value) {
		type(screen, R.id.code, code);
		tap(screen, R.id.submit);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// The binding screen is expected to send the player to the user centre with page 4.
		assertEquals(UserCenterActivity.class.getName() + " page 4", next(screen));
		// A newly built user centre reads userinfo again, so seeing the new value proves that the
		// binding updated the shared session.
		Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals(value, text(center, shownId));
	}

	@Test
	public void userCenterShowsTheAccountAndLeadsToBinding() {
		// Only email is preset; phone stays null from handOverSession and must show 未绑定.
		YXFAppService.userinfo.email = "old@game.example";
		Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals("player1", text(center, R.id.user_name));
		assertEquals("未绑定", text(center, R.id.user_phone));
		assertEquals("old@game.example", text(center, R.id.user_email));
		int[] entries = { R.id.bind_phone, R.id.bind_email, R.id.title_cancel };
		Class<?>[] screens = { PhoneBoundActivity.class, EmailBoundActivity.class, FloatActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// Builds a fresh screen for each entry, because each click finishes the screen it was
			// made on.
			center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
			center.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName() + " page 0", next(center));
		}
		// Back on the last built screen must also lead to the float menu.
		center.onBackPressed();
		assertEquals(FloatActivity.class.getName() + " page 0", next(center));
	}

	@Test
	public void emailBindingSendsACodeChecksTheInputsAndBinds() throws Exception {
		// Starts with 0 notices. try-with-resources ends the server process even when an assertion
		// fails.
		try (StandIn server = new StandIn(0)) {
			Activity email = Robolectric.buildActivity(EmailBoundActivity.class).setup().get();
			type(email, R.id.new_email, "not-an-address");
			tap(email, R.id.get_code);
			assertEquals(MessageStrings.EMAIL_INVALID, ShadowToast.getTextOfLatestToast());
			// An invalid address is rejected before any request is made: the field is cleared and
			// no loading dialog appears.
			assertEquals("", text(email, R.id.new_email));
			assertFalse(LoadingDialog.isShowing());

			type(email, R.id.new_email, "new@game.example");
			tap(email, R.id.get_code);
			// Read right after the tap, because the request has already finished and the server
			// has printed the code.
			String code = server.lastCode();
			assertEquals(MessageStrings.CODE_SENT, ShadowToast.getTextOfLatestToast());
			// The session id field is filled from the reply; the expected 36 characters match the
			// length of a standard UUID string.
			assertEquals(36, text(email, R.id.sessionid).length());
			// The resend button counts down from 120 seconds and already shows 119 after the
			// request. After 120 more seconds of looper time, it offers resending.
			assertEquals("119秒", text(email, R.id.get_code));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
			assertEquals("重新发送", text(email, R.id.get_code));

			// Inputs are checked in order: code, then password, then the password's value, each
			// with its own toast. A wrong password clears its field.
			tap(email, R.id.submit);
			assertEquals(MessageStrings.CODE_EMPTY, ShadowToast.getTextOfLatestToast());
			type(email, R.id.code, "wrong");
			tap(email, R.id.submit);
			assertEquals(MessageStrings.PASSWORD_EMPTY, ShadowToast.getTextOfLatestToast());
			type(email, R.id.pas, "guess");
			tap(email, R.id.submit);
			assertEquals(MessageStrings.PASSWORD_WRONG, ShadowToast.getTextOfLatestToast());
			assertEquals("", text(email, R.id.pas));

			// With the right password, the wrong code reaches the server and its message shows.
			// The session email stays null and no screen opens.
			type(email, R.id.pas, "secret1");
			tap(email, R.id.submit);
			assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
			assertNull(YXFAppService.userinfo.email);
			assertNull(next(email));

			// Binds with the printed code, then checks that the shared session holds the new
			// address.
			bindsWithTheRightCode(email, code, R.id.user_email, "new@game.example");
			assertEquals("new@game.example", YXFAppService.userinfo.email);
		}
	}

	@Test
	public void phoneBindingSendsAnSmsCodeChecksTheInputsAndBinds() throws Exception {
		try (StandIn server = new StandIn(0)) {
			Activity phone = Robolectric.buildActivity(PhoneBoundActivity.class).setup().get();
			// An empty phone number is refused with no request and no dialog.
			tap(phone, R.id.get_code);
			assertEquals(MessageStrings.PHONE_EMPTY, ShadowToast.getTextOfLatestToast());
			assertFalse(LoadingDialog.isShowing());

			type(phone, R.id.new_phone, "13800000000");
			tap(phone, R.id.get_code);
			String code = server.lastCode();
			assertEquals(MessageStrings.CODE_SENT, ShadowToast.getTextOfLatestToast());
			assertEquals("119秒", text(phone, R.id.get_code));

			// A wrong code together with a wrong password is stopped by the password check first.
			type(phone, R.id.code, "wrong");
			type(phone, R.id.pas, "guess");
			tap(phone, R.id.submit);
			assertEquals(MessageStrings.PASSWORD_WRONG, ShadowToast.getTextOfLatestToast());
			assertEquals("", text(phone, R.id.pas));

			type(phone, R.id.pas, "secret1");
			tap(phone, R.id.submit);
			assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
			assertNull(YXFAppService.userinfo.phone);

			// Binds with the printed SMS code; the user centre must then show the number and the
			// session must hold it.
			bindsWithTheRightCode(phone, code, R.id.user_phone, "13800000000");
			assertEquals("13800000000", YXFAppService.userinfo.phone);
		}
	}
}
