package com.huawei.hwactionexecute.helper;

import android.view.View;

import java.util.concurrent.CountDownLatch;

/**
 * Carries a latch plus one payload chosen by constructor: key code, View or InvokeInfo. The other
 * payload fields keep their defaults.
 */
public class MessageInfo {
    public final CountDownLatch latch;
    /**
     * Writes made before latch.countDown() are visible to the thread returning from await; after a
     * timeout there is no such guarantee.
     */
    public int resultCode;

    public int keyCode;

    public View view;

    public InvokeInfo invokeInfo;

    public MessageInfo(CountDownLatch latch, View view) {
        this.latch = latch;
        this.view = view;
    }

    public InvokeInfo getInvokeInfo() {
        return invokeInfo;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public int getResultCode() {
        return resultCode;
    }

    public View getView() {
        return view;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public MessageInfo(CountDownLatch latch, int keyCode) {
        this.latch = latch;
        this.keyCode = keyCode;
    }

    public MessageInfo(CountDownLatch latch, InvokeInfo invokeInfo) {
        this.latch = latch;
        this.invokeInfo = invokeInfo;
    }

    /**
     * Names a method on target by methodName and paramTypes, with args as its arguments. handled
     * starts false, and resultCode is separate from the enclosing MessageInfo's.
     */
    public static class InvokeInfo<T> {
        public boolean handled = false;
        public T target;
        public final Class<?>[] paramTypes;
        public final Object[] args;
        public final String methodName;
        public int resultCode;
        /** 100: call the target list's item click listener instead of methodName. */
        public int flag;
        /** true: look methodName up among the target class's declared methods, non-public too. */
        public boolean declared;

        public InvokeInfo(T target, String methodName, Class<?>[] paramTypes, Object[] args) {
            this.target = target;
            this.paramTypes = paramTypes;
            this.args = args;
            this.methodName = methodName;
        }

        public boolean isHandled() {
            return handled;
        }

        public String getMethodName() {
            return methodName;
        }

        public Class<?>[] getParamTypes() {
            return paramTypes;
        }

        public Object[] getArgs() {
            return args;
        }

        public T getTarget() {
            return target;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setHandled(boolean handled) {
            this.handled = handled;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public boolean isDeclared() {
            return declared;
        }

        public void setDeclared(boolean declared) {
            this.declared = declared;
        }
    }
}
