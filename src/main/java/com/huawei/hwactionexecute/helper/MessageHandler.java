package com.huawei.hwactionexecute.helper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Posts work to a Handler. Most senders then block up to 300 ms on a latch carried in msg.obj. If
 * called on the Handler's own thread, the message cannot run meanwhile, so the wait always lasts
 * the full timeout.
 */
class MessageHandler {
    private static final String TAG = "MessageHandler";

    public MessageHandler() {
    }

    public static void awaitLatch(CountDownLatch latch, long timeoutMs, String tag) {
        if (latch == null) {
            return;
        }
        try {
            // A timeout and an interrupt both end in a log line only; callers cannot tell them
            // from success.
            boolean complete = latch.await(timeoutMs, TimeUnit.MILLISECONDS);
            VoiceLogUtil.debugLongMessage(TAG, tag + ": await complete = " + complete);
        } catch (InterruptedException e) {
            VoiceLogUtil.logError(TAG, tag + " FATAL InterruptedException!");
        }
    }

    /**
     * 发送按键事件消息并等待处理
     */
    public static void sendKeyEventMessage(Handler handler, int action) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        // The action travels twice, in arg1 and in MessageInfo.keyCode.
        msg.what = 260;
        msg.arg1 = action;
        CountDownLatch latch = new CountDownLatch(1);
        msg.obj = new MessageInfo(latch, action);
        handler.sendMessage(msg);
        awaitLatch(latch, 300, "sendKeyEventMessage");
    }

    /**
     * 延时150毫秒发送按键事件消息
     */
    public static void sendKeyEventDelayed(Handler handler, int action) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 260;
        msg.arg1 = action;
        // Same what as sendKeyEventMessage, but obj stays null and nothing waits, so the handler
        // sees no MessageInfo here.
        handler.sendMessageDelayed(msg, 150);
    }

    /**
     * 在显示控件上触发消息动作
     */
    public static void dispatchMessage(Handler handler, int type, View view) {
        if (handler == null || view == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = type;
        // 这两类消息不等待处理结果
        if (type == 257
                || type == 261) {
            msg.obj = view;
            handler.sendMessage(msg);
        } else {
            CountDownLatch latch = new CountDownLatch(1);
            msg.obj = new MessageInfo(latch, view);
            handler.sendMessage(msg);
            awaitLatch(latch, 300, "sendMessage");
        }

    }

    /**
     * 延时发送消息
     */
    public static void sendMessageDelayed(Handler handler, int which,
                                          View view, long delayMillis) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = which;
        // obj is the raw View with no latch, and view may be null here, unlike in dispatchMessage.
        msg.obj = view;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 发送选中控件的消息并等待处理
     */
    public static void sendSelectedMessage(Handler handler, View view) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 264;
        CountDownLatch latch = new CountDownLatch(1);
        msg.obj = new MessageInfo(latch, view);
        handler.sendMessage(msg);
        awaitLatch(latch, 300, "sendSelectedMessage");
    }

    /**
     * 发送设置控件可获取焦点的消息并等待处理
     */
    public static void sendSetFocusableMessage(Handler handler, View view) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 265;

        CountDownLatch latch = new CountDownLatch(1);
        MessageInfo messageInfo = new MessageInfo(latch, view);
        msg.obj = messageInfo;
        msg.arg1 = 1;
        handler.sendMessage(msg);

        awaitLatch(latch, 300, "sendSetFocusable");
    }

    public static void sendInvokeMessage(Handler handler, MessageInfo.InvokeInfo invokeInfo) {
        if (handler == null) {
            return;
        }
        VoiceLogUtil.debugLongMessage(TAG, "sendInvokeMessage: enter!");
        Message msg = Message.obtain();
        msg.what = 263;
        CountDownLatch latch = new CountDownLatch(1);
        MessageInfo messageInfo = new MessageInfo(latch, invokeInfo);
        msg.obj = messageInfo;

        handler.sendMessage(msg);
        awaitLatch(latch, 300, "sendInvokeMessage");
        // The result is read from MessageInfo, not from InvokeInfo; after a timeout it is whatever
        // was set so far, 0 by default.
        VoiceLogUtil.logInfo(TAG, "sendInvokeMessage resultCode = " + messageInfo.getResultCode());
    }
}
