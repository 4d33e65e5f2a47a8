package com.renvavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvavo.activity.MyApplication;

/**
 * Vertical trim control (throttle): the plus image on top, a bar showing the value as text in the
 * middle, the minus image at the bottom. getProgress() is 1..63 and starts at 32, as in
 * Seekbar_H; each tap on an image moves it by 1 and plays MyApplication.ID_BUTTON. Without a
 * size from the screen it takes 8% by 50% of MyApplication.height.
 */
public class Seekbar_V extends Seekbar_H {

    public Seekbar_V(Context context) {
        super(context);
    }

    public Seekbar_V(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize((int) (MyApplication.height * 0.08f), widthMeasureSpec);
        int h = resolveSize((int) (MyApplication.height * 0.5f), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (addImage != null) {
            addImage.setState(pressed == 1 ? STATE_PRESSED : STATE_NORMAL);
            addImage.setBounds(0, 0, w, w);
            addImage.draw(canvas);
        }
        if (subImage != null) {
            subImage.setState(pressed == -1 ? STATE_PRESSED : STATE_NORMAL);
            subImage.setBounds(0, h - w, w, h);
            subImage.draw(canvas);
        }
        // The bar between the two images (1 at the bottom), with a tick at the value and the
        // value just above the tick.
        float top = w * 1.6f;
        float bottom = h - w * 1.3f;
        float cx = w / 2f;
        linePaint.setStrokeWidth(w * 0.06f);
        linePaint.setAlpha(120);
        canvas.drawLine(cx, top, cx, bottom, linePaint);
        linePaint.setAlpha(255);
        float y = bottom - (bottom - top) * (progress - MIN) / (MAX - MIN);
        canvas.drawLine(cx - w * 0.2f, y, cx + w * 0.2f, y, linePaint);
        textPaint.setTextSize(w * 0.3f);
        canvas.drawText(String.valueOf(progress), cx, y - w * 0.1f, textPaint);
    }

    @Override
    int sideAt(MotionEvent event) {
        float y = event.getY();
        return y < getWidth() ? 1 : (y > getHeight() - getWidth() ? -1 : 0);
    }
}
