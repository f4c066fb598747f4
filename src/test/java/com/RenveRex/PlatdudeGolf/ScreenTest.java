/*
 * Runs the game activity under Robolectric and checks how the device's size sets the scale, the
 * virtual screen and the image set. Each test gets a fresh activity, moves the main looper forward
 * one update period per step, draws the view into a bitmap, then reads game fields and sampled
 * pixels. Field initialisers run in order, so the activity is set up before the static app
 * reference is read.
 */
package com.RenveRex.PlatdudeGolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The virtual screen and the asset size follow the device's size.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	ActivityController<bb_app_Activity> controller = Robolectric.buildActivity(bb_app_Activity.class).setup();
	bb_app_Activity activity = controller.get();
	bb__MyApp game = (bb__MyApp)bb_app.bb_app__app;

	/**
	 * Moves the main looper forward one update interval per step and draws the view after each
	 * one. Only the last frame is returned, or null when count is zero.
	 */
	Bitmap steps(int count) {
		Bitmap frame = null;
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / bb_app.bb_app__updateRate));
			frame = Bitmap.createBitmap(activity.view.getWidth(), activity.view.getHeight(), Bitmap.Config.ARGB_8888);
			activity.view.draw(new Canvas(frame));
		}
		return frame;
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void aLargerDeviceLoadsTheHdAssetsAndASizeChangeReloadsThem() {
		steps(25);
		assertEquals(2, game.retina);
		// Entry 97 of the dimension table, read at a stride of three.
		assertEquals(64, game.imageDims[97 * 3]);
		assertEquals(256, game.images[97].bitmap.getWidth());
		RuntimeEnvironment.setQualifiers("w1280dp-h720dp");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		steps(2);
		// Two steps after the change the loader is still part way through, and it finishes within
		// the next 24.
		assertEquals(2, game.loaderStep);
		steps(24);
		assertEquals(0, game.loaderStep);
		assertEquals(4, game.retina);
		assertEquals(128, game.imageDims[97 * 3]);
		assertEquals(512, game.images[97].bitmap.getWidth());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void framesDrawTheQueuedRectsOvalsAndImagesAtTheDeviceScale() {
		Bitmap menu = steps(60);
		// The 480 px height over 1.5 gives a virtual height of 320, and the width is 800/1.5,
		// about 533.
		assertEquals(1.5f, game.scaleX, 0);
		// The score bar's left edge is at 140 from the right of a virtual screen 533 wide.
		assertEquals(0xffe0e0e0, menu.getPixel(585, 5));
		// 533 − 140 = 393 virtual, or about 590 px, so x 585 lies just left of the bar and 595
		// inside it.
		assertEquals(0xff878787, menu.getPixel(595, 5));
		// The sound button, 64 wide at (266, 32), tints its white frame green.
		assertEquals(0xff2cdc2c, menu.getPixel(400, 48));
		// The button spans 266 to 330 virtual, or 399 to 495 px. At x 340 px, about 227 virtual,
		// the pixel lies left of it.
		assertEquals(0xffe0e0e0, menu.getPixel(340, 48));
		game.gameMode = 11;
		Bitmap golf = steps(2);
		// The ball, radius 6 at (266, 189), on the ground at 192.
		assertEquals(0xffffffff, golf.getPixel(405, 283));
		// At x 405 px, 270 virtual, the pixel is within the radius. At 414 px, 276 virtual, it is
		// ten from the centre and outside.
		assertEquals(0xff000050, golf.getPixel(414, 283));
		// At y 300 px, 200 virtual, the pixel is below the ground line at 192.
		assertEquals(0xff00c800, golf.getPixel(10, 300));
	}

	@Test
	@Config(qualifiers = "w960dp-h480dp-land-mdpi")
	public void aWideDeviceKeepsTheDesignHeight() {
		steps(1);
		// The 480 px height over 320 fixes the scale at 1.5, so the 960 px width maps to 640.
		assertEquals(1.5f, game.scaleX, 0);
		assertEquals(1.5f, game.scaleY, 0);
		assertEquals(640.0f, bb_.bb__jscrw, 0);
		assertEquals(320.0f, bb_.bb__jscrh, 0);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-port-mdpi")
	public void aPortraitDeviceKeepsTheDesignWidth() {
		steps(1);
		// Here the scale is 1.0 and the virtual screen matches the 480 by 800 device.
		assertEquals(1.0f, game.scaleX, 0);
		assertEquals(1.0f, game.scaleY, 0);
		assertEquals(480.0f, bb_.bb__jscrw, 0);
		assertEquals(800.0f, bb_.bb__jscrh, 0);
		assertEquals(0, game.orientation);
	}
}
