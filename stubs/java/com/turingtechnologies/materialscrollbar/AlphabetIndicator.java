// Stand-in for MaterialScrollBar's com.turingtechnologies.materialscrollbar.AlphabetIndicator:
// a round bubble showing the letter of the row DragScrollBar reaches.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class AlphabetIndicator extends TextView {

    static final int SIZE_DP = 56;

    public AlphabetIndicator(Context context) {
        super(context);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.OVAL);
        bubble.setColor(Color.DKGRAY);
        setBackground(bubble);
        setTextColor(Color.WHITE);
        setTextSize(26);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    void setLetter(Character letter) {
        setText(letter == null ? "" : String.valueOf(letter));
    }
}
