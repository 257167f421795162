package com.calridor.model.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calridor.model.EffectItem;
import com.calridor.model.font.Font;

/**
 * Renders a pack item onto a picture: a colour matrix on the pixels (effects), or the item's
 * content drawn over them (overlay stretched, border as a frame, sticker centred, font as its name).
 */
public class Effect {
	private final EffectItem item;
	private final float[] matrix;

	/** item may be null, then only the matrix (if any) applies. */
	public Effect(EffectItem item, float[] matrix) {
		this.item = item;
		this.matrix = matrix;
	}

	/** Returns a new bitmap of the same size; src is not changed. */
	public Bitmap apply(Bitmap src) {
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		int w = out.getWidth(), h = out.getHeight();
		if (matrix != null) {
			int[] px = new int[w * h];
			out.getPixels(px, 0, w, 0, 0, w, h);
			float[] m = matrix;
			for (int i = 0; i < px.length; i++) {
				int c = px[i], a = c >>> 24, r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
				px[i] = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
						| clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
						| clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
						| clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
			}
			out.setPixels(px, 0, w, 0, 0, w, h);
		}
		Object content = item == null ? null : item.getContent();
		Canvas canvas = new Canvas(out);
		int s = Math.min(w, h);
		if (content instanceof Font) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTypeface(((Font) content).getTypeface());
			paint.setColor(Color.WHITE);
			paint.setTextSize(s / 4f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(item.getName(), w / 2f, h / 2f, paint);
		} else if (content instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) content;
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			int t = Math.max(1, s / 16), c = s / 6;
			switch (item.getCategoryId()) {
				case EffectItem.BORDER:
					canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, t), paint);
					canvas.drawBitmap(bitmap, null, new Rect(0, h - t, w, h), paint);
					canvas.drawBitmap(bitmap, null, new Rect(0, t, t, h - t), paint);
					canvas.drawBitmap(bitmap, null, new Rect(w - t, t, w, h - t), paint);
					break;
				case EffectItem.STICKER:
					canvas.drawBitmap(bitmap, null, new Rect(w / 2 - c, h / 2 - c, w / 2 + c, h / 2 + c), paint);
					break;
				default:
					canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), paint);
			}
		}
		return out;
	}

	private static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : (int) v;
	}
}
