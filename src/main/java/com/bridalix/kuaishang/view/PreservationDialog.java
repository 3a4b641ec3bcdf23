/*
 * Dialog with no title bar that shows the message given to its constructor in one text view on a
 * dark, rounded card over a transparent window background.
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
import android.widget.TextView;

import com.bridalix.kuaishang.R;

/**
 * 提示框：显示一句话，例如“正在提交中”、“注册成功！”、“暂无专线信息”。由调用者关闭。
 */
public class PreservationDialog extends Dialog {

    /**
     * Kept until onCreate, because the text view does not exist before setContentView runs.
     */
    private String message;

    public PreservationDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.preservation_dialog);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics()));
        findViewById(R.id.preservation_dialog_box).setBackgroundDrawable(background);
        ((TextView) findViewById(R.id.preservation_dialog_message)).setText(message);
        if (getWindow() != null) {
            // Clearing the window background lets only the rounded card be seen.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
