/*
 * Builds one ImageView per URL or resource, puts it in the pages list that BannerAdapter hands to
 * the ViewPager, rebuilds the dots and restarts the timer. playNext runs on the main looper and
 * wraps from the last page to page 0, e.g. page 2 of 3 goes to (2 + 1) % 3 = 0. It runs only while
 * the view is attached and holds more than one picture; a touch down stops it and lifting the
 * finger restarts the full interval. Dots are added only when there are at least two pictures.
 */
package com.recker.flybanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the FlyBanner view, written for this app: a picture carousel. It pages through
 * the pictures it is given (image URLs, loaded with Picasso, or drawable resource ids), moves on
 * by itself every PLAY_INTERVAL ms while it is on screen and not touched, shows one dot per
 * picture with the current one highlighted, and tells the OnItemClickListener the position of a
 * tapped picture. The layout is built in code.
 */
public class FlyBanner extends FrameLayout {

    /** Told the position (0-based, in the order given) of the picture that was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final long PLAY_INTERVAL = 3000;
    private static final int DOT_COLOR = 0x80FFFFFF;
    private static final int DOT_COLOR_SELECTED = 0xFFFFFFFF;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<ImageView> pages = new ArrayList<ImageView>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnItemClickListener onItemClickListener;
    private boolean attached;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            handler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /** Shows the pictures at these URLs. */
    public void setImagesUrl(List<String> urls) {
        List<ImageView> views = new ArrayList<ImageView>();
        for (String url : urls) {
            ImageView view = newPage();
            Picasso.with(getContext()).load(url).into(view);
            views.add(view);
        }
        show(views);
    }

    /** Shows these drawable resources. */
    public void setImages(List<Integer> resIds) {
        List<ImageView> views = new ArrayList<ImageView>();
        for (Integer resId : resIds) {
            ImageView view = newPage();
            view.setImageResource(resId);
            views.add(view);
        }
        show(views);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private ImageView newPage() {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    private void show(List<ImageView> views) {
        stopPlay();
        pages.clear();
        pages.addAll(views);
        for (int i = 0; i < pages.size(); i++) {
            final int position = i;
            pages.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
        pager.setAdapter(new BannerAdapter());
        dots.removeAllViews();
        if (pages.size() > 1) {
            for (int i = 0; i < pages.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                dots.addView(dot, params);
            }
        }
        selectDot(0);
        startPlay();
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? DOT_COLOR_SELECTED : DOT_COLOR);
            dots.getChildAt(i).setBackground(circle);
        }
    }

    private void startPlay() {
        handler.removeCallbacks(playNext);
        if (attached && pages.size() > 1) {
            handler.postDelayed(playNext, PLAY_INTERVAL);
        }
    }

    private void stopPlay() {
        handler.removeCallbacks(playNext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        stopPlay();
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
