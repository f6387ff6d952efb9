/*
 * Draws a looping animated mockup of settings screens inside a rounded, phone-like frame, stepping
 * through a list of PermissionStep entries. One float, progress, drives it all: its integer part
 * picks the step and its fraction is the time within that step. A ValueAnimator built by
 * restartAnimation advances progress, and the attach, detach and visibility callbacks start or
 * stop that animator. onDraw takes the current and previous step, then slides page steps in from
 * the right or fades overlay steps over the previous page, and drawStep builds each screen from
 * shared helpers. bounds and clipPath come from onSizeChanged, and all helpers share three Paints
 * and the scratch rectangle rowRect.
 */
package neth.iecal.curbox.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

import neth.iecal.curbox.R;

import t6.PermissionStep;
import t6.StepType;

public final class PermissionGuideView extends View {
    /**
     * Placeholder bar widths in dp for the rows drawn by drawRow, chosen by row index modulo 4, so
     * neighbouring rows get bars of different lengths.
     */
    public static final float[] ROW_WIDTHS = {96f, 70f, 116f, 84f};
    /**
     * Multiplier from dp to pixels; every size in this view is written in dp and multiplied by
     * this.
     */
    public final float density = getResources().getDisplayMetrics().density;
    /**
     * Ease-out cubic curve used for panel slides, the list scroll, the switch toggle and the tap
     * indicator's entry.
     */
    public final PathInterpolator interpolator = new PathInterpolator(0.2f, 0f, 0f, 1f);
    public final int surfaceColor = MaterialColors.getColor(this, R.attr.colorSurface);
    public final int surfaceContainerHighestColor = MaterialColors.getColor(this, R.attr.colorSurfaceContainerHighest);
    public final int outlineVariantColor = MaterialColors.getColor(this, R.attr.colorOutlineVariant);
    public final int outlineColor = MaterialColors.getColor(this, R.attr.colorOutline);
    public final int onSurfaceColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
    public final int primaryColor = MaterialColors.getColor(this, R.attr.colorPrimary);
    public final int onPrimaryColor = MaterialColors.getColor(this, R.attr.colorOnPrimary);
    /**
     * Shared by every helper; each helper sets the color right before it draws, so a color left
     * over from an earlier call never carries into the next shape.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setStyle(Style.STROKE);
        setStrokeCap(Cap.ROUND);
        setStrokeJoin(Join.ROUND);
    }};
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Drawable appIcon = getContext().getPackageManager().getApplicationIcon(getContext().getApplicationInfo());
    /**
     * Frame rectangle set in onSizeChanged; all layout is measured from its edges, not from the
     * view's own size.
     */
    public final RectF bounds = new RectF();
    public final Path clipPath = new Path();
    public ValueAnimator animator;
    public List<PermissionStep> steps = CollectionsKt.emptyList();
    public Function1<Integer, Unit> onStepShown;
    /**
     * Scratch rectangle: setRow and several drawStep cases overwrite it, so its contents are only
     * valid until the next drawRow or setRow call.
     */
    public final RectF rowRect = new RectF();
    /**
     * Runs from 0 up to just under steps.size(); for example 2.5 means halfway through the third
     * step.
     */
    public float progress;
    /**
     * Index of the step last reported to onStepShown; -1 forces the next setProgress call to
     * report, even for step 0.
     */
    public int currentStep = -1;

    public PermissionGuideView(Context context) {
        this(context, null, 0);
    }

    public PermissionGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Position of value between start and end as a fraction, passed to coerceIn with bounds 0 and 1;
     * for example value 0.51 with start 0.42 and end 0.6 gives 0.5.
     */
    public static float normalize(float value, float start, float end) {
        return RangesKt.coerceIn((value - start) / (end - start), 0f, 1f);
    }

    /**
     * Rows are 40dp tall and inset 12dp from each frame edge; callers space rows 46dp apart to
     * leave a 6dp gap.
     */
    private void setRow(float top) {
        float rowHeight = 40f * density;
        float left = bounds.left + 12f * density;
        float right = bounds.right - 12f * density;
        rowRect.set(left, top, right, top + rowHeight);
    }

    /**
     * Pill-shaped action button: a 30dp height with a 15dp corner radius gives fully round ends,
     * and the step's label is centred inside it.
     */
    public final void drawButton(Canvas canvas, PermissionStep step, float left, float right, float centerY, float progress) {
        float buttonHeight = 30f * density;
        float top = centerY - buttonHeight / 2f;
        float bottom = centerY + buttonHeight / 2f;
        float horizontalPadding = 12f * density;
        float textInsetPx = 13f * density;
        float indicatorRight = right - 26f * density;
        fillPaint.setColor(primaryColor);
        canvas.drawRoundRect(left, top, right, bottom, 15f * density, 15f * density, fillPaint);
        textPaint.setTextSize(textInsetPx);
        textPaint.setColor(onPrimaryColor);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The label is shortened with an ellipsis so it fits the button width minus 12dp of
        // padding.
        String label = TextUtils.ellipsize(step.getLabel(), textPaint, right - left - horizontalPadding, TextUtils.TruncateAt.END).toString();
        float labelX = (left + right) / 2f - textPaint.measureText(label) / 2f;
        // ascent is negative, so subtracting half of ascent plus descent centres the glyphs
        // vertically; with ascent -11 and descent 3 the baseline sits 4px below centerY.
        float labelY = centerY - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(label, labelX, labelY, textPaint);
        // The indicator is placed near the right end, 6dp below centre, so it looks like a
        // fingertip pressing the button.
        drawTapIndicator(canvas, indicatorRight, centerY + 6f * density, progress);
    }

    /**
     * Animated touch marker driven only by the step fraction: it eases in and rises 46dp between
     * 0.42 and 0.6, shrinks on press from 0.6 to 0.64, grows back by 0.72, sends out a ring from
     * 0.64 to 0.84 and fades out between 0.72 and 0.8.
     */
    public final void drawTapIndicator(Canvas canvas, float centerX, float centerY, float progress) {
        // At 0.42 the indicator starts 46dp below its target, and it reaches the target at 0.6 as
        // tapScale climbs to 1.
        float tapVisibility = normalize(progress, 0.42f, 0.59999996f);
        float tapScale = interpolator.getInterpolation(tapVisibility);
        float releaseVisibility = normalize(progress, 0.71999997f, 0.79999995f);
        float indicatorAlpha = tapScale * (1f - releaseVisibility);
        float indicatorY = centerY + (1f - tapScale) * (46f * density);
        // Before 0.42 and from 0.8 on, alpha is 0, so nothing is drawn and the ring code below is
        // skipped.
        if (indicatorAlpha <= 0f) return;
        float pressProgress = normalize(progress, 0.64f, 0.84f);
        // The expanding ring is only drawn mid-press; its radius grows from 11dp to 24dp while its
        // alpha drops from 200 to 0.
        if (pressProgress > 0f && pressProgress < 1f) {
            strokePaint.setColor(ColorUtils.setAlphaComponent(primaryColor, (int) (200 * (1f - pressProgress))));
            strokePaint.setStrokeWidth(2f * density);
            canvas.drawCircle(centerX, indicatorY, (11f + 13f * pressProgress) * density, strokePaint);
        }
        // Press and release overlap only at 0.64: at that moment pressAmount is 1 and
        // releaseAmount 0, so the radius is 11 - 2.5 = 8.5dp, the most pressed look.
        float pressAmount = normalize(progress, 0.59999996f, 0.64f);
        float releaseAmount = normalize(progress, 0.64f, 0.71999997f);
        float radius = (11f - (pressAmount - releaseAmount) * 2.5f) * density;
        fillPaint.setColor(ColorUtils.setAlphaComponent(primaryColor, (int) (150 * indicatorAlpha)));
        canvas.drawCircle(centerX, indicatorY, radius, fillPaint);
        strokePaint.setColor(ColorUtils.setAlphaComponent(onPrimaryColor, (int) (255 * indicatorAlpha)));
        strokePaint.setStrokeWidth(2f * density);
        canvas.drawCircle(centerX, indicatorY, radius, strokePaint);
    }

    /**
     * A grey pill 7dp tall standing in for a line of text, vertically centred on centerY.
     */
    public final void drawPlaceholderBar(Canvas canvas, float left, float centerY, float width) {
        float h = 7f * density;
        fillPaint.setColor(outlineVariantColor);
        canvas.drawRoundRect(left, centerY - h / 2f, left + width, centerY + h / 2f, h / 2f, h / 2f, fillPaint);
    }

    /**
     * Three text-like bars 15dp apart at full, 85% and 50% of width, imitating a short paragraph.
     */
    public final void drawPlaceholderLines(Canvas canvas, float left, float top, float width) {
        drawPlaceholderBar(canvas, left, top, width);
        drawPlaceholderBar(canvas, left, top + 15f * density, width * 0.85f);
        drawPlaceholderBar(canvas, left, top + 30f * density, width * 0.5f);
    }

    /**
     * A plain page: the header, then four 40dp rows on a 46dp pitch, starting right below the 52dp
     * header.
     */
    public final void drawRows(Canvas canvas, String title) {
        drawHeader(canvas, title);
        int count = 4;
        float y = bounds.top + 52f * density;
        float rowHeight = 40f * density;
        float gap = 6f * density;
        for (int i = 0; i < count; i++) drawRow(canvas, y + (rowHeight + gap) * i, i);
    }

    /**
     * sizeSp is multiplied by density, not by a font scale, so text size ignores the user's font
     * size setting; the text is shortened to fit between left and right.
     */
    public final void drawText(Canvas canvas, String text, float left, float centerY, float right, float sizeSp, int color, boolean bold) {
        textPaint.setTextSize(sizeSp * density);
        textPaint.setColor(color);
        textPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        CharSequence ellipsized = TextUtils.ellipsize(text, textPaint, right - left, TextUtils.TruncateAt.END);
        // Same vertical centring as in drawButton, so centerY is the visual middle of the line.
        float baseline = centerY - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(ellipsized.toString(), left, baseline, textPaint);
    }

    /**
     * 52dp top bar with a back chevron and bold title; drawStep draws it after scrolling content
     * so it covers anything that has moved up behind it.
     */
    public final void drawHeader(Canvas canvas, String title) {
        fillPaint.setColor(surfaceColor);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + 52f * density, fillPaint);
        float backLeft = bounds.left + 20f * density;
        float backCenterY = bounds.top + 30f * density;
        float arrow = 4.5f * density;
        strokePaint.setColor(onSurfaceColor);
        strokePaint.setStrokeWidth(1.6f * density);
        // The two strokes meet at backLeft and open 4dp to the right, forming a left-pointing
        // chevron 9dp tall.
        canvas.drawLine(backLeft + 4f * density, backCenterY - arrow, backLeft, backCenterY, strokePaint);
        canvas.drawLine(backLeft, backCenterY, backLeft + 4f * density, backCenterY + arrow, strokePaint);
        drawText(canvas, title, backLeft + 16f * density, backCenterY, bounds.right - 44f * density, 14f, onSurfaceColor, true);
    }

    public final void drawFooterBar(Canvas canvas, float left, float right, float centerY) {
        float h = 30f * density;
        fillPaint.setColor(surfaceContainerHighestColor);
        canvas.drawRoundRect(left, centerY - h / 2f, right, centerY + h / 2f, h / 2f, h / 2f, fillPaint);
        float buttonCenterX = (left + right) / 2f;
        drawPlaceholderBar(canvas, buttonCenterX - 16f * density, centerY, 32f * density);
    }

    /**
     * Calls setRow, so rowRect is left holding this row; callers that need rowRect afterwards must
     * set it again.
     */
    public final void drawRow(Canvas canvas, float top, int index) {
        setRow(top);
        fillPaint.setColor(surfaceContainerHighestColor);
        canvas.drawRoundRect(rowRect, 12f * density, 12f * density, fillPaint);
        fillPaint.setColor(outlineVariantColor);
        canvas.drawCircle(rowRect.left + 22f * density, rowRect.centerY(), 10f * density, fillPaint);
        drawPlaceholderBar(canvas, rowRect.left + 42f * density, rowRect.centerY(), ROW_WIDTHS[index % ROW_WIDTHS.length] * density);
    }

    /**
     * Draws one step's screen by the ordinal of its type; reveal (0 to 1) fades and moves overlays
     * in, and boxOnly skips the page behind a dialog when onDraw has already drawn the previous
     * page.
     */
    public final void drawStep(Canvas canvas, PermissionStep step, float progress, float reveal, boolean boxOnly) {
        switch (step.getType().ordinal()) {
            case 0: {
                // list of rows that scrolls up to a highlighted entry
                float headerHeight = 52f * density;
                float boxTop = bounds.top + headerHeight;
                // The expand scroll plays between 0.28 and 0.5 of the step; steps that are not
                // expanded skip it with a fixed scale of 1.
                float openScale = step.getExpanded() ? interpolator.getInterpolation(normalize(progress, 0.28f, 0.5f)) : 1f;
                int items = step.getExpanded() ? 4 : 0;
                // With 4 rows, openScale 1 moves the rows up by 3 × 46dp = 138dp, so only the last
                // one stays below the header; at openScale 0 they start right under the header.
                float rowsTop = boxTop - Math.max(0, items - 1) * (46f * density) * openScale;
                for (int i = 0; i < items; i++) drawRow(canvas, rowsTop + 46f * density * i, i);
                // The target row sits just after the extra rows; fully scrolled, that puts it 46dp
                // below the header bottom.
                float controlsTop = rowsTop + items * (46f * density);
                if (step.getSubtitle() != null) {
                    drawText(canvas, step.getSubtitle(), bounds.left + 18f * density, controlsTop + 8f * density, bounds.right - 14f * density, 11f, primaryColor, true);
                    controlsTop += 22f * density;
                }
                // Computed after the optional subtitle shifts controlsTop, so it is the vertical
                // centre of the 40dp target row where the tap lands.
                float boundsCenterY = controlsTop + 20f * density;
                float menuTap = normalize(progress, 0.5f, 0.64f);
                setRow(controlsTop);
                // The highlight fraction rises from 0 to 0.28 between 0.5 and 0.64, timed with the
                // tap indicator's press.
                fillPaint.setColor(ColorUtils.blendARGB(surfaceContainerHighestColor, primaryColor, menuTap * 0.28f));
                canvas.drawRoundRect(rowRect, 12f * density, 12f * density, fillPaint);
                float labelLeft = rowRect.left + 14f * density;
                if (step.getHasIcon()) {
                    float iconSize = 22f * density;
                    float iconLeft = rowRect.left + 22f * density;
                    appIcon.setBounds((int) (iconLeft - iconSize / 2f), (int) (rowRect.centerY() - iconSize / 2f), (int) (iconLeft + iconSize / 2f), (int) (rowRect.centerY() + iconSize / 2f));
                    appIcon.draw(canvas);
                    labelLeft = rowRect.left + 42f * density;
                }
                drawText(canvas, step.getLabel(), labelLeft, rowRect.centerY(), rowRect.right - 10f * density, 13f, onSurfaceColor, false);
                // The three rows below the target use indices 1 to 3 so their bar widths differ
                // from the row above.
                float lowerRowTop = controlsTop + 46f * density;
                for (int i = 0; i < 3; i++) {
                    drawRow(canvas, lowerRowTop + 46f * density * i, i + 1);
                }
                // Drawn after the rows so rows scrolled above boxTop are hidden under the header.
                drawHeader(canvas, step.getTitle());
                // The tap indicator is drawn before the header, so the header covers it where they
                // overlap.
                drawTapIndicator(canvas, bounds.right - 52f * density, boundsCenterY, progress);
                return;
            }
            case 1: {
                // row with a switch that gets turned on
                float itemTop = bounds.top + 52f * density + 6f * density;
                setRow(itemTop);
                // This row is 46dp tall instead of 40dp to make room for the switch.
                rowRect.bottom += 6f * density;
                // The switch turns on between 0.64 and 0.76, right after the tap indicator's
                // press.
                float appear = interpolator.getInterpolation(normalize(progress, 0.64f, 0.76f));
                fillPaint.setColor(surfaceContainerHighestColor);
                canvas.drawRoundRect(rowRect, 14f * density, 14f * density, fillPaint);
                float centerY = rowRect.centerY();
                float switchRight = rowRect.right - 12f * density;
                float switchLeft = switchRight - 34f * density;
                drawText(canvas, step.getLabel(), rowRect.left + 14f * density, centerY, switchLeft - 8f * density, 13f, onSurfaceColor, false);
                fillPaint.setColor(ColorUtils.blendARGB(outlineVariantColor, primaryColor, appear));
                canvas.drawRoundRect(switchLeft, centerY - 10f * density, switchRight, centerY + 10f * density, 10f * density, 10f * density, fillPaint);
                // The knob travels 14dp from 10dp to 24dp inside the 34dp track while its radius
                // grows from 5.5dp to 7dp.
                float knobX = switchLeft + 10f * density + appear * (14f * density);
                fillPaint.setColor(ColorUtils.blendARGB(outlineColor, onPrimaryColor, appear));
                canvas.drawCircle(knobX, centerY, (5.5f + appear * 1.5f) * density, fillPaint);
                float settingsSubtitleTop = rowRect.bottom + 22f * density;
                drawPlaceholderLines(canvas, bounds.left + 26f * density, settingsSubtitleTop, bounds.width() - 52f * density);
                // Aimed at switchRight - 17dp, the middle of the 34dp track.
                drawTapIndicator(canvas, switchRight - 17f * density, centerY, progress);
                drawHeader(canvas, step.getTitle());
                return;
            }
            case 2:
            case 3: {
                // dialog over a dimmed page
                if (!boxOnly) drawRows(canvas, step.getTitle());
                // A black scrim whose alpha rises to 90 as reveal goes from 0 to 1.
                fillPaint.setColor(ColorUtils.setAlphaComponent(Color.BLACK, (int) (90 * reveal)));
                canvas.drawRect(bounds, fillPaint);
                float cardInset = 22f * density;
                rowRect.set(bounds.left + cardInset, bounds.top + 48f * density, bounds.right - cardInset, bounds.top + 172f * density);
                // Everything up to restoreToCount fades in as one layer, so overlapping shapes do
                // not show through each other at partial alpha.
                int saved = canvas.saveLayerAlpha(bounds, (int) (255 * reveal));
                // The card starts 14dp lower and rises into place as reveal reaches 1.
                canvas.translate(0f, 14f * density * (1f - reveal));
                fillPaint.setColor(surfaceColor);
                canvas.drawRoundRect(rowRect, 18f * density, 18f * density, fillPaint);
                float textLeft = rowRect.left + 18f * density;
                // A CHOICE step gets one title bar and a stacked layout; the other type in this
                // case gets three text bars and side-by-side buttons.
                if (step.getType() == StepType.CHOICE) {
                    drawPlaceholderBar(canvas, textLeft, rowRect.top + 24f * density, rowRect.width() - 80f * density);
                } else {
                    drawPlaceholderLines(canvas, textLeft, rowRect.top + 24f * density, rowRect.width() - 36f * density);
                }
                float rowRight = rowRect.right - 18f * density;
                // CHOICE: the full-width footer bar sits at the bottom with the action button 34dp
                // above it; otherwise the two buttons share one line, split 4dp either side of the
                // card's centre.
                if (step.getType() == StepType.CHOICE) {
                    drawFooterBar(canvas, textLeft, rowRight, rowRect.bottom - 24f * density);
                    drawButton(canvas, step, textLeft, rowRight, rowRect.bottom - 58f * density, progress);
                } else {
                    drawFooterBar(canvas, textLeft, rowRect.centerX() - 4f * density, rowRect.bottom - 30f * density);
                    drawButton(canvas, step, rowRect.centerX() + 4f * density, rowRight, rowRect.bottom - 30f * density, progress);
                }
                // Undoes both the layer and the translate, so the next draw call is not shifted or
                // faded.
                canvas.restoreToCount(saved);
                return;
            }
            case 4: {
                // page with text and a button
                drawHeader(canvas, step.getTitle());
                float pageLeft = bounds.left + 20f * density;
                float pageRight = bounds.right - 20f * density;
                drawPlaceholderLines(canvas, pageLeft, bounds.top + 66f * density, pageRight - pageLeft);
                drawButton(canvas, step, pageLeft, pageRight, bounds.top + 140f * density, progress);
                return;
            }
            case 5: {
                // page with an overflow menu button in the header
                drawRows(canvas, step.getTitle());
                fillPaint.setColor(onSurfaceColor);
                // Three dots 5.5dp apart stacked vertically at the header's right edge form the
                // overflow icon the indicator taps.
                for (int i = -1; i <= 1; i++) canvas.drawCircle(bounds.right - 24f * density, bounds.top + 30f * density + i * 5.5f * density, 1.8f * density, fillPaint);
                drawTapIndicator(canvas, bounds.right - 24f * density, bounds.top + 30f * density, progress);
                return;
            }
            case 6: {
                // popup menu opening from the top-right corner
                float popupRight = bounds.right - 12f * density;
                float popupTop = bounds.top + 22f * density;
                // The popup is 196dp wide, or narrower on small frames, with its right edge 12dp
                // in from the frame.
                rowRect.set(popupRight - Math.min(196f * density, bounds.width() - 24f * density), popupTop, popupRight, popupTop + 50f * density);
                int saved = canvas.saveLayerAlpha(bounds, (int) (255 * reveal));
                // The scale goes from 0.85 to 1 around the popup's top-right corner, so it grows
                // out of the overflow button.
                float scale = 0.15f * reveal + 0.85f;
                canvas.scale(scale, scale, rowRect.right, rowRect.top);
                fillPaint.setColor(ColorUtils.blendARGB(surfaceContainerHighestColor, primaryColor, normalize(progress, 0.5f, 0.64f) * 0.28f));
                canvas.drawRoundRect(rowRect, 12f * density, 12f * density, fillPaint);
                strokePaint.setColor(outlineVariantColor);
                strokePaint.setStrokeWidth(1f * density);
                canvas.drawRoundRect(rowRect, 12f * density, 12f * density, strokePaint);
                drawText(canvas, step.getLabel(), rowRect.left + 14f * density, rowRect.centerY(), rowRect.right - 10f * density, 13f, onSurfaceColor, false);
                drawTapIndicator(canvas, rowRect.right - 40f * density, rowRect.centerY() + 8f * density, progress);
                canvas.restoreToCount(saved);
                return;
            }
            default:
                return;
        }
    }

    public final Function1<Integer, Unit> getOnStepShown() {
        return onStepShown;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        animator = null;
        super.onDetachedFromWindow();
    }

    /**
     * Draws nothing until steps is non-empty; otherwise clips to the rounded frame, draws the
     * steps, then strokes the frame outline on top outside the clip.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (steps.isEmpty()) return;
        float currentProgress = progress;
        // With progress 2.3 the index is 2 and transition 0.3, which is then used as that step's
        // own progress.
        int currentIndex = (int) currentProgress;
        float transition = currentProgress - currentIndex;
        PermissionStep current = steps.get(currentIndex);
        PermissionStep previous = CollectionsKt.getOrNull(steps, currentIndex - 1);
        // The change between screens uses only the first 18% of each step; with transition 0.09,
        // panel is 0.5 before easing.
        float panel = normalize(transition, 0f, 0.18f);
        float panelProgress = interpolator.getInterpolation(panel);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawColor(surfaceColor);
        // CONFIRM, CHOICE and MENU_ITEM are overlays that keep the screen behind them; with no
        // previous step there is nothing to slide from, so this branch handles that too.
        if (current.getType() == StepType.CONFIRM || current.getType() == StepType.CHOICE || current.getType() == StepType.MENU_ITEM || previous == null) {
            // overlay steps fade in on top of the previous page
            boolean panelFade = previous != null && previous.getType() != StepType.CONFIRM && previous.getType() != StepType.CHOICE && previous.getType() != StepType.MENU_ITEM;
            if (panelFade) drawStep(canvas, previous, 1f, 1f, false);
            drawStep(canvas, current, transition, panelProgress, panelFade);
        } else {
            // page steps slide in from the right
            canvas.save();
            // At panelProgress 0.5 the previous page is shifted half the frame width to the left.
            canvas.translate(-bounds.width() * panelProgress, 0f);
            drawStep(canvas, previous, 1f, 1f, false);
            // Moves one frame width right of the previous page, so the current page enters from
            // the right edge and settles at 0 when panelProgress reaches 1.
            canvas.translate(bounds.width(), 0f);
            drawStep(canvas, current, transition, 1f, false);
            canvas.restore();
        }
        canvas.restore();
        strokePaint.setColor(outlineColor);
        strokePaint.setStrokeWidth(1.5f * density);
        // 24dp matches clipPath's corner radius, so the outline follows the clipped edge.
        canvas.drawRoundRect(bounds, 24f * density, 24f * density, strokePaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        float inset = density;
        // The frame is at most 260dp wide, keeps at least a 1dp margin on each side and is centred
        // horizontally.
        float width = Math.min(w - inset * 2f, 260f * inset);
        float left = (w - width) / 2f;
        // the frame reaches below the view, so its bottom edge is cut off
        bounds.set(left, inset, left + width, h + 40f * inset);
        clipPath.reset();
        clipPath.addRoundRect(bounds, 24f * inset, 24f * inset, Path.Direction.CW);
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Starts an animator only if none is running, so repeated visible callbacks don't restart
        // the loop.
        if (isVisible) {
            if (animator == null) restartAnimation();
        } else if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public final void restartAnimation() {
        if (animator != null) animator.cancel();
        animator = null;
        if (steps.isEmpty()) return;
        // With animators off the fixed frame is 0.64 into the first step: the tap indicator is
        // fully pressed and the row highlight in one step type is at its peak.
        setProgress(ValueAnimator.areAnimatorsEnabled() ? 0f : 0.64f);
        // progress is still set above before this check, so onStepShown fires for step 0 even when
        // no animator starts.
        if (!isAttachedToWindow() || !isShown() || !ValueAnimator.areAnimatorsEnabled()) return;
        // One pass covers every step once, then repeats forever; progress drops back to 0, so step
        // 0 is drawn with no previous step.
        ValueAnimator next = ValueAnimator.ofFloat(0f, steps.size());
        // 2600ms per step; for 3 steps one loop takes 7.8s.
        next.setDuration(steps.size() * 2600L);
        next.setInterpolator(new LinearInterpolator());
        next.setRepeatCount(ValueAnimator.INFINITE);
        next.addUpdateListener(a -> setProgress((float) a.getAnimatedValue()));
        next.start();
        animator = next;
    }

    public final void setProgress(float value) {
        // The upper bound sits just under steps.size(), so an animator end value equal to the size
        // cannot become an out-of-range index; with 3 steps the bound is 2.9999.
        progress = RangesKt.coerceIn(value, 0f, steps.size() - 0.0001f);
        int index = (int) progress;
        // onStepShown fires once per step change, not on every frame.
        if (index != currentStep) {
            currentStep = index;
            if (onStepShown != null) onStepShown.invoke(index);
        }
        invalidate();
    }

    public final void setOnStepShown(Function1<Integer, Unit> stepShownCallback) {
        onStepShown = stepShownCallback;
    }

    public final void setSteps(List<PermissionStep> newSteps) {
        steps = newSteps;
        // Resetting to -1 makes the first setProgress from restartAnimation report step 0 for the
        // new list.
        currentStep = -1;
        restartAnimation();
    }
}
