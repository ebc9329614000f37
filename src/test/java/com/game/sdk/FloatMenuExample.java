/*
 * Other tests call handOverSession as their shared setup. All session state is static and outlives
 * a single test, so it has to be set again before each run.
 */
package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.floatwindowUI.FloatActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's part, with Robolectric as the host: hand the SDK the game's ids and the logged-in
 * player, open the float menu and write what it shows to target/float-menu.png.
 * Run it with: mvn test -Dtest=FloatMenuExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatMenuExample {

	/** What the game hands over after its player has logged in. */
	public static void handOverSession() {
		YXFAppService.appid = "1001";
		YXFAppService.gameid = "2002";
		YXFAppService.agentid = "a01";
		YXFAppService.service_qq = "800012345";
		YXFAppService.service_tel = "4001234567";
		YXFAppService.wechat = "game_service";
		// 0 keeps the discount mark hidden until a test sets it.
		YXFAppService.IsDiscount = 0;
		// A fresh UserInfo each time leaves phone and email null, so bindings made by an earlier
		// test do not carry over.
		UserInfo player = new UserInfo();
		player.username = "player1";
		player.password = "secret1";
		player.userid = "42";
		YXFAppService.userinfo = player;
		// A count above zero makes the float menu show its badge, here with 12.
		YXFSDKManager.redNoticesCount = 12;
	}

	@Test
	public void openFloatMenu() throws Exception {
		handOverSession();
		FloatActivity menu = Robolectric.buildActivity(FloatActivity.class).setup().get();
		// Runs pending main-thread work so that layout has given the decor view a size before it
		// is measured.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = menu.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", "float-menu.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("float menu written to target/float-menu.png");
	}
}
