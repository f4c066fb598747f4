/*
 * Runs the real Activity under Robolectric and drives it by hand. Each step advances the main
 * looper by one update interval and draws the view onto a throwaway bitmap, so it runs one
 * m_OnUpdate and then one m_OnRender. The cases set up and check bb__MyApp's fields directly, and
 * they read the queued sprite records, the shadow SoundPool's playbacks and the saved state
 * string. Touch, key and pad input goes through the same dispatch paths a device uses, so the
 * host's event handling runs as well.
 */
package com.RenveRex.PlatdudeGolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The game as its Activity runs it, on a 480x320 landscape screen: the design size, so the
 * virtual screen and the view's pixels are the same.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-mdpi")
public class GameTest {
	ActivityController<bb_app_Activity> controller;
	bb_app_Activity activity;
	bb__MyApp game;

	@Before
	public void launch() {
		// setup takes the Activity through create, start and resume and makes it visible; as the
		// first case shows, the first update has already run when it returns.
		controller = Robolectric.buildActivity(bb_app_Activity.class).setup();
		activity = controller.get();
		// The game stored itself in bb_app__app during onCreate, so the cast gives the instance
		// this Activity drives.
		game = (bb__MyApp)bb_app.bb_app__app;
	}

	@After
	public void leave() {
		// Destroying removes the pending update, so none of this game's updates run during the
		// next case.
		controller.pause().stop().destroy();
	}

	/** One update as the device's timer runs it, then the frame that follows it. */
	void step() {
		// Advancing by exactly one interval runs the single pending update, which then posts the
		// next one an interval later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / bb_app.bb_app__updateRate));
		// Drawing calls onDraw, which hands this canvas to bb_graphics and runs m_OnRender; the
		// picture itself is not checked.
		activity.view.draw(new Canvas(Bitmap.createBitmap(activity.view.getWidth(), activity.view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	void steps(int count) {
		for (int i = 0; i < count; i++) {
			step();
		}
	}

	/** The launch ran the first update; 24 more end the loader. */
	void toMenu() {
		// Following the first case, 23 updates take the loader from step 2 to 25, and one more
		// ends it.
		steps(24);
		assertEquals(1, game.gameMode);
		assertEquals(0, game.loaderStep);
	}

	void touch(int action, float x, float y) {
		// A single pointer with id 0, so it also drives the mouse calls.
		activity.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		step();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Down and up land in separate updates, so the game sees a press and then a release.
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		step();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		step();
	}

	/** How many records of image i at frame f the last update queued. */
	int queued(int i, int f) {
		int count = 0;
		// Each queued record takes 15 floats, with the image number in slot 0 and the frame in
		// slot 6.
		for (int at = 0; at < game.spriteUsed; at += 15) {
			if (game.sprites[at] == i && game.sprites[at + 6] == f) {
				count++;
			}
		}
		return count;
	}

	/** How many font glyphs of character c the last update queued. */
	int glyphs(char c) {
		// Font frames start at the space character, so character c is frame c - 32.
		return queued(game.fontImage, c - 32);
	}

	void startGame(float buttonX) {
		toMenu();
		// The first menu update sets menuIn to -31, and these 32 updates run before the tap.
		steps(32);
		// Buttons share y 224; x 96 starts type 1, as the case below shows.
		tap(buttonX, 224);
		assertEquals(10, game.gameMode);
	}

	int plays(int sfx) {
		// Finds effect sfx by the cache path LoadSound copied it to, so 98 becomes sfx/098.wav.
		return shadowOf(bb_audio.bb_audio__pool).getPathPlaybacks(new File(activity.getCacheDir(), String.format("sfx/%03d.wav", sfx)).getPath()).size();
	}

	@Test
	public void launchLoadsEveryAssetOnePerUpdateThenRunsTheMenu() {
		// Launch ran two asset steps, so images 93 and 97 are loaded and 95 comes with the next
		// update.
		assertEquals(2, game.loaderStep);
		assertNotNull(game.images[93]);
		assertNotNull(game.images[97]);
		assertNull(game.images[95]);
		step();
		assertEquals(3, game.loaderStep);
		assertNotNull(game.images[95]);
		steps(22);
		assertEquals(25, game.loaderStep);
		step();
		assertEquals(0, game.loaderStep);
		assertEquals(1, game.gameMode);
		for (int i : new int[] {1, 80, 90, 92, 93, 94, 95, 96, 97, 98, 99}) {
			assertNotNull("image " + i, game.images[i]);
		}
		for (int i : new int[] {1, 10, 11, 12, 13, 14, 15, 16, 17, 18, 95, 98, 99}) {
			assertNotNull("sound " + i, game.sounds[i]);
		}
		step();
		assertEquals(-31, game.menuIn);
	}

	@Test
	public void menuShowsTheChosenTypesTablesAndKeysOrATouchStartAType() {
		// Type 2, the type chosen at first, shows both slot 10 and slot 40: five '5' glyphs and
		// four '7' glyphs are counted below, and no 5s once type 1 is chosen.
		game.highScores[10] = 55555;
		game.highScores[40] = 7777;
		toMenu();
		steps(32);
		assertEquals(2, game.gameType);
		assertEquals(5, glyphs('5'));
		assertEquals(4, glyphs('7'));
		// Up, right and then down walk the chosen type from 2 to 1 and then to 3.
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(1, game.gameType);
		assertEquals(0, glyphs('5'));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(3, game.gameType);
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals(10, game.gameMode);
		assertEquals(3, game.gameType);
	}

	@Test
	public void aTouchOnAGameButtonStartsThatType() {
		startGame(96);
		assertEquals(1, game.gameType);
		assertEquals(8, game.balls);
	}

	@Test
	public void soundButtonTurnsEffectsOffAndOn() {
		toMenu();
		steps(32);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, plays(98));
		// A menu move plays effect 98, and the channel the game used last holds rate 1.2.
		assertEquals(1.2f, bb_audio.bb_audio__rates[game.channels[game.lastChannel]], 0.001f);
		// The sound button sits at 240, 32, and settings[5] is the switch it flips.
		tap(240, 32);
		assertEquals(0, game.settings[5]);
		key(KeyEvent.KEYCODE_DPAD_UP);
		// With settings[5] at 0 the move plays nothing, so the count stays 1; turning sound back
		// on plays 98 once more.
		assertEquals(1, plays(98));
		tap(240, 32);
		assertEquals(1, game.settings[5]);
		assertEquals(2, plays(98));
	}

	@Test
	public void dragOnTheMeterAimsLiftShootsAndATapByTheBallFlipsIt() {
		startGame(192);
		// A tap at 240, 189, by the resting ball, flips shotDir from 1 to -1.
		tap(240, 189);
		assertEquals(-1, game.shotDir);
		touch(MotionEvent.ACTION_DOWN, 420, 100);
		touch(MotionEvent.ACTION_MOVE, 420, 160);
		// A 60-pixel drag down the meter becomes a drag of 96, which is 1.6 times the distance.
		assertEquals(96.0f, game.drag, 0.001f);
		assertEquals(17 + 1, queued(-3716, 0));
		touch(MotionEvent.ACTION_UP, 420, 160);
		assertEquals(1, game.gameStep);
		assertEquals(7, game.balls);
		assertEquals(1, plays(10));
		// With shotDir at -1 the ball has moved left of 240 and keeps going left in the next
		// update.
		assertTrue(game.ballX < 240);
		float x = game.ballX;
		step();
		assertTrue(game.ballX < x);
	}

	@Test
	public void hitsScoreByComboAndOnceTypeOneItemsAreHitTheSunkBallBuildsTheNextLevel() {
		startGame(192);
		float bottom = 320 - 128;
		// A resting ball (gameStep 0) at the hole's x on the ground does not sink, as the next
		// assert shows.
		game.ballX = game.holeX;
		game.ballY = bottom;
		step();
		assertEquals(0, game.gameStep);
		for (int item = 1; item <= 3; item++) {
			// Item n uses the floats from n*10; slots +1 and +2 are set here to put items 1 to 3
			// on the ball's path.
			game.items[item * 10 + 1] = game.holeX;
			game.items[item * 10 + 2] = bottom - 3;
		}
		game.ballY = bottom - 3;
		game.gameStep = 1;
		step();
		// The three hits in one update add 25, 50 and 15, which gives 90.
		assertEquals(25 + 50 + 15, game.score);
		// Waits up to five updates for the ball to drop in, which is gameStep 2.
		for (int i = 0; i < 5 && game.gameStep != 2; i++) {
			step();
		}
		assertEquals(2, game.gameStep);
		assertEquals(1, plays(14));
		steps(120);
		assertEquals(2, game.level);
		assertEquals(0, game.gameStep);
		assertEquals(8 + 2 + 2, game.balls);
		// Slot n*10 holds item n's kind on the new level: item 4 is 1, items 5 and 7 are 2, and
		// item 8 is 0.
		assertEquals(1.0f, game.items[40], 0);
		assertEquals(2.0f, game.items[50], 0);
		assertEquals(2.0f, game.items[70], 0);
		assertEquals(0.0f, game.items[80], 0);
	}

	@Test
	public void theSameTypeAndLevelLayTheSameItemsApart() {
		startGame(192);
		// Rebuilding at the same type and level must give the same floats for items 1 to 5, slots
		// 10 to 59.
		float[] first = game.items.clone();
		game.m_LoadGame();
		for (int at = 10; at < 60; at++) {
			assertEquals(first[at], game.items[at], 0);
		}
		for (int a = 2; a <= 5; a++) {
			for (int b = 1; b < a; b++) {
				// No two of items 1 to 5 may be within 48 pixels in both x and y.
				assertFalse(Math.abs(game.items[a * 10 + 1] - game.items[b * 10 + 1]) < 48 && Math.abs(game.items[a * 10 + 2] - game.items[b * 10 + 2]) < 48);
			}
		}
	}

	@Test
	public void pausePanelOpensResumesTurnsSoundOffAndQuits() {
		startGame(192);
		// The game below the open panel stands still and takes none of its touches: the sound
		// button lies over the power meter and the resume button over the resting ball.
		tap(16, 16);
		assertEquals(1, game.paused);
		steps(10);
		// After ten updates the panel has slid in to at least 160, and its buttons are placed
		// relative to pausedIn.
		assertTrue(game.pausedIn >= 160);
		// On the panel, sound is at x 380 and 64 above pausedIn, resume is at x 240 on pausedIn,
		// and quit is at x 100 and 64 above it.
		tap(380, game.pausedIn - 64);
		assertEquals(0, game.settings[5]);
		tap(240, game.pausedIn);
		steps(10);
		assertEquals(0, game.paused);
		assertEquals(8, game.balls);
		assertEquals(1, game.shotDir);
		game.gameStep = 1;
		game.ballVelX = 4;
		// During play, back opens the pause panel instead of finishing the Activity.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, game.paused);
		assertFalse(activity.isFinishing());
		float x = game.ballX;
		steps(10);
		// A ball in flight stays where it is while paused.
		assertEquals(x, game.ballX, 0);
		game.gameStep = 2;
		step();
		assertEquals(0, game.gameTick);
		tap(100, game.pausedIn - 64);
		assertEquals(1, game.endOfGame);
		assertEquals(0, game.paused);
	}

	/** Two fingers on the same row, in view pixels. */
	void fingers(int action, float x0, float x1) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		properties[0].id = 0;
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = x0;
		coords[1].x = x1;
		coords[0].y = coords[1].y = 280;
		// Both pointers travel in one event with a count of 2, so OnTouch updates ids 0 and 1
		// together.
		activity.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		step();
	}

	@Test
	public void whilePausedAPinchResizesTheOnScreenPadByTheChangeInSpread() {
		// The game ships with the on-screen pad off; this case turns it on.
		bb_.bb__OnScreenControls = 1;
		try {
			startGame(192);
			key(KeyEvent.KEYCODE_BACK);
			// settings[12] is the pad size, which is 10 before the pinch.
			assertEquals(10, game.settings[12]);
			fingers(MotionEvent.ACTION_MOVE, 150, 310);
			fingers(MotionEvent.ACTION_MOVE, 150, 310);
			fingers(MotionEvent.ACTION_MOVE, 150, 342);
			fingers(MotionEvent.ACTION_MOVE, 150, 342);
			fingers(MotionEvent.ACTION_UP, 150, 342);
			// The spread grows from 160 to 192 pixels and the size goes from 10 to 12, which
			// matches 10 × 192 / 160.
			assertEquals(12, game.settings[12]);
		} finally {
			bb_.bb__OnScreenControls = 0;
		}
	}

	void quit() {
		// Opens the panel with the top-left button, waits for it to slide in, then taps quit.
		tap(16, 16);
		steps(10);
		tap(100, game.pausedIn - 64);
	}

	@Test
	public void gameOverShowsTheNewPlaceAndTheScoreEntersBothTables() {
		game.highScores[10] = 500;
		game.highScores[11] = 50;
		startGame(192);
		game.score = 100;
		quit();
		steps(20);
		// 'H' glyphs appear only when the score places in the table; the next case, where the
		// score places nowhere, counts none.
		assertTrue(glyphs('H') > 0);
		// 100 falls between 500 and 50, so it takes second place.
		assertEquals("2nd", game.m_MyNth());
		steps(70);
		assertEquals(1, game.gameMode);
		assertEquals(500, game.highScores[10]);
		assertEquals(100, game.highScores[11]);
		// The table shifts down, so the old 50 moves from slot 11 to 12.
		assertEquals(50, game.highScores[12]);
		// Slot 40 takes every finished score, whether it placed or not.
		assertEquals(100, game.highScores[40]);
	}

	@Test
	public void whenTheBallsRunOutAScoreThatPlacesNowhereEntersOnlyTheLastTen() {
		for (int slot = 0; slot < 10; slot++) {
			// The top table holds 1000 down to 991, so a score of 0 cannot enter it.
			game.highScores[10 + slot] = 1000 - slot;
			game.highScores[40 + slot] = 5;
		}
		startGame(192);
		// Running out of balls ends the game without a quit.
		game.balls = 0;
		steps(20);
		assertEquals(1, game.endOfGame);
		assertEquals(0, glyphs('H'));
		steps(80);
		assertEquals(1, game.gameMode);
		assertEquals(991, game.highScores[19]);
		assertEquals(0, game.highScores[40]);
		// Slots 40 to 49 shift down by one, so 41 now holds what 40 held.
		assertEquals(5, game.highScores[41]);
	}

	void relaunch() {
		controller.pause().stop().destroy();
		launch();
	}

	@Test
	public void stateSavedAtGameEndLoadsAgainAndABlockWithABadChecksumIsReset() {
		game.settings[5] = 0;
		game.highScores[0] = 77;
		startGame(192);
		game.score = 300;
		game.balls = 0;
		steps(100);
		assertEquals(1, game.gameMode);
		relaunch();
		assertEquals(0, game.settings[5]);
		assertEquals(77, game.highScores[0]);
		assertEquals(300, game.highScores[10]);
		assertEquals(300, game.highScores[40]);
		String[] fields = bb_app.bb_app_LoadState().split("\\|", -1);
		// The saved string has 99 fields joined by '|'.
		assertEquals(99, fields.length);
		// Adding one to field 76 makes the relaunch read the high score tables as 0, while
		// settings[5] and highScores[0] keep their saved values.
		fields[76] = String.valueOf(Integer.parseInt(fields[76]) + 1);
		controller.pause().stop().destroy();
		// Written through the last Activity after it is destroyed, so the next launch reads the
		// altered string.
		bb_app.bb_app_SaveState(String.join("|", fields));
		launch();
		assertEquals(0, game.settings[5]);
		assertEquals(77, game.highScores[0]);
		assertEquals(0, game.highScores[10]);
		assertEquals(0, game.highScores[40]);
	}

	@Test
	public void leavingAGameSavesAndSlowsUpdatesAndComingBackShowsThePausePanel() {
		startGame(192);
		// Pausing mid-game saves the state and drops the rate to 5 updates a second.
		controller.pause();
		assertFalse(bb_app.bb_app_LoadState().isEmpty());
		assertEquals(5, bb_app.bb_app__updateRate);
		// One second at 200 ms intervals runs 5 updates, which fpsUpdate then shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(5, game.fpsUpdate);
		controller.resume();
		assertEquals(60, bb_app.bb_app__updateRate);
		step();
		assertEquals(1, game.paused);
		// Coming back restores 60 updates a second and opens the pause panel fully in, at 160.
		assertEquals(160, game.pausedIn);
	}

	@Test
	public void logoOpensTheCreditsAndATapOrTheBackKeyClosesThem() {
		toMenu();
		steps(32);
		// The logo at 410, 280 opens the credits, and a tap anywhere closes them.
		tap(410, 280);
		assertEquals(1, game.creditsOn);
		tap(240, 160);
		assertEquals(0, game.creditsOn);
		tap(410, 280);
		assertEquals(1, game.creditsOn);
		// The game takes the back key here, so closing the credits does not finish the Activity.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, game.creditsOn);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theBackKeyOnTheMenuEndsTheApp() {
		toMenu();
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void iCadeLettersDriveTheMenuWhileItIsOn() {
		toMenu();
		steps(32);
		// The button at 442, 38 sets the static bb__iCadeControls.
		tap(442, 38);
		assertEquals(1, bb_.bb__iCadeControls);
		// With iCade on, X selects type 3, Z then A go back to 2, and Q then H start the game
		// after one more update.
		key(KeyEvent.KEYCODE_X);
		assertEquals(3, game.gameType);
		key(KeyEvent.KEYCODE_Z);
		key(KeyEvent.KEYCODE_A);
		assertEquals(2, game.gameType);
		key(KeyEvent.KEYCODE_Q);
		key(KeyEvent.KEYCODE_H);
		step();
		assertEquals(10, game.gameMode);
	}

	void stick(float x) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
		coords[0].setAxisValue(MotionEvent.AXIS_X, x);
		// A one-pointer MOVE from a joystick source, which OnJoystick takes; only AXIS_X is set,
		// so y reads 0.
		activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
		step();
	}

	@Test
	public void keysAndThePadMoveThroughTheMenuAndThePausePanel() {
		toMenu();
		steps(32);
		key(KeyEvent.KEYCODE_A);
		assertEquals(1, game.gameType);
		// Pushing the stick right and letting it go moves one step, from type 1 to 2.
		stick(1.0f);
		stick(0.0f);
		assertEquals(2, game.gameType);
		key(KeyEvent.KEYCODE_BUTTON_A);
		step();
		assertEquals(10, game.gameMode);
		// Start opens the panel; right, down and W set pausedMenu to 1, 0 and -1, and space then
		// picks -1, which quits.
		key(KeyEvent.KEYCODE_BUTTON_START);
		assertEquals(1, game.paused);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, game.pausedMenu);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(0, game.pausedMenu);
		key(KeyEvent.KEYCODE_W);
		assertEquals(-1, game.pausedMenu);
		key(KeyEvent.KEYCODE_SPACE);
		assertEquals(1, game.endOfGame);
	}
}
