/*
 * Gives every host callback a do-nothing default that returns 0, so a game subclass overrides only
 * the ones it needs.
 */
package com.RenveRex.PlatdudeGolf;

/**
 * The base class of the game. The host calls the m_On methods: m_OnCreate once the screen has
 * its size, m_OnUpdate at the update rate, m_OnRender for each frame drawn, and m_OnSuspend and
 * m_OnResume when the app leaves and comes back.
 */
class bb_app_App {
	/**
	 * Hands the app to the host.
	 */
	public bb_app_App g_new() {
		// Only one app is live: a later g_new replaces the one the host calls.
		bb_app.bb_app__app = this;
		return this;
	}
	public int m_OnCreate() {
		return 0;
	}
	public int m_OnUpdate() {
		return 0;
	}
	public int m_OnRender() {
		return 0;
	}
	public int m_OnSuspend() {
		return 0;
	}
	public int m_OnResume() {
		return 0;
	}
}
