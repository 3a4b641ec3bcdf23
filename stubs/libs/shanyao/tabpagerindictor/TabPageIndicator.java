package shanyao.tabpagerindictor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the TabPageIndicator view, written for this app: a strip of tabs over a ViewPager.
 * setViewPager makes one tab per page, titled with the adapter's getPageTitle. Tapping a tab
 * shows its page; the current page's tab has the selected text colour and a line under it that
 * follows the pager's scrolling; thin dividers separate the tabs. The strip scrolls sideways when
 * the tabs do not fit. The layout is built in code.
 */
public class TabPageIndicator extends HorizontalScrollView {

    /**
     * How the tabs share the width. MODE_NOWEIGHT_EXPAND_NOSAME: each tab is as wide as its
     * title; when they are narrower than the strip together, the spare width is shared equally
     * among them, so tabs end up of different widths.
     */
    public enum IndicatorMode {
        MODE_NOWEIGHT_EXPAND_NOSAME
    }

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;

    private IndicatorMode indicatorMode = IndicatorMode.MODE_NOWEIGHT_EXPAND_NOSAME;
    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    private int dividerPadding;
    private int textColor = 0xFF666666;
    private int textColorSelected = 0xFF666666;
    private int textSize;
    private final int indicatorHeight;
    private final int dividerWidth;
    private final int tabPadding;

    /** Page the pager shows, and how far (0 to 1) it is scrolled towards the next one. */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorHeight = dp(2);
        dividerWidth = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(12);
        textSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Makes the tabs from the pager's adapter (which must be set already) and follows the pager.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                scrollToChild(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabPageIndicator.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        applyIndicatorMode();
        updateTabStyles();
    }

    public void setIndicatorMode(IndicatorMode indicatorMode) {
        this.indicatorMode = indicatorMode;
        applyIndicatorMode();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /** Space in pixels left free above and below each divider. */
    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    /** Title size in pixels. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabStyles();
    }

    private void applyIndicatorMode() {
        if (indicatorMode == IndicatorMode.MODE_NOWEIGHT_EXPAND_NOSAME) {
            // Wrapped width plus an equal share of the spare width (the strip fills its viewport).
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                tabsContainer.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            }
        }
        requestLayout();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? textColorSelected : textColor);
        }
        invalidate();
    }

    private void scrollToChild(int position, float offset) {
        View child = tabsContainer.getChildAt(position);
        if (child == null) {
            return;
        }
        // Keeps the current tab in the middle of the strip as far as the strip can scroll.
        int x = child.getLeft() + Math.round(offset * child.getWidth()) - (getWidth() - child.getWidth()) / 2;
        scrollTo(x, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();

        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null) {
            float left = current.getLeft();
            float right = current.getRight();
            View next = tabsContainer.getChildAt(currentPosition + 1);
            if (currentPositionOffset > 0f && next != null) {
                left = left + currentPositionOffset * (next.getLeft() - left);
                right = right + currentPositionOffset * (next.getRight() - right);
            }
            paint.setColor(indicatorColor);
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        }

        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + dividerWidth, height - dividerPadding, paint);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
