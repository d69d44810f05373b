/*
 * Stand-in for the LovelyDialog library's standard dialog: a coloured top with an icon and a
 * title, and two buttons whose listeners run before the dialog closes.
 */
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LovelyStandardDialog {
    private final Dialog dialog;
    private final LinearLayout top;
    private final ImageView icon;
    private final TextView title;
    private final Button positive;
    private final Button negative;

    public LovelyStandardDialog(Context context, int theme) {
        dialog = new Dialog(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setPadding(24, 24, 24, 24);
        top.addView(icon);
        top.addView(title);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        positive = new Button(context);
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(top);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    public LovelyStandardDialog setTopColorRes(int color) {
        top.setBackgroundColor(ContextCompat.getColor(dialog.getContext(), color));
        return this;
    }

    public LovelyStandardDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public LovelyStandardDialog setIcon(int drawable) {
        icon.setImageResource(drawable);
        return this;
    }

    public LovelyStandardDialog setTitleGravity(int gravity) {
        title.setGravity(gravity);
        return this;
    }

    public LovelyStandardDialog setNegativeButtonColor(int color) {
        negative.setTextColor(color);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int text, View.OnClickListener listener) {
        return setButton(positive, text, listener);
    }

    public LovelyStandardDialog setNegativeButton(int text, View.OnClickListener listener) {
        return setButton(negative, text, listener);
    }

    private LovelyStandardDialog setButton(Button button, int text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener throws NullPointerException here; the library accepts null and
                // only closes the dialog.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
