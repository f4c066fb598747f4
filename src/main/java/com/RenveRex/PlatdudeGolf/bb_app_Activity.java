/*
 * Bridges Android's lifecycle, drawing and input to the static game modules. The game's update
 * runs as a Runnable that reposts itself on the main looper, so updates, draws and input events
 * all run on one thread with no locking. After each update the Activity clears touch hits and asks
 * for a redraw, so each update is followed by one m_OnRender. Input events go straight to
 * bb_input, which keeps them for the next update to read.
 */
package com.RenveRex.PlatdudeGolf;

import android.app.Activity;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The start: the launcher Activity creates the game and one view that fills the screen, then
 * drives the game. m_OnCreate runs once the view has its size, m_OnUpdate on the update timer
 * (each followed by a redraw), m_OnRender in the view's onDraw, and m_OnSuspend and m_OnResume
 * as the app leaves and comes back.
 */
public class bb_app_Activity extends Activity {
	View view;
	/**
	 * Bound to the main looper, so the update runs on the same thread as onDraw and the event
	 * handlers.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set only on the first non-zero size; it keeps onDraw and onPause from calling the game
	 * before m_OnCreate.
	 */
	boolean created;
	/**
	 * Set only when a created game was paused, so onResume calls m_OnResume only after a matching
	 * m_OnSuspend and never on the first resume.
	 */
	boolean suspended;
	Runnable update = new Runnable() {
		public void run() {
			try {
				bb_app.bb_app__app.m_OnUpdate();
			} catch (RuntimeException e) {
				// bb_std_lang.error("") ends the app; any other error is thrown on.
				if (!"".equals(e.getMessage())) {
					throw e;
				}
				finish();
				return;
			}
			// Hits are cleared after the update that could read them, so a press between two
			// updates is counted by exactly the next one.
			bb_input.bb_input__ClearHits();
			view.invalidate();
			// The rate is read again on every tick, so SetUpdateRate takes effect from the next
			// one; 60 gives a 16 ms wait by integer division, and 5 gives 200 ms. The rate must be
			// above zero here.
			handler.postDelayed(this, 1000 / bb_app.bb_app__updateRate);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bb_app.bb_app__activity = this;
		// The pool is made before any game code runs, so it exists when the game loads sounds.
		bb_audio.bb_audio__Init();
		view = new View(this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				// Only the first real size starts the game, so m_OnCreate sees the actual view
				// dimensions; later size changes do not call it again.
				if (!created && w > 0 && h > 0) {
					created = true;
					bb_app.bb_app__app.m_OnCreate();
					// The first update runs on the next pass of the looper, right after creation.
					handler.post(update);
				}
			}
			@Override
			protected void onDraw(Canvas canvas) {
				if (created) {
					// bb_graphics draws on this canvas only for the length of this call.
					bb_graphics.bb_graphics__canvas = canvas;
					bb_app.bb_app__app.m_OnRender();
				}
			}
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				bb_input.bb_input__OnTouch(event);
				// Returning true keeps the rest of the gesture, its moves and ups, coming to this
				// view.
				return true;
			}
		};
		// Focus in touch mode lets the view take key events and the soft keyboard that
		// EnableKeyboard shows.
		view.setFocusableInTouchMode(true);
		setContentView(view);
		// The callbacks above reach the game only through bb_app__app, which the app's
		// construction here must set before the view first gets its size.
		new bb__MyApp().g_new();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((SensorManager)getSystemService(SENSOR_SERVICE)).unregisterListener(bb_input.bb_input__sensor);
		if (created) {
			suspended = true;
			bb_app.bb_app__app.m_OnSuspend();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SensorManager sensors = (SensorManager)getSystemService(SENSOR_SERVICE);
		// SENSOR_DELAY_GAME gives readings often enough for a per-frame read of the tilt.
		sensors.registerListener(bb_input.bb_input__sensor, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		if (suspended) {
			suspended = false;
			bb_app.bb_app__app.m_OnResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending update, so no update runs after the Activity is gone.
		handler.removeCallbacks(update);
	}

	// Every key the game takes, the back key among them, goes to the game and not to Android.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// bb_input__OnKey always runs first, so the key's state is kept even when Android then
		// handles the key itself.
		return bb_input.bb_input__OnKey(event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return bb_input.bb_input__OnKey(event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Only joystick moves are taken; any other generic motion goes on to Android.
		return bb_input.bb_input__OnJoystick(event) || super.onGenericMotionEvent(event);
	}
}
