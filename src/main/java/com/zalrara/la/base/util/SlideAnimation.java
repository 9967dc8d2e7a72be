/*
 * Slides a view in or out of a LinearLayout by animating its bottom margin. The direction is
 * chosen once, at construction, from the current margin.
 */
package com.zalrara.la.base.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class SlideAnimation extends Animation {
    private View        target      = null;
    private LinearLayout.LayoutParams params      = null;

    private int         startMargin = 0;
    private int         endMargin   = 0;

    public SlideAnimation(View target) {
        init(target, 200);
    }

    public SlideAnimation(View target, int duration) {
        init(target, duration);
    }

    private void init(View target, int duration) {
        setDuration(duration);
        this.target = target;
        // The target must already be laid out inside a LinearLayout, or the cast fails;
        // getHeight() is 0 before layout, which would leave nothing to animate.
        this.params = (LinearLayout.LayoutParams) target.getLayoutParams();

        this.startMargin = params.bottomMargin;
        // Example: with bottomMargin 0 and height 120, endMargin is -120 and the view slides out;
        // any nonzero margin slides it back to 0.
        this.endMargin = this.startMargin == 0 ? (0 - target.getHeight()) : 0;
        target.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        if (interpolatedTime < 1.0f) {
            // Example: from 0 to -120 at interpolatedTime 0.5, the margin is 0 + (-120 * 0.5) =
            // -60.
            this.params.bottomMargin = this.startMargin + (int) ((this.endMargin - this.startMargin) * interpolatedTime);
            target.requestLayout();
        } else {
            this.params.bottomMargin = this.endMargin;
            target.requestLayout();
            // Only a slide-out ends hidden; a slide-in leaves the view visible, as set in init.
            if (this.endMargin != 0) {
                target.setVisibility(View.GONE);
            }
        }
    }
}
