package com.calridor.express;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calridor.processing.BlendMode;
import com.calridor.processing.BlendModes;

import java.util.Arrays;

/**
 * Draws the base bitmap with the overlay blended in (BlendModes.blend) into the view's surface,
 * again whenever the blend parameters change, until the view is cancelled. The frame fills the
 * whole surface; the view's transform puts it in the fitted rectangle.
 */
class BlendRenderThread extends Thread {
    private final BlendTextureView view;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    BlendRenderThread(BlendTextureView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Bitmap lastBase = null, lastOverlay = null;
        BlendMode lastMode = null;
        float[] last = null;
        while (!view.cancelled) {
            Bitmap base = view.baseBitmap, overlay = view.overlayBitmap;
            BlendMode mode = view.blendMode;
            float[] params = { view.offsetX, view.offsetY, view.scaleX, view.scaleY, view.rotation,
                    view.opacity, view.sourceWidth, view.sourceHeight };
            if (base != null && !base.isRecycled() && (base != lastBase || overlay != lastOverlay
                    || mode != lastMode || !Arrays.equals(params, last))) {
                render(base, overlay, mode, params);
                lastBase = base;
                lastOverlay = overlay;
                lastMode = mode;
                last = params;
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * The overlay is scaleX by scaleY of the frame, centred at (0.5 + offsetX * scaleX / 2,
     * 0.5 + offsetY * scaleY / 2) of it, turned by 360 degrees minus rotation (radians).
     */
    private void render(Bitmap base, Bitmap overlay, BlendMode mode, float[] p) {
        // The frame is the base scaled down to fit the surface, never up.
        float k = Math.min(1f, Math.min(p[6] / base.getWidth(), p[7] / base.getHeight()));
        int w = Math.max(1, Math.round(base.getWidth() * k)), h = Math.max(1, Math.round(base.getHeight() * k));
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawBitmap(base, null, new Rect(0, 0, w, h), paint);
        if (overlay != null && !overlay.isRecycled()) {
            float ow = p[2] * w, oh = p[3] * h;
            float cx = (0.5f + p[0] * p[2] / 2) * w, cy = (0.5f + p[1] * p[3] / 2) * h;
            Matrix m = new Matrix();
            m.setScale(ow / overlay.getWidth(), oh / overlay.getHeight());
            m.postTranslate(cx - ow / 2, cy - oh / 2);
            m.postRotate(360 - (float) Math.toDegrees(p[4]), cx, cy);
            Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            new Canvas(layer).drawBitmap(overlay, m, paint);
            BlendModes.blend(frame, layer, mode, Math.round(p[5] * 255));
            layer.recycle();
        }
        Canvas canvas = view.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
            view.unlockCanvasAndPost(canvas);
        }
        frame.recycle();
    }
}
