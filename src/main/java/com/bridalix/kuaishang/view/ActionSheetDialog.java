/*
 * Full-width dialog anchored to the bottom of the screen, built from a layout with an optional
 * title, a scrollable column of option rows and a cancel row. Calls must come in order: builder
 * creates the views and the Dialog, then setTitle, setCancelable, setCanceledOnTouchOutside and
 * addSheetItem configure them, and show turns the collected items into rows. Each show clears the
 * column and rebuilds it from the whole list, so items added between two shows appear along with
 * the earlier ones. Tapping a row reports its index and closes the dialog.
 */
package com.bridalix.kuaishang.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选择菜单：标题（可选）、若干选项和“取消”。
 * 用法：new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show()
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    /**
     * Read by setSheetItems to decide whether the first item needs a divider under the title.
     */
    private boolean showTitle = false;
    /**
     * Created by the first addSheetItem and never cleared, so items accumulate across calls.
     */
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.action_sheet_dialog, null);
        // The minimum width of the full screen, together with MATCH_PARENT on the window below,
        // makes the sheet span the display.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        view.findViewById(R.id.action_sheet_content).setBackgroundDrawable(roundBackground());
        txt_title = (TextView) view.findViewById(R.id.action_sheet_title);
        sLayout_content = (ScrollView) view.findViewById(R.id.action_sheet_scroll);
        lLayout_content = (LinearLayout) view.findViewById(R.id.action_sheet_items);
        TextView txt_cancel = (TextView) view.findViewById(R.id.action_sheet_cancel);
        txt_cancel.setBackgroundDrawable(roundBackground());
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // requestWindowFeature has to come before setContentView, or the platform throws.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Gravity BOTTOM with x and y of 0 pins the window to the bottom edge of the screen.
            dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        showTitle = true;
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一个选项
     *
     * @param strItem  选项的文字
     * @param color    文字颜色
     * @param listener 点击后回调（菜单随即关闭）
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 把选项放进菜单。选项太多时限制在半个屏幕高，可以滚动。
     */
    private void setSheetItems() {
        // When no items were added, the dialog shows without any option rows.
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }
        int size = sheetItemList.size();
        // From 7 items up, the scroll view gets a fixed height of half the screen, for example
        // 960px on a display 1920px tall; with fewer items it keeps the height from the layout.
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
            params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
            sLayout_content.setLayoutParams(params);
        }
        // Each row is 45dp tall, converted to pixels once for all rows.
        int itemHeight = dp2px(45);
        for (int i = 0; i < size; i++) {
            // Final copies let each click handler keep its own index and listener.
            final int index = i;
            SheetItem sheetItem = sheetItemList.get(i);
            final OnSheetItemClickListener listener = sheetItem.itemClickListener;

            // A 1px line goes above every item except the first, and above the first one too when
            // a title is shown, so the title is separated from the items.
            if (i > 0 || showTitle) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E0E0E0"));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            // A null color falls back to Blue, the enum's only constant.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            textView.setTextColor(Color.parseColor(color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(index);
                    }
                    dialog.dismiss();
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    public void show() {
        // Clearing first stops repeated show calls from adding a second copy of every row.
        lLayout_content.removeAllViews();
        setSheetItems();
        dialog.show();
    }

    private GradientDrawable roundBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp2px(8));
        return drawable;
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which 选项的下标，按添加的顺序从 0 开始
         */
        void onClick(int which);
    }

    /**
     * Holds one option's text, color and click listener until show builds its row.
     */
    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Each constant carries a hex color string that is passed to Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
