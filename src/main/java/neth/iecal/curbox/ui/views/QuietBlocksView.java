/*
 * Runs a block-placing puzzle on an 8x8 board drawn above a tray of three shapes. A drag starts in
 * onTouchEvent on a tray slot. While dragging, updateHover snaps the shape to a board cell that
 * canPlace accepts. Lifting the finger writes the shape's color index into board, clears full rows
 * and columns through fadeOutCells, and refills the tray once all three slots are used. blockSize,
 * boardRect, trayTop and trayBlockSize stay zero until onSizeChanged sets them from the view size.
 * onDraw reads the same fields the touch handling writes, and each touch step ends with
 * invalidate().
 */
package neth.iecal.curbox.ui.views;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.Pair;
import kotlin.math.MathKt;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;

import neth.iecal.curbox.R;

public final class QuietBlocksView extends View {
    /** Color index of each cell of the 8x8 board, 0 when empty. */
    public final int[] board = new int[8 * 8];
    /**
     * Shape index into BLOCK_SHAPES for each of the three tray slots; -1 marks a slot whose shape
     * has been placed, and onDraw and onTouchEvent skip such slots.
     */
    public final int[] trayShapes = new int[] { -1, -1, -1 };
    /**
     * Color index for each tray slot's shape, copied into board cells when the shape is placed.
     */
    public final int[] trayColors = new int[] { 1, 1, 1 };

    /**
     * Old color index of each cell being faded out by fadeOutCells, 0 for cells not fading;
     * indexed like board.
     */
    public final int[] fadingCells = new int[8 * 8];
    /**
     * Runs from 1 to 0 during a fade; onDraw draws fading cells only while it is above 0, so a
     * finished fade leaves them invisible.
     */
    public float fadeProgress = 0f;
    public ValueAnimator clearAnimator;

    /**
     * Tray slot being dragged, or -1; every path that ends a drag resets it together with hoverRow
     * and hoverCol.
     */
    public int selected = -1;
    /**
     * Board row and column where the dragged shape's 0,0 offset would land, both -1 when the shape
     * does not fit there.
     */
    public int hoverRow = -1;
    public int hoverCol = -1;
    public float touchX = 0f;
    public float touchY = 0f;
    /**
     * While true, onTouchEvent returns false at once, so no drag can start.
     */
    public boolean frozen = false;
    /**
     * Side of one board cell in pixels, set by onSizeChanged.
     */
    public float blockSize = 0f;

    /**
     * Y coordinate where the tray area starts, one blockSize below the board.
     */
    public float trayTop = 0f;

    public float trayBlockSize = 0f;

    public final RectF boardRect = new RectF();
    public final RectF cellRect = new RectF();
    public final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ghostPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fill colors by color index; index 0 is left unset because color index 0 marks an empty cell.
     */
    public final int[] palette = new int[4];

    public QuietBlocksView(@NonNull Context context) {
        this(context, null);
    }

    public QuietBlocksView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuietBlocksView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emptyPaint.setColor(MaterialColors.getColor(this, R.attr.colorSurfaceContainerHighest));
        palette[1] = MaterialColors.getColor(this, R.attr.colorPrimary);
        palette[2] = MaterialColors.getColor(this, R.attr.colorSecondary);
        palette[3] = MaterialColors.getColor(this, R.attr.colorTertiary);
        // The tray is filled here so onDraw has shapes to show before any move is made.
        refillTray();
    }

    /**
     * Deals a new shape index and color index to all three slots, overwriting any slot that still
     * held an unplaced shape.
     */
    public final void refillTray() {
        for (int i = 0; i < 3; i++) {
            trayShapes[i] = Random.Default.nextInt(BLOCK_SHAPES.length);
            trayColors[i] = Random.Default.nextInt(1, palette.length);
        }
    }

    /**
     * Height of a shape in cells, one more than its largest row offset; for {0,1},{1,0},{1,1} the
     * largest row is 1, so it returns 2. An empty shape throws NoSuchElementException.
     */
    public static int shapeRows(int[][] shape) {
        if (shape.length == 0) {
            throw new NoSuchElementException();
        }
        int maxValue = shape[0][0];
        for (int i = 1; i < shape.length; i++) {
            if (maxValue < shape[i][0]) {
                maxValue = shape[i][0];
            }
        }
        return maxValue + 1;
    }

    /**
     * Width in cells, found the same way from the column offsets; the four-cell horizontal bar
     * gives 3 + 1 = 4.
     */
    public static int shapeCols(int[][] shape) {
        if (shape.length == 0) {
            throw new NoSuchElementException();
        }
        int maxValue = shape[0][1];
        for (int i = 1; i < shape.length; i++) {
            if (maxValue < shape[i][1]) {
                maxValue = shape[i][1];
            }
        }
        return maxValue + 1;
    }

    /** Each shape lists the {row, col} offsets of its cells. */
    public static final int[][][] BLOCK_SHAPES = {
            new int[][] { new int[] { 0, 0 } },
            new int[][] { new int[] { 0, 0 }, new int[] { 0, 1 } },
            new int[][] { new int[] { 0, 0 }, new int[] { 1, 0 } },

            new int[][] { new int[] { 0, 0 }, new int[] { 0, 1 }, new int[] { 0, 2 } },
            new int[][] { new int[] { 0, 0 }, new int[] { 1, 0 }, new int[] { 2, 0 } },

            new int[][] { new int[] { 0, 0 }, new int[] { 1, 0 }, new int[] { 1, 1 } },
            new int[][] { new int[] { 0, 1 }, new int[] { 1, 0 }, new int[] { 1, 1 } },
            new int[][] { new int[] { 0, 0 }, new int[] { 0, 1 }, new int[] { 1, 0 } },
            new int[][] { new int[] { 0, 0 }, new int[] { 0, 1 }, new int[] { 1, 1 } },

            new int[][] { new int[] { 0, 0 }, new int[] { 0, 1 }, new int[] { 1, 0 }, new int[] { 1, 1 } },

            new int[][] { new int[] { 0, 0 }, new int[] { 0, 1 }, new int[] { 0, 2 }, new int[] { 0, 3 } },
            new int[][] { new int[] { 0, 0 }, new int[] { 1, 0 }, new int[] { 2, 0 }, new int[] { 3, 0 } },

            new int[][] { new int[] { 0, 0 }, new int[] { 0, 1 }, new int[] { 0, 2 }, new int[] { 1, 1 } },
            new int[][] { new int[] { 0, 1 }, new int[] { 1, 0 }, new int[] { 1, 1 }, new int[] { 1, 2 }, new int[] { 2, 1 } },
    };

    /**
     * Rejects the position as soon as one cell falls off the board or onto a non-zero cell. Row
     * and col may be negative or past the edge; for the horizontal four-cell bar at col 5 the last
     * cell lands in column 8 and the result is false.
     */
    public final boolean canPlace(int[][] shape, int row, int col) {
        for (int[] cell : shape) {
            int r = row + cell[0];
            int c = col + cell[1];
            if (r < 0 || r >= 8 || c < 0 || c >= 8) {
                return false;
            }
            if (board[r * 8 + c] != 0) {
                return false;
            }
        }
        return true;
    }

    /** Top-left corner of the dragged shape, held above the finger. */
    public final Pair<Float, Float> shapeOrigin(int[][] shape) {
        // Centers the shape horizontally on the finger and puts its bottom edge 1.2 cells above it
        // so the finger does not cover it; with blockSize 100, a 2x2 square and touch (400, 900)
        // the origin is (300, 580).
        float col = touchX - shapeCols(shape) * blockSize / 2f;
        float row = touchY - shapeRows(shape) * blockSize - blockSize * 1.2f;
        return new Pair<>(col, row);
    }

    /** Snaps the dragged shape to the nearest board cell, or clears the hover when it does not fit. */
    public final void updateHover() {
        // Needs selected >= 0; each caller in onTouchEvent sets it first.
        int[][] shape = BLOCK_SHAPES[trayShapes[selected]];
        Pair<Float, Float> dragPosition = shapeOrigin(shape);

        float col = dragPosition.getFirst();
        float row = dragPosition.getSecond();
        // Converts the origin's pixel offset from the board corner into cell units with roundToInt;
        // results off the board are left for canPlace to reject.
        int targetCol = MathKt.roundToInt((col - boardRect.left) / blockSize);
        int targetRow = MathKt.roundToInt((row - boardRect.top) / blockSize);
        if (canPlace(shape, targetRow, targetCol)) {
            hoverRow = targetRow;
            hoverCol = targetCol;
        } else {
            hoverRow = -1;
            hoverCol = -1;
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        // Gap is 8% of a cell on each side and the corner radius 18%, the same ratios drawShape
        // uses, so board, ghost, tray and dragged shapes match.
        float gap = blockSize * 0.08f;
        float radius = blockSize * 0.18f;

        for (int i = 0; i < board.length; i++) {
            int row = i / 8;
            int col = i % 8;
            float left = boardRect.left + col * blockSize + gap;
            float top = boardRect.top + row * blockSize + gap;

            cellRect.set(left, top, left + blockSize - gap * 2, top + blockSize - gap * 2);
            int filled = board[i];
            if (filled == 0) {
                canvas.drawRoundRect(cellRect, radius, radius, emptyPaint);
                // A cleared cell is already 0 in board, so its old color comes from fadingCells
                // and is drawn over the empty cell using a value derived from fadeProgress * 255.
                if (fadeProgress > 0f && fadingCells[i] != 0) {
                    fillPaint.setColor(ColorUtils.setAlphaComponent(palette[fadingCells[i]],
                            RangesKt.coerceIn(MathKt.roundToInt(fadeProgress * 255), 0, 255)));
                    canvas.drawRoundRect(cellRect, radius, radius, fillPaint);
                }
            } else {
                fillPaint.setColor(palette[filled]);
                canvas.drawRoundRect(cellRect, radius, radius, fillPaint);
            }
        }

        // Ghost preview at the snapped position, drawn after the board so it sits on top; hoverRow
        // >= 0 means updateHover found the shape fits.
        if (selected >= 0 && hoverRow >= 0) {
            int ghostColor = ColorUtils.setAlphaComponent(palette[trayColors[selected]],
                    RangesKt.coerceIn(MathKt.roundToInt(0.35f * 255), 0, 255));
            ghostPaint.setColor(ghostColor);
            for (int[] cell : BLOCK_SHAPES[trayShapes[selected]]) {
                int row = hoverRow + cell[0];
                int col = hoverCol + cell[1];
                float left = boardRect.left + col * blockSize + gap;
                float top = boardRect.top + row * blockSize + gap;

                cellRect.set(left, top, left + blockSize - gap * 2, top + blockSize - gap * 2);
                canvas.drawRoundRect(cellRect, radius, radius, ghostPaint);
            }
        }

        for (int slot = 0; slot < 3; slot++) {
            int shapeIndex = trayShapes[slot];
            // Placed slots and the slot being dragged are not drawn in the tray, so the dragged
            // shape appears to leave it.
            if (shapeIndex < 0 || slot == selected) {
                continue;
            }
            int[][] shape = BLOCK_SHAPES[shapeIndex];
            // Each slot owns a third of the view width, and its shape is centered within it,
            // halfway between trayTop and the bottom of the view.
            float slotWidth = getWidth() / 3f;

            Pair<Float, Float> center = new Pair<>(
                    slotWidth / 2f + slot * slotWidth,
                    trayTop + (getHeight() - trayTop) / 2f);
            float originX = center.getFirst() - shapeCols(shape) * trayBlockSize / 2f;
            float originY = center.getSecond() - shapeRows(shape) * trayBlockSize / 2f;

            drawShape(canvas, shape, originX, originY, trayBlockSize, palette[trayColors[slot]]);
        }

        // The dragged shape is drawn last and at board cell size, so it stays above the board and
        // the ghost.
        if (selected >= 0) {
            int[][] shape = BLOCK_SHAPES[trayShapes[selected]];
            Pair<Float, Float> center = shapeOrigin(shape);

            drawShape(canvas, shape, center.getFirst(), center.getSecond(),
                    blockSize, palette[trayColors[selected]]);
        }
    }

    /**
     * Places each cell at its column and row offset times size from the origin, with gap and
     * radius scaled from size.
     */
    public final void drawShape(Canvas canvas, int[][] shape, float originX, float originY, float size, int color) {
        float gap = size * 0.08f;
        float radius = size * 0.18f;
        fillPaint.setColor(color);
        for (int[] cell : shape) {
            float i = originX + cell[1] * size + gap;
            float j = originY + cell[0] * size + gap;

            cellRect.set(i, j, i + size - gap * 2, j + size - gap * 2);
            canvas.drawRoundRect(cellRect, radius, radius, fillPaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for 1.5 times the width as height, leaving resolveSize to fit that within the
        // parent's limit.
        int height = MathKt.roundToInt(width * 1.5f);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The board is the largest square fitting both the width and two thirds of the height; for
        // 800x1200 it is 800 px, giving blockSize 100, trayTop 900 and tray cells of 55.
        float boardSize = Math.min(w, h / 1.5f);
        blockSize = boardSize / 8;
        boardRect.set((w - boardSize) / 2f, 0f, (w + boardSize) / 2f, boardSize);
        trayTop = boardSize + blockSize;
        trayBlockSize = blockSize * 0.55f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        if (frozen) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                // Only touches at or below one cell above trayTop, which is the board's bottom
                // edge, pick a slot; the slot comes from x over a third of the width, so x = 500
                // on an 800 px view gives slot 1.
                int slot = y < trayTop - blockSize ? -1
                        : RangesKt.coerceIn((int) (x / (getWidth() / 3f)), 0, 2);
                // Returning false for an empty slot or a board touch leaves the gesture for other
                // views.
                if (slot < 0 || trayShapes[slot] < 0) {
                    return false;
                }
                selected = slot;
                touchX = event.getX();
                touchY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                updateHover();
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (selected < 0) {
                    return false;
                }
                touchX = event.getX();
                touchY = event.getY();
                updateHover();
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (selected < 0) {
                    return false;
                }
                // A shape dropped where it does not fit keeps its tray slot and returns to the
                // tray.
                if (hoverRow >= 0) {
                    int[][] shape = BLOCK_SHAPES[trayShapes[selected]];
                    int colorIndex = trayColors[selected];
                    for (int[] cell : shape) {
                        board[(hoverRow + cell[0]) * 8 + hoverCol + cell[1]] = colorIndex;
                    }
                    // Marking the slot -1 before the checks below lets the refill and fit tests
                    // treat it as used.
                    trayShapes[selected] = -1;
                    performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);

                    // Collect the cells of every full row and column.
                    Set<Integer> cleared = new LinkedHashSet<>();
                    // Rows and columns are both checked against the board before anything is
                    // cleared, so a row and a column completed by one move both clear, and the set
                    // keeps their shared cell once.
                    for (int r = 0; r < 8; r++) {
                        boolean full = true;
                        for (int c : RangesKt.until(0, 8)) {
                            if (board[r * 8 + c] == 0) {
                                full = false;
                                break;
                            }
                        }
                        if (full) {
                            for (int c : RangesKt.until(0, 8)) {
                                cleared.add(r * 8 + c);
                            }
                        }
                    }
                    for (int c = 0; c < 8; c++) {
                        boolean full = true;
                        for (int r : RangesKt.until(0, 8)) {
                            if (board[r * 8 + c] == 0) {
                                full = false;
                                break;
                            }
                        }
                        if (full) {
                            for (int r : RangesKt.until(0, 8)) {
                                cleared.add(r * 8 + c);
                            }
                        }
                    }
                    if (!cleared.isEmpty()) {
                        fadeOutCells(cleared);
                    }

                    boolean anyLeft = false;
                    for (int s : trayShapes) {
                        if (s >= 0) {
                            anyLeft = true;
                            break;
                        }
                    }
                    // The tray is dealt again only after all three slots have been placed.
                    if (!anyLeft) {
                        refillTray();
                    }

                    // When no tray shape fits anywhere, clear the whole board and deal a new tray.
                    boolean anyFits = false;
                    // Tries each remaining shape at every cell; once one fits, the !anyFits test
                    // in the row loop ends the search for it and for every later shape.
                    for (int shapeIndex : trayShapes) {
                        if (shapeIndex < 0) {
                            continue;
                        }
                        int[][] s = BLOCK_SHAPES[shapeIndex];
                        for (int row = 0; row < 8 && !anyFits; row++) {
                            for (int col = 0; col < 8; col++) {
                                if (canPlace(s, row, col)) {
                                    anyFits = true;
                                    break;
                                }
                            }
                        }
                    }
                    // When nothing fits, every filled cell is faded out and a fresh tray is dealt,
                    // replacing any shapes still waiting.
                    if (!anyFits) {
                        Set<Integer> allFilled = new LinkedHashSet<>();
                        for (int i = 0; i < board.length; i++) {
                            if (board[i] != 0) {
                                allFilled.add(i);
                            }
                        }
                        fadeOutCells(allFilled);
                        refillTray();
                    }
                }
                // Reset whether or not the shape was placed.
                selected = -1;
                hoverRow = -1;
                hoverCol = -1;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture drops the drag without placing anything.
                selected = -1;
                hoverRow = -1;
                hoverCol = -1;
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Freezing also ends any drag in progress; unfreezing only lets touches through again.
     */
    public final void setFrozen(boolean frozen) {
        this.frozen = frozen;
        if (frozen) {
            selected = -1;
            hoverRow = -1;
            hoverCol = -1;
            invalidate();
        }
    }

    /** Empties the given cells and fades out their old colors. */
    public final void fadeOutCells(Set<Integer> indices) {
        if (clearAnimator != null) {
            clearAnimator.cancel();
        }
        Arrays.fill(fadingCells, 0);
        for (int i : indices) {
            fadingCells[i] = board[i];
            board[i] = 0;
        }
        // Animates fadeProgress from 1 to 0 over 350 ms, redrawing on each frame.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(350);
        animator.addUpdateListener(a -> {
            fadeProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
        clearAnimator = animator;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops the fade so its listener no longer redraws a detached view.
        if (clearAnimator != null) {
            clearAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
