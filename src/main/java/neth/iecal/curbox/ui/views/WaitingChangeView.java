/*
 * Card that counts down to a WaitingState's end time, showing a countdown or locked message, an
 * optional details list and an undo button. bind stores the state and fills the views.
 * updateCountdown then writes the message and reposts refreshRunnable so the text changes at each
 * whole minute of remaining time. The pending refresh is cleared on each reschedule, on detach and
 * when bound to null, and the countdown restarts on attach. startWaiting builds a repository and
 * an alarm scheduler and passes them with this view to StartWaitingCoroutine.
 */
package neth.iecal.curbox.ui.views;

import a5.RefreshRunnable;

import a7.WidgetUpdateAction;

import a8.ClickHandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwnerKt;

import c5.b_2;

import c8.StartWaitingCoroutine;
import c8.WaitingAlarmScheduler;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import f1.b1_2;

import f8.WaitingKind;
import f8.WaitingRepository;
import f8.WaitingState;
import f8.WaitingUtils;

import java.util.List;

import neth.iecal.curbox.R;
import neth.iecal.curbox.data.models.GatedSettingsField;

import org.jetbrains.annotations.NotNull;

import p5.a_2;

import q6.g0_2;

import s6.WaitingBinding;


public final class WaitingChangeView extends MaterialCardView {
    public final WaitingBinding binding;
    /**
     * Posted by updateCountdown and removed before each reschedule, on a null bind and on detach.
     */
    public final RefreshRunnable refreshRunnable;

    /**
     * Set by bind; null hides the card and stops refreshes.
     */
    public WaitingState state;

    public WaitingChangeView(@NonNull Context context) {
        this(context, null);
    }

    public WaitingChangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_waiting_change, this);
        // missingId tracks the view currently being looked up, so if a lookup returns null the
        // exception names that view's resource.
        int missingId = R.id.btn_undo_waiting;
        MaterialButton undoButton = (MaterialButton) g0_2.t(this, R.id.btn_undo_waiting);
        if (undoButton != null) {
            missingId = R.id.text_waiting;
            TextView waitingText = (TextView) g0_2.t(this, R.id.text_waiting);
            if (waitingText != null) {
                missingId = R.id.text_waiting_details;
                TextView waitingDetails = (TextView) g0_2.t(this, R.id.text_waiting_details);
                if (waitingDetails != null) {
                    this.binding = new WaitingBinding(undoButton, waitingText, waitingDetails);
                    this.refreshRunnable = new RefreshRunnable(6, this);
                    // The card stays hidden until bind supplies a non-null state.
                    setVisibility(GONE);
                    return;
                }
            }
        }
        String resourceName = getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Both helpers are built from this view's context, and the coroutine receives the caller, the
     * field and this view, launched in the caller's lifecycle scope.
     */
    public final void startWaiting(b1_2 caller, @NotNull GatedSettingsField field) {
        final Context context = getContext();
        final WaitingRepository repo = new WaitingRepository(context);
        final Context context2 = getContext();
        final WaitingAlarmScheduler scheduler = new WaitingAlarmScheduler(context2);

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(caller), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartWaitingCoroutine(
                caller,
                repo,
                field,
                scheduler,
                this,
                null
        ));
    }

    public final void updateCountdown() {
        // Clearing first keeps at most one refresh queued, since each call may post a new one.
        removeCallbacks(refreshRunnable);
        WaitingState waitingState = state;
        if (waitingState == null) {
            return;
        }
        @NotNull WaitingKind kind = waitingState.kind;
        // A locked state shows a fixed message and schedules no refresh.
        if (waitingState.locked) {
            binding.waitingText.setText(lockedTextRes(kind));
        } else {
            long remainingMs = waitingState.endTimeMs - waitingState.clock.now().getTimeMs();
            binding.waitingText.setText(getContext().getString(countdownTextRes(kind), WaitingUtils.formatDuration(remainingMs)));
            // Refreshes are scheduled only while attached; onAttachedToWindow calls this again to
            // restart them.
            if (isAttachedToWindow()) {
                // The delay is ((remaining - 1) mod 60000) + 1, between 1 and 60000 ms: 125000 ms
                // remaining waits 5000 ms to reach 120000, and exactly 60000 waits the full minute
                // to reach 0.
                if (remainingMs > 0L) {
                    // Refresh when the remaining time reaches the next whole minute.
                    postDelayed(refreshRunnable, (remainingMs - 1L) % 60000L + 1L);
                } else {
                    // Once time is up no refresh is posted; instead a WidgetUpdateAction built
                    // from the application context is launched in WaitingUtils.scope.
                    Context applicationContext = getContext().getApplicationContext();
                    BuildersKt.launch(WaitingUtils.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WidgetUpdateAction(applicationContext, null, 8));
                }
            }
        }
    }

    public final void bind(@Nullable WaitingState state, @NotNull List details, a_2 onUndo) {
        this.state = state;
        setVisibility(state == null ? GONE : VISIBLE);
        // A null state also cancels a pending refresh, so nothing updates a hidden card.
        if (state == null) {
            removeCallbacks(refreshRunnable);
            return;
        }
        // The details line is hidden for an empty list; its text comes from joinToString over the list
        // with a newline separator argument.
        binding.waitingDetails.setVisibility(details.isEmpty() ? GONE : VISIBLE);
        binding.waitingDetails.setText(CollectionsKt.joinToString(details, "\n", "", "", -1, "...", null));
        binding.undoButton.setText(undoTextRes(state.kind));
        binding.undoButton.setOnClickListener(new ClickHandler(1, onUndo));
        // Ends with updateCountdown, so the message matches the new state at once.
        updateCountdown();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateCountdown();
    }

    @Override
    public final void onDetachedFromWindow() {
        removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Maps kind ordinals 0, 1 and 2 to undo button text, and any other ordinal throws b_2; the two
     * helpers below use the same order, so each kind gets matching strings.
     */
    private static int undoTextRes(@NotNull WaitingKind kind) {
        int res;
        switch (kind.ordinal()) {
            case 0:
                res = R.string.waiting_keep_on;
                break;
            case 1:
                res = R.string.waiting_keep;
                break;
            case 2:
                res = R.string.waiting_undo;
                break;
            default:
                throw new b_2();
        }

        return res;
    }

    /**
     * Countdown message resources, each formatted with the remaining duration in updateCountdown.
     */
    private static int countdownTextRes(@NotNull WaitingKind kind) {
        int res;
        switch (kind.ordinal()) {
            case 0:
                res = R.string.waiting_turn_off;
                break;
            case 1:
                res = R.string.waiting_delete;
                break;
            case 2:
                res = R.string.waiting_edit;
                break;
            default:
                throw new b_2();
        }

        return res;
    }

    /**
     * Messages shown instead of a countdown when the state is locked.
     */
    private static int lockedTextRes(@NotNull WaitingKind kind) {
        int res;
        switch (kind.ordinal()) {
            case 0:
                res = R.string.waiting_turn_off_lock;
                break;
            case 1:
                res = R.string.waiting_delete_lock;
                break;
            case 2:
                res = R.string.waiting_edit_lock;
                break;
            default:
                throw new b_2();
        }

        return res;
    }
}
