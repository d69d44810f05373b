/* Stand-in for the MDToast library: a toast whose colour tells its type. */
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class MDToast extends Toast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int TYPE_INFO = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;
    private static final int[] COLORS = {
            Color.rgb(25, 118, 210), Color.rgb(56, 142, 60), Color.rgb(245, 124, 0), Color.rgb(211, 47, 47)};

    private MDToast(Context context) {
        super(context);
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        MDToast toast = new MDToast(context);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(COLORS[type]);
        text.setPadding(32, 16, 32, 16);
        toast.setView(text);
        toast.setDuration(duration);
        return toast;
    }
}
