/*
 * Absolute value for int and float, found by testing the sign.
 */
package com.RenveRex.PlatdudeGolf;

class bb_math {
	public static int bb_math_Abs(int x) {
		// For Integer.MIN_VALUE, -x overflows and gives the same negative number back.
		if (x < 0) {
			return -x;
		}
		return x;
	}
	public static float bb_math_Abs2(float x) {
		if (x < 0.0f) {
			return -x;
		}
		return x;
	}
}
