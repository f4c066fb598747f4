/*
 * Holds the game's shared settings as static fields that any class reads or writes directly. The
 * virtual screen size and the control switches live here.
 */
package com.RenveRex.PlatdudeGolf;

/**
 * The game's globals. bb__jscrw and bb__jscrh are the virtual screen that m_OnRender computes
 * from the device size and the 480x320 design size.
 */
class bb_ {
	static float bb__jscrw;
	static float bb__jscrh;
	/**
	 * The design size: on a view of exactly 480x320 the virtual screen equals the view's pixels.
	 */
	static float bb__rawscrw = 480.0f;
	static float bb__rawscrh = 320.0f;
	static int bb__iCadeControls = 0;
	// The game loads and plays no music, so the sound setting only turns effects on and off.
	static int bb__HasMusic = 0;
	// The golf game reads neither an on-screen pad nor tilt.
	static int bb__OnScreenControls = 0;
	static int bb__AccelerometerControls = 0;
	static int bb__DebugMode = 0;
}
