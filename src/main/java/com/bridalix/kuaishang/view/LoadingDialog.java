/*
 * Dialog with no title bar that shows a fixed loading layout on a dark, rounded card over a
 * transparent window background.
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
 * 加载框：转圈和“加载中...”
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        // The card's look is set in code: a dark, partly transparent fill with 8dp corners
        // converted to pixels for this screen.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics()));
        findViewById(R.id.loading_dialog_box).setBackgroundDrawable(background);
        if (getWindow() != null) {
            // Without clearing this, the default dialog window background would frame the card and
            // hide its rounded corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
