/*
 * Draws a four-item tab bar on its own canvas and turns taps into item numbers. onDraw splits the
 * width into four equal cells and paints each cell's icon and word, highlighting the cell whose
 * number matches selectPosition. onTouchEvent maps the x of a lifted finger to a cell, highlights
 * it and then notifies the listener.
 */
package com.renvavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvavo.R;

/**
 * The home screen's bottom bar: four items (icon above a word) side by side. A tap selects an
 * item and reports it to the ItemChangedListener as 1 to 4; selectPostion only shows a selection.
 * Item 1 starts selected. MainActivity gives the bar its size.
 */
public class BottomLayout extends View {

    public interface ItemChangedListener {
        void onItemChangedListener(int position);
    }

    /**
     * Array index i holds item i + 1; the three arrays must stay in the same item order.
     */
    private static final int[] ICON_NOR = {R.drawable.bottom_home_nor, R.drawable.bottom_product_nor,
            R.drawable.bottom_album_nor, R.drawable.bottom_help_nor};
    private static final int[] ICON_SEL = {R.drawable.bottom_home_sel, R.drawable.bottom_product_sel,
            R.drawable.bottom_album_sel, R.drawable.bottom_help_sel};
    private static final int[] WORDS = {R.string.bottom_item_home, R.string.bottom_item_product,
            R.string.bottom_item_album, R.string.bottom_item_help};

    private static final int COLOR_NOR = Color.parseColor("#9e9e9e");
    private static final int COLOR_SEL = Color.parseColor("#1e88e5");

    private ItemChangedListener itemChangedListener;
    /** 1..4 */
    private int selectPosition = 1;
    private Drawable[] iconNor = new Drawable[4];
    private Drawable[] iconSel = new Drawable[4];
    private String[] words = new String[4];
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BottomLayout(Context context) {
        this(context, null);
    }

    public BottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 4; i++) {
            iconNor[i] = context.getResources().getDrawable(ICON_NOR[i]);
            iconSel[i] = context.getResources().getDrawable(ICON_SEL[i]);
            words[i] = context.getString(WORDS[i]);
        }
        // Centre alignment makes the x passed to drawText the middle of the word, so cx centres
        // the word under its icon.
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBackgroundColor(Color.parseColor("#f5f5f5"));
    }

    public void setItemChangedListener(ItemChangedListener itemChangedListener) {
        this.itemChangedListener = itemChangedListener;
    }

    /**
     * Shows item position (1..4) as selected without telling the listener.
     */
    public void selectPostion(int position) {
        // No range check is made: a value outside 1..4 leaves every item drawn unselected, since
        // onDraw compares it with i + 1.
        selectPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float itemW = w / 4f;
        // The icon takes the upper 55% of the bar, the word sits below it.
        int iconSize = (int) Math.min(h * 0.55f, itemW);
        // Worked example for a 1080 x 160 bar: itemW is 270, iconSize is min(88, 270) = 88, the
        // icon top is 12, the text size is 35.2 and the baseline sits at 144; item 2 is centred at
        // cx 405.
        int iconTop = (int) (h * 0.08f);
        textPaint.setTextSize(h * 0.22f);
        for (int i = 0; i < 4; i++) {
            boolean sel = (i + 1) == selectPosition;
            int cx = (int) (itemW * i + itemW / 2);
            Drawable icon = sel ? iconSel[i] : iconNor[i];
            icon.setBounds(cx - iconSize / 2, iconTop, cx + iconSize / 2, iconTop + iconSize);
            icon.draw(canvas);
            textPaint.setColor(sel ? COLOR_SEL : COLOR_NOR);
            canvas.drawText(words[i], cx, h * 0.9f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A finger lifted at x 500 on a 1080-wide bar gives 500 / 270 = 1.85, truncated to 1,
            // so item 2. A finger released far enough past either edge can fall outside 1..4, and
            // the clamp brings it back to 1 or 4.
            int position = (int) (event.getX() / (getWidth() / 4f)) + 1;
            if (position < 1) {
                position = 1;
            } else if (position > 4) {
                position = 4;
            }
            selectPostion(position);
            // The listener hears every lift, including a tap on the item that is already selected.
            if (itemChangedListener != null) {
                itemChangedListener.onItemChangedListener(position);
            }
        }
        // Consuming every event, ACTION_DOWN included, is what lets this view receive the
        // ACTION_UP that follows.
        return true;
    }
}
