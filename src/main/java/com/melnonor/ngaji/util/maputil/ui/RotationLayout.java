/*
 * A FrameLayout that draws its children turned by a multiple of 90 degrees clockwise.
 * setViewRotation reduces degrees to a quarter-turn index that onMeasure and dispatchDraw both
 * read. For quarter turns, onMeasure swaps the measured width and height so the turned content
 * fits. The setter requests no layout or redraw, so a change shows at the next measure and draw.
 */
package com.melnonor.ngaji.util.maputil.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RotationLayout extends FrameLayout {

    /**
     * Quarter turns clockwise: 0 none, 1 is 90, 2 is 180, 3 is 270.
     */
    private int rotation;

    public RotationLayout(Context context) {
        super(context);
    }

    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        switch (rotation) {
            case 0: break;
            case 1: {
                canvas.translate(getWidth(), 0);
                canvas.rotate(90, getWidth() / 2, 0);
                canvas.translate(getHeight() / 2, getWidth() / 2);
                break;
            }
            case 2: {
                canvas.rotate(180, getWidth() / 2, getHeight() / 2);
                break;
            }
            // Index 3 and any other value take the 270-degree path.
            default: {
                canvas.translate(0, getHeight());
                canvas.rotate(270, getWidth() / 2, 0);
                canvas.translate(getHeight() / 2, - getWidth() / 2);
                break;
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (rotation == 1 || rotation == 3) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Children are measured with the given specs first, and then the reported size is
            // swapped, so content laid out w by h occupies h by w once turned.
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setViewRotation(int rotation) {
        // Adding 360 keeps negative angles positive before the modulo: -90 gives 270/90 = 3, 450
        // gives 90/90 = 1, and 45 drops to 0.
        this.rotation = ((rotation + 360) % 360) / 90;
    }
}
