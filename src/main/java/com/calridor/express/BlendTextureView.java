/*
 * Displays a blended image on a TextureView. It holds the base and overlay bitmaps, the blend mode
 * and the overlay's offset, scale, rotation and opacity in package-private fields, which other
 * classes in this package can read. updateTransform fits the source rectangle, centred, into the
 * view's padded area, which also leaves room for the bottom menu bar, and applies the result as
 * the texture transform. Touches go to the tool given in setSource. release stops the render
 * thread, detaches the surface listener and frees the overlay.
 */
package com.calridor.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.calridor.express.tools.BaseTool;
import com.calridor.express.ui.menu.MenuDimens;
import com.calridor.processing.BlendMode;
import com.calridor.utilities.LogUtils;

public class BlendTextureView extends TextureView {
    BlendRenderThread renderThread;
    private BaseTool touchHandler;

    Bitmap baseBitmap;
    Bitmap overlayBitmap;
    int bitmapWidth, bitmapHeight, sourceWidth, sourceHeight;
    BlendMode blendMode;
    float offsetX, offsetY, scaleX, scaleY, rotation, opacity;
    /**
     * Raised by stopRenderThread before it waits for the render thread.
     */
    boolean cancelled = false;
    private RectF sourceRect = new RectF();
    private Matrix fitMatrix = new Matrix();
    private RectF destRect = new RectF();
    private Matrix transform = new Matrix();
    final Context context;

    public BlendTextureView(Context context) {
        super(context);
        this.context = context;
        blendMode = BlendMode.NORMAL;
        setSurfaceTextureListener(new BlendSurfaceListener(this));
    }

    public BlendTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        blendMode = BlendMode.NORMAL;
        setSurfaceTextureListener(new BlendSurfaceListener(this));
    }

    @Override
    public int getPaddingBottom() {
        // The bottom bar's height counts as padding, so computeFitMatrix keeps the picture above
        // the bar.
        return super.getPaddingBottom() + MenuDimens.bottomBarHeight;
    }

    public void setSource(BaseTool handler, Bitmap source) {
        touchHandler = handler;
        baseBitmap = source;
        // sourceRect takes the bitmap's pixel size; this must run before updateTransform, which
        // maps that rectangle.
        sourceRect.set(0, 0, source.getWidth(), source.getHeight());
    }

    public void setOverlay(Bitmap overlay) {
        // The previous overlay is recycled here, so a caller must not use it after replacing it.
        if (overlayBitmap != null)
            overlayBitmap.recycle();
        overlayBitmap = overlay;
    }

    final void updateTransform() {
        computeFitMatrix();
        // Example: a 2000x1000 source fitted into a 1000x1000 area gives destRect (0,250) to
        // (1000,750). kx and ky then scale by destRect's size over sourceWidth and sourceHeight,
        // and the content is moved to destRect's top-left corner.
        float kx = destRect.width() / sourceWidth;
        float ky = destRect.height() / sourceHeight;
        transform.setScale(kx, ky);
        transform.postTranslate(destRect.left, destRect.top);
        setTransform(transform);
    }

    private void computeFitMatrix() {
        // ScaleToFit.CENTER keeps the aspect ratio and centres the result inside the padding.
        fitMatrix.setRectToRect(sourceRect, new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()),
                Matrix.ScaleToFit.CENTER);
        fitMatrix.mapRect(destRect, sourceRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHandler != null) {
            // The tool decides whether the event is consumed; with no tool set, touches are not
            // handled.
            return touchHandler.handleTouch(event);
        }
        return false;
    }

    public void setBlendParams(
            int bitmapWidth, int bitmapHeight,
            BlendMode blendMode,
            float offsetX, float offsetY,
            float scaleX, float scaleY,
            float rotation, float opacity) {
        // Only stores the values; nothing is redrawn from here.
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.blendMode = blendMode;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.opacity = opacity;
    }

    public void release() {
        stopRenderThread();

        setSurfaceTextureListener(null);

        // The base bitmap is only dropped, not recycled, while the overlay is recycled.
        baseBitmap = null;
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
    }

    final void stopRenderThread() {
        cancelled = true;
        if (renderThread != null) {
            try {
                long start = System.currentTimeMillis();
                // Blocks the calling thread until the render thread ends, and logs the wait in
                // milliseconds.
                renderThread.join();
                LogUtils.info("main thread wait " + (System.currentTimeMillis() - start));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared even after an interrupted join, so a second call only sets cancelled again.
            renderThread = null;
        }
    }
}
