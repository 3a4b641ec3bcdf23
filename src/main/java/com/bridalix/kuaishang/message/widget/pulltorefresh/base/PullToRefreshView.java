package com.bridalix.kuaishang.message.widget.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-down container: a slide view SLIDE_HEIGHT px tall above one content view (the list, given
 * as the child in the layout). At rest the container is scrolled down by SLIDE_HEIGHT so only the
 * content shows; pulling the content down while it is at its top slides the slide view in, and
 * letting go once it is fully in asks the OnRefreshListener for more (older) rows.
 */
public class PullToRefreshView extends ViewGroup {

    /**
     * The slide view's height in px, which is also the scroll offset at rest.
     */
    public static final int SLIDE_HEIGHT = 50;

    private View slideView;
    private OnRefreshListener onRefreshListener;
    private boolean pullEnabled = true;
    private boolean refreshing;
    private boolean firstLayout = true;
    private float downY;
    private final int touchSlop;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Makes a slide view: type 1 shows a spinning progress bar beside its text, any other type the
     * text alone.
     */
    public View getSlideView(int type) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        if (type == 1) {
            layout.addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall));
        }
        TextView textView = new TextView(getContext());
        textView.setText("加载更多消息");
        textView.setTextColor(0xff999999);
        textView.setPadding(10, 0, 0, 0);
        layout.addView(textView);
        return layout;
    }

    /**
     * Puts view above the content as the slide view, in place of one set before.
     */
    public void setSlideView(View view) {
        if (slideView != null) {
            removeView(slideView);
        }
        slideView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, SLIDE_HEIGHT));
    }

    /**
     * The content view (the list).
     */
    public View returnMylist() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != slideView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Ends a load: the slide view slides out again.
     */
    public void refreshComplete() {
        refreshing = false;
        scrollTo(0, SLIDE_HEIGHT);
    }

    /**
     * Nothing more to load: pulling is turned off and the slide view no longer shows.
     */
    public void setPullGone() {
        pullEnabled = false;
        if (slideView != null) {
            slideView.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child == slideView ? SLIDE_HEIGHT : height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == slideView) {
                child.layout(0, 0, width, SLIDE_HEIGHT);
            } else {
                child.layout(0, SLIDE_HEIGHT, width, SLIDE_HEIGHT + child.getMeasuredHeight());
            }
        }
        if (firstLayout) {
            firstLayout = false;
            scrollTo(0, SLIDE_HEIGHT);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                View content = returnMylist();
                // Only a downward pull on a list already at its top starts a pull.
                if (pullEnabled && !refreshing && content != null && ev.getY() - downY > touchSlop
                        && !content.canScrollVertically(-1)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The slide view follows the finger at half its speed.
                int pulled = (int) ((event.getY() - downY) / 2);
                scrollTo(0, Math.max(0, SLIDE_HEIGHT - pulled));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getScrollY() <= 0) {
                    refreshing = true;
                    scrollTo(0, 0);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    scrollTo(0, SLIDE_HEIGHT);
                }
                break;
        }
        return true;
    }

    /**
     * Told when the slide view was pulled fully in and let go.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
