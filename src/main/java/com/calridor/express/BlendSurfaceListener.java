/*
 * Handles the texture's lifecycle. It copies the surface size into the view, recomputes its
 * transform, and starts a fresh render thread when a surface appears and stops it when the surface
 * goes.
 */
package com.calridor.express;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Gives the BlendTextureView its surface size and transform, and runs its render thread while
 * the surface exists.
 */
class BlendSurfaceListener implements TextureView.SurfaceTextureListener {
    private final BlendTextureView view;

    BlendSurfaceListener(BlendTextureView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The size is set before the thread starts, because the thread reads sourceWidth and
        // sourceHeight on its first frame.
        onSurfaceTextureSizeChanged(surface, width, height);
        // The old thread is stopped before cancelled is cleared, so two threads never draw to one
        // surface.
        view.stopRenderThread();
        view.cancelled = false;
        view.renderThread = new BlendRenderThread(view);
        view.renderThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        view.sourceWidth = width;
        view.sourceHeight = height;
        view.updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        view.stopRenderThread();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
