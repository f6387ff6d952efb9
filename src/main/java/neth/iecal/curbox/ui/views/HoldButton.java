/*
 * Implements a press-and-hold Material button: touches report hold start and end through
 * onHoldChanged, and callers push a fill fraction through setProgress, which onDraw paints as a
 * bar from the leading edge. onSizeChanged rebuilds the pill-shaped clip path that onDraw uses to
 * keep the bar inside the rounded body. The constructor fixes the fill colour once from theme
 * attributes.
 */
package neth.iecal.curbox.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;

import neth.iecal.curbox.R;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HoldButton extends MaterialButton {

    public final Paint progressPaint;
    /**
     * Fraction of the width to fill; it isn't clamped here, and values at or below 0 skip drawing.
     */
    public float progress;
    public final Path roundRectPath;
    public Function1 onHoldChanged;

    public HoldButton(Context context) {
        this(context, null, 0, 6, null);
    }

    public final Function1 getOnHoldChanged() {
        return onHoldChanged;
    }

    public final float getProgress() {
        return progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (progress > 0f) {
            canvas.save();
            // Offsets by the scroll position so the bar and clip line up with the view's bounds.
            canvas.translate(getScrollX(), getScrollY());
            canvas.clipPath(roundRectPath);
            // Example: progress 0.25 on a 200 px wide button fills 50 px.
            float progressWidth = progress * getWidth();
            // In a right-to-left layout the bar grows from the right edge instead.
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                canvas.drawRect(
                        getWidth() - progressWidth,
                        0f,
                        getWidth(),
                        getHeight(),
                        progressPaint
                );
            } else {
                canvas.drawRect(
                        0f,
                        0f,
                        progressWidth,
                        getHeight(),
                        progressPaint
                );
            }
            canvas.restore();
        }
        // The bar is drawn before super.onDraw, so the label paints over it.
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float top = getInsetTop();
        float height = h - getInsetBottom();
        // A radius of half the visible height gives fully round ends; e.g. h 48 with 6 px insets
        // gives top 6, bottom 42, radius 18.
        float halfHeight = 0.5f * (height - top);
        roundRectPath.reset();
        roundRectPath.addRoundRect(
                0f, top, w, height,
                halfHeight,
                halfHeight,
                Path.Direction.CW
        );
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        // While enabled, every event returns true and none reach the superclass, so its normal
        // click handling doesn't run; moves are consumed with no effect.
        int actionMasked = event.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            // Cancel ends the hold like release does, so the callback still gets false when the
            // gesture is taken away.
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
                Function1 callback = onHoldChanged;
                if (callback != null) callback.invoke(false);
            }
        } else {
            ViewParent parent = getParent();
            // Stops a scrolling parent from intercepting the gesture mid-hold.
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
            setPressed(true);
            Function1 callback = onHoldChanged;
            if (callback != null) callback.invoke(true);
        }
        return true;
    }

    public final void setOnHoldChanged(Function1 callback) {
        onHoldChanged = callback;
    }

    public final void setProgress(float value) {
        progress = value;
        invalidate();
    }

    public HoldButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public HoldButton(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 drops attributeSet; bit 4 substitutes materialButtonStyle as the default style.
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? R.attr.materialButtonStyle : defStyleAttr);
    }

    public HoldButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        roundRectPath = new Path();
        // The fill mixes the highest surface container colour and the primary colour with a 0.38
        // factor.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ColorUtils.blendARGB(
                MaterialColors.getColor(this, R.attr.colorSurfaceContainerHighest),
                MaterialColors.getColor(this, R.attr.colorPrimary),
                0.38f
        ));
        progressPaint = paint;
    }
}
