/*
 * Queues requests for one remote service package and sends them over an Android Messenger
 * connection, binding on demand. enqueueRequest puts a request on pendingRequests and posts code
 * 1. On the handler's looper, sendNextRequest moves the oldest request to waitingReplies, binds if
 * needed and sends it. A reply (code 272) or a timeout (code 2) completes the oldest waiting
 * consumer and posts code 1 again. Because every enqueue and every completion posts code 1,
 * several requests can be waiting at once, and they are matched strictly first in, first out. When
 * both queues are empty, code 3 unbinds and clears the queues and the messenger.
 */
package com.huawei.vassistant.phoneservice.impl.messenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.bean.recognize.common.MessengerPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayDeque;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * 日程笔记服务端代理类
 */
public class ScheduleNotesTask {

    public final String packageName;
    public final String logTag;

    /**
     * Holds requests not yet sent, oldest first.
     */
    public final Queue<Pair<com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger, Consumer<String>>>
        pendingRequests = new ArrayDeque<>();
    /**
     * Holds requests that were sent, or whose send was attempted. Replies and timeouts always take
     * the head entry, so this order decides which consumer receives which answer.
     */
    public final Queue<Pair<com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger, Consumer<String>>>
        waitingReplies = new ArrayDeque<>();
    /**
     * This is written by the connection callbacks and read on the handler thread. A null value
     * means no usable connection.
     */
    public final AtomicReference<Messenger> serviceMessenger = new AtomicReference<>();
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.d(logTag, "onServiceConnected");
            serviceMessenger.set(new Messenger(service));
            countDownSafely(bindLatch);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.d(logTag, "onServiceDisconnected");
            serviceMessenger.set(null);
            // A disconnect also releases the latch, so a pending awaitBind returns true while the
            // messenger is null. sendPayload then only arms a timeout.
            countDownSafely(bindLatch);
        }
    };

    /**
     * A new latch is created for each bind attempt. Before the first bind it is null, which
     * countDownSafely tolerates.
     */
    public CountDownLatch bindLatch;

    private boolean isBound;

    /**
     * All message codes are handled one at a time on the shared async looper. The same handler is
     * wrapped as replyTo, so service answers arrive here as code 272.
     */
    public final Handler handler = new Handler(AppExecutors.getAsyncHandler().getLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            VaLog.d(logTag, "handleMessage {}", msg.what);
            switch (msg.what) {
                // reply from the remote service
                case 272:
                    handleServiceReply(msg);
                    break;
                // send the next pending request
                case 1:
                    sendNextRequest();
                    break;
                // no reply in time
                case 2:
                    handleTimeout();
                    break;
                // release the connection
                case 3:
                    unbindService();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The action argument is not stored. The bind intent takes its action from each payload
     * instead.
     */
    public ScheduleNotesTask(String packageName, String action) {
        this.packageName = packageName;
        this.logTag = "ScheduleNotesTask" + "_" + packageName;
    }

    public void enqueueRequest(@NonNull com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger messengerPayload,
            @NonNull Consumer<String> consumer) {
        pendingRequests.offer(new Pair<>(messengerPayload, consumer));
        // Cancelling a queued release keeps the connection alive for the new request.
        handler.removeMessages(3);
        handler.sendEmptyMessage(1);
    }

    public final void countDownSafely(CountDownLatch countDownLatch) {
        Optional.ofNullable(countDownLatch).ifPresent(CountDownLatch::countDown);
    }

    /**
     * Unbinds only while a binding is held. All pending and waiting requests are then dropped
     * without calling their consumers.
     */
    public final void unbindService() {
        if (isBound) {
            AmsUtil.unbindServiceSafely(AppConfig.getAppContext(), serviceConnection);
            isBound = false;
        }
        pendingRequests.clear();
        waitingReplies.clear();
        // Clearing the messenger makes isServiceValid fail, so the next request binds again.
        serviceMessenger.set(null);
    }

    /**
     * Any reply cancels the running timeouts and re-arms one for each request still waiting. A reply
     * with nothing waiting releases the connection.
     * Otherwise the oldest waiting consumer gets the "serviceReply" string and the next request is
     * sent.
     */
    public final void handleServiceReply(Message msg) {
        handler.removeMessages(2);
        if (waitingReplies.isEmpty()) {
            VaLog.error(logTag, "no receiver");
            handler.sendEmptyMessage(3);
            return;
        }
        Pair<com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger, Consumer<String>> callback =
            waitingReplies.poll();
        // Example: three requests waiting before the poll leave two, so two fresh 4000 ms timeouts
        // are armed. Each timeout later takes one head entry.
        for (int i = 0; i < waitingReplies.size(); i++) {
            handler.sendEmptyMessageDelayed(2, 4000L);
        }
        if (callback != null && callback.second != null) {
            String reply = SecureIntentUtil.safeGetStringFromBundle(msg.getData(), "serviceReply");
            VaLog.debugSensitive(logTag, "getReplay {}", reply);
            callback.second.accept(reply);
        }
        // Code 1 sends the next pending request, or releases the connection if nothing remains.
        handler.sendEmptyMessage(1);
    }

    public final boolean isServiceValid() {
        Messenger messenger = serviceMessenger.get();
        if (messenger == null) {
            return false;
        }
        // The binder must exist, answer a ping and still be alive. Otherwise the caller binds
        // again.
        boolean isOnline =
            messenger.getBinder() != null && messenger.getBinder().pingBinder() && messenger.getBinder().isBinderAlive();
        VaLog.d(logTag, "isValid : {} ", isOnline);
        return isOnline;
    }

    /**
     * A missing params type defaults to "json". replyTo points at this task's handler so the
     * answer returns as code 272. The 4000 ms timeout is armed whether or not the send succeeds.
     */
    public final void sendPayload(MessengerPayload messengerPayload) {
        VaLog.debugSensitive(logTag, "sendMessage data: {}", messengerPayload);
        Messenger messenger = serviceMessenger.get();
        if (messenger == null) {
            handler.sendEmptyMessageDelayed(2, 4000L);
            return;
        }
        Bundle bundle = new Bundle();
        String messengerCallParamsType = messengerPayload.getCallParamsType();
        if (messengerCallParamsType == null) {
            messengerCallParamsType = "json";
        }
        // Serialization happens only after the type is settled, because the "String" type changes
        // the output.
        String params = serializeParams(messengerPayload.getCallParams(), messengerCallParamsType);
        bundle.putString("callParams", params);
        bundle.putString("callParamsType", messengerCallParamsType);

        // The outgoing request is tagged with 272, the same code the handler expects for replies.
        Message message = Message.obtain(null, 272);
        message.setData(bundle);
        message.replyTo = new Messenger(handler);
        try {
            messenger.send(message);
            handler.sendEmptyMessageDelayed(2, 4000L);
        } catch (RemoteException e) {
            VaLog.error(logTag, "remote exception");
            handler.sendEmptyMessageDelayed(2, 4000L);
        }
    }

    public final void sendNextRequest() {
        // The release is posted here, and the poll below then returns null. If a request arrives
        // before code 3 runs, enqueueRequest cancels the release.
        if (pendingRequests.isEmpty() && waitingReplies.isEmpty()) {
            handler.sendEmptyMessage(3);
        }
        Pair<com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger, Consumer<String>> request =
            pendingRequests.poll();
        if (request == null) {
            return;
        }
        // The request joins waitingReplies before any send, so a later reply or timeout can
        // complete it even when binding or sending fails.
        waitingReplies.offer(request);
        if (isServiceValid()) {
            sendPayload((MessengerPayload) request.first);
            return;
        }
        // bindService blocks this handler thread for up to 4000 ms while it waits for the
        // connection.
        if (bindService((MessengerPayload) request.first)) {
            sendPayload((MessengerPayload) request.first);
        } else {
            // If binding fails, the consumer gets "timeout" after 4000 ms instead of an immediate
            // error.
            handler.sendEmptyMessageDelayed(2, 4000L);
        }
    }

    public final void handleTimeout() {
        // The head entry is completed whichever request's timer fired. With nothing waiting, the
        // posted code 1 leads to a release.
        Pair<com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger, Consumer<String>> request =
            waitingReplies.poll();
        if (request != null && request.second != null) {
            request.second.accept("timeout");
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * A JsonPrimitive is kept in its JSON text form, and any other object goes through Gson. Null
     * params become "".
     */
    public String serializeParams(Object callParams, String callParamsType) {
        String params = null;
        if (callParams != null) {
            String callParamsObjectClass = String.valueOf(callParams.getClass());
            VaLog.debugSensitive(logTag, "callParamsType=" + callParamsType + " callParamsObjectClass=" + callParamsObjectClass);
            if (callParams instanceof JsonPrimitive) {
                params = callParams.toString();
            } else {
                params = GsonUtils.toJson(callParams);
            }
        } else {
            VaLog.error(logTag, "callParams is null");
        }
        if (params == null) {
            params = "";
        }
        if ("String".equals(callParamsType)) {
            // Example: {"a":"b"} becomes a:b. The match on "String" is case-sensitive.
            params = params.replace("\"", "").replace("{", "").replace("}", "");
        }
        return params;
    }

    public final boolean awaitBind(String tag, CountDownLatch countDownLatch) {
        VaLog.d(logTag, "start wait {}", tag);
        boolean bindServiceResult = false;
        try {
            // Returns true only if the latch reaches zero within 4000 ms. An interrupt yields
            // false.
            bindServiceResult = countDownLatch.await(4000L, TimeUnit.MILLISECONDS);
            VaLog.d(logTag, "countDownLatch await {}", bindServiceResult);
        } catch (InterruptedException e) {
            VaLog.error(logTag, "InterruptedException");
        }
        return bindServiceResult;
    }

    public final boolean bindService(MessengerPayload messengerPayload) {
        // The latch is stored in the field before binding so connection callbacks count it down.
        // The local copy ensures this call awaits that same latch.
        CountDownLatch latch = bindLatch = new CountDownLatch(1);
        Intent intent = new Intent(messengerPayload.getAction());
        // Setting the package limits the bind to the package resolved for this task.
        intent.setPackage(packageName);
        boolean bindServiceResult =
            AmsUtil.bindServiceSafely(AppConfig.getAppContext(), intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!bindServiceResult) {
            VaLog.error(logTag, "bind service failed");
            return false;
        }
        // The bind is marked as held as soon as the bind call succeeds, even if the wait then
        // times out, so unbindService still releases it.
        isBound = true;
        return awaitBind("waitBindMessenger " + messengerPayload, latch);
    }
}
