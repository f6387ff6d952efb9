/*
 * Animates a field of dots that morph between one pattern per DotState2 value, drawn centred in
 * the view. The instance initializer builds each pattern on a 49 by 49 grid, the constructor sizes
 * all per-dot arrays to the largest pattern, and resetDots places every dot at rest. With motion
 * enabled, each onDraw advances a time base, lets updateDot compute a moving target for each dot,
 * springs the dot toward it and eases its alpha and colour factor. setState swaps the target
 * pattern with a staggered per-dot delay; with motion disabled each frame snaps dots to their
 * targets and requests no further frame.
 */
package neth.iecal.curbox.ui.views.dots;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import arith.FloatMath;

import failures.StoryFormat;

import dotkit.DotMask;
import dotkit.DotRenderer;
import dotkit.DotShape;
import dotkit.DotState2;
import dotkit.MotionController;
import dotkit.ShapeBuilder;

import com.google.android.material.color.MaterialColors;

import colors.ColorUtils;

import geometry.GeometryUtils;

import internals.DefaultConstructorMarker;

import numeric.MathUtils;
import numeric.RoundingUtils;

import randomness.RandomSource2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import neth.iecal.curbox.R;

public final class DotIdeaView extends View {
    public static final int BASE_STYLE = 0;

    /**
     * Patterns are added in this same ordinal order, so patterns.get(ordinal) is the shape for
     * that state.
     */
    public final DotState2[] states = DotState2.values();
    public final ArrayList patterns = new ArrayList(this.states.length);
    /**
     * Largest point count of any pattern; dots are spread over smaller patterns, so several dots
     * can share one point.
     */
    public final int dotCount;
    public final RandomSource2 random = RoundingUtils.seeded(7);
    public final float[] phases;
    /**
     * Current drawn position of each dot in grid units relative to the view centre, integrated
     * from velocity; the spring target is the dotX/dotY computed by updateDot.
     */
    public final float[] homeX;
    public final float[] homeY;
    public final float[] velocityX;
    public final float[] velocityY;
    public final float[] alphas;
    public final float[] sizes;
    /**
     * Ordinal of the shape each dot follows; it lags behind state until that dot's transition
     * timer runs out.
     */
    public final int[] stateIndices;
    /**
     * Seconds left before a dot switches to the current state; zero means no switch is pending.
     */
    public final float[] transitionTimers;
    public DotState2 state = DotState2.LOOKING;
    /**
     * level eases toward targetLevel in onDraw and is read only by the ring-filling animation in
     * updateDot.
     */
    public float targetLevel = 1.0f;
    public float level = 1.0f;
    /**
     * targetAlpha, targetSize, dotX and dotY are outputs of updateDot, overwritten on every call
     * and read by the caller straight after it.
     */
    public float targetAlpha = 1.0f;
    public float targetSize = 1.0f;
    public float time;
    public float dotX;
    public float dotY;
    public final int surfaceColor;
    public final int primaryColor;
    public final DotRenderer renderer;
    public final MotionController motion;

    // 工具函数：角度归一化到[0,1)
    public static float normalizedAngle(float x, float y) {
        // Measures the angle from the point (0, -r) and then clockwise as x grows, so (0, -5)
        // gives 0 and (5, 0) gives 0.25; a negative remainder gets 1 added to land in [0, 1).
        float angle = (float) Math.atan2(x, -y) / (2 * (float) Math.PI) % 1;
        if (angle == 0f || Math.signum(angle) == Math.signum(1f)) {
            return angle;
        }
        return angle + 1;
    }

    public long lastFrameNanos;

    /**
     * Maps dot i proportionally onto its shape's points: with 100 points and dotCount 400, dot 3
     * reads point 3 * 100 / 400 = 0; the long multiply keeps the product from overflowing int.
     */
    public final void updateDot(int i) {
        // 选择当前状态的形状数据
        DotShape shapeData = (DotShape) patterns.get(stateIndices[i]);

        // 计算点索引
        long dotIndex = (long)i * shapeData.xs.length / dotCount;

        // 获取层索引
        int layerIndex = shapeData.layers[(int) dotIndex];

        // 获取该点的坐标
        dotX = shapeData.xs[(int) dotIndex];
        dotY = shapeData.ys[(int) dotIndex];

        // 初始化透明度和大小
        targetAlpha = 1f;
        // Defaults so that animations leaving alpha or size untouched give fully opaque dots with
        // factor 1.
        targetSize = 1f;

        // 根据当前状态切换对应的动画
        switch (states[stateIndices[i]].ordinal()) {
            // A bright band sweeps clockwise around the rings at 0.6 turns per second, with alpha
            // depending on how far behind the band each dot's angle is.
            case 0:
                // 渐现渐隐效果
                float lookingProgress = 0.6f * time - normalizedAngle(dotX, dotY);
                // Java's % keeps the sign, so a negative progress is wrapped back into [0, 1) the
                // same way as in normalizedAngle.
                lookingProgress %= 1;
                if (lookingProgress != 0f && Math.signum(lookingProgress) != Math.signum(1f)) {
                    lookingProgress += 1;
                }
                // Reversed to (0, 1], so the dot the band has just reached gets the largest value.
                lookingProgress = 1 - lookingProgress;
                targetAlpha = FloatMath.mulMulAdd(lookingProgress, 0.8f, lookingProgress, 0.2f);
                break;
            case 1:
                // level acts as the filled fraction of the ring: at 0.5 only dots with angle up to
                // 0.5, the clockwise half from the top, keep their place.
                if (normalizedAngle(dotX, dotY) > level) {
                    // Unfilled dots are pushed out by a factor pulsing between 1.05 and 1.15,
                    // offset per dot by its phase, and are dimmed.
                    float thinkingScale = 1.1f + 0.05f * (float) Math.sin(1.6f * time + phases[i] * 6.2831855f);
                    dotX *= thinkingScale;
                    dotY *= thinkingScale;
                    targetAlpha = 0.28f;
                    targetSize = 0f;
                }
                break;
            case 2:
                if (layerIndex == 1) {
                    targetSize = 0f;
                    // Layer 1 alpha runs between 0.3 and 1.0, shifted by x so the pulse travels
                    // across the shape.
                    targetAlpha = 0.65f + 0.35f * (float) Math.sin(dotX + time * 2f);
                } else {
                    // 多层 - 上下流动
                    dotY += (float) Math.sin(time * 1.2f) * 0.5f;
                }
                break;
            case 3:
                if (layerIndex == 1) {
                    // 以 y = 8 为中心缩放
                    float respondFactor = 1.0f + 0.05f * (float) Math.sin(time * 2);
                    dotX *= respondFactor;
                    // Layer 1 is scaled by a factor between 0.95 and 1.05, which
                    // FloatMath.subMulAdd applies to y using 8 as the centre.
                    dotY = FloatMath.subMulAdd(dotY, 8f, respondFactor, 8f);
                } else if (layerIndex == 2) {
                    targetSize = 0f;
                    targetAlpha = 0.45f;
                }
                break;
            case 4:
                // 整体悬浮
                dotY = FloatMath.mulAddMul((float)Math.sin(time * 1.6f), 0.03f, 1f, dotY);
                break;
            case 5:
                if (layerIndex == 1) {
                    targetSize = 0f;
                    // Returning here has the same effect as break, because nothing follows the
                    // switch.
                    return;
                }
                break;
            case 6:
                // A vertical line sweeps between x = -7 and 7; dots to its right are dimmed.
                if (dotX > 7 * (float) Math.sin(0.7f * time)) {
                    targetSize = 0f;
                    targetAlpha = 0.35f;
                }
                break;
            case 7:
                // 扭曲效果：绕 (0, -19) 摆动
                float warpAngle = 0.12f * (float) Math.sin(2.2f * time - (layerIndex == 1? 0.5f : 0f));
                float dx = dotX;
                float dy = dotY + 19f;
                // Standard 2D rotation of the offset from (0, -19), then translated back; both new
                // values use the old dx and dy.
                dotY = dy * (float) Math.cos(warpAngle) + dx * (float) Math.sin(warpAngle) - 19f;
                dotX = dx * (float) Math.cos(warpAngle) - dy * (float) Math.sin(warpAngle);
                if (layerIndex == 1) {
                    targetSize = 0f;
                }
                break;
            // Ordinals without a case, such as 8, keep the plain shape coordinates.
            default:
                break;
        }
    }

    /**
     * Kicks every dot outward from the view centre; the springs in onDraw then pull them back.
     */
    public final void applyRepulsion() {
        if (!motion.isEnabled()) return; // skip when motion disabled

        for (int i = 0; i < dotCount; i++) {
            // 计算排斥力
            float distance = (float) Math.hypot(homeX[i], homeY[i]);
            // Clamped to at least 1 so a dot at the centre does not divide by zero.
            float clampedDistance = Math.max(1f, distance);
            // Kick strength is 60 to 180 by phase: a dot at (3, 4) with phase 0.5 gets 120, adding
            // 72 to vx and 96 to vy.
            float repulseForce = 60f + 120f * (phases[i]);
            velocityX[i] += repulseForce * (homeX[i] / clampedDistance);
            velocityY[i] += repulseForce * (homeY[i] / clampedDistance);
        }
        postInvalidateOnAnimation(); // Restart animation
    }

    /**
     * Snaps every dot onto its target for the current state with no velocity, and cancels pending
     * transitions.
     */
    public final void resetDots() {
        level = targetLevel;
        for (int currentDot = 0; currentDot < dotCount; currentDot++) {
            transitionTimers[currentDot] = 0f;
            stateIndices[currentDot] = state.ordinal();
            updateDot(currentDot);
            homeX[currentDot] = dotX;
            homeY[currentDot] = dotY;
            velocityX[currentDot] = 0f;
            velocityY[currentDot] = 0f;
            alphas[currentDot] = targetAlpha;
            sizes[currentDot] = targetSize;
        }
    }

    /**
     * A repeated state only updates targetLevel; a new state starts the staggered switch while
     * level eases over.
     */
    public final void setState(DotState2 targetState, float targetLevelValue) {
        targetLevel = targetLevelValue;
        
        if (targetState != state) {
            state = targetState;
            for (int currentDot = 0; currentDot < dotCount; currentDot++) {
                // Delays run from 0.001 to 0.161 seconds; the 0.001 floor keeps the timer
                // positive, so onDraw's countdown still fires even for phase 0.
                float ripple = 0.001f + 0.16f * (phases[currentDot]);
                transitionTimers[currentDot] = ripple;
            }
        }

        postInvalidateOnAnimation(); // Restart animation
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float secondsDelta;
        if (motion.isEnabled()) {
            long now = System.nanoTime();
            // The first frame after a reset has no previous timestamp, so it assumes one 60 Hz
            // frame.
            if (lastFrameNanos == 0L) {
                secondsDelta = 1f / 60f;
            } else {
                secondsDelta = (now - lastFrameNanos) / 1_000_000_000f;
            }
            // Frame timing is reported to the motion controller only when a real interval was
            // measured.
            if (lastFrameNanos != 0L) {
                motion.recordFrame(secondsDelta, 0f);
            }
            lastFrameNanos = now;

            float deltaSeconds = Math.min(secondsDelta, 1f / 30f);
            // Capped at 1/30 second so a long pause cannot blow up the spring step; level then
            // closes 4 times deltaSeconds of its gap per frame, and the alpha and colour factor
            // ease by up to 9 times deltaSeconds.
            time += deltaSeconds;
            
            // Update level
            level += (targetLevel - level) * Math.min(1f, deltaSeconds * 4f);
            
            // Calculate transition
            float transitionSpeed = Math.min(1f, deltaSeconds * 9f);
            
            // Update dot physics
            for (int i = 0; i < dotCount; i++) {
                // The timer is decremented only while positive, and the switch happens on the
                // frame it crosses zero.
                if (transitionTimers[i] > 0f && (transitionTimers[i] -= deltaSeconds) <= 0f) {
                    stateIndices[i] = state.ordinal();
                    updateDot(i);
                    // The new target is computed first so the gap to it can give a sideways
                    // velocity kick when the dot changes shape.
                    velocityX[i] -= 2.4f * (dotY - homeY[i]);
                    velocityY[i] = FloatMath.subMulAdd(dotX, homeX[i], 2.4f, velocityY[i]);
                }

                // Recomputed each frame because the target moves with time.
                updateDot(i);
                
                // Inertia and spring physics
                float stiffness = 11f + 5f * (phases[i]);
                float dampening = 1.4f;
                velocityX[i] += deltaSeconds * ((dotX - homeX[i]) * stiffness * stiffness - velocityX[i] * dampening * stiffness);
                velocityY[i] += deltaSeconds * ((dotY - homeY[i]) * stiffness * stiffness - dampening * velocityY[i] * stiffness);
                
                // Update position
                homeX[i] += velocityX[i] * deltaSeconds;
                homeY[i] += velocityY[i] * deltaSeconds;
                
                // Interpolate alpha and size
                alphas[i] = FloatMath.subMulAdd(targetAlpha, alphas[i], transitionSpeed, alphas[i]);
                sizes[i] = FloatMath.subMulAdd(targetSize, sizes[i], transitionSpeed, sizes[i]);
            }
            
            // Requesting the next frame here keeps the animation loop running only while motion is
            // enabled.
            postInvalidateOnAnimation(); // Continue animation
        } else {
            // Called on every draw so a static frame still follows state and level changes.
            resetDots(); // place at rest when motion disabled
        }

        // Calculate display scale
        float displayScale = Math.min(getWidth(), getHeight()) / 54f;
        // Grid units are scaled so 54 units fit the shorter side, leaving room around the 49-unit
        // patterns; a 540 px view gives scale 10 and a radius of 7.4 px.
        renderer.setRadius(0.74f * displayScale);

        // Draw all dots
        for (int i = 0; i < dotCount; i++) {
            int dotAlpha = MathUtils.clampInt((int) (alphas[i] * 255f), 0, 255);
            float sizeFactor = MathUtils.clampFloat(sizes[i], 0f, 1f);
            // The size value is used only as the blend factor between the two theme colours.
            int dotColor = ColorUtils.blend(sizeFactor, surfaceColor, primaryColor);
            // Dots are queued with the renderer and painted together by the draw call below.
            renderer.addDot(
                getWidth() / 2f + homeX[i] * displayScale,
                getHeight() / 2f + homeY[i] * displayScale,
                ColorUtils.withAlpha(dotColor, dotAlpha)
            );
        }

        renderer.draw(canvas);
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Reset motion when visibility changes
        lastFrameNanos = 0L;
        // Clearing the timestamp makes the next frame use the 1/60 default instead of the whole
        // time spent hidden.
        motion.accumulatedTime = 0.0F;
        motion.accumulatedSlowTime = 0.0F;
        motion.accumulatedExcess = 0.0F;
        motion.frameCount = 0;
        if (isVisible) {
            postInvalidateOnAnimation();
        }
    }

    public final void setMotion(Boolean motion) {
        // The value is stored as the motion controller's override; the redraw lets onDraw pick up
        // the new setting.
        this.motion.enabledOverride = motion;
        postInvalidateOnAnimation();
    }

    public DotIdeaView(Context context) {
        // Flag bit 2 tells the delegating constructor to drop the attribute set.
        this(context, null, 2, null);
    }

    public DotIdeaView(Context context, AttributeSet attributeSet, int style, DefaultConstructorMarker marker) {
        this(context, (style & 2) != 0 ? null : attributeSet);
    }


    {
        // Runs after super() and before the constructor body, so patterns is complete when the
        // body reads it.
        for (DotState2 state : states) {
            DotShape shape;
            switch (state.ordinal()) {
                case 0:
                case 1: {
                    // 六个同心圆环
                    ShapeBuilder builder = new ShapeBuilder(49f, 49f);
                    for (int j = 0; j < 6; j++) {
                        float radius = j * 1.3f + 15.0f;
                        int dotCount = (int) (((double) radius * 6.283185307179586d) / 1.3d);
                        for (int m = 0; m < dotCount; m++) {
                            double x = 6.283185307179586d * m / dotCount;
                            builder.addPoint(
                                    (float) (Math.sin(x) * radius),
                                    (float) (-Math.cos(x) * radius),
                                    BASE_STYLE
                            );
                        }
                    }
                    shape = builder.build();
                    break;
                }
                case 8: {
                    ShapeBuilder builder = new ShapeBuilder(49f, 49f);
                    // Every pattern below scans the same 49 by 49 integer grid, -24 to 24, with x
                    // taken from j and y from i.
                    for (int i = -24; i < 25; i++) {
                        for (int j = -24; j < 25; j++) {
                            float x = j;
                            float y = i;
                            Integer color = null;
                            // Keeps points within 3.4 of either segment, (-16, 1) to (-5, 12) or
                            // (-5, 12) to (16, -11), forming one bent stroke.
                            if (Math.min(GeometryUtils.segmentDistance(x, y, -16.0f, 1.0f, -5.0f, 12.0f), GeometryUtils.segmentDistance(x, y, -5.0f, 12.0f, 16.0f, -11.0f)) <= 3.4f) {
                                color = BASE_STYLE;
                            }
                            if (color != null) {
                                builder.addPoint(x, y, color);
                            }
                        }
                    }
                    shape = builder.build();
                    break;
                }
                case 2: {
                    DotMask mask = DotMask.PULSING;
                    ShapeBuilder builder = new ShapeBuilder(49f, 49f);
                    for (int i = -24; i < 25; i++) {
                        for (int j = -24; j < 25; j++) {
                            // The mask supplies each point's layer, or null to leave the point
                            // out.
                            Integer color = (Integer) mask.layerAt(j, i);
                            if (color != null) {
                                builder.addPoint(j, i, color);
                            }
                        }
                    }
                    shape = builder.build();
                    break;
                }
                case 3: {
                    DotMask mask = DotMask.BREATHING;
                    ShapeBuilder builder = new ShapeBuilder(49f, 49f);
                    for (int i = -24; i < 25; i++) {
                        for (int j = -24; j < 25; j++) {
                            Integer color = (Integer) mask.layerAt(j, i);
                            if (color != null) {
                                builder.addPoint(j, i, color);
                            }
                        }
                    }
                    shape = builder.build();
                    break;
                }
                case 4: {
                    ShapeBuilder builder = new ShapeBuilder(49f, 49f);
                    for (int i = -24; i < 25; i++) {
                        for (int j = -24; j < 25; j++) {
                            float x = j;
                            float y = i;
                            Integer color = null;
                            // Distance to two rounded bars mirrored at x = 9 and x = -9, each 3
                            // wide and 29 tall, thickened by 3.6.
                            if (((float) Math.hypot(Math.max(0.0f, Math.abs(Math.abs(x) - 9.0f) - 1.5f), Math.max(0.0f, Math.abs(y) - 14.5f))) <= 3.6f) {
                                color = BASE_STYLE;
                            }
                            if (color != null) {
                                builder.addPoint(x, y, color);
                            }
                        }
                    }
                    shape = builder.build();
                    break;
                }
                case 5: {
                    DotMask mask = DotMask.TWO_TONE;
                    ShapeBuilder builder = new ShapeBuilder(49f, 49f);
                    for (int i = -24; i < 25; i++) {
                        for (int j = -24; j < 25; j++) {
                            Integer color = (Integer) mask.layerAt(j, i);
                            if (color != null) {
                                builder.addPoint(j, i, color);
                            }
                        }
                    }
                    shape = builder.build();
                    break;
                }
                case 6: {
                    ShapeBuilder builder = new ShapeBuilder(49f, 49f);
                    for (int i = -24; i < 25; i++) {
                        for (int j = -24; j < 25; j++) {
                            float x = j;
                            float y = i;
                            Integer color = null;
                            // Filled disc of radius 19.5.
                            if (((float) Math.hypot(x, y)) <= 19.5f) {
                                color = BASE_STYLE;
                            }
                            if (color != null) {
                                builder.addPoint(x, y, color);
                            }
                        }
                    }
                    shape = builder.build();
                    break;
                }
                case 7: {
                    DotMask mask = DotMask.SWINGING;
                    ShapeBuilder builder = new ShapeBuilder(49f, 49f);
                    for (int i = -24; i < 25; i++) {
                        for (int j = -24; j < 25; j++) {
                            Integer color = (Integer) mask.layerAt(j, i);
                            if (color != null) {
                                builder.addPoint(j, i, color);
                            }
                        }
                    }
                    shape = builder.build();
                    break;
                }
                default:
                    // Reached only by an ordinal with no pattern, failing construction.
                    throw new StoryFormat();
            }
            patterns.add(shape);
        }
    }

    public DotIdeaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes the largest point count; with no patterns at all there is no maximum, so
        // construction fails.
        Iterator iterator = patterns.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }

        int aLength = ((DotShape) iterator.next()).xs.length;
        while (iterator.hasNext()) {
            int next = ((DotShape) iterator.next()).xs.length;
            if (aLength < next) {
                aLength = next;
            }
        }
        dotCount = aLength;
        phases = new float[dotCount];
        for (int i = 0; i < dotCount; i++) {
            // Phases in [0, 1) vary stiffness, kick strength, pulse offset and switch delay per
            // dot.
            phases[i] = random.nextFloat();
        }
        homeX = new float[dotCount];
        homeY = new float[dotCount];
        velocityX = new float[dotCount];
        velocityY = new float[dotCount];
        alphas = new float[dotCount];
        sizes = new float[dotCount];
        stateIndices = new int[dotCount];
        transitionTimers = new float[dotCount];
        surfaceColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
        primaryColor = MaterialColors.getColor(this, R.attr.colorPrimary);
        renderer = new DotRenderer(dotCount, getResources().getDisplayMetrics().density * 4.0f);
        motion = new MotionController(context);
        setImportantForAccessibility(2); // NO
        // Puts the dots at rest on the initial state's pattern before the first frame.
        resetDots();
    }
}
