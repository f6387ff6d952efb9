/*
 * Broadcast receiver that reacts only to the anti-uninstall LOCK_CHANGED action. It runs its work
 * as a BackgroundTask on one scope shared by every instance in the process.
 */
package neth.iecal.curbox.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import q7.BackgroundTask;

public final class AntiUninstallLockReceiver extends BroadcastReceiver {
    public static final CoroutineScope scope;

    static {
        scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        String action = intent != null ? intent.getAction() : null;
        if (!Intrinsics.areEqual(action, "neth.iecal.curbox.antiuninstall.LOCK_CHANGED")) return;
        Context appContext = context.getApplicationContext();
        // goAsync keeps the broadcast alive past onReceive, so its PendingResult goes to the task
        // together with the application context rather than the receiver's own context.
        PendingResult pendingResult = goAsync();
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BackgroundTask(appContext, pendingResult, null, 5));
    }
}
