package com.renvavo.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can pinch-zoom (1x to 4x) and pan with one finger.
 *
 * At 1x the picture fills the view's width and starts at the top; a picture shorter than the view
 * is centred vertically. Its height is the width times heightRatio / widthRatio as given to
 * setPicZoomHeightWidth (the help pages pass 2f, 1f: pictures twice as tall as wide); until that
 * is called the picture keeps its own height:width ratio. Panning stops at the picture's edges.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private float heightRatio;
    private float widthRatio;
    private Matrix matrix = new Matrix();
    /** Picture size in px at 1x. */
    private float baseW, baseH;
    private float scale = 1f;
    private float transX, transY;
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float f = newScale / scale;
                // Zoom about the fingers' focus point.
                transX = detector.getFocusX() - (detector.getFocusX() - transX) * f;
                transY = detector.getFocusY() - (detector.getFocusY() - transY) * f;
                scale = newScale;
                applyMatrix();
                return true;
            }
        });
        fitImage();
    }

    /**
     * The picture is shown heightRatio:widthRatio (height to width), fitted to the view's width.
     */
    public void setPicZoomHeightWidth(float heightRatio, float widthRatio) {
        this.heightRatio = heightRatio;
        this.widthRatio = widthRatio;
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Back to 1x at the top of the picture.
     */
    private void fitImage() {
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (matrix == null) {
            return;
        }
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        baseW = getWidth();
        if (heightRatio > 0 && widthRatio > 0) {
            baseH = baseW * heightRatio / widthRatio;
        } else {
            baseH = baseW * d.getIntrinsicHeight() / d.getIntrinsicWidth();
        }
        scale = 1f;
        transX = 0;
        transY = 0;
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null || baseW == 0) {
            return;
        }
        float w = baseW * scale;
        float h = baseH * scale;
        transX = clamp(transX, w, getWidth());
        transY = clamp(transY, h, getHeight());
        matrix.reset();
        matrix.postScale(w / d.getIntrinsicWidth(), h / d.getIntrinsicHeight());
        matrix.postTranslate(transX, transY);
        setImageMatrix(matrix);
    }

    /**
     * A picture smaller than the view is centred; a larger one may not leave a gap at its edges.
     */
    private static float clamp(float trans, float size, float viewSize) {
        if (size <= viewSize) {
            return (viewSize - size) / 2;
        }
        return Math.max(viewSize - size, Math.min(0, trans));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the reference for panning.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    transX += event.getX() - lastX;
                    transY += event.getY() - lastY;
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }
}
