/*
 * Shows a ColorPicker view inside an AlertDialog with OK and Cancel buttons. The constructor seeds
 * the picker with the starting color, wraps it in a RelativeLayout and installs one shared click
 * listener on both buttons. Pressing OK reads the picker's current color and hands it to the
 * callback given at construction, while Cancel only dismisses the dialog.
 */
package com.raldera.offshore.cricket.jersey.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * this class is used to get color from color picker
 */
public class ColorPickerDialog extends AlertDialog {

    /**
     * Assigned in the constructor before any button exists, so the OK branch can read it without a
     * null check.
     */
    private ColorPicker colorPickerView;
    /**
     * No null check is made here, so a null listener throws NullPointerException only when OK is
     * pressed, not at construction.
     */
    private final OnColorSelectedListener onColorSelectedListener;

    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // which is one of the DialogInterface.BUTTON_* constants; any other value matches no
            // case and does nothing.
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    int color = colorPickerView.getColor();
                    onColorSelectedListener.onColorSelected(color);
                    break;
            }
        }
    };

    public ColorPickerDialog(final Context context, final int initialColor,
                             final OnColorSelectedListener onColorSelectedListener) {
        super(context);
        this.onColorSelectedListener = onColorSelectedListener;

        RelativeLayout mainLayout = new RelativeLayout(context);

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Create the colorPickerView
        colorPickerView = new ColorPicker(context);
        // Seeding the color before setView means the picker already shows initialColor when the
        // dialog first appears.
        colorPickerView.setColor(initialColor);
        mainLayout.addView(colorPickerView, layout);

        setButton(DialogInterface.BUTTON_POSITIVE,
                context.getString(android.R.string.ok), onClickListener);
        setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(android.R.string.cancel), onClickListener);
        setView(mainLayout);
    }

    public interface OnColorSelectedListener {

        void onColorSelected(int color);
    }
}
