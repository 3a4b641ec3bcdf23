/*
 * Dialog with no title bar that shows a fixed layout on a white card with 8dp rounded corners over
 * a transparent window background.
 */
package com.bridalix.kuaishang.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;

import com.bridalix.kuaishang.R;

/**
 * 首页“专线发布”时，认证还在审核中（发布验证返回 1601）的提示框
 */
public class HomeDialog extends Dialog {

    public HomeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Even inside onCreate the feature request still comes before setContentView, which the
        // platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_dialog);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics()));
        findViewById(R.id.home_dialog_box).setBackgroundDrawable(background);
        if (getWindow() != null) {
            // Clearing the window background lets the card's rounded corners show instead of the
            // default dialog frame around it.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
