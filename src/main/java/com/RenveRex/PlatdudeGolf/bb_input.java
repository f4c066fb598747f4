/*
 * Turns Android key, touch, joystick and sensor events into state that the game polls. That state
 * is held keys and touches, a count of touch presses per update, the last stick and tilt values,
 * and a queue of typed characters. The host's event methods write these fields on the main thread
 * between updates, and the game reads them through the public bb_input_ methods during an update.
 * Only ClearHits, which the host runs after each update, resets the hit counts; held keys change
 * only through key events.
 */
package com.RenveRex.PlatdudeGolf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import java.util.ArrayDeque;

/**
 * The input state that the game reads, kept between updates from the events that the host's
 * Activity and view hand on. Key codes: letters 65 to 90, space 32, enter 13, shift 16, ctrl 17,
 * backspace 8, forward delete 46, escape and Android's back key 27, the arrows and the D-pad 37
 * to 40; a gamepad's buttons count from 256 (A, B, X, Y, L1, R1, select, start).
 */
class bb_input {
	/**
	 * Pairs of Android key code and game code, read two at a time by OnKey; a key that is neither
	 * listed here nor a letter gets no game code.
	 */
	static final int[] bb_input__codes = {
		KeyEvent.KEYCODE_SPACE, 32, KeyEvent.KEYCODE_ENTER, 13, KeyEvent.KEYCODE_SHIFT_LEFT, 16, KeyEvent.KEYCODE_SHIFT_RIGHT, 16,
		KeyEvent.KEYCODE_CTRL_LEFT, 17, KeyEvent.KEYCODE_CTRL_RIGHT, 17, KeyEvent.KEYCODE_DEL, 8, KeyEvent.KEYCODE_FORWARD_DEL, 46,
		KeyEvent.KEYCODE_ESCAPE, 27, KeyEvent.KEYCODE_BACK, 27, KeyEvent.KEYCODE_DPAD_LEFT, 37, KeyEvent.KEYCODE_DPAD_UP, 38,
		KeyEvent.KEYCODE_DPAD_RIGHT, 39, KeyEvent.KEYCODE_DPAD_DOWN, 40, KeyEvent.KEYCODE_BUTTON_A, 256, KeyEvent.KEYCODE_BUTTON_B, 257,
		KeyEvent.KEYCODE_BUTTON_X, 258, KeyEvent.KEYCODE_BUTTON_Y, 259, KeyEvent.KEYCODE_BUTTON_L1, 260, KeyEvent.KEYCODE_BUTTON_R1, 261,
		KeyEvent.KEYCODE_BUTTON_SELECT, 262, KeyEvent.KEYCODE_BUTTON_START, 263
	};
	/**
	 * Indexed by game code; 512 slots cover the gamepad buttons from 256 upward.
	 */
	static boolean[] bb_input__keys = new boolean[512];
	/**
	 * Indexed by pointer id rather than by position in the event, so a finger keeps its slot while
	 * others lift.
	 */
	static boolean[] bb_input__touchDown = new boolean[10];
	static float[] bb_input__touchX = new float[10];
	static float[] bb_input__touchY = new float[10];
	/**
	 * Counts presses since the last ClearHits, so two presses before one update give 2.
	 */
	static int[] bb_input__touchHits = new int[10];
	static float bb_input__joyX;
	static float bb_input__joyY;
	static float bb_input__accelX;
	static float bb_input__accelY;
	/**
	 * True between EnableKeyboard and DisableKeyboard, and characters are queued only then.
	 */
	static boolean bb_input__keyboard;
	static ArrayDeque<Integer> bb_input__chars = new ArrayDeque<Integer>();
	/**
	 * Reads the accelerometer in g: tilting the right edge down gives a positive x, the bottom
	 * edge down a positive y.
	 */
	static SensorEventListener bb_input__sensor = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			// Dividing by standard gravity turns a reading of 9.81 m/s² into 1, and x is negated
			// so that a right edge tilted down comes out positive.
			bb_input__accelX = -event.values[0] / SensorManager.GRAVITY_EARTH;
			bb_input__accelY = event.values[1] / SensorManager.GRAVITY_EARTH;
		}
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	/**
	 * Pointers 0 to 9, in view pixels; a pressed pointer counts a hit.
	 */
	static void bb_input__OnTouch(MotionEvent event) {
		int action = event.getActionMasked();
		// Every pointer in the event is written, because one MOVE carries all of them.
		for (int i = 0; i < event.getPointerCount(); i++) {
			int id = event.getPointerId(i);
			// Ids 10 and up are skipped, so an eleventh finger is not tracked.
			if (id < 10) {
				// For POINTER_DOWN and POINTER_UP only the pointer at the action index changes;
				// the others in the event stay held.
				boolean own = i == event.getActionIndex();
				// && binds tighter than ||, so DOWN counts a hit for every pointer in the event,
				// while POINTER_DOWN counts one only for its own pointer.
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN && own) {
					bb_input__touchHits[id] += 1;
				}
				// UP and CANCEL lift every pointer, and MOVE marks each listed pointer as down.
				bb_input__touchDown[id] = !(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_UP && own);
				// The position stays after a lift, so MouseX still gives where the finger left the
				// screen.
				bb_input__touchX[id] = event.getX(i);
				bb_input__touchY[id] = event.getY(i);
			}
		}
	}
	/**
	 * Keeps the key's state and, while the keyboard is enabled, queues the character that a
	 * press types. Returns whether the game takes the key.
	 */
	static boolean bb_input__OnKey(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int code = 0;
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
			// Letters map to 65 to 90, so KEYCODE_B gives 66.
			code = keyCode - KeyEvent.KEYCODE_A + 65;
		}
		// No letter is in the table, so the table and the letter rule never set code for the same
		// key.
		for (int i = 0; i < bb_input__codes.length; i += 2) {
			if (bb_input__codes[i] == keyCode) {
				code = bb_input__codes[i + 1];
			}
		}
		// Any action but DOWN counts as a release.
		boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
		if (code > 0) {
			// The repeated DOWNs of a held key leave the key set.
			bb_input__keys[code] = down;
		}
		// getUnicodeChar gives 0 for keys that type nothing, such as the arrows, so these are
		// never queued.
		int c = event.getUnicodeChar();
		if (down && c > 0 && bb_input__keyboard) {
			bb_input__chars.add(c);
			// While the keyboard is on, a typing key is taken even without a game code, so Android
			// does not act on it.
			return true;
		}
		// A key with no game code returns false, which leaves it to Android.
		return code > 0;
	}
	/**
	 * The left stick of a gamepad, -1 to 1, negative to the left and up.
	 */
	static boolean bb_input__OnJoystick(MotionEvent event) {
		// The source must include every SOURCE_JOYSTICK bit, and only moves are read; everything
		// else goes back to Android.
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		// The axis values are stored as given, with no dead zone.
		bb_input__joyX = event.getAxisValue(MotionEvent.AXIS_X);
		bb_input__joyY = event.getAxisValue(MotionEvent.AXIS_Y);
		return true;
	}
	/**
	 * The host clears the hit counts after each update.
	 */
	static void bb_input__ClearHits() {
		for (int i = 0; i < 10; i++) {
			bb_input__touchHits[i] = 0;
		}
	}
	public static int bb_input_KeyDown(int key) {
		return bb_input__keys[key] ? 1 : 0;
	}
	/**
	 * Only the first pad's left stick is read.
	 */
	public static float bb_input_JoyX(int index, int unit) {
		// index and unit are not read.
		return bb_input__joyX;
	}
	public static float bb_input_JoyY(int index, int unit) {
		return bb_input__joyY;
	}
	/**
	 * Pad button 0 is A, 1 B, 2 X, 3 Y, 4 L1, 5 R1, 6 select and 7 start.
	 */
	public static int bb_input_JoyDown(int button, int unit) {
		// Button 0 maps to game code 256, so keys and pad buttons share one state array.
		return bb_input_KeyDown(256 + button);
	}
	/**
	 * The mouse follows the first pointer.
	 */
	public static float bb_input_MouseX() {
		return bb_input__touchX[0];
	}
	public static float bb_input_MouseY() {
		return bb_input__touchY[0];
	}
	public static int bb_input_MouseDown(int button) {
		// The button number is not read.
		return bb_input_TouchDown(0);
	}
	public static int bb_input_MouseHit(int button) {
		// Gives the count, which can be above 1 when several presses come before one update.
		return bb_input__touchHits[0];
	}
	public static int bb_input_TouchDown(int index) {
		// index must be 0 to 9, or the array access throws ArrayIndexOutOfBoundsException.
		return bb_input__touchDown[index] ? 1 : 0;
	}
	public static float bb_input_TouchX(int index) {
		return bb_input__touchX[index];
	}
	public static float bb_input_TouchY(int index) {
		return bb_input__touchY[index];
	}
	public static float bb_input_AccelX() {
		return bb_input__accelX;
	}
	public static float bb_input_AccelY() {
		return bb_input__accelY;
	}
	/**
	 * Starts queueing typed characters and shows the soft keyboard.
	 */
	public static int bb_input_EnableKeyboard() {
		bb_input__keyboard = true;
		// The view needs focus so that the soft keyboard's keys reach the Activity's key handlers.
		bb_app.bb_app__activity.view.requestFocus();
		bb_input__Ime().showSoftInput(bb_app.bb_app__activity.view, 0);
		return 0;
	}
	public static int bb_input_DisableKeyboard() {
		bb_input__keyboard = false;
		// Characters still queued are dropped, so a later EnableKeyboard starts with an empty
		// queue.
		bb_input__chars.clear();
		bb_input__Ime().hideSoftInputFromWindow(bb_app.bb_app__activity.view.getWindowToken(), 0);
		return 0;
	}
	static InputMethodManager bb_input__Ime() {
		return (InputMethodManager)bb_app.bb_app__activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	/**
	 * The next typed character, or 0 when none is left.
	 */
	public static int bb_input_GetChar() {
		// Characters come out in typed order; poll gives null on an empty queue, which becomes 0.
		Integer c = bb_input__chars.poll();
		if (c == null) {
			return 0;
		}
		return c;
	}
}
