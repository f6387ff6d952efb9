/*
 * Draws a round theme swatch whose selected look follows progress between 0 and 1. animateTo sets
 * progress or animates it, and onDraw uses it to shrink the swatch and fade in the ring.
 */
package neth.iecal.curbox.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.color.MaterialColors;

import neth.iecal.curbox.R;

/**
 * Theme preview swatch drawn as a circle split into a top half and two bottom quarters,
 * surrounded by a ring while selected.
 * Call {@link #animateTo(boolean, boolean)} to switch between selected/unselected states.
 */
public final class ThemeSwatchView extends View {
    public final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();
    public final float strokeWidth;
    public final float ringGap;
    /**
     * 0 when unselected, 1 when selected, in between while animating.
     */
    public float progress = 0f;
    public ValueAnimator animator;

    public ThemeSwatchView(@NonNull Context context) {
        this(context, null);
    }

    public ThemeSwatchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeSwatchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 2f * density;
        ringGap = 4f * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(MaterialColors.getColor(this, R.attr.colorPrimary));
    }

    /** Moves to the selected (1f) or unselected (0f) state, animated or at once. */
    public final void animateTo(boolean selected, boolean animate) {
        float target = selected ? 1f : 0f;
        // A running animator is cancelled in both paths, so it cannot overwrite a jump to the
        // target.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            progress = target;
            invalidate();
            return;
        }
        // Starts from the current progress, so reversing mid-animation continues from where the
        // swatch is.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(180);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float fullRadius = Math.min(getWidth(), getHeight()) / 2f;
        // The swatch shrinks by the ring's gap plus width; at density 2 on a 48 px view, stroke 4
        // and gap 8 give a radius of 24 - 12 = 12 when selected.
        float radius = fullRadius - (ringGap + strokeWidth) * progress;

        if (progress > 0f) {
            ringPaint.setAlpha((int) (255 * progress));
            // Centering the stroke at fullRadius - strokeWidth / 2 keeps the whole ring inside the
            // view.
            canvas.drawCircle(cx, cy, fullRadius - strokeWidth / 2f, ringPaint);
        }

        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // Angles start at 3 o'clock and run clockwise on screen, so 180 to 360 is the top half, 90
        // to 180 the bottom-left quarter and 0 to 90 the bottom-right; under RTL the two bottom
        // paints swap sides.
        canvas.drawArc(arcRect, 180f, 180f, true, basePaint);
        canvas.drawArc(arcRect, 90f, 90f, true, rtl ? rightPaint : leftPaint);
        canvas.drawArc(arcRect, 0f, 90f, true, rtl ? leftPaint : rightPaint);
    }
}
