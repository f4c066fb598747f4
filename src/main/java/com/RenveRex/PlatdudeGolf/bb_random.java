/*
 * Gives game code seeded pseudo-random floats from one shared static state that moves on at every
 * call.
 */
package com.RenveRex.PlatdudeGolf;

/**
 * A linear congruential generator whose whole state is bb_random_Seed, so setting the seed
 * repeats the numbers that follow it.
 */
class bb_random {
	static int bb_random_Seed = 1234;
	/**
	 * Uniform in [low, high), from the top 24 bits of the next state.
	 */
	public static float bb_random_Rnd2(float low, float high) {
		// int arithmetic wraps modulo 2^32, and each step depends on that wrap.
		bb_random_Seed = bb_random_Seed * 214013 + 2531011;
		// The top 24 bits over 2^24 give a fraction in [0, 1); with low 0 and high 10, a fraction
		// of 0.5 gives 5.
		return (float)((bb_random_Seed >>> 8) & 0xffffff) / 16777216.0f * (high - low) + low;
	}
}
