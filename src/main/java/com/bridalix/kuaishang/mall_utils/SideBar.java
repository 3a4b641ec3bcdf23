/*
 * Draws the index letters as equal-height slots stacked in the padded height and maps touches to
 * those slots. dispatchTouchEvent finds the slot under the finger, notifies the listener when it
 * changes, and stores the slot in choose. onDraw reads choose to highlight that letter. Lifting or
 * cancelling clears choose and the shaded background.
 */
package com.bridalix.kuaishang.mall_utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 联系人列表右侧的字母索引条：A 到 Z 和 #。手指按下或滑过某个字母时回调 onTouchingLetterChanged。
 */
public class SideBar extends View {

    /**
     * There are 27 entries. Both onDraw and dispatchTouchEvent divide the height by this length,
     * so adding an entry resizes the slots the same way in both.
     */
    private static final String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * 当前按住的字母的下标，-1 表示没有按住
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        if (height <= 0) {
            return;
        }
        // Each letter gets an equal slot; for example, 540 px of content height gives 20 px per
        // slot.
        float singleHeight = (float) height / b.length;
        float maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        // Text is capped at 13sp but shrinks to 80% of a slot, so letters do not overlap on a
        // short bar.
        paint.setTextSize(Math.min(maxTextSize, singleHeight * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < b.length; i++) {
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399FF"));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                paint.setColor(Color.parseColor("#666666"));
                paint.setTypeface(Typeface.DEFAULT);
            }
            float centerY = getPaddingTop() + singleHeight * i + singleHeight / 2;
            // Moves from the slot centre to a baseline, so the glyph's ascent-to-descent span sits
            // centred in the slot.
            float baseline = centerY - (fm.ascent + fm.descent) / 2;
            canvas.drawText(b[i], width / 2f, baseline, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Uses the same slot formula as onDraw. With top padding 10, height 540 and y 70,
        // (70-10)/540*27 = 3, which is "D". An index outside the array is ignored by the check
        // below.
        final int c = height <= 0 ? -1 : (int) ((y - getPaddingTop()) / height * b.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                break;
            default:
                setBackgroundColor(Color.parseColor("#22000000"));
                // Fires only when the slot changes, so sliding within one letter does not call the
                // listener again.
                if (oldChoose != c && c >= 0 && c < b.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture's MOVE and UP events coming to this
        // view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
