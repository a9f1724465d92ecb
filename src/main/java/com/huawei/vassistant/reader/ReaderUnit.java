/*
 * Message-bus unit that starts and stops the reader. process dispatches each message by event type
 * through messageSwitch, which the constructor wires for READER_ENTER and READER_EXIT only. On
 * enter, the reader SDK is initialized first if needed. startReader then either starts
 * ReaderManager with the intent or forwards a command to a reader that is already running.
 * VoiceSession's reading flag is the shared state: startReader sets it, exitReader clears it, and
 * both branch on it.
 */
package com.huawei.vassistant.reader;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.reader.data.util.ReadDataStorageUtil;
import com.huawei.vassistant.reader.ui.view.ReaderManager;
import com.huawei.vassistant.readersdk.ReaderAbility;
import com.huawei.vassistant.readersdk.api.ReaderCallBack;
import com.huawei.vassistant.readersdk.bean.callback.Result;
import com.huawei.vassistant.readersdk.bean.config.ReaderParam;
import com.huawei.vassistant.readersdk.bean.content.Person;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.vassistant.service.api.accessibility.AcquireViewContentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * ReaderUnit
 */
@UnitTag
public class ReaderUnit extends BaseVaUnit {
    private static final String TAG = "ReaderUnit";

    private static final String READING = "reading";

    private static final String INTERACTION_BROADCAST = "interaction-broadcast";

    private static final String INTERACTION_ORAL = "interaction-oral";

    /**
     * Fixed id passed to NotificationManager.cancel by cancelNotification.
     */
    private static final int NOTIFICATION_ID = 100;

    /**
     * Keyed by event type string. ReaderEvent.type() returns name(), so the name() and type() keys
     * used in registerListeners are the same strings.
     */
    public SwitchConsumer<VaMessage> messageSwitch = new SwitchConsumer<>();

    /**
     * ReaderUnit
     */
    public ReaderUnit() {
        // Handlers are registered during construction, so messages can be dispatched as soon as
        // the unit exists.
        registerListeners();
    }

    private void registerListeners() {
        messageSwitch.register(ReaderEvent.READER_ENTER.name(), this::onReaderEnter);
        messageSwitch.register(ReaderEvent.READER_EXIT.type(), this::handleReaderExit);
    }

    public static void cancelNotification(NotificationManager notificationManager) {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private void handleReaderExit(VaMessage message) {
        exitReader();
    }

    /**
     * Tone 0 maps to the "reading" role, tone 4 to "interaction-broadcast", and any other tone,
     * including negative ones, to "interaction-oral".
     */
    public final Person createPerson(int toneType) {
        // 按音色类型创建朗读角色
        if (toneType == 0) {
            return new Person(toneType, READING);
        }
        if (toneType == 4) {
            return new Person(toneType, INTERACTION_BROADCAST);
        }
        return new Person(toneType, INTERACTION_ORAL);
    }

    public final void onReaderEnter(VaMessage message) {
        VaLog.d(TAG, "READER_CONTROLLER_ENTER: {}",
                VoiceSession.isReading());
        // When ReaderAbility.isInit() holds, the reader starts immediately with a success result (code
        // 0). Otherwise it starts from the SDK init callback.
        if (ReaderAbility.isInit()) {
            startReader(message, new Result(0));
        } else {
            // onSdkInit hands the SDK's Result to startReader, which goes no further unless the
            // code is 0.
            initReaderSdk(result -> onSdkInit(message, result));
        }
    }

    public final void exitReader() {
        // The notification is cancelled only while VoiceSession.isReading() is false.
        // VoiceSession.setReading(false) and the remaining steps run in every case.
        if (!VoiceSession.isReading()) {
            // If the service is null or of another type the Optional is empty, and no cancel
            // happens.
            Optional<NotificationManager> notificationManager = ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(
                    Context.NOTIFICATION_SERVICE), NotificationManager.class);
            notificationManager.ifPresent(ReaderUnit::cancelNotification);
        }
        VoiceSession.setReading(false);
        // Saving runs on AppExecutors under the "storeReadData" name, so exitReader returns
        // without waiting for it.
        AppExecutors.execute(ReadDataStorageUtil::saveArticle, "storeReadData");
        AppAdapter.getInstance().releaseVoiceKitDefault();
        VoiceRouter.getService(AcquireViewContentService.class).close();
    }

    public final void initReaderSdk(final ReaderCallBack readerCallBack) {
        // 输入个性化配置相关内容
        ReaderParam readerParam = new ReaderParam();
        // Product and app IDs come from AuthUtils, and the user and device IDs from IaUtils and
        // DeviceUtil.
        readerParam.setProductId(AuthUtils.authKeyOne);
        readerParam.setAppId(AuthUtils.authKeyTwo);
        readerParam.setUserId(IaUtils.getUserUuid());
        readerParam.setDeviceId(DeviceUtil.getCompatUdid());
        List<Person> personList = new ArrayList<>();
        ToneUtils.getBaseToneColors().forEach(toneType -> personList.add(createPerson(toneType)));
        // The list holds one Person per tone from ToneUtils.getBaseToneColors(), followed by one Person with type
        // -1 and a null role.
        personList.add(new Person(-1, null));
        readerParam.setPersons(personList);
        // The default person follows the same createPerson rules applied to
        // ToneUtils.getReaderTone(): for example, tone 4 gives an "interaction-broadcast" person.
        readerParam.setDefaultPerson(createPerson(ToneUtils.getReaderTone()));
        // ReaderManager's player listener is passed in along with the callback, which receives the
        // init Result.
        ReaderAbility.initPlayerOnly(AppConfig.getAppContext(), readerParam, readerCallBack, ReaderManager.getInstance().getPlayerListener());
    }

    public final void onSdkInit(VaMessage message, Result result) {
        startReader(message, result);
    }

    public final void startReader(VaMessage message, Result result) {
        VaLog.d(TAG, "readersdk init:{}", result);
        // A non-zero code ends the method after the log line and leaves the reading flag
        // unchanged.
        if (result.getCode() != 0) {
            return;
        }
        // A message without an Intent payload gets an empty Intent, so the start path receives an
        // intent with no data and the command path a null data string.
        Intent intent = message.getPayloadOrDefault(Intent.class, new Intent());
        // When VoiceSession.isReading() is false, the flag is set before ReaderManager.init3 is called.
        // Otherwise the existing reader receives the intent's data string through ReaderManager.handleCommand.
        if (!VoiceSession.isReading()) {
            VoiceSession.setReading(true);
            ReaderManager.getInstance().init3(intent);
        } else {
            ReaderManager.getInstance().handleCommand(intent.getDataString(), intent);
        }
    }

    @Override
    public void process(VaMessage vaMessage) {
        if (vaMessage == null) {
            return;
        }
        VaEventInterface event = vaMessage.getEvent();
        VaLog.debug(TAG, "message type: {}", event);
        // The event's type string picks the handler: for example, READER_EXIT reaches exitReader
        // through handleReaderExit.
        messageSwitch.dispatch(event.type(), vaMessage);
    }

    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.READER;
    }
}
