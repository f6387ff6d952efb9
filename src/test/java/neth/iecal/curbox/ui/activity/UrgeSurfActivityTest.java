/*
 * Walks UrgeSurfActivity through its numbered steps: a before rating, a reflection screen, a
 * choice of activity card, a three-minute wait, and an after rating that leads to the result.
 * Helpers click rating buttons, drag Quiet Blocks pieces with synthetic touches and count filled
 * board cells. The tests check the result text, the average shown after three sessions, state kept
 * across recreation, the exit buttons and the rejection of a bad saved board.
 */
package neth.iecal.curbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import java.time.Duration;
import java.util.Arrays;

import neth.iecal.curbox.ui.views.QuietBlocksView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UrgeSurfActivityTest {

    /**
     * Clicks the rating button at index rating, so the index is the score itself, then drains the
     * main looper so the step change is applied.
     */
    private static void rate(UrgeSurfActivity activity, int rating) {
        ((MaterialButton) activity.ratingButtons.get(rating)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the first tray shape onto the board's top-left corner. */
    static void placeFirstPiece(QuietBlocksView view) {
        int[][] shape = QuietBlocksView.BLOCK_SHAPES[view.trayShapes[0]];
        float size = view.blockSize;
        // The tests expect a press at a sixth of the view width, one block below trayTop, to pick
        // up the shape in tray slot 0.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 6f, view.trayTop + size);
        // The drop point is half the shape's width in from the board's left edge and its height
        // plus 1.2 blocks below the top; the tests expect the shape to land with its top-left on
        // the board's first cell.
        float x = view.boardRect.left + QuietBlocksView.shapeCols(shape) * size / 2f;
        float y = view.boardRect.top + QuietBlocksView.shapeRows(shape) * size + size * 1.2f;
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static int filledCells(QuietBlocksView view) {
        // Any non-zero entry counts as filled, whatever its color value.
        return (int) Arrays.stream(view.board).filter(c -> c != 0).count();
    }

    /** Rates before, continues, picks a phase, waits it out and rates after. */
    private static void runSession(UrgeSurfActivity activity, int before, int after, int cardId) {
        assertEquals(0, activity.step);
        rate(activity, before);
        assertEquals(1, activity.step);
        activity.binding.btnReflectContinue.performClick();
        assertEquals(2, activity.step);
        activity.findViewById(cardId).performClick();
        // 181 s covers the three-minute countdown, which shows 2:59 after one second, plus a
        // one-second margin; by then the activity must be at step 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals(5, activity.step);
        rate(activity, after);
        assertEquals(6, activity.step);
    }

    @Test
    public void sessionsRunToTheResultAndTheAverageDropShowsAfterThree() {
        // Each session uses a fresh activity, so the stats line on the third must come from
        // results kept between instances; the first session takes the puzzle card and the others
        // the move card.
        for (int session = 1; session <= 3; session++) {
            try (ActivityController<UrgeSurfActivity> controller = Robolectric.buildActivity(UrgeSurfActivity.class).setup()) {
                UrgeSurfActivity activity = controller.get();
                runSession(activity, 8, 3, session == 1 ? neth.iecal.curbox.R.id.cardPuzzle : neth.iecal.curbox.R.id.cardMove);
                assertEquals("Before 8, after 3", activity.binding.tvResultScores.getText().toString());
                // Worked: before 8 minus after 3 gives a drop of 5.
                assertEquals("The urge dropped by 5 points.", activity.binding.tvResultMessage.getText().toString());
                if (session < 3) {
                    assertEquals(View.GONE, activity.binding.tvResultStats.getVisibility());
                } else {
                    assertEquals(View.VISIBLE, activity.binding.tvResultStats.getVisibility());
                    // Three sessions each dropping by 5 average to 5; with fewer than three
                    // sessions the stats line stays hidden.
                    assertEquals("Your urges usually drop by 5 points.", activity.binding.tvResultStats.getText().toString());
                }
            }
        }
    }

    @Test
    public void puzzleStepPlacesBlocksCountsDownAndSurvivesRecreation() {
        try (ActivityController<UrgeSurfActivity> controller = Robolectric.buildActivity(UrgeSurfActivity.class).setup()) {
            UrgeSurfActivity activity = controller.get();
            rate(activity, 6);
            activity.binding.btnReflectContinue.performClick();
            activity.binding.cardPuzzle.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The extra one-second idle after draining the looper puts one second on the
            // countdown, which then reads 2:59.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(3, activity.step);
            assertEquals("2:59", activity.binding.tvPuzzleCountdown.getText().toString());

            QuietBlocksView board = activity.binding.quietBlocks;
            int shape = board.trayShapes[0];
            placeFirstPiece(board);
            // Each BLOCK_SHAPES entry holds one item per cell, so its length is the number of
            // cells the board must gain; the used tray slot becomes -1.
            assertEquals(QuietBlocksView.BLOCK_SHAPES[shape].length, filledCells(board));
            assertEquals(-1, board.trayShapes[0]);
            // Board, tray and prompt are copied before recreate so the restored instance can be
            // compared with them.
            int[] cells = board.board.clone();
            int[] tray = board.trayShapes.clone();
            String prompt = activity.binding.tvReflectPrompt.getText().toString();

            controller.recreate();
            UrgeSurfActivity recreated = controller.get();
            assertEquals(3, recreated.step);
            assertEquals(6, recreated.ratingBefore);
            assertEquals(prompt, recreated.binding.tvReflectPrompt.getText().toString());
            assertTrue(Arrays.equals(cells, recreated.binding.quietBlocks.board));
            assertTrue(Arrays.equals(tray, recreated.binding.quietBlocks.trayShapes));
            // Restoring must not leave the board frozen while the puzzle step is still running.
            assertFalse(recreated.binding.quietBlocks.frozen);
        }
    }

    @Test
    public void closeAndGoHomeFinish() {
        try (ActivityController<UrgeSurfActivity> controller = Robolectric.buildActivity(UrgeSurfActivity.class).setup()) {
            // Close only finishes; Go Home also finishes but first starts an intent with the HOME
            // category.
            controller.get().binding.btnClose.performClick();
            assertTrue(controller.get().isFinishing());
        }
        try (ActivityController<UrgeSurfActivity> controller = Robolectric.buildActivity(UrgeSurfActivity.class).setup()) {
            UrgeSurfActivity activity = controller.get();
            activity.binding.btnGoHome.performClick();
            assertTrue(activity.isFinishing());
            assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory("android.intent.category.HOME"));
        }
    }

    @Test
    public void restoreRejectsABoardWithAnOutOfRangeColor() {
        // Only create runs, with a saved array of 64 board cells and six more values; the 9 is the
        // out-of-range color the test name refers to, and the whole board is then discarded, so
        // even the cell saved at index 0 stays empty.
        try (ActivityController<UrgeSurfActivity> controller = Robolectric.buildActivity(UrgeSurfActivity.class)) {
            int[] saved = new int[64 + 6];
            saved[0] = 1;
            saved[64] = 0; saved[65] = 1; saved[66] = 2;
            saved[67] = 1; saved[68] = 9; saved[69] = 1;
            Bundle state = new Bundle();
            state.putIntArray("board", saved);
            controller.create(state);
            assertEquals(0, filledCells(controller.get().binding.quietBlocks));
        }
    }
}
