package com.qbw.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the RefreshLoadMoreLayout view, written for this app: a layout around one
 * scrolling view (its first child: a ScrollView, ListView, RecyclerView...). Pulling the content
 * down while it is at its top shows a header; releasing it far enough starts a refresh
 * (CallBack.onRefresh) and keeps the header until stopRefresh. Pushing the content up while it
 * is at its bottom starts loading more (CallBack.onLoadMore) with a footer shown until
 * stopLoadMore, as long as there is more to load. Header and footer are built in code.
 */
public class RefreshLoadMoreLayout extends FrameLayout {

    /** What the layout asks of its owner. */
    public interface CallBack {

        /** The user asked for a refresh; answer with stopRefresh when it is done. */
        void onRefresh();

        /** The user reached the end; answer with stopLoadMore when the next part is in. */
        void onLoadMore();
    }

    /** Settings given to init: the CallBack. */
    public static class Config {

        final CallBack callBack;

        public Config(CallBack callBack) {
            this.callBack = callBack;
        }
    }

    private static final int HEADER_HEIGHT_DP = 50;
    private static final int FOOTER_HEIGHT_DP = 40;
    /** Pulled distance = finger distance / DRAG_RESISTANCE. */
    private static final float DRAG_RESISTANCE = 2f;

    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private final int touchSlop;
    private CallBack callBack;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean hasMore = true;
    private boolean pulling;
    private float downY;

    public RefreshLoadMoreLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = Math.round(HEADER_HEIGHT_DP * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = newBar("下拉刷新");
        footer = newBar("正在加载...");
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(FOOTER_HEIGHT_DP * density),
                Gravity.BOTTOM));
    }

    public void init(Config config) {
        this.callBack = config.callBack;
    }

    /**
     * Ends a refresh: the header goes away.
     *
     * @param smooth  true to slide the content back, false to put it back at once
     * @param hasMore whether loading more is possible after this refresh
     */
    public void stopRefresh(boolean smooth, boolean hasMore) {
        refreshing = false;
        pulling = false;
        this.hasMore = hasMore;
        resetPull(smooth);
    }

    /** Ends a load-more; more can be loaded later. */
    public void stopLoadMore() {
        stopLoadMore(true);
    }

    /**
     * Ends a load-more.
     *
     * @param hasMore false when everything is loaded: no load-more starts until the next refresh
     *                says there is more
     */
    public void stopLoadMore(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
        footer.setVisibility(GONE);
    }

    private TextView newBar(String text) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        bar.setText(text);
        bar.setVisibility(GONE);
        return bar;
    }

    /** The wrapped view: the first child that is not the header or the footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header and footer are drawn over the content.
        header.bringToFront();
        footer.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || callBack == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    pulling = true;
                    downY = ev.getY();
                    return true;
                }
                if (dy < -touchSlop && hasMore && !content.canScrollVertically(1)) {
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || callBack == null || refreshing || loadingMore) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!pulling && dy > touchSlop && !content.canScrollVertically(-1)) {
                    pulling = true;
                    downY = ev.getY();
                    dy = 0;
                }
                if (pulling) {
                    showPull(Math.max(0f, dy / DRAG_RESISTANCE));
                } else if (dy < -touchSlop && hasMore && !content.canScrollVertically(1)) {
                    startLoadMore();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (content.getTranslationY() >= headerHeight) {
                        startRefresh();
                    } else {
                        resetPull(true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void showPull(float distance) {
        View content = content();
        content.setTranslationY(distance);
        header.setVisibility(VISIBLE);
        header.setTranslationY(distance - headerHeight);
        header.setText(distance >= headerHeight ? "释放立即刷新" : "下拉刷新");
    }

    private void startRefresh() {
        refreshing = true;
        View content = content();
        content.animate().translationY(headerHeight).start();
        header.animate().translationY(0).start();
        header.setText("正在刷新...");
        callBack.onRefresh();
    }

    private void resetPull(boolean smooth) {
        View content = content();
        if (content != null) {
            content.animate().cancel();
            header.animate().cancel();
            if (smooth) {
                content.animate().translationY(0).start();
            } else {
                content.setTranslationY(0);
            }
        }
        header.setTranslationY(-headerHeight);
        header.setVisibility(GONE);
    }

    private void startLoadMore() {
        loadingMore = true;
        footer.setVisibility(VISIBLE);
        callBack.onLoadMore();
    }
}
