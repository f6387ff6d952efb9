/*
 * Draws a grid of rounded cells, one per value in the data matrix, with row labels at the start of
 * each row and column labels under the grid, and reports taps on cells. Cell size comes from
 * cellSize, which splits the width left after padding and the row-label gutter among the columns
 * of the first row. onMeasure, onDraw and onTouchEvent all use cellSize, so layout, painting and
 * hit-testing line up. Colors are set by updatePalette on each attach. A tapped cell is stored in
 * selectedCell, redrawn with an outline and passed to cellSelectedListener.
 */
package neth.iecal.curbox.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

import neth.iecal.curbox.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class UsageHeatmapView extends View {

    /**
     * With no rows nothing is drawn and taps fall through to the base view; cell width comes from
     * the first row's length, while each row draws its own values.
     */
    public long[][] data = new long[0][];

    public int primaryColor;
    public int emptyColor;

    /**
     * Cast to List in onDraw and read by row index; no label is drawn where getOrNull returns null.
     */
    public Object rowLabels = CollectionsKt.emptyList();
    /**
     * Cast to Map in onDraw; each key is read as a column index and each value is drawn as text
     * centered under that column.
     */
    public Object columnLabels = MapsKt.emptyMap();
    public Function2<Integer, Integer, Unit> cellSelectedListener;

    public final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF cellRect = new RectF();

    public Pair<Integer, Integer> selectedCell;

    public UsageHeatmapView(Context context) {
        this(context, null, 0);
    }

    public UsageHeatmapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UsageHeatmapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectionPaint.setStyle(Paint.Style.STROKE);

        setClickable(true);
        setFocusable(true);
    }

    /**
     * Sizes are in dp scaled by density, so at density 3 the label strip is 54 px tall and the
     * row-label gutter is 102 px wide.
     */
    private float getColumnLabelHeight() {
        return 18 * getResources().getDisplayMetrics().density;
    }

    private float getRowLabelWidth() {
        return 34 * getResources().getDisplayMetrics().density;
    }

    /**
     * Resolves colors from theme attributes through this view and scales stroke width and text
     * size by density; onAttachedToWindow calls it each time the view attaches.
     */
    public final void updatePalette() {
        float d = getResources().getDisplayMetrics().density;

        primaryColor = MaterialColors.getColor(this, R.attr.colorPrimary);
        emptyColor = MaterialColors.getColor(this, R.attr.colorSurfaceContainerHighest);

        @ColorInt int selectionColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
        selectionPaint.setColor(selectionColor);
        selectionPaint.setStrokeWidth(1.5f * d);

        @ColorInt int textColor =
                MaterialColors.getColor(this, R.attr.colorOnSurfaceVariant);
        textPaint.setColor(textColor);
        textPaint.setTextSize(10 * d);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updatePalette();
    }

    @Override
    public final void onDraw(@NotNull Canvas canvas) {
        super.onDraw(canvas);

        long[][] data = this.data;
        if (data.length == 0) {
            return;
        }

        float d = getResources().getDisplayMetrics().density;
        float cellSize = cellSize(getWidth());
        float gap = 1.5f * d;

        float radius = 3 * d;
        float left = getPaddingStart() + getRowLabelWidth();
        float top = getPaddingTop();

        long[][] rows = this.data;
        if (rows.length == 0) {
            throw new NoSuchElementException();
        }
        // Keeps the largest of the per-row results of maxOrNull over all rows, treating a null result
        // as 0.
        Long max1 = ArraysKt.maxOrNull(rows[0]);
        long max = max1 != null ? max1 : 0;

        int lastIx = rows.length - 1;
        for (int i = 1; i <= lastIx; i++) {
            Long it = ArraysKt.maxOrNull(rows[i]);
            long m = it != null ? it : 0;
            if (max < m) {
                max = m;
            }
        }
        // The floor of 1 keeps the fill formula from dividing by zero when every value is 0 or
        // negative.
        max = Math.max(max, 1L);

        int row = 0;
        for (long[] rowData : this.data) {
            int nextRow = row + 1;
            textPaint.setTextAlign(Paint.Align.LEFT);
            String label = (String) CollectionsKt.getOrNull((List) rowLabels, row);
            // A baseline at 0.68 of the cell height places the label inside its row band.
            if (label != null) {
                canvas.drawText(
                        label, 
                        (float) getPaddingStart(), 
                        row * cellSize + top + 0.68f * cellSize, 
                        textPaint
                );
            }

            int col = 0;
            for (long value : rowData) {
                int nextCol = col + 1;
                // Opacity grows with the value relative to the busiest cell.
                int fill = value <= 0 ? emptyColor
                        : ColorUtils.setAlphaComponent(
                        primaryColor, 
                        RangesKt.coerceIn(((int) (40 + (215 * value / max))), 40, 255)
                );
                // Values of 0 or less take emptyColor; any other value passes 40 + 215 * value /
                // max, in long integer math, to coerceIn with 40 and 255. For example, value 50 with
                // max 100 gives 147, and the largest value gives 255.
                cellPaint.setColor(fill);
                // Each cell is inset by gap on every side, so neighboring cells sit 2 * gap apart,
                // and the grid starts after the row-label gutter.
                cellRect.set(
                    left + col * cellSize + gap,
                    top + row * cellSize + gap,
                    left + nextCol * cellSize - gap,
                    top + nextRow * cellSize - gap
                );
                canvas.drawRoundRect(cellRect, radius, radius, cellPaint);

                // The selected cell gets the stroke outline drawn on top of its fill.
                if (Objects.equals(selectedCell, new Pair<>(row, col))) {
                    canvas.drawRoundRect(
                            cellRect, 
                            radius, 
                            radius, 
                            selectionPaint
                    );
                }
                col = nextCol;
            }
            row = nextRow;
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        // Column labels sit below the last row, with their baseline at 0.8 of the label strip
        // height.
        float axisTop = top + cellSize * this.data.length + 0.8f * getColumnLabelHeight();
        for (Object o : ((Map<?, ?>) columnLabels).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            int column = ((Number) entry.getKey()).intValue();
            canvas.drawText(
                    (String) entry.getValue(), 
                    left + (column * cellSize) + cellSize / 2f, 
                    axisTop,
                    textPaint
            );
        }
    }

    /**
     * Divides the width left after both paddings and the gutter by the first row's column count,
     * or by 24 with no data. For example, width 1080 at density 3 with no padding gives (1080 -
     * 102) / 24 = 40.75.
     */
    public final float cellSize(int viewWidth) {
        long[][] rows = this.data;
        long[] firstRow = rows.length == 0 ? null : rows[0];
        int columns = firstRow != null ? firstRow.length : 24;
        return (viewWidth - getPaddingStart() - getPaddingEnd() - getRowLabelWidth()) / columns;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int len = this.data.length;
        // Reserves at least seven rows of height, so the view keeps its size while the data is
        // empty or short.
        if (len < 7) len = 7;

        // Cells are square, so height is rows times cellSize plus the label strip and vertical
        // padding; 7 rows of 40.75 at density 3 give 285.25 + 54, truncated to 339.
        int height = (int) (cellSize(width) * len + getColumnLabelHeight() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public final boolean onTouchEvent(@NotNull MotionEvent event) {
        if (this.data.length == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellSize = cellSize(getWidth());

            // Inverts the drawing layout: it subtracts padding and gutter, divides by cellSize and
            // floors to an index, and the bounds check drops taps before the grid, rows out of
            // range or columns past that row's length.
            int column = (int) Math.floor((event.getX() - getPaddingStart() - getRowLabelWidth()) / cellSize);
            int row = (int) Math.floor((event.getY() - getPaddingTop()) / cellSize);

            if ((row >= 0) && (row < this.data.length) && (column >= 0) && (column < this.data[row].length)) {
                selectedCell = new Pair<>(row, column);
                invalidate();

                if (cellSelectedListener != null) {
                    cellSelectedListener.invoke(row, column);
                }
            }

            // Every release counts as a click, whether or not it landed on a cell.
            super.performClick();
        }
        // Returning true for every event once data exists keeps the view receiving the gesture up
        // to ACTION_UP, where the hit test runs.
        return true;
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }

    public final void setOnCellSelectedListener(@NotNull Function2<Integer, Integer, Unit> listener) {
        this.cellSelectedListener = listener;
    }
}
