/*
 * Runs one of four actions picked by the integer kind fixed at construction, casting the single
 * payload to the type that action needs. Kind 0 executes a pending ad task, kind 1 clears billing
 * state and records and delivers one result, and kind 2 reports a disconnect with code 2 to an
 * error handler. Every other kind rechecks the debug-signal link held by the shared service
 * registry and either completes, confirms or starts linking.
 */
package app.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.w_2;
import com.google.android.gms.internal.ads.q00;

import debugging.DebugSignalLinker;
import debugging.LinkRequest;
import registry.ServiceRegistry;
import remote.ServiceErrorHandler;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run; each branch casts payload to its own type, so a payload that does
     * not match its kind throws ClassCastException when run.
     */
    public final int kind;
    public final Object payload;

    /**
     * Arguments come payload first, then kind.
     */
    public ActionRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                com.telriro.ads.PendingAdTask task = (com.telriro.ads.PendingAdTask) payload;
                task.execute();
            }
            case 1 -> {
                com.android.billingclient.api.u_2 billing = (com.android.billingclient.api.u_2) payload;
                billing.d.a = 0;
                billing.d.g = null;
                com.android.billingclient.api.x_2 tracker = billing.d.f;
                com.android.billingclient.api.h_2 result = w_2.m;
                // The tracker gets a record built from the same result object that billing.a
                // receives on the next line.
                tracker.b(androidx.sqlite.db.framework.d_2.i(24, 6, result));
                billing.a(result);
            }
            case 2 -> {
                ServiceErrorHandler handler = (ServiceErrorHandler) payload;
                handler.onError(2, "Service disconnected");
            }
            default -> {
                LinkRequest request = (LinkRequest) payload;
                DebugSignalLinker linker = ServiceRegistry.instance.debugSignalLinker;
                // Read before verifyLink overwrites the state, so the code below can tell a fresh
                // link from one that already existed.
                boolean wasLinked = linker.isLinked();
                Context context = request.context;
                String appId = request.appId;
                String requestToken = request.requestToken;
                boolean linked = linker.verifyLink(context, appId, requestToken);
                // The verify result is stored while holding linker.lock and is then read back
                // through isLinked below.
                synchronized (linker.lock) {
                    linker.linked = linked;
                }
                String linkCode = request.linkCode;
                if (linker.isLinked()) {
                    // Finish linking only when this check newly linked the device.
                    if (!wasLinked && !TextUtils.isEmpty(linkCode)) {
                        linker.completeLink(context, requestToken, linkCode, appId);
                    }
                    q00.b("Device is linked for debug signals.");
                    DebugSignalLinker.showNotice(context, "The device is successfully linked for troubleshooting.", false, true);
                } else {
                    // When verification fails, linking starts over with the same app id and
                    // request token.
                    linker.startLink(context, appId, requestToken);
                }
            }
        }
    }
}
