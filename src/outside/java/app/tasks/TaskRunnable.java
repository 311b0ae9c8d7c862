/*
 * Runs one of five actions picked by kind, using target and payload as that kind requires. Kind 0
 * passes a consent result to a listener. Kind 1 queries an install-referrer service on a worker
 * thread, logging a null reply or an exception, and then throws. Kind 2 sends a conditional user
 * property to the remote service built from a Bundle. Kind 3 installs a connected service on its
 * client under the connection's lock, and any other kind resumes a coroutine object with the unit
 * value.
 */
package app.tasks;

import android.os.Bundle;

import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzaw;
import com.google.android.gms.measurement.internal.zzlc;

import common.Checks;
import consent.ConsentResult;
import measurement.AppHost;
import measurement.AppLogger;
import measurement.ClientSession;
import measurement.ConnectionHolder;
import measurement.ConnectionState;
import measurement.EventManager;
import measurement.EventSnapshot;
import measurement.ServiceClient;
import measurement.ServiceConnection;
import measurement.TaskExecutor;
import types.UnitValue;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Always sets kind 1; the third argument is not stored.
     */
    public TaskRunnable(ConnectionHolder target, com.google.android.gms.internal.measurement.o0_2 payload, ConnectionHolder ignored) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Arguments come payload first, then kind, then target.
     */
    public TaskRunnable(Object payload, int kind, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Differs from the other general constructor only in argument order; the boolean is ignored.
     */
    public TaskRunnable(Object target, Object payload, int kind, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The kind chosen at construction decides how target and payload are used.
        switch (kind) {
            case 0 -> {
                zzj consentTask = (zzj) target;
                ConsentResult result = consentTask.zza();
                ((com.telriro.ads.ConsentResultListener) payload).onResult(result);
            }
            case 1 -> {
                ConnectionHolder holder = (ConnectionHolder) target;
                ConnectionState state = holder.connectionState;
                com.google.android.gms.internal.measurement.o0_2 installReferrerService = (com.google.android.gms.internal.measurement.o0_2) payload;
                AppHost appHost = state.host;
                TaskExecutor taskExecutor = appHost.executor;
                AppHost.checkInitialized(taskExecutor);
                taskExecutor.checkOnWorkerThread();
                Bundle bundle = new Bundle();
                String packageName = holder.packageName;
                bundle.putString("package_name", packageName);
                try {
                    // Only a null reply is logged here, and any exception is logged with its
                    // message; neither outcome stops the throw below.
                    if (installReferrerService.L(bundle) == null) {
                        AppLogger appLogger = appHost.logger;
                        AppHost.checkInitialized(appLogger);
                        appLogger.errorLog.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception e) {
                    AppLogger appLogger2 = appHost.logger;
                    AppHost.checkInitialized(appLogger2);
                    String message = e.getMessage();
                    appLogger2.errorLog.logWithValue(message, "Exception occurred while retrieving the Install Referrer");
                }
                TaskExecutor taskExecutor2 = appHost.executor;
                AppHost.checkInitialized(taskExecutor2);
                taskExecutor2.checkOnWorkerThread();
                // This path is never meant to run on the client.
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 2 -> {
                ClientSession session = (ClientSession) target;
                session.checkOnWorkerThread();
                session.checkInitialized();
                Bundle params = (Bundle) payload;
                String name = params.getString("name");
                // A bundle without a non-empty name is rejected here, before the enabled check.
                Checks.checkNotEmpty(name);
                AppHost appHost2 = session.host;
                if (!appHost2.isEnabled()) {
                    AppLogger appLogger3 = appHost2.logger;
                    AppHost.checkInitialized(appLogger3);
                    appLogger3.debugLog.log("Conditional property not cleared since app measurement is disabled");
                } else {
                    zzlc property = new zzlc(0L, null, name, "");
                    zzaw expiredEvent;
                    EventManager eventManager = appHost2.eventManager;
                    try {
                        AppHost.checkCreated(eventManager);
                        params.getString("app_id");
                        // Builds the expired event from the bundle's expired_event keys and
                        // creation timestamp; if it throws IllegalArgumentException, the whole
                        // action returns and nothing is sent.
                        expiredEvent = eventManager.createEvent(params.getString("expired_event_name"), params.getBundle("expired_event_params"), "", params.getLong("creation_timestamp"), true);
                    } catch (IllegalArgumentException ignored) {
                        return;
                    }
                    // Copies the app id, creation timestamp, active flag, trigger event name,
                    // trigger timeout and time to live from the bundle, plus the expired event
                    // built above.
                    zzac conditionalProperty = new zzac(params.getString("app_id"), "", property, params.getLong("creation_timestamp"), params.getBoolean("active"), params.getString("trigger_event_name"), null, params.getLong("trigger_timeout"), null, params.getLong("time_to_live"), expiredEvent);
                    appHost2.remoteService().sendConditionalUserProperty(conditionalProperty);
                }
            }
            case 3 -> {
                synchronized ((ServiceConnection) target) {
                    ((ServiceConnection) target).connecting = false;
                    // If the client already reports a connection, the new service is dropped and
                    // nothing else happens.
                    if (!((ServiceConnection) target).client.isConnected()) {
                        ServiceClient client = ((ServiceConnection) target).client;
                        AppLogger appLogger4 = client.host.logger;
                        AppHost.checkInitialized(appLogger4);
                        appLogger4.verboseLog.log("Connected to remote service");
                        client = ((ServiceConnection) target).client;
                        EventSnapshot service = (EventSnapshot) payload;
                        client.checkOnWorkerThread();
                        // The service is stored before the idle timer starts and pending tasks
                        // flush, so the flushed tasks can use it.
                        client.service = service;
                        client.startIdleTimer();
                        client.flushPendingTasks();
                    }
                }
            }
            default -> {
                UnitValue unit = UnitValue.INSTANCE;
                ((kotlinx.coroutines.h_2) payload).z((kotlinx.coroutines.android.c_2) target, unit);
            }
        }
    }
}
