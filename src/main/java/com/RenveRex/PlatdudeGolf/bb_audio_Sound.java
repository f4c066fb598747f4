/*
 * Holds the SoundPool sample id that bb_audio_PlaySound passes to play.
 */
package com.RenveRex.PlatdudeGolf;

/**
 * A sound loaded into the SoundPool, by the id that SoundPool.load gave it.
 */
class bb_audio_Sound {
	int id;
	public bb_audio_Sound g_new(int id) {
		this.id = id;
		return this;
	}
}
