/*
 * Coordinates which of several nearby devices answers a voice wakeup by exchanging fixed-size byte
 * messages over a distributed soft bus session service. Each device lists the networked nodes,
 * agrees on a center node chosen by CoordinationCenterUtil and opens a session to it. On wakeup a
 * device sends an encrypted request to the center, or handles the request locally when it is the
 * center. The center collects requests in wakeupDevList until every known node has reported or
 * startCoordinating is called, then picks a winner and answers each requester over its own
 * session. Nodes that forwarded requests for others relay the result back to them. Round state is
 * shared between the wakeup path, incoming messages and a soft bus worker thread, request and
 * result handling are serialized by one static lock, and clearData starts a new round.
 */
package com.huawei.wakeup.coordination.hwsoftbus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.huawei.hwddmp.client.DeviceManager;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfoList;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.SessionService;
import com.huawei.wakeup.coordination.CoordinatorListenerImp;
import com.huawei.wakeup.coordination.data.WakeupContextHolder;
import com.huawei.wakeup.coordination.entity.CenterDeviceAcceptanceData;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.utils.CommonUtil;
import com.huawei.wakeup.coordination.utils.CoordinationCenterDeviceSortRule;
import com.huawei.wakeup.coordination.utils.CoordinationCenterUtil;
import com.huawei.wakeup.coordination.utils.CoordinationResultUtil;
import com.huawei.wakeup.coordination.utils.CoordinationSecurity;
import com.huawei.wakeup.coordination.utils.CoordinationUtil;
import com.huawei.wakeup.coordination.utils.DataFormatter;
import com.huawei.wakeup.coordination.utils.DeviceListUtil;
import com.huawei.wakeup.coordination.utils.Logger;
import com.huawei.wakeup.coordination.utils.WakeupThreadPool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftbusImp {
    /**
     * Static, so it serializes request and result handling across all instances;
     * dispatchReceivedMsg and the local-center path of doWhenWakeup both hold it while touching
     * the per-round lists.
     */
    private static final Object LOCK = new Object();

    /**
     * Serves as the server name registered in the constructor and as both local and peer session
     * name in openSessionWithCenter, so every device must use the same string to reach the others.
     */
    private static final String SESSION_NAME = "Wakeup_Coordinator_Session";

    private static final String NET_WORK_WIFI_TYPE = "0";

    private static final String NET_WORK_BLE_TYPE = "1";

    /**
     * Filter passed to getNodeInfo; the returned string is compared with ONLY_BLUE_INFO and with
     * the value stored when the center session was opened.
     */
    private static final String NET_WORK_FILTER = "{\"NETWORK_TYPE\":\"\"}";

    private static final String ONLY_BLUE_INFO = "{\"NETWORK_TYPE\":\"{2}\"}";

    private static final String TAG = "SoftbusImp";

    /**
     * Length handed to the listener's timer with open type 14 when the first request of a round
     * reaches the center.
     */
    private static final int SOFTBUS_TIMER_DETECTED = 300;

    /**
     * Length of the second timer, open type 15, started together with the first unless the
     * listener reports timer 1 is already running.
     */
    private static final int SOFTBUS_TIMER_CLEARDATA = 1300;

    /**
     * Minimum voice energy gap between the loudest and second loudest public device for the
     * loudest to count as super near; energies 10 and 7 differ by 3, which qualifies.
     */
    private static final int THRESHOLD_VALUE = 3;

    private static final int BYTE_TO_INT = 0xff;

    private static final int TIME_STAMP_INDEX = 4;

    private static final int IS_SHOULD_REPONSE_INDEX = 2;

    /**
     * Fewest public, non-negative requests a round needs before the center coordinates over soft
     * bus; with fewer it falls back to doWhenCannotCoorBySoftbus.
     */
    private static final int MIN_PUBLIC_WAKE_DEVICE_NUM = 2;

    /**
     * Version number written into every request and response built here.
     */
    private final int coordinationVersion = 3;

    /**
     * Hash code of the local udid, the form in which device ids travel inside request and response
     * bytes.
     */
    private final int selfUDID;

    private Context context;

    /**
     * Sessions whose requests this non-center node forwarded to the center. handleResultBytes
     * relays the result to each of them, and the contains check keeps a session from being
     * forwarded twice in a round.
     */
    private List<Session> transitDevList = new CopyOnWriteArrayList<>();

    /**
     * Nodes seen last, including the local node, so a size of 2 means one remote peer. It is
     * replaced by getDeviceListBySoftbus and shrinks when opening a session to a chosen center
     * fails.
     */
    private List<NodeBasicInfo> softbusDeviceList = new CopyOnWriteArrayList<>();

    private CoordinatorListenerImp mCoordinatorListener;

    /**
     * Requests gathered by the center in the current round, one entry per arriving request; it is
     * sorted in place before the winner is picked.
     */
    private List<CenterDeviceAcceptanceData> wakeupDevList = new CopyOnWriteArrayList<>();

    /**
     * Udids, cut to 32 characters, of all nodes found by the last selectCenterDeviceConnection
     * call; isInCurrentUserDevList checks against them.
     */
    private List<String> allUdidOfCurrentUserList = new CopyOnWriteArrayList<>();

    private DeviceManager deviceManager;

    /**
     * Written by the service connection callbacks and read from the soft bus worker thread, hence
     * volatile; most queries here return empty results while it is false.
     */
    private volatile boolean isBound = false;

    /**
     * Set by isNeedOpenSession, handleRequestBytes and the session-opening worker; it decides
     * whether requests are coordinated here or forwarded over mCenterSession.
     */
    private boolean isSelfCenterDevice = false;

    private boolean isSoftbusReady = false;

    /**
     * True once a result exists for the current round. Later requests are then answered at once
     * instead of joining the list, and startCoordinating runs only once until clearData.
     */
    private AtomicBoolean hasCoordinated = new AtomicBoolean(false);

    /**
     * Set when the center finds too few public devices, or when a result message carries
     * coordination result 2; callers read it through isShouldCoorByAirlink.
     */
    private AtomicBoolean mIsShouldCoorByAirlink = new AtomicBoolean(false);

    /**
     * Winner chosen by startCoordinating; it stays null when coordination fell back, and late
     * requests then get no reply.
     */
    private CenterDeviceAcceptanceData resultData;

    private Session mCenterSession;

    /**
     * Network info string of the center, captured when the session was opened; isNeedOpenSession
     * reopens the session when the current string differs.
     */
    private String mNetWorkTypeWithCenter = "";

    /**
     * Records whether the session server was created, meaning return code 0; the worker that opens
     * a center session retries creation while this is false.
     */
    private AtomicBoolean hasCreateSessionServer = new AtomicBoolean(false);

    private NodeBasicInfo localBasicInfo;

    private SoftbusSessionListener sessionListener;

    /**
     * Binds the device monitor synchronously but creates the session server on the soft bus thread
     * pool, so the server may not exist yet when the constructor returns.
     */
    public SoftbusImp(Context context, CoordinatorListenerImp listener) {
        Logger.info(TAG, "SoftbusImp constructor.");
        this.context = context;
        selfUDID = CoordinationUtil.getUdid().hashCode();
        mCoordinatorListener = listener;
        bindDevMonitor();
        sessionListener = new SoftbusSessionListener(this);
        WakeupThreadPool.getInstance().executeSoftBus(() -> {
            int ret = SessionService.createSessionServer(context.getPackageName(), SESSION_NAME, sessionListener);
            Logger.info(TAG, "SoftbusImp createSessionServer res=" + ret);
            hasCreateSessionServer.set(ret == 0);
        });

    }

    public boolean isSoftbusReady() {
        // The device list includes the local node, so more than one entry means at least one peer
        // is present.
        return (isSoftbusReady && softbusDeviceList.size() > 1);
    }

    public boolean isShouldCoorByAirlink() {
        return mIsShouldCoorByAirlink.get();
    }

    /**
     * Messages whose first byte is 10 are requests and those starting with 11 are results;
     * anything else is only logged. Holding LOCK keeps the round state consistent while either
     * handler runs.
     */
    public void dispatchReceivedMsg(byte[] receiveData, Session session) {
        if (receiveData == null || receiveData.length == 0) {
            Logger.warn(TAG, "dispatchReceivedMsg::invalid bytes");
            return;
        }
        synchronized (LOCK) {
            switch (receiveData[0]) {
                case 10:
                    handleRequestBytes(receiveData, session);
                    break;
                case 11:
                    handleResultBytes(receiveData);
                    break;
                default:
                    Logger.info(TAG, "dispatchReceivedMsg::bytes.length = " + receiveData.length);
                    break;
            }
        }
    }

    /**
     * Tears down the center session, the session server and the device monitor, then resets round
     * state; the device list and the center session reference are left as they are.
     */
    public void unbindSoftbus() {
        if (mCenterSession != null) {
            SessionService.closeSession(mCenterSession);
            Logger.info(TAG, "Has created session with center, closing it!");
        }
        Logger.info(TAG, "Unbind from softbus now!");
        SessionService.removeSessionServer(
                WakeupContextHolder.getInstance().getWakeupContext().getPackageName(),
                SESSION_NAME);
        if (deviceManager != null) {
            deviceManager.unbindDevMonitor();
        }
        allUdidOfCurrentUserList.clear();
        clearData();
    }

    /**
     * Resets only per-round state so the next wakeup starts a new round; the device list, center
     * session and center role persist.
     */
    public void clearData() {
        wakeupDevList.clear();
        transitDevList.clear();
        hasCoordinated.set(false);
        resultData = null;
        isSoftbusReady = false;
        mIsShouldCoorByAirlink.set(false);
    }

    /**
     * Builds this device's request and routes it. When another node is center, the request goes
     * encrypted over the center session. When the local node is center, it goes straight into
     * handleRequestBytes, unencrypted and with a null session. Returns early when the list holds
     * only the local node, when there is no center link yet, or when CommonUtil says the scene is
     * coordinated by airlink.
     */
    public void doWhenWakeup(SceneInfo scene) {
        if (softbusDeviceList == null || softbusDeviceList.isEmpty()) {
            softbusDeviceList = getDeviceListBySoftbus();
        }
        if (softbusDeviceList.size() <= 1) {
            Logger.info(TAG, "doWhenWakeup::devicelist.size <= 1, not need softbus.");
            isSoftbusReady = false;
            return;
        }
        // Ready means either this node is the center or a session to the center is open.
        isSoftbusReady = isSelfCenterDevice || mCenterSession != null;
        if (!isSoftbusReady) {
            Logger.info(TAG, "doWhenWakeup::centerSession is not ready.");
            return;
        }
        if (CommonUtil.isCoorByAirlink(scene)) {
            Logger.info(TAG, "doWhenWakeup::3.0 TV isn't in service.");
            return;
        }
        int deviceId = CoordinationUtil.getUdid().hashCode();
        CenterDeviceAcceptanceData requestData = new CenterDeviceAcceptanceData(scene, deviceId,
                coordinationVersion);
        byte[] sendData = CoordinationUtil.buildSoftBusRequestBytes(requestData);
        byte[] encrypData = CoordinationSecurity.getEncryptData(sendData);
        if (!isSelfCenterDevice && mCenterSession != null) {
            Logger.info(TAG, String.format(Locale.ENGLISH,
                    "doWhenWakeup::send to center. Data byte:: %s, send by %d",
                    Arrays.toString(encrypData), mCenterSession.getRouteType()), true);
            mCenterSession.sendBytes(encrypData);
            return;
        }
        if (isSelfCenterDevice) {
            Logger.info(TAG, "doWhenWakeup::local device is center.");
            synchronized (LOCK) {
                // A null session marks the local request; after coordination,
                // handleRequestBytesAfterCoordination recognizes it by its device id instead.
                handleRequestBytes(sendData, null);
            }
        }
    }

    /**
     * Device ids are udid hash codes, so the id is compared with the hash of each stored udid; an
     * empty list gives false.
     */
    public boolean isInCurrentUserDevList(int deviceId) {
        for (String udid : allUdidOfCurrentUserList) {
            if (udid == null) {
                continue;
            }

            if (deviceId == udid.hashCode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * To get the type of the device corresponding to the device id.
     *
     * @param devId The hash code of device udid.
     * @return The type of the device corresponding to the device id.
     */
    public int getDeviceTypeByDeviceId(int devId) {
        // Queries a fresh device list on every call and falls back to 0 when the id matches no
        // node or the monitor is unbound.
        int devType = 0;
        for (NodeBasicInfo info : getDeviceListBySoftbus()) {
            if (devId == getUdidByNodeBasicInfo(info).hashCode()) {
                return getDeviceTypeByNodeBasicInfo(info);
            }
        }
        return devType;
    }

    /**
     * To open session with the center device.
     */
    public void selectCenterDeviceConnection() {
        if (deviceManager == null) {
            Logger.warn(TAG, "selectCenterDeviceConnection::deviceManager is null");
            return;
        }
        // Refreshes the local node, the device list and the current user's udids before deciding,
        // so the center is chosen from the latest view.
        localBasicInfo = deviceManager.getLocalBasicInfo();
        softbusDeviceList = getDeviceListBySoftbus();
        allUdidOfCurrentUserList.clear();
        for (NodeBasicInfo nodeBasicInfo : softbusDeviceList) {
            allUdidOfCurrentUserList.add(getUdidByNodeBasicInfo(nodeBasicInfo));
        }

        // isNeedOpenSession also sets isSelfCenterDevice, so this call updates the role even when
        // nothing is reopened.
        if (!isNeedOpenSession()) {
            Logger.info(TAG, "centerSession is ready. Not need openSession");
            return;
        }
        //Original session should be closed if a different center is selected
        if (mCenterSession != null) {
            SessionService.closeSession(mCenterSession);
            mCenterSession = null;
        }
        selectCenterDeviceConnectionBody();
    }

    /**
     * Returns a new list of the remote nodes with null entries dropped, plus the local node
     * appended last; for two peers the size is 3. While unbound it returns an empty list, which
     * callers read as no peers.
     */
    public List<NodeBasicInfo> getDeviceListBySoftbus() {
        List<NodeBasicInfo> filterList = new CopyOnWriteArrayList<>();
        if (!isBound) {
            Logger.info(TAG, "findDevices isBound is false");
            return filterList;
        }
        // Network devices
        NodeBasicInfoList remoteNodesList = deviceManager.getRemoteNodesBasicInfo();
        if (remoteNodesList == null) {
            Logger.info(TAG, "getDeviceListBySoftbus:: remoteNodeList is null");
        } else {
            filterList.addAll(remoteNodesList.getList());
            Logger.info(TAG,
                    "remoteNodesList.getList()= " + JSON.toJSONString(remoteNodesList.getList()));
        }
        if (!filterList.isEmpty()) {
            filterList.removeIf(Objects::isNull);
        }
        // Add the local device
        localBasicInfo = deviceManager.getLocalBasicInfo();
        if (localBasicInfo != null) {
            filterList.add(localBasicInfo);
        }
        Logger.info(TAG, "filter list size = " + filterList.size());
        for (NodeBasicInfo basicInfo : filterList) {
            Logger.info(TAG, basicInfo.toString());
        }
        return filterList;
    }

    /**
     * Binding completes asynchronously: isBound only turns true in onServiceConnected, so calls
     * made before that return empty results.
     */
    private void bindDevMonitor() {
        if (isBound) {
            Logger.info(TAG, "isBound is true no need to bindDevMonitor");
            return;
        }
        deviceManager = new DeviceManager(context.getApplicationContext(),
                new DeviceManager.ServiceConnectionListener() {
                    @Override
                    public void onServiceConnected() {
                        Logger.info(TAG, "deviceManager onServiceConnected");
                        isBound = true;
                        // Caches the local node as soon as the service is available, because
                        // isSelfCenter needs it.
                        localBasicInfo = deviceManager.getLocalBasicInfo();
                    }

                    @Override
                    public void onServiceDisconnected() {
                        Logger.info(TAG, "deviceManager onServiceDisconnected");
                        isBound = false;
                    }
                });
        deviceManager.bindDevMonitor();
    }
    
    /**
     * Returns false in only two cases: the local node is the center, or a session already links to
     * the center's udid and the center's network info string has not changed since the session was
     * opened. Every other case, including no center being found, needs a new session.
     */
    private boolean isNeedOpenSession() {
        Optional<NodeBasicInfo> optional = getCenterDevice(softbusDeviceList);
        if (!optional.isPresent()) {
            Logger.warn(TAG, "isNeedOpenSession:: get a null center.");
            return true;
        }
        NodeBasicInfo centerNodeInfo = optional.get();
        String udid = deviceManager.getUdidByNodeId(centerNodeInfo.getNodeId());
        isSelfCenterDevice = isSelfCenter(centerNodeInfo);
        if (isSelfCenterDevice) {
            Logger.info(TAG, "isNeedOpenSession::Local device is center ,not need to open");
            return false;
        }
        if (mCenterSession == null) {
            Logger.info(TAG, "isNeedOpenSession::Has not opened session with center");
            return true;
        }
        String peerDeviceId = mCenterSession.getPeerDeviceId();
        // The session's peer id is compared with the current center's udid, so a change of center
        // between calls forces a reopen.
        if (peerDeviceId != null && udid != null && peerDeviceId.equals(udid)) {
            Logger.info(TAG, "isNeedOpenSession::Has opened session with center");
            String netWorkType = deviceManager.getNodeInfo(centerNodeInfo.getNodeId(),
                    NET_WORK_FILTER);
            if (netWorkType != null && mNetWorkTypeWithCenter.equals(netWorkType)) {
                return false;
            } else {
                Logger.info(TAG, "isNeedOpenSession::Networktype is different, need re-open.");
            }
        }
        return true;
    }

    /**
     * Device type comes from the sort rule's priority mapping, the same source getDevicesInfo uses
     * for type names.
     */
    private int getDeviceTypeByNodeBasicInfo(NodeBasicInfo nodeBasicInfo) {
        return CoordinationCenterDeviceSortRule.getInstance().getDeviceTypeByPriorty(nodeBasicInfo);
    }

    /**
     * Runs on the soft bus thread. It first retries creating the session server if that failed,
     * then repeatedly asks for a center among softbusDeviceList. If the center is the local node
     * it stops. Otherwise it tries to open a session, and on failure removes that node from the
     * shared list so the next query picks another center. The loop ends on success, when no center
     * is returned, or when the list is empty.
     */
    private void selectCenterDeviceConnectionBody() {
        WakeupThreadPool.getInstance().executeSoftBus(() -> {
            if (!hasCreateSessionServer.get()) {
                int ret = SessionService.createSessionServer(context.getPackageName(),
                        SESSION_NAME, sessionListener);
                hasCreateSessionServer.set(ret == 0);
            }
            // Placeholder so the final log line has a node even when no center was ever picked.
            NodeBasicInfo centerNodeInfo = new NodeBasicInfo();
            while (!softbusDeviceList.isEmpty()) {
                Optional<NodeBasicInfo> optional = getCenterDevice(softbusDeviceList);
                if (!optional.isPresent()) {
                    Logger.warn(TAG, "openSession::have device list by softbus, central node should not be empty.");
                    break;
                }
                centerNodeInfo = optional.get();
                // The local device is the center, does not open the session
                if (isSelfCenter(centerNodeInfo)) {
                    Logger.info(TAG, "openSession::device itself is center.");
                    isSelfCenterDevice = true;
                    break;
                }

                Optional<Session> sessionOptional = openSessionWithCenter(centerNodeInfo);
                if (sessionOptional.isPresent()) {
                    mCenterSession = sessionOptional.get();
                    isSelfCenterDevice = false;
                    break;
                } else {
                    Logger.warn(TAG, "session is null, open with next device.");
                    // This mutates the shared list, so until the next refresh isSoftbusReady and
                    // canCoordinationInAdvance see fewer nodes.
                    softbusDeviceList.remove(centerNodeInfo);
                }
            }
            Logger.info(TAG, "center Device is " + centerNodeInfo.getDeviceName());
        });
    }

    /**
     * Returns empty when unbound, when given no node, or when the node has no udid. Otherwise it
     * opens a session to the node's udid and, if one is returned, records the node's network info
     * string for the later comparison in isNeedOpenSession.
     */
    private Optional<Session> openSessionWithCenter(NodeBasicInfo centerNodeInfo) {
        Logger.info(TAG, "openSessionWithCenter::Thread = " + Thread.currentThread().getName());
        if (!isBound) {
            Logger.warn(TAG, "openSessionWithCenter::isBound is false");
            return Optional.empty();
        }
        if (centerNodeInfo == null) {
            Logger.warn(TAG, "openSessionWithCenter::centerNodeInfo == null");
            return Optional.empty();
        }
        if (deviceManager == null) {
            Logger.warn(TAG, "openSessionWithCenter::deviceManager == null");
            return Optional.empty();
        }
        String peerDeviceId = deviceManager.getUdidByNodeId(centerNodeInfo.getNodeId());
        if (TextUtils.isEmpty(peerDeviceId)) {
            Logger.warn(TAG, "openSessionWithCenter::peerDeviceId is empty");
            return Optional.empty();
        }
        Session session = SessionService.openSession(SESSION_NAME, SESSION_NAME,
                peerDeviceId, "", 2);
        if (session != null && deviceManager != null) {
            mNetWorkTypeWithCenter = deviceManager.getNodeInfo(centerNodeInfo.getNodeId(),
                    NET_WORK_FILTER);
            Logger.info(TAG, "NETWORK_TYPE with Center : " + mNetWorkTypeWithCenter);
        }
        return Optional.ofNullable(session);
    }

    /**
     * Accepts only 48-byte requests. An empty device list is refreshed first and the center role
     * recomputed. A center coordinates the request itself; any other node forwards it,
     * re-encrypted, to its center once per originating session, and remembers that session so the
     * result can be relayed back.
     */
    private void handleRequestBytes(byte[] sessionBytes, Session session) {
        if (sessionBytes == null || sessionBytes.length != 48) {
            Logger.warn(TAG, "handleRequestBytes::invalid bytes");
            return;
        }
        if (softbusDeviceList == null || softbusDeviceList.isEmpty()) {
            softbusDeviceList = getDeviceListBySoftbus();
            Optional<NodeBasicInfo> optional = getCenterDevice(softbusDeviceList);
            if (!optional.isPresent()) {
                Logger.warn(TAG, "isNeedOpenSession:: get a null center.");
                return;
            }
            isSelfCenterDevice = isSelfCenter(optional.get());
        }
        if (isSelfCenterDevice) {
            selfCenterDeviceRequest(sessionBytes, session);
        } else {
            if (mCenterSession == null) {
                Logger.warn(TAG, "mCenterSession is null.");
                return;
            }
            // transitDevList holds sessions, so a second request over the same session in one
            // round is dropped.
            if (transitDevList.contains(session)) {
                Logger.warn(TAG, "has sent to center before, not again.");
                return;
            }
            transitDevList.add(session);
            byte[] encrypData = CoordinationSecurity.getEncryptData(sessionBytes);
            mCenterSession.sendBytes(encrypData);
            if (session != null) {
                Logger.info(TAG, "handleRequestBytes::session.getPeerDeviceId() = "
                        + session.getPeerDeviceId());
            }
        }
    }

    /**
     * The first request of a round, seen as an empty list, starts the detection timer and, unless
     * timer 1 is already running, the clear-data timer. After coordination each request is
     * answered at once. Before it, each request is added, and coordination starts early once every
     * known node has reported, which also stops the detection timer.
     */
    private void selfCenterDeviceRequest(byte[] sessionBytes, Session session) {
        if (wakeupDevList.isEmpty()) {
            startTimer(SOFTBUS_TIMER_DETECTED, 14);
            if (!mCoordinatorListener.hasStartTimer(1)) {
                startTimer(SOFTBUS_TIMER_CLEARDATA, 15);
            }
        }
        CenterDeviceAcceptanceData sessionData = new CenterDeviceAcceptanceData(sessionBytes);
        sessionData.setSession(session);
        if (hasCoordinated.get()) {
            handleRequestBytesAfterCoordination(sessionData);
            Logger.info(TAG, "selfCenterDeviceRequest:: hasCoordinated, return!, routeType"
                    + (session == null ? "null" : session.getRouteType()));
            return;
        }
        wakeupDevList.add(sessionData);
        Logger.info(TAG, "handleRequestBytes:: new added device" + sessionData.getDeviceId()
                + "; size = " + wakeupDevList.size(), true);
        if (canCoordinationInAdvance()) {
            Logger.info(TAG, "handleRequestBytes::go to send result.");
            stopTimer(14);
            startCoordinating();
        }
    }

    /**
     * A request counts as public and non-negative when its device type is above 125 and the result
     * util does not mark its score as negative.
     */
    private boolean isNotNegativePublicDevice(CenterDeviceAcceptanceData tempData) {
        return tempData.getDeviceType() > 125 && !CoordinationResultUtil
                .getInstance().isNegetiveDevice(tempData.getScore());
    }

    /**
     * True only when there are at least as many requests as known nodes and the requests include
     * the udid hash of every node. For nodes A, B and C with requests from A, B and B, the size
     * check passes but C is missing, so it keeps waiting.
     */
    private boolean canCoordinationInAdvance() {
        if (softbusDeviceList == null || softbusDeviceList.isEmpty()) {
            softbusDeviceList = getDeviceListBySoftbus();
        }
        if (wakeupDevList.size() < softbusDeviceList.size()) {
            return false;
        }

        List<Integer> receivedUdids = new CopyOnWriteArrayList<>();
        for (NodeBasicInfo info : softbusDeviceList) {
            if (info != null) {
                receivedUdids.add(getUdidByNodeBasicInfo(info).hashCode());
            }
        }

        List<Integer> allDeviceIds = new CopyOnWriteArrayList<>();
        for (CenterDeviceAcceptanceData data : wakeupDevList) {
            if (data == null) {
                continue;
            }
            allDeviceIds.add(data.getDeviceId());
        }
        boolean result = allDeviceIds.containsAll(receivedUdids);
        Logger.info(TAG, result ? "all devices received" : "continue to wait for other device");
        return result;
    }

    /**
     * Answers a request that arrives after the winner is known. The local request is recognized by
     * its id and reported directly, responding only if this device is the winner. A remote request
     * gets a response built from the stored winner over its own session. Nothing is sent when no
     * winner was stored.
     */
    private void handleRequestBytesAfterCoordination(CenterDeviceAcceptanceData sessionData) {
        if (resultData == null) {
            return;
        }
        int id = resultData.getDeviceId();
        int session = sessionData.getDeviceId();
        int selfDeviceId = CoordinationUtil.getUdid().hashCode();
        if (session == selfDeviceId) {
            recordDataAndReturnResult(resultData.getScore(), mCoordinatorListener.getWakeUpRandomId(),
                    (id == selfDeviceId), resultData.getDeviceType());
        } else if (sessionData.getSession() != null) {
            byte[] resBytes = CoordinationUtil.buildSoftBusResponseBytes(sessionData, resultData,
                    wakeupDevList.size(), coordinationVersion, mCoordinatorListener.getWakeUpRandomId());
            byte[] encrypData = CoordinationSecurity.getEncryptData(resBytes);
            sessionData.getSession().sendBytes(encrypData);
        }
    }

    /**
     * Delegates the choice to CoordinationCenterUtil; returns empty while unbound or for an empty
     * list.
     */
    private Optional<NodeBasicInfo> getCenterDevice(List<NodeBasicInfo> softbusDeviceList) {
        if (!isBound) {
            Logger.warn(TAG, "getCenterDevice::isBound is false.");
            return Optional.empty();
        }
        if (softbusDeviceList == null || softbusDeviceList.isEmpty()) {
            Logger.info(TAG, "getCenterDevice::is nodeBasicInfoList null ? "
                    + (softbusDeviceList == null));
            return Optional.empty();
        }
        return CoordinationCenterUtil.getCoordinationCenter(deviceManager, softbusDeviceList);
    }

    /**
     * Compares the udids of the two nodes, cut to 32 characters; a missing local or center node
     * counts as not self.
     */
    private boolean isSelfCenter(NodeBasicInfo centerInfo) {
        if (localBasicInfo == null || centerInfo == null) {
            Logger.warn(TAG, "isSelfCenter:: centerInfo is null? " + (centerInfo == null));
            return false;
        }
        return TextUtils.equals(getUdidByNodeBasicInfo(centerInfo), getUdidByNodeBasicInfo(
                localBasicInfo));
    }

    /**
     * To get the udid of the node. Return the first 32 characters of udid if its length is more
     * than 32.
     *
     * @param nodeBasicInfo The node whose udid is looked up.
     * @return udid.
     */
    private String getUdidByNodeBasicInfo(NodeBasicInfo nodeBasicInfo) {
        if (!isBound || deviceManager == null) {
            Logger.warn(TAG, "isBound is false or deviceManager is null");
            return "";
        }
        String udid = deviceManager.getUdidByNodeId(nodeBasicInfo.getNodeId());
        if (TextUtils.isEmpty(udid)) {
            Logger.warn(TAG, "udid is null");
            return "";
        }
        // A 64-character udid is cut to its first 32 characters and shorter ones are kept whole;
        // an empty string comes back when unbound or when the udid is missing.
        return (udid.length() >= 32) ? udid.substring(0, 32) : udid;
    }

    /**
     * Needs at least two non-null entries that are public and non-negative. For three requests
     * with only one public device it returns false, and the caller falls back.
     */
    private boolean canCoorBySoftBus(List<CenterDeviceAcceptanceData> receiveDeviceList) {
        if (receiveDeviceList.isEmpty()) {
            Logger.warn(TAG, "canCoorBySoftBus::receiveDeviceList is empty. ");
            return false;
        }
        long publicDeviceNum = receiveDeviceList.stream().filter(Objects::nonNull)
                .filter(tempData -> isNotNegativePublicDevice(tempData)).count();
        Logger.info(TAG, "canCoorBySoftBus::receiveDeviceList=" + publicDeviceNum);
        return publicDeviceNum >= MIN_PUBLIC_WAKE_DEVICE_NUM;
    }

    private boolean isUsingThirdVersion(NodeBasicInfo nodeBasicInfo) {
        return DeviceListUtil.getInstance().getRuleVersion(
                getUdidByNodeBasicInfo(nodeBasicInfo).hashCode()) >= coordinationVersion;
    }

    /**
     * Parses a 48-byte result: byte 2 holds the coordination result, bytes 4 to 8 the wakeup id, 8
     * to 12 the winner's id and 12 to 16 its score. Result 1 makes this device respond only when
     * the winner id equals its own udid hash. Result 2 switches to airlink and stops waiting for
     * soft bus. Any other value is reported as not responding. The round is then marked
     * coordinated.
     */
    private void handleResultBytes(byte[] softbusResponseBytes) {
        Logger.info(TAG, "handleResultBytes");
        if (softbusResponseBytes == null
                || softbusResponseBytes.length != 48) {
            Logger.warn(TAG, "handleResultBytes::Invalid bytes receiveData.");
            return;
        }
        // 4:8
        byte[] wakeUpIdBytes = new byte[4];
        System.arraycopy(softbusResponseBytes, 4, wakeUpIdBytes, 0, 4);
        int wakeUpId = DataFormatter.byteArray2Int(wakeUpIdBytes);
        Logger.info(TAG, "wakeUpId = " + wakeUpId);
        // Get deviceId to confirm whether current device is actually coordination master
        // 8:12
        byte[] deviceIdBytes = new byte[4];
        System.arraycopy(softbusResponseBytes, 8, deviceIdBytes, 0, 4);
        // Get score from softbusResponseBytes
        // 12:16
        byte[] scoreBytes = new byte[4];
        System.arraycopy(softbusResponseBytes, 12, scoreBytes, 0, 4);
        int score = DataFormatter.byteArray2Int(scoreBytes);
        Logger.info(TAG, "score = " + score);
        // 16:20
        // Get timeStamp from softbusResponseBytes
        byte[] timeStamp = new byte[4];
        System.arraycopy(softbusResponseBytes, 16, timeStamp, 0, 4);
        // Convert to original data format
        int deviceId = DataFormatter.byteArray2Int(deviceIdBytes);
        // Looked up through the listener so the reported device name matches the winner's type.
        int deviceType = mCoordinatorListener.getDeviceTypeById(deviceId);
        int coorResult = softbusResponseBytes[IS_SHOULD_REPONSE_INDEX] & 0xff;
        boolean shouldResponse;
        byte[] selfUdid = DataFormatter.int2ByteArray(selfUDID);
        if (coorResult == 1) {
            // Comparing the byte forms amounts to comparing the two int ids.
            shouldResponse = Arrays.equals(selfUdid, deviceIdBytes);
        } else {
            shouldResponse = false;
        }
        if (coorResult == 2) {
            mIsShouldCoorByAirlink.set(true);
            mCoordinatorListener.stopWaitSoftBus();
        } else {
            recordDataAndReturnResult(score, wakeUpId, shouldResponse, deviceType);
        }
        Logger.info(TAG, "handleResultBytes:: onResult called by softBus. coorResult = "
                + coorResult + ", isShouldResponse = " + shouldResponse);
        hasCoordinated.set(true);
        // Sends the same result bytes, re-encrypted, to every device that routed its request
        // through this node, so those devices learn the center's decision without a session of
        // their own to the center.
        for (Session session : transitDevList) {
            if (session != null) {
                session.sendBytes(CoordinationSecurity.getEncryptData(softbusResponseBytes));
            }
        }
    }

    /**
     * Builds a JSON array with one object per known node, holding the udid hash as a string, the
     * device type name and the coordination type from getCoordinationTypeByNodeInfo. Returns an
     * empty string for an empty list or when building fails.
     */
    private String getDevicesInfo() {
        if (softbusDeviceList == null || softbusDeviceList.size() == 0) {
            return "";
        }
        JSONArray devInfos = new JSONArray();
        JSONObject devInfo;
        try {
            for (NodeBasicInfo nodeInfo : softbusDeviceList) {
                if (nodeInfo == null) {
                    continue;
                }
                devInfo = new JSONObject();
                devInfo.put("deviceid",
                        String.valueOf(getUdidByNodeBasicInfo(nodeInfo).hashCode()));
                devInfo.put("devicetypename", CommonUtil
                        .getDeviceNameByDeviceType(getDeviceTypeByNodeBasicInfo(nodeInfo)));
                devInfo.put("coordinationtype",
                        getCoordinationTypeByNodeInfo(nodeInfo));
                devInfos.put(devInfo);
            }
        } catch (JSONException e1) {
            Logger.error(TAG, "Failed to generate devices info by softbusDeviceList.");
            return "";
        }
        return devInfos.toString();
    }

    /**
     * Returns "1" when the node's network info equals ONLY_BLUE_INFO, "0" for any other non-empty
     * info, and "-1" when the manager, the node or its info is missing.
     */
    private String getCoordinationTypeByNodeInfo(NodeBasicInfo nodeInfo) {
        if (deviceManager == null || nodeInfo == null) {
            Logger.warn(TAG, "getCoordinationTypeByNodeInfo deviceManager or info is null");
            return "-1";
        }
        String netWorkType = deviceManager.getNodeInfo(nodeInfo.getNodeId(), NET_WORK_FILTER);
        if (TextUtils.isEmpty(netWorkType)) {
            Logger.warn(TAG, "getCoordinationTypeByNodeInfo networkType is null");
            return "-1";
        }
        return ONLY_BLUE_INFO.equals(netWorkType) ? NET_WORK_BLE_TYPE : NET_WORK_WIFI_TYPE;
    }

    /**
     * The first device is super near when its voice energy exceeds the second's by at least
     * THRESHOLD_VALUE; a second device with zero energy always gives false. Energies 12 and 8 give
     * a delta of 4, so the result is true.
     */
    private boolean isSuperNear(CenterDeviceAcceptanceData firstDevice,
                                CenterDeviceAcceptanceData secondDevice) {
        if (secondDevice.getVoiceAbsoluteEnergy() == 0) {
            return false;
        }
        int delta = firstDevice.getVoiceAbsoluteEnergy() - secondDevice.getVoiceAbsoluteEnergy();
        Logger.info(TAG,
                "isSuperNear:: " + (delta >= THRESHOLD_VALUE) + "; delta = " + delta);
        return delta >= THRESHOLD_VALUE;
    }

    /**
     * Writes report fields, then calls onResult; the timeStamp parameter carries the wakeup id.
     * Only the center adds the device list and a decision type derived from the two top entries
     * after sorting, with a null entry counting as score 0; other nodes record decision type 0.
     */
    private void recordDataAndReturnResult(int receiveScore, int timeStamp,
            boolean isShouldResponse, int deviceType) {
        mCoordinatorListener.recordReportData("wakeupId", String.valueOf(timeStamp));
        mCoordinatorListener.recordReportData("maxScore", receiveScore);
        if (isSelfCenterDevice) {
            mCoordinatorListener.recordReportData("coordinationDeviceList",
                    getDevicesInfo());
            if (wakeupDevList != null && wakeupDevList.size() >= 2) {
                Collections.sort(wakeupDevList);
                int decisionType = CoordinationResultUtil.getInstance().getDecisionTypeByScore(
                        Optional.ofNullable(wakeupDevList.get(0))
                                .map(CenterDeviceAcceptanceData::getScore).orElse(0),
                        Optional.ofNullable(wakeupDevList.get(1))
                                .map(CenterDeviceAcceptanceData::getScore).orElse(0));
                mCoordinatorListener.recordReportData("decisionType", decisionType);
            }
        } else {
            mCoordinatorListener.recordReportData("decisionType", 0);
        }
        mCoordinatorListener.onResult(isShouldResponse, true,
                CommonUtil.getDeviceNameByDeviceType(deviceType));
    }

    /**
     * Runs at most once per round. With fewer than two public, non-negative requests it falls back
     * to airlink. Otherwise it boosts the score of a super-near device, sorts the requests, takes
     * the first entry as winner, sends each remote requester its response, and reports whether the
     * local device won.
     */
    public void startCoordinating() {
        if (hasCoordinated.get()) {
            Logger.warn(TAG, "startCoordinating::hasCoordinated, not need again.");
            return;
        }
        // shouldCoordinationBySoftBus is false, send result to devices directly
        if (!canCoorBySoftBus(wakeupDevList)) {
            doWhenCannotCoorBySoftbus();
            return;
        }
        // It is assured by canCoorBySoftBus() that wakeupDevList must not empty
        hasCoordinated.set(true);
        Optional<CenterDeviceAcceptanceData> optional = getSuperNearAwakeDevice();
        if (optional.isPresent()) {
            resultData = optional.get();
            Logger.info(TAG, "startCoordinating::supper near Device: " + resultData.getDeviceId());
            // The boost changes the score of the object inside wakeupDevList, so it takes part in
            // the sort that getHighestScoreDevice does next.
            int newScore = CoordinationResultUtil.getInstance()
                    .addIsSuperInScore(resultData.getScore(), true);
            resultData.setScore(newScore);
        }
        optional = getHighestScoreDevice();
        if (optional.isPresent()) {
            resultData = optional.get();
            Logger.info(TAG, "startCoordinating::highest score device: " + resultData.getDeviceId(),
                    true);
        }
        if (resultData == null) {
            Logger.warn(TAG, "startCoordinating::not get response device");
            hasCoordinated.set(true);
            return;
        }
        sendResultByDevList();
        boolean isShouldResponse = false;
        if (Arrays.equals(DataFormatter.int2ByteArray(resultData.getDeviceId()),
                DataFormatter.int2ByteArray(selfUDID))) {
            isShouldResponse = true;
        }
        Logger.info(TAG, "startCoordinating::onResult called by SoftBus. isShouldResponse = "
                + isShouldResponse);
        recordDataAndReturnResult(resultData.getScore(), mCoordinatorListener.getWakeUpRandomId(),
                isShouldResponse, resultData.getDeviceType());
    }

    /**
     * Sorts the list in place by the natural ordering of CenterDeviceAcceptanceData and returns
     * its first entry whenever the list has at least one.
     */
    private Optional<CenterDeviceAcceptanceData> getHighestScoreDevice() {
        Collections.sort(wakeupDevList);
        if (wakeupDevList != null && wakeupDevList.size() >= MIN_PUBLIC_WAKE_DEVICE_NUM - 1) {
            return Optional.of(wakeupDevList.get(0));
        }
        Logger.warn(TAG, "getHighestScoreDevice:: is wakeupDevList a null!");
        return Optional.empty();
    }

    private boolean isAllPrivateDevice(List<CenterDeviceAcceptanceData> wakeupDevList) {
        for (CenterDeviceAcceptanceData e : wakeupDevList) {
            if (e.getDeviceType() >= 125) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the public, non-negative requests, orders them by voice energy from highest to lowest,
     * and tests the top two with isSuperNear. Returns empty when either the request list or the
     * filtered list has fewer than two entries. For energies 9, 5 and 4 the top pair differs by 4,
     * so the request with 9 is returned.
     */
    private Optional<CenterDeviceAcceptanceData> getSuperNearAwakeDevice() {
        if (wakeupDevList == null || wakeupDevList.size() < MIN_PUBLIC_WAKE_DEVICE_NUM) {
            Logger.warn(TAG, "getSuperNearAwakeDevice:: is wakeupDevList a null ? "
                    + (wakeupDevList == null));
            return Optional.empty();
        }
        // If there is no public devices, no one can be super near
        List<CenterDeviceAcceptanceData> publicSessionData = wakeupDevList.stream()
                .filter(Objects::nonNull).filter(tempData -> isNotNegativePublicDevice(tempData))
                .sorted((data1, data2) -> data2.getVoiceAbsoluteEnergy()
                        - data1.getVoiceAbsoluteEnergy()).collect(Collectors.toList());
        Logger.info(TAG, "getSuperNearAwakeDevice::public device size = " + publicSessionData.size()
                + ";wakeupDevList size = " + wakeupDevList.size());
        for (CenterDeviceAcceptanceData data : publicSessionData) {
            if (data == null) {
                Logger.warn(TAG, "getSuperNearAwakeDevice, public device:: get a null data.");
                continue;
            }
            Logger.info(TAG, "getSuperNearAwakeDevice:: public DeviceId() = "
                    + data.getDeviceId()
                    + "; VoiceAbsoluteEnergy() = " + data.getVoiceAbsoluteEnergy()
                    + "; SpatialSpectrum() = " + data.getSpatialSpectrum());
        }
        if (publicSessionData.size() < MIN_PUBLIC_WAKE_DEVICE_NUM) {
            Logger.warn(TAG, "getSuperNearAwakeDevice:: publicSessionData size less than 2");
            return Optional.empty();
        }
        CenterDeviceAcceptanceData first = publicSessionData.get(0);
        CenterDeviceAcceptanceData second = publicSessionData.get(1);
        if (isSuperNear(first, second)) {
            return Optional.ofNullable(first);
        }
        return Optional.empty();
    }

    /**
     * Sends every request that arrived over a session its own response, built against resultData;
     * the local request has no session and is skipped.
     */
    private void sendResultByDevList() {
        if (wakeupDevList.isEmpty()) {
            Logger.warn(TAG, "sendResultToDevList::wakeupDevList is empty!");
            return;
        }
        for (CenterDeviceAcceptanceData tempData : wakeupDevList) {
            if (tempData == null) {
                Logger.warn(TAG, "sendResultToDevList::data is null.");
                continue;
            }
            Session session = tempData.getSession();
            if (session == null) {
                Logger.info(TAG, "sendResultToDevList:: " + tempData.getDeviceId()
                        + " 's session is null");
                continue;
            }
            byte[] resBytes = CoordinationUtil.buildSoftBusResponseBytes(tempData, resultData,
                    wakeupDevList.size(), coordinationVersion,
                    mCoordinatorListener.getWakeUpRandomId());
            byte[] encrypData = CoordinationSecurity.getEncryptData(resBytes);
            session.sendBytes(encrypData);
        }
    }

    private void doWhenCannotCoorBySoftbus() {
        // Cleared first, so the responses sent below are built with a null result; waiting for
        // soft bus then stops, airlink is flagged and the round is marked coordinated.
        resultData = null;
        sendResultByDevList();
        mCoordinatorListener.stopWaitSoftBus();
        mIsShouldCoorByAirlink.set(true);
        hasCoordinated.set(true);
    }

    /**
     * Both timer helpers go through the listener and do nothing when it is null.
     */
    private void stopTimer(int openType) {
        Logger.info(TAG, "stopTimer begin...");
        if (mCoordinatorListener == null) {
            Logger.warn(TAG, "stopTimer::mCoordinatorListener is null.");
            return;
        }
        Logger.info(TAG, "stopTimer:: begin to stop timer:" + openType);
        mCoordinatorListener.doStopTimer(openType);
    }

    private void startTimer(int timerLen, int openType) {
        Logger.info(TAG, "startTimer begin...");
        if (mCoordinatorListener == null) {
            Logger.warn(TAG, "startTimer::mCoordinatorListener is null.");
            return;
        }
        Logger.info(TAG, "startTimer::begin to start detected timer:" + timerLen);
        mCoordinatorListener.doStartTimer(timerLen, openType);
    }

}
