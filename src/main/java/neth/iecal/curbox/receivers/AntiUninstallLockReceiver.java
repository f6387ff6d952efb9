/*
 * Broadcast receiver that reacts only to the anti-uninstall LOCK_CHANGED action. It runs its work
 * as a g_2 task on one scope shared by every instance in the process.
 */
package neth.iecal.curbox.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import e6.c_2;

import f8.o3_2;

import g6.d_2;
import g6.e_2;

import q5.k_2;

import q7.g_2;

import z5.a0_2;
import z5.i0_2;
import z5.q1;

public final class AntiUninstallLockReceiver extends BroadcastReceiver {
    public static final c_2 scope;

    static {
        q1 supervisorJob = new q1();
        e_2 dispatcher = i0_2.a;
        scope = a0_2.b(o3_2.c0(supervisorJob, d_2.i));
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        k_2.e(context, "context");
        String action = intent != null ? intent.getAction() : null;
        if (!k_2.a(action, "neth.iecal.curbox.antiuninstall.LOCK_CHANGED")) return;
        Context appContext = context.getApplicationContext();
        // goAsync keeps the broadcast alive past onReceive, so its PendingResult goes to the task
        // together with the application context rather than the receiver's own context.
        PendingResult pendingResult = goAsync();
        a0_2.q(scope, null, new g_2(appContext, pendingResult, null, 5), 3);
    }
}
