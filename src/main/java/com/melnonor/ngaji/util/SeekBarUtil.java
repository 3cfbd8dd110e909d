/*
 * A SeekBar subclass that adds no behaviour; its two-argument constructor lets layouts inflate it
 * from XML.
 */
package com.melnonor.ngaji.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The radius bar on the home screen.
 */
public class SeekBarUtil extends SeekBar {

    public SeekBarUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
