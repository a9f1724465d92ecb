/*
 * The phone action unit adds its own command and function tables on top of the base unit's, so
 * each message goes through the base clock and directive handlers first and then through these.
 * The command table maps visible release to a background release of the visible manager. The
 * function table maps fast-app channel checks, content-click simulation, visible-context
 * generation, NLP results and silent OCR library download to handlers that read the message
 * payload. The base constructor runs first, so the base tables are filled before these are
 * registered.
 */
package com.huawei.vassistant.phoneaction;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchCommand;
import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.bean.common.NlpRecognizer;
import com.huawei.vassistant.contentsensor.ContentSensorUtil;
import com.huawei.vassistant.phoneaction.music.MessageChannelManager;
import com.huawei.vassistant.phoneaction.visible.VoiceVisibleManager;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.ids.IdsDownloadManager;
import com.huawei.vassistant.phonebase.ids.IdsResourceType;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.vassistant.service.ServiceEvent;
import com.huawei.vassistant.service.api.ocr.OcrService;

import java.util.function.Consumer;

/**
 * PhoneActionUnit
 *
 */
@UnitTag
public class PhoneActionUnit extends BasePhoneActionUnit {
    private static final String TAG = "PhoneActionUnit";

    public SwitchCommand phoneCommands = new SwitchCommand();
    public SwitchFunction<VaMessage, Void> phoneFunctions = new SwitchFunction<>();

    public PhoneActionUnit() {
        registerVisibleHandlers();
        registerHandlers();
    }

    private void registerVisibleHandlers() {
        phoneCommands.register(PhoneEvent.VISIBLE_RELEASE.name(), this::releaseVisible);
    }

    /**
     * Static so that releaseVisible can pass it to AppExecutors.execute as a method reference.
     */
    public static void releaseVisibleManager() {
        VoiceVisibleManager.getInstance().release();
    }

    @Override
    public void process(VaMessage vaMessage) {
        if (vaMessage == null) {
            VaLog.error(TAG, "process message is null");
            return;
        }
        // The base handling goes first, so for a type registered in both classes the base handler
        // runs before this class's handler.
        super.process(vaMessage);
        VaEventInterface event = vaMessage.getEvent();
        phoneCommands.execute(event.type());
        phoneFunctions.applyOptional(event.type(), vaMessage);
    }

    public final Void checkFastappChannel(VaMessage vaMessage) {
        // Checks the channel for the fixed package name and answers the sender with the boolean
        // through reply. The handler result is null, as for every function here.
        boolean isOpen =
                MessageChannelManager.getInstance().isFastAppOpen("com.application.leting");
        vaMessage.reply(isOpen);
        VaLog.debug(TAG, "isFastappChannelOpen:{}", isOpen);
        return null;
    }

    public final Void handleNlpResult(VaMessage vaMessage) {
        vaMessage.findPayload(NlpRecognizer.class).ifPresent(new Consumer<NlpRecognizer>() {
            @Override
            public void accept(NlpRecognizer nlpRecognizer) {
                 nlpRecognizer.getSubDomainId();
            }
        });
        return null;
    }

    public final Void generateVisibleContext(VaMessage vaMessage) {
        // With no String payload the default is used, so the session and the visible manager still
        // receive a non-null id.
        String visible = vaMessage.getPayloadOrDefault(String.class, "");
        VoiceSession.setVisibleId(visible);
        VoiceVisibleManager.getInstance().updateVisibleInfo(visible);
        return null;
    }

    /**
     * Every key is a PhoneEvent name except the OCR download key, which uses the ServiceEvent type
     * string, so that handler fires on the service event.
     */
    public final void registerHandlers() {
        phoneFunctions.register(PhoneEvent.IS_FASTAPP_CHANNEL_OPEN.name(),
                this::checkFastappChannel);
        phoneFunctions.register(PhoneEvent.SIMULATION_LEARN_SKILL.name(),
                this::performContentClick);
        phoneFunctions.register(PhoneEvent.VISIBLE_GENERATE_CONTEXT.name(),
                this::generateVisibleContext);
        phoneFunctions.register(PhoneEvent.NLP_RESULT.name(), this::handleNlpResult);
        phoneFunctions.register(ServiceEvent.SILENT_DOWNLOAD_SO.type(), this::downloadOcrSo);
    }

    public final Void performContentClick(VaMessage message) {
        // Falls back to a blank Intent when the payload holds none, so ContentSensorUtil always
        // receives a non-null intent.
        Intent intent = message.getPayloadOrDefault(Intent.class, new Intent());
        ContentSensorUtil.performContentClick(intent);
        return null;
    }

    public final void releaseVisible() {
        // The release runs on the app executor under the name releaseVisible, so this command
        // returns before the manager is released.
        AppExecutors.execute(PhoneActionUnit::releaseVisibleManager, "releaseVisible");
    }

    public final Void downloadOcrSo(VaMessage message) {
        OcrService ocrService = VoiceRouter.createService(OcrService.class);
        // A download is considered only when the ability type differs from 1 and the service
        // reports it is unavailable. For example, type 2 and unavailable goes on to the network
        // checks, while type 1 stops here.
        if (ocrService.getAbilityType() != 1 && !ocrService.isAvailable()) {
            Context context = AppConfig.getAppContext();
            // Both a usable network and a Wi-Fi connection are needed, so a link without Wi-Fi
            // never starts the download.
            if (NetworkUtil.isNetworkAvailable(context) && VaNetWorkUtil.isWifiConnected()) {
                IdsDownloadManager.getInstance().startDownload(true, IdsResourceType.OCR);
            }
        }
        return null;
    }
}
