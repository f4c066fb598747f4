/*
 * Wraps one SoundPool for the game. Sounds reach it by copying assets to the cache, and they are
 * played on channels 0 to 31, whose settings sit in parallel arrays indexed by channel. Init must
 * run before any other call, because every method uses bb_audio__pool. A channel's rate, volume
 * and pan are stored even when nothing plays, so PlaySound starts the next stream with them.
 */
package com.RenveRex.PlatdudeGolf;

import android.media.SoundPool;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Plays sounds through SoundPool on 32 channels. Each channel keeps the stream that plays on it
 * and its rate, volume and pan, which apply to that stream now and to the next one played there.
 */
class bb_audio {
	static SoundPool bb_audio__pool;
	/**
	 * Stream id per channel, where 0 means no stream was started; SoundPool calls given 0 affect
	 * no stream.
	 */
	static int[] bb_audio__streams = new int[32];
	static float[] bb_audio__rates = new float[32];
	static float[] bb_audio__volumes = new float[32];
	static float[] bb_audio__pans = new float[32];
	/**
	 * Makes a new pool for the host's Activity, with every channel at rate 1, full volume and
	 * centred.
	 */
	static void bb_audio__Init() {
		// Allowing 32 streams matches the 32 channels, so every channel can sound at once.
		bb_audio__pool = new SoundPool.Builder().setMaxStreams(32).build();
		for (int channel = 0; channel < 32; channel++) {
			bb_audio__streams[channel] = 0;
			bb_audio__rates[channel] = 1.0f;
			bb_audio__volumes[channel] = 1.0f;
			bb_audio__pans[channel] = 0.0f;
		}
	}
	/**
	 * Loads a WAV from the app's assets, through a copy in the cache, since SoundPool loads
	 * from a file. Gives null when it cannot be read.
	 */
	public static bb_audio_Sound bb_audio_LoadSound(String path) {
		File file = new File(bb_app.bb_app__activity.getCacheDir(), path);
		// The asset path may hold folders such as sfx/, and these must exist in the cache before
		// the copy.
		file.getParentFile().mkdirs();
		try (InputStream in = bb_app.bb_app__activity.getAssets().open(path)) {
			// REPLACE_EXISTING lets the same sound load again, for instance after a relaunch, over
			// the earlier copy.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			return null;
		}
		// SoundPool loads asynchronously, so a play straight after the load may be silent until
		// loading is done; the priority is 1.
		return new bb_audio_Sound().g_new(bb_audio__pool.load(file.getPath(), 1));
	}
	public static int bb_audio_StopChannel(int channel) {
		bb_audio__pool.stop(bb_audio__streams[channel]);
		// With the id cleared, rate, volume and pan calls on this channel only store their values
		// until the next play.
		bb_audio__streams[channel] = 0;
		return 0;
	}
	/**
	 * Stops what plays on the channel and plays the sound there, looping when flags is 1.
	 */
	public static int bb_audio_PlaySound(bb_audio_Sound sound, int channel, int flags) {
		// Stopping first means each channel has at most one stream.
		bb_audio_StopChannel(channel);
		if (sound != null) {
			// A loop of -1 repeats without end and 0 plays once; the stream starts with the
			// channel's stored rate, volume and pan.
			bb_audio__streams[channel] = bb_audio__pool.play(sound.id, bb_audio__Left(channel), bb_audio__Right(channel), 0, flags == 1 ? -1 : 0, bb_audio__rates[channel]);
		}
		return 0;
	}
	/**
	 * 1 is the normal rate.
	 */
	public static int bb_audio_SetChannelRate(int channel, float rate) {
		bb_audio__rates[channel] = rate;
		bb_audio__pool.setRate(bb_audio__streams[channel], rate);
		return 0;
	}
	/**
	 * 0 to 1.
	 */
	public static int bb_audio_SetChannelVolume(int channel, float volume) {
		bb_audio__volumes[channel] = volume;
		bb_audio__pool.setVolume(bb_audio__streams[channel], bb_audio__Left(channel), bb_audio__Right(channel));
		return 0;
	}
	/**
	 * -1 is left, 0 the centre and 1 right.
	 */
	public static int bb_audio_SetChannelPan(int channel, float pan) {
		bb_audio__pans[channel] = pan;
		bb_audio__pool.setVolume(bb_audio__streams[channel], bb_audio__Left(channel), bb_audio__Right(channel));
		return 0;
	}
	static float bb_audio__Left(int channel) {
		// Turns pan into a gain per side that never exceeds the volume: at pan 0 both sides get
		// the full volume, and at pan 0.5 the left gets volume × 0.5 while the right gets volume ×
		// min(1, 1.5) = volume.
		return bb_audio__volumes[channel] * Math.min(1.0f, 1.0f - bb_audio__pans[channel]);
	}
	static float bb_audio__Right(int channel) {
		// At pan -1 the right side gets volume × 0, which is silence.
		return bb_audio__volumes[channel] * Math.min(1.0f, 1.0f + bb_audio__pans[channel]);
	}
}
