package com.calridor.express;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.express.tools.Tool;
import com.calridor.framework.Image;
import com.calridor.framework.SessionManager;

/**
 * The compare button. While it is pressed, touchLock holds a copy of the original photo and the
 * image view, given this as its tool, draws it over the edited image; release ends it through
 * resetCompare, which gives the view its tool back.
 */
class CompareTouchListener implements View.OnTouchListener, Tool {
    final CalridorExpressActivity activity;

    CompareTouchListener(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        Image image = SessionManager.getInstance().getImage();
        if (action == MotionEvent.ACTION_DOWN && image != null && !activity.touchLock.hasOverlay()) {
            Bitmap original = image.getOriginalBitmap();
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, original.getWidth(), original.getHeight()),
                    activity.imageView.getImageBounds(), Matrix.ScaleToFit.CENTER);
            activity.touchLock.hold(activity, original.copy(Bitmap.Config.ARGB_8888, false), matrix);
            activity.imageView.setTool(this);
            v.setPressed(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activity.resetCompare();
        }
        return true;
    }

    @Override
    public void onDrawOverlay(Canvas canvas, boolean drawWidgets) {
        if (activity.touchLock.hasOverlay()) activity.touchLock.onDraw(canvas, drawWidgets);
    }

    @Override
    public Bitmap getLoadedBitmap() {
        return null;
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean isProcessing() {
        return false;
    }

    @Override
    public String getTitle() {
        return "compare";
    }
}
