package neth.iecal.curbox.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.animation.PathInterpolatorCompat;

import kotlin.ranges.RangesKt;

public final class RevealTextView extends AppCompatTextView {
    private static final float LINE_STAGGER = 95f;
    private static final float LINE_DURATION = 620f;
    private static final float LINE_SHIFT_DEGREES = 5f;
    public static final Interpolator REVEAL_INTERPOLATOR =
            PathInterpolatorCompat.create(0.16f, 1f, 0.3f, 1f);

    public ValueAnimator revealAnimator;
    public Float revealTime;

    public RevealTextView(Context context) {
        this(context, null);
    }

    public RevealTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RevealTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void startReveal(long delay) {
        if (revealAnimator != null) {
            revealAnimator.cancel();
        }

        // Setting revealTime before the start delay routes drawing through the per-line path
        // during the delay instead of the plain one.
        revealTime = 0f;
        invalidate();

        // Runs until the last line has finished its own stagger and slide.
        float duration = Math.max(10, getLineCount() - 1) * LINE_STAGGER + LINE_DURATION;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, duration);
        animator.setDuration((long) duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(ignored -> {
            revealTime = (float) animator.getAnimatedValue();
            invalidate();
        });
        animator.start();
        revealAnimator = animator;
    }

    @Override
    public final void onDetachedFromWindow() {
        if (revealAnimator != null) {
            revealAnimator.cancel();
        }
        // Null makes a reattached view draw its content plainly.
        revealTime = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Float elapsed = revealTime;
        Layout layout = getLayout();
        if (elapsed == null || layout == null) {
            super.onDraw(canvas);
            return;
        }

        // Each line slides up and straightens out, starting a little after the previous one.
        int lineCount = layout.getLineCount();
        for (int line = 0; line < lineCount; line++) {
            float progress = RangesKt.coerceIn((elapsed - line * LINE_STAGGER) / LINE_DURATION, 0f, 1f);
            if (progress == 0f) {
                continue;
            }

            float lineTop = getTotalPaddingTop() + layout.getLineTop(line);
            float lineBaseline = getTotalPaddingTop()
                    + layout.getLineBaseline(line)
                    + getPaint().getFontMetrics().bottom;
            // Shift 1 moves the line down by its own height and tilts it 5 degrees about its left
            // baseline point; shift 0 leaves it in place.
            float shift = 1f - REVEAL_INTERPOLATOR.getInterpolation(progress);

            canvas.save();
            // This clip is set before the transform, so the shifted line shows only inside its own
            // band.
            canvas.clipRect(0f, lineTop, getWidth(), lineBaseline);
            canvas.translate(0f, (lineBaseline - lineTop) * shift);
            canvas.rotate(LINE_SHIFT_DEGREES * shift, 0f, lineBaseline);
            // This clip is in transformed space and starts at the previous line's descent, so the
            // other lines, drawn again by each super.onDraw call, stay hidden.
            float clipTop = line == 0 ? lineTop
                    : Math.max(
                            lineTop,
                            getTotalPaddingTop()
                                    + layout.getLineBaseline(line - 1)
                                    + getPaint().getFontMetrics().descent);
            canvas.clipRect(0f, clipTop, getWidth(), lineBaseline);
            super.onDraw(canvas);

            canvas.restore();
        }
    }
}
