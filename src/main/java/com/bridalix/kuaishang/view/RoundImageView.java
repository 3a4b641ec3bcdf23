/*
 * ImageView that draws its image normally into an offscreen layer and then erases everything
 * outside a circle centred in the padded content area. The erasing paint is set up once in the
 * constructor and reused by every onDraw. With no size yet or no drawable, the view draws as a
 * plain ImageView.
 */
package com.bridalix.kuaishang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：按 scaleType 画出图片后只保留中间的圆形部分。
 */
public class RoundImageView extends ImageView {

    private Paint maskPaint;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT removes the destination wherever the drawn shape is opaque, so filling the
        // outside region erases it.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        // The separate layer keeps the erase from cutting into whatever the parent drew beneath
        // this view.
        int save = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // Keeps what was drawn inside the circle only.
        float radius = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
        Path outside = new Path();
        outside.addCircle(cx, cy, radius, Path.Direction.CW);
        // INVERSE_WINDING fills everything outside the circle, so only the part beyond it is
        // erased.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(outside, maskPaint);
        // Restoring composites the circular layer back onto the view's canvas.
        canvas.restoreToCount(save);
    }
}
