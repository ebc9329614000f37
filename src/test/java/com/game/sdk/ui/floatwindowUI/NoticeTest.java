/*
 * Robolectric tests of the notice screens: loading the list page by page, opening one notice and
 * its effect on the unread count, an empty first page, and a failed request. Background tasks run
 * inline, and the main looper is drained after setup and after each action so that their results
 * reach the views before the asserts.
 */
package com.game.sdk.ui.floatwindowUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.FloatMenuExample;
import com.game.sdk.R;
import com.game.sdk.StandIn;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.MessageStrings;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Before
	public void login() {
		FloatMenuExample.handOverSession();
		// AsyncTask work runs at once on the calling thread, but its results still go through the
		// main looper, so open() idles that looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * setup() takes the activity through create, start and resume; the idle then runs the
	 * callbacks those steps queued.
	 */
	private static Activity open(Class<? extends Activity> screen, Intent intent) {
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void listPagesOnScrollAndATapOpensTheNoticeWhichIsMarkedRead() throws Exception {
		// try-with-resources closes server when the test ends, even when an assert fails.
		try (StandIn server = new StandIn(12)) {
			Activity notices = open(NoticeActivity.class, null);
			ListView list = notices.findViewById(R.id.mylist);
			// The first page holds 10 rows. The other 2 of the 12 come only after the scroll
			// below.
			assertEquals(10, list.getAdapter().getCount());
			assertFalse(LoadingDialog.isShowing());

			// Robolectric does no real scrolling, so the test selects the last row and calls the
			// list's scroll listener with the idle state itself, which should load page 2.
			list.setSelection(9);
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(12, list.getAdapter().getCount());
			// Index 11 is the twelfth row, the last one on page 2.
			assertEquals("公告12", ((Proclamation) list.getAdapter().getItem(11)).title);

			// Position 2 is the third row, so the notice opened is "公告3".
			list.performItemClick(null, 2, 2);
			Intent tapped = shadowOf(notices).getNextStartedActivity();
			// Robolectric only records the intent, so the item screen is built from it here.
			Activity item = open(NoticeItemActivity.class, tapped);
			Proclamation third = (Proclamation) tapped.getSerializableExtra("data");
			assertEquals("公告3", ((TextView) item.findViewById(R.id.title)).getText().toString());
			// createtime holds seconds as a string; the factor 1000 turns it into the milliseconds
			// Date expects, and the date is formatted as yyyy-MM-dd.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(third.createtime) * 1000)),
					((TextView) item.findViewById(R.id.date)).getText().toString());
			// The expected content starts with two full-width spaces before the notice text.
			assertEquals("　　第3条公告的内容。", ((TextView) item.findViewById(R.id.content)).getText().toString());
			// Twelve unread notices minus the one just opened gives 11.
			assertEquals(11, YXFSDKManager.redNoticesCount);
			// A new menu reads the updated count, so its badge shows "11".
			TextView count = open(FloatActivity.class, null).findViewById(R.id.float_notice_count);
			assertEquals("11", count.getText().toString());

			item.findViewById(R.id.title_cancel).performClick();
			// Cancel on the item screen starts NoticeActivity again; it does not just finish.
			assertEquals(NoticeActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void emptyFirstPageShowsNoNotice() throws Exception {
		// With 0 notices the list is hidden as INVISIBLE, not GONE, and the empty message is shown
		// instead.
		try (StandIn server = new StandIn(0)) {
			Activity notices = open(NoticeActivity.class, null);
			assertEquals(View.INVISIBLE, notices.findViewById(R.id.mylist).getVisibility());
			assertEquals(View.VISIBLE, notices.findViewById(R.id.no_notice).getVisibility());
		}
	}

	@Test
	public void failedRequestClosesTheDialogAndShowsTheError() {
		// No StandIn is opened in this test, so the request fails. The loading dialog must still
		// close, and the default error appears as a toast.
		Activity notices = open(NoticeActivity.class, null);
		assertFalse(LoadingDialog.isShowing());
		assertEquals(MessageStrings.DEFAULT_ERROR, ShadowToast.getTextOfLatestToast());
		// Back from the list starts FloatActivity instead of only finishing.
		notices.onBackPressed();
		assertEquals(FloatActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
	}
}
