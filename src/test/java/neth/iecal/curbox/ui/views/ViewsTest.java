/*
 * Tests the custom views in ui.views on an AppCompatActivity host, plus two generated bindings.
 * Views are added to a FrameLayout and measured and laid out by hand, driven with synthetic
 * touches and main-looper idling, and drawn into a RecordingCanvas that logs text and round-rect
 * colors instead of painting. Fields such as revealTime, board and trayShapes are read directly to
 * check state after each action.
 */
package neth.iecal.curbox.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import neth.iecal.curbox.databinding.ActivityBarcodeCaptureBinding;
import neth.iecal.curbox.databinding.WidgetAppStatsV2Binding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import t6.PermissionStep;
import t6.StepType;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private AppCompatActivity activity;
    private FrameLayout host;

    /** Records the texts and round rects drawn on it. */
    static final class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Integer> rectColors = new ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            rectColors.add(paint.getColor());
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host = new FrameLayout(activity);
        activity.setContentView(host);
    }

    /**
     * Measures with EXACTLY specs and lays out at the origin so width and other size-dependent
     * values are set before a test touches or draws the view, without waiting for a layout pass.
     */
    private <T extends View> T attach(T view, int width, int height) {
        host.addView(view, new FrameLayout.LayoutParams(width, height));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Advances the main looper's clock, which drives the views' animations in these tests.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void holdButtonReportsHoldStartAndReleaseOnlyWhileEnabled() {
        HoldButton button = attach(new HoldButton(activity), 300, 120);
        List<Object> calls = new ArrayList<>();
        button.setOnHoldChanged(held -> {
            calls.add(held);
            return null;
        });
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(button.isPressed());
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(button.isPressed());
        // A press then a release must report true then false, once each.
        assertEquals(Arrays.asList(true, false), calls);

        button.setEnabled(false);
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // While disabled a press reports nothing, so the count stays at 2.
        assertEquals(2, calls.size());
    }

    @Test
    public void revealAndSwatchAnimateToTheirEnd() {
        RevealTextView reveal = attach(new RevealTextView(activity), 300, 120);
        reveal.setText("First line\nSecond line");
        reveal.startReveal(0L);
        assertEquals(0f, reveal.revealTime, 0f);
        idle(2000);
        // After 2,000 ms of idle the value stops at 1,570, below the time idled, so the reveal
        // holds at its end; removing the view clears revealTime to null.
        assertEquals(1570f, reveal.revealTime, 0.01f);
        host.removeView(reveal);
        assertNull(reveal.revealTime);

        RevealTextView longReveal = attach(new RevealTextView(activity), 300, 1200);
        longReveal.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n14\n15\n16\n17\n18");
        longReveal.startReveal(0L);
        idle(3000);
        // The end grows with the line count: for 18 lines it is 17 × 95 + 620 = 2,235, still under
        // the 3,000 ms idled.
        assertEquals(17 * 95f + 620f, longReveal.revealTime, 0.01f);

        ThemeSwatchView swatch = attach(new ThemeSwatchView(activity), 100, 100);
        // With its second argument false the swatch jumps to progress 1 at once; with true it
        // animates and must reach 0 within 300 ms.
        swatch.animateTo(true, false);
        assertEquals(1f, swatch.progress, 0f);
        swatch.animateTo(false, true);
        idle(300);
        assertEquals(0f, swatch.progress, 0f);
    }

    @Test
    public void heatmapDrawsEachCellAndSelectsTheTouchedOne() {
        UsageHeatmapView heatmap = attach(new UsageHeatmapView(activity), 600, 400);
        // Two rows of three values; 10 is the largest, 5 is half of it and zeros are empty cells.
        heatmap.data = new long[][] {{0, 5, 10}, {10, 0, 0}};
        int[] picked = {-1, -1};
        heatmap.setOnCellSelectedListener((row, column) -> {
            picked[0] = row;
            picked[1] = column;
            return Unit.INSTANCE;
        });
        RecordingCanvas canvas = new RecordingCanvas();
        heatmap.draw(canvas);
        // One round rect per cell in row-major order: index 0 is a zero cell in the empty color,
        // index 2 holds the maximum in the primary color at full alpha, and index 1, at half the
        // maximum, gets a partly transparent color.
        assertEquals(6, canvas.rectColors.size());
        assertEquals(heatmap.emptyColor, (int) canvas.rectColors.get(0));
        assertEquals(heatmap.primaryColor | 0xFF000000, (int) canvas.rectColors.get(2));
        assertTrue((canvas.rectColors.get(1) >>> 24) < 255);

        float cell = heatmap.cellSize(heatmap.getWidth());
        // The grid starts 34 dp from the left, so the touch sits mid column 1, and 1.5 cells down
        // is mid row 1; an up event alone selects, even on a zero cell.
        float left = 34 * activity.getResources().getDisplayMetrics().density;
        touch(heatmap, MotionEvent.ACTION_UP, left + cell * 1.5f, cell * 1.5f);
        assertEquals(1, picked[0]);
        assertEquals(1, picked[1]);
    }

    @Test
    public void focusSafeScrollViewFindsOnlyFocusInsideIt() {
        FocusSafeNestedScrollView scroll = attach(new FocusSafeNestedScrollView(activity), 300, 300);
        // With nothing focused findFocus returns null, and once the child takes focus that same
        // child is returned.
        assertNull(scroll.findFocus());
        Button child = new Button(activity);
        scroll.addView(child);
        child.setFocusableInTouchMode(true);
        assertTrue(child.requestFocus());
        assertSame(child, scroll.findFocus());
    }

    @Test
    public void quietBlocksClearsAFullRowAndRefillsAnEmptyTray() {
        QuietBlocksView blocks = attach(new QuietBlocksView(activity), 800, 1200);
        // Row 0, indices 0 to 7, is full except column 0, and index 8, the first cell of row 1,
        // holds color 2; only tray slot 0 holds a shape.
        for (int col = 1; col < 8; col++) blocks.board[col] = 1;
        blocks.board[8] = 2;
        blocks.trayShapes[0] = 0;
        blocks.trayShapes[1] = -1;
        blocks.trayShapes[2] = -1;
        float size = blocks.blockSize;
        touch(blocks, MotionEvent.ACTION_DOWN, blocks.getWidth() / 6f, blocks.trayTop + size);
        // This is placeFirstPiece's drop point worked out for one column and one row, aimed at
        // cell 0.
        float x = blocks.boardRect.left + size / 2f;
        float y = blocks.boardRect.top + size + size * 1.2f;
        touch(blocks, MotionEvent.ACTION_MOVE, x, y);
        touch(blocks, MotionEvent.ACTION_UP, x, y);
        // Filling cell 0 completes row 0, which is cleared while row 1 keeps its cell; fadingCells
        // records the cleared cell's color 1.
        for (int col = 0; col < 8; col++) assertEquals(0, blocks.board[col]);
        assertEquals(2, blocks.board[8]);
        assertEquals(1, blocks.fadingCells[1]);
        // Using the last tray shape refills every slot with a valid index into BLOCK_SHAPES.
        for (int shape : blocks.trayShapes) assertTrue(shape >= 0 && shape < QuietBlocksView.BLOCK_SHAPES.length);

        blocks.setFrozen(true);
        touch(blocks, MotionEvent.ACTION_DOWN, blocks.getWidth() / 6f, blocks.trayTop + size);
        // A frozen board ignores the press, so no tray shape is picked up and selected stays -1.
        assertEquals(-1, blocks.selected);
    }

    @Test
    public void permissionGuideAnnouncesStepsAndDrawsEachTypeByItsOwnLayout() {
        PermissionGuideView guide = attach(new PermissionGuideView(activity), 600, 500);
        List<Object> shown = new ArrayList<>();
        guide.setOnStepShown(index -> {
            shown.add(index);
            return Unit.INSTANCE;
        });
        List<PermissionStep> steps = new ArrayList<>();
        for (StepType type : StepType.values()) {
            // One step per StepType; only the LIST step gets a subtitle, so the drawing checks
            // below can tell it apart.
            steps.add(new PermissionStep(type, "Title " + type, type == StepType.LIST ? "Sub" : null, "Label " + type, false, false));
        }
        guide.setSteps(steps);
        // Progress 1.5 has reached steps 0 and 1, and each is announced once, in order.
        guide.setProgress(1.5f);
        assertEquals(Arrays.asList(0, 1), shown);

        for (PermissionStep step : steps) {
            RecordingCanvas canvas = new RecordingCanvas();
            // Each step is drawn on its own canvas so the logged texts belong to that step alone;
            // MENU shows only the title, MENU_ITEM only the label, LIST title, label and subtitle,
            // and every other type both title and label.
            guide.drawStep(canvas, step, 0.5f, 1f, false);
            boolean title = canvas.texts.contains(step.getTitle());
            boolean label = canvas.texts.contains(step.getLabel());
            switch (step.getType()) {
                case MENU:
                    assertTrue(title && !label);
                    break;
                case MENU_ITEM:
                    assertTrue(!title && label);
                    break;
                case LIST:
                    assertTrue(title && label && canvas.texts.contains("Sub"));
                    break;
                default:
                    assertTrue(step.getType() + " " + canvas.texts, title && label);
            }
        }
    }

    @Test
    public void bindingsInflateWithTheirViews() {
        // Inflation alone must wire each binding field to its view: the flashlight text,
        // widgetBgAppStats as the stats root, the background view carrying
        // android.R.id.background, and appUsage8 sitting inside appRow8.
        ActivityBarcodeCaptureBinding barcode = ActivityBarcodeCaptureBinding.inflate(activity.getLayoutInflater());
        assertNotNull(barcode.barcodeScanner);
        assertEquals("Flashlight", barcode.buttonFlashlight.getText().toString());
        WidgetAppStatsV2Binding stats = WidgetAppStatsV2Binding.inflate(activity.getLayoutInflater());
        assertSame(stats.getRoot(), stats.widgetBgAppStats);
        assertEquals(android.R.id.background, stats.background.getId());
        assertSame(stats.appRow8, stats.appUsage8.getParent());
    }
}
