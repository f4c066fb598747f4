/*
 * Small runtime helpers that translated code calls: array length, debug logging, raising an error,
 * and slicing and splitting strings.
 */
package com.RenveRex.PlatdudeGolf;

import android.util.Log;
import java.util.regex.Pattern;

/**
 * The language's runtime helpers that the translated code calls.
 */
class bb_std_lang {
	/**
	 * π/180, so degrees times D2R gives radians.
	 */
	static final float D2R = 0.017453292519943295f;
	public static int arrayLength(Object[] arr) {
		return arr.length;
	}
	public static void debugLog(String str) {
		// Goes to logcat at debug level under the tag bb_std_lang.
		Log.d("bb_std_lang", str);
	}
	/**
	 * Throws the error. The host takes an empty message as the end of the app and finishes it;
	 * any other message is a runtime error.
	 */
	public static void error(String err) {
		throw new RuntimeException(err);
	}
	/**
	 * The part of str from index from to its end. A negative from counts from the end, so
	 * slice("00000042", -3) gives "042".
	 */
	public static String slice(String str, int from) {
		if (from < 0) {
			from += str.length();
		}
		// A from that is still negative after adding the length, such as -10 on a 3-character
		// string, starts at 0.
		if (from < 0) {
			from = 0;
		}
		// A from past the end gives an empty string instead of throwing.
		if (from > str.length()) {
			from = str.length();
		}
		return str.substring(from);
	}
	/**
	 * Keeps empty fields, so "a||b|" gives four.
	 */
	public static String[] split(String str, String sep) {
		// Pattern.quote makes the separator literal, so "|" is not read as regex alternation, and
		// a limit of -1 keeps the trailing empty fields.
		return str.split(Pattern.quote(sep), -1);
	}
}
