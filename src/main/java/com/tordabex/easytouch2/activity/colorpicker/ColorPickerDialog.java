/*
 * Builds an alert dialog with a custom title view and one color wheel, which starts at the given
 * color. One listener serves both buttons. OK reads the wheel's current color and hands it to the
 * caller's callback. Cancel dismisses the dialog. The wheel sits inside a RelativeLayout so that
 * it can be centered at a fixed width.
 */
package com.tordabex.easytouch2.activity.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.utils.MemoryUtils;

public class ColorPickerDialog extends AlertDialog {
    private final OnColorSelectedListener callback;
    private ColorWheelView colorWheel;
    private DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The color is read at click time, so the callback gets the wheel's current
                    // HSV state as an opaque ARGB int.
                    int color = colorWheel.getColor();
                    callback.onColorSelected(color);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    public ColorPickerDialog(Context context, int color, OnColorSelectedListener callback) {
        super(context);
        this.callback = callback;
        LayoutInflater inflater = getLayoutInflater();
        View viewTitle = inflater.inflate(R.layout.title_dialog, null);
        this.setCustomTitle(viewTitle);
        RelativeLayout colorViewGroup = new RelativeLayout(context);
        // The width is 280dp converted to pixels and the height fills the parent; the wheel's
        // onMeasure then keeps the smaller of the two, so the wheel stays square.
        RelativeLayout.LayoutParams wheelParams = new RelativeLayout.LayoutParams(MemoryUtils.dpToPx(280, context), RelativeLayout.LayoutParams.MATCH_PARENT);
        wheelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Layout margins are in pixels, so this 35 is not scaled by screen density.
        wheelParams.topMargin = 35;
        this.colorWheel = new ColorWheelView(context);
        colorWheel.setColor(color);
        colorViewGroup.addView(colorWheel, wheelParams);
        this.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
        this.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);
        this.setView(colorViewGroup);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
