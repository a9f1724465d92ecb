/*
 * Runs a settings dialog for live captions, where a LinearLayout container inside an AlertDialog
 * swaps between the main settings page and sub-pages for audio source, caption language, text size
 * and transparency. show builds and shows the dialog, wires the views, loads the stored values
 * into originalParams and a working copy params, and then fills the rows. Every later edit changes
 * only params. Confirming compares the two objects field by field, persists each changed value,
 * reports it and notifies CaptionStatusObserver with a per-setting code, and may bind
 * CaptionService to send a re-init event while captions run. The three calling switches keep each
 * other consistent through their listeners, and isSubPageShown decides whether cancel returns to
 * the main page or closes the dialog.
 */
package com.huawei.vassistant.caption.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.CaptionService;
import com.huawei.vassistant.caption.CaptionStatusObserver;
import com.huawei.vassistant.caption.ICaptionService;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.ui.bean.AiSubtitleSettingParams;
import com.huawei.vassistant.caption.ui.view.PellucidityDialogView;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.caption.util.CaptionUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.VaConstants;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.feedback.activity.FeedbackActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Optional;

/**
 * Most fields are filled during show; params and the row and switch views stay null until then,
 * and the helpers that use them without checks need show to have run first.
 */
public class AiSubtitleSettingDialog implements View.OnClickListener {
    private static final String TAG = "AiSubtitleSettingDialog";

    /**
     * Share of the language row width that the language label may take; see
     * adjustSourceLanguageWidth.
     */
    private static final float LANGUAGE_TEXT_LENGTH_RATIO = 0.6F;

    public View currentSubView; // 主设置页面的view
    public boolean isSubPageShown = false; // 当前是否设置二级页面
    public AlertDialog dialog;
    public ContextThemeWrapper themeContext;
    public LinearLayout contentContainer; // 通过替换其中的子view切换设置页面
    public AiSubtitleSettingParams originalParams; // 开始设置时的部分参数，用以记录变化
    public AiSubtitleSettingParams params; // 开启设置后，用户可变更的所有参数
    public TextView voiceChoiceText;
    public TextView sourceLanguageChoiceText;
    public TextView textSizeChoiceText;
    public TextView pellucidityStateText;
    public View sourceLanguageText;
    public View sourceLanguageLayout;
    public View textSizeLayout;
    public View voiceSourceLayout;
    public View callingModeLayout;
    public View callingAutoEnterLayout;
    public View callingEntranceLayout;
    public View callingModeDivider;
    public View pellucidityLayout;
    public Switch callingModeSwitch;
    public Switch callingEntranceSwitch;
    public Switch callingAutoEnterSwitch;
    public View adviceLayout;
    public Context context;
    /**
     * Replaced by a new connection on each bindCaptionService call.
     */
    public ServiceConnection serviceConnection;
    /**
     * Set from the binder when the service connects; used only to send the re-init event.
     */
    public ICaptionService captionService;
    /**
     * Holds what IaUtils.isDarkTheme2 returned when the dialog was shown; onConfigurationChanged
     * closes the dialog once that value differs.
     */
    public boolean isLandscape;

    /**
     * These four are created in initButtonListeners and attached to the dialog buttons by
     * setButtonListeners whenever the page changes.
     */
    public View.OnClickListener cancelClickListener;
    public View.OnClickListener confirmClickListener;
    public View.OnClickListener textSizeConfirmListener;
    public View.OnClickListener pellucidityConfirmListener;

    /**
     * Looks up every row, label and switch of the freshly inflated main page and makes this object
     * the click handler of the five tappable rows. Most of these views are used later without null
     * checks, so both layouts from inflateSettingView need these ids.
     */
    public final void initViews(View view1) {
        voiceChoiceText = view1.findViewById(R.id.tv_voice_choice);
        sourceLanguageChoiceText = view1.findViewById(R.id.tv_source_language_choice);
        sourceLanguageText = view1.findViewById(R.id.tv_source_language);
        textSizeChoiceText = view1.findViewById(R.id.tv_text_size_choice);
        pellucidityStateText = view1.findViewById(R.id.pellucidity_state);
        voiceSourceLayout = view1.findViewById(R.id.ll_voice_source);
        callingModeLayout = view1.findViewById(R.id.ll_calling_mode);
        callingAutoEnterLayout = view1.findViewById(R.id.ll_calling_auto_enter);
        callingEntranceLayout = view1.findViewById(R.id.ll_calling_entrance);
        callingModeDivider = view1.findViewById(R.id.divider_calling_mode);
        callingModeSwitch = view1.findViewById(R.id.switch_ll_calling_mode);
        callingAutoEnterSwitch = view1.findViewById(R.id.switch_ll_calling_auto_enter);
        callingEntranceSwitch = view1.findViewById(R.id.switch_ll_calling_entrance);
        sourceLanguageLayout = view1.findViewById(R.id.ll_source_language);
        textSizeLayout = view1.findViewById(R.id.ll_text_size);
        pellucidityLayout = view1.findViewById(R.id.ll_pellucidity);
        adviceLayout = view1.findViewById(R.id.ll_advice);
        voiceSourceLayout.setOnClickListener(this);
        sourceLanguageLayout.setOnClickListener(this);
        textSizeLayout.setOnClickListener(this);
        pellucidityLayout.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
        // Each switch goes to a handler that writes params and may flip a sibling switch.
        callingModeSwitch.setOnCheckedChangeListener(this::onCallingModeCheckedChanged);
        callingEntranceSwitch.setOnCheckedChangeListener(this::onCallingEntranceCheckedChanged);
        callingAutoEnterSwitch.setOnCheckedChangeListener(this::onCallingAutoEnterCheckedChanged);
        // Row margins are scaled for large system font sizes.
        SuperFontSizeUtil.setVerticalMarginsByFontSize(voiceSourceLayout);
        SuperFontSizeUtil.setMarginsByFontSize(view1.findViewById(R.id.tv_source_language),
                view1.findViewById(R.id.rl_source_language_summary));
        SuperFontSizeUtil.setVerticalMarginsByFontSize(textSizeLayout);
        SuperFontSizeUtil.setVerticalMarginsByFontSize(pellucidityLayout);
    }

    /**
     * Opens the feedback page prefilled with a text template: a heading with the caption title,
     * the current audio source and language, four rating lines and a suggestion heading, plus the
     * cached caption session id. The settings dialog closes only when this completes without the
     * class lookup failing.
     */
    public final void startFeedbackActivity() {
        try {
            // Checks that the feedback activity class is present; when it is not, the catch branch
            // logs and the dialog stays open.
            Class.forName("com.huawei.vassistant.platform.ui.feedback.activity.FeedbackActivity");
            Context context1 = context;
            Intent mIntent = new Intent(context1,
                    FeedbackActivity.class);
            Object[] problemUIObjects = new Object[1];
            problemUIObjects[0] = AppConfig.getAppContext().getString(R.string.ai_subtitle_title);
            String problemUITitle = String.format(AppConfig.getAppContext().getString(R.string.problem_source_title),
                    problemUIObjects);
            // Reads the working params, so a source or language picked but not yet confirmed
            // already appears in the feedback text.
            String problemUISource = System.lineSeparator()
                    + String.format(AppConfig.getAppContext().getString(R.string.voice_source_title),
                    CaptionSettingUtil.getAudioSourceByIndex(params.getVoiceSourceIndex()))
                    + System.lineSeparator()
                    + String.format(AppConfig.getAppContext().getString(R.string.language_source_title),
                    CaptionSettingUtil.getLanguageNameAt(params.getLanguageSourceIndex()))
                    + System.lineSeparator() + System.lineSeparator();
            // The same three arguments are passed to each of the other rating templates below.
            Object[] ratingObjects = new Object[]{0, 5, 5};
            String ratingHint = String.format(AppConfig.getAppContext().getString(R.string.caption_accuracy_hint),
                    ratingObjects);
            // Each rating line nests a filled hint template inside its title template, separated
            // by line separators.
            String problemUIRatings = String.format(AppConfig.getAppContext().getString(R.string.caption_accuracy_title), ratingHint)
                    + System.lineSeparator()
                    + String.format(AppConfig.getAppContext().getString(R.string.caption_stability_title),
                    String.format(AppConfig.getAppContext().getString(R.string.caption_stability), 0, 5, 5))
                    + System.lineSeparator()
                    + String.format(AppConfig.getAppContext().getString(R.string.caption_fluency_title),
                    String.format(AppConfig.getAppContext().getString(R.string.caption_fluency), 0, 5, 5))
                    + System.lineSeparator()
                    + String.format(AppConfig.getAppContext().getString(R.string.ui_usability_title),
                    String.format(AppConfig.getAppContext().getString(R.string.ui_usability), 0, 5, 5))
                    + System.lineSeparator();
            // The suggestion section ends with three line separators after its heading.
            String problemUISuggestion = System.lineSeparator()
                    + AppConfig.getAppContext().getString(R.string.other_improvement_suggestions_title)
                    + System.lineSeparator() + System.lineSeparator()
                    + System.lineSeparator();
            mIntent.putExtra("adviceContent", problemUITitle + problemUISource + problemUIRatings + problemUISuggestion);
            // An empty string is sent when no session id is cached.
            String key = MemoryCache.get("captionSessionId", "");
            mIntent.putExtra("sessionId", key);
            mIntent.setData(Uri.parse("assistantVoice://assistant.example/userFeedback?action=showPage&pageName=feedbackAdvice"));
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            AmsUtil.startActivitySafely(context, mIntent);
            dismiss();
        } catch (ClassNotFoundException e) {
            VaLog.error(TAG, "className not found");
        }
    }

    /**
     * Turning calling mode off also clears auto-enter, in params and on its switch;
     * setChecked(false) then enters onCallingAutoEnterCheckedChanged, which only records false.
     */
    public final void onCallingModeCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        params.setAllowCallingMode(isChecked);
        if (!isChecked) {
            params.setCallingAutoEnter(false);
            callingAutoEnterSwitch.setChecked(false);
        }
    }

    /**
     * Turning the entrance on forces calling mode on; turning it off leaves calling mode as it is.
     * Example: mode off, entrance switched on, result mode on and entrance on.
     */
    public final void onCallingEntranceCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        params.setCallingEntrance(isChecked);
        if (isChecked) {
            params.setAllowCallingMode(true);
            callingModeSwitch.setChecked(true);
        }
    }

    /**
     * Same rule as the entrance: auto-enter on switches calling mode on, while switching
     * auto-enter off changes nothing else.
     */
    public final void onCallingAutoEnterCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        params.setCallingAutoEnter(isChecked);
        if (isChecked) {
            params.setAllowCallingMode(true);
            callingModeSwitch.setChecked(true);
        }
    }

    /**
     * Handler given to the builder for the positive button; it applies on the main page until a
     * sub-page replaces the button handlers through setButtonListeners.
     */
    public final void onPositiveButtonClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface == null) {
            return;
        }
        saveSettings();
        dialogInterface.dismiss();
    }

    /**
     * Runs once from the message that show posts, and again after each language choice.
     */
    public final void onDialogShown() {
        // 等待dialog绘制完成后，精确计算控件长度
        adjustSourceLanguageWidth();
    }

    /**
     * Click on the language list: the choice goes into params only, the main page is rebuilt, and
     * the label width is recomputed because a new language name can be longer.
     */
    public final void onLanguageSourceSelected(DialogInterface dialogInterface, int index) {
        params.setLanguageSourceIndex(index);
        showMainPage();
        adjustSourceLanguageWidth();
    }

    /**
     * Returning to the main page lets refreshSettingViews hide the language and transparency rows
     * when index 1 is chosen.
     */
    public final void onVoiceSourceSelected(DialogInterface dialogInterface, int index) {
        VaLog.info(TAG, "AudioSourceDialog select index: {}", index);
        params.setVoiceSourceIndex(index);
        showMainPage();
    }

    /**
     * The re-init event is sent through a service bind only while CaptionStatusObserver reports
     * captions running; otherwise nothing is sent.
     */
    public final void reInitCaptionIfRunning() {
        if (CaptionStatusObserver.getInstance().isRunning()) {
            bindCaptionService();
        }
    }

    /**
     * Returns without a context, closes the dialog when isDarkTheme2 no longer matches the stored
     * isLandscape, and otherwise, while the dialog is showing, reapplies row heights and rebuilds
     * the transparency page if it is the page displayed.
     */
    public void onConfigurationChanged() {
        Context context1 = context;
        if (context1 == null) {
            return;
        }
        if (IaUtils.isDarkTheme2(context1) != isLandscape) {
            dismiss();
            return;
        }
        Dialog dialog1 = dialog;
        if (dialog1 == null) {
            VaLog.warn(TAG, "onConfigurationChanged dialog null");
            return;
        }
        if (!dialog1.isShowing()) {
            VaLog.warn(TAG, "onConfigurationChanged dialog not show");
            return;
        }
        updateItemHeight();
        if (contentContainer == null) {
            return;
        }
        // The transparency page is recognised by its background image view;
        // showTextPellucidityDialog builds a fresh view for it.
        if (contentContainer.findViewById(R.id.pellucidity_bg_img) != null) {
            showTextPellucidityDialog();
        }
    }

    /**
     * Persists calling mode, reports the change with a code chosen by the new state, and notifies
     * observers with code 3.
     */
    public final void saveAllowCallingMode(AiSubtitleSettingParams aiSubtitleSettingParams) {
        boolean mIsAllowCallingMode = aiSubtitleSettingParams.isAllowCallingMode();
        CaptionKeyUtils.putBoolean(AppConfig.getAppContext(), "key_is_allow_calling_mode", mIsAllowCallingMode);
        AiSubtitleReportUtils.reportSettingChange("7", mIsAllowCallingMode ? "26" : "27", "2");
        CaptionStatusObserver.getInstance().notifySettingChange(3);
    }

    /**
     * Writes the auto-enter flag under the same key name that initParams reads back, then notifies
     * with code 5.
     */
    public final void saveCallingAutoEnter(AiSubtitleSettingParams aiSubtitleSettingParams) {
        boolean enabled = aiSubtitleSettingParams.isCallingAutoEnter();
        CaptionUtil.setStorageFlag("huaweiassistant_auto_turnon_aicaption", enabled);
        CaptionStatusObserver.getInstance().notifySettingChange(5);
        AiSubtitleReportUtils.reportSettingChange("9", enabled ? "22" : "23", "2");
    }

    /**
     * Same pattern for the entrance icon flag, with notify code 6.
     */
    public final void saveCallingEntrance(AiSubtitleSettingParams aiSubtitleSettingParams) {
        boolean enabled = aiSubtitleSettingParams.isCallingEntrance();
        CaptionUtil.setStorageFlag("huaweiassistant_show_aicaption_icon", enabled);
        CaptionStatusObserver.getInstance().notifySettingChange(6);
        AiSubtitleReportUtils.reportSettingChange("11", enabled ? "20" : "21", "2");
    }

    /**
     * Fills the main page from params. Transparency shows as a locale-formatted number with a
     * percent sign; for example 60 becomes "60%". In calling mode only the calling rows are set
     * up; otherwise the calling rows are hidden and the source, language and transparency rows
     * follow the voice source.
     */
    public final void refreshSettingViews() {
        textSizeChoiceText.setText(CaptionSettingUtil.getTextSizeDescAt(params.getTextSizeIndex()));
        StringBuilder mStringBuilder = new StringBuilder();
        // The raw value is appended first so it still shows if formatting throws; on success the
        // builder is cleared and the formatted text replaces it.
        mStringBuilder.append(params.getPelluciditySize());
        try {
            String stringNumberUtil = NumberFormat.getInstance().format(params.getPelluciditySize());
            mStringBuilder.setLength(0);
            mStringBuilder.append(stringNumberUtil);
        } catch (ArithmeticException e) {
            VaLog.error(TAG, "formatStringNumber ArithmeticException");
        }
        mStringBuilder.append("%");
        pellucidityStateText.setText(mStringBuilder.toString());
        // The calling layout returns early, so the source and language texts are not refreshed in
        // that case.
        if (params.isInCallingMode()) {
            showCallingModeViews();
            return;
        }
        if (callingModeDivider != null) {
            callingModeDivider.setVisibility(View.GONE);
        }
        callingModeLayout.setVisibility(View.GONE);
        callingAutoEnterLayout.setVisibility(View.GONE);
        callingEntranceLayout.setVisibility(View.GONE);
        // The source row is hidden whenever CaptionUtil.hasThirdPartyApp returns true.
        if (CaptionUtil.hasThirdPartyApp()) {
            voiceSourceLayout.setVisibility(View.GONE);
        } else {
            voiceSourceLayout.setVisibility(View.VISIBLE);
        }
        voiceChoiceText.setText(CaptionSettingUtil.getAudioSourceByIndex(params.getVoiceSourceIndex()));
        sourceLanguageChoiceText.setText(CaptionSettingUtil.getLanguageNameAt(params.getLanguageSourceIndex()));
        // Source index 1 hides both the language and transparency rows, and any other index shows
        // them; saveSettings uses the same index 1 test for swapSourceLanguage.
        if (params.getVoiceSourceIndex() == 1) {
            sourceLanguageLayout.setVisibility(View.GONE);
            pellucidityLayout.setVisibility(View.GONE);
        } else {
            sourceLanguageLayout.setVisibility(View.VISIBLE);
            pellucidityLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only when the transparency value changed; notifies with code 4.
     */
    public final void savePelluciditySetting(AiSubtitleSettingParams aiSubtitleSettingParams) {
        CaptionSettingUtil.savePellucidity(aiSubtitleSettingParams.getPelluciditySize());
        CaptionStatusObserver.getInstance().notifySettingChange(4);
        AiSubtitleReportUtils.reportSettingChange("8", "18", "2");
    }

    /**
     * The calling-mode row always shows here, the auto-enter and entrance rows only when the
     * in-call UI supports captions, and the source, language and transparency rows are hidden.
     */
    public final void showCallingModeViews() {
        if (callingModeDivider != null) {
            callingModeDivider.setVisibility(View.VISIBLE);
        }
        callingModeLayout.setVisibility(View.VISIBLE);
        if (CaptionUtil.isIncallUiSupportsAiCaption()) {
            callingAutoEnterLayout.setVisibility(View.VISIBLE);
            callingEntranceLayout.setVisibility(View.VISIBLE);
        } else {
            callingAutoEnterLayout.setVisibility(View.GONE);
            callingEntranceLayout.setVisibility(View.GONE);
        }
        voiceSourceLayout.setVisibility(View.GONE);
        sourceLanguageLayout.setVisibility(View.GONE);
        pellucidityLayout.setVisibility(View.GONE);
        // setChecked fires the checked-change listeners when the state changes, so these reads
        // also write into params. Auto-enter and entrance are applied after the calling-mode
        // switch, so either one set in params turns calling mode back on.
        boolean isAllowCallingMode = params.isAllowCallingMode();
        callingModeSwitch.setChecked(isAllowCallingMode);
        boolean isShown = params.isCallingEntrance();
        boolean isAutoEnter = params.isCallingAutoEnter();
        callingAutoEnterSwitch.setChecked(isAutoEnter);
        callingEntranceSwitch.setChecked(isShown);
    }

    /**
     * Sends an event with msgId 24 through the service binder; a RemoteException is logged and
     * dropped.
     */
    public final void sendReInitIntent(ICaptionService iCaptionService) {
        if (iCaptionService == null) {
            return;
        }
        VaLog.info(TAG, "sendReInitIntent");
        Intent mIntent = new Intent();
        mIntent.putExtra("msgId", 24);
        try {
            iCaptionService.handleEvent(mIntent);
        } catch (RemoteException e10) {
            VaLog.error(TAG, "sendReInitIntent fail");
        }
    }

    /**
     * Replaces the click handlers of both dialog buttons directly, overriding the builder handlers
     * and their dismiss on click; a null confirm listener leaves the positive button with no
     * action. Does nothing before show assigns dialog.
     */
    public final void setButtonListeners(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        if (dialog == null) {
            return;
        }
        View button1 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        View button2 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button1.setOnClickListener(cancelListener);
        button2.setOnClickListener(confirmListener);
    }

    /**
     * Builds and shows the dialog unless the context is null or a dialog is already showing. The
     * order matters: the buttons exist only after alertDialog.show(), initViews must precede
     * updateItemHeight and refreshSettingViews, and initParams must precede refreshSettingViews,
     * which reads params.
     */
    public void show(Context context1) {
        if (context1 == null) {
            VaLog.warn(TAG, "show parentContext null");
            return;
        }
        Dialog dialog1 = dialog;
        if (dialog1 != null && dialog1.isShowing()) {
            VaLog.warn(TAG, "show parentContext dialogContainer null");
            return;
        }
        this.context = context1;
        // Every view of the dialog is inflated with this themed context.
        themeContext = new ContextThemeWrapper(context, R.style.VaTheme_Dialog_Alert);
        contentContainer = new LinearLayout(themeContext);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder builder = new AlertDialogBuilder(themeContext);
        builder.setPositiveButton(context.getResources().getString(R.string.profile_confirm), this::onPositiveButtonClick);
        builder.setNegativeButton(context.getResources().getString(R.string.alert_dialog_cancel),
                null);
        View mView = inflateSettingView(themeContext);
        contentContainer.addView(mView);
        builder.setView(contentContainer);
        AlertDialog alertDialog = builder.create();
        // Taps outside the dialog do not close it.
        alertDialog.setCanceledOnTouchOutside(false);
        if (alertDialog.getWindow() != null) {
            // The window type depends on the keyguard: a keyguard dialog while locked, and an
            // application overlay otherwise.
            alertDialog.getWindow().setType(KeyguardUtil.checkKeyguardLocked() ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG
                    : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        alertDialog.show();
        initButtonListeners();
        initViews(mView);
        updateItemHeight();
        initParams();
        refreshSettingViews();
        // dialog is assigned only after the setup calls, so the main page keeps the builder's
        // button handling (onPositiveButtonClick and a plain dismiss) until a sub-page and
        // showMainPage rebind the buttons.
        dialog = alertDialog;
        currentSubView = mView;
        isLandscape = IaUtils.isDarkTheme2(context1);
        // Queued behind the current message so that onDialogShown sees measured sizes.
        AppExecutors.getMainHandler().post(this::onDialogShown);
    }

    /**
     * Builds a single-choice AlertDialog only to borrow its list: callDialogOnCreate creates the
     * list without showing that dialog, and the list moves under a new title in the container. The
     * positive button is hidden because a tap on an item applies the choice at once.
     */
    public final void showSourceLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(themeContext);
        int languageSourceIndex = params.getLanguageSourceIndex();
        builder.setSingleChoiceItems(CaptionSettingUtil.getLanguageOptions(), languageSourceIndex, this::onLanguageSourceSelected);
        AlertDialog dialog1 = builder.create();
        callDialogOnCreate(dialog1);
        View mView = dialog1.getListView();
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            createTitleView().setText(R.string.audio_source_language_type);
            // The list is detached first because a view that has a parent cannot be added to
            // another; if the parent is not a ViewGroup, the list is not added.
            ViewParent mViewParent = mView.getParent();
            if (mViewParent instanceof ViewGroup) {
                ((ViewGroup) mViewParent).removeAllViews();
                contentContainer.addView(mView);
            }
        }
        setButtonTexts(R.string.profile_confirm, R.string.profile_canceled);
        setPositiveButtonVisible(false);
        isSubPageShown = true;
        setButtonListeners(null, cancelClickListener);
    }

    /**
     * When PellucidityDialogView returns an empty Optional, the current page and buttons stay as
     * they are; otherwise confirm goes to pellucidityConfirmListener, which reads the slider.
     */
    public final void showTextPellucidityDialog() {
        VaLog.debug(TAG, "AiSubtitleSettingDialog -> showTextPellucidityDialog()");
        Optional<View> mOptional = PellucidityDialogView.createDialogView(themeContext);
        if (!mOptional.isPresent()) {
            return;
        }
        View view1 = mOptional.get();
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            createTitleView().setText(R.string.ai_subtitle_pellucidity_title);
            contentContainer.addView(view1);
        }
        setButtonTexts(R.string.profile_confirm, R.string.profile_canceled);
        isSubPageShown = true;
        setButtonListeners(pellucidityConfirmListener, cancelClickListener);
    }

    /**
     * Seek bar progress is a text-size index; each change previews the sample text at the scaled
     * font size for that index.
     */
    public final void showTextSizeDialog() {
        View mView = LayoutInflater.from(themeContext).inflate(R.layout.text_size_dialog, null);
        TextView tvTextSizeTip = mView.findViewById(R.id.tv_text_size_tip);
        tvTextSizeTip.setMovementMethod(new ScrollingMovementMethod());
        tvTextSizeTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, CaptionSettingUtil.getCurrentFontSize());
        SeekBar mSeekBar = mView.findViewById(R.id.dialog_seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (tvTextSizeTip != null) {
                    int fontSize = CaptionSettingUtil.getFontSizeValueAt(progress);
                    float scaledSize = CaptionSettingUtil.getScaledFontSize(fontSize);
                    tvTextSizeTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize);
                }
            }
        });
        // Set after the listener so that the preview follows the stored index; an index equal to
        // the bar's starting progress triggers no callback, and the sample keeps the current size
        // set above.
        mSeekBar.setProgress(params.getTextSizeIndex());
        // Without a container the inflated page is dropped and the buttons stay unchanged.
        if (contentContainer == null) {
            return;
        }
        contentContainer.removeAllViews();
        createTitleView().setText(R.string.setting_dialog_size_title);
        contentContainer.addView(mView);
        setButtonTexts(R.string.profile_confirm, R.string.profile_canceled);
        isSubPageShown = true;
        setButtonListeners(textSizeConfirmListener, cancelClickListener);
    }

    /**
     * Uses the same borrowed-list approach as the language page, with the audio_source array and
     * the voice source index from params.
     */
    public final void showAudioSourceDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(themeContext);
        builder.setTitle(R.string.audio_source_text);
        int audioSourceIndex = params.getVoiceSourceIndex();
        builder.setSingleChoiceItems(R.array.audio_source, audioSourceIndex, this::onVoiceSourceSelected);
        AlertDialog dialog1 = builder.create();
        callDialogOnCreate(dialog1);
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            createTitleView().setText(R.string.audio_source_text);
            View mView = dialog1.getListView();
            ViewParent mViewParent = mView.getParent();
            if (mViewParent instanceof ViewGroup) {
                ((ViewGroup) mViewParent).removeAllViews();
                contentContainer.addView(mView);
            }
        }
        setButtonTexts(R.string.profile_confirm, R.string.profile_canceled);
        setPositiveButtonVisible(false);
        isSubPageShown = true;
        setButtonListeners(null, cancelClickListener);
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the hidden button takes no space.
     */
    public final void setPositiveButtonVisible(boolean n10) {
        if (dialog == null) {
            return;
        }
        View mViewButtonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (n10) {
            mViewButtonPositive.setVisibility(View.VISIBLE);
        } else {
            mViewButtonPositive.setVisibility(View.GONE);
        }
    }

    /**
     * Covers six main-page rows; the transparency and feedback rows keep their layout heights.
     */
    public final void setItemMinHeight(int minHeight) {
        setViewMinHeight(sourceLanguageLayout, minHeight);
        setViewMinHeight(callingModeLayout, minHeight);
        setViewMinHeight(callingAutoEnterLayout, minHeight);
        setViewMinHeight(callingEntranceLayout, minHeight);
        setViewMinHeight(textSizeLayout, minHeight);
        setViewMinHeight(voiceSourceLayout, minHeight);
    }

    public final void setButtonTexts(int positiveTextId, int negativeTextId) {
        if (dialog == null) {
            return;
        }
        TextView negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        TextView positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton.setText(negativeTextId);
        positiveButton.setText(positiveTextId);
    }

    /**
     * Example: with a 1000 px row and a 700 px label, the label is fixed at 600 px (the 0.6
     * share); with a 500 px label it goes back to WRAP_CONTENT. Skipped in super font size mode,
     * and when the row has not been measured yet (width 0).
     */
    public final void adjustSourceLanguageWidth() {
        if (SuperFontSizeUtil.isSuperFontSize()) {
            return;
        }
        View mView = sourceLanguageLayout;
        if (mView == null) {
            return;
        }
        int parentWidth = mView.getMeasuredWidth();
        if (parentWidth <= 0) {
            VaLog.debug(TAG, "llSourceLanguage null ");
            return;
        }
        View mView2 = sourceLanguageText;
        if (mView2 == null) {
            return;
        }
        ViewGroup.LayoutParams params1 = mView2.getLayoutParams();
        if (params1 == null) {
            VaLog.debug(TAG, "post layoutParams null ");
            return;
        }
        float textViewWidth = sourceLanguageText.getMeasuredWidth();
        // Float.compare >= 0 means that a label exactly at the limit is also fixed to the limit
        // width.
        if (Float.compare(textViewWidth, parentWidth * LANGUAGE_TEXT_LENGTH_RATIO) >= 0) {
            params1.width = (int) (parentWidth * LANGUAGE_TEXT_LENGTH_RATIO);
        } else {
            params1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        sourceLanguageText.setLayoutParams(params1);
    }

    /**
     * The height is reset to WRAP_CONTENT so that the minimum height can take effect, since a
     * fixed height would override it; setLayoutParams requests a new layout.
     */
    public final void setViewMinHeight(View mView, int minHeight) {
        ViewGroup.LayoutParams params1 = mView.getLayoutParams();
        params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mView.setMinimumHeight(minHeight);
        mView.setLayoutParams(params1);
    }

    /**
     * Persists only the fields that differ from originalParams. The re-init flag starts true and
     * stays true when transparency changed; otherwise it takes isChanged. The source, language and
     * size checks set isChanged to true. Example: only the text size changed, so isChanged is
     * true, transparency is the same, the flag is true, and a running caption session gets the
     * re-init event.
     */
    public final void saveSettings() {
        boolean speechEngineHasChanged = true;
        boolean isChanged = false;

        if (originalParams.getVoiceSourceIndex() != params.getVoiceSourceIndex()) {
            // 声源变化记录
            CaptionKeyUtils.putInt("audio_source_idx", params.getVoiceSourceIndex());
            // The boolean tells swapSourceLanguage whether index 1 was chosen.
            CaptionUtil.swapSourceLanguage(params.getVoiceSourceIndex() == 1, AppConfig.getAppContext());
            CaptionStatusObserver.getInstance().notifySettingChange(0);
            isChanged = true;
            AiSubtitleReportUtils.reportSettingChange("1",
                    params.getVoiceSourceIndex() == 1 ? "1" : "2", "2");
        }
        if (originalParams.getLanguageSourceIndex() != params.getLanguageSourceIndex()) {
            // 字幕语言变化记录
            CaptionSettingUtil.saveSelectedLanguageIndex(params.getLanguageSourceIndex());
            CaptionStatusObserver.getInstance().notifySettingChange(1);
            isChanged = true;
            AiSubtitleReportUtils.reportTextSetting(params.getLanguageSourceIndex(), "2");
        }
        if (originalParams.getTextSizeIndex() != params.getTextSizeIndex()) {
            // 字幕大小变化记录
            CaptionSettingUtil.saveFontSizeIndex(params.getTextSizeIndex());
            CaptionStatusObserver.getInstance().notifySettingChange(2);
            isChanged = true;
            AiSubtitleReportUtils.reportSettingFromCode(params.getTextSizeIndex(), "2");
        }
        if (originalParams.isAllowCallingMode() != params.isAllowCallingMode()) {
            // 通话模式状态变化记录
            isChanged = CaptionSettingUtil.isInCallingMode();
            // The assignment above replaces any true that the source, language or size checks set.
            saveAllowCallingMode(params);
        }
        if (originalParams.getPelluciditySize() != params.getPelluciditySize()) {
            // 字幕透明度变化记录
            savePelluciditySetting(params);
        } else {
            speechEngineHasChanged = isChanged;
        }
        // Auto-enter and entrance changes do not affect the re-init flag.
        if (originalParams.isCallingAutoEnter() != params.isCallingAutoEnter()) {
            // 自动开启状态变化记录
            saveCallingAutoEnter(params);
        }

        if (originalParams.isCallingEntrance() != params.isCallingEntrance()) {
            // 开关入口状态变化记录
            saveCallingEntrance(params);
        }
        // Runs after every changed value has been written, so the re-init event follows the saves.
        if (speechEngineHasChanged) {
            reInitCaptionIfRunning();
        }
    }

    @Override
    public void onClick(View view) {
        // A view has one id, so at most one of the separate checks below opens a page.
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.ll_voice_source) {
            showAudioSourceDialog(); // 在弹出的dialog中选择
        }
        if (view.getId() == R.id.ll_source_language) {
            showSourceLanguageDialog(); // 在弹出的dialog中选择
        }
        if (view.getId() == R.id.ll_text_size) {
            showTextSizeDialog(); // 显示SeekBar调节字体大小
        }
        if (view.getId() == R.id.ll_pellucidity) {
            showTextPellucidityDialog(); // 显示SeekBar调节透明度
        }

        if (view.getId() == R.id.ll_advice) {
            startFeedbackActivity(); // 提供意见
        }
    }

    /**
     * No-op unless both the container and the dialog exist. Putting back the kept main-page view
     * drops the sub-page title and content, and the refresh shows choices made on sub-pages before
     * the confirm and cancel listeners are rebound.
     */
    public final void showMainPage() {
        if (contentContainer != null && dialog != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(currentSubView);
            isSubPageShown = false;
            setButtonTexts(R.string.profile_confirm, R.string.alert_dialog_cancel);
            dialog.setTitle(R.string.ai_subtitle_title);
            refreshSettingViews();
            setPositiveButtonVisible(true);
            setButtonListeners(confirmClickListener, cancelClickListener);
        }
    }

    /**
     * The connection sends the re-init event once connected and then unbinds itself; a null
     * interface from the binder skips both steps. Returns the result of bindService, or false
     * without a context.
     */
    public final boolean bindCaptionService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                captionService = ICaptionService.Stub.asInterface(iBinder);
                if (captionService == null) {
                    return;
                }
                sendReInitIntent(captionService);
                if (context == null) {
                    return;
                }
                try {
                    context.unbindService(this);
                } catch (IllegalArgumentException illegalArgumentException) {
                    VaLog.error(TAG, "unbind service error");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                VaLog.info(TAG, "onServiceDisconnected");
            }
        };
        if (context == null) {
            return false;
        }
        Intent mIntentCaption = new Intent(context, CaptionService.class);
        return context.bindService(mIntentCaption, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Invokes the protected AlertDialog.onCreate through reflection so the dialog's views,
     * including its list, are built without showing it; each reflection failure is only logged.
     */
    public final void callDialogOnCreate(AlertDialog alertDialog) {
        try {
            Method mMethod = Class.forName("android.app.AlertDialog").getDeclaredMethod("onCreate", Bundle.class);
            mMethod.setAccessible(true);
            mMethod.invoke(alertDialog, new Bundle());
        } catch (IllegalAccessException e10) {
            VaLog.warn(TAG, "callDialogOnCreate IllegalAccessException");
        } catch (InvocationTargetException e11) {
            VaLog.warn(TAG, "callDialogOnCreate InvocationTargetException");
        } catch (ClassNotFoundException e12) {
            VaLog.warn(TAG, "callDialogOnCreate ClassNotFoundException");
        } catch (NoSuchMethodException e13) {
            VaLog.warn(TAG, "callDialogOnCreate NoSuchMethodException");
        }
    }

    /**
     * Phone landscape uses the line_height_45dp resource and every other case uses
     * line_height_48dp; onConfigurationChanged calls this again after rotation.
     */
    public final void updateItemHeight() {
        if (VaUtils.isPhoneLandscape(context)) {
            setItemMinHeight(AppConfig.getAppContext().getResources().getDimensionPixelOffset(R.dimen.line_height_45dp));
        } else {
            setItemMinHeight(AppConfig.getAppContext().getResources().getDimensionPixelOffset(R.dimen.line_height_48dp));
        }
    }

    /**
     * 隐藏对话框
     *
     */
    public void dismiss() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The text view is added before styling so the container gives it LinearLayout.LayoutParams,
     * whose height and left margin are then adjusted; the cast is guarded by instanceof.
     */
    public final TextView createTitleView() {
        TextView textView = new TextView(context);
        contentContainer.addView(textView);
        ViewGroup.LayoutParams params1 = textView.getLayoutParams();
        if (params1 instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) params1;
            params2.height = (int) (context.getResources().getDimension(R.dimen.line_height_56dp));
            params2.leftMargin = (int) (context.getResources().getDimension(R.dimen.caption_maring_24dp));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_20sp));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(context.getColor(R.color.emui_color_text_primary));
        textView.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
        return textView;
    }

    /**
     * Chooses the super-large-text layout when SuperFontSizeUtil reports that mode; both layouts
     * are inflated without a parent.
     */
    public final View inflateSettingView(Context context1) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context1);
        View mView;
        if (SuperFontSizeUtil.isSuperFontSize()) {
            mView = mLayoutInflater.inflate(R.layout.dialog_ai_subtitle_setting_super_big_text, null, false);
        } else {
            mView = mLayoutInflater.inflate(R.layout.dialog_ai_subtitle_setting, null, false);
        }
        return mView;
    }

    /**
     * These listeners read dialog and params only when clicked, so they can be created before show
     * assigns dialog.
     */
    public final void initButtonListeners() {
        cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a sub-page, cancel drops that page's unapplied choice and returns to the main
                // page; on the main page it closes without saving.
                if (isSubPageShown) {
                    showMainPage();
                } else if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };

        confirmClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Main-page confirm saves the changed fields, then closes.
                saveSettings();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };

        // Copies the seek bar index into params only; it is stored when the main page is
        // confirmed. If no seek bar is found, the click does nothing.
        textSizeConfirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog == null) {
                    return;
                }
                SeekBar mSeekBar = dialog.findViewById(R.id.dialog_seekbar);
                if (mSeekBar != null) {
                    int currentIndex = mSeekBar.getProgress();
                    params.setTextSizeIndex(currentIndex);
                    showMainPage();
                }
            }
        };

        // Finds the slider by the same id as the text-size page; only one sub-page is in the
        // container at a time, since every page switch clears it first.
        pellucidityConfirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog == null) {
                    return;
                }
                HwSeekBar mHwSeekBar = dialog.findViewById(R.id.dialog_seekbar);
                if (mHwSeekBar != null) {
                    int currentIndex = mHwSeekBar.getProgress();
                    params.setPelluciditySize(currentIndex);
                    showMainPage();
                }
            }
        };
    }

    /**
     * Loads the stored settings, then sets the entrance and auto-enter values from the secure
     * key-value store: a stored 1 means on, and any other value or a missing key (default 0) means
     * off. params comes from originalParams.copy(), and saveSettings compares params against
     * originalParams.
     */
    public final void initParams() {
        originalParams = CaptionSettingUtil.getCurrentSettingParams();
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.secureKv;
        originalParams.setCallingEntrance(kv.getInt("huaweiassistant_show_aicaption_icon", 0) == 1);
        originalParams.setCallingAutoEnter(kv.getInt("huaweiassistant_auto_turnon_aicaption", 0) == 1);
        params = originalParams.copy();
    }
}
