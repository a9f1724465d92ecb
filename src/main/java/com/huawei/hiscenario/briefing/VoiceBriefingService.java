/*
 * A bound service that takes requests through a Messenger, checks the sending app against a
 * package allowlist, and routes each request Intent to a BriefingRequestDispatcher. A message
 * whose what is -1 goes to the unbind target, and any other value goes to the bind target.
 * Handlers answer through a ReplySender that reuses the request's what and replyTo. When dispatch
 * throws RemoteException, the caller gets an Intent with resultCode -1. A separate
 * ConsumerHandler, marked alive from onCreate until onDestroy, runs Consumer<Handler> tasks posted
 * with what 1.
 */
package com.huawei.hiscenario.briefing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.base.HisBinderService;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.PackageAllowlist;
import com.huawei.hiscenario.ReplySink;
import com.huawei.vassistant.base.util.AppConfig;

public class VoiceBriefingService extends HisBinderService {
    private static final String TAG = "VoiceBriefing";
    /**
     * Created in onCreate. It is marked not alive in onDestroy before super.onDestroy runs.
     */
    ConsumerHandler mHandler;

    @Override
    public void onCreate() {
        FastLogger.iTag(TAG, "onCreate");
        super.onCreate();
        mHandler = new ConsumerHandler();
        mHandler.setHostAlive(true);
    }

    @Override
    public void onRebind(Intent intent) {
        FastLogger.iTag(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FastLogger.iTag(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        FastLogger.iTag(TAG, "onDestroy");
        mHandler.setHostAlive(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        FastLogger.iTag(TAG, "onBind");
        // Each bind builds a new Messenger, handler and dispatcher. The no-argument Handler
        // constructor uses the calling thread's looper, which for onBind is the main thread.
        Messenger messenger = new Messenger(new IncomingHandler(this));
        return messenger.getBinder();
    }

    public static void sendReply(Messenger replyMessenger, int replyWhat, Intent reply)
            throws RemoteException {
        // The reply reuses the request's what code and carries the Intent as obj, so the client
        // can match it to its request.
        Message msg = Message.obtain(null, replyWhat, reply);
        replyMessenger.send(msg);
    }

    public static void sendResultNok(Message requestMsg, Intent request) {
        // A request without replyTo expects no answer, so the failure is not reported.
        if (requestMsg.replyTo == null) {
            return;
        }
        Intent nokIntent = new Intent();
        // The only extra is resultCode -1, which marks the failure.
        nokIntent.putExtra("resultCode", -1);
        try {
            sendReply(requestMsg.replyTo, requestMsg.what, nokIntent);
        } catch (RemoteException e1) {
            // If even the failure reply cannot be delivered, it is only logged.
            FastLogger.error(request.getAction() + " reply exception");
        }
    }

    @Nullable
    public static ReplySender newReplySender(Message msg) {
        // Returns null when the client gave no replyTo, and dispatch receives that null.
        if (msg.replyTo == null) {
            return null;
        }

        return new ReplySender(msg);
    }

    public static final class IncomingHandler extends Handler {
        public final BriefingRequestDispatcher dispatcher;

        public IncomingHandler(VoiceBriefingService service) {
            dispatcher = new BriefingRequestDispatcher(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // sendingUid identifies the calling app. Only the first package for that uid is
            // checked, and a uid with no packages is checked as an empty name.
            int uid = msg.sendingUid;
            String pkgName = "";
            PackageManager pm = AppConfig.getAppContext().getPackageManager();
            String[] pkgNames = pm.getPackagesForUid(uid);
            if (pkgNames == null || pkgNames.length == 0) {
                FastLogger.eTag(TAG, "packages is empty by uid");
            } else {
                pkgName = pkgNames[0];
            }
            boolean isAllused = PackageAllowlist.isAllowed(pkgName);
            if (!isAllused) {
                FastLogger.wTag(TAG, "bind request is not allowed!");
                // Rejected requests are dropped with no reply, not even resultCode -1.
                return;
            }
            // Every message other than -1 goes to the bind target, -1 to the unbind target.
            if (msg.what != -1) {
                Intent bindReq = FindBugs.cast(msg.obj);
                try {
                    Intent bindRes = (Intent) BriefingRequestDispatcher.dispatch(
                            dispatcher.bindTarget, bindReq, newReplySender(msg));
                } catch (RemoteException e) {
                    // A RemoteException from dispatch is logged with the request action and
                    // answered with resultCode -1.
                    FastLogger.error(bindReq.getAction() + " exception:"
                            + e.getMessage());
                    sendResultNok(msg, bindReq);
                }
            } else {
                Intent unbindReq = FindBugs.cast(msg.obj);
                try {
                    BriefingRequestDispatcher.dispatch(
                            dispatcher.unbindTarget, unbindReq, newReplySender(msg));
                } catch (RemoteException e) {
                    FastLogger.error(unbindReq.getAction() + " exception:"
                            + e.getMessage());
                    sendResultNok(msg, unbindReq);
                }
            }
        }
    }

    public static final class ConsumerHandler extends SafeHandler {
        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            // Only what 1 is handled; other codes are ignored. The task gets this handler, so it
            // can post further work to it.
            if (msg.what == 1) {
                Consumer<Handler> task = FindBugs.cast(msg.obj);
                task.accept(this);
            }
        }
    }

    public static final class ReplySender extends ReplySink {
        /**
         * Copied from the request so every reply carries the same what code.
         */
        public final int replyWhat;
        public final Messenger replyMessenger;

        public ReplySender(Message msg) {
            replyWhat = msg.what;
            replyMessenger = msg.replyTo;
        }

        @Override
        public final void reply(@NonNull Intent result) throws RemoteException {
            sendReply(replyMessenger, replyWhat, result);
        }
    }
}
