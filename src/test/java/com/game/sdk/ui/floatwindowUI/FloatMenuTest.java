/*
 * Robolectric tests of the float menu screen, FloatActivity. They check that each of its four
 * entries starts its own screen and finishes the menu, that the unread-notice badge appears only
 * for a positive count, and that cancel finishes the menu without starting anything.
 */
package com.game.sdk.ui.floatwindowUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.FloatMenuExample;
import com.game.sdk.R;
import com.game.sdk.YXFSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

	/**
	 * Runs before every test, so each menu is built from the state handOverSession leaves.
	 */
	@Before
	public void login() {
		FloatMenuExample.handOverSession();
	}

	@Test
	public void eachEntryOpensItsScreen() {
		// entries and screens are parallel arrays: the click on entries[i] must start screens[i],
		// so both need the same length and order.
		int[] entries = { R.id.float_charge, R.id.float_service, R.id.float_notice, R.id.float_user };
		Class<?>[] screens = { ChooseChargeActivity.class, CustomerServiceActivity.class, NoticeActivity.class,
				UserCenterActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// A new menu is built on each pass because the click finishes the previous one, and
			// its recorded start intent has already been taken.
			Activity menu = Robolectric.buildActivity(FloatActivity.class).setup().get();
			menu.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes and returns the next intent the shadow recorded, so
			// it sees only what this click started.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			assertTrue(menu.isFinishing());
		}
	}

	@Test
	public void unreadCountShowsOnlyAboveZero() {
		// The count is a static field read while the menu is set up, so it must be assigned before
		// setup. With 3 the badge shows "3"; with 0 it is GONE.
		YXFSDKManager.redNoticesCount = 3;
		TextView count = Robolectric.buildActivity(FloatActivity.class).setup().get().findViewById(R.id.float_notice_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("3", count.getText().toString());

		YXFSDKManager.redNoticesCount = 0;
		count = Robolectric.buildActivity(FloatActivity.class).setup().get().findViewById(R.id.float_notice_count);
		assertEquals(View.GONE, count.getVisibility());
	}

	@Test
	public void cancelClosesThePanelBackToTheGame() {
		Activity menu = Robolectric.buildActivity(FloatActivity.class).setup().get();
		menu.findViewById(R.id.title_cancel).performClick();
		assertTrue(menu.isFinishing());
		// A null intent means cancel only finished the menu and launched no screen.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
