/*
 * TextView that scrolls its single line of text as a marquee without end; all three constructors
 * set it up the same way.
 */
package com.bridalix.kuaishang.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行，不需要焦点也一直滚动。
 */
public class MarqueeTest extends TextView {

    public MarqueeTest(Context context) {
        super(context);
        init();
    }

    public MarqueeTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 means the marquee repeats forever; it only scrolls when the text is
        // wider than the view.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The marquee only runs in a focused view; this one always counts as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
