/*
 * Shows the live caption window and connects it to the bound caption service. The constructor
 * binds the service. Once it connects, the presenter registers a binder callback and, if the
 * overlay permission is granted, shows the window. The callback routes each result by its int
 * "msgId": most kinds are posted to the main handler, where they update the text view. Close, save
 * and clear requests go through dialogs. These end in removeCaptionWindow, which dismisses
 * dialogs, stops the timer and TTS, removes the view, drops pending main-thread posts and unbinds.
 * Speaking and cancelling typed input run on the TTS logic thread.
 */
package com.huawei.vassistant.caption.ui.window;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.caption.CaptionService;
import com.huawei.vassistant.caption.CaptionStatusListener;
import com.huawei.vassistant.caption.CaptionStatusObserver;
import com.huawei.vassistant.caption.ICaptionService;
import com.huawei.vassistant.caption.ICaptionServiceCallback;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;
import com.huawei.vassistant.caption.logic.ability.tts.CaptionTtsAbility;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.ui.AiSubtitleSettingDialog;
import com.huawei.vassistant.caption.ui.bean.DialogSentence;
import com.huawei.vassistant.caption.ui.view.OneMinuteTimer;
import com.huawei.vassistant.caption.ui.view.TextShowView;
import com.huawei.vassistant.caption.ui.view.TextShowViewImpl;
import com.huawei.vassistant.caption.ui.view.TitleEditDialog;
import com.huawei.vassistant.caption.ui.view.adapter.ShowTextAdapter;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.caption.util.CaptionLogicThread;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.caption.util.CaptionUtil;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import java.util.UUID;

/**
 * Acts as both the window presenter and a settings-status listener; it registers itself with
 * CaptionStatusObserver on construction and unregisters in removeCaptionWindow.
 */
public class CaptionPresenterImpl implements CaptionPresenter, CaptionStatusListener {
    private static final String TAG = "CaptionPresenterImpl";

    /**
     * Value selectedChoice returns to after either save-dialog button; since it is passed as the
     * checked item, the next dialog opens with list position 0 selected.
     */
    private static final int NO_CHOICE = 0;
    /**
     * List position of the save entry in the two-item list built by showSaveTextDialog; any other
     * position leads to clearing the text.
     */
    private static final int SAVE_CHOICE = 0;

    private Context context;
    private TextShowView textShowView;
    private AiSubtitleSettingDialog aiSubtitleSetting;
    private CaptionTtsAbility ttsAbility;
    private TitleEditDialog titleEditDialog;
    private AlertDialog saveTextDialog;
    private ServiceConnection serviceConnection;
    private ICaptionService captionService;
    /**
     * Holds the bindService result; unbindCaptionService clears it so the connection is unbound at
     * most once.
     */
    private boolean isServiceBound = false;
    /**
     * Set only when the text view reports its init done; until then onResult drops every service
     * callback.
     */
    private boolean viewInitDone = false;
    /**
     * Last item picked in the save dialog, read by onSaveTextConfirm.
     */
    private int selectedChoice = 0;
    /**
     * Screen size captured at view init, compared by isScreenSizeChanged to tell a real resize
     * from a rotation.
     */
    private int lastScreenWidth;
    private int lastScreenHeight;
    private int lastOrientation;

    /**
     * Cached from the "AiCaptionShortcut" key on each close request; defaults to true when the key
     * is missing.
     */
    private boolean shortcutEnabled = true;
    private AlertDialog shortcutDialog;
    private OneMinuteTimer oneMinuteTimer;
    /**
     * Callback the service invokes with a Bundle carrying an int "msgId"; being an AIDL stub,
     * these calls arrive on a binder thread, not the main thread.
     */
    ICaptionServiceCallback.Stub captionCallback = new ICaptionServiceCallback.Stub() {
        @Override
        public void onResult(Bundle bundle) throws RemoteException {
            if (bundle == null) {
                VaLog.i(TAG, "onResult bundle null");
                return;
            }

            // 如果当前UI没有显示，忽略所有的回调
            if (!viewInitDone) {
                VaLog.i(TAG, "view not init done");
                return;
            }
            // 获取当前的结果码
            int msgId = bundle.getInt("msgId");
            VaLog.d(TAG, "UplinkEvent msgid: {}", msgId);
            // Kinds 1, 3, 4, 5, 7 and 8 are handed to the main handler through helper methods; 2,
            // 6 and 9 act on the view directly from this thread.
            switch (msgId) {
                case 1:
                    handleDisplayCaptionContent(bundle);
                    break;
                case 2:
                    removeCaptionWindow();
                    break;
                case 4:
                    // 识别超时
                    handleAcquisitionTimeout();
                    break;
                case 5:
                    // 出错
                    handleServiceError(bundle);
                    break;
                // Kind 8 carries the network state in "eventContent", resolved later by
                // dispatchEvent into handleNetworkStatus.
                case 8:
                    handleEventCode(msgId, bundle);
                    break;
                case 3:
                case 7:
                    handleEventCode(msgId, bundle);
                    break;
                case 9:
                    if (textShowView != null) {
                        textShowView.removeErrorMessage();
                    }
                    break;
                case 6:
                    if (textShowView != null) {
                        textShowView.updateUiDisplay();
                    }
                    break;
                default:
                    VaLog.i(TAG, "unexpected msgId= {}", msgId);
                    break;
            }
        }
    };

    /**
     * 构造函数
     */
    public CaptionPresenterImpl() {
        // Uses the application context, so later dialogs need an overlay window type rather than
        // an activity window.
        context = AppConfig.getAppContext();
        aiSubtitleSetting = new AiSubtitleSettingDialog();
        ttsAbility = new CaptionTtsAbility();
        textShowView = new TextShowViewImpl(context);
        // Binding starts before any window exists; the window itself is shown from
        // onServiceConnected.
        isServiceBound = bindCaptionService();
        // The timer calls removeExpiredItems so timed-out lines drop from the view while the
        // window is shown.
        oneMinuteTimer = new OneMinuteTimer(this::removeExpiredItems);
        CaptionStatusObserver.getInstance().addListener(this);
    }

    private boolean bindCaptionService() {
        // The connection object is kept so unbindCaptionService can pass the same instance to the
        // unbind call.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                captionService = ICaptionService.Stub.asInterface(service);
                if (captionService == null) {
                    return;
                }
                try {
                    // The callback is registered before showing the window, but results are
                    // ignored until viewInitDone turns true.
                    captionService.registerCallback(captionCallback);
                } catch (RemoteException e) {
                    VaLog.e(TAG, "Error occurred while registering callback");
                }

                // Without the overlay permission the service stays bound but no window appears.
                boolean drawOverlays = Settings.canDrawOverlays(context);
                if (drawOverlays) {
                    showCaptionWindow();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (captionService == null) {
                    return;
                }
                try {
                    captionService.unregisterCallback(captionCallback);
                } catch (RemoteException e) {
                    VaLog.e(TAG, "Error occurred while registering callback");
                }
            }
        };
        Intent captionServiceIntent = new Intent(context, CaptionService.class);

        // 返回绑定结果
        return context.bindService(captionServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onConfigChanged() {
        aiSubtitleSetting.onConfigurationChanged();
        // The window is closed only when the size changed while the orientation stayed the same,
        // and never on foldable devices. Example: with an init size of 1080x2340, a change to
        // 1200x2000 in the same orientation closes it, but a plain rotation does not.
        int currentOrientation = context.getResources().getConfiguration().orientation;
        if (isScreenSizeChanged() && currentOrientation == lastOrientation) {
            if (!PhoneScreenUtil.isFoldableDevice()) {
                VaLog.d(TAG, "isScreenSizeChanged true, remove UI");
                removeCaptionWindow();
            }
        }
        // Orientation is refreshed on every change, while the screen dimensions are refreshed only
        // at view init.
        lastOrientation = currentOrientation;
    }

    @Override
    public void showCaptionWindow() {
        // 获取应用上下文
        context = AppConfig.getAppContext();
        VaLog.d(TAG, "showCaptionWindow");
        // Stores the current time in seconds under "time"; displayCaption refreshes it with every
        // caption shown.
        CaptionKeyUtils.putInt(AppConfig.getAppContext(), "time", CaptionSettingUtil.getCurrentTimeSeconds());
        // 向view层添加窗口
        textShowView.init(new TextShowView.Callback() {
            @Override
            public void onInitViewDone() {
                // The flag is set before notifying the service, so results the service sends in
                // reply to event 19 are not dropped.
                viewInitDone = true;
                notifyViewInitDone();
                Resources resources = AppConfig.getAppContext().getResources();
                lastScreenHeight = resources.getDisplayMetrics().heightPixels;
                lastScreenWidth = resources.getDisplayMetrics().widthPixels;
                lastOrientation = resources.getConfiguration().orientation;
                VaLog.debugSensitive(TAG, " lastScreenHeight {} lastScreenWidth {}", lastScreenHeight,
                        lastScreenWidth);
            }

            @Override
            public void onClose() {
                AiSubtitleReportUtils.reportExit("1");
                handleCloseAction();
            }
        }, this);
        oneMinuteTimer.start();
    }

    // 处理关闭请求
    private void handleCloseAction() {
        // The shortcut dialog is offered only when there is no third-party app, the stored flag
        // allows it, and the desktop shortcut is missing; otherwise the window closes at once.
        shortcutEnabled = CaptionKeyUtils.getBoolean(context, "AiCaptionShortcut", true);
        if (!CaptionUtil.hasThirdPartyApp() && shortcutEnabled
            && !DesktopShortcutUtil.isShortcutExist("AiCaption_shortcut")) {
            showDesktopShortcutDialog();
        } else {
            removeCaptionWindow();
        }
    }

    private void showDesktopShortcutDialog() {
        // The flag is cleared before the dialog shows, so it is offered at most once until the key
        // is reset; both of its buttons then close the window.
        CaptionKeyUtils.putBoolean(context, "AiCaptionShortcut", false);
        Resources resources = context.getResources();
        AlertDialog.Builder shortcutDialogBuilder = new AlertDialogBuilder(context, R.style.VaTheme_Dialog_Alert);
        shortcutDialogBuilder.setMessage(resources.getString(R.string.Ai_caption_desktop_shortcut_dialog_msg));
        shortcutDialogBuilder.setPositiveButton(resources.getString(R.string.dialog_create),
            (dialog, which) -> onCreateShortcutClicked(dialog, which));
        shortcutDialogBuilder.setNegativeButton(resources.getString(R.string.alert_dialog_cancel),
            (dialog, which) -> onShortcutCancelClicked(dialog, which));
        shortcutDialog = shortcutDialogBuilder.create();
        shortcutDialog.setCanceledOnTouchOutside(false);
        if (null != shortcutDialog.getWindow()) {
            // An application-context dialog needs the overlay type to appear over other apps.
            shortcutDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        shortcutDialog.show();
        PopUpWindowReportUtil.reportOptionResult("18", "1");
    }

    /**
     * Tells the service, through event 19, that the view is ready; it is skipped silently if the
     * service has not connected.
     */
    private void notifyViewInitDone() {
        VaLog.d(TAG, "text view has init");
        if (captionService == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.putExtra("msgId", 19);
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            VaLog.i(TAG, "Error occurred while sending re-init event ");
        }
    }

    // 打开对话框
    @Override
    public void showSaveTextDialog() {
        Resources resources = context.getResources();
        AlertDialog.Builder saveBuilder = new AlertDialogBuilder(context, R.style.VaTheme_Dialog_Alert);
        String[] textChoice = {resources.getString(R.string.save_true), resources.getString(R.string.clear)};
        // Opens with the item remembered in selectedChoice; picking a row only records it, and
        // acting on it waits for the positive button.
        saveBuilder.setSingleChoiceItems(textChoice, selectedChoice, (dialog, which) -> onChoiceSelected(dialog, which));
        saveBuilder.setTitle(R.string.title_operate_text);
        saveBuilder.setPositiveButton(resources.getString(R.string.voice_continue),
            (dialog, which) -> onSaveTextConfirm(dialog, which));
        saveBuilder.setNegativeButton(resources.getString(R.string.voice_reject),
            (dialog, which) -> onSaveTextReject(dialog, which));
        saveTextDialog = saveBuilder.create();
        saveTextDialog.setCanceledOnTouchOutside(false);
        if (null != saveTextDialog.getWindow()) {
            // Over a locked screen the keyguard dialog type is used so the dialog shows above the
            // lock screen; otherwise it uses the overlay type.
            int permission = KeyguardUtil.checkKeyguardLocked()
                    ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG
                    : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            saveTextDialog.getWindow().setType(permission);
        }
        saveTextDialog.show();
        PopUpWindowReportUtil.reportOptionResult("15", "1");
    }

    @Override
    public void showSetting(Context context) {
        VaLog.d(TAG, "showSetting");
        // Clears the "settingFirst" key on every open, not only the first.
        CaptionKeyUtils.putBoolean(context, "settingFirst", false);
        aiSubtitleSetting.show(context);
    }

    // 选择保存或清除文本
    private void onChoiceSelected(DialogInterface dialog, int choice) {
        selectedChoice = choice;
    }

    // 确定保存文本
    private void onSaveTextConfirm(DialogInterface dialog, int which) {
        // Position 0 opens the title editor, which saves later through onSaveMemoSuccess; position
        // 1 clears the text at once.
        if (selectedChoice == SAVE_CHOICE) {
            // 显示标题编辑对话框
            showTitleEditDialog();
        } else {
            // 清除显示
            clearDisplayedText();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // 重置选择
        selectedChoice = NO_CHOICE;
    }

    // 取消保存文本
    private void onSaveTextReject(DialogInterface dialog, int which) {
        // 重置选择
        selectedChoice = NO_CHOICE;
        PopUpWindowReportUtil.reportButtonResult("35", "3", "1");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // 展示标题编辑对话框
    public final void showTitleEditDialog() {
        // Default title is the localized subtitle string, a dash, and a 14-digit timestamp from
        // getTimeStamp.
        String noTitleStr = context.getResources().getString(R.string.ai_subtitle_title);
        String title = noTitleStr + "-" + getTimeStamp();
        titleEditDialog = new TitleEditDialog(title);
        titleEditDialog.setSaveMemoListener(name -> onSaveMemoSuccess(name));
        PopUpWindowReportUtil.reportButtonResult("33", "3", "1");
    }

    // 获取当前时间戳
    public final String getTimeStamp() {
        Date date = new Date();
        // Formats in the default locale and time zone as four-digit year, then month, day, hour,
        // minute and second, each two digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date);
    }

    // 保存笔记成功
    private void onSaveMemoSuccess(String memoTitle) {
        VaLog.debugSensitive(TAG, "saveMemoSuccess title:{}", memoTitle);
        saveTextToNotepad(memoTitle);
    }

    // 清除显示的文本
    private void clearDisplayedText() {
        // Tells the service through event 25 before emptying the adapter, so both sides drop the
        // sentences.
        notifyServiceFromUi(25);
        textShowView.getAdapter().resetSentences();
        PopUpWindowReportUtil.reportButtonResult("34", "3", "1");
    }

    @Override
    public void notifyServiceFromUi(int eventId) {
        try {
            if (captionService == null) {
                VaLog.i(TAG, "captionService is null");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("msgId", eventId);
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            VaLog.i(TAG, "Error occurred while sending event ");
        }
    }

    // 移除字幕窗口
    public void removeCaptionWindow() {
        VaLog.d(TAG, "removeCaptionWindowImmediately");
        aiSubtitleSetting.dismiss();
        CaptionStatusObserver.getInstance().removeListener(this);
        if (titleEditDialog != null && titleEditDialog.isShowing()) {
            titleEditDialog.dismiss2();
        }
        if (saveTextDialog != null && saveTextDialog.isShowing()) {
            saveTextDialog.dismiss();
        }
        oneMinuteTimer.stop();
        ttsAbility.release();
        textShowView.remove();
        // A null token removes every pending callback and message on this handler.
        AppExecutors.getMainHandler().removeCallbacksAndMessages(null);
        unbindCaptionService();
    }

    // 处理识别超时
    private void handleAcquisitionTimeout() {
        // Posts the view update to the main thread, then sends event 22 to the service; neither
        // happens if the service never connected.
        VaLog.d(TAG, "handleAcquisitionTimeout");
        if (captionService == null) {
            return;
        }
        AppExecutors.getMainHandler().post(this::invokeAcquisitionTimeout);
        try {
            Intent intent = new Intent();
            intent.putExtra("msgId", 22);
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            VaLog.i(TAG, "Error occurred while sending stop event");
        }
    }

    private void handleDisplayCaptionContent(Bundle bundle) {
        if (bundle == null) {
            VaLog.i(TAG, "handleDisplayCaptionContent bundle null");
            return;
        }
        // The bundle is read on the main thread inside displayCaption, not here.
        AppExecutors.getMainHandler().post(() -> displayCaption(bundle));
    }

    private void handleEventCode(int eventCode, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        VaLog.d(TAG, "handleEvent: eventCode= {}", eventCode);
        // eventCode is captured so dispatchEvent can switch on it on the main thread.
        AppExecutors.getMainHandler().post(() -> dispatchEvent(eventCode, bundle));
    }

    private void handleNetworkStatus(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String networkStatus = SecureIntentUtil.safeGetStringFromBundle(bundle, "eventContent");
        if (TextUtils.isEmpty(networkStatus)) {
            return;
        }

        VaLog.d(TAG, "networkStatus: {}", networkStatus);
        // Only "netResume" and "netLost" change the view; any other value, null or empty is
        // ignored.
        switch (networkStatus) {
            case "netResume":
                textShowView.networkStatusChanged(true);
                break;
            case "netLost":
                textShowView.networkStatusChanged(false);
                break;
            default:
                break;
        }
    }

    private void handleServiceError(Bundle errorMsg) {
        VaLog.d(TAG, "handleServiceError ");
        // A null bundle still reaches reportServiceError, which then shows "unknown".
        AppExecutors.getMainHandler().post(() -> reportServiceError(errorMsg));
    }

    private boolean isScreenSizeChanged() {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        VaLog.debugSensitive(TAG, "isScreenSizeChanged screenHeight {} screenWidth {}", screenHeight, screenWidth);
        // True only when the size differs and is not the old size with width and height swapped.
        // Example: last 1080 wide by 2340 high, now 2340 wide by 1080 high gives false; now 1200
        // by 2000 gives true.
        return ((screenHeight != lastScreenHeight) || (screenWidth != lastScreenWidth))
            && (screenHeight != lastScreenWidth || screenWidth != lastScreenHeight);
    }

    private void stopTtsPlayback() {
        ttsAbility.cancelSpeak();
    }

    private void onCreateShortcutClicked(DialogInterface dialog, int which) {
        // Marks the shortcut dialog as handled and creates the shortcut before closing the window.
        DesktopShortcutUtil.setIgnoreShortcutDialog();
        DesktopShortcutUtil.createAiCaptionShortcut();
        if (dialog != null) {
            dialog.dismiss();
        }
        removeCaptionWindow();
    }

    private void onShortcutCancelClicked(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        removeCaptionWindow();
    }

    /**
     * Driven by oneMinuteTimer between showCaptionWindow and removeCaptionWindow.
     */
    private void removeExpiredItems() {
        textShowView.removeTimeOutItem();
    }

    @Override
    public void onSettingChange(int code) {
        if (textShowView == null) {
            return;
        }
        // Only setting code 2 triggers a relayout; other codes are ignored.
        if (code == 2) {
            textShowView.reLayoutView();
        }
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    /**
     * Even after unbinding, event 20 is sent whenever a connection was made, because
     * captionService is not cleared here.
     */
    private void unbindCaptionService() {
        if (isServiceBound) {
            isServiceBound = false;
            AmsUtil.unbindServiceSafely(context, serviceConnection);
        }
        if (captionService == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.putExtra("msgId", 20);
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            VaLog.i(TAG, "Error occurred while handling event, {}", e.toString());
        }
    }

    // 将文本保存到笔记
    private void saveTextToNotepad(String title) {
        String text = collectDisplayedText();

        ContentValues saveData = new ContentValues();
        // name title信息
        String prefixUuid = "prefix_uuid";
        String titleName = "title";
        String contentValue = "content";
        String noteName = "data5";
        saveData.put(prefixUuid, UUID.randomUUID().toString());
        saveData.put(titleName, title);
        // 向数据库保存数据
        String sensitiveData = "Text|" + text;
        saveData.put(contentValue, sensitiveData);

        StringBuilder content = new StringBuilder();
        // JSONObject.quote escapes the title. Example: the title a"b gives
        // {"data1":"a\"b","data2":""}.
        content.append("{\"data1\":").append(JSONObject.quote(title)).append(",\"data2\":\"\"}");
        saveData.put(noteName, content.toString());
        Uri uri = null;
        // 保存笔记触发
        try {
            ProductService notepadService = VoiceRouter.createService(ProductService.class);
            Uri uriValue = Uri.parse(notepadService.getNotepadItemUri());
            ContentResolver contentResolver = context.getContentResolver();
            // Inserts only when the notepad provider URI passes the trusted-provider check;
            // otherwise uri stays null and a failure is toasted.
            if (SecurityComponentUtils.isTrustedProvider(uriValue)) {
                uri = contentResolver.insert(uriValue, saveData);
            } else {
                VaLog.i(TAG, "save2Memo uri invalid");
            }
        } catch (IllegalArgumentException e) {
            VaLog.e(TAG, "save2Memo exception");
        } catch (SecurityException e) {
            VaLog.e(TAG, "save2Memo security exception");
        }

        String saveResultMsg;
        // Other exception types thrown by the lookup or insert are not caught here.
        if (uri == null) {
            AiSubtitleReportUtils.reportSave("1");
            saveResultMsg = PropertyUtil.isHonorManufacturer()
                    ? context.getResources().getString(R.string.honor_save_result_false)
                    : context.getResources().getString(R.string.save_result_false);
        } else {
            AiSubtitleReportUtils.reportSave("0");
            saveResultMsg = PropertyUtil.isHonorManufacturer()
                    ? context.getResources().getString(R.string.honor_save_result_success)
                    : context.getResources().getString(R.string.save_result_success);
        }
        textShowView.showToast(saveResultMsg);
    }

    // 收集显示的文本
    private String collectDisplayedText() {
        StringBuilder text = new StringBuilder();
        ShowTextAdapter adapter = textShowView.getAdapter();
        int itemCount = adapter.getItemCount();
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                Optional<DialogSentence> optionalSentence = adapter.getSentenceAt(i);
                // Absent positions and sentences whose type is not 12 are skipped.
                if (optionalSentence.filter(CaptionPresenterImpl::isTextSentence).isPresent()) {
                    text.append(optionalSentence.get().getDisplayText()).append("<br />");
                }
            }
        }
        return text.toString();
    }

    @Override
    public void speakUserInput(String text) {
        // TTS work runs on its logic thread, so the caller's thread does not wait for the speech
        // engine.
        CaptionLogicThread.Tts.TTS_THREAD.runOnLogicThread(() -> speakText(text));
    }

    @Override
    public void prepareSpeakUserInput() {
    }

    @Override
    public void cancelUserSpeak() {
        // Cancel is queued on the same thread as speak, so it runs after any speak already queued.
        CaptionLogicThread.Tts.TTS_THREAD.runOnLogicThread(this::stopTtsPlayback);
    }

    private void speakText(String text) {
        ttsAbility.speak(text);
    }

    private void invokeAcquisitionTimeout() {
        textShowView.acquisitionTimeout();
    }

    // 消息显示内容
    private void displayCaption(Bundle bundle) {
        // The bundle holds the recognition result under "content" and a partial-result flag under
        // "isPartial".
        CaptionAsrResultBean result = SecureIntentUtil.safeGetParcelable(bundle, "content");
        boolean isPartialResult = SecureIntentUtil.safeGetBoolean(bundle, "isPartial");
        textShowView.displayCaption(result, isPartialResult);
        // Refreshes the same "time" key written in showCaptionWindow.
        CaptionKeyUtils.putInt(AppConfig.getAppContext(), "time", CaptionSettingUtil.getCurrentTimeSeconds());
    }

    private void dispatchEvent(int eventCode, Bundle bundle) {
        // Only 3, 7 and 8 act here; other codes do nothing.
        switch (eventCode) {
            case 3:
                textShowView.startAcquisition();
                break;
            case 7:
                // 停止识别显示
                textShowView.stopAcquisition();
                break;
            case 8:
                // 处理网络状态
                handleNetworkStatus(bundle);
                break;
            default:
        }
    }

    private void reportServiceError(Bundle bundle) {
        // Stays "unknown" when the bundle is null or has no "eventContent".
        String eventContent = "unknown";
        if (bundle != null) {
            eventContent = SecureIntentUtil.safeGetStringWithDefault(bundle, "eventContent", "unknown");
        }
        textShowView.onError(eventContent);
    }

    public static boolean isTextSentence(DialogSentence dialogSentence) {
        // Type 12 marks the sentences whose text is collected into a saved note.
        return dialogSentence.getType() == 12;
    }
}
