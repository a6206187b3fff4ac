// Stand-in for the ShimmerTextView library, which no registry serves: a TextView across whose
// text a light band sweeps while the shimmer is started. Only the members the app calls.
package com.app.shimmertextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShimmerTextView extends TextView {
    private ValueAnimator animator;
    private float position;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmer() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        getPaint().setShader(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator != null) {
            // The band is a third of the view wide and moves from just left of it to its right edge.
            float band = getWidth() / 3f;
            float end = position * (getWidth() + band);
            int color = getCurrentTextColor();
            getPaint().setShader(new LinearGradient(end - band, 0, end, 0,
                    new int[]{color, Color.WHITE, color}, null, Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
    }
}
