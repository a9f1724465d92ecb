/*
 * Runs this device's side of multi-device wakeup coordination. It sends its own encrypted wakeup
 * package through the nearby proxy or the Wi-Fi proxy, depending on CommonUtil version flags. It
 * gathers the packages other devices send through onAwareResult, then decides whether this device
 * should answer by running WakeupResponseManager over the gathered list and comparing the winner's
 * id with its own. Timers are delayed messages on a private handler thread, and those handler
 * callbacks drive the first-level timeout, the final decision, reporting and the per-round reset.
 * On the newer path a second flow tracks press, inhibited and worked states through StateMachine.
 * That flow exchanges work and stop packages with co-control devices and reports "press"/"unPress"
 * to the state callback.
 */
package com.huawei.wakeup.coordination;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.JSON;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.wakeup.coordination.data.SequenceDataFilter;
import com.huawei.wakeup.coordination.data.WakeupCoordinateCarrier;
import com.huawei.wakeup.coordination.data.WakeupDataParser;
import com.huawei.wakeup.coordination.database.HistoracalDeviceDataHadler;
import com.huawei.wakeup.coordination.entity.CoordinatorResult;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.entity.State;
import com.huawei.wakeup.coordination.entity.StateMachine;
import com.huawei.wakeup.coordination.entity.WifiDectetedData;
import com.huawei.wakeup.coordination.hwsoftbus.SoftbusImp;
import com.huawei.wakeup.coordination.nearby.HwDeviceType;
import com.huawei.wakeup.coordination.nearby.NearbyProxyImp;
import com.huawei.wakeup.coordination.rule.WakeupResponseManager;
import com.huawei.wakeup.coordination.utils.CommonUtil;
import com.huawei.wakeup.coordination.utils.CoordinationResultUtil;
import com.huawei.wakeup.coordination.utils.CoordinationSecurity;
import com.huawei.wakeup.coordination.utils.CoordinationUtil;
import com.huawei.wakeup.coordination.utils.DataFormatter;
import com.huawei.wakeup.coordination.utils.DeviceListUtil;
import com.huawei.wakeup.coordination.utils.DeviceUtil;
import com.huawei.wakeup.coordination.utils.ListUtil;
import com.huawei.wakeup.coordination.utils.Logger;
import com.huawei.wakeup.coordination.utils.ReportUtil;
import com.huawei.wakeup.coordination.wifi.WifiProxyImp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public methods run on the caller's thread, while timer work runs on the handler thread created
 * in initCoListener. Some flags are volatile, and the result, list-clearing and work-package paths
 * are serialized by three separate lock objects.
 */
public class CoordinatorListenerImp implements CoordinatorListener {

    private static final String TAG = "CoordinatorListenerImp";

    private static final String TAG_DETECTED = "CoordinatorListenerImpDetacted";

    /**
     * Has two uses: it is the report result flag, and when compared with messageID it marks a
     * Wi-Fi copy of a package, which awareResultStop ignores.
     */
    private static final String REPORT_RESPONSE = "1";

    /**
     * awareResultWorking and awareResultInhibited compare messageID with this value so that they
     * act only on packages that came over BLE.
     */
    private static final String REPORT_NOT_RESPONSE = "0";

    private static final String NO_OTHER_DEVICE_RESPONSE = "No data in DeviceDataList, response now.";

    /**
     * Keeps the low 14 bits of a sequence number. For example, 0x12345 & 0x3FFF gives 0x2345,
     * which is stored as mLastInhibitedNum.
     */
    private static final int PARSE_SN_FROM_TIMESTAMP = 0x3FFF;

    /**
     * Minimum spacing in milliseconds between two advertise content changes. When
     * notifyOthersSilent comes sooner than this, it defers the send with timer 2 for the
     * remainder.
     */
    private static final long NEARBY_CHANGE_TIME_GAP = 200;

    private static final String STOP_NEARBY_TAG = "stopNearby::%s";

    /**
     * Delay in milliseconds of timer 13 when this device becomes inhibited. When it expires,
     * doWhenInhibitedTimeOut moves INHIBITED to WORKED and rearms the timer for 10000 ms.
     */
    private static final int MAX_INHIBITED_VALUE = 2000;

    /**
     * Equals 62, binary 111110. ORing it into byte 12 sets bits 1 to 5 and leaves bit 0 and the
     * top bits untouched; for example, 0x01 becomes 0x3F.
     */
    private static final int HIGHT_PRIORITY = 63 - 1;

    /**
     * Message id of a network-entry announcement that onAwareResult answers with a confirm
     * package. It is also written as the "cmc" field of the central report.
     */
    private static final int CMC_TCP_IOT = 4;

    /**
     * Lifecycle of timer 0: the default value, then 1 once doStartTimer arms it. The value becomes
     * 2 when it expires while the soft bus is expected to coordinate, and only in that state does
     * stopWaitSoftBus start coordination.
     */
    private static final int EARLIEST_TIMER_STATUS_DEFAULT = 0;

    private static final int EARLIEST_TIMER_STATUS_BEFORE_TI_TIMEOUT = 1;

    private static final int EARLIEST_TIMER_STATUS_AFTER_TI_BEFORE_WAIT_SOFTBUS = 2;

    /**
     * Serializes sendWorkPackage, sendStopPackage and the WORKING check in awareResultInhibited,
     * so that timer 12 is not cancelled halfway through building and rearming a work package.
     */
    private final Object mSendWorkPackageLock = new Object();
    private IResultListener mResultListener;

    private IStateChangeCallback mStateChangeCallback;

    private NearbyProxyImp mNearbyProxy;

    private WifiProxyImp wifiProxyImp;

    private Handler mHandler;

    private int mDeviceType;

    private SoftbusImp mSoftBusImp;

    private DeviceListUtil mHistoryDeviceListUtil;

    private String deviceName;

    /**
     * Ensures the listener receives at most one result per round. Both onResult overloads test and
     * set it under resultLock, and initCoordinationStatus and resetCoordinationStatus clear it.
     */
    private volatile boolean hasSentResult;

    /**
     * The winning device chosen by handleDeviceInfoList, or the local data when no one else was
     * heard. doReportWork reads it before the reset nulls it.
     */
    private DeviceData coordinateResult;

    /**
     * Set when the nearby scan or advertise fails to start, so isNearbyOk reports false until the
     * next start clears it.
     */
    private boolean isNearbyRuntimeErro;

    private volatile boolean isNearbyInitialed;

    private volatile boolean isRegisterCoordinationSuccess;

    /**
     * Filled by setOnWakeup. startTryToCoordinate refuses to decide while it is false, and it
     * chooses between reporting a false wakeup and reporting the false-wakeup count.
     */
    private volatile boolean isSecondWakeupSuccess;

    private volatile boolean isFirstOnWakeup;

    private volatile boolean isOnWakeup;

    /**
     * When the latest-coordination timeout fires before local wakeup is reported,
     * coordinateLatestTime records whether the list was empty here and sets isLastTimeOut. doStart
     * later replays that decision through onResult.
     */
    private boolean isShouldWakeupWhenWakeup;

    private boolean isLastTimeOut;

    /**
     * Start of local coordination, set in doStart. handleAwareResult measures each received
     * package's scan time from it.
     */
    private long mStartCoordinatingStamp = 0;

    /**
     * Base time of the round. The total time, each Wi-Fi detection gap and the report's startTime
     * are all measured from it.
     */
    private long mTimestampToStartDetected = 0;

    private long mTimestampToSendDeviceInfo = 0;

    private long lastChangeNearbyTime = 0;

    /**
     * The fields from here down to mWorkPackageSeqNum identify the co-control device that last
     * pressed this one, its response number and the newest work sequence number seen from it. A
     * later package from that device only extends timer 13 when its sequence number is greater,
     * and -1 means no such device.
     */
    private int mLastInhibitedNum = 0;

    private int mLastPressDeviceId = -1;

    /**
     * Copied from the local package in notifyOthersSilent and embedded in every work and stop
     * package this device sends.
     */
    private int mSequenceNumber = 0;

    /**
     * A fresh random value on each initCoordinationStatus, and 0 after a reset. While it is 0,
     * getWakeUpRandomId returns a new random number on every call instead of this field.
     */
    private int wakeUpRandomId;

    private byte wakeupWord;

    private int isOsRooted;

    private volatile boolean isLatestCoordinationTimerStarted;

    private boolean isScanTimeout;

    private boolean isScanLongTimeout;

    private boolean isCoordinationSwitchOn = true;

    private int mWorkPackageSeqNum = -1;

    /**
     * The local package with its priority bits raised. Message 2 re-encrypts and sends it when
     * notifyOthersSilent had to defer the advertise change.
     */
    private byte[] wakeupSuccessBytes;

    /**
     * Generated once when the class loads, so every round reported by this process shares the same
     * uuid.
     */
    private static final String APP_ID = UUID.randomUUID().toString();

    private static final String DEVICE_ID = CommonUtil.getAnonymizationDeviceId();

    private Map<String, String> resultMap = new LinkedHashMap<>();

    private Map<String, Object> tuneBaseReportDataMap = new LinkedHashMap<>();

    private Map<String, Object> centralReportDataMap = new LinkedHashMap<>();

    /**
     * Holds the local entry plus every coordination package (message 0) from other devices, and is
     * what handleDeviceInfoList ranks. The copy-on-write lists let the handler thread iterate
     * while callbacks add entries.
     */
    private List<DeviceData> mDeviceDataList = new CopyOnWriteArrayList<>();
    /**
     * Devices that sent a detect package (message 1). canCoordinateAdvance waits until each of
     * them is also present in mDeviceDataList.
     */
    private List<DeviceData> mDeviceDataListDetected = new CopyOnWriteArrayList<>();

    /**
     * Devices that reported they were not woken (message 3). doWhenFirstLevelTimeOut uses their
     * historical time gaps to choose how long to keep waiting.
     */
    private List<DeviceData> notWakeUpDeviceList = new CopyOnWriteArrayList<>();

    private DeviceData localDeviceData;

    private final Object resultLock = new Object();

    /**
     * Device keys here are Arrays.hashCode of the sender's id bytes. This set holds every sender,
     * and the next two split the senders by channel type "0" (BLE) and "1" (Wi-Fi).
     */
    private CopyOnWriteArraySet<Integer> receivedDeviceIds = new CopyOnWriteArraySet<>();

    private CopyOnWriteArraySet<Integer> receivedBleDeviceIds = new CopyOnWriteArraySet<>();

    private CopyOnWriteArraySet<Integer> receivedWifiDeviceIds = new CopyOnWriteArraySet<>();

    /**
     * Counts distinct other devices whose coordination package says they respond, plus one when
     * this device itself responds.
     */
    private AtomicInteger responsePacketCount = new AtomicInteger();

    /**
     * Incremented for each round that ends without a successful second wakeup. It is reported and
     * then reset on the next successful round.
     */
    private AtomicInteger falseWakeupCount = new AtomicInteger();

    /**
     * True between a "press" and the matching "unPress" sent to the state callback, so each press
     * is announced once and released once.
     */
    private boolean isInhibited = false;

    private AtomicInteger earliestTimerStatus = new AtomicInteger(EARLIEST_TIMER_STATUS_DEFAULT);

    /**
     * Effective first-level timeout in milliseconds that gets reported. doStartTimer sets it for
     * timer 0, and doWhenFirstLevelTimeOut adjusts it.
     */
    private int finalFirstLevelTimer;

    /**
     * The last network-entry package seen by contrasts, used to drop an identical repeat.
     */
    private byte[] responseData = new byte[15];

    /**
     * Held by handleDeviceInfoList and resetCoordinationStatus, so that a decision never ranks a
     * list that is being cleared.
     */
    private final Object clearDateLock = new Object();

    /**
     * The id of each value is written as the "result" field of the central report.
     */
    public enum DecisionResult {
        NO_RESPONSE(0),
        IS_RESPONSE(1),
        TIME_OUT_RESPONSE(2);

        private int id;

        DecisionResult(int id) {
            this.id = id;
        }
    }

    /**
     * Runs on WakeUpHandlerThread. Each timer is a message whose what equals the timerType passed
     * to doStartTimer, so all timer work runs one step at a time on this thread.
     */
    public class HandlerExt extends Handler {

        public HandlerExt(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg == null) {
                Logger.warn(TAG, "handleMessage::msg is null.");
                return;
            }

            // Message 16 is the central-path timeout. It sends a positive result marked as a
            // timeout, and it is handled before the split so that it does not depend on
            // isThirdVersionOk.
            if (msg.what == 16) {
                onResult(true, 0, true);
                return;
            }

            Logger.info(TAG, "handleMessage::msg type = " + msg.what, true);
            // Messages below 10 run on every version. Messages 10 and above are dropped unless
            // isThirdVersionOk.
            if (msg.what < 10) {
                handleMessageFirstBatch(msg);
            } else {
                handleMessageSecondBatch(msg);
            }
        }

        private void handleMessageFirstBatch(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.info(TAG, "handleMessageFirstBatch::the earliest coordination timer timeout!");
                    // When the soft bus is ready and airlink coordination is not required, the
                    // expiry is parked in status 2. Coordination then continues from message 4 or
                    // from stopWaitSoftBus instead of here.
                    if (CommonUtil.isThirdVersionOk() && (mSoftBusImp.isSoftbusReady())
                        && !mSoftBusImp.isShouldCoorByAirlink()) {
                        Logger.info(TAG, "handleMessageFirstBatch:: soft bus is ready. Wait it to coordinate.");
                        setEarliestTimerStatus(EARLIEST_TIMER_STATUS_AFTER_TI_BEFORE_WAIT_SOFTBUS);
                        break;
                    }
                    doWhenFirstLevelTimeOut();
                    break;

                case 2:
                    Logger.info(TAG, "handleMessageFirstBatch:: start advertise wakeupSuccessByte.");
                    doWhenChangeNearbyContent();
                    break;

                // Message 1 is the second timeout, which ends the round. Message 4 is the soft-bus
                // wait expiring, and message 3 is the delayed retry scheduled by
                // doWhenFirstLevelTimeOut.
                case 1:
                    doWhenSecondTimeOut();
                    break;
                case 4:
                    if (CommonUtil.isThirdVersionOk()) {
                        Logger.info(TAG, "handleMessageFirstBatch:: has wait softBus 1000ms.");
                        coordinateLatestTime();
                    }
                    break;
                case 3:
                    Logger.info(TAG, "handleMessageSecondBatch:: case MSG_ID_EXTENSION_TIMER");
                    startTryToCoordinate();
                    break;
                default:
                    Logger.info(TAG, "handleMessageFirstBatch: go to other case.");
                    break;
            }
        }

        private void handleMessageSecondBatch(Message msg) {
            if (!CommonUtil.isThirdVersionOk()) {
                Logger.warn(TAG, "handleMessageSecondBatch:: is not 3.0 version.");
                return;
            }

            switch (msg.what) {
                // Message 14 starts soft-bus coordination, 12 resends the work package, 13 is the
                // inhibited timeout, 11 stops the Wi-Fi scan and advertise, and 15 clears soft-bus
                // data.
                case 14:
                    mSoftBusImp.startCoordinating();
                    break;
                case 12:
                    sendWorkPackage();
                    break;
                case 13:
                    doWhenInhibitedTimeOut();
                    break;
                case 11:
                    wifiProxyImp.stopScanAndAdvertise(isOnWakeup);
                    break;
                case 15:
                    mSoftBusImp.clearData();
                    break;
                default:
                    Logger.error(TAG, "handleMessageSecondBatch:Unknown case");
                    break;
            }
        }

        /**
         * Sends the deferred wakeupSuccessBytes. It returns quietly if notifyOthersSilent never
         * filled them or the nearby proxy is gone.
         */
        private void doWhenChangeNearbyContent() {
            if (wakeupSuccessBytes == null || mNearbyProxy == null) {
                return;
            }
            byte[] encryptData = CoordinationSecurity.getEncryptData(wakeupSuccessBytes);
            if (!CommonUtil.getIsSecondVersionOk()) {
                mNearbyProxy.startChangeCoordinateAdvertise(encryptData, 2);
            } else {
                wifiProxyImp.updateWakeupCoordinate(encryptData);
            }
        }

        /**
         * Decides how long to keep waiting for detected devices. When the main channel is "0" it
         * tries now and reports 700. Otherwise it uses the largest past gap of not-woken devices:
         * a gap of 300 tries now and reports 500, a gap of 600 retries after 100 ms and reports
         * 600, and a gap of 800 retries after 200 ms and reports 700.
         */
        private void doWhenFirstLevelTimeOut() {
            setEarliestTimerStatus(EARLIEST_TIMER_STATUS_DEFAULT);
            if ("0".equals(CommonUtil.getChannelStatus(getDeviceType()))) {
                startTryToCoordinate();
                finalFirstLevelTimer = 700;
            } else {
                finalFirstLevelTimer = 500;
                long maxTimeGap = HistoracalDeviceDataHadler.getInstance()
                    .getMaxTimeGapFromUnWakeUpDevice(notWakeUpDeviceList);
                if (maxTimeGap < 500) {
                    startTryToCoordinate();
                    finalFirstLevelTimer = 500;
                } else if (maxTimeGap >= 500 && maxTimeGap < 700) {
                    long delayDectectedTime = 700 - maxTimeGap;
                    doStartTimer(delayDectectedTime, 3);
                    finalFirstLevelTimer = (int) (500 + delayDectectedTime);
                } else {
                    doStartTimer(200, 3);
                    finalFirstLevelTimer = 700;
                }
            }
        }

        /**
         * Handles timer 13. INHIBITED is promoted to WORKED and the timer is rearmed for 10000 ms.
         * WORKED, or STANDBY while still pressed, is released to STANDBY with "unPress", and the
         * pressing device's sequence tracking is cleared.
         */
        private void doWhenInhibitedTimeOut() {
            Logger.info(TAG, "doWhenInhibitedTimeOut:: INHIBITED timeout. State = " + StateMachine.getNewState());
            if (!CommonUtil.isThirdVersionOk()) {
                Logger.warn(TAG, "doWhenInhibitedTimeOut:: is not 3.0 version");
                return;
            }

            if ((StateMachine.getNewState() != State.INHIBITED) && (StateMachine.getNewState() != State.WORKED)
                 && ((StateMachine.getNewState() != State.STANDBY) || !isInhibited)) {
                Logger.warn(TAG, "doWhenInhibitedTimeOut:: is not in State.INHIBITED");
                return;
            }

            if (StateMachine.getNewState() == State.INHIBITED) {
                Logger.info(TAG, "doWhenInhibitedTimeOut 2s timeout State change to worked.");
                StateMachine.setNewState(State.WORKED);
                doStartTimer(10000L, 13);
            } else {
                StateMachine.setNewState(State.STANDBY);
                StateMachine.setVoiceAssistantState(-1);
                onStateChangeCallback(10, "unPress");
                isInhibited = false;

                mWorkPackageSeqNum = -1;
            }
        }

        /**
         * Ends the round. On older versions the final decision is made here because message 4 is
         * never handled there. The radios are stopped, and reports run before
         * resetCoordinationStatus because the reset clears the lists, counters and maps the
         * reports read.
         */
        private void doWhenSecondTimeOut() {
            if (!CommonUtil.isThirdVersionOk()) {
                coordinateLatestTime();
            }
            stopNearby();
            doStopHiLinkAdvertistAndScan(isSecondWakeupSuccess);

            doReportWork();

            if (isSecondWakeupSuccess) {
                CommonUtil.setMainChannelTypeWhenTimerEnd(receivedBleDeviceIds, receivedWifiDeviceIds);
            }
            changeDeviceStateAtSecondTimeOut();
            resetCoordinationStatus();
        }

        /**
         * Runs only on the third version. A private device returns to STANDBY. Voice-assistant
         * state 2, set when this device responded, enters WORKING and sends the first work package
         * after 1400 ms. State 1, set when the assistant exited during the round, returns to
         * STANDBY and sends a stop package.
         */
        private void changeDeviceStateAtSecondTimeOut() {
            if (!CommonUtil.isThirdVersionOk()) {
                return;
            }

            if (!CommonUtil.isPublicDevice(mDeviceType)) {
                Logger.debug(TAG, "It's a private device, state -> STANDBY！");
                StateMachine.setNewState(State.STANDBY);
                return;
            }

            if (StateMachine.getVoiceAssistantState() == 2) {
                Logger.info(TAG, "changeDeviceStateAtSecondTimeOut:: VOICE_ASSISTANT_WORKING");
                StateMachine.setNewState(State.WORKING);
                doStartTimer(1400L, 12);
            } else if (StateMachine.getVoiceAssistantState() == 1) {
                Logger.info(TAG, "changeDeviceStateAtSecondTimeOut:: VOICE_ASSISTANT_EXITED");
                StateMachine.setNewState(State.STANDBY);
                StateMachine.setVoiceAssistantState(-1);
                sendStopPackage();
            } else {
                Logger.info(TAG, "changeDeviceStateAtSecondTimeOut::this device not response. state = " + StateMachine.getNewState());
                if ((StateMachine.getNewState() == State.STANDBY) && isInhibited) {
                    StateMachine.setNewState(State.WORKED);
                }
            }
        }

        /**
         * Final decision at the latest timeout. If local wakeup has not arrived, it only records
         * whether anyone else was heard. It does nothing in state 5 (already decided early) or 6
         * (local wakeup failed). An empty list means respond by default.
         */
        private void coordinateLatestTime() {
            Logger.info(TAG, "coordinateLatestTime: Coordination package count = " + mDeviceDataList.size());
            isLastTimeOut = true;
            if (!isOnWakeup) {
                isShouldWakeupWhenWakeup = mDeviceDataList.isEmpty();
                Logger.info(TAG, "coordinateLatestTime:: selfWakeup delayed. isShouldWakeupWhenWakeup = " + isShouldWakeupWhenWakeup);
                return;
            }
            if ((StateMachine.getState() == 5) || (StateMachine.getState() == 6)) {
                Logger.info(TAG, "coordinateLatestTime:: coordination in advance or wakeup fail.");
                return;
            } else {
                Logger.info(TAG, "coordinateLatestTime:: timeout! StateMachine = " + StateMachine.getState());
            }

            if (mDeviceDataList.isEmpty()) {
                Logger.info(TAG, "coordinateLatestTime:: "
                    + "onResult called by mDeviceDataList.isEmpty() = true");
                onResultDefault();
            } else {
                handleDeviceInfoList();
            }
        }

        /**
         * Sends the receiver and sender package reports, then the per-device result report, then
         * the summary map carrying the channel, anonymized id and device count, and finally the
         * tuning report.
         */
        private void doReportWork() {
            ReportUtil.doReceiverReport();
            ReportUtil.doSendReport();

            if (coordinateResult == null) {
                Logger.error(TAG, "doReportWork:: coordinateResult is null");
            }
            ReportUtil.fileterUniqueDeviceId(mDeviceDataList, finalFirstLevelTimer,
                receivedBleDeviceIds, receivedWifiDeviceIds);
            ReportUtil.doCoordinatorResultReport(coordinateResult, localDeviceData, receivedDeviceIds.size(),
                responsePacketCount.get());

            String currentMainChannelType = CommonUtil.getCurrentMainChannelType();
            putCoordinatorData("channel", currentMainChannelType);
            putCoordinatorData("deviceId", DEVICE_ID);
            putCoordinatorData("deviceNum", String.valueOf(receivedDeviceIds.size()));
            ReportUtil.doCoordinatorResultReport(resultMap, deviceName);

            generateDataAndReport();
        }

        /**
         * Lists each distinct device type name once, sorted, and joined by "-". For example, names
         * b, a, b give "a-b". An empty list gives "".
         */
        private String getCoordinationDeviceTypes() {
            if (mDeviceDataList == null || mDeviceDataList.size() == 0) {
                return "";
            }

            List<String> list = new ArrayList<>();
            for (DeviceData data: mDeviceDataList) {
                String deviceNameByDeviceType = CommonUtil.getDeviceNameByDeviceType(data.getDeviceType());
                if (!list.contains(deviceNameByDeviceType)) {
                    list.add(deviceNameByDeviceType);
                }
            }
            if (list.size() == 0) {
                return "";
            }

            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            StringBuilder typeList = new StringBuilder();
            for (String type : list) {
                typeList.append(type).append("-");
            }
            return typeList.substring(0, typeList.length() - 1);
        }

        /**
         * Builds a JSON array with one object per non-null entry. coordinationtype is always "-1",
         * and any JSONException discards the whole array and returns "".
         */
        private String getDevicesInfo() {
            if (mDeviceDataList == null || mDeviceDataList.size() == 0) {
                return "";
            }
            JSONArray deviceInfoList = new JSONArray();
            try {
                for (DeviceData data: mDeviceDataList) {
                    if (data != null) {
                        JSONObject singleDeviceInfo = new JSONObject();
                        singleDeviceInfo.put("deviceid", String.valueOf(DataFormatter.byteArray2Int(data.getDeviceId())));
                        singleDeviceInfo.put("devicetypename", CommonUtil.getDeviceNameByDeviceType(data.getDeviceType()));
                        singleDeviceInfo.put("coordinationtype", "-1");
                        deviceInfoList.put(singleDeviceInfo);
                    }
                }
            } catch (JSONException e) {
                Logger.error(TAG, "Failed to generate devices info by softbusDeviceList.");
                return "";
            }
            return deviceInfoList.toString();
        }

        /**
         * Fills the tuning report. decisionType falls back to 100 only when nothing earlier set
         * it. The device list is included only when the stored result is 1, which String.valueOf
         * turns into "1". On a false wakeup the count is incremented instead of reported.
         */
        private void generateDataAndReport() {
            recordReportData("uuid", APP_ID);
            recordReportData("startTime", String.valueOf(mTimestampToStartDetected));
            recordReportData("deviceType", CommonUtil.getDeviceNameByDeviceType(mDeviceType));
            recordReportData("udid", String.valueOf(CoordinationUtil.getUdid().hashCode()));
            recordReportData("hwid", "");
            recordReportData("wifiAPId", "");
            recordReportData("ruleVer",
                Optional.ofNullable(localDeviceData).map(DeviceData::getWakeUpRuleVersion).orElse(0));
            recordReportData("model", Build.MODEL);
            recordReportData("answerDeviceNum", responsePacketCount.get());
            if (!tuneBaseReportDataMap.containsKey("decisionType")) {
                recordReportData("decisionType", 100);
            }
            recordReportData("coordinationSwitch", isCoordinationSwitchOn ? 1 : 0);
            recordReportData("sdkVer", "2024-12-11 13.11.7.314");
            recordReportData("deviceLocation", "");
            recordReportData("isEscape", Optional.ofNullable(localDeviceData)
                .map(DeviceData::getIsNegative).orElse(0));
            recordReportData("isSingle", 0);
            recordReportData("isFalseWakeup", !isSecondWakeupSuccess ? 1 : 0);
            if (isSecondWakeupSuccess) {
                recordReportData("falseWakeupCount", falseWakeupCount.get());
            } else {
                falseWakeupCount.incrementAndGet();
            }
            List<Integer> deviceIdList = CoordinationUtil.getDeviceIdList(mDeviceDataList, localDeviceData);
            recordReportData("coordinationDeviceTotal", deviceIdList.size());
            if (REPORT_RESPONSE.equals(String.valueOf(tuneBaseReportDataMap.get("result")))) {
                recordReportData("coordinationDeviceList", getDevicesInfo());
            }
            recordReportData("coordinationDeviceNum", getCoordinationDeviceTypes());
            ReportUtil.reportToTuneBaseAndHa(tuneBaseReportDataMap, isSecondWakeupSuccess);
        }

        /**
         * Clears all per-round state under clearDateLock. On the third version the history device
         * list is updated and saved before mDeviceDataList is cleared. The result listener is
         * nulled as well, so setResultListener must be called again before the next round can
         * deliver a result.
         */
        private void resetCoordinationStatus() {
            synchronized (clearDateLock) {
                if (CommonUtil.isThirdVersionOk()) {
                    DeviceListUtil.getInstance().updateHistoryDeviceList(mDeviceDataList);
                    DeviceListUtil.getInstance().saveHistoryDeviceListInFile();
                    mSoftBusImp.clearData();
                }
                HistoracalDeviceDataHadler.getInstance().updataLimiteQueueFromList();
                mDeviceDataListDetected.clear();
                mDeviceDataList.clear();
                notWakeUpDeviceList.clear();
                setFirstOnWakeup(false);
                isOnWakeup = false;
                isScanTimeout = false;
                isOnWakeup = false;
                hasSentResult = false;
                isLatestCoordinationTimerStarted = false;
                responsePacketCount.set(0);
                receivedDeviceIds.clear();
                ReportUtil.clearReportList();
                receivedBleDeviceIds.clear();
                receivedWifiDeviceIds.clear();

                resultMap.clear();
                tuneBaseReportDataMap.clear();
                centralReportDataMap.clear();
                wakeUpRandomId = 0;
                coordinateResult = null;
                mResultListener = null;
                isLastTimeOut = false;
                isShouldWakeupWhenWakeup = false;
                // Only a successful round resets the false-wakeup streak, so consecutive false
                // wakeups keep accumulating.
                if (isSecondWakeupSuccess) {
                    falseWakeupCount.set(0);
                }
                Logger.debug(TAG, "resetCoordinationStatus end");
            }
        }
    }

    /**
     * Returns true as soon as any soft-bus node reports the car device category, and false for an
     * empty node list.
     */
    public boolean checkSoftBusBuildCar() {
        Logger.info(TAG, "isFind car by SoftBus");
        boolean isDeviceOnCar = false;
        List<NodeBasicInfo> softBusDeviceList = mSoftBusImp.getDeviceListBySoftbus();
        Logger.info(TAG, "softBusDeviceList = {}" + JSON.toJSONString(softBusDeviceList));
        for (NodeBasicInfo nodeBasicInfo : softBusDeviceList) {
            Logger.info(TAG, "nodeBasicInfo = {}" + JSON.toJSONString(nodeBasicInfo));
            if (HwDeviceType.HW_CAR.getDeviceCategory().equals(nodeBasicInfo.getDeviceCategory())) {
                isDeviceOnCar = true;
                break;
            }
        }
        Logger.info(TAG, "isConnectCarSoftBus:{}" + isDeviceOnCar);
        return isDeviceOnCar;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    @Override
    public int getIsOsRooted() {
        return isOsRooted;
    }

    /**
     * True only when the device class is present and equals one of two fixed class codes.
     */
    private boolean isConnectCarBluetooth(@NonNull BluetoothDevice bluetoothDevice) {
        return bluetoothDevice.getBluetoothClass() != null
            && (bluetoothDevice.getBluetoothClass().getDeviceClass() == 1032
                || bluetoothDevice.getBluetoothClass().getDeviceClass() == 1056);
    }

    /**
     * Scans the bonded Bluetooth devices and stops at the first one that passes
     * isConnectCarBluetooth. A null bonded set gives false.
     */
    public boolean checkBluetoothBuildCar() {
        Logger.info(TAG, "isFind car by Bluetooth");
        boolean isDeviceOnCar = false;
        Set<BluetoothDevice> list = CommonUtil.getBondedDevices();
        if (list == null) {
            Logger.info(TAG, "list size: 0");
            return isDeviceOnCar;
        }
        Logger.info(TAG, "list size:{}" + list.size());
        for (BluetoothDevice device : list) {
            Logger.info(TAG, "BluetoothDevice:{}" + JSON.toJSONString(device.getBluetoothClass() == null
                ? null : device.getBluetoothClass().getDeviceClass()));
            if (isConnectCarBluetooth(device)) {
                isDeviceOnCar = true;
                break;
            }
        }
        Logger.info(TAG, "isConnectCarBluetooth:{}" + isDeviceOnCar);
        return isDeviceOnCar;
    }

    /**
     * Asks the soft bus first. A result of 0 means unknown there, and the history device list is
     * consulted instead, which may also return 0.
     */
    public int getDeviceTypeById(int deviceId) {
        Logger.info(TAG, "getDeviceTypeById::deviceId = " + deviceId);
        int deviceType = mSoftBusImp.getDeviceTypeByDeviceId(deviceId);
        if (deviceType != 0) {
            Logger.info(TAG, "getDeviceTypeById::deviceType = " + deviceType);
            return deviceType;
        } else {
            deviceType = DeviceListUtil.getInstance().getDeviceTypeInList(deviceId);
            Logger.info(TAG, "getDeviceTypeById::deviceType = " + deviceType);
            return deviceType;
        }
    }

    /**
     * Creates no SoftbusImp and loads no history list, so methods that use mSoftBusImp or
     * mHistoryDeviceListUtil need one of the Context constructors.
     */
    public CoordinatorListenerImp() {
        initCoListener();
    }

    /**
     * This constructor sets up and loads the history device list.
     */
    public CoordinatorListenerImp(Context context) {
        initCoListener();
        mSoftBusImp = new SoftbusImp(context, this);
        mHistoryDeviceListUtil = DeviceListUtil.getInstance();
        mHistoryDeviceListUtil.loadHistoryDeviceListInFile(context);
    }

    public CoordinatorListenerImp(Context context, String deviceName) {
        initCoListener();
        mSoftBusImp = new SoftbusImp(context, this);
        this.deviceName = deviceName;
        mHistoryDeviceListUtil = DeviceListUtil.getInstance();
        mHistoryDeviceListUtil.loadHistoryDeviceListInFile(context);
    }

    /**
     * Each instance starts its own handler thread and uses the main looper only if that thread has
     * no looper. It also resets the last main channel type to "0".
     */
    private void initCoListener() {
        Logger.info(TAG, "initCoListener.");
        wifiProxyImp = new WifiProxyImp(this);
        mNearbyProxy = new NearbyProxyImp(this);
        HandlerThread mHandlerThread = new HandlerThread("WakeUpHandlerThread");
        mHandlerThread.start();
        // Once the handler exists, every timer message for this instance is delivered to
        // HandlerExt on this looper.
        mHandler = new HandlerExt(mHandlerThread.getLooper() == null ? Looper.getMainLooper() : mHandlerThread.getLooper());
        isOsRooted = 0;
        CommonUtil.setLastMainChannelType("0");
        Logger.info(TAG, "isOSRooted :" + isOsRooted);
    }

    /**
     * Prepares a new round. On a built-in car, lastChangeNearbyTime is moved back by the gap so
     * the first advertise change is not deferred. A fresh random wakeup id is shared with
     * ReportUtil and the result map.
     */
    public void initCoordinationStatus() {
        isScanTimeout = false;
        isLastTimeOut = false;
        isShouldWakeupWhenWakeup = false;
        isOnWakeup = false;
        hasSentResult = false;
        isScanLongTimeout = false;
        lastChangeNearbyTime = System.currentTimeMillis();
        if (DeviceUtil.isBuiltinCar()) {
            lastChangeNearbyTime = System.currentTimeMillis() - NEARBY_CHANGE_TIME_GAP;
        }
        wakeUpRandomId = CommonUtil.getSecureRandomNumber();
        ReportUtil.setReportintWakeUpRandomId(wakeUpRandomId);
        putCoordinatorData("wuid", String.valueOf(wakeUpRandomId));
        putCoordinatorData("app", APP_ID);
        Logger.info(TAG, "initCoordinationStatus end");
        Logger.info(TAG, "hasSentResult =" + hasSentResult);
    }

    /**
     * Called when the local wakeup happens. On the third version it first informs the soft bus. It
     * then builds the local info package, adds it to mDeviceDataList as the local entry, and
     * advertises it encrypted by nearby or Wi-Fi. If the scan already timed out and every detected
     * device has arrived, it decides at once.
     */
    @Override
    public void doStart(@NonNull IResultListener iResultListener, @NonNull SceneInfo sceneInfo) {
        if (CommonUtil.isThirdVersionOk()) {
            Logger.info(TAG, "doStart:: Wakeup Coordination 3.0!");
            mSoftBusImp.doWhenWakeup(sceneInfo);
        }
        setFlagToCommunication();

        mStartCoordinatingStamp = System.currentTimeMillis();

        Logger.info(TAG, System.lineSeparator() + "doStart:: send cooditationPackage now");
        byte[] sendMsg = CoordinationUtil.genDeviceInfo(sceneInfo);
        DeviceData deviceData = new WakeupDataParser().byteToDeviceData(sendMsg);
        ReportUtil.holdSenderReport(deviceData, sceneInfo);
        mDeviceDataList.add(deviceData);
        Logger.info(TAG,
            "doStart:: added an coordination package to mDeviceDataList. size() = " + mDeviceDataList.size());

        localDeviceData = deviceData;
        recordReportInfoForHa(sceneInfo);
        byte[] advertiseData = CoordinationSecurity.getEncryptData(sendMsg);
        if (!CommonUtil.getIsSecondVersionOk() && mNearbyProxy != null) {
            mNearbyProxy.startChangeCoordinateAdvertise(advertiseData, 1);
        } else if (CommonUtil.getIsSecondVersionOk()) {
            if (wifiProxyImp != null) {
                wifiProxyImp.updateWakeupCoordinate(advertiseData);
            } else {
                Logger.warn(TAG, "doStart::send coordination package fail!");
            }
        } else {
            Logger.warn(TAG, "doStart::send coordination package fail!");
        }
        // Marks the advertise change just made, so that notifyOthersSilent waits
        // NEARBY_CHANGE_TIME_GAP before changing the content again.
        lastChangeNearbyTime = System.currentTimeMillis();

        if (canCoordinateAdvance() && isScanTimeout && StateMachine.getState() != 5
            && StateMachine.getState() != 6) {
            // The latest timer already fired before wakeup, so the decision it stored is replayed
            // instead of ranking again.
            if (isLastTimeOut) {
                onResult(isShouldWakeupWhenWakeup, true, "");
            } else {
                Logger.info(TAG, System.lineSeparator() + "handleDeviceList when local device wakeup.");
                handleDeviceInfoList();
                StateMachine.setState(5);
            }
        }
    }

    /**
     * Starts a round from detection. It enters state 3, opens the soft-bus connection on the third
     * version and cancels any pending work-package cycle. It scans through nearby on older
     * versions, then adds and advertises the local info package.
     */
    @Override
    public void doWhenNoFirstLevelWakeup(@NonNull SceneInfo sceneInfo) {
        setFlagToCommunication();
        mStartCoordinatingStamp = 0;
        mTimestampToStartDetected = System.currentTimeMillis();
        isNearbyRuntimeErro = false;
        Logger.info(TAG_DETECTED, "doWhenNoFirstLevelWakeup");
        if (CommonUtil.isThirdVersionOk()) {
            mSoftBusImp.selectCenterDeviceConnection();
            mSoftBusImp.doWhenWakeup(sceneInfo);

            doStopTimer(11);
            doStopTimer(12);
        }
        StateMachine.setState(3);
        Logger.info(TAG_DETECTED, System.lineSeparator() + "start::startScan now");
        boolean res = true;
        if (!CommonUtil.getIsSecondVersionOk()) {
            res = mNearbyProxy.startCoordinateScan();
        }
        // A failed nearby scan marks the runtime error and cancels timers 0 and 1, so no timeout
        // tries to coordinate without a scan.
        if (!CommonUtil.getIsSecondVersionOk() && !res) {
            isNearbyRuntimeErro = true;
            doStopTimer(1);
            doStopTimer(0);
            Logger.error(TAG_DETECTED, "startCoordinateScan failed.");
            return;
        }
        byte[] sendMsg = CoordinationUtil.genDeviceInfo(sceneInfo);
        DeviceData deviceData = new WakeupDataParser().byteToDeviceData(sendMsg);
        ReportUtil.holdSenderReport(deviceData, sceneInfo);
        mDeviceDataList.add(deviceData);
        localDeviceData = deviceData;
        recordReportInfoForHa(sceneInfo);

        Logger.info(TAG,
                "sdoWhenNoFirstLevelWakeup: sendMsg" + Arrays.toString(sendMsg));
        byte[] encryData = CoordinationSecurity.getEncryptData(sendMsg);
        if (!CommonUtil.getIsSecondVersionOk() && mNearbyProxy != null) {
            res = mNearbyProxy.startCoordinateAdvertise(encryData);
        } else if (CommonUtil.getIsSecondVersionOk()) {
            if (wifiProxyImp != null) {
                wifiProxyImp.startWakeupCoordinate(encryData);
            } else {
                Logger.warn(TAG_DETECTED, "send detect package fail doWhenNoFirstLevelWakeup");
            }
        } else {
            Logger.warn(TAG_DETECTED, "send detect package fail doWhenNoFirstLevelWakeup");
        }
        // res stays true on the Wi-Fi path, so only a failed nearby advertise reaches this
        // cleanup.
        if (!res) {
            isNearbyRuntimeErro = true;
            doStopScan();
            doStopTimer(1);
            doStopTimer(0);
            Logger.error(TAG_DETECTED, "startCoordinateAdvertise failed.");
        }
    }


    /**
     * A null sceneInfo records 0 for spectrum and intensity.
     */
    private void recordReportInfoForHa(SceneInfo sceneInfo) {
        recordReportData("selfScore",
            CoordinationResultUtil.getInstance().getTotalScore(sceneInfo));
        recordReportData("spatialSpectrum",
            Optional.ofNullable(sceneInfo).map(SceneInfo::getSpatialSpectrum).orElse(0));
        recordReportData("soundIntensity",
            Optional.ofNullable(sceneInfo).map(SceneInfo::getVoiceAbsoluteEnergy).orElse(0));
    }

    /**
     * Adds the local entry without the sender report or the tuning fields that readyParameter
     * records.
     */
    @Override
    public void setLocalDeviceData(SceneInfo sceneInfo) {
        byte[] sendMsg = CoordinationUtil.genDeviceInfo(sceneInfo);
        DeviceData deviceData = new WakeupDataParser().byteToDeviceData(sendMsg);
        mDeviceDataList.add(deviceData);
        localDeviceData = deviceData;
    }

    public void readyParameter(SceneInfo sceneInfo) {
        byte[] sendMsg = CoordinationUtil.genDeviceInfo(sceneInfo);
        DeviceData deviceData = new WakeupDataParser().byteToDeviceData(sendMsg);
        ReportUtil.holdSenderReport(deviceData, sceneInfo);
        mDeviceDataList.add(deviceData);
        Logger.info(TAG,
            "doStart:: added an coordination package to mDeviceDataList. size() = " + mDeviceDataList.size());

        localDeviceData = deviceData;
        recordReportInfoForHa(sceneInfo);
    }


    /**
     * Like doWhenNoFirstLevelWakeup, but it advertises a short detect package (type 1, built from
     * the device type and wakeup word) instead of the full info package, and returns whether the
     * nearby steps succeeded. The sent package is held for reporting only on success.
     */
    @Override
    public boolean doStartScanAdvertise(@NonNull SceneInfo sceneInfo) {
        if (CommonUtil.isThirdVersionOk()) {
            doStopTimer(11);
            doStopTimer(12);
        }
        setFlagToCommunication();
        mStartCoordinatingStamp = 0;
        mTimestampToStartDetected = System.currentTimeMillis();
        isNearbyRuntimeErro = false;
        Logger.info(TAG_DETECTED, "doStartScanAdvertise");
        StateMachine.setState(3);
        Logger.info(TAG_DETECTED, System.lineSeparator() + "start::startScan now");

        boolean res = true;
        if (!CommonUtil.getIsSecondVersionOk()) {
            res = mNearbyProxy.startCoordinateScan();
        }
        if (!CommonUtil.getIsSecondVersionOk() && !res) {
            isNearbyRuntimeErro = true;
            doStopTimer(0);
            doStopTimer(1);
            Logger.error(TAG_DETECTED, "doStartScanAdvertise::startCoordinateScan failed.");
            return false;
        }

        byte[] sendMsg = CoordinationUtil.buildBytes(1, sceneInfo.getDeviceType(), wakeupWord);
        byte[] encryData = CoordinationSecurity.getEncryptData(sendMsg);
        Logger.info(TAG_DETECTED, "detect EncryptData is :" + Arrays.toString(encryData));
        if (!CommonUtil.getIsSecondVersionOk() && mNearbyProxy != null) {
            res = mNearbyProxy.startCoordinateAdvertise(encryData);
        } else if (CommonUtil.getIsSecondVersionOk()) {
            if (wifiProxyImp != null) {
                wifiProxyImp.startWakeupCoordinate(encryData);
            } else {
                Logger.warn(TAG_DETECTED, "send detect package fail");
            }
        } else {
            Logger.warn(TAG_DETECTED, "send detect package fail");
        }
        if (!res) {
            isNearbyRuntimeErro = true;
            doStopScan();
            doStopTimer(1);
            doStopTimer(0);
            Logger.error(TAG_DETECTED, "startCoordinateAdvertise failed.");
            return res;
        }
        ReportUtil.holdSendPackage(sendMsg, 1);
        return res;
    }

    @Override
    public void doRelease() {
        Logger.info(TAG, String.format(Locale.ENGLISH, "doRelease::%s", mNearbyProxy));
        // Listeners are dropped first so that no result or state callback arrives while the
        // proxies are being released.
        mResultListener = null;
        mStateChangeCallback = null;
        releaseNearby();
        releaseHwAirLink();
        if (mSoftBusImp != null) {
            mSoftBusImp.unbindSoftbus();
        }
    }

    private void releaseNearby() {
        Logger.info(TAG, String.format(Locale.ENGLISH, "releaseNearby::%s", mNearbyProxy));
        if (isNearbyNull()) {
            return;
        }
        stopNearby();
        mNearbyProxy.release();
        isNearbyInitialed = false;
        mNearbyProxy = null;
    }

    private void releaseHwAirLink() {
        Logger.info(TAG, String.format(Locale.ENGLISH, "releaseNearby::%s", wifiProxyImp));
        if (wifiProxyImp == null) {
            return;
        }
        doStopHiLinkAdvertistAndScan(isSecondWakeupSuccess);
        wifiProxyImp.unregisterWifiCallBack();
        wifiProxyImp.unBindAirLink();
    }

    private boolean isNearbyNull() {
        Logger.info(TAG, String.format(Locale.ENGLISH, "isNearbyNull::%s", mNearbyProxy));
        if (mNearbyProxy == null) {
            Logger.error(TAG, "mNearbyProxy is null!!");
            return true;
        }
        return false;
    }

    @Override
    public void doStop() {
        Logger.info(TAG, "doStop");
        StateMachine.setState(-1);
        stopNearby();
    }

    private void stopNearby() {
        Logger.info(TAG, String.format(Locale.ENGLISH, STOP_NEARBY_TAG, mNearbyProxy));
        if (isNearbyNull()) {
            return;
        }
        mNearbyProxy.stopCoordinateAdvertise();
        mNearbyProxy.stopCoordinateScan();
    }

    public void bindNearby() {
        if (!isNearbyInitialed && (mNearbyProxy != null)) {
            mNearbyProxy.bindNearby();
        }
    }

    public void unBindNearby() {
        if (isNearbyInitialed && (mNearbyProxy != null)) {
            mNearbyProxy.unbindNearby();
            isNearbyInitialed = false;
        }
    }

    /**
     * Removing the pending message means the timer never fires. Calling this for a timer that is
     * not pending does nothing.
     */
    @Override
    public void doStopTimer(int msgID) {
        if (mHandler.hasMessages(msgID)) {
            mHandler.removeMessages(msgID);
        }
    }

    @Override
    public void setResultListener(IResultListener mListener) {
        Logger.info(TAG, "setStateChangeCallback::setListener");
        mResultListener = mListener;
    }

    @Override
    public void setCoordinatorToNearby(WakeupCoordinateCarrier carrier) {
        if (carrier == null) {
            return;
        }
        if (!CommonUtil.getIsSecondVersionOk()) {
            mNearbyProxy.setCoordinateCarrier(carrier);
        } else {
            wifiProxyImp.setCoordinateCarrier(carrier);
        }
    }

    @Override
    public void onRegisterCallbackSuccess() {
        Logger.info(TAG, "setStateChangeCallback::onRegisterCallbackSuccess");
        isRegisterCoordinationSuccess = true;
    }

    /**
     * With no Wi-Fi proxy this returns true. Otherwise, until onRegisterCallbackSuccess arrives,
     * it sets the proxy's coordinator flag and returns false.
     */
    public boolean isRegisterCoordinationSuccess() {
        Logger.info(TAG, "isRegisterCoordinationSuccess:" + isRegisterCoordinationSuccess);
        if (isRegisterCoordinationSuccess) {
            return true;
        }
        if (wifiProxyImp != null) {
            wifiProxyImp.setCoodinatorFlag(true);
            Logger.info(TAG, "register callBack is still not initialed!");
            return false;
        }
        return true;
    }

    @Override
    public void onInit() {
        Logger.info(TAG, "setStateChangeCallback::onInit");
        isNearbyInitialed = true;
    }

    @Override
    public void onBinderDied() {
        Logger.info(TAG, "setStateChangeCallback::onBinderDied");
        isNearbyInitialed = false;
    }

    /**
     * When not yet initialized, it sets the nearby proxy's coordinator flag before returning
     * false.
     */
    @Override
    public boolean isNearbyInitialed() {
        Logger.info(TAG, "isNearbyInitialed:" + isNearbyInitialed);
        if (isNearbyInitialed) {
            return true;
        }
        Logger.info(TAG, "nearBy is still not initialed!");
        mNearbyProxy.setCoodinatorFlag(true);
        return false;
    }

    @Override
    public boolean isNearbyOk() {
        Logger.info(TAG, "isNearbyInitialed:" + isNearbyInitialed);
        if (isNearbyInitialed && !isNearbyRuntimeErro) {
            return true;
        }
        Logger.error(TAG, "nearBy is not initialed or runtime error.");
        return false;
    }

    @Override
    public void setOnWakeup(boolean isWakeup, boolean wakeupRes) {
        isOnWakeup = isWakeup;
        isSecondWakeupSuccess = wakeupRes;
    }

    public boolean getIsOnWakeup() {
        return isOnWakeup;
    }

    @Override
    public boolean getFirstOnWakeup() {
        return isFirstOnWakeup;
    }

    public void setFirstOnWakeup(boolean isFirstWakeup) {
        isFirstOnWakeup = isFirstWakeup;
    }

    /**
     * A value of 0 means no round is active, and then every call returns a new random number that
     * is not stored.
     */
    public int getWakeUpRandomId() {
        return wakeUpRandomId == 0 ? CommonUtil.getSecureRandomNumber() : wakeUpRandomId;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
        if (wifiProxyImp == null) {
            return;
        }
        wifiProxyImp.setDeviceType(mDeviceType);
    }

    public void setWakeupWord(byte wakeupId) {
        this.wakeupWord = wakeupId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setStateChangeCallback(IStateChangeCallback mCallback) {
        Logger.info(TAG, "setStateChangeCallback::setCallback");
        mStateChangeCallback = mCallback;
    }

    /**
     * Nothing is delivered while the coordination switch is off, even though isInhibited is still
     * updated by the callers.
     */
    private void onStateChangeCallback(int type, String state) {
        if (mStateChangeCallback != null && isCoordinationSwitchOn) {
            mStateChangeCallback.onStateChange(type, state);
        } else {
            Logger.warn(TAG,
                "callback is null? " + (mStateChangeCallback == null) + " switch on? " + isCoordinationSwitchOn);
        }
    }

    /**
     * Entry point for every package received from another device. Message 4 is a network-entry
     * announcement answered with a confirm unless it repeats the previous one. Message 5 is a
     * confirm that is only recorded. Every other message goes to handleAwareResult.
     */
    @Override
    public void onAwareResult(@NonNull DeviceData byteDatas, String messageID) {
        if (byteDatas == null) {
            Logger.warn(TAG, "onAwareResult:: deviceData is null");
            return;
        }

        // Per its log message, when this device and the sender both have type 240 the package is
        // dropped.
        if ((byteDatas.getDeviceType() == mDeviceType) && (mDeviceType == 240)) {
            Logger.info(TAG, "onAwareResult:: car received another car data, not coordinate.");
            return;
        }
        int msgID = byteDatas.getMessageId();

        if (msgID == CMC_TCP_IOT) {
            // Skip the reply when the same network announcement was already answered
            if (contrasts(byteDatas.getOriginData())) {
                Logger.warn(TAG, "encryptData has responseWakeupCoordinate not neede send");
                return;
            }
            handleDeviceEnterNetwork(byteDatas, true);
            return;
        } else if (msgID == 5) {
            handleDeviceEnterNetwork(byteDatas, false);
            return;
        }

        handleAwareResult(byteDatas, msgID, messageID);
    }

    /**
     * Acts only when the sender uses the same wakeup word. It registers the sender's three-byte
     * address and id with the Wi-Fi proxy and reports receipt. When asked, it answers with a type
     * 5 package and reports the send.
     */
    private void handleDeviceEnterNetwork(DeviceData byteDatas, boolean sendWakeupCoordConfirmRsp) {
        Logger.debug(TAG, "handleDeviceEnterNetwork,shouldResponse = " + sendWakeupCoordConfirmRsp);
        if (byteDatas == null) {
            return;
        }

        if (wakeupWord == byteDatas.getWakeupWord() && wifiProxyImp != null) {
            int ip = DataFormatter.threeByteArrayToInt(byteDatas.getIps());
            int deviceId = DataFormatter.byteArray2Int(byteDatas.getDeviceId());
            wifiProxyImp.deviceInformation(ip, deviceId, byteDatas.getDeviceType());
            ReportUtil.doDeviceEnterNetworkReport(215, byteDatas);

            if (sendWakeupCoordConfirmRsp) {
                Logger.debug(TAG, "deviceType = " + mDeviceType + ",wakeupWord = " + wakeupWord);
                byte[] sendMsg = CoordinationUtil.buildBytes(5, mDeviceType, wakeupWord);
                byte []encryData = CoordinationSecurity.getEncryptData(sendMsg);
                wifiProxyImp.responseWakeupCoordinate(encryData, 0, 0);
                ReportUtil.doDeviceEnterNetworkReport(214, getDeviceData(sendMsg));
            }
        }
    }

    /**
     * Common path for coordination-type messages. Entries from earlier rounds for the same sender
     * are removed from all three lists first, and the sender is counted per channel. After
     * dispatch, an early decision is tried if the scan already timed out and every detected device
     * has arrived.
     */
    private void handleAwareResult(@NonNull DeviceData byteDatas, int msgID, String messageID) {
        String channelType = byteDatas.getChannelType();
        int deviceId = Arrays.hashCode(byteDatas.getDeviceId());
        ListUtil.removeLastTimeDevice(mDeviceDataListDetected, mDeviceDataList, notWakeUpDeviceList, byteDatas);
        if ("1".equals(channelType)) {
            receivedWifiDeviceIds.add(deviceId);
        } else if ("0".equals(channelType)) {
            receivedBleDeviceIds.add(deviceId);
        } else {
            Logger.warn(TAG, "changleType is error!");
        }

        byteDatas.setScanTime(System.currentTimeMillis() - mStartCoordinatingStamp);
        Logger.info(TAG, "doCoordination onAwareResult msgID: " + msgID);
        receivedDeviceIds.add(deviceId);
        ReportUtil.holdReceivedPackage(byteDatas, mTimestampToStartDetected);
        // Unknown message ids stop here, so they cannot trigger an early decision.
        if (!isMsgIdHandleSuccess(byteDatas, msgID, messageID)) {
            return;
        }

        if (canCoordinateAdvance() && isScanTimeout && StateMachine.getState() != 5
            && StateMachine.getState() != 6) {
            coordinateInAdvance();
        }
    }

    private boolean isMsgIdHandleSuccess(DeviceData byteDatas, int msgID, String messageID) {
        switch (msgID) {
            case 0:
                awareResultSuccess(byteDatas, messageID);
                break;
            case 1:
                awareResultDetect(byteDatas);
                break;
            case 3:
                awareResultUnWakeup(byteDatas);
                break;
            case 2:
                awareResultFailed(byteDatas);
                break;
            case 8:
                awareResultStop(byteDatas, messageID);
                break;
            case 6:
                awareResultWorking(byteDatas, messageID);
                break;
            default:
                Logger.warn(TAG, "handleAwareResult:: unknown message id.");
                return false;
        }
        return true;
    }

    /**
     * Handles a coordination package. If the sender says it responds and the third version is
     * active, the press flow runs. Outside a live round it only refreshes timer 13 for the
     * pressing device. Otherwise it moves the sender from not-woken into mDeviceDataList once,
     * counting it as a responder only on that first add.
     */
    private void awareResultSuccess(DeviceData byteDatas, String messageID) {
        boolean isResponse = CoordinationUtil.isDeviceRespond(byteDatas.getOriginData());
        if (isResponse && CommonUtil.isThirdVersionOk()) {
            awareResultInhibited(byteDatas, messageID);
        }

        if (!isDeviceStatusOk()) {
            int deviceId = DataFormatter.byteArray2Int(byteDatas.getDeviceId());
            int sequenceId = byteDatas.getSequenceNumber();
            int responseSequenceId = CoordinationUtil.getResponseSn(byteDatas.getOriginData());
            if ((StateMachine.getNewState() == State.WORKED) && (mLastPressDeviceId == deviceId) && (sequenceId > mWorkPackageSeqNum)) {
                Logger.info(TAG, "awareResultSuccess::update mWorkPackageSeqNum.");
                doStartTimer(10000L, 13);
                mWorkPackageSeqNum = sequenceId;
                mLastInhibitedNum = responseSequenceId;
            }
            return;
        }

        ListUtil.removeDeviceFromList(notWakeUpDeviceList, byteDatas);
        if (!ListUtil.judgeDeviceInList(mDeviceDataList, byteDatas)) {
            mDeviceDataList.add(byteDatas);
            Logger.info(TAG, "awareResultSuccess::added a coordination package. Coordination package count = " + mDeviceDataList.size());
            if (isResponse) {
                responsePacketCount.incrementAndGet();
            }
        }
    }

    /**
     * Handles a detect package. Outside a live round it only refreshes the pressing device's
     * timer. Otherwise the 15-byte package's bytes 12 to 14 are read as the airlink code for the
     * Wi-Fi proxy, and the sender joins the detected list. For Wi-Fi, the gap since the round
     * start is stored in history, for example 350 for a package seen 350 ms in.
     */
    private void awareResultDetect(DeviceData byteDatas) {
        int deviceId = DataFormatter.byteArray2Int(byteDatas.getDeviceId());
        int sequenceId = byteDatas.getSequenceNumber();
        if (!isDeviceStatusOk()) {
            if ((StateMachine.getNewState() == State.WORKED) && (mLastPressDeviceId == deviceId) && (sequenceId > mWorkPackageSeqNum)) {
                Logger.info(TAG, "awareResultDetect::update mWorkPackageSeqNum.");
                doStartTimer(10000L, 13);
                mWorkPackageSeqNum = sequenceId;
            }
            return;
        }

        byte[] responseBytes = byteDatas.getOriginData();
        if ((responseBytes == null) || (responseBytes.length != 15)) {
            return;
        }
        byte[] airlinkCode = new byte[3];
        System.arraycopy(responseBytes, 12, airlinkCode, 0, 3);
        int airlinkCodeValue = DataFormatter.threeByteArrayToInt(airlinkCode);
        int deviceType = byteDatas.getDeviceType();
        if (CommonUtil.getIsSecondVersionOk()) {
            wifiProxyImp.deviceInformation(airlinkCodeValue, deviceId, deviceType);
        }
        if (!ListUtil.judgeDeviceInList(mDeviceDataListDetected, byteDatas)) {
            mDeviceDataListDetected.add(byteDatas);
        }
        ListUtil.removeDeviceFromList(notWakeUpDeviceList, byteDatas);
        if ("1".equals(byteDatas.getChannelType())) {
            long detectedTime = System.currentTimeMillis();
            long timeGap = detectedTime - mTimestampToStartDetected;
            WifiDectetedData wifiDectetedData = new WifiDectetedData(deviceId, detectedTime, timeGap);
            HistoracalDeviceDataHadler.getInstance().insertDataToWifiDetectedList(wifiDectetedData);
        }
    }

    /**
     * Marks a sender that was not woken. Its historical time gap is queried, and
     * doWhenFirstLevelTimeOut later uses those gaps through getMaxTimeGapFromUnWakeUpDevice.
     */
    private void awareResultUnWakeup(DeviceData byteDatas) {
        if (byteDatas == null) {
            return;
        }
        if (!ListUtil.judgeDeviceInList(notWakeUpDeviceList, byteDatas)) {
            notWakeUpDeviceList.add(byteDatas);
        }
        HistoracalDeviceDataHadler.getInstance().queryUnWakeupDeviceMaxTimeGap(byteDatas);
    }

    /**
     * The sender's own wakeup failed, so it is removed from the detected list and
     * canCoordinateAdvance no longer waits for its coordination package.
     */
    private void awareResultFailed(DeviceData byteDatas) {
        if (!isDeviceStatusOk()) {
            int deviceId = DataFormatter.byteArray2Int(byteDatas.getDeviceId());
            int sequenceId = byteDatas.getSequenceNumber();
            if ((StateMachine.getNewState() == State.WORKED) && (mLastPressDeviceId == deviceId) && (sequenceId > mWorkPackageSeqNum)) {
                Logger.info(TAG, "awareResultFailed::update mWorkPackageSeqNum.");
                doStartTimer(10000L, 13);
                mWorkPackageSeqNum = sequenceId;
            }
            return;
        }
        ListUtil.removeDeviceFromList(notWakeUpDeviceList, byteDatas);
        ListUtil.removeDeviceFromList(mDeviceDataListDetected, byteDatas);
    }

    /**
     * Handles a stop package on the third version. Wi-Fi copies are ignored so each stop is
     * handled once from BLE. If it comes from the co-control device that pressed this one, the
     * press is released back to STANDBY and timer 13 is cancelled.
     */
    private void awareResultStop(DeviceData byteDatas, String messageID) {
        if (!CommonUtil.isThirdVersionOk()) {
            return;
        }

        Logger.info(TAG, "awareResultStop.");
        if (byteDatas == null) {
            Logger.warn(TAG, "awareResultStop:: deviceData == null");
            return;
        }
        if (REPORT_RESPONSE.equals(messageID)) {
            Logger.info(TAG, "awareResultStop:: It's a wifi package,to be filtered.");
            return;
        }

        int deviceId = DataFormatter.byteArray2Int(byteDatas.getDeviceId());
        if (shouldStopCoordinate(byteDatas, deviceId)) {
            Logger.info(TAG, "awareResultStop:: " + StateMachine.getNewState() + " state -> STANDBY state.");
            onStateChangeCallback(10, "unPress");
            isInhibited = false;
            doStopTimer(13);
            StateMachine.setNewState(State.STANDBY);
            StateMachine.setVoiceAssistantState(-1);
            mWorkPackageSeqNum = -1;
        } else {
            Logger.info(TAG, "awareResultStop:: " + StateMachine.getNewState() + " state; isContainDeviceInList = " + mHistoryDeviceListUtil.isContainDeviceInList(deviceId) + ". Do not handle this.");
        }
    }

    /**
     * Handles a work package from a co-control device over BLE. INHIBITED becomes WORKED for the
     * pressing device. STANDBY becomes WORKED with a new press unless the device repeats its last
     * nonzero response number. Otherwise a newer sequence number only extends timer 13.
     */
    private void awareResultWorking(DeviceData byteDatas, String messageID) {
        if (!CommonUtil.isThirdVersionOk()) {
            return;
        }
        if (byteDatas == null) {
            Logger.warn(TAG, "awareResultWorking:: deviceData == null");
            return;
        }

        if (!REPORT_NOT_RESPONSE.equals(messageID)) {
            Logger.warn(TAG, "awareResultWorking:: It's not a BLE package, to be filtered.");
            return;
        }
        if (!isCoControlDevice(byteDatas)) {
            Logger.warn(TAG, "awareResultWorking:: isCoControlDevice(deviceData) = false.");
            return;
        }

        int deviceId = DataFormatter.byteArray2Int(byteDatas.getDeviceId());
        int sequenceId = byteDatas.getSequenceNumber();
        int responseNum = CoordinationUtil.getResponseSn(byteDatas.getOriginData());
        // For example, if device 7 pressed with response 12, timed out to STANDBY, and then
        // resends response 12, this is true, so no new press is raised.
        boolean isTheSameDevices = ((deviceId == mLastPressDeviceId) && (responseNum != 0) && (responseNum == mLastInhibitedNum));
        Logger.info(TAG,
            String.format(Locale.ENGLISH, "awareResultWorking::responseNum = %d, mLastInhibitedNum = %d.", responseNum,
                mLastInhibitedNum));
        if ((StateMachine.getNewState() == State.INHIBITED) && (mLastPressDeviceId == deviceId)) {
            Logger.warn(TAG, "awareResultWorking::INHIBITED state -> WORKED state.");
            StateMachine.setNewState(State.WORKED);
            mWorkPackageSeqNum = sequenceId;
            doStartTimer(10000L, 13);
        } else if ((StateMachine.getNewState() == State.STANDBY) && !isTheSameDevices) {
            Logger.info(TAG, "awareResultWorking::STANDBY state -> WORKED state.");
            StateMachine.setNewState(State.WORKED);
            if (!isInhibited) {
                onStateChangeCallback(10, "press");
                isInhibited = true;
            }
            mLastPressDeviceId = deviceId;
            mWorkPackageSeqNum = sequenceId;
            mLastInhibitedNum = responseNum;
            doStartTimer(10000L, 13);
        } else if (shouldUpdateTimeout(deviceId, sequenceId)) {
            Logger.info(TAG, "awareResultWorking::update mWorkPackageSeqNum.");
            doStartTimer(10000L, 13);
            mWorkPackageSeqNum = sequenceId;
        }
    }

    /**
     * A co-control device over BLE has responded, so this device stops its own pending work
     * package and becomes INHIBITED. It raises "press" once, remembers the responder's id and
     * masked sequence number, and arms the 2000 ms inhibited timer.
     */
    private void awareResultInhibited(DeviceData byteDatas, String messageID) {
        if (!REPORT_NOT_RESPONSE.equals(messageID)) {
            Logger.warn(TAG, "awareResultInhibited:: It's not a BLE package, to be filtered.");
            return;
        }
        if (!isCoControlDevice(byteDatas)) {
            Logger.warn(TAG, "awareResultInhibited:: It should not be inhibited, to be filtered.");
            return;
        }
        if (StateMachine.getNewState() == State.INHIBITING) {
            Logger.warn(TAG, "awareResultInhibited:: It is has responsed, to be filtered.");
            return;
        }

        int deviceId = DataFormatter.byteArray2Int(byteDatas.getDeviceId());
        Logger.info(TAG, "awareResultInhibited:: response device id = " + deviceId);
        // The WORKING check and the timer cancel run under the work-package lock, so
        // sendWorkPackage cannot rearm timer 12 between them.
        synchronized (mSendWorkPackageLock) {
            if (StateMachine.getNewState() == State.WORKING) {
                doStopTimer(12);
            }
        }

        StateMachine.setNewState(State.INHIBITED);
        if (!isInhibited) {
            onStateChangeCallback(10, "press");
            isInhibited = true;
        }

        int seqNumber = byteDatas.getSequenceNumber();
        mLastInhibitedNum = seqNumber & PARSE_SN_FROM_TIMESTAMP;
        Logger.info(TAG, "awareResultInhibited:: lastInhibitedNum = " + mLastInhibitedNum);

        mLastPressDeviceId = deviceId;
        doStartTimer(MAX_INHIBITED_VALUE, 13);
        Logger.info(TAG, "awareResultInhibited:: this device to be inhibited, mLastPressDeviceId = " + mLastPressDeviceId);
    }

    /**
     * Decides early once every detected device has arrived. It needs the local wakeup, responds by
     * default if nothing was gathered, and then enters state 5 so that the later timeouts skip the
     * decision.
     */
    private void coordinateInAdvance() {
        Logger.info(TAG, "doCoordination preOnReceive " + (mDeviceDataList.size() - 1) + ";" + "StateMachine = " + StateMachine.getState());
        if (!isOnWakeup) {
            Logger.warn(TAG, "coordinateInAdvance:: isOnWakeup is false.");
            return;
        }
        if (mDeviceDataList.isEmpty()) {
            Logger.info(TAG, "coordinateInAdvance:: onResult called to respond by mDeviceDataList.isEmpty() = true.");
            onResultDefault();
            StateMachine.setState(5);
            return;
        }
        handleDeviceInfoList();

        StateMachine.setState(5);
    }

    /**
     * The local wakeup failed. State 6 makes isDeviceStatusOk reject further packages, and a type
     * 2 failure package replaces the advertised content. It always returns true.
     */
    @Override
    public boolean doChangeAdvertise(@NonNull SceneInfo sceneInfo) {
        Logger.info(TAG_DETECTED, "doChangeAdvertise to failed package. " + "doStopTimer time=" +
            (1300L - (System.currentTimeMillis()
            - mTimestampToStartDetected)));
        // coordinateLatestTime and the early-decision checks skip any decision while the state is
        // 6.
        StateMachine.setState(6);
        byte[] sendMsg = CoordinationUtil.buildBytes(2, sceneInfo.getDeviceType(), wakeupWord);
        byte[] encryData = CoordinationSecurity.getEncryptData(sendMsg);
        if (!CommonUtil.getIsSecondVersionOk() && mNearbyProxy != null) {
            mNearbyProxy.startChangeCoordinateAdvertise(encryData, 1);
        } else if (CommonUtil.getIsSecondVersionOk()) {
            if (wifiProxyImp != null) {
                wifiProxyImp.updateWakeupCoordinate(encryData);
            } else {
                Logger.warn(TAG_DETECTED, "doChangeAdvertise fail");
            }
        } else {
            Logger.warn(TAG_DETECTED, "doChangeAdvertise fail");
        }
        ReportUtil.holdSendPackage(sendMsg, 2);
        return true;
    }

    @Override
    public void doStopScan() {
        Logger.info(TAG, String.format(Locale.ENGLISH, STOP_NEARBY_TAG, mNearbyProxy));
        if (isNearbyNull()) {
            return;
        }
        mNearbyProxy.stopCoordinateScan();
    }

    @Override
    public void doStopAdvertise() {
        Logger.info(TAG, String.format(Locale.ENGLISH, STOP_NEARBY_TAG, mNearbyProxy));
        if (isNearbyNull()) {
            return;
        }
        mNearbyProxy.stopCoordinateAdvertise();
    }

    /**
     * Runs only on the second-version path that has a Wi-Fi proxy.
     */
    @Override
    public void doStopHiLinkAdvertistAndScan(boolean success) {
        if (wifiProxyImp == null || !CommonUtil.getIsSecondVersionOk()) {
            return;
        }
        wifiProxyImp.stopScanAndAdvertise(success);
    }

    @Override
    public void startLowPowerScan() {
        wifiProxyImp.startLowPowerScan();
    }

    /**
     * Restarts rather than stacks a timer: any pending message of the same type is removed first.
     * Timer 0 also stores its delay as the reported first-level timeout; for example, a delay of
     * 500 sets finalFirstLevelTimer to 500 and the status to 1.
     */
    @Override
    public void doStartTimer(long delay, int timerType) {
        if (mHandler.hasMessages(timerType)) {
            doStopTimer(timerType);
        }
        mHandler.sendEmptyMessageDelayed(timerType, delay);
        if (timerType == 0) {
            finalFirstLevelTimer = (int) delay;
            setEarliestTimerStatus(EARLIEST_TIMER_STATUS_BEFORE_TI_TIMEOUT);
        }
    }

    /**
     * Cancels the work-package cycle, sends a type 8 stop package carrying mSequenceNumber, and
     * stops the Wi-Fi scan and advertise 1200 ms later through timer 11.
     */
    private void sendStopPackage() {
        synchronized (mSendWorkPackageLock) {
            Logger.info(TAG, "sendStopPackage.");
            doStopTimer(12);
            byte[] sendMsg = CoordinationUtil.buildTaskBytes(8, mDeviceType, wakeupWord, mSequenceNumber);
            Logger.info(TAG, "sendStopPackage:: start sendMsg" + Arrays.toString(sendMsg));
            byte[] encryData = CoordinationSecurity.getEncryptData(sendMsg);
            if (!CommonUtil.getIsSecondVersionOk() && (mNearbyProxy != null)) {
                mNearbyProxy.startChangeCoordinateAdvertise(encryData, 2);
            } else if (CommonUtil.getIsSecondVersionOk()) {
                if (wifiProxyImp != null) {
                    wifiProxyImp.startWakeupCoordinate(encryData);
                } else {
                    Logger.warn(TAG, "sendStopPackage::sending workBytes failed");
                }
            } else {
                Logger.warn(TAG, "sendStopPackage::sending workBytes failed");
            }
            doStartTimer(1200L, 11);
        }
    }

    /**
     * Sends a type 6 work package and stops the radios after 600 ms. Timer 12 calls this method
     * again after 2000 ms, so the package repeats until doStopTimer(12) is called.
     */
    private void sendWorkPackage() {
        synchronized (mSendWorkPackageLock) {
            byte[] sendMsg = CoordinationUtil.buildTaskBytes(6, mDeviceType, wakeupWord, mSequenceNumber);
            Logger.info(TAG, "sendWorkPackage:: start sendMsg" + Arrays.toString(sendMsg));
            byte[] encryData = CoordinationSecurity.getEncryptData(sendMsg);
            if (!CommonUtil.getIsSecondVersionOk() && (mNearbyProxy != null)) {
                mNearbyProxy.startChangeCoordinateAdvertise(encryData, 2);
            } else if (CommonUtil.getIsSecondVersionOk()) {
                if (wifiProxyImp != null) {
                    wifiProxyImp.startWakeupCoordinate(encryData);
                } else {
                    Logger.warn(TAG, "sendWorkPackage::sending workBytes failed");
                }
            } else {
                Logger.warn(TAG, "sendWorkPackage::sending workBytes failed");
            }

            Logger.info(TAG, "sendWorkPackage:: begin to start timer");
            doStartTimer(600L, 11);
            doStartTimer(2000L, 12);
        }
    }

    /**
     * Counts detected devices and subtracts each coordination entry whose id and type match a
     * detected one. For example, detected A and B with a list of local, A and B gives 2 - 2 = 0,
     * so the result is true. With only A arrived the count is 1 and the result is false. A
     * negative count also gives false.
     */
    private boolean canCoordinateAdvance() {
        int finalCount = mDeviceDataListDetected.size();
        Logger.info(TAG,
            String.format(Locale.ENGLISH, "isCoordinateBefore: detected count = %d; coordination count = %d",
                finalCount, mDeviceDataList.size()), true);

        for (DeviceData coordinationData : mDeviceDataList) {
            if (coordinationData == null) {
                continue;
            }
            int deviceId1 = DataFormatter.byteArray2Int(coordinationData.getDeviceId());
            int tempDeviceType = coordinationData.getSceneInfo().getDeviceType();
            for (DeviceData detectedDeviceData : mDeviceDataListDetected) {
                if (detectedDeviceData == null) {
                    continue;
                }
                int deviceId2 = DataFormatter.byteArray2Int(detectedDeviceData.getDeviceId());
                if (tempDeviceType == detectedDeviceData.getSceneInfo().getDeviceType() && deviceId1 == deviceId2) {
                    finalCount--;
                    break;
                }
            }
        }
        if (finalCount == 0) {
            Logger.info(TAG, "isCoordinateBefore: final count = 0");
            return true;
        }
        if (finalCount > 0) {
            Logger.info(TAG, "isCoordinateBefore:final count = " + finalCount);
            return false;
        }
        Logger.info(TAG, "isCoordinateBefore:final count < 0, final count = " + finalCount);
        return false;
    }

    public void putCoordinatorData(String key, String value) {
        resultMap.put(key, value);
    }

    public void recordReportData(String key, Object value) {
        tuneBaseReportDataMap.put(key, value);
    }

    public void recordCentralReportData(String key, Object value) {
        centralReportDataMap.put(key, value);
    }

    public void readyConnection() {
        Logger.info(TAG_DETECTED, "ready connection devices");
        mSoftBusImp.selectCenterDeviceConnection();
        Logger.info(TAG_DETECTED, "connection devices end");
    }

    /**
     * Central-path result, reached from message 16. Unlike the other overload it does not need
     * isOnWakeup. It sends at most once per round, silences others when responding, and reports
     * decision 2 for a timeout or otherwise 1 or 0.
     */
    public void onResult(boolean result, int sum, boolean isTimeOut) {
        Logger.info(TAG_DETECTED, "on result is response " + result + ",count " + sum + ",isTimeout " + isTimeOut);
        if (mResultListener == null) {
            Logger.error(TAG, "central onResult result listener is null");
            return;
        }

        Logger.info(TAG_DETECTED, "central ready on wake up and hasSentResult = " + hasSentResult);
        synchronized (resultLock) {
            if (!hasSentResult) {
                CoordinatorResult coordinatorResult = new CoordinatorResult(result, true, sum, new ArrayList<>(), 0);
                mResultListener.onResult(coordinatorResult);
                Logger.info(TAG_DETECTED, "central mResultListener.onResult end");
                hasSentResult = true;
                if (result) {
                    notifyOthersSilent();
                }
                if (isTimeOut) {
                    generateCentralCoordDataAndReport(DecisionResult.TIME_OUT_RESPONSE.id);
                } else {
                    int decisionResult = result ? DecisionResult.IS_RESPONSE.id : DecisionResult.NO_RESPONSE.id;
                    generateCentralCoordDataAndReport(decisionResult);
                }
            } else {
                Logger.info(TAG, "central onResult:: has done response by other method.");
            }
        }
    }

    /**
     * Delivers this round's decision once. It needs both a listener and the local wakeup. On
     * respond it enters INHIBITING and sets voice-assistant state 2, which
     * changeDeviceStateAtSecondTimeOut later reads. It also silences the other devices and
     * releases any active press.
     */
    @Override
    public void onResult(boolean result, boolean isCoordinator, String responseDeviceName) {
        if ((mResultListener == null) || !isOnWakeup) {
            Logger.error(TAG, "onResult::mResultListener is null or is not OnWakeup. isOnWakeup = " + isOnWakeup);
            return;
        }
        Logger.info(TAG_DETECTED, "ready on wake up and hasSentResult = " + hasSentResult);
        synchronized (resultLock) {
            if (!hasSentResult) {
                int othersSum = receivedDeviceIds.size();
                Logger.info(TAG_DETECTED, "receivedDeviceIds.size() =" + othersSum);
                List<Integer> deviceIdList = CoordinationUtil.getDeviceIdList(mDeviceDataList, localDeviceData);
                Logger.info(TAG_DETECTED, "deviceIdList.size() =" + deviceIdList.size());

                CoordinatorResult coordinatorResult =
                    new CoordinatorResult(result, isCoordinator, othersSum, deviceIdList, wakeUpRandomId);
                coordinatorResult.setResponseDeviceName(responseDeviceName);
                coordinatorResult.setPhoneReport(CommonUtil.getHaReport());
                mResultListener.onResult(coordinatorResult);
                Logger.info(TAG_DETECTED, "mResultListener.onResult end");

                hasSentResult = true;
                if (result) {
                    StateMachine.setNewState(State.INHIBITING);
                    StateMachine.setVoiceAssistantState(2);
                    notifyOthersSilent();
                    responsePacketCount.incrementAndGet();
                } else {
                    StateMachine.setVoiceAssistantState(-1);
                }

                if (result && isInhibited) {
                    onStateChangeCallback(10, "unPress");
                    isInhibited = false;

                    mWorkPackageSeqNum = -1;
                }
                long citeTime = System.currentTimeMillis();
                putCoordinatorData("endTime", String.valueOf(citeTime));
                putCoordinatorData("result", result ? "1" : "0");

                recordReportData("totalTime", citeTime - mTimestampToStartDetected);
                // A decision made without a coordinating winner is reported as result 2 rather
                // than 1 or 0.
                if (!isCoordinator) {
                    recordReportData("result", 2);
                } else {
                    int finalResult = result ? 1 : 0;
                    recordReportData("result", finalResult);
                }
                recordReportData("isSuppression", StateMachine.getNewState() == State.INHIBITED ? 1 : 0);

                Logger.info(TAG,
                    String.format(Locale.ENGLISH, "onResult:: isShouldResponse = %b, isCoordinator = %b,"
                            + "Other device count = %d, cost time = %d, responseDeviceName = %s", result, isCoordinator,
                        othersSum, citeTime - mStartCoordinatingStamp, responseDeviceName), true);
            } else {
                Logger.info(TAG, "onResult:: has done response by other method.");
            }

        }
    }

    /**
     * Used when there is nothing to compare: this device responds as the coordinator.
     */
    private void onResultDefault() {
        onResult(true, true, "");
    }

    /**
     * If a round is still running, the stop is deferred by setting voice-assistant state 1, and
     * changeDeviceStateAtSecondTimeOut then sends it. Otherwise the stop package is sent now.
     * State -1 means nothing is active, so nothing is done.
     */
    public void onVoiceAssistantExit() {
        int voiceAssistantState = StateMachine.getVoiceAssistantState();
        Logger.info(TAG, "exitVoiceAssistant::StateMachine.getVoiceAssistantState() = " + voiceAssistantState);
        if (voiceAssistantState != -1) {
            if ((isFirstOnWakeup) || isOnWakeup) {
                Logger.debug(TAG, "exitVoiceAssistant::send stopPackage after coordination.");
                StateMachine.setVoiceAssistantState(1);
            } else {
                Logger.debug(TAG, "exitVoiceAssistant::send stopPackage now.");
                StateMachine.setVoiceAssistantState(-1);
                StateMachine.setNewState(State.STANDBY);
                sendStopPackage();
            }
        }
    }

    /**
     * Re-advertises the local 15-byte package with raised priority bits and records its sequence
     * number for later work packages. A change sooner than NEARBY_CHANGE_TIME_GAP after the
     * previous one is deferred; for example, 150 ms after it, timer 2 fires in 50 ms.
     */
    private void notifyOthersSilent() {
        Logger.info(TAG, "notifyOthersSilent() now to notify others silent.");
        if (localDeviceData == null) {
            Logger.warn(TAG, "notifyOthersSilent() local data is null.");
            return;
        }

        byte[] localWakeupBytes = localDeviceData.getOriginData();
        Logger.info(TAG, "localWakeupBytes =" + Arrays.toString(localWakeupBytes));
        if (localWakeupBytes == null || localWakeupBytes.length != 15) {
            Logger.warn(TAG, "notifyOthersSilent() local bytes data is invalid.");
            return;
        }

        wakeupSuccessBytes = localWakeupBytes.clone();
        Logger.info(TAG, "wakeupSuccessBytes =" + Arrays.toString(wakeupSuccessBytes));
        mSequenceNumber = localDeviceData.getSequenceNumber();
        Logger.info(TAG, "mSequenceNumber = " + mSequenceNumber);
        // Raise the priority bits so other devices stay silent
        wakeupSuccessBytes[12] |= HIGHT_PRIORITY;
        Logger.info(TAG, "wakeupSuccessBytes =" + Arrays.toString(wakeupSuccessBytes));
        ReportUtil.holdSendPackage(wakeupSuccessBytes, 3);

        // A gap of zero or less is only logged, so nothing is sent and no timer is started.
        long changeNearbyTimeGap = System.currentTimeMillis() - lastChangeNearbyTime;
        if (changeNearbyTimeGap <= 0) {
            Logger.warn(TAG, "changeNearbyTimeGap is invalid.");
        } else if (changeNearbyTimeGap >= NEARBY_CHANGE_TIME_GAP) {
            Logger.info(TAG, "wakeupSuccessBytes =" + Arrays.toString(wakeupSuccessBytes));
            byte[] encryptData = CoordinationSecurity.getEncryptData(wakeupSuccessBytes);
            Logger.info(TAG, "wakeupSuccessBytes =" + Arrays.toString(wakeupSuccessBytes));
            if (!CommonUtil.getIsSecondVersionOk() && mNearbyProxy != null) {
                mNearbyProxy.startChangeCoordinateAdvertise(encryptData, 2);
            } else if (CommonUtil.getIsSecondVersionOk() && wifiProxyImp != null) {
                if (DeviceUtil.isBuiltinCar()) {
                    wifiProxyImp.startWakeupCoordinate(encryptData);
                } else {
                    wifiProxyImp.updateWakeupCoordinate(encryptData);
                }
            } else {
                Logger.warn(TAG, "send success bytes fails");
            }
        } else {
            Logger.warn(TAG, "start timer to change nearby content");
            doStartTimer(NEARBY_CHANGE_TIME_GAP - changeNearbyTimeGap, 2);
        }
    }

    /**
     * A device counts only if it belongs to the current user's soft-bus list, is a public device,
     * and is in the history list.
     */
    private boolean isCoControlDevice(DeviceData deviceData) {
        int deviceId = DataFormatter.byteArray2Int(deviceData.getDeviceId());
        return mSoftBusImp.isInCurrentUserDevList(deviceId) && CommonUtil.isPublicDevice(deviceData.getDeviceType())
            && mHistoryDeviceListUtil.isContainDeviceInList(deviceId);
    }

    /**
     * True when this device is pressed (WORKED, INHIBITED, or STANDBY while isInhibited) and the
     * package comes from the co-control device that pressed it.
     */
    private boolean shouldStopCoordinate(DeviceData deviceData, int deviceId) {
        return ((StateMachine.getNewState() == State.WORKED) ||
            (StateMachine.getNewState() == State.INHIBITED) ||
            ((StateMachine.getNewState() == State.STANDBY) && isInhibited))
            && isCoControlDevice(deviceData) && (mLastPressDeviceId == deviceId);
    }

    private boolean shouldUpdateTimeout(int deviceId, int sequenceNumber) {
        // Only the pressing device, and only with a sequence number newer than the last work
        // package, extends the press while WORKED or still-pressed STANDBY.
        return ((StateMachine.getNewState() == State.WORKED) || ((StateMachine.getNewState() == State.STANDBY) && isInhibited))
            && (mLastPressDeviceId == deviceId) && (sequenceNumber > mWorkPackageSeqNum);
    }

    @Override
    public void onAdvertiseStop() {
        Logger.info(TAG, String.format(Locale.ENGLISH, "onAdvertiseStop::send duration: %d",
            (System.currentTimeMillis() - mTimestampToSendDeviceInfo)));
    }

    @Override
    public void onAdvertiseStart() {
        Logger.info(TAG, "onAdvertiseStart");
        mTimestampToSendDeviceInfo = System.currentTimeMillis();
    }

    @Override
    public void onScanStart() {
        Logger.info(TAG, "onScanStart");
    }

    @Override
    public void onScanStop() {
        Logger.info(TAG, "onScanStop");
    }

    /**
     * Announces this device's network entry over Wi-Fi with a type 4 package and reports the send
     * with code 214.
     */
    @Override
    public void onDeviceEnterNetwork() {
        Logger.debug(TAG, "onDeviceEnterNetwork...");
        if (wifiProxyImp == null) {
            return;
        }
        byte[] sendMsg = CoordinationUtil.buildBytes(4, mDeviceType, wakeupWord);
        byte []encryData = CoordinationSecurity.getEncryptData(sendMsg);
        wifiProxyImp.responseWakeupCoordinate(encryData, 0, 0);
        ReportUtil.doDeviceEnterNetworkReport(214, getDeviceData(sendMsg));
    }

    /**
     * Builds a DeviceData used only for reporting a sent package. Byte 0 becomes the message id,
     * bytes 2 to 5 the sequence number, and the id is derived from the udid hash. sendMsg must
     * therefore be at least 6 bytes.
     */
    private DeviceData getDeviceData(byte[] sendMsg) {
        DeviceData deviceData = new DeviceData();
        deviceData.setMessageId(sendMsg[0]);
        // Keeps only the low 8 bits of the type, so the value lies in 0 to 255.
        deviceData.setDeviceType(mDeviceType & 0xff);
        byte[] deviceIdByte = DataFormatter.int2ByteArray(CoordinationUtil.getUdid().hashCode());
        deviceData.setDeviceId(deviceIdByte);
        byte[] byteInt = new byte[4];
        System.arraycopy(sendMsg, 2, byteInt, 0, 4);
        int value = DataFormatter.byteArray2Int(byteInt);
        deviceData.setSequenceNumber(value);
        deviceData.setWakeupWord(wakeupWord);
        return deviceData;
    }

    @Override
    public boolean isScanLongTimeout() {
        return isScanLongTimeout;
    }

    public void setHasSentResult(boolean hasSentResult) {
        this.hasSentResult = hasSentResult;
    }

    public void registerWakeupCallBack() {
        if (wifiProxyImp != null) {
            wifiProxyImp.bindAirLink();
            wifiProxyImp.registerCallBackToWifi();
        }
    }

    public void setCoordinationSwitch(boolean isCoordinationSwitch) {
        this.isCoordinationSwitchOn = isCoordinationSwitch;
    }

    @Override
    public boolean hasStartTimer(int msgId) {
        return mHandler.hasMessages(msgId);
    }

    /**
     * Runs when the wait for detected devices ends. isScanTimeout is set first so that later
     * arrivals and doStart can still decide early. Nothing is decided without both the local
     * wakeup and second-wakeup success.
     */
    private void startTryToCoordinate() {
        Logger.info(TAG, "startTryToCoordinate::detectedPackage:" + mDeviceDataListDetected.size());
        isScanTimeout = true;
        if (!isOnWakeup || !isSecondWakeupSuccess) {
            Logger.info(TAG, "startTryToCoordinate::selfWakeup delayed or notifyOnWakeupFailed.");
            return;
        }

        // No other device was detected and the list holds at most the local entry, so this device
        // answers alone and records itself as the result.
        if ((mDeviceDataListDetected.size() <= 0) && (mDeviceDataList.size() <= 1)) {
            Logger.info(TAG, "startTryToCoordinate::onResult called by mDeviceDataListDetected.size() = " + mDeviceDataListDetected.size());
            onResultDefault();
            coordinateResult = localDeviceData;
            StateMachine.setState(5);
            return;
        }
        if (canCoordinateAdvance()) {
            Logger.info(TAG, "startTryToCoordinate::StateMachine.getNewState = " + StateMachine.getNewState());
            if (mDeviceDataList.isEmpty()) {
                Logger.info(TAG, "startTryToCoordinate::onResult called by mDeviceDataList.isEmpty(). isShouldResponse = true");
                onResultDefault();
                StateMachine.setState(5);
            } else {
                handleDeviceInfoList();
                StateMachine.setState(5);
            }
        } else {
            Logger.warn(TAG, "startTryToCoordinate::dot not coordinate in advance.");
        }
    }

    /**
     * A round is live only after a wakeup has been reported and while the state is neither -1
     * (stopped) nor 6 (local wakeup failed).
     */
    private boolean isDeviceStatusOk() {
        if (!isOnWakeup && !isFirstOnWakeup) {
            Logger.warn(TAG, "isDeviceStatusOk:: device do not wakeup.");
            return false;
        }
        int currentState = StateMachine.getState();
        if (currentState == -1) {
            Logger.warn(TAG, "isDeviceStatusOk::Coordination state invalid");
            return false;
        }

        if (currentState == 6) {
            Logger.warn(TAG, "isDeviceStatusOk::Coordination selfwakup failed!");
            return false;
        }
        return true;
    }

    /**
     * Ranks the gathered packages under clearDateLock so that a reset cannot clear them
     * mid-decision. An empty list or a stopped state responds by default.
     */
    private void handleDeviceInfoList() {
        synchronized (clearDateLock) {
            Logger.info(TAG,
                System.lineSeparator() + "handleDeviceInfoList::coordination result: " + mDeviceDataList
                    + System.lineSeparator());
            if (mDeviceDataList.isEmpty() || (StateMachine.getState() == -1)) {
                Logger.warn(TAG, NO_OTHER_DEVICE_RESPONSE);
                onResultDefault();
                return;
            }
            // The field is replaced by the filtered list, so later readers in this round,
            // including the reports, see only the filtered entries.
            mDeviceDataList = SequenceDataFilter.filterDeviceData(mDeviceDataList);
            WakeupResponseManager manager = new WakeupResponseManager();
            DeviceData result = manager.getCoordinateResult(mDeviceDataList);
            coordinateResult = result;

            if (result != null) {
                // This device answers only if the winner's id bytes equal its own. A null winner
                // makes it answer without being the coordinator.
                onResult(shouldRespond(result.getDeviceId()), true, "");
                return;
            }
            onResult(true, false, "");
        }
    }

    private boolean shouldRespond(byte[] topDeviceIdInList) {
        boolean isTargetDeviceId = false;

        Logger.info(TAG,
            String.format(Locale.ENGLISH, "shouldRespond::topDeviceIdInList:%s", Arrays.toString(topDeviceIdInList)));
        // Derives its own id from the udid hash in the same way getDeviceData does, so the two id
        // bytes can be compared directly.
        byte[] currentDevId = DataFormatter.int2ByteArray(CoordinationUtil.getUdid().hashCode());
        Logger.info(TAG,
            String.format(Locale.ENGLISH, "shouldRespond::currentDevId:%s", Arrays.toString(currentDevId)));
        isTargetDeviceId = Arrays.equals(topDeviceIdInList, currentDevId);
        Logger.info(TAG, String.format(Locale.ENGLISH, "targetDevice? %s!!!!!!", isTargetDeviceId));
        return isTargetDeviceId;
    }

    public void setLatestCoordinationTimerStarted(boolean isStarted) {
        isLatestCoordinationTimerStarted = isStarted;
    }

    public boolean isLatestCoordinationTimerStarted() {
        return isLatestCoordinationTimerStarted;
    }

    /**
     * Resumes coordination only when timer 0 has already expired while waiting for the soft bus.
     * In any other status the call does nothing.
     */
    public void stopWaitSoftBus() {
        Logger.info(TAG, "Stop waiting for softbus, current T1 status is: " + earliestTimerStatus.get());
        if (earliestTimerStatus.get() == EARLIEST_TIMER_STATUS_AFTER_TI_BEFORE_WAIT_SOFTBUS) {
            startTryToCoordinate();
            Logger.info(TAG, "stopWaitSoftBus::Not need wait soft, startCoordination");
        }
    }

    /**
     * Only one proxy is told. The nearby proxy takes priority whenever it exists.
     */
    private void setFlagToCommunication() {
        if (mNearbyProxy != null){
            mNearbyProxy.setCoodinatorFlag(false);
        } else {
            if (wifiProxyImp != null) {
                wifiProxyImp.setCoodinatorFlag(false);
            }
        }
    }

    private void setEarliestTimerStatus(int status) {
        earliestTimerStatus.set(status);
        Logger.info(TAG, "Set T1 timer status to " + status);
    }

    /**
     * Builds the central report. tt is added only if some caller stored a "ts" start time, and
     * that value must be a Long for the cast to succeed.
     */
    private void generateCentralCoordDataAndReport(int result) {
        WakeupCoordinatorManager manager = WakeupCoordinatorManager.getInstance();
        recordCentralReportData("cmc", CMC_TCP_IOT);
        recordCentralReportData("id", manager.getWakeUpId());
        recordCentralReportData("dt", CommonUtil.getDeviceNameByDeviceType(mDeviceType));
        recordCentralReportData("uid", CommonUtil.fuzzy(manager.getDeviceId()));

        if (centralReportDataMap.containsKey("ts")) {
            long start = (Long) centralReportDataMap.get("ts");
            recordCentralReportData("tt", System.currentTimeMillis() - start);
        }
        recordCentralReportData("result", result);
        recordCentralReportData("model", Build.MODEL);
        recordCentralReportData("wn", manager.getSupportDeviceIdListSize());
        recordCentralReportData("ccs", isCoordinationSwitchOn ? 1 : 0);
        recordCentralReportData("av", "2024-12-11 13.11.7.314");
        ReportUtil.reportCentralCoordinationResult(centralReportDataMap);
    }

    /**
     * Returns true only when the package equals the previous one byte for byte. Any mismatch,
     * including a length mismatch, stores the new package for the next comparison. So of two
     * identical consecutive announcements, the second is skipped.
     */
    private boolean contrasts(byte[] encryptData) {
        if (encryptData.length != responseData.length) {
            responseData = encryptData;
            Logger.warn(TAG, "responseData length is error");
            return false;
        }
        for (int i = 0; i < encryptData.length; i++) {
            if (encryptData[i] != responseData[i]) {
                Logger.info(TAG, "encryptData: " + encryptData[i] + " responseData: " + responseData[i]);
                responseData = encryptData;
                return false;
            }
        }
        Logger.info(TAG, "encryptData equals responseData");
        return true;
    }
}
