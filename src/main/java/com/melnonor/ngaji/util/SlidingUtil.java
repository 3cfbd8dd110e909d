/*
 * A FrameLayout that plays an animation whenever setVisibility moves it into or out of the visible
 * state. The animations are supplied beforehand through the two setters.
 */
package com.melnonor.ngaji.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Plays the in animation when it is shown and the out animation when it is hidden.
 */
public class SlidingUtil extends FrameLayout {
    private Animation inAnimation;
    private Animation outAnimation;

    public SlidingUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInAnimation(Animation animation) {
        inAnimation = animation;
    }

    public void setOutAnimation(Animation animation) {
        outAnimation = animation;
    }

    @Override
    public void setVisibility(int visibility) {
        boolean shown = getVisibility() == View.VISIBLE;
        // Only real changes animate. Going from GONE or INVISIBLE to VISIBLE plays inAnimation,
        // and going from VISIBLE to GONE or INVISIBLE plays outAnimation. Setting the same state
        // again, or switching between GONE and INVISIBLE, plays nothing.
        Animation animation = visibility == View.VISIBLE ? (shown ? null : inAnimation) : (shown ? outAnimation : null);
        // Also skips animations whose setter was never called.
        if (animation != null) {
            startAnimation(animation);
        }
        super.setVisibility(visibility);
    }
}
