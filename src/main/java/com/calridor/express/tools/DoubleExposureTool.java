/*
 * Places a second picture over the photo and blends it in. A picked uri arrives through
 * onActivityResult with request 15, ImageLoader hands the image back through onImagesLoaded, and
 * loadImage gives its preview to an ImageManipulator that moves, scales and rotates it. Every
 * transform callback ends in updateRect. Canvas blend modes are drawn by the manipulator in
 * onDrawOverlay. Other modes are previewed in a BlendTextureView while the image view is hidden,
 * when the blend-mode feature is enabled and isLicensed holds. applyOperation renders the blend
 * into the working bitmap and records an AddImageOperation with the image placement.
 */
package com.calridor.express.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calridor.hardware.CameraSupport;
import com.calridor.express.BlendTextureView;
import com.calridor.express.ui.menu.BlendModeEffect;
import com.calridor.express.ui.menu.BlendModeMenuItem;
import com.calridor.express.ui.menu.MenuButton;
import com.calridor.express.ui.menu.MenuDimens;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.ImageManipulator;
import com.calridor.express.widget.OnTransformListener;
import com.calridor.express.widget.ValueTile;
import com.calridor.expresshl.R;
import com.calridor.framework.FeatureManager;
import com.calridor.framework.GeneralImage;
import com.calridor.operations.AddImageOperation;
import com.calridor.processing.BlendMode;
import com.calridor.processing.BlendModes;
import com.calridor.utilities.BitmapLoader;
import com.calridor.utilities.ImageLoader;
import com.calridor.utilities.LogUtils;
import com.calridor.utilities.ImagesCallback;
import com.calridor.utilities.ToastUtils;

import java.io.IOException;
import java.util.List;

public class DoubleExposureTool extends EffectTool implements OnTransformListener, ImagesCallback<GeneralImage> {
    private ValueTile alphaTile;
    /**
     * 混合模式
     */
    private BlendMode blendMode;
    private BlendTextureView blendTextureView;
    /**
     * 不透明值
     */
    int alpha;
    /**
     * The Bitmap manipulator.
     */
    ImageManipulator manipulator;
    /**
     * The Image.
     */
    GeneralImage loadedImage;
    /**
     * The uri is kept so that a pick which arrives before the manipulator exists can still be
     * loaded later by setupView.
     */
    private Uri imageUri;

    public DoubleExposureTool() {
        blendMode = BlendMode.NORMAL;
    }

    @Override
    public void setupView(View main, Bitmap viewport, MenuNode group) {
        // loadImage casts selectedItem to BlendModeMenuItem, which relies on this wrapper being
        // passed to super.
        group = new BlendModeMenuItem(getAppContext(), group, 0, group.getId(), "BlendMode", null);
        super.setupView(main, viewport, group);
        imageView.resetView();
        main.findViewById(R.id.browse).setOnClickListener(new BrowseClickListener(this));

        // Opacity starts at 255 on each setupView. That value is fully opaque, since renderPreview
        // divides by 255 and renderResult takes the direct draw only at 255.
        alpha = 255;
        alphaTile = (ValueTile) main.findViewById(R.id.alpha);
        if (alphaTile != null) {
            alphaTile.setOnActiveListener(this);
            alphaTile.setOnValueChangedListener(new OpacitySliderListener(this));
        }
        float triangleOffset = MenuDimens.buttonWidth * 3 + 3.7f * MenuDimens.buttonMargin;
        optionPanel.setTrianglePointX((int) triangleOffset);
        // The manipulator is created once, with the image bounds of that moment, and later calls
        // only rewire the views around it.
        if (manipulator == null) {
            manipulator = new ImageManipulator(getAppContext(), getImageBounds());
            manipulator.setOnTransformListener(this);
        }
        if (imageUri != null) {
            loadFromUri(imageUri);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.add_image;
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        // Super runs first, then the manipulator gets the new bounds and matrix so that the
        // overlay follows zoom and pan.
        super.onMatrixChanged(matrix);

        if (manipulator != null) {
            manipulator.updateMatrix(getImageBounds(), matrix);
        }
        if (!isFeatureEnabled()) {
            previewButton.setVisibility(View.GONE);
            previewButton.setOnClickListener(null);
            getMenuContainer().removeView(previewButton);
        }
    }

    @Override
    protected boolean hasOptions() {
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
        ((ViewGroup) rootView).setClipChildren(true);
        refreshLayout();

        // blendTextureView is looked up in setupControls under this same condition, so it is
        // non-null here.
        if (isFeatureEnabled() && isLicensed()) {
            blendTextureView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = true;
        switch (requestCode) {
            // Request 15 stores the picked uri only on RESULT_OK. Other request codes go to
            // super.
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    imageUri = data.getData();

                    // With no manipulator yet, the uri stays in imageUri and setupView loads it.
                    if (manipulator != null) {
                        loadFromUri(imageUri);
                    }
                }
                break;
            default:
                result = super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        return result;
    }

    @Override
    public void onDrawOverlay(Canvas canvas, boolean isOnTouchEvent) {
        // Only canvas blend modes are drawn here. The other modes appear through the texture view
        // instead.
        if (BlendModes.isCanvasBlend(blendMode)) {
            manipulator.setOverlayAlpha(alpha);
            manipulator.draw(canvas);
        }
    }

    @Override
    public boolean handleTouch(MotionEvent motionEvent) {
        if (manipulator != null) manipulator.handleTouch(motionEvent);
        // Every touch is reported as handled, even when no manipulator exists.
        return true;
    }

    @Override
    protected void applyOperation() {
        if (manipulator != null) {
            int selectedId = manipulator.getSelectedId();
            // A selected id of 0 leaves the working bitmap and the history unchanged. The same
            // happens when no visible bounds can be computed.
            if (selectedId != 0) {
                Rect bounds = new Rect();
                if (computeBounds(bounds) != null) {
                    // The blended result becomes the working bitmap first, so the operation built
                    // below receives it through getWorkingBitmap.
                    setWorkingBitmap(renderResult());
                    float[] location = manipulator.getLocation();
                    float rotation = manipulator.getRotation();
                    float scale = manipulator.getScale();

                    boolean useTexture;
                    // The texture path is taken only for large images in a canvas blend mode.
                    // Every other case keeps a scale factor of 1.
                    if (BitmapLoader.isLargeImage(getAppContext(), loadedImage.getSource())) {
                        useTexture = BlendModes.isCanvasBlend(blendMode);
                    } else {
                        useTexture = false;
                    }

                    float scaleFactor;
                    if (!useTexture) {
                        scaleFactor = 1.0f;
                    } else {
                        // The factor is the area of the rectangle filled by computeBounds divided
                        // by the full image area. A 1000x500 rectangle on a 2000x1000 image gives
                        // 500000 / 2000000 = 0.25.
                        float viewportSize = bounds.width() * bounds.height();
                        int[] imageSize = loadedImage.getSize();
                        scaleFactor = viewportSize / (imageSize[0] * imageSize[1]);
                    }

                    AddImageOperation operation = new AddImageOperation(getAppContext(), getWorkingBitmap(), loadedImage, selectedId, blendMode, location, rotation, scale, scaleFactor, useTexture);
                    getOperationHistory().add(operation);
                }
            }
        }
    }

    private Bitmap renderResult() {
        // Without a selected image or visible bounds, this returns the fresh working bitmap with
        // nothing drawn on it.
        Bitmap viewport = createWorkingBitmap();
        if (manipulator != null) {
            int selectedId = manipulator.getSelectedId();
            if (selectedId != 0) {
                Rect bounds = new Rect();
                if (computeBounds(bounds) != null) {
                    float[] location = manipulator.getLocation();
                    float rotation = manipulator.getRotation();
                    float scale = manipulator.getScale();
                    try {
                        Bitmap image = loadedImage.getPreview(getAppContext());
                        // drawOnto draws opaque, so a translucent image is blended at its opacity.
                        if (BlendModes.isCanvasBlend(blendMode) && alpha == 255) {
                            AddImageOperation.drawOnto(viewport, image, selectedId, blendMode, false, location, rotation, scale);
                        } else {
                            // This branch covers every mode that is not a canvas blend, and canvas
                            // blends below full opacity, passing alpha through.
                            AddImageOperation.blendOnto(getAppContext(), viewport, image, blendMode, alpha, location, rotation, scale);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return viewport;
    }

    private void loadImage(GeneralImage image) {
        boolean showPreview;
        Bitmap preview = null;
        //检查manipulator此时是否还初始化
        LogUtils.assertTrue(this.manipulator != null, "manipulator should not be null");
        // loadedImage is set before the preview is read, so the failure path has to clear it
        // again.
        this.loadedImage = image;

        try {
            preview = this.loadedImage.getPreview(getAppContext());
            LogUtils.debug("Add Image - preview loaded:", this.loadedImage.getSize()[0], "x", this.loadedImage.getSize()[1], "->", preview.getWidth(), "x", preview.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
            // As with an image that fails in onImagesLoaded: the error shows, none stays loaded.
            this.loadedImage = null;
            ToastUtils.showToast(getAppContext(), getAppContext().getString(R.string.open_error));
            return;
        }
        // The manipulator shows the downscaled preview, not the full image.
        this.manipulator.setBitmap(preview);

        if (isFeatureEnabled()) {
            if (isLicensed()) {
                if (this.blendTextureView != null) {
                    // The texture view gets its own copy of the preview, with the same config and
                    // mutability.
                    this.blendTextureView.setOverlay(preview.copy(preview.getConfig(), preview.isMutable()));
                }
                if (!BlendModes.isCanvasBlend(this.blendMode) && this.loadedImage != null) {
                    showPreview = true;
                } else {
                    showPreview = false;
                }
                setPreviewVisible(showPreview);
            }
            ((BlendModeMenuItem) selectedItem).setImage(this.loadedImage);
            // The film strip is refreshed after the menu item has the new image, so its tiles can
            // use it.
            filmStrip.refresh();
        }
        // This redraws or re-renders with the new image at the current bounds.
        updateRect(getImageBounds());
    }

    private void loadFromUri(Uri uri) {
        // The previous image is detached from the manipulator, recycled and cleared before loading
        // starts, and the view is refreshed so it is no longer shown.
        if (loadedImage != null) {
            manipulator.setBitmap(null);
            loadedImage.recycle();
            loadedImage = null;
            updateRect(getImageBounds());
        }

        ImageLoader imageLoader = new ImageLoader(getAppContext());
        // Results come back through onImagesLoaded on this tool.
        imageLoader.setListener(this);
        imageLoader.load(new Uri[]{uri});
    }

    @Override
    public void onImagesLoaded(List<GeneralImage> images) {
        // Only the first entry is used, because loadFromUri asks for a single uri. A null entry
        // shows the open error and keeps nothing loaded.
        GeneralImage image = images.get(0);
        if (image == null) {
            ToastUtils.showToast(getAppContext(), getAppContext().getString(R.string.open_error));
            return;
        }
        loadImage(image);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected void onReset() {
        // Full opacity and the normal blend mode again; the placed image stays.
        if (alphaTile != null) alphaTile.setValue(100, true);
        // The strip and the blend mode both go back to index 0. setSelectedIndex does nothing if 0
        // is already selected.
        filmStrip.setSelection(0);
        setSelectedIndex(0);
    }

    @Override
    protected void onDeactivated() {
        if (alphaTile != null) {
            alphaTile.setOnActiveListener(null);
            alphaTile.setOnValueChangedListener(null);
        }
        // The texture view is released and hidden, and the image view is shown again, only when
        // the feature is enabled.
        if (isFeatureEnabled()) {
            if (blendTextureView != null) {
                blendTextureView.setVisibility(View.GONE);
                blendTextureView.release();
            }
            imageView.setViewVisibility(View.VISIBLE);
            exitBlendPreview();
        }
    }

    /**
     * All four transform callbacks pass the manipulator's new bounding box to updateRect.
     */
    @Override
    public void onScaleChanged(float scale, RectF bounding) {
        updateRect(bounding);
    }

    @Override
    public void onRotationChanged(float rotation, RectF bounding) {
        updateRect(bounding);
    }

    @Override
    public void onTransformChanged(float dx, float dy, RectF bounding) {
        updateRect(bounding);
    }

    @Override
    public void onCropChanged(RectF bounding) {
        updateRect(bounding);
    }

    @Override
    public String getTitle() {
        return "double exposure";
    }

    @Override
    public String getCategory() {
        return "adjustment";
    }

    private void applyBlendMode(int selection) {
        // Every film strip entry must carry a BlendModeEffect, or this cast fails.
        BlendModeEffect item = (BlendModeEffect) effectPack.getItem(selection).getEffect();
        blendMode = item.getBlendMode();
        manipulator.setBlendMode(blendMode);
        if (BlendModes.needsBlendPreview(blendMode)) {
            enterBlendPreview();
        } else {
            exitBlendPreview();
        }
        // The texture preview is shown only when isLicensed holds, an image is loaded and the mode
        // is not a canvas blend.
        setPreviewVisible((!isLicensed() || loadedImage == null || BlendModes.isCanvasBlend(blendMode)) ? false : true);
        updateRect(getImageBounds());
    }

    @Override
    protected void setSelectedIndex(int selection) {
        // Reselecting the current index skips applyBlendMode, so the preview is not rebuilt.
        if (selectedIndex != selection) {
            selectedIndex = selection;
            applyBlendMode(selection);
        }
    }

    /**
     * Computes the corners of the added image on the viewport and optionally its area in image pixels.
     */
    private float[] computeBounds(Rect intoRect) {
        Bitmap image;
        if (loadedImage == null) {
            return null;
        }
        try {
            image = loadedImage.getPreview(getAppContext());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap viewport = getSourceBitmap();
        int viewportWidth = viewport.getWidth();
        int viewportHeight = viewport.getHeight();
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        float[] location = manipulator.getLocation();
        float rotation = manipulator.getRotation();
        // The height follows the width to keep the aspect ratio. A 400x300 preview at scale 0.5
        // gives a width of 200 and a height of 300 * 200 / 400 = 150.
        float width = manipulator.getScale() * imageWidth;
        float height = imageHeight;
        float heightScaled = (height * width) / imageWidth;

        Matrix imageMatrix = AddImageOperation.createMatrix(viewportWidth,
                viewportHeight, width, heightScaled, location, rotation);
        RectF bounds = AddImageOperation.computeVisibleBounds(viewportWidth, viewportHeight, width, heightScaled, imageMatrix);
        if (bounds == null) {
            return null;
        }

        if (intoRect != null) {
            int[] imageSize = loadedImage.getSize();
            // The factor relates the scaled width to the full image width. A width of 200 on a
            // 2000-pixel-wide image gives 0.1, which toImageRect uses to map the visible bounds
            // into full-image pixels.
            float sizeFactor = width / imageSize[0];
            intoRect.set(AddImageOperation.toImageRect(imageSize, bounds, sizeFactor));
        }

        // The four corners go in the order top-left, bottom-left, bottom-right, top-right, and are
        // mapped through the image matrix.
        float[] borders = new float[]{
                bounds.left, bounds.top,
                bounds.left, bounds.bottom,
                bounds.right, bounds.bottom,
                bounds.right, bounds.top
        };
        imageMatrix.mapPoints(borders);
        return borders;
    }

    void updateRect(RectF bounding) {
        // Invalidation is needed when the manipulator draws the overlay, or when nothing is
        // loaded. The texture view is re-rendered separately whenever it can be in use.
        if (BlendModes.isCanvasBlend(blendMode) || loadedImage == null) {
            invalidate(bounding);
        }
        if (isFeatureEnabled() && loadedImage != null && isLicensed()) {
            renderPreview();
        }
    }

    private void renderPreview() {
        Bitmap viewport = getSourceBitmap();
        try {
            Bitmap image = loadedImage.getPreview(getAppContext());
            float[] location = manipulator.getLocation();
            float rotation = manipulator.getRotation();
            float scale = manipulator.getScale();
            float alphaFactor = alpha / 255.0f;
            // The rotation is reversed for the texture. A rotation of 90 becomes 270 degrees,
            // about 4.71 radians.
            float rotationInRadians = (float) Math.toRadians(360.0f - rotation);
            float originalWidth = image.getWidth();
            float originalHeight = image.getHeight();
            float actualWidth = viewport.getWidth();
            float actualHeight = viewport.getHeight();
            float scaledWidth = scale * actualWidth;
            // This reduces to the scale itself. relativeHeight reduces to scale * viewportWidth *
            // imageHeight / (imageWidth * viewportHeight). With a 1000x500 viewport, a 400x200
            // image and scale 0.5, both come out as 0.5.
            float relativeWidth = originalWidth / actualWidth * (scaledWidth / originalWidth);
            float relativeHeight = scaledWidth * originalHeight / originalWidth / originalHeight * (originalHeight / actualHeight);
            // Each offset reduces to the location minus 0.5. A location of 0.75 with a relative
            // size of 0.5 is passed on as 0.25 * 2 / 0.5 = 1.0.
            float xOffset = location[0] - originalWidth / actualWidth * 0.5f + (originalWidth - actualWidth) * 0.5f / actualWidth;
            float yOffset = (originalHeight - actualHeight) * 0.5f / actualHeight + (location[1] - originalHeight / actualHeight * 0.5f);

            blendTextureView.setBlendParams((int) actualWidth, (int) actualHeight, blendMode, xOffset * 2.0f / relativeWidth, yOffset * 2.0f / relativeHeight, relativeWidth, relativeHeight, rotationInRadians, alphaFactor);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The image view and the texture view are always toggled opposite each other.
     */
    private void setPreviewVisible(boolean visible) {
        if (visible) {
            imageView.setViewVisibility(View.INVISIBLE);
            if (blendTextureView != null) {
                blendTextureView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setViewVisibility(View.VISIBLE);
            if (blendTextureView != null) {
                blendTextureView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public Bitmap getResultBitmap() {
        // The result is rendered again on each call and is not cached.
        return renderResult();
    }

    @Override
    protected void setupControls() {
        if (isFeatureEnabled()) {
            if (isLicensed()) {
                // The texture view is looked up and given a source only here. Otherwise it stays
                // null, which is why later uses check it.
                blendTextureView = (BlendTextureView) rootView.findViewById(R.id.blend_textureview);
                Bitmap viewport = createWorkingBitmap();
                blendTextureView.setSource(this, viewport);
            }

            MenuButton button = (MenuButton) previewButton;
            if (FeatureManager.getInstance().isPremium()) {
                button.setOnPremiumBadge(true);
            }
        } else {
            // Without the feature, the preview button is hidden, unhooked and removed from the
            // menu.
            previewButton.setVisibility(View.GONE);
            previewButton.setOnClickListener(null);
            getMenuContainer().removeView(previewButton);
        }
    }

    private boolean isFeatureEnabled() {
        return FeatureManager.getInstance().isEnabled(com.calridor.framework.Feature.ADJUSTMENT_DOUBLEEXPOSURE_BLENDMODES);
    }

    private boolean isLicensed() {
        // The licence check is answered by CameraSupport.
        return CameraSupport.getInstance().isSupported();
    }
}
