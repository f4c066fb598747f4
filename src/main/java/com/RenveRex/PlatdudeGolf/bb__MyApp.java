/*
 * Runs a single-screen launch game: the player drags a power meter at the side to fire a ball,
 * must hit every type-1 target to open a hole in the ground, then sinks the ball to reach the next
 * level. m_OnCreate sets defaults and restores saved state, m_Loader loads one asset per update,
 * and m_OnUpdate reads input and then dispatches on gameMode to the menu, play, pause and
 * game-over code. Nothing is drawn during update: m_DrawImg, m_Rect and m_Oval append 15-float
 * records in virtual coordinates to sprites, and m_OnRender replays them scaled to the device.
 * Settings, badge flags and score tables persist through m_Save and m_Load as one '|'-separated
 * string with a checksum per block. Many methods share scratch fields such as loopIndex, rowIdx,
 * drawX and drawY, so a callee can overwrite a caller's counter.
 */
package com.RenveRex.PlatdudeGolf;

class bb__MyApp extends bb_app_App {
	/**
	 * State selector read by m_OnUpdate: 1 menu, 2 record the finished score and return to the
	 * menu, 5 tap-to-start screen, 10 playing, 11 set up a new game. m_OnSuspend and m_OnResume
	 * treat any value above 9 as in play.
	 */
	int gameMode;
	int winWidth;
	int winHeight;
	float accelXLevel;
	float accelYLevel;
	float clsR;
	float clsG;
	float clsB;
	float clsA;
	/**
	 * Asset resolution multiplier, 1, 2 or 4, picked from the device size; retinaScale holds its
	 * reciprocal so an image loaded at retina times its size is drawn back at its logical size.
	 */
	int retina;
	float retinaScale;
	/**
	 * Image slots are fixed numbers that the drawing code uses directly, for example 1 for game
	 * sprites, 90 for the font, 97 for icons.
	 */
	bb_graphics_Image[] images = new bb_graphics_Image[100];
	/**
	 * Three ints per image slot: width, height and frame count. m_LoadImg stores the loaded pixel
	 * size (already times retina), while m_LoadFont stores the unscaled character advance.
	 */
	int[] imageDims = new int[300];
	/**
	 * 0 means loading is finished; any value from 1 up names the next asset m_Loader will load,
	 * and m_OnUpdate runs only the loader while it is above 0.
	 */
	int loaderStep;
	int gameType;
	/**
	 * Menu slide-in offset, counting up from -32 to 0; each menu element is shifted by a multiple
	 * of it.
	 */
	int menuIn;
	int toSprites;
	int paused;
	/**
	 * +1 while the pause panel slides in, -1 while it slides out.
	 */
	int pausedMove;
	/**
	 * Vertical centre of the pause panel in virtual pixels.
	 */
	int pausedIn;
	/**
	 * Shared loop counter used by many methods. m_MyNth also leaves its rank here for m_GameOver
	 * to read.
	 */
	int loopIndex;
	/**
	 * Per-slot badge id and animation tick for the notices drawn by m_ShowBadges, which reads
	 * slots 0 to 12.
	 */
	int[] badgeGet = new int[15];
	int[] badgeTick = new int[15];
	/**
	 * 256 flags, saved as eight 32-bit words with flag n stored in bit n mod 32 of word n / 32.
	 */
	boolean[] badges = new boolean[256];
	/**
	 * Virtual button states indexed with the same ids as m_PlayKey. Value 2 comes from iCade
	 * letters and stays until the release letter; value 1 comes from the on-screen pad and is
	 * cleared once per update.
	 */
	int[] buttons = new int[20];
	/**
	 * settings[5] is the sound mode (sounds play only at 1 or 2), settings[10] and [11] are the
	 * on-screen pad position from the left and from the bottom, and settings[12] is the pad scale
	 * in tenths.
	 */
	int[] settings = new int[25];
	/**
	 * Indices 0 to 29 are three best-ten tables, one per gameType; indices 30 to 59 are the
	 * matching last-ten tables.
	 */
	int[] highScores = new int[60];
	/**
	 * parsePos, parsedValue, badgeWordIdx, badgeBit, highTable and highSlot are save-file cursors
	 * in m_Load and m_Save but are reused as scratch in other methods, for example as the
	 * placement attempt counter and item count in m_GetLevel.
	 */
	int parsePos;
	int parsedValue;
	int badgeWordIdx;
	int badgeBit;
	int highTable;
	int highSlot;
	/**
	 * Maps the rotating slot in m_PlaySFX to an audio channel; m_OnCreate fills it with the
	 * identity mapping.
	 */
	int[] channels = new int[33];
	int lastMsRender;
	int fpsRender;
	int fpsRenderAvg;
	/**
	 * Device pixels per virtual pixel, recomputed each m_OnRender; m_OnUpdate divides pointer
	 * positions by them to get virtual coordinates.
	 */
	float scaleX;
	float scaleY;
	/**
	 * Scaling axis selector in m_OnRender, but m_GetLevel and m_Game reuse it as an item count.
	 */
	int scaleMode;
	/**
	 * 1 when the virtual screen is at least as wide as it is tall, 0 when it is taller; menu and
	 * pause layouts branch on it.
	 */
	int orientation;
	/**
	 * Number of floats of sprites in use, always a multiple of 15.
	 */
	int spriteUsed;
	/**
	 * Draw queue of up to 2500 records of 15 floats, filled during update and replayed in
	 * m_OnRender.
	 */
	float[] sprites = new float[37500];
	int lastKeyChar;
	int lastMsUpdate;
	int fpsUpdate;
	int fpsUpdateAvg;
	int mouseX;
	int mouseWasX;
	int mouseY;
	int mouseWasY;
	int mouseDown;
	/**
	 * Nonzero while the mouse button or any touch is down.
	 */
	int mouseAny;
	int mouseHit;
	int[] touchDown = new int[10];
	/**
	 * Touch positions in virtual pixels, set to -3717 for an inactive slot so hit tests against
	 * on-screen boxes fail.
	 */
	int[] touchX = new int[10];
	int[] touchY = new int[10];
	/**
	 * One-action-per-press latch: set to 1 when a press is acted on and cleared by m_OnUpdate only
	 * once nothing is pressed.
	 */
	int mouseDisabled;
	int mouseDelay;
	/**
	 * Same latch for keys and pad buttons, cleared by m_OnUpdate only when no m_PlayKey id is
	 * active.
	 */
	int keyDisabled;
	int creditsOn;
	int badgesOn;
	/**
	 * Current draw state; m_DrawImg, m_Rect and m_Oval copy it into every record they queue, so it
	 * must be set before the call.
	 */
	float drawScaleX;
	float drawScaleY;
	float drawRot;
	float drawR;
	float drawG;
	float drawB;
	float drawA;
	float barWidth;
	/**
	 * Scratch value, mostly an image frame number.
	 */
	int itemSlot;
	/**
	 * Integer scratch position used by several drawing methods.
	 */
	int drawX;
	int drawY;
	int buttonHit;
	int lastChannel;
	bb_audio_Sound[] sounds = new bb_audio_Sound[100];
	float badgesScroll;
	float badgesAimScroll;
	int fontImage;
	int fontHeight;
	int rowCount;
	int rowIdx;
	int minSide;
	int score;
	int waitRot;
	/**
	 * 0 aiming, 1 ball in flight, 2 ball holed and waiting for the next level.
	 */
	int gameStep;
	/**
	 * Shots left; m_GetLevel adds to it at each level.
	 */
	int balls;
	int endOfGame;
	/**
	 * Targets hit during the current shot; it multiplies the score per hit.
	 */
	int combo;
	float ballX;
	/**
	 * Where the player figure stands: copied from the ball every aiming frame, so it stays put
	 * during flight.
	 */
	float ballPrevX;
	float ballY;
	float ballPrevY;
	float drag;
	float power;
	/**
	 * 1 or -1; sets the horizontal launch direction and mirrors the player sprite.
	 */
	int shotDir;
	float ballVelX;
	float ballVelY;
	/**
	 * Ten floats per item for items 0 to 100; see m_GetLevel for the layout.
	 */
	float[] items = new float[1024];
	/**
	 * Frames spent in gameStep 2.
	 */
	int gameTick;
	int level;
	float holeX;
	int ballInHole;
	/**
	 * Displayed score, eased toward score each frame.
	 */
	int showScore;
	/**
	 * Keyboard selection in the pause panel: -1 quit, 0 resume, 1 sound.
	 */
	int pausedMenu;
	/**
	 * Game-over overlay timer: rises while gameMode is 10 and falls by 2 per frame back in the
	 * menu.
	 */
	int ending;
	int selectedBadge;
	int dragDelta;
	int dpadX;
	int dpadY;
	float dpadScale;
	/**
	 * Two-finger resize state for the on-screen pad; pinchWas holds the previous spread in
	 * 16-pixel units.
	 */
	int pinchActive;
	int pinchWas;
	/**
	 * Tilt relative to the calibrated level, and its smoothed copies used for the indicator dot.
	 */
	float accelX;
	float accelY;
	float accelXSmooth;
	float accelYSmooth;
	/**
	 * Zeroes the scalar state; arrays are created by their field initialisers, and the playable
	 * start state is set later by m_OnCreate and m_LoadGame.
	 */
	bb__MyApp() {
		gameMode = 0;
		winWidth = 0;
		winHeight = 0;
		accelXLevel = 0.0f;
		accelYLevel = 0.0f;
		clsR = 0.0f;
		clsG = 0.0f;
		clsB = 0.0f;
		clsA = 0.0f;
		retina = 0;
		retinaScale = 0.0f;
		loaderStep = 0;
		gameType = 0;
		menuIn = 0;
		toSprites = 0;
		paused = 0;
		pausedMove = 0;
		pausedIn = 0;
		loopIndex = 0;
		parsePos = 0;
		parsedValue = 0;
		badgeWordIdx = 0;
		badgeBit = 0;
		highTable = 0;
		highSlot = 0;
		lastMsRender = 0;
		fpsRender = 0;
		fpsRenderAvg = 0;
		scaleX = 0.0f;
		scaleY = 0.0f;
		scaleMode = 0;
		orientation = 0;
		spriteUsed = 0;
		lastKeyChar = 0;
		lastMsUpdate = 0;
		fpsUpdate = 0;
		fpsUpdateAvg = 0;
		mouseX = 0;
		mouseWasX = 0;
		mouseY = 0;
		mouseWasY = 0;
		mouseDown = 0;
		mouseAny = 0;
		mouseHit = 0;
		mouseDisabled = 0;
		mouseDelay = 0;
		keyDisabled = 0;
		creditsOn = 0;
		badgesOn = 0;
		drawScaleX = 0.0f;
		drawScaleY = 0.0f;
		drawRot = 0.0f;
		drawR = 0.0f;
		drawG = 0.0f;
		drawB = 0.0f;
		drawA = 0.0f;
		barWidth = 0.0f;
		itemSlot = 0;
		drawX = 0;
		drawY = 0;
		buttonHit = 0;
		lastChannel = 0;
		badgesScroll = 0.0f;
		badgesAimScroll = 0.0f;
		fontImage = 0;
		fontHeight = 0;
		rowCount = 0;
		rowIdx = 0;
		minSide = 0;
		score = 0;
		waitRot = 0;
		gameStep = 0;
		balls = 0;
		endOfGame = 0;
		combo = 0;
		ballX = 0.0f;
		ballPrevX = 0.0f;
		ballY = 0.0f;
		ballPrevY = 0.0f;
		drag = 0.0f;
		power = 0.0f;
		shotDir = 0;
		ballVelX = 0.0f;
		ballVelY = 0.0f;
		gameTick = 0;
		level = 0;
		holeX = 0.0f;
		ballInHole = 0;
		showScore = 0;
		pausedMenu = 0;
		ending = 0;
		selectedBadge = 0;
		dragDelta = 0;
		dpadX = 0;
		dpadY = 0;
		dpadScale = 0.0f;
		pinchActive = 0;
		pinchWas = 0;
		accelX = 0.0f;
		accelY = 0.0f;
		accelXSmooth = 0.0f;
		accelYSmooth = 0.0f;
	}
	@Override
	public bb__MyApp g_new() {
		super.g_new();
		return this;
	}
	/**
	 * Appends "-hd" for retina 2 or "-hd2" for retina 4 before ".png", and requests the image at
	 * retina times the logical size. For example ("gfx", 32, 32) with retina 2 loads gfx-hd.png
	 * with 64 by 64 frames and records 64, 64 in imageDims.
	 */
	public int m_LoadImg(int index, String fileName, int width, int height, int frames, int flags) {
		if (retina == 2) {
			fileName = fileName + "-hd";
		}
		if (retina == 4) {
			fileName = fileName + "-hd2";
		}
		fileName = fileName + ".png";
		images[index] = null;
		images[index] = bb_graphics.bb_graphics_LoadImage2(fileName, retina * width, retina * height, frames, flags);
		imageDims[index * 3] = retina * width;
		imageDims[index * 3 + 1] = retina * height;
		imageDims[index * 3 + 2] = frames;
		return 0;
	}
	/**
	 * Sets the clear colour to opaque black, picks the retina level, loads the logo, and restarts
	 * the loader at step 1.
	 */
	public int m_Reload() {
		clsR = 0.0f;
		clsG = 0.0f;
		clsB = 0.0f;
		clsA = 1.0f;
		retina = 1;
		retinaScale = 1.0f;
		// A device side above 630 gives retina 2 and above 1230 gives retina 4; an 800 by 480
		// device gets 2, and 1280 by 800 gets 4 because the second test overrides the first.
		if (bb_graphics.bb_graphics_DeviceWidth() > 630 || bb_graphics.bb_graphics_DeviceHeight() > 630) {
			retina = 2;
			retinaScale = 0.5f;
		}
		if (bb_graphics.bb_graphics_DeviceWidth() > 1230 || bb_graphics.bb_graphics_DeviceHeight() > 1230) {
			retina = 4;
			retinaScale = 0.25f;
		}
		// The logo goes in first because the loading screen drawn by m_WaitStart shows image 93
		// while the other assets load.
		m_LoadImg(93, "common/AGAWLogo", 256, 256, 1, 1);
		loaderStep = 1;
		return 0;
	}
	/**
	 * Reads the saved string written by m_Save in three blocks; each block is checked only if
	 * enough fields remain after the previous one, and a block whose checksum fails is zeroed.
	 */
	public int m_Load() {
		String state = bb_app.bb_app_LoadState();
		int checksum = 0;
		String[] fields = bb_std_lang.split(state, "|");
		parsePos = 0;
		if (bb_.bb__DebugMode == 1) {
			bb_std_lang.debugLog(state);
		}
		// Settings block: 25 values, then a checksum of the sum of value times index, so
		// settings[0] has no weight; settings[2] = 3 adds 6.
		if (bb_std_lang.arrayLength(fields) > 24) {
			loopIndex = 0;
			for (loopIndex = 0; loopIndex <= 24; loopIndex = loopIndex + 1) {
				settings[loopIndex] = Integer.parseInt(fields[loopIndex].trim());
				checksum += settings[loopIndex] * loopIndex;
			}
			// parsePos now points at the settings checksum field, index 25.
			parsePos += 24 + 1;
			parsedValue = Integer.parseInt(fields[parsePos].trim());
			parsePos += 1;
			if (checksum == parsedValue) {
				bb_std_lang.debugLog("Settings Loaded");
			}
			if (checksum != parsedValue) {
				bb_std_lang.debugLog("Settings Checksum Invalid");
				for (loopIndex = 0; loopIndex <= 24; loopIndex = loopIndex + 1) {
					settings[loopIndex] = 0;
				}
				// After a bad settings checksum, sound mode 1 is restored so sound stays on.
				settings[5] = 1;
			}
			parsedValue = 0;
		}
		// Pad defaults when the values are missing or too small: with all settings 0, the pad sits
		// 64 pixels from the left and from the bottom at scale 10, that is 1.0.
		if (settings[10] < 64) {
			settings[10] = 64;
		}
		if (settings[11] < 64) {
			settings[11] = 64;
		}
		if (settings[12] < 8) {
			settings[12] = 10;
		}
		// Badge block: eight words, each spread into 32 flags, then a checksum that is the plain
		// sum of the words.
		if (bb_std_lang.arrayLength(fields) > parsePos + 8) {
			checksum = 0;
			for (badgeWordIdx = 0; badgeWordIdx <= 7; badgeWordIdx = badgeWordIdx + 1) {
				parsedValue = Integer.parseInt(fields[parsePos + badgeWordIdx].trim());
				for (badgeBit = 0; badgeBit <= 31; badgeBit = badgeBit + 1) {
					badges[badgeBit + badgeWordIdx * 32] = ((parsedValue >> badgeBit) & 1) != 0;
				}
				checksum += parsedValue;
			}
			parsePos += 8;
			parsedValue = Integer.parseInt(fields[parsePos].trim());
			parsePos += 1;
			if (checksum == parsedValue) {
				bb_std_lang.debugLog("Badges Loaded");
			}
			if (checksum != parsedValue) {
				bb_std_lang.debugLog("Badge Checksum Invalid");
				for (badgeBit = 0; badgeBit <= 255; badgeBit = badgeBit + 1) {
					badges[badgeBit] = false;
				}
			}
		}
		// Each of the three score tables holds ten best/last pairs, interleaved, followed by its
		// checksum; best entries are weighted by slot+4 and last entries by table+slot+3.
		for (highTable = 0; highTable <= 2; highTable = highTable + 1) {
			if (bb_std_lang.arrayLength(fields) > parsePos + 20) {
				checksum = 0;
				for (highSlot = 0; highSlot <= 9; highSlot = highSlot + 1) {
					// Best scores go to 0 to 29 and last scores to 30 to 59, matching the order
					// m_Save writes them.
					highScores[highTable * 10 + highSlot] = Integer.parseInt(fields[parsePos + highSlot * 2].trim());
					checksum += highScores[highTable * 10 + highSlot] * (highSlot + 4);
					highScores[highTable * 10 + highSlot + 30] = Integer.parseInt(fields[parsePos + highSlot * 2 + 1].trim());
					checksum += highScores[highTable * 10 + highSlot + 30] * (highTable + highSlot + 3);
				}
				parsePos += 20;
				parsedValue = Integer.parseInt(fields[parsePos].trim());
				parsePos += 1;
				if (checksum == parsedValue) {
					bb_std_lang.debugLog("Highscore " + highTable + " Loaded");
				}
				if (checksum != parsedValue) {
					bb_std_lang.debugLog("Highscore " + highTable + " Checksum Invalid");
					for (highSlot = 0; highSlot <= 9; highSlot = highSlot + 1) {
						highScores[highTable * 10 + highSlot] = 0;
						highScores[highTable * 10 + highSlot + 30] = 0;
					}
				}
			}
		}
		return 0;
	}
	@Override
	public int m_OnCreate() {
		gameMode = 1;
		// 60 updates per second is the rate the frame counts elsewhere assume, for example the
		// 120-frame wait after holing the ball.
		bb_app.bb_app_SetUpdateRate(60);
		// Recorded so m_OnRender can detect a later size change and reload assets.
		winWidth = bb_graphics.bb_graphics_DeviceWidth();
		winHeight = bb_graphics.bb_graphics_DeviceHeight();
		accelXLevel = 0.0f;
		accelYLevel = 0.0f;
		// Sets the retina level and starts the loader before the saved state is read.
		m_Reload();
		gameType = 2;
		// menuIn -32 starts the menu slide-in, and pausedIn -64 with pausedMove -1 keeps the pause
		// panel off-screen.
		menuIn = -32;
		toSprites = 50;
		paused = 0;
		pausedMove = -1;
		pausedIn = -64;
		loopIndex = 0;
		for (loopIndex = 0; loopIndex <= 14; loopIndex = loopIndex + 1) {
			badgeGet[loopIndex] = 0;
			badgeTick[loopIndex] = 0;
		}
		// These are defaults only; m_Load below overwrites each block that it finds with a valid
		// checksum.
		for (loopIndex = 0; loopIndex <= 127; loopIndex = loopIndex + 1) {
			badges[loopIndex] = false;
		}
		for (loopIndex = 0; loopIndex <= 19; loopIndex = loopIndex + 1) {
			buttons[loopIndex] = 0;
		}
		for (loopIndex = 0; loopIndex <= 24; loopIndex = loopIndex + 1) {
			settings[loopIndex] = 0;
		}
		// Sound mode 1 is the default when nothing valid is loaded.
		settings[5] = 1;
		for (loopIndex = 0; loopIndex <= 30; loopIndex = loopIndex + 1) {
			highScores[loopIndex] = 0;
		}
		m_Load();
		// Identity mapping, so slot n plays on channel n.
		for (loopIndex = 0; loopIndex <= 32; loopIndex = loopIndex + 1) {
			channels[loopIndex] = loopIndex;
		}
		return 0;
	}
	@Override
	public int m_OnRender() {
		// Instant frame rate from the gap since the last render; a zero gap keeps the previous
		// value and avoids division by zero.
		if (bb_app.bb_app_Millisecs() - lastMsRender > 0) {
			fpsRender = 1000 / (bb_app.bb_app_Millisecs() - lastMsRender);
		}
		// Integer moving average keeping nine tenths of the old value: an average of 50 with an
		// instant rate of 60 becomes (450 + 60) / 10 = 51.
		fpsRenderAvg = fpsRenderAvg * 9 + fpsRender;
		fpsRenderAvg /= 10;
		lastMsRender = bb_app.bb_app_Millisecs();
		bb_graphics.bb_graphics_SetColor(clsR, clsG, clsB);
		bb_graphics.bb_graphics_SetAlpha(clsA);
		// Fills the whole device, one pixel past each edge, with the clear colour set through
		// m_CLS2D.
		bb_graphics.bb_graphics_DrawRect(-1.0f, -1.0f, bb_graphics.bb_graphics_DeviceWidth() + 2, bb_graphics.bb_graphics_DeviceHeight() + 2);
		bb_graphics.bb_graphics_SetColor(255.0f, 255.0f, 255.0f);
		bb_graphics.bb_graphics_SetAlpha(1.0f);
		// A window size change sets loaderStep to 1, so every asset is loaded again for the new
		// size and retina level.
		if (winWidth != bb_graphics.bb_graphics_DeviceWidth() || winHeight != bb_graphics.bb_graphics_DeviceHeight()) {
			loaderStep = 1;
			winWidth = bb_graphics.bb_graphics_DeviceWidth();
			winHeight = bb_graphics.bb_graphics_DeviceHeight();
		}
		// The smaller of the two device-to-raw ratios is used for both axes, so the virtual screen
		// always holds the raw size. With a raw size of 480x320 on a 960x480 device, scaleX is 2
		// and scaleY is 1.5, so the scale is 1.5 and the virtual screen is 640x320.
		scaleX = bb_graphics.bb_graphics_DeviceWidth() / bb_.bb__rawscrw;
		scaleY = bb_graphics.bb_graphics_DeviceHeight() / bb_.bb__rawscrh;
		// scaleMode 2 fits by height and 1 fits by width; the later comparisons decide the case
		// except when both ratios are equal.
		scaleMode = 1;
		if (bb_math.bb_math_Abs2(scaleY - 1.0f) < bb_math.bb_math_Abs2(scaleX - 1.0f)) {
			scaleMode = 2;
		}
		if (scaleX > scaleY) {
			scaleMode = 2;
		}
		if (scaleY > scaleX) {
			scaleMode = 1;
		}
		if (scaleMode == 2) {
			scaleX = scaleY;
			bb_.bb__jscrw = bb_graphics.bb_graphics_DeviceWidth() / scaleX;
			bb_.bb__jscrh = bb_graphics.bb_graphics_DeviceHeight() / scaleX;
		}
		if (scaleMode == 1) {
			scaleY = scaleX;
			bb_.bb__jscrw = bb_graphics.bb_graphics_DeviceWidth() / scaleX;
			bb_.bb__jscrh = bb_graphics.bb_graphics_DeviceHeight() / scaleX;
		}
		// jscrw and jscrh are the virtual screen size that all game and menu coordinates use.
		orientation = 1;
		if (bb_.bb__jscrh > bb_.bb__jscrw) {
			orientation = 0;
		}
		// Each queued record is 15 floats: image index (or -3717 rect, -3716 oval, -3715 line), x, y,
		// rotation, scale x / width, scale y / height, frame, alpha, and r, g, b at offsets 10 to 12.
		if (spriteUsed > 0) {
			// Steps one 15-float record at a time up to spriteUsed, so records are drawn in the
			// order they were queued and later ones cover earlier ones.
			for (loopIndex = 0; loopIndex <= spriteUsed - 15; loopIndex = loopIndex + 15) {
				bb_graphics.bb_graphics_SetAlpha(sprites[loopIndex + 7]);
				bb_graphics.bb_graphics_SetColor(sprites[loopIndex + 10], sprites[loopIndex + 11], sprites[loopIndex + 12]);
				if (sprites[loopIndex] == -3717.0f) {
					bb_graphics.bb_graphics_DrawRect(sprites[loopIndex + 1] * scaleX, sprites[loopIndex + 2] * scaleY, sprites[loopIndex + 4] * scaleX, sprites[loopIndex + 5] * scaleY);
				} else {
					if (sprites[loopIndex] == -3716.0f) {
						bb_graphics.bb_graphics_DrawEllipse(sprites[loopIndex + 1] * scaleX, sprites[loopIndex + 2] * scaleY, sprites[loopIndex + 4] * scaleX, sprites[loopIndex + 5] * scaleY);
					} else {
						if (sprites[loopIndex] == -3715.0f) {
							bb_graphics.bb_graphics_DrawLine(sprites[loopIndex + 1] * scaleX, sprites[loopIndex + 2] * scaleY, sprites[loopIndex + 4] * scaleX, sprites[loopIndex + 5] * scaleY);
						} else {
							// Any negative id other than the three shape markers is skipped, as is
							// an empty image slot. Image scale is multiplied by retinaScale as
							// well: a 32-pixel sprite loaded at 64 pixels with retina 2 is drawn
							// at 64 x 0.5 = 32 virtual pixels.
							if (sprites[loopIndex] > -1.0f && images[(int)sprites[loopIndex]] != null) {
								bb_graphics.bb_graphics_DrawImage2(images[(int)sprites[loopIndex]], sprites[loopIndex + 1] * scaleX, sprites[loopIndex + 2] * scaleY, sprites[loopIndex + 3], sprites[loopIndex + 4] * scaleX * retinaScale, sprites[loopIndex + 5] * scaleY * retinaScale, (int)sprites[loopIndex + 6]);
							}
						}
					}
				}
			}
		}
		// Leaves the graphics state at half alpha and white after the queue has been drawn.
		bb_graphics.bb_graphics_SetAlpha(0.5f);
		bb_graphics.bb_graphics_SetColor(255.0f, 255.0f, 255.0f);
		return 0;
	}
	/**
	 * 1 enables keyboard character input and drains pending characters so earlier key presses are
	 * not read as iCade letters; 0 disables it and clears every virtual button.
	 */
	public int m_iCade(int on) {
		if (on == 1) {
			bb_input.bb_input_EnableKeyboard();
			bb_.bb__iCadeControls = 1;
			do {
				lastKeyChar = bb_input.bb_input_GetChar();
			} while(!(lastKeyChar == 0));
		}
		if (on == 0) {
			bb_input.bb_input_DisableKeyboard();
			bb_.bb__iCadeControls = 0;
			for (loopIndex = 0; loopIndex <= 19; loopIndex = loopIndex + 1) {
				buttons[loopIndex] = 0;
			}
		}
		return 0;
	}
	/**
	 * The state is rebuilt in full on each call from settings, badges and highScores; see m_Load
	 * for the checksum rules both sides must keep in step.
	 */
	public int m_Save() {
		// Settings, badge bit words and each highscore table are written '|'-separated, each block followed by its checksum.
		String state = "";
		int checksum = 0;
		for (loopIndex = 0; loopIndex <= 24; loopIndex = loopIndex + 1) {
			state = state + settings[loopIndex] + "|";
			checksum += settings[loopIndex] * loopIndex;
		}
		state = state + checksum + "|";
		checksum = 0;
		// Packs 32 flags into each word; flag 31 sets the sign bit, so a word can be written as a
		// negative number, which Integer.parseInt reads back unchanged.
		for (badgeWordIdx = 0; badgeWordIdx <= 7; badgeWordIdx = badgeWordIdx + 1) {
			parsedValue = 0;
			for (badgeBit = 0; badgeBit <= 31; badgeBit = badgeBit + 1) {
				parsedValue += ((badges[badgeBit + badgeWordIdx * 32]?1:0) << badgeBit);
			}
			state = state + parsedValue + "|";
			checksum += parsedValue;
		}
		state = state + checksum + "|";
		checksum = 0;
		// Writes best then last score for each slot, then the table's checksum, and resets the sum
		// for the next table.
		for (highTable = 0; highTable <= 2; highTable = highTable + 1) {
			for (highSlot = 0; highSlot <= 9; highSlot = highSlot + 1) {
				state = state + highScores[highTable * 10 + highSlot] + "|";
				checksum += highScores[highTable * 10 + highSlot] * (highSlot + 4);
				state = state + highScores[highTable * 10 + highSlot + 30] + "|";
				checksum += highScores[highTable * 10 + highSlot + 30] * (highTable + highSlot + 3);
			}
			state = state + checksum + "|";
			checksum = 0;
		}
		if (bb_.bb__DebugMode == 1) {
			bb_std_lang.debugLog(state);
		}
		bb_app.bb_app_SaveState(state);
		return 0;
	}
	@Override
	public int m_OnSuspend() {
		m_iCade(0);
		if (gameMode < 10) {
			paused = 0;
			pausedMove = 0;
			pausedIn = 0;
		}
		// In play, the pause panel is set fully open at mid-screen so the game comes back paused.
		if (gameMode > 9) {
			paused = 1;
			pausedMove = 1;
			pausedIn = (int)(bb_.bb__jscrh / 2.0f);
		}
		bb_app.bb_app_SetUpdateRate(5);
		m_Save();
		return 0;
	}
	@Override
	public int m_OnResume() {
		if (gameMode < 10) {
			paused = 0;
			pausedMove = 0;
			pausedIn = 0;
		}
		if (gameMode > 9) {
			paused = 1;
			pausedMove = 1;
			pausedIn = (int)(bb_.bb__jscrh / 2.0f);
		}
		bb_app.bb_app_SetUpdateRate(60);
		m_iCade(0);
		return 0;
	}
	/**
	 * Returns 1 when the control id is active through any of its keyboard codes, the first
	 * joystick past 0.4 on the matching axis, or the matching buttons entry. Ids 0 and 8 follow
	 * joystick Y, and ids 3 and 5 follow joystick X.
	 */
	public int m_PlayKey(int key) {
		int ret = 0;
		if (bb_.bb__iCadeControls == 0) {
			if (key == 0) {
				ret = 0;
				// Each branch returns at once, so only one id is tested per call.
				if (bb_input.bb_input_KeyDown(38) != 0 || bb_input.bb_input_KeyDown(87) != 0 || bb_input.bb_input_KeyDown(265) != 0 || bb_input.bb_input_JoyY(0, 0) < -0.4f || buttons[0] != 0) {
					ret = 1;
				}
				return ret;
			}
			if (key == 3) {
				ret = 0;
				if (bb_input.bb_input_KeyDown(37) != 0 || bb_input.bb_input_KeyDown(65) != 0 || bb_input.bb_input_KeyDown(264) != 0 || bb_input.bb_input_JoyX(0, 0) < -0.4f || buttons[3] != 0) {
					ret = 1;
				}
				return ret;
			}
			if (key == 5) {
				ret = 0;
				if (bb_input.bb_input_KeyDown(39) != 0 || bb_input.bb_input_KeyDown(68) != 0 || bb_input.bb_input_KeyDown(266) != 0 || bb_input.bb_input_JoyX(0, 0) > 0.4f || buttons[5] != 0) {
					ret = 1;
				}
				return ret;
			}
			if (key == 8) {
				ret = 0;
				if (bb_input.bb_input_KeyDown(40) != 0 || bb_input.bb_input_KeyDown(83) != 0 || bb_input.bb_input_KeyDown(267) != 0 || bb_input.bb_input_JoyY(0, 0) > 0.4f || buttons[8] != 0) {
					ret = 1;
				}
				return ret;
			}
			if (key == 10) {
				ret = 0;
				if (bb_input.bb_input_KeyDown(90) != 0 || bb_input.bb_input_KeyDown(74) != 0 || bb_input.bb_input_KeyDown(32) != 0 || bb_input.bb_input_KeyDown(13) != 0 || bb_input.bb_input_KeyDown(256) != 0 || buttons[10] != 0) {
					ret = 1;
				}
				return ret;
			}
			if (key == 11) {
				ret = 0;
				if (bb_input.bb_input_KeyDown(88) != 0 || bb_input.bb_input_KeyDown(75) != 0 || bb_input.bb_input_KeyDown(17) != 0 || bb_input.bb_input_KeyDown(257) != 0 || buttons[11] != 0) {
					ret = 1;
				}
				return ret;
			}
			if (key == 12) {
				ret = 0;
				if (bb_input.bb_input_KeyDown(67) != 0 || bb_input.bb_input_KeyDown(76) != 0 || bb_input.bb_input_KeyDown(16) != 0 || bb_input.bb_input_KeyDown(258) != 0 || buttons[12] != 0) {
					ret = 1;
				}
				return ret;
			}
			if (key == 13) {
				ret = 0;
				if (bb_input.bb_input_KeyDown(86) != 0 || bb_input.bb_input_KeyDown(73) != 0 || bb_input.bb_input_KeyDown(259) != 0 || buttons[13] != 0) {
					ret = 1;
				}
				return ret;
			}
			if (key == 99) {
				ret = 0;
				// Id 99 is active through keyboard codes, joystick button 7, or buttons entries 16
				// or 17.
				if (bb_input.bb_input_KeyDown(27) != 0 || bb_input.bb_input_KeyDown(46) != 0 || bb_input.bb_input_KeyDown(8) != 0 || bb_input.bb_input_JoyDown(7, 0) != 0 || buttons[16] != 0 || buttons[17] != 0) {
					ret = 1;
				}
				return ret;
			}
		}
		// With iCade input the same ids are checked with fewer keyboard codes per id; the buttons
		// array still carries the iCade letters.
		if (bb_.bb__iCadeControls == 1) {
			if (key == 0) {
				ret = 0;
				if (bb_input.bb_input_KeyDown(38) != 0 || bb_input.bb_input_KeyDown(265) != 0 || bb_input.bb_input_JoyY(0, 0) < -0.4f || buttons[0] != 0) {
					ret = 1;
				}
			} else {
				if (key == 3) {
					ret = 0;
					if (bb_input.bb_input_KeyDown(37) != 0 || bb_input.bb_input_KeyDown(264) != 0 || bb_input.bb_input_JoyX(0, 0) < -0.4f || buttons[3] != 0) {
						ret = 1;
					}
				} else {
					if (key == 5) {
						ret = 0;
						if (bb_input.bb_input_KeyDown(39) != 0 || bb_input.bb_input_KeyDown(266) != 0 || bb_input.bb_input_JoyX(0, 0) > 0.4f || buttons[5] != 0) {
							ret = 1;
						}
					} else {
						if (key == 8) {
							ret = 0;
							if (bb_input.bb_input_KeyDown(40) != 0 || bb_input.bb_input_KeyDown(267) != 0 || bb_input.bb_input_JoyY(0, 0) > 0.4f || buttons[8] != 0) {
								ret = 1;
							}
						} else {
							if (key == 10) {
								ret = 0;
								if (bb_input.bb_input_KeyDown(32) != 0 || bb_input.bb_input_KeyDown(13) != 0 || bb_input.bb_input_KeyDown(256) != 0 || buttons[10] != 0) {
									ret = 1;
								}
							} else {
								if (key == 11) {
									ret = 0;
									if (bb_input.bb_input_KeyDown(17) != 0 || bb_input.bb_input_KeyDown(257) != 0 || buttons[11] != 0) {
										ret = 1;
									}
								} else {
									if (key == 12) {
										ret = 0;
										if (bb_input.bb_input_KeyDown(16) != 0 || bb_input.bb_input_KeyDown(258) != 0 || buttons[12] != 0) {
											ret = 1;
										}
									} else {
										if (key == 13) {
											ret = 0;
											if (bb_input.bb_input_KeyDown(259) != 0 || buttons[13] != 0) {
												ret = 1;
											}
										} else {
											if (key == 99) {
												ret = 0;
												if (bb_input.bb_input_KeyDown(27) != 0 || bb_input.bb_input_KeyDown(46) != 0 || bb_input.bb_input_KeyDown(8) != 0 || bb_input.bb_input_JoyDown(7, 0) != 0 || buttons[16] != 0 || buttons[17] != 0) {
													ret = 1;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Default draw state: scale 1, no rotation, white, fully opaque.
	 */
	public int m_ResetDraw() {
		drawScaleX = 1.0f;
		drawScaleY = 1.0f;
		drawRot = 0.0f;
		drawR = 255.0f;
		drawG = 255.0f;
		drawB = 255.0f;
		drawA = 1.0f;
		return 0;
	}
	/**
	 * Starts a frame's drawing: it empties the queue, so it has to run before any draw call of
	 * that frame, or the queue keeps growing until full. Passing -3717 for r keeps the previous
	 * clear colour.
	 */
	public int m_CLS2D(float r, float g, float b, float a) {
		if (r > -3717.0f) {
			clsR = r;
			clsG = g;
			clsB = b;
			clsA = a;
		}
		m_ResetDraw();
		spriteUsed = 0;
		return 0;
	}
	/**
	 * Passing -3717 for y gives a uniform scale of x on both axes.
	 */
	public int m_SetSize(float x, float y) {
		drawScaleX = x;
		drawScaleY = x;
		if (y > -3717.0f) {
			drawScaleY = y;
		}
		return 0;
	}
	/**
	 * Queues an image record; nothing is queued once fewer than 15 floats remain, so at most 2499
	 * records fit.
	 */
	public int m_DrawImg(int i, float drawX, float drawY, float frame) {
		if (spriteUsed < 37500 - 15) {
			sprites[spriteUsed] = i;
			sprites[spriteUsed + 1] = drawX;
			sprites[spriteUsed + 2] = drawY;
			sprites[spriteUsed + 6] = frame;
			sprites[spriteUsed + 4] = drawScaleX;
			sprites[spriteUsed + 5] = drawScaleY;
			sprites[spriteUsed + 3] = drawRot;
			sprites[spriteUsed + 7] = drawA;
			sprites[spriteUsed + 10] = drawR;
			sprites[spriteUsed + 11] = drawG;
			sprites[spriteUsed + 12] = drawB;
			spriteUsed += 15;
		}
		return 0;
	}
	public int m_Alpha(float a) {
		drawA = a;
		return 0;
	}
	/**
	 * -3717 for a keeps the current alpha.
	 */
	public int m_SetCol(float r, float g, float b, float a) {
		drawR = r;
		drawG = g;
		drawB = b;
		if (a > -3717.0f) {
			drawA = a;
		}
		return 0;
	}
	/**
	 * Queues a rectangle from its top-left corner; m_OnRender draws it with the colour and alpha
	 * copied here.
	 */
	public int m_Rect(float x, float y, float w, float h) {
		if (spriteUsed < 37500 - 15) {
			sprites[spriteUsed] = -3717.0f;
			sprites[spriteUsed + 1] = x;
			sprites[spriteUsed + 2] = y;
			sprites[spriteUsed + 6] = 0.0f;
			sprites[spriteUsed + 4] = w;
			sprites[spriteUsed + 5] = h;
			sprites[spriteUsed + 3] = drawRot;
			sprites[spriteUsed + 7] = drawA;
			sprites[spriteUsed + 10] = drawR;
			sprites[spriteUsed + 11] = drawG;
			sprites[spriteUsed + 12] = drawB;
			spriteUsed += 15;
		}
		return 0;
	}
	/**
	 * Queues the image, then reports 1 if any touch slot lies strictly inside the image's box
	 * while something is pressed. The box is the stored size times retinaScale times the draw
	 * scale, centred on the point: icons at 64 stored pixels, retina 2 and scale 2 give a 64-pixel
	 * box extending 32 each way.
	 */
	public int m_Button(int i, float drawX, float drawY, int frame) {
		m_DrawImg(i, drawX, drawY, frame);
		buttonHit = 0;
		// It reports a hit on every frame the touch is held; callers use mouseDisabled or
		// keyDisabled to act only once per press.
		for (loopIndex = 0; loopIndex <= 9; loopIndex = loopIndex + 1) {
			if (touchX[loopIndex] > drawX - imageDims[i * 3] * retinaScale * drawScaleX * 0.5f && touchX[loopIndex] < imageDims[i * 3] * retinaScale * drawScaleX * 0.5f + drawX && touchY[loopIndex] > drawY - imageDims[i * 3 + 1] * retinaScale * drawScaleY * 0.5f && touchY[loopIndex] < imageDims[i * 3 + 1] * retinaScale * drawScaleY * 0.5f + drawY && mouseAny > 0) {
				buttonHit = 1;
			}
		}
		return buttonHit;
	}
	public int m_PlaySFX(int sfx, float pitch, float vol, float pan) {
		// Modes 0 and 3 play no sound effects.
		if (settings[5] == 1 || settings[5] == 2) {
			// Rotates through 24 channels, so the 25th sound replaces the first; from 23 it wraps
			// to 0.
			lastChannel = (lastChannel + 1) % 24;
			if (lastChannel < 0) {
				lastChannel = 0;
			}
			if (lastChannel > 31) {
				lastChannel = 0;
			}
			// Stops whatever the channel was playing before starting the new sound with the
			// requested pitch, volume and pan.
			bb_audio.bb_audio_StopChannel(channels[lastChannel]);
			bb_audio.bb_audio_PlaySound(sounds[sfx], channels[lastChannel], 0);
			bb_audio.bb_audio_SetChannelRate(channels[lastChannel], pitch);
			bb_audio.bb_audio_SetChannelVolume(channels[lastChannel], vol);
			bb_audio.bb_audio_SetChannelPan(channels[lastChannel], pan);
		}
		return 0;
	}
	/**
	 * Right-aligns val in dig characters by building dig+1 copies of c, appending val and keeping
	 * the last dig characters: (123, 8, "0") gives "00000123". A value longer than dig loses its
	 * leading digits.
	 */
	public String m_rstr(int val, int dig, String c) {
		String tmp = c;
		for (loopIndex = 1; loopIndex <= dig; loopIndex = loopIndex + 1) {
			tmp = tmp + c;
		}
		tmp = tmp + String.valueOf(val);
		return bb_std_lang.slice(tmp, -dig);
	}
	/**
	 * The font has a fixed advance of imageDims width by height per character. align 0 starts at
	 * drawX, and align 1 centres the line on drawX. valign sets the vertical placement:
	 * (valign-1)/2 cell heights, so 1 centres the text on drawY. All offsets follow drawRot.
	 */
	public int m_Text(float drawX, float drawY, String str, float align, float valign) {
		// Counts line breaks so each new line starts one cell height below the first, measured
		// along the rotated axis.
		int lineCount = 0;
		drawX += (float)Math.sin((-drawRot - 90.0f) * bb_std_lang.D2R) * (imageDims[fontImage * 3] * drawScaleX * (str.length() - 1)) * (align / 2.0f);
		drawY += -(float)Math.cos((-drawRot - 90.0f) * bb_std_lang.D2R) * (imageDims[fontImage * 3] * drawScaleX * (str.length() - 1)) * (align / 2.0f);
		drawX += (float)Math.sin((-drawRot) * bb_std_lang.D2R) * imageDims[fontImage * 3 + 1] * drawScaleY * ((valign - 1.0f) / 2.0f);
		drawY += -(float)Math.cos((-drawRot) * bb_std_lang.D2R) * imageDims[fontImage * 3 + 1] * drawScaleY * ((valign - 1.0f) / 2.0f);
		float lineX = drawX;
		float lineY = drawY;
		// A local loopIndex shadows the shared field, so the field is left unchanged by this
		// method.
		for (int loopIndex = 0; loopIndex <= str.length() - 1; loopIndex = loopIndex + 1) {
			// Font frames start at character 32, so a space maps to frame 0.
			int frame = str.charAt(loopIndex) - 32;
			// A literal backslash followed by 'n' starts a new line
			if (str.charAt(loopIndex) == '\\' && str.charAt(loopIndex + 1) == 'n') {
				loopIndex += 1;
				frame = -32;
				lineCount += 1;
				drawX = lineX + (float)Math.sin((-drawRot + 180.0f) * bb_std_lang.D2R) * (imageDims[fontImage * 3 + 1] * lineCount) * drawScaleY;
				drawY = lineY + -(float)Math.cos((-drawRot + 180.0f) * bb_std_lang.D2R) * (imageDims[fontImage * 3 + 1] * lineCount) * drawScaleY;
			}
			// Frame 0 (space) and characters at or beyond 160 are not drawn but still advance the
			// cursor; the line-break marker is set to -32 so it neither draws nor advances.
			if (frame > 0 && frame < 128) {
				m_DrawImg(fontImage, drawX, drawY, frame);
			}
			if (frame > -32) {
				drawX += (float)Math.sin((-drawRot + 90.0f) * bb_std_lang.D2R) * imageDims[fontImage * 3] * drawScaleX;
				drawY += -(float)Math.cos((-drawRot + 90.0f) * bb_std_lang.D2R) * imageDims[fontImage * 3] * drawScaleX;
			}
		}
		return 0;
	}
	public int m_Menu() {
		m_CLS2D(0.0f, 0.0f, 80.0f, 1.0f);
		if (menuIn < 0) {
			// From -32 the slide-in takes 32 frames at one step per frame.
			menuIn += 1;
		}
		// Width of the score bar on the right edge.
		barWidth = 140.0f;
		// The back control calls bb_std_lang.error with an empty message.
		if (keyDisabled == 0 && mouseDisabled == 0 && m_PlayKey(99) != 0) {
			bb_std_lang.error("");
		}
		m_ResetDraw();
		m_SetSize(3.0f, -3717.0f);
		// The three layers of image 99 and the logo move by different multiples of menuIn, so they
		// arrive at rest together when menuIn reaches 0.
		m_DrawImg(99, bb_.bb__jscrw / 2.0f, bb_.bb__jscrh / 2.0f + menuIn * 16, 0.0f);
		m_SetSize(2.0f, -3717.0f);
		m_Alpha(1.0f);
		m_DrawImg(99, bb_.bb__jscrw * 0.4f + menuIn * 20, bb_.bb__jscrh * 0.5f, 2.0f);
		m_SetSize(3.0f, -3717.0f);
		m_Alpha(1.0f);
		m_DrawImg(99, bb_.bb__jscrw / 2.0f, bb_.bb__jscrh * 0.5f - menuIn * 24, 1.0f);
		m_SetSize(1.0f, -3717.0f);
		m_DrawImg(98, bb_.bb__jscrw * 0.4f, bb_.bb__jscrh * 0.25f + menuIn * 12, 0.0f);
		m_SetCol(0.0f, 0.0f, 0.0f, 0.4f);
		// The bar starts 128 pixels further right at menuIn -32 and slides in to the right edge.
		m_Rect(bb_.bb__jscrw - barWidth - menuIn * 4, 0.0f, barWidth, bb_.bb__jscrh);
		m_ResetDraw();
		m_SetSize(2.0f, -3717.0f);
		m_SetCol(50.0f, 250.0f, 50.0f, 1.0f);
		// The sound button shows icon frame 4 when sound is on and frame 5 when settings[5] is 0.
		itemSlot = 4;
		if (settings[5] == 0) {
			itemSlot = 5;
		}
		drawX = (int)(bb_.bb__jscrw / 2.0f);
		drawY = menuIn * 4 + 32;
		// With music available the mode cycles 0, 1, 2, 3, 0; without it the mode flips between 0
		// and 1, and any out-of-range value becomes 0.
		if (m_Button(97, drawX, drawY, itemSlot) != 0 && mouseDisabled == 0) {
			if (bb_.bb__HasMusic == 1) {
				settings[5] = (settings[5] + 1) % 4;
			}
			if (bb_.bb__HasMusic == 0) {
				settings[5] = 1 - settings[5];
				if (settings[5] < 0 || settings[5] > 1) {
					settings[5] = 0;
				}
			}
			mouseDisabled = 1;
			m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
		}
		// The small overlay shows frame 8, 9 or 10 for modes 1 to 3.
		if (settings[5] > 0 && settings[5] < 4 && bb_.bb__HasMusic == 1) {
			m_SetSize(1.5f, -3717.0f);
			m_SetCol(180.0f, 255.0f, 255.0f, 1.0f);
			m_DrawImg(97, drawX + 20, drawY, settings[5] + 7);
		}
		m_SetCol(255.0f, 255.0f, 255.0f, 0.75f);
		m_SetSize(1.0f, -3717.0f);
		m_SetCol(255.0f, 200.0f, 100.0f, 1.0f);
		m_SetSize(1.5f, -3717.0f);
		// Selects the best-ten table for the current game type; gameType 3 starts at index 20.
		highTable = (gameType - 1) * 10;
		fontHeight = (int)(imageDims[fontImage * 3 + 1] * drawScaleY);
		// Rows that fit between jscrh/2 and 90 pixels above the bottom: on a 320-high screen with
		// a 10-pixel font at scale 1.5 the space is 70 pixels, the row height is 15, and 4 rows
		// are shown.
		itemSlot = (int)(bb_.bb__jscrh - 90.0f - bb_.bb__jscrh / 2.0f);
		rowCount = itemSlot / fontHeight;
		if (rowCount < 1) {
			rowCount = 1;
		}
		if (rowCount > 10) {
			rowCount = 10;
		}
		String str = "Top " + String.valueOf(rowCount);
		if (rowCount == 1) {
			str = "Highscore";
		}
		// Each row is a text line break followed by the score right-aligned in 8 spaces.
		for (rowIdx = 0; rowIdx <= rowCount - 1; rowIdx = rowIdx + 1) {
			str = str + "\\n" + m_rstr(highScores[highTable + rowIdx], 8, " ");
		}
		// The score lists are hidden while the credits or badge panel is open.
		if (creditsOn == 0 && badgesOn == 0) {
			m_Text(20.0f + (bb_.bb__jscrw - barWidth - menuIn * 4), 60.0f, str, 0.0f, 0.0f);
		}
		m_SetCol(200.0f, 255.0f, 100.0f, 1.0f);
		m_SetSize(1.5f, -3717.0f);
		// Moves to the matching last-ten table, 30 entries further on.
		highTable += 30;
		str = "Last " + String.valueOf(rowCount);
		if (rowCount == 1) {
			str = "Last";
		}
		for (rowIdx = 0; rowIdx <= rowCount - 1; rowIdx = rowIdx + 1) {
			str = str + "\\n" + m_rstr(highScores[highTable + rowIdx], 8, " ");
		}
		if (creditsOn == 0 && badgesOn == 0) {
			m_Text(20.0f + (bb_.bb__jscrw - barWidth - menuIn * 4), bb_.bb__jscrh / 2.0f, str, 0.0f, 0.0f);
		}
		// Landscape places the three game-type buttons in a row at 70% of the height; portrait
		// stacks them at 30% of the width.
		if (orientation == 1) {
			m_ResetDraw();
			m_SetSize(1.5f, -3717.0f);
			m_Alpha(1.0f);
			// Each game-type button sets its type and switches gameMode to 11, so the next update
			// sets up the game.
			if (m_Button(95, bb_.bb__jscrw * 0.2f, bb_.bb__jscrh * 0.7f - menuIn * 8, 0) != 0 && mouseDisabled == 0 && creditsOn == 0 && badgesOn == 0) {
				gameMode = 11;
				mouseDisabled = 1;
				keyDisabled = 1;
				gameType = 1;
				m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
			}
			// The current game type gets a frame 15 overlay at 0.75 alpha.
			if (gameType == 1) {
				m_Alpha(0.75f);
				m_DrawImg(95, bb_.bb__jscrw * 0.2f, bb_.bb__jscrh * 0.7f - menuIn * 8, 15);
			}
			m_Alpha(1.0f);
			if (m_Button(95, bb_.bb__jscrw * 0.4f, bb_.bb__jscrh * 0.7f - menuIn * 12, 1) != 0 && mouseDisabled == 0 && creditsOn == 0 && badgesOn == 0) {
				gameMode = 11;
				mouseDisabled = 1;
				keyDisabled = 1;
				gameType = 2;
				m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
			}
			if (gameType == 2) {
				m_Alpha(0.75f);
				m_DrawImg(95, bb_.bb__jscrw * 0.4f, bb_.bb__jscrh * 0.7f - menuIn * 12, 15);
			}
			m_Alpha(1.0f);
			if (m_Button(95, bb_.bb__jscrw * 0.6f, bb_.bb__jscrh * 0.7f - menuIn * 10, 2) != 0 && mouseDisabled == 0 && creditsOn == 0 && badgesOn == 0) {
				gameMode = 11;
				mouseDisabled = 1;
				keyDisabled = 1;
				gameType = 3;
				m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
			}
			if (gameType == 3) {
				m_Alpha(0.75f);
				m_DrawImg(95, bb_.bb__jscrw * 0.6f, bb_.bb__jscrh * 0.7f - menuIn * 10, 15);
			}
			m_ResetDraw();
		}
		if (orientation == 0) {
			m_ResetDraw();
			m_SetSize(1.5f, -3717.0f);
			m_Alpha(1.0f);
			if (m_Button(95, bb_.bb__jscrw * 0.3f - menuIn * 8, bb_.bb__jscrh * 0.45f, 0) != 0 && mouseDisabled == 0 && creditsOn == 0 && badgesOn == 0) {
				gameMode = 11;
				mouseDisabled = 1;
				keyDisabled = 1;
				gameType = 1;
				m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
			}
			if (gameType == 1) {
				m_Alpha(0.75f);
				m_DrawImg(95, bb_.bb__jscrw * 0.3f - menuIn * 8, bb_.bb__jscrh * 0.45f, 15);
			}
			m_Alpha(1.0f);
			if (m_Button(95, bb_.bb__jscrw * 0.3f, bb_.bb__jscrh * 0.65f - menuIn * 12, 1) != 0 && mouseDisabled == 0 && creditsOn == 0 && badgesOn == 0) {
				gameMode = 11;
				mouseDisabled = 1;
				keyDisabled = 1;
				gameType = 2;
				m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
			}
			if (gameType == 2) {
				m_Alpha(0.75f);
				m_DrawImg(95, bb_.bb__jscrw * 0.3f, bb_.bb__jscrh * 0.65f - menuIn * 12, 15);
			}
			m_Alpha(1.0f);
			if (m_Button(95, bb_.bb__jscrw * 0.3f + menuIn * 8, bb_.bb__jscrh * 0.85f, 2) != 0 && mouseDisabled == 0 && creditsOn == 0 && badgesOn == 0) {
				gameMode = 11;
				mouseDisabled = 1;
				keyDisabled = 1;
				gameType = 3;
				m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
			}
			if (gameType == 3) {
				m_Alpha(0.75f);
				m_DrawImg(95, bb_.bb__jscrw * 0.3f + menuIn * 8, bb_.bb__jscrh * 0.85f, 15);
			}
			m_ResetDraw();
		}
		// Up or left lowers the game type and down or right raises it, held to the range 1 to 3;
		// keyDisabled limits it to one step per press.
		if ((m_PlayKey(0) != 0 || m_PlayKey(3) != 0) && gameType > 1 && keyDisabled == 0 && creditsOn == 0 && badgesOn == 0) {
			keyDisabled = 1;
			gameType -= 1;
			m_PlaySFX(98, 0.8f, 0.5f, 0.0f);
		}
		if ((m_PlayKey(8) != 0 || m_PlayKey(5) != 0) && gameType < 3 && keyDisabled == 0 && creditsOn == 0 && badgesOn == 0) {
			keyDisabled = 1;
			gameType += 1;
			m_PlaySFX(98, 1.2f, 0.5f, 0.0f);
		}
		// Any action control starts a game with the current type.
		if ((m_PlayKey(10) != 0 || m_PlayKey(11) != 0 || m_PlayKey(12) != 0 || m_PlayKey(13) != 0 || m_PlayKey(14) != 0 || m_PlayKey(15) != 0 || m_PlayKey(16) != 0 || m_PlayKey(17) != 0) && keyDisabled == 0 && creditsOn == 0 && badgesOn == 0) {
			gameMode = 11;
			mouseDisabled = 1;
			keyDisabled = 1;
			m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
		}
		m_ResetDraw();
		// The iCade button shows frame 0 or 1 for the current state and toggles it; both branches
		// check the latch, so one tap toggles only once.
		if (m_Button(92, bb_.bb__jscrw - 38.0f, menuIn * 4 + 38, bb_.bb__iCadeControls) != 0 && creditsOn == 0 && badgesOn == 0) {
			if (mouseDisabled == 0 && bb_.bb__iCadeControls == 0) {
				mouseDisabled = 1;
				m_iCade(1);
				m_PlaySFX(99, 1.0f, 1.0f, 0.0f);
			}
			if (mouseDisabled == 0 && bb_.bb__iCadeControls == 1) {
				mouseDisabled = 1;
				m_iCade(0);
				m_PlaySFX(99, 1.0f, 1.0f, 0.0f);
			}
		}
		m_SetSize(0.5f, -3717.0f);
		// The logo button opens the credits panel.
		if (m_Button(93, bb_.bb__jscrw - 70.0f, bb_.bb__jscrh - 40.0f - menuIn * 4, 0) != 0 && mouseDisabled == 0 && creditsOn == 0 && badgesOn == 0) {
			mouseDisabled = 1;
			m_PlaySFX(99, 1.0f, 1.0f, 0.0f);
			creditsOn = 1;
		}
		return 0;
	}
	/**
	 * Records the score of the game just ended. The best-ten insert goes above the first entry the
	 * score beats, so ties land below: [500, 300, 100, ...] with 300 gives [500, 300, 300, 100,
	 * ...]. The last-ten table shifts down unconditionally and takes the score at its top, then
	 * everything is saved.
	 */
	public int m_LoadMenu() {
		highTable = (gameType - 1) * 10;
		minSide = -1;
		for (loopIndex = 0; loopIndex <= 9; loopIndex = loopIndex + 1) {
			if (score > highScores[highTable + loopIndex] && minSide == -1) {
				minSide = loopIndex;
			}
		}
		if (minSide > -1) {
			for (loopIndex = 9; loopIndex >= minSide + 1; loopIndex = loopIndex - 1) {
				highScores[highTable + loopIndex] = highScores[highTable + loopIndex - 1];
			}
			highScores[highTable + minSide] = score;
		}
		highTable += 30;
		for (loopIndex = 9; loopIndex >= 1; loopIndex = loopIndex - 1) {
			highScores[highTable + loopIndex] = highScores[highTable + loopIndex - 1];
		}
		highScores[highTable] = score;
		m_Save();
		return 0;
	}
	/**
	 * Queues an ellipse record with width and height in virtual pixels.
	 */
	public int m_Oval(float x, float y, float w, float h) {
		if (spriteUsed < 37500 - 15) {
			sprites[spriteUsed] = -3716.0f;
			sprites[spriteUsed + 1] = x;
			sprites[spriteUsed + 2] = y;
			sprites[spriteUsed + 6] = 0.0f;
			sprites[spriteUsed + 4] = w;
			sprites[spriteUsed + 5] = h;
			sprites[spriteUsed + 3] = drawRot;
			sprites[spriteUsed + 7] = drawA;
			sprites[spriteUsed + 10] = drawR;
			sprites[spriteUsed + 11] = drawG;
			sprites[spriteUsed + 12] = drawB;
			spriteUsed += 15;
		}
		return 0;
	}
	/**
	 * With loading 1 this draws the spinner, which turns 16 degrees per frame. With loading 0 it
	 * waits for a tap in the middle half of the screen, then reloads and returns to the menu.
	 */
	public int m_WaitStart(int loading) {
		m_CLS2D(40.0f, 40.0f, 80.0f, 1.0f);
		// minSide is the shorter side of the virtual screen and sizes the disc and spinner radius.
		minSide = (int)bb_.bb__jscrw;
		if (bb_.bb__jscrh < bb_.bb__jscrw) {
			minSide = (int)bb_.bb__jscrh;
		}
		// Advancing by 16 each call turns the spinner once every 22.5 calls.
		waitRot += 16;
		if (loading == 1) {
			// Eleven light dots trail half a turn behind, with alpha rising from 0 to 1, and are
			// drawn behind the disc and band.
			for (loopIndex = 0; loopIndex <= 10; loopIndex = loopIndex + 1) {
				m_SetCol(250.0f, 250.0f, 250.0f, loopIndex / 10.0f);
				m_Oval(bb_.bb__jscrw * 0.5f + (float)Math.sin((waitRot + 180 + loopIndex * 16) * bb_std_lang.D2R) * minSide * 0.25f, bb_.bb__jscrh * 0.5f - (float)Math.cos((waitRot + 180 + loopIndex * 16) * bb_std_lang.D2R) * minSide * 0.25f, 8.0f, 8.0f);
			}
		}
		m_SetCol(255.0f, 255.0f, 0.0f, 0.8f);
		m_Oval(bb_.bb__jscrw * 0.5f, bb_.bb__jscrh * 0.5f, minSide * 0.3f, minSide * 0.3f);
		m_SetCol(250.0f, 160.0f, 60.0f, 0.7f);
		m_Rect(0.0f, bb_.bb__jscrh * 0.4f, bb_.bb__jscrw, bb_.bb__jscrh * 0.2f);
		m_ResetDraw();
		m_DrawImg(93, bb_.bb__jscrw * 0.5f, bb_.bb__jscrh * 0.48f, 0.0f);
		if (loading == 1) {
			// The dark dots are drawn after the logo, so they lie on top of it.
			for (loopIndex = 0; loopIndex <= 10; loopIndex = loopIndex + 1) {
				m_SetCol(50.0f, 50.0f, 50.0f, loopIndex / 10.0f);
				m_Oval(bb_.bb__jscrw * 0.5f + (float)Math.sin((waitRot + loopIndex * 16) * bb_std_lang.D2R) * minSide * 0.25f, bb_.bb__jscrh * 0.5f - (float)Math.cos((waitRot + loopIndex * 16) * bb_std_lang.D2R) * minSide * 0.25f, 8.0f, 8.0f);
			}
		}
		if (loading == 0) {
			// Only a tap inside the middle half in both directions restarts; m_Reload then sets
			// loaderStep to 1, so all assets load again before the menu shows.
			if (mouseHit > 0 && mouseX > bb_.bb__jscrw * 0.25f && mouseY > bb_.bb__jscrh * 0.25f && mouseX < bb_.bb__jscrw * 0.75f && mouseY < bb_.bb__jscrh * 0.75f) {
				mouseDisabled = 1;
				gameMode = 1;
				m_Reload();
				bb_app.bb_app_SetUpdateRate(60);
			}
		}
		return 0;
	}
	/**
	 * Returns 1 if any active touch lies strictly inside the rectangle. Unlike m_Button it checks
	 * touchDown and draws nothing.
	 */
	public int m_MouseIn(float x, float y, float w, float h) {
		int ret = 0;
		for (loopIndex = 0; loopIndex <= 9; loopIndex = loopIndex + 1) {
			if (touchDown[loopIndex] != 0 && touchX[loopIndex] > x && touchY[loopIndex] > y && touchX[loopIndex] < x + w && touchY[loopIndex] < y + h) {
				ret = 1;
			}
		}
		return ret;
	}
	/**
	 * Each item uses 10 floats at items[i*10]: [0] is the type (1 or 2), [1] is x, [2] is y, and
	 * [6] is 1 once the item has been hit. Items 1 to level*gameType+3 are laid out, capped at
	 * 100. The first level*gameType items are type 1 and the last three are type 2. At level 1
	 * with gameType 2 there are 5 items: 1 and 2 are type 1, and 3 to 5 are type 2.
	 */
	public int m_GetLevel() {
		// bottom is the ground line, 128 pixels above the foot of the screen.
		float bottom = bb_.bb__jscrh - 128.0f;
		// The hole position is drawn before the random seed is set, so it is not tied to the level
		// layout below.
		holeX = bb_random.bb_random_Rnd2(64.0f, bb_.bb__jscrw - 64.0f);
		// scaleMode holds the number of type-1 items and badgeBit the total item count, capped at
		// 100.
		scaleMode = level * gameType;
		badgeBit = scaleMode + 3;
		if (badgeBit > 100) {
			badgeBit = 100;
		}
		// The bonus balls for unhit type-2 items have to be counted before the layout below
		// overwrites them.
		balls += 2;
		for (rowIdx = 1; rowIdx <= 100; rowIdx = rowIdx + 1) {
			if (items[rowIdx * 10] == 2.0f && items[rowIdx * 10 + 6] == 0.0f) {
				balls += 1;
			}
		}
		// Seeding with gameType * 1024 + level makes the layout depend only on type and level:
		// gameType 2, level 3 gives seed 2051 and 9 items.
		bb_random.bb_random_Seed = gameType * 1024 + level;
		parsePos = 0;
		for (rowIdx = 1; rowIdx <= badgeBit; rowIdx = rowIdx + 1) {
			items[rowIdx * 10] = 1.0f;
			// Up to 128 placement attempts per item
			parsePos = 128;
			do {
				parsePos--;
				drawX = (int)bb_random.bb_random_Rnd2(48.0f, bb_.bb__jscrw - 96.0f);
				drawY = (int)bb_random.bb_random_Rnd2(48.0f, bottom - 64.0f);
				// A position is taken only when no earlier item lies within 48 pixels of it on both
				// axes.
				if (rowIdx > 1) {
					for (loopIndex = 1; loopIndex <= rowIdx - 1; loopIndex = loopIndex + 1) {
						if (bb_math.bb_math_Abs2(items[loopIndex * 10 + 1] - drawX) < 48.0f && bb_math.bb_math_Abs2(items[loopIndex * 10 + 2] - drawY) < 48.0f) {
							break;
						}
					}
					// loopIndex reaches rowIdx only when the inner loop ran without a break,
					// meaning no earlier item was too close; the attempt count is then set to 0 to
					// accept the spot.
					if (loopIndex == rowIdx) {
						parsePos = 0;
					}
				}
				// The first item has nothing to collide with and is accepted at once.
				if (rowIdx == 1) {
					parsePos = 0;
				}
				bb_std_lang.debugLog(String.valueOf(parsePos) + ":" + String.valueOf(rowIdx) + ":" + String.valueOf(loopIndex));
			} while(!(parsePos < 1));
			// If all 128 attempts fail, the last random spot is used anyway.
			items[rowIdx * 10 + 1] = drawX;
			items[rowIdx * 10 + 2] = drawY;
			items[rowIdx * 10 + 6] = 0.0f;
			// Items past the type-1 count become type 2, so the last three are type 2.
			if (rowIdx > scaleMode) {
				items[rowIdx * 10] = 2.0f;
			}
		}
		return 0;
	}
	/**
	 * While the pause panel is open the game is still drawn, but the ball, the level timer,
	 * aiming and the flip tap wait for the panel to close.
	 */
	public int m_Game() {
		m_CLS2D(0.0f, 0.0f, 80.0f, 1.0f);
		// Same ground line as m_GetLevel; the ball rests, bounces and is holed at this height.
		float bottom = bb_.bb__jscrh - 128.0f;
		m_SetCol(0.0f, 200.0f, 0.0f, 1.0f);
		m_Rect(-1.0f, bottom, bb_.bb__jscrw + 2.0f, 256.0f);
		// Aiming: the meter, trajectory preview and ball count are shown only in this step.
		if (gameStep == 0) {
			// Running out of balls while aiming ends the game through m_GameOver.
			if (balls < 1) {
				endOfGame = 1;
			}
			combo = 0;
			// The player figure follows the ball while aiming, so each shot starts from where the
			// last one stopped.
			ballPrevX = ballX;
			ballPrevY = ballY;
			m_SetSize(2.0f, -3717.0f);
			m_SetCol(255.0f, 255.0f, 255.0f, 0.8f);
			m_Text(bb_.bb__jscrw - 48.0f, bb_.bb__jscrh * 0.5f - 116.0f, " " + String.valueOf(balls), 1.0f, 1.0f);
			// Sixteen meter bars 12 pixels apart; a bar is fully opaque when its offset is below
			// drag. With drag 100, bars 0 to 8 are lit.
			for (drawY = 0; drawY <= 15; drawY = drawY + 1) {
				m_SetCol(255 - drawY * 8, drawY * 8 + 100, 100.0f, 0.5f);
				if (drawY * 12 < drag) {
					m_Alpha(1.0f);
				}
				m_Rect(bb_.bb__jscrw - 64.0f, bb_.bb__jscrh * 0.5f - 96.0f + drawY * 12, 32.0f, 6.0f);
				// The shot fires on the first frame with nothing pressed and a positive drag.
				// power is drag + 16, so drag 100 gives velocity 23.2 times shotDir across and
				// 17.4 upward. drag is cleared here, so the check cannot fire twice in this loop.
				if (mouseAny == 0 && mouseDisabled == 0 && drag > 0.0f && balls > 0) {
					power = drag + 16.0f;
					m_PlaySFX(10, 1.0f, 1.0f, 0.0f);
					drag = 0.0f;
					balls -= 1;
					gameStep = 1;
					ballVelX = shotDir * power * 0.2f;
					ballVelY = -power * 0.15f;
				}
			}
			// The meter's touch zone is 128 pixels wide at the right edge and 192 pixels tall,
			// starting 96 pixels above mid-screen.
			if (m_MouseIn(bb_.bb__jscrw - 128.0f, bb_.bb__jscrh * 0.5f - 96.0f, 128.0f, 192.0f) != 0) {
				if (mouseDisabled == 0 && mouseAny > 0 && paused == 0) {
					// drag is how far mouseY sits below the top of the meter zone.
					drag = mouseY - (bb_.bb__jscrh * 0.5f - 96.0f);
					float vecX = ballX;
					float vecY = ballY;
					// Draws 17 fading dots whose step sizes shrink each dot, so the preview bends
					// downward; dots below the ground are held on the ground line.
					for (rowIdx = 0; rowIdx <= 16; rowIdx = rowIdx + 1) {
						vecX += ((drag + 16.0f) * 0.2f - 0.05f * rowIdx) * shotDir;
						vecY -= (drag + 16.0f) * 0.15f - rowIdx * 0.42f;
						if (vecY > bottom) {
							vecY = bottom;
						}
						float vecAlpha = (16 - rowIdx) / 18.0f;
						if (vecAlpha < 0.0f) {
							vecAlpha = 0.0f;
						}
						// -3717 keeps the alpha, which the next call sets to the fading value.
						m_SetCol(255.0f, 255.0f, 255.0f, -3717.0f);
						m_Alpha(vecAlpha);
						m_Oval(vecX, vecY, 3.0f, 3.0f);
					}
				}
			} else {
				// A press outside the meter resets drag, so sliding off the meter and releasing
				// does not shoot.
				if (mouseAny > 0 && mouseDisabled == 0) {
					drag = 0.0f;
				}
			}
			m_SetCol(255.0f, 255.0f, 255.0f, 1.0f);
			m_SetSize(1.5f, -3717.0f);
			// The meter handle sits at the current drag depth.
			m_DrawImg(1, bb_.bb__jscrw - 48.0f, bb_.bb__jscrh * 0.5f - 96.0f + drag, 6);
		}
		// Flight physics pause with the pause panel; positions move by 0.8 of the velocity each
		// frame.
		if (gameStep == 1 && paused == 0) {
			ballX += ballVelX * 0.8f;
			ballY += ballVelY * 0.8f;
			// Side walls 8 pixels in from each edge reverse the horizontal speed at 90%: 20
			// against the right wall becomes -18.
			if (ballX < 8.0f) {
				ballX = 8.0f;
				ballVelX = bb_math.bb_math_Abs2(ballVelX * 0.9f);
				m_PlaySFX(13, 1.0f, 1.0f, 0.0f);
			}
			if (ballX > bb_.bb__jscrw - 8.0f) {
				ballX = bb_.bb__jscrw - 8.0f;
				ballVelX = -bb_math.bb_math_Abs2(ballVelX * 0.9f);
				m_PlaySFX(13, 1.0f, 1.0f, 0.0f);
			}
			// Horizontal speed loses 0.05 per frame toward zero and snaps to zero below 0.05.
			if (ballVelX < 0.0f) {
				ballVelX += 0.05f;
			}
			if (ballVelX > 0.0f) {
				ballVelX -= 0.05f;
			}
			if (bb_math.bb_math_Abs2(ballVelX) < 0.05f) {
				ballVelX = 0.0f;
			}
			// Hitting the top edge turns the ball downward.
			if (ballY < 8.0f) {
				ballY = 8.0f;
				ballVelY = bb_math.bb_math_Abs2(ballVelY);
			}
			// On the ground the horizontal speed drops to 83% and the ball bounces up at a third
			// of its speed: landing at 12 leaves -4, which plays the bounce sound because it is
			// below -2.
			if (ballY > bottom) {
				ballVelX = ballVelX * 0.83f;
				ballY = bottom;
				ballVelY = -bb_math.bb_math_Abs2(ballVelY / 3.0f);
				if (ballVelY < -2.0f) {
					m_PlaySFX(11, 1.0f, 1.0f, 0.0f);
				}
			}
			// Gravity of 0.35 per frame applies only above the ground line.
			if (ballY < bottom) {
				ballVelY += 0.35f;
			}
			if (bb_math.bb_math_Abs2(ballVelY) < 0.25f) {
				ballVelY = 0.0f;
			}
			// Once both speeds are zero the game goes back to aiming.
			if (ballVelX == 0.0f && ballVelY == 0.0f) {
				gameStep = 0;
			}
		}
		m_SetCol(255.0f, 255.0f, 255.0f, 1.0f);
		m_SetSize(1.0f, -3717.0f);
		// scaleMode is reused to count type-1 items not yet hit; the hole stays closed while it is
		// above zero.
		scaleMode = 0;
		for (rowIdx = 0; rowIdx <= 100; rowIdx = rowIdx + 1) {
			if (items[rowIdx * 10] > 0.0f) {
				// Frame 4 draws a type-1 item and frame 5 a type-2 item; hit items are drawn at
				// half alpha.
				itemSlot = (int)(3.0f + items[rowIdx * 10]);
				if (itemSlot == 4 && items[rowIdx * 10 + 6] == 0.0f) {
					scaleMode += 1;
				}
				m_Alpha(1.0f);
				if (items[rowIdx * 10 + 6] == 1.0f) {
					m_Alpha(0.5f);
				}
				m_DrawImg(1, items[rowIdx * 10 + 1], items[rowIdx * 10 + 2], itemSlot);
				if (gameStep == 1) {
					float itemDist = (ballX - items[rowIdx * 10 + 1]) * (ballX - items[rowIdx * 10 + 1]);
					itemDist = (float)Math.sqrt(itemDist + (ballY - items[rowIdx * 10 + 2]) * (ballY - items[rowIdx * 10 + 2]));
					// A hit counts once per item, within 22 pixels of its centre. The ball is sent
					// horizontally away from the item; vertical speed gains 1 when the ball is
					// above the centre and loses 0.5 when below.
					if (itemDist < 22.0f && items[rowIdx * 10 + 6] == 0.0f) {
						combo += 1;
						if (ballX < items[rowIdx * 10 + 1]) {
							ballVelX = -bb_math.bb_math_Abs2(ballVelX);
						}
						if (ballX > items[rowIdx * 10 + 1]) {
							ballVelX = bb_math.bb_math_Abs2(ballVelX);
						}
						if (ballY < items[rowIdx * 10 + 2]) {
							ballVelY += 1.0f;
						}
						if (ballY > items[rowIdx * 10 + 2]) {
							ballVelY -= 0.5f;
						}
						// Points scale with the hit number in the shot: a third type-1 hit scores
						// 75, a third type-2 hit scores 15.
						if (itemSlot == 4) {
							score += combo * 25;
						}
						if (itemSlot == 5) {
							score += combo * 5;
						}
						// Pitch rises 0.1 per hit from 0.7 and stops at 2.0 from the 13th hit.
						float scorePitch = 0.7f + combo * 0.1f;
						if (scorePitch > 2.0f) {
							scorePitch = 2.0f;
						}
						m_PlaySFX(12, scorePitch, 1.0f, 0.0f);
						items[rowIdx * 10 + 6] = 1.0f;
					}
				}
			}
		}
		// Holed: at 60 updates per second the sound plays after 45 frames and the next level
		// starts after 120, keeping the ball where it lies.
		if (gameStep == 2 && paused == 0) {
			gameTick += 1;
			if (gameTick == 45) {
				m_PlaySFX(15, 1.0f, 1.0f, 0.0f);
			}
			if (gameTick == 120) {
				level += 1;
				m_GetLevel();
				gameTick = 0;
				gameStep = 0;
			}
		}
		m_SetCol(0.0f, 0.0f, 0.0f, 0.5f);
		// The hole is a dark square at holeX on the ground line.
		m_Rect(holeX - 8.0f, bottom, 16.0f, 16.0f);
		// The red bar covers the hole while type-1 items remain.
		if (scaleMode > 0) {
			m_SetCol(255.0f, 100.0f, 100.0f, 1.0f);
			m_Rect(holeX - 12.0f, bottom - 2.0f, 24.0f, 4.0f);
		}
		ballInHole = 0;
		// The ball drops in only when the hole is open, within 8 pixels of it, on the ground, and
		// slow: vertical speed under 1 and horizontal under 7.
		if (scaleMode == 0 && bb_math.bb_math_Abs2(ballX - holeX) < 8.0f && bb_math.bb_math_Abs2(ballY - bottom) < 4.0f && bb_math.bb_math_Abs2(ballVelY) < 1.0f && bb_math.bb_math_Abs2(ballVelX) < 7.0f) {
			ballInHole = 1;
			ballVelX = 0.0f;
			ballVelY = 0.0f;
			ballX = holeX;
			ballY = bottom;
			// The test runs every frame while the ball sits in the hole, so the sound plays only
			// on entry.
			if (gameStep < 2) {
				gameStep = 2;
				m_PlaySFX(14, 1.0f, 1.0f, 0.0f);
			}
		}
		m_SetCol(255.0f, 255.0f, 255.0f, 1.0f);
		// A holed ball is drawn 8 pixels lower, inside the hole.
		m_Oval(ballX, ballY + ballInHole * 8, 6.0f, 6.0f);
		// shotDir is 1 or -1. Passing it as the x scale mirrors the player sprite to face the shot
		// direction.
		m_SetSize(shotDir, 1.0f);
		// The player sprite frame follows gameStep 0 to 2.
		itemSlot = gameStep;
		if (itemSlot < 0 || itemSlot > 2) {
			itemSlot = 0;
		}
		m_DrawImg(1, ballPrevX - shotDir * 16.0f, ballPrevY - 13.0f, itemSlot);
		// Tapping within 48 pixels of the ball while aiming flips the shot direction, once per
		// tap.
		if (gameStep == 0 && m_MouseIn(ballX - 48.0f, ballY - 48.0f, 96.0f, 96.0f) != 0 && mouseDisabled == 0 && mouseAny > 0 && paused == 0) {
			mouseDisabled = 1;
			shotDir = 0 - shotDir;
		}
		// Integer easing by a sixth of the gap: from 0 toward 75 it shows 12, then 22, and so on,
		// and snaps once the gap is under 6.
		showScore -= (showScore -score) / 6;
		if (bb_math.bb_math_Abs(showScore - score) < 6) {
			showScore = score;
		}
		m_SetCol(100.0f, 255.0f, 100.0f, 0.8f);
		m_SetSize(2.0f, -3717.0f);
		m_Text(bb_.bb__jscrw / 2.0f, 32.0f, m_rstr(showScore, 8, "0"), 1.0f, 1.0f);
		return 0;
	}
	/**
	 * Drawn on top of the game while paused is 1: it slides the panel, offers quit, resume and
	 * sound buttons, and handles keyboard selection through pausedMenu.
	 */
	public int m_PauseMenu() {
		m_ResetDraw();
		// The dimming grows with the panel's distance from y = 0, reaching 0.625 alpha at
		// mid-screen.
		m_SetCol(0.0f, 0.0f, 0.0f, bb_math.bb_math_Abs(pausedIn) / (bb_.bb__jscrh * 0.8f));
		m_Rect(0.0f, 0.0f, bb_.bb__jscrw, bb_.bb__jscrh);
		// The panel moves 24 pixels per frame: opening from -64 on a 320-high screen, it stops at
		// 176, the first step at or past 160.
		if (pausedMove == 1 && pausedIn < bb_.bb__jscrh / 2.0f) {
			pausedIn += 24;
		}
		if (pausedMove == -1 && pausedIn > -64) {
			pausedIn -= 24;
		}
		// paused clears once the closing panel passes above -32, which also stops m_InGame from
		// calling this method.
		if (pausedMove == -1 && pausedIn < -32) {
			paused = 0;
		}
		m_ResetDraw();
		// Landscape uses a wide short panel; portrait uses a narrower, taller one with the side
		// buttons placed higher.
		if (orientation == 1) {
			m_SetCol(255.0f, 255.0f, 10.0f, 0.6f);
			m_Rect(bb_.bb__jscrw / 2.0f - 128.0f, pausedIn - 64, 256.0f, 8.0f);
			m_SetCol(255.0f, 150.0f, 10.0f, 0.7f);
			m_Rect(bb_.bb__jscrw / 2.0f - 140.0f, pausedIn - 52, 280.0f, 104.0f);
			m_SetCol(10.0f, 150.0f, 255.0f, 0.6f);
			m_Rect(bb_.bb__jscrw / 2.0f - 128.0f, pausedIn + 56, 256.0f, 8.0f);
		}
		if (orientation == 0) {
			m_SetCol(255.0f, 255.0f, 10.0f, 0.6f);
			m_Rect(bb_.bb__jscrw / 2.0f - 96.0f, pausedIn - 92, 192.0f, 8.0f);
			m_SetCol(255.0f, 150.0f, 10.0f, 0.7f);
			m_Rect(bb_.bb__jscrw / 2.0f - 128.0f, pausedIn - 80, 256.0f, 160.0f);
			m_SetCol(10.0f, 150.0f, 255.0f, 0.6f);
			m_Rect(bb_.bb__jscrw / 2.0f - 96.0f, pausedIn + 84, 192.0f, 8.0f);
		}
		m_SetSize(2.0f, -3717.0f);
		m_SetCol(50.0f, 50.0f, 250.0f, 1.0f);
		// The centre button resumes by starting the slide-out; paused stays 1 until the panel is
		// off-screen.
		if (m_Button(97, bb_.bb__jscrw / 2.0f, pausedIn, 3) != 0 && mouseDisabled == 0) {
			paused = 1;
			pausedMove = -1;
			mouseDisabled = 1;
			m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
		}
		// Keyboard selection 0 highlights resume; left or up moves to quit and right moves to
		// sound.
		if (pausedMenu == 0) {
			m_SetSize(2.5f, -3717.0f);
			m_SetCol(255.0f, 255.0f, 100.0f, 1.0f);
			m_DrawImg(97, bb_.bb__jscrw / 2.0f, pausedIn, 6);
			if (m_PlayKey(10) != 0 && keyDisabled == 0) {
				paused = 1;
				pausedMove = -1;
				keyDisabled = 1;
				m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
			}
			if ((m_PlayKey(3) != 0 || m_PlayKey(0) != 0) && keyDisabled == 0) {
				pausedMenu = -1;
				keyDisabled = 1;
				m_PlaySFX(98, 0.8f, 0.5f, 0.0f);
			}
			if (m_PlayKey(5) != 0 && keyDisabled == 0) {
				pausedMenu = 1;
				keyDisabled = 1;
				m_PlaySFX(98, 1.2f, 0.5f, 0.0f);
			}
		}
		m_SetSize(2.0f, -3717.0f);
		m_SetCol(255.0f, 50.0f, 50.0f, 1.0f);
		// The quit button sits at the panel's top-left corner.
		drawX = (int)(bb_.bb__jscrw / 2.0f - 140.0f);
		drawY = pausedIn - 64;
		if (orientation == 0) {
			drawX = (int)(bb_.bb__jscrw / 2.0f - 96.0f);
			drawY = pausedIn - 96;
		}
		// Quitting closes the panel at once and sets endOfGame, which starts the game-over
		// sequence.
		if (m_Button(97, drawX, drawY, 1) != 0 && mouseDisabled == 0) {
			paused = 0;
			pausedMove = -1;
			pausedIn = -64;
			endOfGame = 1;
			mouseDisabled = 1;
			m_PlaySFX(98, 0.5f, 0.5f, 0.0f);
		}
		if (pausedMenu == -1) {
			m_SetSize(2.5f, -3717.0f);
			m_SetCol(255.0f, 255.0f, 100.0f, 1.0f);
			m_DrawImg(97, drawX, drawY, 6);
			if (m_PlayKey(10) != 0 && keyDisabled == 0) {
				paused = 0;
				pausedMove = -1;
				pausedIn = -64;
				endOfGame = 1;
				mouseDisabled = 1;
				keyDisabled = 1;
				m_PlaySFX(98, 0.5f, 0.5f, 0.0f);
			}
			if ((m_PlayKey(5) != 0 || m_PlayKey(8) != 0) && keyDisabled == 0) {
				pausedMenu = 0;
				keyDisabled = 1;
				m_PlaySFX(98, 0.8f, 0.5f, 0.0f);
			}
		}
		m_SetSize(2.0f, -3717.0f);
		m_SetCol(50.0f, 250.0f, 50.0f, 1.0f);
		itemSlot = 4;
		if (settings[5] == 0) {
			itemSlot = 5;
		}
		// The sound button sits at the top-right corner and cycles modes the same way as in the
		// menu.
		drawX = (int)(bb_.bb__jscrw / 2.0f + 140.0f);
		drawY = pausedIn - 64;
		if (orientation == 0) {
			drawX = (int)(bb_.bb__jscrw / 2.0f + 96.0f);
			drawY = pausedIn - 96;
		}
		if (m_Button(97, drawX, drawY, itemSlot) != 0 && mouseDisabled == 0) {
			if (bb_.bb__HasMusic == 1) {
				settings[5] = (settings[5] + 1) % 4;
			}
			if (bb_.bb__HasMusic == 0) {
				settings[5] = 1 - settings[5];
				if (settings[5] < 0 || settings[5] > 1) {
					settings[5] = 0;
				}
			}
			mouseDisabled = 1;
			m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
		}
		if (settings[5] > 0 && settings[5] < 4 && bb_.bb__HasMusic == 1) {
			m_SetSize(1.5f, -3717.0f);
			m_SetCol(180.0f, 255.0f, 255.0f, 1.0f);
			m_DrawImg(97, drawX + 20, drawY, settings[5] + 7);
		}
		if (pausedMenu == 1) {
			m_SetSize(2.5f, -3717.0f);
			m_SetCol(255.0f, 255.0f, 100.0f, 1.0f);
			m_DrawImg(97, drawX, drawY, 6);
			if (m_PlayKey(10) != 0 && keyDisabled == 0) {
				// Keyboard activation of the sound entry cycles modes modulo 4 with music and
				// modulo 2 without.
				settings[5] = (settings[5] + 1) % (bb_.bb__HasMusic == 1 ? 4 : 2);
				keyDisabled = 1;
				m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
			}
			if ((m_PlayKey(3) != 0 || m_PlayKey(8) != 0) && keyDisabled == 0) {
				pausedMenu = 0;
				keyDisabled = 1;
				m_PlaySFX(98, 0.8f, 0.5f, 0.0f);
			}
		}
		// The back control also resumes.
		if (m_PlayKey(99) != 0 && keyDisabled == 0) {
			keyDisabled = 1;
			paused = 1;
			pausedMove = -1;
			m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
		}
		return 0;
	}
	public int m_InGame() {
		m_ResetDraw();
		// Keeps menuIn at -32 during play so the menu slides in again on return.
		menuIn = -32;
		// The back control or the corner icon opens the pause panel with resume selected.
		if (m_PlayKey(99) != 0 && paused == 0 && keyDisabled == 0) {
			keyDisabled = 1;
			paused = 1;
			pausedMove = 1;
			pausedMenu = 0;
			m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
		}
		if (m_Button(97, 16.0f, 16.0f, 0) != 0 && mouseDisabled == 0 && paused == 0) {
			paused = 1;
			pausedMove = 1;
			mouseDisabled = 1;
			pausedMenu = 0;
			m_PlaySFX(98, 1.0f, 0.5f, 0.0f);
		}
		// The panel keeps drawing while it slides out, until m_PauseMenu clears paused.
		if (paused == 1) {
			m_PauseMenu();
		}
		return 0;
	}
	/**
	 * Resets score, ball, direction and items, switches gameMode to 10, and builds level 1.
	 */
	public int m_LoadGame() {
		score = 0;
		endOfGame = 0;
		ending = 0;
		gameMode = 10;
		ballX = bb_.bb__jscrw * 0.5f;
		// The ball starts 3 pixels above the ground line.
		ballY = bb_.bb__jscrh - 131.0f;
		shotDir = 1;
		gameStep = 0;
		gameTick = 0;
		// The whole items array is cleared so no hit flags or types carry over into m_GetLevel's
		// bonus count.
		for (loopIndex = 0; loopIndex <= 1023; loopIndex = loopIndex + 1) {
			items[loopIndex] = 0.0f;
		}
		for (rowIdx = 0; rowIdx <= 100; rowIdx = rowIdx + 1) {
			items[rowIdx * 10] = 0.0f;
		}
		// m_GetLevel adds 2, so level 1 starts with 8 balls.
		balls = 6;
		level = 1;
		m_GetLevel();
		return 0;
	}
	/**
	 * Finds the first best-ten entry the score equals or beats and returns its rank, or "" if
	 * none, leaving the rank in loopIndex.
	 */
	public String m_MyNth() {
		String tmp = "";
		loopIndex = 0;
		for (rowIdx = 0; rowIdx <= 9; rowIdx = rowIdx + 1) {
			// Because the test is >=, the rank still finds the score after m_LoadMenu has inserted
			// it, while the overlay fades out in the menu. A score of 0 against an all-zero table
			// ranks 1st.
			if (score >= highScores[(gameType - 1) * 10 + rowIdx] && loopIndex == 0) {
				loopIndex = rowIdx + 1;
			}
		}
		if (loopIndex == 1) {
			tmp = "1st!";
		}
		if (loopIndex == 2) {
			tmp = "2nd";
		}
		if (loopIndex == 3) {
			tmp = "3rd";
		}
		if (loopIndex == 4) {
			tmp = "4th";
		}
		if (loopIndex == 5) {
			tmp = "5th";
		}
		if (loopIndex == 6) {
			tmp = "6th";
		}
		if (loopIndex == 7) {
			tmp = "7th";
		}
		if (loopIndex == 8) {
			tmp = "8th";
		}
		if (loopIndex == 9) {
			tmp = "9th";
		}
		if (loopIndex == 10) {
			tmp = "10th";
		}
		return tmp;
	}
	/**
	 * Drawn while ending is above 0; the counter rises during play mode and falls back in the
	 * menu.
	 */
	public int m_GameOver() {
		if (ending > 0) {
			// Backdrop alpha rises by 1/40 per frame and stops at 0.7.
			float boxA = ending / 40.0f;
			if (boxA > 0.7f) {
				boxA = 0.7f;
			}
			m_SetCol(0.0f, 0.0f, 0.0f, boxA);
			m_Rect(-1.0f, -1.0f, bb_.bb__jscrw + 2.0f, bb_.bb__jscrh + 2.0f);
			// drawY grows 12 pixels per frame up to 45% of the height; on a 320-high screen it
			// stops at 144 after 12 frames.
			drawY = ending * 12;
			if (drawY > bb_.bb__jscrh * 0.45f) {
				drawY = (int)(bb_.bb__jscrh * 0.45f);
			}
			m_ResetDraw();
			m_SetCol(255.0f, 255.0f, 0.0f, 0.5f);
			// Two bars grow from opposite sides while "GAME" comes down from the top and "OVER"
			// rises from the bottom.
			m_Rect(-1.0f, bb_.bb__jscrh * 0.45f - 8.0f, drawY * 2, 16.0f);
			m_SetCol(255.0f, 128.0f, 0.0f, 0.5f);
			m_Rect(bb_.bb__jscrw - drawY * 2, bb_.bb__jscrh * 0.55f - 8.0f, drawY * 2 + 1, 16.0f);
			m_ResetDraw();
			m_SetSize(4.0f, -3717.0f);
			m_SetCol(255.0f, 180.0f, 180.0f, 1.0f);
			m_Text(0.35f * bb_.bb__jscrw, drawY, "GAME", 1.0f, 1.0f);
			m_Text(0.65f * bb_.bb__jscrw, bb_.bb__jscrh - drawY, "OVER", 1.0f, 1.0f);
			// Called for its side effect: loopIndex becomes the rank, and above 0 the highscore
			// banner is drawn.
			m_MyNth();
			if (loopIndex > 0) {
				m_SetSize(1.0f, -3717.0f);
				m_SetCol(0.0f, 125.0f, 255.0f, 0.5f);
				m_Rect(bb_.bb__jscrw * 0.35f, bb_.bb__jscrh - drawY / 1.5f - 16.0f, bb_.bb__jscrw * 0.3f, 32.0f);
				m_SetSize(2.0f, -3717.0f);
				m_SetCol(100.0f, 255.0f, 100.0f, 1.0f);
				m_Text(bb_.bb__jscrw * 0.5f, bb_.bb__jscrh - drawY / 1.5f, "New Highscore\\n           " + m_MyNth(), 0.5f, 2.0f);
			}
		}
		// At 90 frames gameMode becomes 2, so the next update records the score, and ending drops
		// to 75 to fade out.
		if (gameMode == 10) {
			ending += 1;
			if (ending == 90) {
				gameMode = 2;
				ending = 75;
			}
		}
		// In the menu the overlay fades by 2 per frame, taking 38 frames from 75.
		if (gameMode < 10) {
			ending -= 2;
			if (ending < 0) {
				ending = 0;
			}
		}
		return 0;
	}
	/**
	 * Draws the credits panel over the menu; any fresh press closes it.
	 */
	public int m_CreditBox() {
		m_ResetDraw();
		m_SetCol(255.0f, 125.0f, 0.0f, 0.8f);
		m_Rect(bb_.bb__jscrw * 0.1f, bb_.bb__jscrh * 0.2f, bb_.bb__jscrw * 0.8f, bb_.bb__jscrh * 0.6f);
		m_SetCol(100.0f, 0.0f, 0.0f, 0.8f);
		m_Rect(bb_.bb__jscrw * 0.12f, bb_.bb__jscrh * 0.22f, bb_.bb__jscrw * 0.76f, bb_.bb__jscrh * 0.56f);
		m_SetCol(255.0f, 255.0f, 255.0f, 1.0f);
		// drawY is the running line offset: 20 pixels between lines and 40 between groups.
		drawY = 0;
		m_SetSize(1.5f, -3717.0f);
		if (orientation == 0) {
			m_SetSize(1.5f, -3717.0f);
		}
		m_Text(bb_.bb__jscrw * 0.5f, bb_.bb__jscrh * 0.24f + drawY, "A Game By", 1.0f, 0.0f);
		drawY += 20;
		m_Text(bb_.bb__jscrw * 0.5f, bb_.bb__jscrh * 0.24f + drawY, "Pixel Smith", 1.0f, 0.0f);
		drawY += 20;
		m_Text(bb_.bb__jscrw * 0.5f, bb_.bb__jscrh * 0.24f + drawY, "gamestudio.example", 1.0f, 0.0f);
		drawY += 40;
		m_Text(bb_.bb__jscrw * 0.5f, bb_.bb__jscrh * 0.24f + drawY, "Created using", 1.0f, 0.0f);
		drawY += 20;
		m_Text(bb_.bb__jscrw * 0.5f, bb_.bb__jscrh * 0.24f + drawY, "Monkey", 1.0f, 0.0f);
		drawY += 20;
		m_Text(bb_.bb__jscrw * 0.5f, bb_.bb__jscrh * 0.24f + drawY, "MonkeyCoder.co.nz", 1.0f, 0.0f);
		drawY += 40;
		if (mouseAny > 0 && mouseDisabled == 0) {
			mouseDisabled = 1;
			creditsOn = 0;
			m_PlaySFX(99, 1.0f, 1.0f, 0.0f);
		}
		return 0;
	}
	/**
	 * Returns "name|detail" for badge 0 and an empty string for any other id.
	 */
	public String m_BadgeID(int badge) {
		String tmp = "";
		if (badge == 0) {
			tmp = "Test Badge|This is a Test Badge which has no purpose.";
		}
		return tmp;
	}
	/**
	 * Returns the part before the first '|'.
	 */
	public String m_BadgeName(int badge) {
		String[] tmp = bb_std_lang.split(m_BadgeID(badge), "|");
		return tmp[0];
	}
	public String m_BadgeDetail(int badge) {
		String[] tmp = bb_std_lang.split(m_BadgeID(badge), "|");
		return tmp[1];
	}
	/**
	 * Draws the badge list panel with eased scrolling, and shows a large view of a tapped badge.
	 */
	public int m_BadgesBox() {
		m_ResetDraw();
		m_SetCol(255.0f, 125.0f, 0.0f, 0.8f);
		m_Rect(bb_.bb__jscrw * 0.1f, -1.0f, bb_.bb__jscrw * 0.8f, bb_.bb__jscrh + 2.0f);
		m_SetCol(100.0f, 0.0f, 0.0f, 0.8f);
		m_Rect(bb_.bb__jscrw * 0.12f, -1.0f, bb_.bb__jscrw * 0.76f, bb_.bb__jscrh + 2.0f);
		m_SetCol(255.0f, 255.0f, 255.0f, 1.0f);
		drawY = (int)badgesScroll;
		selectedBadge = -1;
		// Up and down keys move the scroll target 16 pixels per frame; it is held at 0 or less, so
		// the list cannot scroll past its top.
		if (m_PlayKey(0) != 0) {
			badgesAimScroll -= 16.0f;
		}
		if (m_PlayKey(8) != 0) {
			badgesAimScroll += 16.0f;
		}
		if (badgesAimScroll > 0.0f) {
			badgesAimScroll = 0.0f;
		}
		// Dragging in the panel scrolls by 1.5 times the finger movement since the last update.
		if (mouseDown > 0 && mouseX > bb_.bb__jscrw * 0.12f) {
			dragDelta = mouseWasY - mouseY;
			badgesAimScroll += -dragDelta * 1.5f;
		}
		// The scroll eases by a sixth of the gap per frame and snaps within 6 pixels.
		badgesScroll -= (badgesScroll - badgesAimScroll) / 6.0f;
		if (bb_math.bb_math_Abs2(badgesScroll - badgesAimScroll) < 6.0f) {
			badgesScroll = badgesAimScroll;
		}
		for (badgeBit = 0; badgeBit <= -1; badgeBit = badgeBit + 1) {
			if (drawY > -72 && drawY < bb_.bb__jscrh + 72.0f) {
				m_SetSize(2.0f, -3717.0f);
				m_Alpha(0.5f);
				if (badges[badgeBit]) {
					m_Alpha(1.0f);
				}
				m_Text(0.18f * bb_.bb__jscrw, drawY + 16, m_BadgeName(badgeBit), 0.0f, 0.0f);
				if (badges[badgeBit]) {
					m_SetSize(1.0f, -3717.0f);
					if (m_Button(80, bb_.bb__jscrw * 0.8f, drawY + 32, badgeBit) != 0) {
						selectedBadge = badgeBit;
					}
				}
			}
			drawY += 72;
		}
		// A selected badge is shown enlarged in a band across mid-screen with its detail text.
		if (selectedBadge > -1) {
			m_SetCol(0.0f, 40.0f, 80.0f, 0.7f);
			m_Rect(-1.0f, bb_.bb__jscrh * 0.5f - 120.0f, bb_.bb__jscrw + 2.0f, 320.0f);
			m_SetCol(255.0f, 255.0f, 255.0f, 1.0f);
			m_SetSize(3.0f, -3717.0f);
			m_DrawImg(80, bb_.bb__jscrw * 0.5f, bb_.bb__jscrh * 0.5f, selectedBadge);
			m_SetSize(1.5f, -3717.0f);
			m_Text(0.15f * bb_.bb__jscrw, 120.0f + bb_.bb__jscrh * 0.5f, m_BadgeDetail(selectedBadge), 0.0f, 0.0f);
		}
		return 0;
	}
	/**
	 * Loads a 128-frame font with 16-pixel cells times retina, but records the given width and
	 * height, unscaled, as the advance m_Text uses; it also makes this slot the current font.
	 */
	public int m_LoadFont(int index, String fileName, int width, int height) {
		if (retina == 2) {
			fileName = fileName + "-hd";
		}
		if (retina == 4) {
			fileName = fileName + "-hd2";
		}
		fileName = fileName + ".png";
		images[index] = bb_graphics.bb_graphics_LoadImage2(fileName, 16 * retina, 16 * retina, 128, 1);
		imageDims[index * 3] = width;
		imageDims[index * 3 + 1] = height;
		imageDims[index * 3 + 2] = 128;
		fontImage = index;
		return 0;
	}
	/**
	 * Zero-pads the index to three digits: 1 loads sfx/001.wav and 95 loads sfx/095.wav.
	 */
	public int m_LoadSFX(int index) {
		if (index < 10) {
			sounds[index] = bb_audio.bb_audio_LoadSound("sfx/00" + String.valueOf(index) + ".wav");
		}
		if (index > 9 && index < 100) {
			sounds[index] = bb_audio.bb_audio_LoadSound("sfx/0" + String.valueOf(index) + ".wav");
		}
		if (index > 99) {
			sounds[index] = bb_audio.bb_audio_LoadSound("sfx/" + String.valueOf(index) + ".wav");
		}
		return 0;
	}
	/**
	 * Loads one asset per update so the loading screen keeps animating, then draws that screen.
	 */
	public int m_Loader() {
		// The retina level is recomputed here as in m_Reload, since a size change also restarts
		// loading.
		retina = 1;
		retinaScale = 1.0f;
		if (bb_graphics.bb_graphics_DeviceWidth() > 630 || bb_graphics.bb_graphics_DeviceHeight() > 630) {
			retina = 2;
			retinaScale = 0.5f;
		}
		if (bb_graphics.bb_graphics_DeviceWidth() > 1230 || bb_graphics.bb_graphics_DeviceHeight() > 1230) {
			retina = 4;
			retinaScale = 0.25f;
		}
		// Steps 1 to 24 each load one image, font or sound; any other step sets loaderStep to 0,
		// which ends loading.
		if (loaderStep == 1) {
			m_LoadImg(97, "common/icons", 32, 32, 16, 1);
		} else {
			if (loaderStep == 2) {
				m_LoadImg(95, "common/Buttons", 64, 64, 16, 1);
			} else {
				if (loaderStep == 3) {
					m_LoadImg(94, "common/dpad", 32, 32, 16, 1);
				} else {
					if (loaderStep == 4) {
						m_LoadImg(92, "common/icade", 64, 64, 2, 1);
					} else {
						if (loaderStep == 5) {
							m_LoadImg(93, "common/AGAWLogo", 256, 256, 1, 1);
						} else {
							if (loaderStep == 6) {
								m_LoadFont(90, "fonts/editundo", 7, 10);
							} else {
								if (loaderStep == 7) {
									m_LoadSFX(1);
								} else {
									if (loaderStep == 8) {
										m_LoadSFX(95);
									} else {
										if (loaderStep == 9) {
											m_LoadSFX(98);
										} else {
											if (loaderStep == 10) {
												m_LoadSFX(99);
											} else {
												if (loaderStep == 11) {
													m_LoadImg(99, "menu", 256, 256, 4, 1);
												} else {
													if (loaderStep == 12) {
														m_LoadImg(98, "logo", 256, 128, 1, 1);
													} else {
														if (loaderStep == 13) {
															m_LoadImg(96, "parts", 8, 8, 16, 1);
														} else {
															if (loaderStep == 14) {
																m_LoadImg(80, "BadgesA", 64, 64, 64, 1);
															} else {
																if (loaderStep == 15) {
																	m_LoadImg(1, "gfx", 32, 32, 16, 1);
																} else {
																	if (loaderStep == 16) {
																		m_LoadSFX(10);
																	} else {
																		if (loaderStep == 17) {
																			m_LoadSFX(11);
																		} else {
																			if (loaderStep == 18) {
																				m_LoadSFX(12);
																			} else {
																				if (loaderStep == 19) {
																					m_LoadSFX(13);
																				} else {
																					if (loaderStep == 20) {
																						m_LoadSFX(14);
																					} else {
																						if (loaderStep == 21) {
																							m_LoadSFX(15);
																						} else {
																							if (loaderStep == 22) {
																								m_LoadSFX(16);
																							} else {
																								if (loaderStep == 23) {
																									m_LoadSFX(17);
																								} else {
																									if (loaderStep == 24) {
																										m_LoadSFX(18);
																									} else {
																										loaderStep = 0;
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// After step 24 this moves to 25; the next call ends loading, and the menu runs on the
		// update after that.
		if (loaderStep > 0) {
			loaderStep += 1;
		}
		m_WaitStart(1);
		return 0;
	}
	/**
	 * Like m_Button but tests only touch slot 0 and returns the result directly; it also sets the
	 * shared loopIndex to 0.
	 */
	public int m_Button0(int i, float drawX, float drawY, int frame) {
		int ret = 0;
		m_DrawImg(i, drawX, drawY, frame);
		loopIndex = 0;
		if (touchX[loopIndex] > drawX - imageDims[i * 3] * retinaScale * drawScaleX * 0.5f && touchX[loopIndex] < imageDims[i * 3] * retinaScale * drawScaleX * 0.5f + drawX && touchY[loopIndex] > drawY - imageDims[i * 3 + 1] * retinaScale * drawScaleY * 0.5f && touchY[loopIndex] < imageDims[i * 3 + 1] * retinaScale * drawScaleY * 0.5f + drawY && mouseAny > 0) {
			ret = 1;
		}
		return ret;
	}
	public int m_ShowBadges() {
		m_ResetDraw();
		// badgeWordIdx is reused as the notice width, 160 pixels.
		badgeWordIdx = 160;
		for (badgeBit = 0; badgeBit <= 12; badgeBit = badgeBit + 1) {
			if (badgeTick[badgeBit] > 0) {
				badgeTick[badgeBit] += 1;
				// The notice slides in 16 pixels per frame from -160 and stops at 0.
				drawX = -badgeWordIdx + badgeTick[badgeBit] * 16;
				// From tick 231 on, it slides back out by 16 pixels per frame: at tick 235 it sits
				// at -160 + 5 * 16 = -80.
				if (badgeTick[badgeBit] > 240 - badgeWordIdx / 16) {
					drawX = -badgeWordIdx + (240 - badgeTick[badgeBit]) * 16;
				}
				if (drawX > 0) {
					drawX = 0;
				}
				// After 240 frames the slot is freed.
				if (badgeTick[badgeBit] > 240) {
					badgeTick[badgeBit] = 0;
				}
				m_SetCol(0.0f, 0.0f, 80.0f, 0.8f);
				m_Rect(drawX, bb_.bb__jscrh - (badgeBit + 1) * 34, 160.0f, 32.0f);
				m_SetCol(255.0f, 255.0f, 255.0f, 1.0f);
				m_Text(drawX + 16, 4 + (bb_.bb__jscrh - (badgeBit + 1) * 34), m_BadgeName(badgeGet[badgeBit]), 0.0f, 0.0f);
				if (badgeGet[badgeBit] < 64) {
					m_SetSize(0.5f, -3717.0f);
					m_DrawImg(80, drawX + (badgeWordIdx - 16), bb_.bb__jscrh - (badgeBit + 1) * 34 + 16.0f, badgeGet[badgeBit]);
					m_SetSize(1.0f, -3717.0f);
				}
			}
		}
		return 0;
	}
	@Override
	public int m_OnUpdate() {
		// Update rate and its average, computed the same way as in m_OnRender.
		if (bb_app.bb_app_Millisecs() - lastMsUpdate > 0) {
			fpsUpdate = 1000 / (bb_app.bb_app_Millisecs() - lastMsUpdate);
		}
		fpsUpdateAvg = fpsUpdateAvg * 9 + fpsUpdate;
		fpsUpdateAvg /= 10;
		lastMsUpdate = bb_app.bb_app_Millisecs();
		mouseWasX = mouseX;
		mouseWasY = mouseY;
		// Pointer positions are divided by the render scale to get virtual coordinates.
		mouseX = (int)(bb_input.bb_input_MouseX() / scaleX);
		mouseY = (int)(bb_input.bb_input_MouseY() / scaleY);
		// On a fresh press the previous position is reset to the current one, so drag deltas start
		// at 0.
		if (mouseDown == 0 && bb_input.bb_input_MouseDown(0) != 0) {
			mouseWasX = mouseX;
			mouseWasY = mouseY;
		}
		mouseAny = bb_input.bb_input_MouseDown(0);
		mouseHit = bb_input.bb_input_MouseHit(0);
		// Each touch slot is reset every update; inactive slots get -3717 so no button box matches
		// them.
		for (loopIndex = 0; loopIndex <= 9; loopIndex = loopIndex + 1) {
			touchDown[loopIndex] = 0;
			touchX[loopIndex] = -3717;
			touchY[loopIndex] = -3717;
			if (bb_input.bb_input_TouchDown(loopIndex) != 0) {
				touchDown[loopIndex] = 1;
				touchX[loopIndex] = (int)(bb_input.bb_input_TouchX(loopIndex) / scaleX);
				touchY[loopIndex] = (int)(bb_input.bb_input_TouchY(loopIndex) / scaleY);
				mouseAny = 1;
			}
		}
		mouseDown = bb_input.bb_input_MouseDown(0);
		// Releasing everything frees the press latch for the next action.
		if (mouseAny == 0) {
			mouseDisabled = 0;
		}
		if (mouseDelay > 0) {
			mouseDelay -= 1;
		}
		// The key latch clears only when no control id is active.
		if (m_PlayKey(0) == 0 && m_PlayKey(3) == 0 && m_PlayKey(5) == 0 && m_PlayKey(8) == 0 && m_PlayKey(10) == 0 && m_PlayKey(11) == 0 && m_PlayKey(12) == 0 && m_PlayKey(13) == 0 && m_PlayKey(14) == 0 && m_PlayKey(15) == 0 && m_PlayKey(16) == 0 && m_PlayKey(17) == 0 && m_PlayKey(99) == 0) {
			keyDisabled = 0;
		}
		// In the menu the back control closes an open credits or badge panel instead of acting on
		// the menu.
		if (keyDisabled == 0 && mouseDisabled == 0 && m_PlayKey(99) != 0 && gameMode == 1 && (creditsOn == 1 || badgesOn == 1)) {
			creditsOn = 0;
			badgesOn = 0;
			keyDisabled = 1;
			mouseDisabled = 1;
		}
		// The game code runs only when loading is finished.
		if (loaderStep == 0) {
			if (gameMode == 1) {
				m_Menu();
			} else {
				// Mode 2 records the score, then the menu runs from the next update.
				if (gameMode == 2) {
					m_LoadMenu();
					gameMode = 1;
				} else {
					if (gameMode == 5) {
						m_WaitStart(0);
					} else {
						if (gameMode == 10) {
							m_Game();
							m_InGame();
						} else {
							// Mode 11 calls m_LoadGame, which switches to 10 for the next update.
							if (gameMode == 11) {
								m_LoadGame();
							}
						}
					}
				}
			}
			// The game-over overlay runs during play once endOfGame is set, and in the menu while
			// it fades.
			if (gameMode == 10 && endOfGame > 0) {
				m_GameOver();
			}
			if (gameMode == 1 || gameMode == 2) {
				m_GameOver();
			}
			if (gameMode == 1 && creditsOn == 1) {
				m_CreditBox();
			}
			if (gameMode == 1 && badgesOn == 1) {
				m_BadgesBox();
			}
		}
		if (loaderStep > 0) {
			m_Loader();
		}
		// iCade cabinets send one letter on press and another on release for each control
		if (bb_.bb__iCadeControls == 1) {
			do {
				lastKeyChar = bb_input.bb_input_GetChar();
				if (lastKeyChar > 0) {
					String tmp = String.valueOf((char)lastKeyChar);
					if (tmp.compareTo("W") == 0 || tmp.compareTo("w") == 0) {
						buttons[0] = 2;
					} else {
						if (tmp.compareTo("E") == 0 || tmp.compareTo("e") == 0) {
							buttons[0] = 0;
						} else {
							if (tmp.compareTo("X") == 0 || tmp.compareTo("x") == 0) {
								buttons[8] = 2;
							} else {
								if (tmp.compareTo("Z") == 0 || tmp.compareTo("z") == 0) {
									buttons[8] = 0;
								} else {
									if (tmp.compareTo("A") == 0 || tmp.compareTo("a") == 0) {
										buttons[3] = 2;
									} else {
										if (tmp.compareTo("Q") == 0 || tmp.compareTo("q") == 0) {
											buttons[3] = 0;
										} else {
											if (tmp.compareTo("D") == 0 || tmp.compareTo("d") == 0) {
												buttons[5] = 2;
											} else {
												if (tmp.compareTo("C") == 0 || tmp.compareTo("c") == 0) {
													buttons[5] = 0;
												} else {
													if (tmp.compareTo("Y") == 0 || tmp.compareTo("y") == 0) {
														buttons[13] = 2;
													} else {
														if (tmp.compareTo("T") == 0 || tmp.compareTo("t") == 0) {
															buttons[13] = 0;
														} else {
															if (tmp.compareTo("U") == 0 || tmp.compareTo("u") == 0) {
																buttons[14] = 2;
															} else {
																if (tmp.compareTo("F") == 0 || tmp.compareTo("f") == 0) {
																	buttons[14] = 0;
																} else {
																	if (tmp.compareTo("I") == 0 || tmp.compareTo("i") == 0) {
																		buttons[15] = 2;
																	} else {
																		if (tmp.compareTo("M") == 0 || tmp.compareTo("m") == 0) {
																			buttons[15] = 0;
																		} else {
																			if (tmp.compareTo("O") == 0 || tmp.compareTo("o") == 0) {
																				buttons[16] = 2;
																			} else {
																				if (tmp.compareTo("G") == 0 || tmp.compareTo("g") == 0) {
																					buttons[16] = 0;
																				} else {
																					if (tmp.compareTo("H") == 0 || tmp.compareTo("h") == 0) {
																						buttons[10] = 2;
																					} else {
																						if (tmp.compareTo("R") == 0 || tmp.compareTo("r") == 0) {
																							buttons[10] = 0;
																						} else {
																							if (tmp.compareTo("J") == 0 || tmp.compareTo("j") == 0) {
																								buttons[11] = 2;
																							} else {
																								if (tmp.compareTo("N") == 0 || tmp.compareTo("n") == 0) {
																									buttons[11] = 0;
																								} else {
																								if (tmp.compareTo("K") == 0 || tmp.compareTo("k") == 0) {
																								buttons[12] = 2;
																								} else {
																								if (tmp.compareTo("P") == 0 || tmp.compareTo("p") == 0) {
																								buttons[12] = 0;
																								} else {
																								if (tmp.compareTo("L") == 0 || tmp.compareTo("l") == 0) {
																								buttons[17] = 2;
																								} else {
																								if (tmp.compareTo("V") == 0 || tmp.compareTo("v") == 0) {
																								buttons[17] = 0;
																								}
																								}
																								}
																								}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			} while(!(lastKeyChar == 0));
		}
		// On-screen presses use value 1 and last one update; the pad sets them again below while
		// it is still touched, and iCade's value 2 is kept.
		for (loopIndex = 0; loopIndex <= 19; loopIndex = loopIndex + 1) {
			if (buttons[loopIndex] == 1) {
				buttons[loopIndex] = 0;
			}
		}
		// The on-screen pad shows only with on-screen controls enabled, outside the menu and
		// loading screens, and without iCade.
		if (bb_.bb__OnScreenControls == 1 && gameMode > 5 && bb_.bb__iCadeControls == 0) {
			// Keeps the pad at least 32 pixels inside the virtual screen and its scale between 0.8
			// and 2.5.
			if (settings[10] < 32) {
				settings[10] = 32;
			}
			if (settings[10] > bb_.bb__jscrw - 32.0f) {
				settings[10] = (int)(bb_.bb__jscrw - 32.0f);
			}
			if (settings[11] < 32) {
				settings[11] = 32;
			}
			if (settings[11] > bb_.bb__jscrh - 32.0f) {
				settings[11] = (int)(bb_.bb__jscrh - 32.0f);
			}
			if (settings[12] < 8) {
				settings[12] = 8;
			}
			if (settings[12] > 25) {
				settings[12] = 25;
			}
			dpadX = settings[10];
			// settings[11] is measured from the bottom, so the pad stays at the same distance from
			// the bottom edge when the screen height changes.
			dpadY = (int)(bb_.bb__jscrh - settings[11]);
			dpadScale = settings[12] / 10.0f;
			m_ResetDraw();
			m_SetCol(255.0f, 255.0f, 255.0f, 0.6f);
			m_SetSize(dpadScale, -3717.0f);
			// Four arrow buttons sit 32 pixels times the scale from the centre and are ignored
			// while paused.
			if (m_Button(94, dpadX - dpadScale * 32.0f, dpadY, 4) != 0 && paused == 0) {
				buttons[3] = 1;
			}
			if (m_Button(94, dpadX, dpadY - dpadScale * 32.0f, 1) != 0 && paused == 0) {
				buttons[0] = 1;
			}
			if (m_Button(94, dpadX, dpadY + dpadScale * 32.0f, 9) != 0 && paused == 0) {
				buttons[8] = 1;
			}
			if (m_Button(94, dpadX + dpadScale * 32.0f, dpadY, 6) != 0 && paused == 0) {
				buttons[5] = 1;
			}
			m_DrawImg(94, dpadX, dpadY, 5);
			if (paused > 0) {
				m_SetSize(3.0f, -3717.0f);
				// While paused, a single finger on the enlarged pad centre moves the pad there.
				if (m_Button0(94, dpadX, dpadY, 0) != 0 && touchDown[1] == 0) {
					settings[10] = touchX[0];
					settings[11] = (int)(bb_.bb__jscrh - touchY[0]);
				}
				if (touchDown[1] == 0) {
					pinchActive = 0;
					pinchWas = 0;
				}
				// With two fingers, dragDelta is minus the finger spread over 16, and pinchWas
				// holds the previous value. Spreading from 160 to 192 pixels moves dragDelta from
				// -10 to -12, which adds 2 to settings[12].
				if (touchDown[0] != 0 && touchDown[1] != 0) {
					dragDelta = touchX[0] - touchX[1];
					if (touchX[1] < touchX[0]) {
						dragDelta = touchX[1] - touchX[0];
					}
					dragDelta = dragDelta / 16;
					if (pinchActive == 1) {
						settings[12] = settings[12] - (dragDelta - pinchWas);
					}
					pinchWas = dragDelta;
					pinchActive = 1;
				}
			}
			m_SetSize(1.5f * dpadScale, -3717.0f);
			// The two action buttons mirror the pad's position onto the right side of the screen.
			if (m_Button(94, bb_.bb__jscrw - (dpadX - 24.0f * dpadScale), dpadY - 24.0f * dpadScale, 0) != 0) {
				buttons[10] = 1;
			}
			if (m_Button(94, bb_.bb__jscrw - (dpadX + 24.0f * dpadScale), dpadY + 24.0f * dpadScale, 0) != 0) {
				buttons[11] = 1;
			}
		}
		if (bb_.bb__AccelerometerControls == 1 && bb_.bb__iCadeControls == 0) {
			m_ResetDraw();
			m_SetSize(1.5f, -3717.0f);
			m_SetCol(255.0f, 255.0f, 255.0f, 0.8f);
			// Tilt is measured relative to the level saved by the calibrate button.
			accelX = -(accelXLevel - bb_input.bb_input_AccelX());
			accelY = -(accelYLevel - bb_input.bb_input_AccelY());
			// Smoothing moves a quarter of the way to the new reading each update and snaps within
			// 0.005.
			accelXSmooth -= (accelXSmooth - accelX) / 4.0f;
			accelYSmooth -= (accelYSmooth - accelY) / 4.0f;
			if (bb_math.bb_math_Abs2(accelXSmooth - accelX) < 0.005f) {
				accelXSmooth = accelX;
			}
			if (bb_math.bb_math_Abs2(accelYSmooth - accelY) < 0.005f) {
				accelYSmooth = accelY;
			}
			// The calibrate button stores the current reading as the new level.
			if (m_Button(97, 24.0f, bb_.bb__jscrh - 24.0f, 7) != 0) {
				accelXLevel = bb_input.bb_input_AccelX();
				accelYLevel = bb_input.bb_input_AccelY();
			}
			m_SetCol(100.0f, 255.0f, 100.0f, 0.6f);
			m_SetSize(1.0f, -3717.0f);
			// The indicator dot moves 20 pixels per unit of tilt around the calibrate button.
			m_Oval(24.0f + accelXSmooth * 20.0f, bb_.bb__jscrh - 24.0f + accelYSmooth * 20.0f, 4.0f, 4.0f);
		}
		// With iCade input the tilt values are zeroed.
		if (bb_.bb__iCadeControls == 1) {
			accelX = 0.0f;
			accelXSmooth = 0.0f;
			accelY = 0.0f;
			accelYSmooth = 0.0f;
		}
		// Debug mode prints the render frame rate, moved up to mid-height when the tilt dot
		// occupies the corner.
		if (bb_.bb__DebugMode == 1 && gameMode != 5) {
			m_ResetDraw();
			if (bb_.bb__AccelerometerControls == 1 && bb_.bb__iCadeControls == 0) {
				m_Text(16.0f, 0.5f * bb_.bb__jscrh, String.valueOf(fpsRenderAvg), 0.0f, 0.0f);
			}
			if (bb_.bb__AccelerometerControls == 0 || bb_.bb__iCadeControls == 1) {
				m_Text(16.0f, bb_.bb__jscrh - 16.0f, String.valueOf(fpsRenderAvg), 0.0f, 0.0f);
			}
		}
		m_ShowBadges();
		return 0;
	}
}
