/*
 * Keeps one shared Paint and the current colour and alpha. Every draw call resets that Paint's
 * colour, alpha and colour filter from them, so shapes and images follow the last SetColor and
 * SetAlpha. All drawing goes to bb_graphics__canvas, which the view sets at the start of each
 * onDraw, so draw calls belong in m_OnRender. Coordinates are whatever the canvas has at the time
 * of the call.
 */
package com.RenveRex.PlatdudeGolf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import java.io.IOException;
import java.io.InputStream;

/**
 * Draws on the Canvas that the game's view hands over for each frame. SetColor and SetAlpha
 * apply to all that is drawn after them; an image is tinted by the colour.
 */
class bb_graphics {
	static Canvas bb_graphics__canvas;
	/**
	 * Anti-aliasing smooths the edges of shapes, and bitmap filtering smooths images that are
	 * scaled or turned.
	 */
	static Paint bb_graphics__paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	static int bb_graphics__color = Color.WHITE;
	static int bb_graphics__alpha = 255;
	/**
	 * Reused by every DrawImage2 call, so no rectangle is made per draw; only the main thread
	 * draws.
	 */
	static Rect bb_graphics__source = new Rect();
	static RectF bb_graphics__target = new RectF();
	/**
	 * Loads a PNG from the app's assets, or gives null when it cannot be read.
	 */
	public static bb_graphics_Image bb_graphics_LoadImage2(String path, int frameWidth, int frameHeight, int frames, int flags) {
		try (InputStream in = bb_app.bb_app__activity.getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream gives null for data it cannot decode, and that null is passed on to the
			// caller.
			if (bitmap == null) {
				return null;
			}
			return new bb_graphics_Image().g_new(bitmap, frameWidth, frameHeight, flags);
		} catch (IOException e) {
			return null;
		}
	}
	public static int bb_graphics_DeviceWidth() {
		// The view's size in pixels, which is 0 before the view has been laid out.
		return bb_app.bb_app__activity.view.getWidth();
	}
	public static int bb_graphics_DeviceHeight() {
		return bb_app.bb_app__activity.view.getHeight();
	}
	/**
	 * r, g and b run from 0 to 255.
	 */
	public static int bb_graphics_SetColor(float r, float g, float b) {
		// Each value is cut toward zero, so 127.9 gives 127.
		bb_graphics__color = Color.rgb((int)r, (int)g, (int)b);
		return 0;
	}
	/**
	 * a runs from 0 to 1.
	 */
	public static int bb_graphics_SetAlpha(float a) {
		// 1 gives 255, and 0.5 gives 127 because of the cut toward zero.
		bb_graphics__alpha = (int)(a * 255.0f);
		return 0;
	}
	static Paint bb_graphics__Fill() {
		// DrawImage2 puts a tint filter on this same Paint, so the filter is cleared here;
		// otherwise a shape drawn after an image would be tinted too.
		bb_graphics__paint.setColorFilter(null);
		bb_graphics__paint.setColor(bb_graphics__color);
		// setAlpha must follow setColor, because setColor replaces the alpha with the colour's
		// own, which is opaque from Color.rgb.
		bb_graphics__paint.setAlpha(bb_graphics__alpha);
		return bb_graphics__paint;
	}
	public static int bb_graphics_DrawRect(float x, float y, float w, float h) {
		bb_graphics__canvas.drawRect(x, y, x + w, y + h, bb_graphics__Fill());
		return 0;
	}
	/**
	 * Centred on x, y.
	 */
	public static int bb_graphics_DrawEllipse(float x, float y, float xRadius, float yRadius) {
		bb_graphics__canvas.drawOval(x - xRadius, y - yRadius, x + xRadius, y + yRadius, bb_graphics__Fill());
		return 0;
	}
	public static int bb_graphics_DrawLine(float x1, float y1, float x2, float y2) {
		bb_graphics__canvas.drawLine(x1, y1, x2, y2, bb_graphics__Fill());
		return 0;
	}
	/**
	 * Draws the frame with its handle at x, y, turned by rotation degrees (counter-clockwise on
	 * the screen), then scaled; a negative scale mirrors it.
	 */
	public static int bb_graphics_DrawImage2(bb_graphics_Image image, float x, float y, float rotation, float scaleX, float scaleY, int frame) {
		// Frames are numbered row by row: a 256-pixel-wide sheet of 64x64 frames has 4 columns, so
		// frame 6 is column 2, row 1, with left 128 and top 64.
		int columns = image.bitmap.getWidth() / image.width;
		int left = frame % columns * image.width;
		int top = frame / columns * image.height;
		Paint paint = bb_graphics__Fill();
		// LightingColorFilter multiplies each pixel's RGB by the colour, so white leaves the image
		// as it is and pure red keeps only its red.
		paint.setColorFilter(new LightingColorFilter(bb_graphics__color, 0));
		// save and restore keep this translate, rotate and scale from reaching later draws.
		bb_graphics__canvas.save();
		bb_graphics__canvas.translate(x, y);
		// A positive Canvas rotation turns clockwise on screen, so the sign is flipped.
		bb_graphics__canvas.rotate(-rotation);
		bb_graphics__canvas.scale(scaleX, scaleY);
		bb_graphics__source.set(left, top, left + image.width, top + image.height);
		// The target is placed around the origin, so the handle lands on x, y and both rotation
		// and scale pivot on it; a centred 64x64 frame spans -32 to 32 each way.
		bb_graphics__target.set(-image.handleX, -image.handleY, image.width - image.handleX, image.height - image.handleY);
		bb_graphics__canvas.drawBitmap(image.bitmap, bb_graphics__source, bb_graphics__target, paint);
		bb_graphics__canvas.restore();
		return 0;
	}
}
