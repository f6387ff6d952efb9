/*
 * Runs a guided urge session as numbered steps, one panel at a time: rate the urge, read a
 * reflection prompt, choose a puzzle or a movement phase, rate again, then see the result. Every
 * step change goes through showStep, which derives panel visibility, progress pills, board
 * freezing and rating texts from the single step field and then reposts the tick runnable. The
 * session fields and the puzzle board are written to the saved-state bundle and read back in
 * onCreate, so a recreated activity resumes at the same step with the same prompt and board. The
 * tick runnable is removed in onPause and reposted in onResume and on every step change.
 */
package neth.iecal.curbox.ui.activity;

import helpers.ActivityClickListener;
import helpers.ActivityRunnable;
import helpers.BackCallback;
import helpers.InsetsListener;
import helpers.ResultCoroutine;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import neth.iecal.curbox.R;
import neth.iecal.curbox.ui.views.QuietBlocksView;

import shared.UrgeSession;

import databinding.UrgeSurfBinding;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import listeners.RatingClickListener;

public final class UrgeSurfActivity extends AppCompatActivity {
    /**
     * Assigned only in onCreate, once every required child view has been found; each later access
     * checks for null and throws an uninitialized-property exception instead of continuing.
     */
    public UrgeSurfBinding binding;

    /**
     * Current step: 0 rate before, 1 reflect, 2 choose, 3 puzzle, 4 move, 5 rate after, 6 result;
     * showStep reads it to decide what is on screen.
     */
    public int step;
    /**
     * -1 marks a rating not yet given, since the buttons only produce ratings 0 to 10.
     */
    public int ratingBefore = -1;
    public int ratingAfter = -1;
    /**
     * Phase name set by startPhase; it stays empty on a fresh start until a phase is picked and is
     * restored from the bundle on recreation.
     */
    public String activity = "";
    /**
     * Holds the eleven rating buttons in creation order, so a button's index in this list equals
     * its rating.
     */
    public final ArrayList ratingButtons = new ArrayList();
    /**
     * Deadline on the elapsedRealtime clock, which keeps counting during sleep and ignores
     * wall-clock changes, so a restored value still marks the same moment after recreation.
     */
    public long phaseEndsAt;
    /**
     * Index into the reflect prompt array; drawn at random on a fresh start and restored
     * afterwards, so the user keeps seeing the same prompt.
     */
    public int promptIndex;
    /**
     * Persisted with the other session fields so its value survives recreation.
     */
    public boolean saved;

    /**
     * Bound to the main looper, so the tick runnable runs on the UI thread and can touch views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every post of this runnable is preceded by removeCallbacks, so a repost does not queue a
     * second copy next to one already pending.
     */
    public final ActivityRunnable tickRunnable = new ActivityRunnable(1, this);

    public static final int DEFAULT_STEP = 0;

    /**
     * Shows the average urge drop across past sessions, but only with at least three sessions;
     * with fewer, or with an average that is not positive, the stats text is left as it was. Each
     * drop is ratingBefore minus ratingAfter, e.g. sessions 8→3, 6→4 and 7→5 give drops 5, 2 and
     * 2, average 3, so the plural string gets 3 as both quantity and argument.
     */
    public static final void showDropResult(UrgeSurfActivity urgeSurfActivity, List<UrgeSession> list) {
        if (list.size() >= 3) {
            ArrayList<Integer> drops = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));

            for (UrgeSession session : list) {
                drops.add((session.ratingBefore - session.ratingAfter));
            }
            // The average of the drops is rounded to an int before the sign test, and that int is
            // what the text shows.
            int roundToInt = MathKt.roundToInt(CollectionsKt.averageOfInt(drops));
            if (roundToInt > 0) {
                UrgeSurfBinding urgeSurfActivityBinding = urgeSurfActivity.binding;
                if (urgeSurfActivityBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Begins a transition on the result panel first, so the text change and the
                // visibility change below are animated together.
                TransitionManager.beginDelayedTransition(urgeSurfActivityBinding.stepResult, new AutoTransition());
                UrgeSurfBinding urgeSurfActivityBinding2 = urgeSurfActivity.binding;
                if (urgeSurfActivityBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                urgeSurfActivityBinding2.tvResultStats.setText(urgeSurfActivity.getResources().getQuantityString(R.plurals.urge_surf_result_usual_drop, roundToInt, roundToInt));
                UrgeSurfBinding urgeSurfActivityBinding3 = urgeSurfActivity.binding;
                if (urgeSurfActivityBinding3 != null) {
                    // 0 is View.VISIBLE.
                    urgeSurfActivityBinding3.tvResultStats.setVisibility(View.VISIBLE);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
        }
    }

    /**
     * Enters a timed phase: the deadline is PHASE_MILLIS, three minutes, from now, and step 3 is
     * shown for "puzzle" while any other name shows step 4, animated.
     */
    public final void startPhase(String phase) {
        this.activity = phase;
        this.phaseEndsAt = SystemClock.elapsedRealtime() + ActivityRunnable.PHASE_MILLIS;
        showStep(phase.equals("puzzle") ? 3 : 4, true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge drawing is switched on before inflation; the root later gets a
        // window-insets listener.
        EdgeToEdge.enable(this);
        // Inflated without a parent; the root itself becomes the content view only after every
        // required child has been found.
        View view = getLayoutInflater().inflate(R.layout.activity_urge_surf, null, false);
        // Holds the id about to be looked up and is updated before each lookup, so when one fails
        // the exception names exactly that view.
        int missingId = R.id.btnClose;
        lookup: {
            found: {
                // Each null lookup breaks out of the found block, skipping binding creation and
                // setContentView and landing on the throw below.
                MaterialButton btnClose = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnClose);
                if (btnClose == null) {
                    break found;
                }
                missingId = R.id.btnGoHome;
                MaterialButton btnGoHome = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnGoHome);
                if (btnGoHome == null) {
                    break found;
                }
                missingId = R.id.btnReflectContinue;
                MaterialButton btnReflectContinue = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnReflectContinue);
                if (btnReflectContinue == null) {
                    break found;
                }
                missingId = R.id.cardMove;
                MaterialCardView cardMove = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.cardMove);
                if (cardMove == null) {
                    break found;
                }
                missingId = R.id.cardPuzzle;
                MaterialCardView cardPuzzle = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.cardPuzzle);
                if (cardPuzzle == null) {
                    break found;
                }
                missingId = R.id.moveProgress;
                CircularProgressIndicator moveProgress = (CircularProgressIndicator) ViewBindings.findChildViewById(view, R.id.moveProgress);
                if (moveProgress == null) {
                    break found;
                }
                missingId = R.id.quietBlocks;
                QuietBlocksView quietBlocks = (QuietBlocksView) ViewBindings.findChildViewById(view, R.id.quietBlocks);
                if (quietBlocks == null) {
                    break found;
                }
                // The inflated root is cast directly, so the layout's top element must be a
                // LinearLayout or a ClassCastException follows.
                LinearLayout rootLayout = (LinearLayout) view;
                missingId = R.id.rowRatingHigh;
                LinearLayout rowRatingHigh = (LinearLayout) ViewBindings.findChildViewById(view, R.id.rowRatingHigh);
                if (rowRatingHigh == null) {
                    break found;
                }
                missingId = R.id.rowRatingLow;
                LinearLayout rowRatingLow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.rowRatingLow);
                if (rowRatingLow == null) {
                    break found;
                }
                missingId = R.id.stepChoose;
                LinearLayout stepChoose = (LinearLayout) ViewBindings.findChildViewById(view, R.id.stepChoose);
                if (stepChoose == null) {
                    break found;
                }
                missingId = R.id.stepMove;
                LinearLayout stepMove = (LinearLayout) ViewBindings.findChildViewById(view, R.id.stepMove);
                if (stepMove == null) {
                    break found;
                }
                missingId = R.id.stepPills;
                LinearLayout stepPills = (LinearLayout) ViewBindings.findChildViewById(view, R.id.stepPills);
                if (stepPills == null) {
                    break found;
                }
                missingId = R.id.stepPuzzle;
                LinearLayout stepPuzzle = (LinearLayout) ViewBindings.findChildViewById(view, R.id.stepPuzzle);
                if (stepPuzzle == null) {
                    break found;
                }
                missingId = R.id.stepRate;
                LinearLayout stepRate = (LinearLayout) ViewBindings.findChildViewById(view, R.id.stepRate);
                if (stepRate == null) {
                    break found;
                }
                missingId = R.id.stepReflect;
                LinearLayout stepReflect = (LinearLayout) ViewBindings.findChildViewById(view, R.id.stepReflect);
                if (stepReflect == null) {
                    break found;
                }
                missingId = R.id.stepResult;
                LinearLayout stepResult = (LinearLayout) ViewBindings.findChildViewById(view, R.id.stepResult);
                if (stepResult == null) {
                    break found;
                }
                missingId = R.id.tvMoveCountdown;
                TextView tvMoveCountdown = (TextView) ViewBindings.findChildViewById(view, R.id.tvMoveCountdown);
                if (tvMoveCountdown == null) {
                    break found;
                }
                missingId = R.id.tvPuzzleCountdown;
                TextView tvPuzzleCountdown = (TextView) ViewBindings.findChildViewById(view, R.id.tvPuzzleCountdown);
                if (tvPuzzleCountdown == null) {
                    break found;
                }
                missingId = R.id.tvRateBody;
                TextView tvRateBody = (TextView) ViewBindings.findChildViewById(view, R.id.tvRateBody);
                if (tvRateBody == null) {
                    break found;
                }
                missingId = R.id.tvRateTitle;
                TextView tvRateTitle = (TextView) ViewBindings.findChildViewById(view, R.id.tvRateTitle);
                if (tvRateTitle == null) {
                    break found;
                }
                missingId = R.id.tvReflectPrompt;
                TextView tvReflectPrompt = (TextView) ViewBindings.findChildViewById(view, R.id.tvReflectPrompt);
                if (tvReflectPrompt == null) {
                    break found;
                }
                missingId = R.id.tvResultMessage;
                TextView tvResultMessage = (TextView) ViewBindings.findChildViewById(view, R.id.tvResultMessage);
                if (tvResultMessage == null) {
                    break found;
                }
                missingId = R.id.tvResultScores;
                TextView tvResultScores = (TextView) ViewBindings.findChildViewById(view, R.id.tvResultScores);
                if (tvResultScores == null) {
                    break found;
                }
                missingId = R.id.tvResultStats;
                TextView tvResultStats = (TextView) ViewBindings.findChildViewById(view, R.id.tvResultStats);
                if (tvResultStats == null) {
                    break found;
                }
                // Arguments follow the binding constructor's order, with the inflated root passed
                // as its rootView.
                binding = new UrgeSurfBinding(btnClose, btnGoHome, btnReflectContinue, cardMove, cardPuzzle,
                        moveProgress, quietBlocks, rootLayout, rowRatingHigh, rowRatingLow, stepChoose, stepMove,
                        stepPills, stepPuzzle, stepRate, stepReflect, stepResult, tvMoveCountdown,
                        tvPuzzleCountdown, tvRateBody, tvRateTitle, tvReflectPrompt, tvResultMessage,
                        tvResultScores, tvResultStats);
                // Reached only when every lookup above succeeded.
                setContentView(rootLayout);
                break lookup;
            }
            // A required child of the inflated layout is missing
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        UrgeSurfBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        InsetsListener insetsListener = new InsetsListener(1);
        // The listener is attached to the root, which receives the window insets now that the
        // content draws edge to edge.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootView, insetsListener);

        // Keeps the display awake while this window is visible, for instance through a
        // three-minute phase.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Loaded on both paths: a fresh start draws a random index into it, a restore reuses the
        // saved index.
        String[] promptChosen = getResources().getStringArray(R.array.urge_surf_reflect_prompts);
        Intrinsics.checkNotNullExpressionValue(promptChosen, "getStringArray(...)");
        // A non-null bundle means the activity is being recreated; each field falls back to its
        // declared default when its key is absent.
        if (savedInstanceState != null) {
            this.step = savedInstanceState.getInt("step", 0);
            this.ratingBefore = savedInstanceState.getInt("rating_before", -1);
            this.ratingAfter = savedInstanceState.getInt("rating_after", -1);
            String string = savedInstanceState.getString("activity", "");
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            this.activity = string;
            // 0 when absent, which is a deadline already in the past.
            this.phaseEndsAt = savedInstanceState.getLong("phase_ends_at", 0L);
            this.promptIndex = savedInstanceState.getInt("prompt_index", 0);
            this.saved = savedInstanceState.getBoolean("saved", false);

            UrgeSurfBinding binding2 = this.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            QuietBlocksView quietBlocksView = binding2.quietBlocks;
            // These are the view's own arrays and are filled in place, so the view sees restored
            // values without any setter call.
            int[] cells = quietBlocksView.board;
            int[] pieceColors = quietBlocksView.trayColors;
            int[] pieces = quietBlocksView.trayShapes;
            // Layout written by onSaveInstanceState: all board cells, then three piece ids, then
            // three piece colors. A missing array or any other length leaves the view's current
            // board untouched.
            int[] intArray = savedInstanceState.getIntArray("board");
            if (intArray != null && intArray.length == cells.length + 6) {
                System.arraycopy(intArray, 0, cells, 0, cells.length);
                int piecesStart = cells.length;
                int piecesEnd = cells.length + 3;
                System.arraycopy(intArray, piecesStart, pieces, 0, piecesEnd - piecesStart);
                int colorsStart = cells.length + 3;
                System.arraycopy(intArray, colorsStart, pieceColors, 0, intArray.length - colorsStart);
                // Any stored value out of range discards the restored board
                boolean valid = true;
                // Piece ids of 14 and above are rejected; colors must index the view's palette
                // from 1 upward, so 0 is refused too. E.g. with a five-entry palette, colors 1 to
                // 4 pass and 0 or 5 fail.
                for (int piece : pieces) {
                    if (piece >= 14) {
                        valid = false;
                        break;
                    }
                }
                if (valid) {
                    for (int color : pieceColors) {
                        if (1 > color || color >= quietBlocksView.palette.length) {
                            valid = false;
                            break;
                        }
                    }
                }
                // Pieces and colors were already copied in before checking, so recovery clears
                // every cell and has the view deal new pieces rather than keep the bad values.
                if (!valid) {
                    java.util.Arrays.fill(cells, 0, cells.length, 0);
                    quietBlocksView.refillTray();
                }
                // Requests a redraw for both the restored board and the reset one.
                quietBlocksView.invalidate();
            }
        } else {
            // Random index within the prompt array's bounds, e.g. 0 to 4 for five prompts.
            IntRange promptIndices = ArraysKt.getIndices(promptChosen);
            int index;
            // An IllegalArgumentException from the draw is rethrown as NoSuchElementException
            // carrying the same message.
            try {
                index = RangesKt.random(promptIndices, Random.Default);
            } catch (IllegalArgumentException e) {
                throw new NoSuchElementException(e.getMessage());
            }
            promptIndex = index;
        }

        UrgeSurfBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String prompt;
        // A restored index outside the array, possible if the prompt array differs between save
        // and restore, falls back to the first prompt; an empty array throws instead.
        if (this.promptIndex >= 0 && this.promptIndex < promptChosen.length) {
            prompt = promptChosen[this.promptIndex];
        } else {
            if (promptChosen.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            prompt = promptChosen[0];
        }
        binding2.tvReflectPrompt.setText(prompt);

        // Builds rating buttons 0 through 10 and appends each to ratingButtons in that order,
        // keeping list index equal to rating.
        for (int rating = 0; rating < 11; rating++) {
            MaterialButton materialButton = new MaterialButton(this);
            // Formatted with the default locale so the digit follows the user's locale settings.
            materialButton.setText(String.format(Locale.getDefault(), "%d", rating));
            // Spoken label for accessibility, since the visible text is only a digit.
            materialButton.setContentDescription(getString(R.string.urge_surf_rating_description, rating));
            materialButton.setTextSize(18.0f);
            // Both minimum-width setters are zeroed, along with the insets and padding, so
            // MaterialButton's default sizes do not push eleven buttons on two rows wider than
            // their share.
            materialButton.setMinWidth(0);
            materialButton.setMinimumWidth(0);
            materialButton.setInsetTop(0);
            materialButton.setInsetBottom(0);
            // Sizes are given in dp and multiplied by display density, e.g. 16 dp at density 2.0
            // is 32 px.
            materialButton.setCornerRadius(MathKt.roundToInt(16 * materialButton.getResources().getDisplayMetrics().density));
            materialButton.setPadding(0, 0, 0, 0);
            // Each listener is built with its own rating value and its own button.
            materialButton.setOnClickListener(new RatingClickListener(rating, 2, this, materialButton));
            this.ratingButtons.add(materialButton);
            // Zero width with weight 1 splits the row's spare width evenly among its buttons; the
            // height is 56 dp and each side gets a 4 dp margin.
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(0, MathKt.roundToInt(56 * getResources().getDisplayMetrics().density), 1.0f);

            int margin = MathKt.roundToInt(4 * getResources().getDisplayMetrics().density);
            layoutParams.setMargins(margin, 0, margin, 0);


            // Ratings 0 to 5, six buttons, go on the low row; 6 to 10, five buttons, go on the
            // high row.
            if (rating <= 5) {
                UrgeSurfBinding binding3 = this.binding;
                if (binding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding3.rowRatingLow.addView(materialButton, layoutParams);
            } else {
                UrgeSurfBinding binding4 = this.binding;
                if (binding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding4.rowRatingHigh.addView(materialButton, layoutParams);
            }


        }
        UrgeSurfBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Half-weight empty views at the start and end of the high row bring its total weight to
        // 6, the same as the low row's six buttons, so each high-row button gets the same
        // one-sixth weight share and the row sits centered.
        binding3.rowRatingHigh.addView(new View(this), 0, new LinearLayout.LayoutParams(0, 0, 0.5f));
        UrgeSurfBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding4.rowRatingHigh.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 0.5f));
        // Gives the newly built buttons their neutral colors before the first step is shown.
        applyRatingTints();

        UrgeSurfBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Each of these listeners gets this activity and a distinct number that selects its
        // action.
        binding5.btnReflectContinue.setOnClickListener(new ActivityClickListener(this, 0));

        UrgeSurfBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding6.cardPuzzle.setOnClickListener(new ActivityClickListener(this, 1));

        UrgeSurfBinding binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding7.cardMove.setOnClickListener(new ActivityClickListener(this, 2));

        UrgeSurfBinding binding8 = this.binding;
        if (binding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding8.btnGoHome.setOnClickListener(new ActivityClickListener(this, 3));

        UrgeSurfBinding binding9 = this.binding;
        if (binding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding9.btnClose.setOnClickListener(new ActivityClickListener(this, 4));

        // Registered with this activity as lifecycle owner, tying the back callback to its
        // lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new BackCallback(this, 1));
        // Shows the restored or initial step without animation, since nothing is on screen yet to
        // transition from.
        showStep(this.step, false);
    }

    @Override
    public final void onPause() {
        // Stops the tick while the activity is out of the foreground.
        this.handler.removeCallbacks(this.tickRunnable);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Removing first keeps a copy already pending, e.g. one posted by showStep during
        // onCreate, from being queued twice.
        this.handler.removeCallbacks(this.tickRunnable);
        this.handler.post(this.tickRunnable);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        outState.putInt("step", this.step);
        outState.putInt("rating_before", this.ratingBefore);
        outState.putInt("rating_after", this.ratingAfter);
        outState.putString("activity", this.activity);
        outState.putLong("phase_ends_at", this.phaseEndsAt);
        outState.putInt("prompt_index", this.promptIndex);
        outState.putBoolean("saved", this.saved);
        UrgeSurfBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        QuietBlocksView quietBlocksView = binding.quietBlocks;
        int[] cells = quietBlocksView.board;
        int[] pieces = quietBlocksView.trayShapes;
        // Concatenates cells, pieces and piece colors into one array, the layout onCreate checks
        // by length and splits back apart. For instance a 64-cell board with three pieces and
        // three colors is saved as 70 entries, matching the restore check of cells.length + 6.
        int[] cellsAndPieces = java.util.Arrays.copyOf(cells, cells.length + pieces.length);
        System.arraycopy(pieces, 0, cellsAndPieces, cells.length, pieces.length);
        Intrinsics.checkNotNull(cellsAndPieces);
        int[] pieceColors = quietBlocksView.trayColors;
        Intrinsics.checkNotNullParameter(pieceColors, "elements");
        int length = cellsAndPieces.length;
        int length2 = pieceColors.length;
        int[] board = java.util.Arrays.copyOf(cellsAndPieces, length + length2);
        System.arraycopy(pieceColors, 0, board, length, length2);
        Intrinsics.checkNotNull(board);
        outState.putIntArray("board", board);
    }

    /**
     * Makes newStep current and rebuilds the whole screen state from it; steps 0 and 5 share the
     * rating panel with different texts. When animate is true, every change below runs as one 220
     * ms transition on the root.
     */
    public final void showStep(int newStep, boolean animate) {
        this.step = newStep;
        if (animate) {
            UrgeSurfBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            LinearLayout linearLayout = binding.rootView;
            AutoTransition transition = new AutoTransition();
            transition.setDuration(220L);
            TransitionManager.beginDelayedTransition(linearLayout, transition);
        }
        boolean frozen = true;
        boolean showRating = this.step == 0 || this.step == 5;
        UrgeSurfBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        LinearLayout stepRate = binding2.stepRate;
        // 0 is View.VISIBLE and 8 is View.GONE, so hidden panels take no space.
        stepRate.setVisibility(showRating ? View.VISIBLE : View.GONE);
        UrgeSurfBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        LinearLayout stepReflect = binding3.stepReflect;
        stepReflect.setVisibility(this.step == 1 ? View.VISIBLE : View.GONE);
        UrgeSurfBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        LinearLayout stepChoose = binding4.stepChoose;
        stepChoose.setVisibility(this.step == 2 ? View.VISIBLE : View.GONE);
        UrgeSurfBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding5.stepPuzzle.setVisibility(this.step == 3 ? View.VISIBLE : View.GONE);
        UrgeSurfBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding6.stepMove.setVisibility(this.step == 4 ? View.VISIBLE : View.GONE);
        UrgeSurfBinding binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        LinearLayout stepResult = binding7.stepResult;
        stepResult.setVisibility(this.step == 6 ? View.VISIBLE : View.GONE);
        UrgeSurfBinding binding8 = this.binding;
        if (binding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // 4 is View.INVISIBLE: on the result step the close button disappears but keeps its space,
        // so the layout does not shift.
        binding8.btnClose.setVisibility(this.step == 6 ? 4 : 0);
        // Index of the last highlighted progress pill
        int activePill = this.step == 0 ? 0 : this.step == 1 ? 1 : (this.step == 2 || this.step == 3 || this.step == 4) ? 2 : 3;
        UrgeSurfBinding binding9 = this.binding;
        if (binding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Pills up to and including activePill get the primary color and the rest the inactive
        // one, e.g. on step 3 activePill is 2, so pills 0, 1 and 2 are lit; steps 5 and 6 map to
        // 3.
        int activeColor = MaterialColors.getColor(binding9.rootView, R.attr.colorPrimary);

        UrgeSurfBinding binding10 = this.binding;
        if (binding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int inactiveColor = MaterialColors.getColor(binding10.rootView, R.attr.colorSurfaceContainerHighest);
        UrgeSurfBinding binding11 = this.binding;
        if (binding11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ViewGroup stepPills = binding11.stepPills;
        int pillIndex = 0;
        int childIndex = 0;
        // Tints every child of the pill container by its position, so each child is treated as one
        // pill.
        while (childIndex < stepPills.getChildCount()) {
            int nextChild = childIndex + 1;
            View pill = stepPills.getChildAt(childIndex);
            if (pill == null) {
                throw new IndexOutOfBoundsException();
            }
            int nextPill = pillIndex + 1;
            // Guards the running pill index against int overflow before it is used.
            if (pillIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            pill.setBackgroundTintList(ColorStateList.valueOf(pillIndex <= activePill ? activeColor : inactiveColor));
            childIndex = nextChild;
            pillIndex = nextPill;
        }
        // Resets the rating buttons whenever a rating panel appears, so both the before and the
        // after rating start from neutral, enabled buttons.
        if (showRating) {
            applyRatingTints();
        }
        UrgeSurfBinding binding12 = this.binding;
        if (binding12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        QuietBlocksView quietBlocksView = binding12.quietBlocks;
        // Only the puzzle step leaves the board playable; every other step freezes it.
        if (this.step == 3) {
            frozen = false;
        }
        quietBlocksView.setFrozen(frozen);
        int currentStep = this.step;
        // Step 0 gets the before-rating texts and step 5 the after-rating texts on the shared
        // panel.
        if (currentStep == 0) {
            UrgeSurfBinding binding13 = this.binding;
            if (binding13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding13.tvRateTitle.setText(R.string.urge_surf_rate_before_title);
            UrgeSurfBinding binding14 = this.binding;
            if (binding14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding14.tvRateBody.setText(R.string.urge_surf_rate_before_body);
        } else if (currentStep == 5) {
            UrgeSurfBinding binding15 = this.binding;
            if (binding15 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding15.tvRateTitle.setText(R.string.urge_surf_rate_after_title);
            UrgeSurfBinding binding16 = this.binding;
            if (binding16 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding16.tvRateBody.setText(R.string.urge_surf_rate_after_body);
        } else if (currentStep == 6) {
            UrgeSurfBinding binding17 = this.binding;
            if (binding17 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Both ratings are shown as recorded, so a missing one would appear as -1.
            binding17.tvResultScores.setText(getString(R.string.urge_surf_result_scores, this.ratingBefore, this.ratingAfter));
            // A positive drop uses the plural down string with the drop as count, e.g. 8 before
            // and 3 after gives 5; zero gives the same-level message and a rise, e.g. 3 then 6,
            // gives the up message.
            int drop = this.ratingBefore - this.ratingAfter;
            UrgeSurfBinding binding18 = this.binding;
            if (binding18 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding18.tvResultMessage.setText(drop > 0 ? getResources().getQuantityString(R.plurals.urge_surf_result_down, drop, drop) : drop == 0 ? getString(R.string.urge_surf_result_same) : getString(R.string.urge_surf_result_up));
            // Launches ResultCoroutine each time the result step is shown, which includes
            // recreation onto step 6 through onCreate.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResultCoroutine(this, null, 1));
        }
        // Reposting at once lets the tick react to the new step immediately instead of waiting for
        // an earlier post.
        this.handler.removeCallbacks(this.tickRunnable);
        this.handler.post(this.tickRunnable);
    }

    public final void goHome() {
        // Opens the home screen in a new task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed launch is swallowed so finish still runs and this screen closes either way.
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
        finish();
    }

    /**
     * Gives every rating button the same surface background and text color and re-enables it; the
     * colors are resolved from the theme on each call, so they follow the theme currently in
     * effect.
     */
    public final void applyRatingTints() {
        UrgeSurfBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int backgroundColor = MaterialColors.getColor(binding.rootView, R.attr.colorSurfaceContainerHigh);

        UrgeSurfBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int textColor = MaterialColors.getColor(binding2.rootView, R.attr.colorOnSurface);

        Iterator it = this.ratingButtons.iterator();
        while (it.hasNext()) {
            MaterialButton materialButton = (MaterialButton) it.next();
            materialButton.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
            materialButton.setTextColor(textColor);
            materialButton.setEnabled(true);
        }
    }
}
