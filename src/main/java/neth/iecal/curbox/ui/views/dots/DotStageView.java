/*
 * Animates a field of dots that flies between dot figures, one figure per StoryPalette value, and
 * draws them through a DotRenderer. The constructor builds every figure once (procedurally, from
 * text resources, or by rasterising a path) and sizes all per-dot arrays to the largest figure, so
 * any figure can be formed by mapping each dot index to one of its points. updateLayout turns each
 * figure's grid into screen positions, and setState gives every dot a staggered delay after which
 * resetDot retargets it. onDraw is the frame loop: while motion is active it advances time,
 * springs, ripples and per-dot spring physics, then re-posts itself; otherwise it snaps every dot
 * via resetDots. Touch, ripples, calm and the lost-week count feed this loop through public
 * setters and fields.
 */
package neth.iecal.curbox.ui.views.dots;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import drawing.ClipRects;

import geometry.GeometryUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.ranges.RangesKt;

import lambdas.RippleComparator;

import refs.ValueRef;

import resources.ResourceExtKt;

import stage.DotMask;
import stage.DotRenderer;
import stage.DotShape;
import stage.MotionController;
import stage.Ripple;
import stage.ShapeBuilder;
import stage.StageWhenMappings;
import stage.StoryPalette;
import stage.TouchTracker;

import util.ContextUtils;

public final class DotStageView extends View {
    /**
     * Mode values are shape-list indices, which equal StoryPalette ordinals, because dotMode
     * stores state.ordinal(); index 0, the figure with scrolling content, has no named constant.
     */
    public static final int MODE_PULSE = 1;
    public static final int MODE_WEEKS = 2;
    public static final int MODE_WAVE = 3;
    public static final int MODE_KEYS = 4;
    public static final int MODE_ACCENT = 5;
    public static final int MODE_SWARM = 6;

    /**
     * Null until the first setState; onDraw draws nothing and resetDots does nothing while it is
     * null.
     */
    public StoryPalette state;
    public final float density = getResources().getDisplayMetrics().density;
    /**
     * The fixed seed makes dot seeds and randomly placed ripples repeat identically for every
     * instance.
     */
    public final Random random = RandomKt.Random(7);

    /**
     * One DotShape per StoryPalette value, stored in ordinal order so shapes.get(ordinal) finds a
     * state's figure.
     */
    public final ArrayList shapes;
    /**
     * Point count of the largest shape. Dot i uses point i * points / dotCount, so on smaller
     * shapes several dots share one point.
     */
    public final int dotCount;
    /**
     * Drawn position of each dot, integrated every frame in onDraw.
     */
    public final float[] homeX;
    public final float[] homeY;
    public final float[] velocityX;
    public final float[] velocityY;
    /**
     * Target position from the previous update; the spring pulls home toward it, and home also
     * moves by each change in target.
     */
    public final float[] prevX;
    public final float[] prevY;
    /**
     * Current opacity from 0 to 1, eased toward targetAlpha or set directly.
     */
    public final float[] fadeAlpha;
    /**
     * Accent weight per dot, eased toward dotAlpha; onDraw uses it to pick a palette shade.
     */
    public final float[] colorIndex;
    /**
     * Highlight per dot, raised by touch and ripples and decayed exponentially each frame.
     */
    public final float[] glow;
    /**
     * A captured dot skips the spring and falls under gravity until it reaches bottomLimit.
     */
    public final boolean[] captured;
    /**
     * Shape index each dot currently targets; it differs from the state while the dot waits out
     * its delay.
     */
    public final int[] dotMode;
    /**
     * Seconds left before a dot switches to the current state's shape; only values above zero
     * count as waiting.
     */
    public final float[] dotDelay;
    public final float[] dotAge;
    /**
     * One nextFloat value in [0, 1) per dot, used to vary delays, spring stiffness, calm
     * thresholds and bursts.
     */
    public final float[] dotSeed;
    /**
     * Area in view coordinates that holds most figures; while it is empty, layout and drawing are
     * skipped.
     */
    public final RectF slot;
    /**
     * Per shape index, filled by updateLayout: screen x of grid column 0, and below, screen y of
     * row 0 and the grid-to-pixel scale.
     */
    public final float[] offsetX;
    public final float[] offsetY;
    public final float[] stateScale;
    /**
     * One flag per key: a set flag accents that key, and the outer ring is accented only when all
     * three are set.
     */
    public final boolean[] armFlags;
    /**
     * Angle offset and angular velocity per key, driven by a damped spring toward zero in
     * updateSprings.
     */
    public final float[] springPos;
    public final float[] springVel;
    /**
     * Sine and cosine of each key's full angle, cached by updateSprings for use in
     * updateDotTarget.
     */
    public final float[] sinTable;
    public final float[] cosTable;
    /**
     * At most four active ripples, oldest first.
     */
    public final ArrayList ripples;
    public final int surfaceColor;
    public final int primaryColor;
    /**
     * 32 RGB shades without alpha; onDraw adds each dot's alpha in the top byte.
     */
    public final int[] palette;
    public final DotRenderer renderer;
    public final MotionController motionHelper;

    /**
     * Target count of lost weeks; lostWeeksAnim moves toward it at a capped rate each frame.
     */
    public int lostWeeks;
    public float lostWeeksAnim;
    /**
     * Scroll offset of the phone content in shape rows, kept below 124 by onDraw.
     */
    public float phase;
    /**
     * Wraps every 1.05 s and sets the scroll speed, which is fast at the start of each cycle and
     * slows toward its end.
     */
    public float cyclePhase;
    public float calm;
    public float elapsedTime;
    /**
     * Rendered dot size, eased toward 0.74 times the current shape's scale.
     */
    public float dotScale;
    public float rippleTimer;

    /**
     * Set by the first onTouchMove and cleared by setState; touchX and touchY hold the last
     * reported point.
     */
    public boolean touching;
    public float touchX;
    public float touchY;

    /**
     * Zero means there is no previous frame, so the next frame uses a 1/60 s step.
     */
    public long lastFrameNanos;
    /**
     * Outputs of updateDotTarget for a single dot, shared scratch values that callers must read
     * right after the call and before the next dot is updated.
     */
    public float targetX;
    public float targetY;
    public float targetAlpha;
    public float dotAlpha;

    /**
     * Construction from code; all setup happens in the two-argument constructor.
     */
    public DotStageView(Context context) {
        this(context, null);
    }

    /**
     * Float distance of the vector (dx, dy) from the origin.
     */
    public static float hypot(float dx, float dy) {
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    public final float getCalm() {
        return this.calm;
    }

    /**
     * Reaching 1 while in PHONE changes the state field directly, not through setState, so only
     * the steps below run: dots get short delays, the ripple timer restarts and a centred ripple
     * is added.
     */
    public final void setCalm(float calm) {
        this.calm = calm;
        if (calm >= 1.0f && this.state == StoryPalette.PHONE) {
            this.state = StoryPalette.CALM;
            // Dots already in MODE_WAVE keep their delays. Every other dot waits 0.001 to 0.1 s
            // and then switches to the new state's shape.
            for(int i = 0;
        i < this.dotCount ; ++i) {
                if (this.dotMode[i] != MODE_WAVE) {
                    this.dotDelay[i] = this.dotSeed[i] * 0.1f + 0.001f;
                }
            }

            // Restarting the countdown keeps the automatic ripple from firing right after this
            // centred one.
            this.rippleTimer = 3.2f;
            RectF slot = this.slot;
            this.addRipple(slot.centerX(), slot.centerY(), 1.0f);
        }

        this.postInvalidateOnAnimation();
    }

    /**
     * Only sets the helper's flag; getCanMove reads motionHelper.isActive(), which decides whether
     * onDraw animates or snaps.
     */
    public final void setMotion(Boolean motion) {
        this.motionHelper.enabled = motion;
        this.postInvalidateOnAnimation();
    }

    /**
     * onDraw eases lostWeeksAnim toward this value. setState resets it to zero for every state
     * except YEAR.
     */
    public final void setLostWeeks(int weeks) {
        this.lostWeeks = weeks;
        this.postInvalidateOnAnimation();
    }

    /**
     * The equality check skips relayout when the area is unchanged. set copies the values, so
     * later changes to the caller's RectF do not reach this view.
     */
    public final void setSlot(RectF area) {
        if (this.slot.equals(area)) {
            return;
        }

        this.slot.set(area);
        this.updateLayout();
        this.postInvalidateOnAnimation();
    }

    /**
     * Ignored while motion is inactive. Ripples are appended, so removing index 0 drops the oldest
     * one when four already exist.
     */
    public final void addRipple(float x, float y, float strength) {
        if (!this.getCanMove()) {
            return;
        }

        if (this.ripples.size() >= 4) {
            this.ripples.remove(0);
        }

        this.ripples.add(new Ripple(x, y, strength));
        this.postInvalidateOnAnimation();
    }

    private final boolean getCanMove() {
        return this.motionHelper.isActive();
    }

    /**
     * Floor for falling dots and the entry line for the first placement: 24 dp past the larger of
     * this view's height and the root view's height.
     */
    public final float bottomLimit() {
        int height = this.getHeight();
        View rootView = this.getRootView();
        float baseHeight = Math.max(height, rootView != null ? rootView.getHeight() : 0);
        return this.density * 24f + baseHeight;
    }

    // Forwards touches on another view to this stage.
    public final void attachTouchSource(View view) {
        // Each call creates new buffers and refs, so every source view gets its own tracker state.
        int[] sourceLocation = new int[2];
        int[] stageLocation = new int[2];
        ValueRef firstRef = new ValueRef();
        ValueRef secondRef = new ValueRef();
        view.setOnTouchListener(new TouchTracker(view, sourceLocation, this, stageLocation, firstRef, secondRef));
    }

    /**
     * Places every dot straight on its current target with no animation. onDraw calls it on each
     * frame while motion is inactive.
     */
    public final void resetDots() {
        StoryPalette curState = this.state;
        if (curState != null) {
            this.lostWeeksAnim = (float)this.lostWeeks;
            // Zero angles and velocities, then a zero-length step, refill the sine and cosine
            // tables with the keys' rest angles.
            Arrays.fill(this.springPos, 0.0F);
            Arrays.fill(this.springVel, 0.0F);
            this.updateSprings(0.0F);
            this.dotScale = this.stateScale[curState.ordinal()] * 0.74F;

            for(int i = 0; i < this.dotCount; ++i) {
                this.dotDelay[i] = 0.0F;
                // An age of 10 is past both age checks in onDraw's fade logic, so mode-0 dots take
                // their target alpha directly.
                this.dotAge[i] = 10.0F;
                this.glow[i] = 0.0F;
                this.dotMode[i] = curState.ordinal();
                // updateDotTarget must run before targetX is read. In weeks mode it can also
                // change captured, which the fade line below reads.
                this.updateDotTarget(i);
                this.homeX[i] = this.targetX;
                this.homeY[i] = this.targetY;
                this.prevX[i] = this.targetX;
                this.prevY[i] = this.targetY;
                this.fadeAlpha[i] = this.captured[i] ? 0.0F : this.targetAlpha;
                this.colorIndex[i] = this.dotAlpha;
            }
        }
    }

    public final void onTouchMove(float x, float y) {
        // A drag in KEYS mode turns the key that is closest in angle. The previous touch point is
        // used, which exists because touching must already be true.
        if (this.touching && this.state == StoryPalette.KEYS) {
            float dx = x - this.touchX;
            float dy = y - this.touchY;
            float centerX = this.slot.centerX();
            float top = this.logoTop();

            float relX = this.touchX - centerX;
            float relY = this.touchY - top;
            float dist = hypot(relX, relY);
            // Ring radius: 74 grid units at shape 4's scale, centred at (slot centre x, logoTop).
            float radius = this.stateScale[4] * 74.0F;

            // Only the band around the rings turns them.
            if (!(dist < 0.2F * radius) && !(dist > radius * 1.15F)) {
                // Angle of the previous touch point around the centre; a point straight below the
                // centre gives 0.
                float angle = (float)Math.atan2(-relX, relY);
                // Picks the key whose angle (1 - ring) * 1.012291 + springPos[ring] is closest to
                // the touch angle; on a tie the lower index wins. With zero spring offsets and a
                // touch angle of 0.9, the differences are 0.11, 0.9 and 1.91, so key 0 is chosen.
                Iterator<Integer> rings = RangesKt.until(0, 3).iterator();
                float[] angles = this.springPos;

                Integer nearest;
                if (!rings.hasNext()) {
                    nearest = null;
                } else {
                    nearest = rings.next();
                    if (rings.hasNext()) {
                        int ring = nearest;
                        float best = Math.abs((1 - ring) * 1.012291F + angles[ring] - angle);

                        do {
                            Integer candidate = rings.next();
                            int candidateRing = candidate;
                            float diff = Math.abs((1 - candidateRing) * 1.012291F + angles[candidateRing] - angle);
                            if (Float.compare(best, diff) > 0) {
                                best = diff;
                                nearest = candidate;
                            }
                        } while (rings.hasNext());
                    }
                }

                if (nearest != null) {
                    int ring = nearest;
                    // Only a key within 0.4 rad of the touch angle reacts. The added velocity is
                    // the cross product of offset and move over the squared distance, the angle
                    // swept by this move, times 14, and the result is clamped to ±14.
                    if (!(Math.abs((1 - ring) * 1.012291F + angles[ring] - angle) > 0.4F)) {
                        this.springVel[ring] = RangesKt.coerceIn(
                                (dy * relX + -dx * relY) / (dist * dist) * 14.0F + this.springVel[ring],
                                -14.0F, 14.0F
                        );
                    }
                }
            }
        }

        // The first move of a gesture starts a ripple of strength 0.45 at the touch point.
        if (!this.touching) {
            this.addRipple(x, y, 0.45F);
        }

        this.touching = true;
        this.touchX = x;
        this.touchY = y;
        this.postInvalidateOnAnimation();
    }

    /**
     * Does nothing if the state is unchanged. Otherwise it resets per-state values, releases
     * captured dots and gives each dot a delay after which onDraw moves it to the new shape.
     */
    public final void setState(StoryPalette state) {
        StoryPalette prev = this.state;
        if (prev == state) return;

        this.state = state;
        this.touching = false;

        if (state == StoryPalette.PHONE) {
            // With the state already PHONE this call only sets calm to 0, because the CALM switch
            // needs calm to be at least 1.
            this.setCalm(0.0F);
        }

        if (state == StoryPalette.KEYS) {
            // Keys start fanned out at +0.5, 0 and -0.5 rad and spring back to their rest angles.
            int count = this.springPos.length;
            for (int i = 0; i < count; i++) {
                this.springPos[i] = (0.5F - (float)i * 0.5F);
            }
        }

        if (state != StoryPalette.YEAR) {
            this.lostWeeks = 0;
            this.lostWeeksAnim = 0.0F;
        }

        // Restarts the automatic ripple countdown at 3.2 s.
        this.rippleTimer = 3.2F;

        RectF slot = this.slot;
        float centerX = slot.centerX();
        float centerY = slot.centerY();

        for (int i = 0; i < this.dotCount; i++) {
            // Release captured dots.
            if (this.captured[i]) {
                this.captured[i] = false;
                // Released dots are clamped so they never start below the floor.
                this.homeY[i] = Math.min(this.homeY[i], this.bottomLimit());
                this.velocityX[i] = 0.0F;
                this.velocityY[i] = 0.0F;
            }

            // Initial placement on first transition (prev == null)
            if (prev == null) {
                // On the first state the dots start spread across the slot width at the floor
                // line, so they rise into the figure.
                float rand = this.dotSeed[i] - 0.5F;
                this.homeX[i] = slot.width() * rand + centerX;
                this.homeY[i] = this.bottomLimit();
                this.prevX[i] = this.homeX[i];
                this.prevY[i] = this.homeY[i];
            }

            DotShape target = (DotShape) this.shapes.get(state.ordinal());
            // The long product keeps i * point count from overflowing int before the division.
            int idx = (int)((long)i * target.xs.length / this.dotCount);
            float maxCoord = target.height;
            float[] coordArray = target.ys;
            int[] tagArray = target.tags;

            // Assign delay based on style
            switch (state.ordinal()) {
                // Each case sets a stagger. For example, case 2 adds 0.009 s per week (tag / 2),
                // so week 51 starts about 0.46 s after week 0. Case 4 caps the tag at 2, so the
                // outer ring (tag 3) arrives with the third key. In case 6, group 0 starts from
                // its bottom rows and the other groups follow at 0.35 s plus 0.12 s per group.
                case 0:
                    this.dotDelay[i] = this.dotSeed[i] * 0.12F + coordArray[idx] / maxCoord * 0.3F;
                    break;
                case 1:
                    this.dotDelay[i] = this.dotSeed[i] * 0.06F;
                    break;
                case 2:
                    this.dotDelay[i] = this.dotSeed[i] * 0.08F + tagArray[idx] / 2 * 0.009F;
                    break;
                case 3:
                    this.dotDelay[i] = 0.2F * this.dotSeed[i];
                    break;
                case 4:
                    this.dotDelay[i] = this.dotSeed[i] * 0.14F + Math.min(tagArray[idx], 2) * 0.11F;
                    break;
                case 5:
                    this.dotDelay[i] = this.dotSeed[i] * 0.05F + coordArray[idx] / maxCoord * 0.28F;
                    break;
                case 6:
                    int group = tagArray[idx];
                    if (group == 0) {
                        this.dotDelay[i] = this.dotSeed[i] * 0.08F + (1.0F - coordArray[idx] / maxCoord) * 0.5F;
                    } else {
                        this.dotDelay[i] = this.dotSeed[i] * 0.06F + ((float)group * 0.12F + 0.35F);
                    }
                    break;
                default:
                    // Any ordinal above 6 has no delay formula and throws here.
                    throw new NoWhenBranchMatchedException();
            }

            // Tiny non-zero base delay
            this.dotDelay[i] = 0.001F + this.dotDelay[i];

            // Burst dots outward when entering BRAIN
            if (state == StoryPalette.BRAIN) {
                // Velocity points away from the slot centre at 500 to 2000 dp/s, set by the seed.
                // The distance is floored at 1 to avoid dividing by zero.
                float dx = this.homeX[i] - centerX;
                float dy = this.homeY[i] - centerY;
                float dist = Math.max(1.0F, hypot(dx, dy));
                float burst = (this.dotSeed[i] * 1500.0F + 500.0F) * this.density;
                this.velocityX[i] = dx / dist * burst + this.velocityX[i];
                this.velocityY[i] = dy / dist * burst + this.velocityY[i];
                this.glow[i] = this.dotSeed[i];
            }
        }

        this.postInvalidateOnAnimation();
    }

    public final float logoTop() {
        // Screen y of shape 4's origin: its laid-out top plus 20 grid units. Keys rotate and the
        // ring is centred around (slot centre x, this value).
        return this.stateScale[4] * 20.0F + this.offsetY[4];
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.updateLayout();
        this.postInvalidateOnAnimation();
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Clearing the clock makes the first frame after a visibility change use the default step
        // instead of the time spent hidden.
        this.lastFrameNanos = 0L;

        // Tilt state restarts from rest, matching the skipped helper update on the first frame.
        MotionController motion = this.motionHelper;
        motion.tiltX = 0.0F;
        motion.tiltY = 0.0F;
        motion.tiltVel = 0.0F;
        motion.frames = 0;
        if (isVisible) {
            this.postInvalidateOnAnimation();
        }
    }

    public final void updateLayout() {
        // Needs a measured width and a non-empty slot; otherwise the previous scales and offsets
        // are kept.
        if (this.getWidth() != 0 && !this.slot.isEmpty()) {
            int[] loc = new int[2];

            this.getLocationInWindow(loc);
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this);

            Insets bars;
            int bottomInset;
            if (insets != null && (bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())) != null) {
                bottomInset = bars.bottom;
            } else {
                bottomInset = 0;
            }

            // Height from this view's untranslated top in the window down to the bottom system
            // bar.
            float availH = this.getRootView().getHeight() - bottomInset - (loc[1] - this.getTranslationY());

            for (StoryPalette mode : StoryPalette.values()) {
                int ordinal = mode.ordinal();
                DotShape shape = (DotShape) this.shapes.get(ordinal);

                // LOGO is laid out over the whole window, the rest inside the slot.
                float boxW = mode == StoryPalette.LOGO ? this.getWidth() * 0.8F : this.slot.width();
                float boxH;
                if (mode == StoryPalette.LOGO) {
                    boxH = 0.4F * availH;
                } else {
                    boxH = this.slot.height();
                }
                float centerX = mode == StoryPalette.LOGO ? this.getWidth() / 2.0F : this.slot.centerX();
                float centerY = mode == StoryPalette.LOGO ? availH / 2.0F : this.slot.centerY();

                // Largest scale that fits the box, capped at 4.6 dp per grid unit. For example, a
                // 300 by 400 slot and an 85 by 74 grid at density 3 give min(3.53, 5.41, 13.8) =
                // 3.53.
                float scale = Math.min(Math.min(boxW / shape.width, boxH / shape.height), this.density * 4.6F);
                this.stateScale[ordinal] = scale;
                // Points run from 0 to width - 1, so the figure's span is (width - 1) * scale,
                // centred on centerX.
                this.offsetX[ordinal] = centerX - (shape.width - 1) * scale / 2.0F;
                float top = centerY - (shape.height - 1) * scale / 2.0F;
                this.offsetY[ordinal] = top;

                if (mode == StoryPalette.YEAR) {
                    // Moves the weeks grid down by a quarter of the unused height. A 400-px box
                    // holding 74 rows at scale 4 (296 px) leaves 104 px spare, so it moves 26 px
                    // lower.
                    this.offsetY[ordinal] = (boxH - shape.height * scale) * 0.25F + top;
                }
            }
        }
    }

    /**
     * Switches one dot to a mode, restarts its age and adds a sideways kick. The kick is
     * perpendicular to the path from current position to new target, so arrivals swirl. For home
     * (0, 0), target (10, 0) and impulse 2.4, velocityY grows by 24.
     */
    public final void resetDot(int idx, int mode) {
        this.dotMode[idx] = mode;
        this.dotAge[idx] = 0.0F;
        this.updateDotTarget(idx);

        float impulse = 0.0F;
        if (mode != MODE_PULSE) {
            // A uniform seed puts about 70 % of dots on the positive side. MODE_PULSE dots get no
            // kick.
            impulse = ((this.dotSeed[idx] > 0.3F) ? 1.0F : -1.0F) * 2.4F;
        }

        this.velocityX[idx] = -(this.targetY - this.homeY[idx]) * impulse + this.velocityX[idx];
        this.velocityY[idx] = (this.targetX - this.homeX[idx]) * impulse + this.velocityY[idx];

        // Setting prev to the new target stops onDraw from also moving home by the jump in target;
        // the spring does the travelling instead.
        this.prevX[idx] = this.targetX;
        this.prevY[idx] = this.targetY;
    }

    /**
     * Damped angular spring per key, with stiffness 62 and damping 2.1. Velocity is updated first
     * and the new velocity moves the angle. A step of 0 only refreshes the sine and cosine tables.
     */
    public final void updateSprings(float dt) {
        int count = this.springPos.length;
        for (int i = 0; i < count; i++) {
            float vel = this.springVel[i];
            this.springVel[i] = (-this.springPos[i] * 62.0F - 2.1F * vel) * dt + vel;
            this.springPos[i] = this.springVel[i] * dt + this.springPos[i];

            // Rest angle per key: +1.012291, 0 and -1.012291 rad for keys 0, 1 and 2.
            float base = (float)(1 - i) * 1.012291F;
            this.sinTable[i] = (float)Math.sin(this.springPos[i] + base);
            this.cosTable[i] = (float)Math.cos(base + this.springPos[i]);
        }
    }

    public final void updateDotTarget(int idx) {
        int mode = this.dotMode[idx];
        DotShape shape = (DotShape) this.shapes.get(mode);
        float[] xCoords = shape.xs;
        // Same index mapping as setState, so a dot keeps the point chosen there.
        int coordIdx = (int)((long)idx * xCoords.length / this.dotCount);

        int tag = shape.tags[coordIdx];
        float scale = this.stateScale[mode];

        this.targetX = xCoords[coordIdx] * scale + this.offsetX[mode];
        float baseY = this.offsetY[mode];
        float[] yCoords = shape.ys;
        float shapeY = yCoords[coordIdx];
        float restY = this.targetY = shapeY * scale + baseY;

        this.targetAlpha = 1.0F;
        this.dotAlpha = 0.0F;

        if (mode == 0) {
            // Scrolling screen content, wrapped every 124 rows
            if (tag == 1) {
                float raw = shapeY - this.phase;
                float wrap = 124;
                float localY = (raw % wrap + wrap) % wrap;

                this.targetY = (3 + localY) * scale + baseY;
                this.targetAlpha = localY <= 97.0F ? 1.0F : 0.0F;
            }
        } else if (mode == MODE_PULSE) {
            // Scales the figure about the slot centre by 1 ± 0.012 on a sine at 1.9 rad/s.
            float wave = (float)Math.sin(this.elapsedTime * 1.9F) * 0.012F + 1.0F;
            float centerX = this.slot.centerX();
            this.targetX = (this.targetX - this.slot.centerX()) * wave + centerX;
            float centerY = this.slot.centerY();
            this.targetY = (this.targetY - this.slot.centerY()) * wave + centerY;

        } else if (mode == MODE_WEEKS) {
            // Tags are week * 2 plus 1 for corners, so integer division gives the week. With
            // lostWeeksAnim 2, only weeks 50 and 51 pass the test (week + seed > 50), and a
            // fractional count loses part of a week's dots by seed.
            float week = tag / 2;
            float seed = this.dotSeed[idx];
            boolean lost = week + seed > 52 - this.lostWeeksAnim;
            if (lost) {
                this.targetAlpha = 0.3F;
            } else {
                this.dotAlpha = 1.0F;
            }

            // Lost weeks drop everything except their corner dots.
            boolean falling = lost && tag % 2 != 1;
            // Lost non-corner dots are launched once with a sideways and upward velocity, then
            // onDraw's gravity takes over.
            if (falling && !this.captured[idx]) {
                this.captured[idx] = true;
                this.velocityX[idx] = (seed - 0.5F) * 90.0F * this.density;
                this.velocityY[idx] = -this.dotSeed[idx] * 120.0F * this.density;
            }

            // Dots whose week comes back are released and clamped to the floor.
            if (!falling && this.captured[idx]) {
                this.captured[idx] = false;
                this.homeY[idx] = Math.min(this.homeY[idx], this.bottomLimit());
                this.velocityX[idx] = 0.0F;
                this.velocityY[idx] = 0.0F;
            }

        } else if (mode == MODE_WAVE) {
            float sinWave = (float)Math.sin(this.elapsedTime * 1.5F);
            // Bobs 5 dp on a sine at 1.5 rad/s. Accent is on only in the CALM state.
            this.targetY = sinWave * 5.0F * this.density + restY;
            this.dotAlpha = this.state == StoryPalette.CALM ? 1.0F : 0.0F;

        } else if (mode == MODE_KEYS) {
            float centerX = this.slot.centerX();
            // Key coordinates are relative to the pivot, so they are placed from (slot centre x,
            // logoTop) and not from the shape's offsets.
            this.targetX = xCoords[coordIdx] * scale + centerX;
            float top = this.logoTop();
            this.targetY = yCoords[coordIdx] * scale + top;

            boolean[] armArr = this.armFlags;
            if (tag < 3) {
                // Rotate the key around the ring center by its spring angle
                float ringCenterX = this.slot.centerX();
                float[] cosArr = this.cosTable;
                float[] sinArr = this.sinTable;
                // Standard 2D rotation of the key's point by its cached sine and cosine, then
                // scaling about the pivot.
                this.targetX = (xCoords[coordIdx] * cosArr[tag] - yCoords[coordIdx] * sinArr[tag]) * scale + ringCenterX;
                float ringTop = this.logoTop();
                this.targetY = (yCoords[coordIdx] * cosArr[tag] + xCoords[coordIdx] * sinArr[tag]) * scale + ringTop;
                this.dotAlpha = armArr[tag] ? 1.0F : 0.0F;
            } else {
                // The outer ring lights up only when every arm flag is set
                boolean allLocked = true;
                for (boolean armFlag : armArr) {
                    if (!armFlag) {
                        allLocked = false;
                        break;
                    }
                }
                if (allLocked) {
                    this.dotAlpha = 1.0F;
                }
            }
        } else if (mode == MODE_ACCENT) {
            this.dotAlpha = 1.0F;

        } else if (mode == MODE_SWARM) {
            // Tagged groups start squeezed toward an anchor and spring out. Age is measured after
            // a 0.4 s hold; settle is 0 at first, overshoots past 1 and ends at 1. At settle 0 the
            // offsets are scaled by 0.25 in x and 0.55 in y.
            if (tag != 0) {
                float age = Math.max(0.0F, this.dotAge[idx] - 0.4F);
                float settle = 1.0F - (float)Math.exp(-4.5F * age) * (float)Math.cos(age * 6.0F);

                float[] bounds = DotShape.GROUP_BOUNDS[tag - 1];
                // Anchor built from entry 0 and entries 1 + 3 of the group's GROUP_BOUNDS row,
                // placed with shape 6's scale and offsets.
                float anchorX = bounds[0] * scale + this.offsetX[mode];
                float anchorY = (bounds[1] + bounds[3]) * scale + this.offsetY[mode];

                this.targetX = (0.75F * settle + 0.25F) * (this.targetX - anchorX) + anchorX;
                this.targetY = (settle * 0.45F + 0.55F) * (this.targetY - anchorY) + anchorY;
                this.dotAlpha = 1.0F;
            }

            // Every dot of this shape sways sideways. sway is 1 at the top row and 0 at the
            // bottom, so the amplitude of 4 grid units times sway squared and the phase lag both
            // grow toward the top.
            float sway = 1.0F - yCoords[coordIdx] / shape.height;
            float centerWaveX = this.targetX;
            this.targetX = (float)Math.sin(this.elapsedTime * 1.3F - 1.2F * sway) * sway * sway * 4.0F * scale + centerWaveX;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Nothing is drawn until a state is set and the slot has area.
        if (this.state != null && !this.slot.isEmpty()) {
            boolean canMove = getCanMove();
            if (canMove) {
                // Calculate delta time
                long now = System.nanoTime();
                long last = this.lastFrameNanos;
                float deltaSeconds;
                if (last == 0L) {
                    deltaSeconds = 0.016666668F; // Default to 60fps delta
                } else {
                    deltaSeconds = (float)(now - last) / 1.0E9F;
                }

                // The motion helper skips the first frame because there is no real elapsed time
                // yet.
                if (last != 0L) {
                    this.motionHelper.update(deltaSeconds, 0.0F);
                }
                this.lastFrameNanos = now;

                // Physics steps are capped at 1/30 s, so one long gap cannot produce a huge spring
                // or gravity step.
                float deltaClamped = Math.min(deltaSeconds, 0.033333335F); // Max delta cap
                StoryPalette y = this.state;
                if (y != null) {
                    this.elapsedTime += deltaClamped;
                    float cycle = this.cyclePhase + deltaClamped;
                    this.cyclePhase = cycle;
                    if (cycle > 1.05F) {
                        this.cyclePhase = cycle - 1.05F;
                    }

                    // Scroll speed of the phone content, slowed down as calm grows
                    float scrollSpeed = (float)Math.exp(this.cyclePhase * -3.6F) * 210.0F;
                    float calmInv = 1.0F - this.calm;
                    this.phase = (scrollSpeed * calmInv * calmInv * deltaClamped + this.phase) % 124;

                    this.updateSprings(deltaClamped);

                    // Step ripples growth
                    ArrayList list = this.ripples;
                    for (int i = 0, rSize = list.size(); i < rSize; ++i) {
                        Ripple r = (Ripple) list.get(i);
                        // Ripple rings grow at 1050 dp/s.
                        r.radius = this.density * 1050.0F * deltaClamped + r.radius;
                    }

                    CollectionsKt.removeAll(list, new RippleComparator(5, this));

                    // Ripple spawner cooldown
                    if (!((this.rippleTimer -= deltaClamped) > 0.0F)) {
                        this.rippleTimer = 3.2F;
                        StoryPalette current = this.state;
                        int branch;
                        if (current == null) {
                            branch = -1;
                        } else {
                            branch = StageWhenMappings.$SwitchMap$stage$StoryPalette[current.ordinal()];
                        }

                        // Branch 2 spawns a random ripple, branch 4 a centered one.
                        if (branch != 2) {
                            if (branch == 4) {
                                this.addRipple(this.slot.centerX(), this.slot.centerY(), 0.18F);
                            }
                        } else {
                            float left = this.slot.left;
                            float width = this.slot.width();
                            Random random = this.random;
                            // x falls in the middle half of the slot. y falls within ±20 % of the
                            // slot width around the centre.
                            float rippleX = (random.nextFloat() * 0.5F + 0.25F) * width + left;
                            float centerY = this.slot.centerY();
                            float spread = this.slot.width() * 0.4F;
                            this.addRipple(rippleX, (random.nextFloat() - 0.5F) * spread + centerY, 0.3F);
                        }
                    }

                    // Animate the lost weeks count toward its target
                    float weeks = this.lostWeeks;
                    float weeksAnim = this.lostWeeksAnim;
                    // The count falls at up to 60 weeks/s and rises at up to 34. At a 1/60 s step
                    // that is 1 and about 0.57 weeks per frame.
                    float maxStep = (weeks < weeksAnim ? 60.0F : 34.0F) * deltaClamped;
                    this.lostWeeksAnim = RangesKt.coerceIn(weeks - weeksAnim, -maxStep, maxStep) + weeksAnim;

                    // Ease dot scale toward target
                    float targetScale = this.stateScale[y.ordinal()] * 0.74F;
                    float currentScale = this.dotScale;
                    // Moves about 7/s of the gap each second, toward the target size; a size of
                    // exactly 0 snaps straight to the target.
                    this.dotScale = currentScale != 0.0F
                            ? Math.min(1.0F, 7.0F * deltaClamped) * (targetScale - currentScale) + currentScale
                            : targetScale;

                    float floor = this.bottomLimit();
                    float gravity = 3400.0F * this.density;
                    float touchRadius = 68.0F * this.density;
                    float touchForce = 9000.0F * this.density;
                    float glowDecay = (float)Math.exp(-2.6F * deltaClamped);
                    float alphaRate = Math.min(1.0F, deltaClamped * 11.0F);
                    float accentRate = Math.min(1.0F, deltaClamped * 8.0F);

                    // Each dot either counts down its delay or follows its target. Then it either
                    // falls, if captured, or springs toward prev with touch and ripple forces
                    // added.
                    for(int i = 0; i < this.dotCount; ++i) {
                        this.dotAge[i] += deltaClamped;
                        this.glow[i] *= glowDecay;
                        float delay = this.dotDelay[i];
                        // A waiting dot skips the target update, so it keeps springing toward its
                        // last prev point until resetDot switches it to the current state's shape.
                        if (delay > 0.0F) {
                            float remaining = this.dotDelay[i] = delay - deltaClamped;
                            if (remaining <= 0.0F) {
                                this.resetDot(i, y.ordinal());
                            }
                        } else {
                            if (y == StoryPalette.PHONE) {
                                // Dots switch to the calm figure once calm passes their threshold
                                float calm = this.calm;
                                int calmMode = MODE_WAVE;
                                DotShape calmShape = (DotShape) this.shapes.get(calmMode);
                                // Switch threshold from the dot's point in the calm shape: 0.04
                                // for the bottom row up to 0.74 for the top, plus up to 0.22 from
                                // the seed. Lower rows therefore turn first, and a dot switches
                                // back when calm drops below its threshold.
                                float threshold = (1.0F - calmShape.ys[(int)((long)calmShape.xs.length * i / this.dotCount)] / calmShape.height) * 0.7F
                                        + 0.04F;
                                if (!(calm > this.dotSeed[i] * 0.22F + threshold)) {
                                    calmMode = 0;
                                }
                                if (this.dotMode[i] != calmMode) {
                                    this.resetDot(i, calmMode);
                                }
                            }

                            this.updateDotTarget(i);
                            if (!this.captured[i]) {
                                // Home shifts by the change in target. Keys follow only 75 % of
                                // it, so turning keys trail slightly; captured dots do not follow
                                // at all.
                                float follow = this.dotMode[i] == MODE_KEYS ? 0.75F : 1.0F;
                                this.homeX[i] = (this.targetX - this.prevX[i]) * follow + this.homeX[i];
                                this.homeY[i] = (this.targetY - this.prevY[i]) * follow + this.homeY[i];
                            }

                            this.prevX[i] = this.targetX;
                            this.prevY[i] = this.targetY;
                            float accent = this.colorIndex[i];
                            this.colorIndex[i] = (this.dotAlpha - accent) * accentRate + accent;

                            // Ease fading alpha
                            int mode = this.dotMode[i];
                            // Mode-0 dots skip easing: a wrapped, hidden row vanishes at once
                            // after 0.1 s of age, and after 0.6 s any alpha is applied directly.
                            // Other dots ease at 11/s.
                            boolean wrapOld = mode == 0 && this.targetAlpha == 0.0F && this.dotAge[i] > 0.1F;
                            boolean wrapSettled = mode == 0 && this.dotAge[i] > 0.6F;
                            float alphaStep;
                            if (!wrapOld && !wrapSettled) {
                                float fade = this.fadeAlpha[i];
                                alphaStep = (this.targetAlpha - fade) * alphaRate + fade;
                            } else {
                                alphaStep = this.targetAlpha;
                            }
                            this.fadeAlpha[i] = alphaStep;
                        }

                        // Compute spring/momentum movements
                        if (this.captured[i]) {
                            // A dot keeps falling and is fully shown until it reaches the floor;
                            // after that it stays there hidden.
                            if (this.homeY[i] < floor) {
                                this.velocityY[i] = gravity * deltaClamped + this.velocityY[i];
                                this.homeX[i] = this.velocityX[i] * deltaClamped + this.homeX[i];
                                this.homeY[i] = this.velocityY[i] * deltaClamped + this.homeY[i];
                                this.fadeAlpha[i] = 1.0F;
                            } else {
                                this.fadeAlpha[i] = 0.0F;
                            }
                        } else {
                            // Stiffness k is between 11 and 16, with force k²·(prev - pos) -
                            // 1.25k·v, which is a damping ratio of 0.625 and so a small overshoot.
                            // For k = 11 the stiffness term is 121 per pixel of offset.
                            float springK = this.dotSeed[i] * 5.0F + 11.0F;
                            float posX = this.homeX[i];
                            float forceX = (this.prevX[i] - posX) * springK * springK - this.velocityX[i] * 1.25F * springK;
                            float posY = this.homeY[i];
                            float forceY = (this.prevY[i] - posY) * springK * springK - this.velocityY[i] * 1.25F * springK;

                            // Within 68 dp of the touch, dots are pushed away with a force that
                            // falls linearly from 9000 dp/s² to zero. The 0.1 minimum distance
                            // avoids dividing by nearly zero.
                            if (this.touching) {
                                float dx = posX - this.touchX;
                                float dy = posY - this.touchY;
                                float dist = hypot(dx, dy);
                                if (dist < touchRadius && dist > 0.1F) {
                                    float falloff = 1.0F - dist / touchRadius;
                                    forceY = dy / dist * falloff * touchForce + forceY;
                                    this.glow[i] = Math.max(this.glow[i], falloff * 1.6F);
                                    forceX = dx / dist * falloff * touchForce + forceX;
                                }
                            }

                            // Each ripple pushes dots outward from its centre when they lie within
                            // 44 dp of its ring. The strength falls linearly with distance from
                            // the ring.
                            for (int j = 0, rSize = list.size(); j < rSize; ++j) {
                                Ripple ripple = (Ripple) list.get(j);
                                float dx = this.homeX[i] - ripple.x;
                                float dy = this.homeY[i] - ripple.y;
                                float dist = hypot(dx, dy);
                                float band = 44.0F * this.density;
                                float offset = Math.abs(dist - ripple.radius);
                                if (offset < band && dist > 0.1F) {
                                    float strength = (1.0F - offset / band) * ripple.strength;
                                    forceX = dx / dist * strength * 13000.0F * this.density + forceX;
                                    this.glow[i] = Math.max(this.glow[i], strength * 1.4F);
                                    forceY = dy / dist * strength * 13000.0F * this.density + forceY;
                                }
                            }

                            // Velocity is updated first and the new velocity moves the dot.
                            this.velocityX[i] = forceX * deltaClamped + this.velocityX[i];
                            this.velocityY[i] = forceY * deltaClamped + this.velocityY[i];
                            this.homeX[i] = this.velocityX[i] * deltaClamped + this.homeX[i];
                            this.homeY[i] = this.velocityY[i] * deltaClamped + this.homeY[i];
                        }
                    }
                }

                // Next frame check
                this.postInvalidateOnAnimation();
            } else {
                this.resetDots();
            }

            float scaleVal = this.dotScale;
            this.renderer.setDotSize(scaleVal);

            for(int i = 0; i < this.dotCount; ++i) {
                // Opacity converted to 0–255 and clamped; fully transparent dots are not added.
                int alpha = RangesKt.coerceIn((int)(this.fadeAlpha[i] * 255.0F), 0, 255);
                if (alpha != 0) {
                    float glowAmount = Math.min(1.0F, this.glow[i]);
                    float accent = this.colorIndex[i];
                    // Shade = accent + glow·(1 - 2·accent)·(1 - 0.35·accent), times 31. Glow moves
                    // plain dots toward primary and accented dots toward the surface colour:
                    // accent 0 with glow 0.5 gives shade 15, accent 1 with glow 1 gives shade 10.
                    int cIdx = RangesKt.coerceIn((int)(((1.0F - 0.35F * accent) * ((1.0F - 2.0F * accent) * glowAmount) + accent) * 31), 0, 31);

                    // Dot alpha goes in the top byte, over a palette colour that has no alpha.
                    this.renderer.addDot(this.homeX[i], this.homeY[i], alpha << 24 | this.palette[cIdx]);
                }
            }

            this.renderer.draw(canvas);
        }
    }

    public DotStageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        StoryPalette[] states = StoryPalette.values();
        ArrayList shapeList = new ArrayList(states.length);

        // Shapes are added in ordinal order, which every shapes.get(ordinal) depends on.
        for (int s = 0; s < states.length; ++s) {
            DotShape shape;
            switch (states[s].ordinal()) {
                case 0: {
                    // 56 by 104 grid. Outline points (tag 0) lie between two rounded rectangles,
                    // and the scrolling content (tag 1) is shifted 5 columns right.
                    ShapeBuilder builder = new ShapeBuilder(56, 104);
                    // Phone outline
                    for (int y = 0; y < 104; ++y) {
                        for (int x = 0; x < 56; ++x) {
                            if (GeometryUtils.inRoundRect(x, y, 0, 0, 56, 104, 9)
                                    && !GeometryUtils.inRoundRect(x, y, 2, 2, 54, 102, 7)) {
                                builder.put(x, y, 0);
                            }
                        }
                    }
                    // Screen content: two 62-row posts that scroll inside the phone
                    for (int y = 0; y < 124; ++y) {
                        for (int x = 0; x < 46; ++x) {
                            int post = y / 62;
                            int row = y % 62;
                            if (row < 0 || row >= 7) {
                                if (10 <= row && row < 44) {
                                    int imageRow = row - 10;
                                    // Inside the inner rectangle, points outside the icon are kept
                                    // only where row and column are both even, which thins the
                                    // image fill. The border ring and the icon stay solid.
                                    boolean center = GeometryUtils.inRoundRect(x, imageRow, 1, 1, 45, 33, 3);
                                    float fx = x;
                                    boolean icon;
                                    if (post == 0) {
                                        float dx = fx - 23.0F;
                                        // Post 0's icon is a triangle that narrows to a point at
                                        // column 31. Post 1 uses the implicit curve (x² + y² - 1)³
                                        // - x²y³ < 0 on normalised coordinates.
                                        icon = (dx > -6.0F) && (Math.abs(imageRow - 16.5F) < (8.0F - dx) * 0.6F);
                                    } else {
                                        float xNorm = (fx - 22.5F) / 8.0F;
                                        float yNorm = -(imageRow - 15.0F) / 8.0F + 0.1F;
                                        float xSquared = xNorm * xNorm;
                                        float formula = yNorm * yNorm + xSquared - 1.0F;
                                        icon = formula * formula * formula - xSquared * yNorm * yNorm * yNorm < 0.0F;
                                    }
                                    if (!GeometryUtils.inRoundRect(x, imageRow, 0, 0, 46, 34, 4)
                                            || center && !icon && ((x + imageRow) % 2 != 0 || imageRow % 2 != 0)) {
                                        continue;
                                    }
                                } else if (47 <= row && row < 49 ? x < 0 || x > (post == 0 ? 36 : 28)
                                        : 51 > row || row >= 53 || x < 0 || x > (post == 0 ? 22 : 40)) {
                                    continue;
                                }
                            } else if (!((float) Math.hypot(x - 3.0F, row - 3.0F) < 3.6F) && ((1 > row || row >= 3
                                    || (11 > x || x > (post == 0 ? 29 : 24)))
                                    && (4 > row || row >= 6 || 11 > x || x > (post == 0 ? 20 : 32)))) {
                                continue;
                            }
                            builder.put(x + 5, y, 1);
                        }
                    }
                    shape = builder.build();
                    break;
                }
                case 1:
                    shape = GeometryUtils.fromAsciiArt(ResourceExtKt.loadText(context, "ascii_brain"), DotMask.ART);
                    break;
                case 2: {
                    // 52 boxes of 8 by 8 on an 11-unit pitch, eight per row across 7 rows, filling
                    // the 85 by 74 grid. Week 9, for example, covers x and y 11–18 with tags 18,
                    // or 19 on its corners.
                    ShapeBuilder builder = new ShapeBuilder(85, 74);

                    // 52 week boxes, eight per row; corner dots get an odd tag
                    for(int week = 0; week < 52; ++week) {
                        for(int row = 0; row < 8; ++row) {
                            for(int col = 0; col < 8; ++col) {
                                boolean corner = row % 7 == 0 && col % 7 == 0;
                                builder.put(week % 8 * 11 + col, week / 8 * 11 + row, week * 2 + (corner ? 1 : 0));
                            }
                        }
                    }

                    shape = builder.build();
                    break;
                }
                case 3:
                    shape = GeometryUtils.fromAsciiArt(
                            ResourceExtKt.loadText(context, "ascii_meditate"), DotMask.ART);
                    break;
                case 4: {
                    // The outer ring has radius 20 and width ±1.2, with tag 3. All three keys
                    // (tags 0–2) share the same position; updateDotTarget turns them apart at run
                    // time.
                    ShapeBuilder builder = new ShapeBuilder(136.90001F, 94.0F);

                    // Outer ring
                    for(int y = -22; y <= 22; ++y) {
                        for(int x = -22; x <= 22; ++x) {
                            float fx = x;
                            float fy = y;
                            if (Math.abs((float) Math.hypot(fx, fy) - 20.0F) < 1.2F) {
                                builder.put(fx, fy, 3);
                            }
                        }
                    }

                    // Three keys with different heads and teeth
                    for(int key = 0; key < 3; ++key) {
                        for(int y = 10; y < 75; ++y) {
                            for(int x = -12; x < 12; ++x) {
                                float px = x + 0.5F;
                                float py = y;
                                float headY = py - 28.0F;
                                double dx = px;
                                double dy = headY;
                                // Points within 5.2 of the head centre (0, 28) are left out,
                                // opening a hole through the head. Key 0's head is a circle and
                                // the other two use polygon tests; each key has a shank 2 wide
                                // below the head and teeth only on its positive x side.
                                if (!((float) Math.hypot(dx, dy) < 5.2F)) {
                                    boolean head;
                                    if (key != 0) {
                                        if (key != 1) {
                                            head = Math.abs(px) < 9.6F
                                                    && Math.abs(headY) * 0.87F + Math.abs(px) * 0.5F < 9.8F;
                                        } else {
                                            head = Math.max(Math.abs(px), Math.abs(headY)) < 10.0F
                                                    && Math.abs(headY) + Math.abs(px) < 17.0F;
                                        }
                                    } else {
                                        head = (float) Math.hypot(dx, dy) < 11.0F;
                                    }

                                    boolean teeth = key != 0
                                            ? key != 1
                                            ? 60.0F <= py && py <= 71.0F && px < 8.0F
                                            && (!(64.0F <= py) || !(py <= 66.0F) || !(px > 4.0F))
                                            : 57.0F <= py && py <= 60.0F && px < 8.0F
                                            || 63.0F <= py && py <= 65.0F && px < 6.0F
                                            || 68.0F <= py && py <= 71.0F && px < 8.0F
                                            : 60.0F <= py && py <= 63.0F && px < 7.0F
                                            || 68.0F <= py && py <= 71.0F && px < 9.0F;

                                    if (head || py > 28.0F && Math.abs(px) < 2.0F || teeth && px > 0.0F) {
                                        builder.put(px, py, key);
                                    }
                                }
                            }
                        }
                    }

                    shape = builder.build();
                    break;
                }
                case 5: {
                    // The path is stroked in an 800-unit space scaled into an 88 by 88 bitmap with
                    // round caps and joins. Then ClipRects.CUTOUT is erased, and the pixels are
                    // read before the bitmap is recycled.
                    Bitmap bitmap = Bitmap.createBitmap(88, 88, Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(bitmap);
                    float size = 88;
                    float pathScale = size / 800.0F;
                    bitmapCanvas.scale(pathScale, pathScale);
                    Paint paint = new Paint();
                    // An opaque colour; only the alpha of the pixels is read later.
                    paint.setColor(-16777216);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(84.0F);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    bitmapCanvas.drawPath(ContextUtils.parsePath("M266.667 605.923C266.667 775.79 533.333 775.79 533.333 605.923C533.333 436.09 266.667 368.157 266.667 181.292C266.667 28.4583 533.333 28.4583 533.333 181.292C533.333 368.157 266.667 436.093 266.667 605.96V605.923Z"),
                            paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    bitmapCanvas.drawRect(ClipRects.CUTOUT, paint);
                    // 7744 is 88 * 88, the whole bitmap read row by row.
                    int[] pixels = new int[7744];
                    bitmap.getPixels(pixels, 0, 88, 0, 0, 88, 88);
                    bitmap.recycle();
                    ShapeBuilder builder = new ShapeBuilder(size, size);

                    // Every mostly opaque pixel becomes a dot
                    for(int i = 0, index = 0; i < 7744; ++i) {
                        int pixel = pixels[i];
                        if (Color.alpha(pixel) > 127) {
                            builder.put(index % 88, index / 88, 0);
                        }
                        ++index;
                    }

                    shape = builder.build();
                    break;
                }
                case 6:
                    String helloText = ResourceExtKt.loadText(context, "ascii_hello");
                    // Spaces are removed from the text before it is converted with the text mask.
                    shape = GeometryUtils.fromAsciiArt(
                            helloText.replace(" ", ""), DotMask.TEXT);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            shapeList.add(shape);
        }

        this.shapes = shapeList;
        Iterator iterator = this.shapes.iterator();

        // An empty shape list has no largest shape, so construction fails here.
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }

        // One dot per point of the largest shape
        int maxPoints = ((DotShape) iterator.next()).xs.length;
        while (iterator.hasNext()) {
            int points = ((DotShape) iterator.next()).xs.length;
            if (maxPoints < points) {
                maxPoints = points;
            }
        }

        this.dotCount = maxPoints;
        this.homeX = new float[this.dotCount];
        this.homeY = new float[this.dotCount];
        this.velocityX = new float[this.dotCount];
        this.velocityY = new float[this.dotCount];
        this.prevX = new float[this.dotCount];
        this.prevY = new float[this.dotCount];
        this.fadeAlpha = new float[this.dotCount];
        this.colorIndex = new float[this.dotCount];
        this.glow = new float[this.dotCount];
        this.captured = new boolean[this.dotCount];
        this.dotMode = new int[this.dotCount];
        this.dotDelay = new float[this.dotCount];
        this.dotAge = new float[this.dotCount];
        float[] seeds = new float[this.dotCount];

        for(int i = 0; i < this.dotCount; ++i) {
            seeds[i] = this.random.nextFloat();
        }

        this.dotSeed = seeds;
        this.slot = new RectF();
        // Per-shape layout arrays stay zero until updateLayout runs with a measured width and a
        // slot.
        this.offsetX = new float[this.shapes.size()];
        this.offsetY = new float[this.shapes.size()];
        this.stateScale = new float[this.shapes.size()];
        this.armFlags = new boolean[3];
        this.springPos = new float[3];
        this.springVel = new float[3];
        this.sinTable = new float[3];
        this.cosTable = new float[3];
        this.ripples = new ArrayList();
        this.rippleTimer = 3.2F;
        this.targetAlpha = 1.0F;

        this.surfaceColor = MaterialColors.getColor(this, neth.iecal.curbox.R.attr.colorOnSurface);
        this.primaryColor = MaterialColors.getColor(this, neth.iecal.curbox.R.attr.colorPrimary);
        int[] colors = new int[32];

        // 32 shades from the surface color to the primary color, alpha stripped
        for(int i = 0; i < 32; ++i) {
            // Shade 0 is the surface colour and shade 31 the primary colour. The mask drops alpha
            // so onDraw can OR in each dot's own.
            colors[i] = ColorUtils.blendARGB(this.surfaceColor, this.primaryColor, i / 31.0F) & 0xffffff;
        }

        this.palette = colors;
        // Capacity of one entry per dot; the second argument equals the 4.6 dp scale cap used by
        // updateLayout.
        this.renderer = new DotRenderer(this.dotCount, this.density * 4.6F);
        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.motionHelper = new MotionController(context);
    }
}
