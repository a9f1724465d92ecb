/*
 * Keeps one DisClient behind a process-wide singleton and uses it to connect, to run a blocking
 * device-list query and to send three kinds of commands. The client starts as
 * UnavailableDisClient. initClient swaps in a real DisClient and connects without waiting, and
 * disconnectClient puts the placeholder back. getDeviceList runs fetches under fetchLock:
 * fetchDeviceList clears deviceList and calls requestDeviceList, which may wait up to 300 ms for a
 * connection, then waits up to 2000 ms for the callback to store the list. getCachedDeviceList
 * returns the last stored value without blocking.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.disservice;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.dis.DisCallback;
import com.huawei.dis.DisClient;
import com.huawei.dis.DisServiceConnectCallback;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DisAdapter {
    private static final String TAG = "DisAdapter";
    private static final Object instanceLock = new Object();
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DisAdapter instance;
    /**
     * Counted down by connectClient only when it is called with releaseLatch true; awaitConnection
     * swaps in a fresh latch once this one reaches zero, because a CountDownLatch cannot be reset.
     */
    private CountDownLatch connectLatch;
    private volatile boolean fetching;
    private final Object fetchLock;
    /**
     * Set to empty at the start of each fetch and overwritten only when a request reports
     * resultCode 0, so a fetch with no successful answer within its wait returns the empty string.
     */
    private String deviceList;
    private DisClient client;

    public interface Callback {
        String onResult();
    }

    private DisAdapter() {
        this.connectLatch = new CountDownLatch(1);
        this.fetchLock = new Object();
        // Starts as the placeholder, so client is non-null before initClient runs; calls on it
        // return false or -1.
        this.client = new UnavailableDisClient(IAssistantConfig.getInstance().getAppContext());
    }

    public static DisAdapter getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DisAdapter();
                }
            }
        }
        return instance;
    }

    private String fetchDeviceList() {
        this.fetching = true;
        this.deviceList = "";
        KitLog.debug(TAG, "getDisDeviceListLock");
        long currentTimeMillis = System.currentTimeMillis();
        // A new latch for each fetch, counted down by either callback outcome, so the wait below
        // ends as soon as a result or a timeout notice arrives.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // When requestDeviceList returns -1 without sending, no callback fires and the wait below
        // runs its full 2000 ms; the returned code is only logged.
        int requestDeviceList = getInstance().requestDeviceList(new DisCallback() {
            @Override // com.huawei.dis.DisCallback
            public void onResult(int command, int resultCode, String data) throws RemoteException {
                KitLog.info(DisAdapter.TAG, "Device list return resultCode is " + resultCode);
                if (resultCode == 0) {
                    KitLog.debug(DisAdapter.TAG, "dis result data is {}", data);
                    DisAdapter.this.setDeviceList(data);
                }
                countDownLatch.countDown();
            }

            @Override // com.huawei.dis.DisCallback
            public void onTimeout() {
                super.onTimeout();
                KitLog.warn(DisAdapter.TAG, "get deviceList timeout");
                countDownLatch.countDown();
            }
        });
        try {
            // The await result is not checked: on timeout or interrupt the method returns whatever
            // deviceList holds at that moment.
            countDownLatch.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "lock error");
        }
        KitLog.info(TAG, "get device result is " + requestDeviceList + " cost time " + (System.currentTimeMillis() - currentTimeMillis));
        this.fetching = false;
        return this.deviceList;
    }

    private void setDeviceList(String deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Builds the device-list request JSON: devicesFilter 0, an appInfo array of four package names
     * with empty versions, and a videoPlayStatus entry whose package is chosen by Utils.isTv.
     * Returns the empty string if a JSONException is thrown.
     */
    private static String buildDeviceListCommand() {
        String videoPlayPkgName;
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("devicesFilter", 0);
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("appName", "com.huawei.himovie");
            jSONObject2.put("appVersion", "");
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("appName", "com.huawei.vassistant");
            jSONObject3.put("appVersion", "");
            JSONObject jSONObject4 = new JSONObject();
            jSONObject4.put("appName", "com.huawei.vassistanthd");
            jSONObject4.put("appVersion", "");
            JSONObject jSONObject5 = new JSONObject();
            jSONObject5.put("appName", "com.huawei.himovie.tv");
            jSONObject5.put("appVersion", "");
            JSONArray jSONArray = new JSONArray();
            jSONArray.put(jSONObject2);
            jSONArray.put(jSONObject5);
            jSONArray.put(jSONObject3);
            jSONArray.put(jSONObject4);
            jSONObject.put("appInfo", jSONArray);
            JSONArray jSONArray2 = new JSONArray();
            JSONObject jSONObject6 = new JSONObject();
            if (!Utils.isTv()) {
                videoPlayPkgName = "com.huawei.himovie";
            } else {
                videoPlayPkgName = "com.huawei.himovie.tv";
            }
            jSONObject6.put("videoPlayPkgName", videoPlayPkgName);
            jSONArray2.put(jSONObject6);
            jSONObject.put("videoPlayStatus", jSONArray2);
            String command = jSONObject.toString();
            KitLog.debug(TAG, "Send Command: {}", command);
            return command;
        } catch (JSONException e) {
            KitLog.error(TAG, "JSONException");
            return "";
        }
    }

    /**
     * Blocks at most 300 ms until connectClient(true) releases the latch, which happens on
     * onConnect, on onDisconnect or at once if the client is already connected. The result is only
     * logged, so callers must check hasConnected again.
     */
    private void awaitConnection() {
        boolean connected;
        // The latch is replaced only after an earlier wait used it up; a latch still at count 1 is
        // reused.
        if (this.connectLatch.getCount() == 0) {
            this.connectLatch = new CountDownLatch(1);
        }
        connectClient(true);
        try {
            KitLog.info(TAG, "begin to wait");
            connected = this.connectLatch.await(300, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "CountDownLatch InterruptedException");
            connected = false;
        }
        KitLog.info(TAG, "end binder resule is " + connected);
    }

    public void initClient() {
        KitLog.debug(TAG, "init");
        DisClient disClient = this.client;
        // Only a null client or the placeholder is replaced; a real client is kept and reconnected
        // if needed. Passing false leaves connectLatch untouched, since nothing waits on this
        // connect.
        if (disClient == null || (disClient instanceof UnavailableDisClient)) {
            this.client = new DisClient(IAssistantConfig.getInstance().getAppContext());
        }
        connectClient(false);
    }

    public String getDeviceList() {
        // While a fetch is running, the caller blocks on fetchLock until it ends and returns that
        // fetch's result instead of sending a second request; otherwise it runs the fetch itself
        // while holding the lock.
        if (this.fetching) {
            synchronized (this.fetchLock) {
                return this.deviceList;
            }
        } else {
            synchronized (this.fetchLock) {
                return fetchDeviceList();
            }
        }
    }

    public String getCachedDeviceList() {
        return this.deviceList;
    }

    /**
     * Disconnects the current client and restores the placeholder, so sends and isClientConnected
     * report failure until initClient runs again.
     */
    public void disconnectClient() {
        KitLog.info(TAG, "disConnect");
        DisClient disClient = this.client;
        if (disClient != null) {
            disClient.disconnect();
            this.client = new UnavailableDisClient(IAssistantConfig.getInstance().getAppContext());
        }
    }

    public boolean isClientConnected() {
        DisClient disClient = this.client;
        if (disClient != null) {
            return disClient.hasConnected();
        }
        return false;
    }

    /**
     * Connects only if the client is not already connected. releaseLatch decides whether the
     * callback outcome, connect or disconnect alike, counts down connectLatch for awaitConnection.
     * The placeholder's connect returns false without calling back, so a waiting awaitConnection
     * uses up its full 300 ms.
     */
    private void connectClient(final boolean releaseLatch) {
        DisClient disClient = this.client;
        if (disClient == null) {
            KitLog.error(TAG, "dis client is null");
        } else if (!disClient.hasConnected()) {
            this.client.connect(new DisServiceConnectCallback() {
                @Override // com.huawei.dis.DisServiceConnectCallback
                public void onConnect() {
                    KitLog.info(DisAdapter.TAG, "init DisClint Success");
                    if (releaseLatch) {
                        DisAdapter.this.connectLatch.countDown();
                    }
                }

                @Override // com.huawei.dis.DisServiceConnectCallback
                public void onDisconnect() {
                    KitLog.info(DisAdapter.TAG, "onDisconnect");
                    if (releaseLatch) {
                        DisAdapter.this.connectLatch.countDown();
                    }
                }
            });
        } else {
            KitLog.info(TAG, "dis client has connected");
            if (releaseLatch) {
                this.connectLatch.countDown();
            }
        }
    }

    /**
     * Connects on demand before sending command code 0. The second hasConnected check reads
     * this.client again, so it sees a connection made during awaitConnection. Returns -1 for null
     * arguments or no connection, otherwise the value from sendCommand.
     */
    private int requestDeviceList(final DisCallback disCallback) {
        KitLog.info(TAG, "getDeviceList");
        DisClient disClient = this.client;
        if (disClient == null || disCallback == null) {
            KitLog.error(TAG, "getDeviceList params error");
            return -1;
        }
        if (!disClient.hasConnected()) {
            awaitConnection();
        }
        if (this.client.hasConnected()) {
            return this.client.sendCommand(0, buildDeviceListCommand(), disCallback, 5000);
        }
        KitLog.warn(TAG, "getDeviceList, client is not connect");
        return -1;
    }

    /**
     * Unlike requestDeviceList, the send methods never connect on demand: they return -1 unless
     * the client is already connected. Both callback outcomes pass unchanged to the adapter, with
     * a 5000 ms timeout.
     */
    public int sendTransCommand(String commandData, final DisCallbackAdapter disCallbackAdapter) {
        KitLog.info(TAG, "remoteTrans");
        if (disCallbackAdapter == null) {
            return -1;
        }
        DisClient disClient = this.client;
        if (disClient == null || !disClient.hasConnected()) {
            KitLog.warn(TAG, "remoteTrans, client is not client");
            return -1;
        }
        return this.client.sendCommand(3, commandData, new DisCallback() {
            @Override // com.huawei.dis.DisCallback
            public void onResult(int command, int resultCode, String data) throws RemoteException {
                disCallbackAdapter.onResult(command, resultCode, data);
            }

            @Override // com.huawei.dis.DisCallback
            public void onTimeout() {
                disCallbackAdapter.onTimeout();
            }
        }, 5000);
    }

    /**
     * Same pattern as sendTransCommand, but with command code 1.
     */
    public int sendDeepLinkCommand(String commandData, final DisCallbackAdapter disCallbackAdapter) {
        KitLog.info(TAG, "remoteDeepLink");
        if (disCallbackAdapter == null) {
            return -1;
        }
        DisClient disClient = this.client;
        if (disClient == null || !disClient.hasConnected()) {
            KitLog.warn(TAG, "remoteDeepLink, client is not client");
            return -1;
        }
        return this.client.sendCommand(1, commandData, new DisCallback() {
            @Override // com.huawei.dis.DisCallback
            public void onResult(int command, int resultCode, String data) throws RemoteException {
                disCallbackAdapter.onResult(command, resultCode, data);
            }

            @Override // com.huawei.dis.DisCallback
            public void onTimeout() {
                disCallbackAdapter.onTimeout();
            }
        }, 5000);
    }

    /**
     * Same pattern again, with command code 2.
     */
    public int sendMessengerCommand(String commandData, final DisCallbackAdapter disCallbackAdapter) {
        KitLog.info(TAG, "remoteMessenger");
        if (disCallbackAdapter == null) {
            return -1;
        }
        if (this.client.hasConnected()) {
            return this.client.sendCommand(2, commandData, new DisCallback() {
                @Override // com.huawei.dis.DisCallback
                public void onResult(int command, int resultCode, String data) throws RemoteException {
                    disCallbackAdapter.onResult(command, resultCode, data);
                }

                @Override // com.huawei.dis.DisCallback
                public void onTimeout() {
                    disCallbackAdapter.onTimeout();
                }
            }, 5000);
        }
        KitLog.warn(TAG, "remoteMessenger, client is not client");
        return -1;
    }

    // Placeholder client used while no real connection exists; every call only logs an error.
    public static class UnavailableDisClient extends DisClient {
        @Override // com.huawei.dis.DisClient
        public boolean connect(DisServiceConnectCallback disServiceConnectCallback) {
            KitLog.error(DisAdapter.TAG, "connect unexpected method call");
            return false;
        }

        @Override // com.huawei.dis.DisClient
        public boolean disconnect() {
            KitLog.error(DisAdapter.TAG, "disconnect unexpected method call");
            return false;
        }

        @Override // com.huawei.dis.DisClient
        public int getVersionCode() {
            KitLog.error(DisAdapter.TAG, "getVersionCode unexpected method call");
            return -1;
        }

        @Override // com.huawei.dis.DisClient
        public boolean hasConnected() {
            KitLog.error(DisAdapter.TAG, "hasConnected unexpected method call");
            return false;
        }

        @Override // com.huawei.dis.DisClient
        public int log(String message) {
            KitLog.error(DisAdapter.TAG, "log unexpected method call");
            return -1;
        }

        @Override // com.huawei.dis.DisClient
        public int sendCommand(int command, String data, DisCallback callback, long timeoutMillis) {
            KitLog.error(DisAdapter.TAG, "sendCommand unexpected method call");
            return -1;
        }

        /**
         * Private, so only DisAdapter creates the placeholder, always with the app context from
         * IAssistantConfig.
         */
        private UnavailableDisClient(Context context) {
            super(context);
        }
    }
}
