/*
 * Builds a horizontal row of text items in a PopupWindow and shows it over a long-pressed list
 * row. Each call first lets the listener veto the popup, then builds the row from the item
 * strings, measures it to learn its size, and places the window near the touch point within the
 * screen. Tapping an item dismisses the window and reports the row position and the item index to
 * the listener.
 */
package com.bridalix.kuaishang.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 长按列表的一行时，在手指按下的位置上方弹出一排菜单（例如“删除”）。
 */
public class PopupList {

    private Context mContext;
    /**
     * Replaced on every showPopupListWindow call; item click handlers read this field when tapped,
     * so they dismiss whichever window was shown last.
     */
    private PopupWindow mPopupWindow;

    public PopupList(Context context) {
        this.mContext = context;
    }

    /**
     * 弹出菜单
     *
     * @param contextView     被长按的那一行
     * @param contextPosition 那一行在列表里的位置
     * @param rawX            手指在屏幕上的横坐标（MotionEvent.getRawX）
     * @param rawY            手指在屏幕上的纵坐标（MotionEvent.getRawY）
     * @param popupItemList   菜单项
     * @param listener        showPopupList 返回 false 时不弹出；点击菜单项时回调 onPopupListClick，
     *                        position 是菜单项的下标
     */
    public void showPopupListWindow(final View contextView, final int contextPosition, float rawX, float rawY,
                                    List<String> popupItemList, final PopupListListener listener) {
        if (popupItemList == null || popupItemList.isEmpty()) {
            return;
        }
        // The row's parent is passed to showPopupList as adapterView; a row whose parent is not a
        // View is passed as its own adapterView.
        ViewParent parent = contextView.getParent();
        View adapterView = parent instanceof View ? (View) parent : contextView;
        // With a null listener the popup always shows, and a tap on an item only dismisses it.
        if (listener != null && !listener.showPopupList(adapterView, contextView, contextPosition)) {
            return;
        }
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp2px(5));
        layout.setBackgroundDrawable(background);
        for (int i = 0; i < popupItemList.size(); i++) {
            // A 1dp divider goes before every item except the first, so n items get n-1 dividers.
            if (i > 0) {
                View divider = new View(mContext);
                divider.setBackgroundColor(Color.parseColor("#66FFFFFF"));
                layout.addView(divider, new LinearLayout.LayoutParams(dp2px(1), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView item = new TextView(mContext);
            item.setText(popupItemList.get(i));
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp2px(16), dp2px(8), dp2px(16), dp2px(8));
            // Copied into a final local so that each click handler reports its own index and not
            // the loop's last value.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    if (listener != null) {
                        listener.onPopupListClick(contextView, contextPosition, position);
                    }
                }
            });
            layout.addView(item);
        }
        // The row is measured here, before the window exists, because the position below needs its
        // width and height; UNSPECIFIED lets it take its natural size.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = layout.getMeasuredWidth();
        int height = layout.getMeasuredHeight();
        // The window is focusable, has a transparent background and is outside-touchable, so a
        // touch outside it closes it.
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // Centred over the touch point and just above the finger; below it when there is no room.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int x = (int) rawX - width / 2;
        // The left edge is clamped to the range 0 to screenWidth - width. On a 1080px screen with
        // a 300px row and a touch at x=1000, x becomes 850 and is then clamped to 780.
        x = Math.max(0, Math.min(x, screenWidth - width));
        int y = (int) rawY - height - dp2px(8);
        // A touch 50px from the top with a 120px row gives y = 50 - 120 - 8dp, which is below
        // zero, so the row moves under the finger to 50 + 8dp.
        if (y < 0) {
            y = (int) rawY + dp2px(8);
        }
        // x and y are screen coordinates measured from the top-left because of LEFT|TOP gravity;
        // contextView only supplies the window token.
        mPopupWindow.showAtLocation(contextView, Gravity.LEFT | Gravity.TOP, x, y);
    }

    /**
     * Converts dp to device pixels, dropping the fraction; for example, 5dp at density 3 gives 15.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * showPopupList is asked before anything is built, and onPopupListClick fires after the window
     * has been dismissed.
     */
    public interface PopupListListener {

        /**
         * 是否为这一行弹出菜单
         */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        /**
         * 点击了菜单项
         *
         * @param contextPosition 被长按的行的位置
         * @param position        菜单项的下标
         */
        void onPopupListClick(View contextView, int contextPosition, int position);
    }
}
