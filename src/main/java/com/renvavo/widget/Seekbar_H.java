package com.renvavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvavo.activity.MyApplication;

/**
 * Horizontal trim control: the minus image on the left, a bar showing the value as text in the
 * middle, the plus image on the right. getProgress() is 1..63 and starts at 32, the centre: the
 * packet mirrors the trims around 32, so each step away from 32 sends a trim one further from
 * the centre, and it adds its flag bits 0x40 and 0x80 to the pitch trim, so the trims stay
 * below 64. Each tap on an image moves it by 1 and plays MyApplication.ID_BUTTON. Without a size
 * from the screen it takes 30% of MyApplication.width by 8% of MyApplication.height.
 */
public class Seekbar_H extends View {

    static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    static final int[] STATE_NORMAL = {};

    /** The lowest and highest progress, for Seekbar_V too. */
    static final int MIN = 1;
    static final int MAX = 63;
    volatile int progress = 32;
    Drawable addImage;
    Drawable subImage;
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** -1 = minus image held down, 1 = plus image held down, 0 = none. */
    int pressed;

    public Seekbar_H(Context context) {
        super(context);
        init();
    }

    public Seekbar_H(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextCorlor(Color.GRAY);
    }

    public int getProgress() {
        return progress;
    }

    public void setAddImage(int resId) {
        addImage = getResources().getDrawable(resId).mutate();
        invalidate();
    }

    public void setSubImage(int resId) {
        subImage = getResources().getDrawable(resId).mutate();
        invalidate();
    }

    public void setTextCorlor(int color) {
        textPaint.setColor(color);
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize((int) (MyApplication.width * 0.3f), widthMeasureSpec);
        int h = resolveSize((int) (MyApplication.height * 0.08f), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (subImage != null) {
            subImage.setState(pressed == -1 ? STATE_PRESSED : STATE_NORMAL);
            subImage.setBounds(0, 0, h, h);
            subImage.draw(canvas);
        }
        if (addImage != null) {
            addImage.setState(pressed == 1 ? STATE_PRESSED : STATE_NORMAL);
            addImage.setBounds(w - h, 0, w, h);
            addImage.draw(canvas);
        }
        // The bar between the two images, with a tick at the value and the value above the tick.
        float left = h * 1.3f;
        float right = w - h * 1.3f;
        float cy = h * 0.7f;
        linePaint.setStrokeWidth(h * 0.06f);
        linePaint.setAlpha(120);
        canvas.drawLine(left, cy, right, cy, linePaint);
        linePaint.setAlpha(255);
        float x = left + (right - left) * (progress - MIN) / (MAX - MIN);
        canvas.drawLine(x, cy - h * 0.15f, x, cy + h * 0.15f, linePaint);
        textPaint.setTextSize(h * 0.35f);
        canvas.drawText(String.valueOf(progress), x, cy - h * 0.22f, textPaint);
    }

    /** -1 on the minus image, 1 on the plus image, 0 on the bar. */
    int sideAt(MotionEvent event) {
        float x = event.getX();
        return x < getHeight() ? -1 : (x > getWidth() - getHeight() ? 1 : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int side = sideAt(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = side;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (side != 0 && side == pressed) {
                    step(side);
                }
                pressed = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = 0;
                invalidate();
                break;
        }
        return true;
    }

    private void step(int d) {
        int p = progress + d;
        if (p < MIN || p > MAX) {
            return;
        }
        progress = p;
        MyApplication.playSound(MyApplication.ID_BUTTON, 0);
    }
}
