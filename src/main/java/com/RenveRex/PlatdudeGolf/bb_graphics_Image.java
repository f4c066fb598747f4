/*
 * Describes how a sheet bitmap is cut and placed: bb_graphics_DrawImage2 reads width and height to
 * find a frame and the handle to offset it.
 */
package com.RenveRex.PlatdudeGolf;

import android.graphics.Bitmap;

/**
 * An image sheet: frames of width x height run left to right and wrap at the bitmap's width.
 * The handle is the point of the frame that lands on the draw position.
 */
class bb_graphics_Image {
	Bitmap bitmap;
	int width;
	int height;
	/**
	 * Without flag 1 the handle stays at 0, 0, the frame's top-left corner.
	 */
	float handleX;
	float handleY;
	public bb_graphics_Image g_new(Bitmap bitmap, int width, int height, int flags) {
		this.bitmap = bitmap;
		this.width = width;
		this.height = height;
		// flags 1 puts the handle at the centre of the frame.
		if ((flags & 1) != 0) {
			// A 32x20 frame gets its handle at 16, 10.
			handleX = width / 2.0f;
			handleY = height / 2.0f;
		}
		return this;
	}
}
