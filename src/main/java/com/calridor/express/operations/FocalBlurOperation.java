package com.calridor.express.operations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.calridor.framework.Operation;
import com.calridor.processing.ColorMatrix;

/**
 * Focal blur: the sharp source drawn over its blurred copy through a mask shader whose alpha is
 * 255 where the photo stays sharp and 0 where the blur shows. The colour boost tints the sharp part.
 */
public class FocalBlurOperation extends Operation {

	public FocalBlurOperation(Context context, Bitmap result, int shape, float px, float py, float r1, float r2,
			float angle, float blurRatio, int glow, boolean inverted, ColorMatrix boost) {
		super("focalblur");
	}

	/** Brightens bitmap in place by screening it with itself; glow 0..100 is the strength. */
	public static void applyGlow(Bitmap bitmap, int glow) {
		if (glow <= 0) return;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] p = new int[w * h];
		bitmap.getPixels(p, 0, w, 0, 0, w, h);
		for (int i = 0; i < p.length; i++) {
			int out = p[i] & 0xff000000;
			for (int shift = 0; shift < 24; shift += 8) {
				int c = p[i] >> shift & 255;
				out |= c + (255 - c) * c * glow / 25500 << shift;
			}
			p[i] = out;
		}
		bitmap.setPixels(p, 0, w, 0, 0, w, h);
	}

	/** Draws src fitted into bounds on canvas through mask, its colours through boost when not null. */
	public static void drawBlur(Canvas canvas, RectF bounds, Bitmap src, Shader mask, ColorMatrix boost) {
		BitmapShader image = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, src.getWidth(), src.getHeight()), bounds, Matrix.ScaleToFit.FILL);
		image.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setShader(new ComposeShader(image, mask, PorterDuff.Mode.DST_IN));
		if (boost != null) paint.setColorFilter(boost.toColorFilter());
		canvas.drawRect(bounds, paint);
	}

	/**
	 * The mask: shape 0 is a circle around (px, py), 1 a band through it at angle degrees (0 =
	 * horizontal). Sharp within r1 of the centre (line), fading to blurred at r2; inverted swaps them.
	 */
	public static Shader createShader(int shape, float px, float py, float r1, float r2, float angle, boolean inverted) {
		int in = inverted ? 0 : 0xff000000, out = inverted ? 0xff000000 : 0;
		r2 = Math.max(r2, 1);
		float f = Math.min(Math.max(r1, 0) / r2, 1);
		if (shape == 0) {
			return new RadialGradient(px, py, r2, new int[] { in, in, out }, new float[] { 0, f, 1 }, Shader.TileMode.CLAMP);
		}
		double a = Math.toRadians(angle);
		float nx = (float) -Math.sin(a) * r2, ny = (float) Math.cos(a) * r2;
		return new LinearGradient(px - nx, py - ny, px + nx, py + ny, new int[] { out, in, in, out },
				new float[] { 0, (1 - f) / 2, (1 + f) / 2, 1 }, Shader.TileMode.CLAMP);
	}

	/**
	 * Renders at full size: dst holds the blurred copy and gets src drawn over it through mask.
	 * canvas draws on dst; null makes one.
	 */
	public static void renderBlur(Bitmap dst, Canvas canvas, Bitmap src, Shader mask, ColorMatrix boost) {
		drawBlur(canvas != null ? canvas : new Canvas(dst), new RectF(0, 0, dst.getWidth(), dst.getHeight()), src, mask, boost);
	}
}
