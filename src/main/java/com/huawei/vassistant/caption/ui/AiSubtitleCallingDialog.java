/*
 * Builds and shows two alert dialogs on behalf of a caller's context: a list of quick-reply tips
 * and a calling-mode consent prompt. Both show methods close any earlier dialog, store the
 * callback, wrap the parent context in the alert dialog theme and choose a keyguard dialog window
 * type when the screen is locked, otherwise an application overlay. Every button and list tap ends
 * in dismissWithResult, which closes the dialog and reports a code and text to the callback: 0
 * after a consent choice, 1 after cancel or a tip choice, with the chosen tip text. The
 * alertDialog, callback and tipsList fields are shared between the show methods and these
 * handlers.
 */
package com.huawei.vassistant.caption.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.ui.bean.ItemReplyBean;
import com.huawei.vassistant.caption.ui.view.adapter.AiSubtitleCallingTipsAdapter;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Row taps in the tips adapter come back through onItemClick with the tapped position.
 */
public class AiSubtitleCallingDialog implements AiSubtitleCallingTipsAdapter.OnItemClick {
    public AlertDialog alertDialog;
    public Context parentContext;
    public ContextThemeWrapper themeContext;
    public List<ItemReplyBean> tipsList;
    public DialogCallback callback;

    /**
     * DialogCallback
     *
     */
    public interface DialogCallback {
        /**
         * dialogDisMiss
         *
         * @param code code
         * @param result result
         */
        void dialogDisMiss(int code, String result);
    }

    /**
     * AiSubtitleCallingDialog constructor
     *
     * @param activity activity
     */
    public AiSubtitleCallingDialog(Context activity){
        parentContext = activity;
    }

    /**
     * Uses tipsList as it is at call time, so loadTips must run first or the adapter receives
     * null.
     */
    public final View createContentView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ai_subtitle_calling,null,false);
        AiSubtitleCallingTipsAdapter adapter = new AiSubtitleCallingTipsAdapter(tipsList,this);
        HwRecyclerView callingRv = view.findViewById(R.id.calling_tips_rv);
        callingRv.setAdapter(adapter);
        callingRv.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }

    /**
     * Saved quick replies take priority; only when there are none (null or empty) is the resource
     * array used, with ids numbered from 1, so three strings become ids 1, 2 and 3, none marked as
     * user-added.
     */
    public final void loadTips(){
        tipsList = new ArrayList<>();
        List<ItemReplyBean> replyList = CaptionSettingUtil.getQuickReplies();
        if(replyList == null || replyList.size() == 0){
            String[] arrays = AppConfig.getAppContext().getResources().getStringArray(R.array.calling_tips);
            for(int i = 0;i< arrays.length;i++){
                ItemReplyBean bean = new ItemReplyBean(i+1,arrays[i],false);
                tipsList.add(bean);
            }
        }else {
            tipsList.addAll(replyList);
        }
    }

    /**
     * dismissDialog
     *
     */
    public final void dismissDialog() {
        // With no parent context nothing is dismissed, even if a dialog is showing.
        if (parentContext == null) {
            VaLog.i("AiSubtitleCallingDialog", "show parentContext null");
            return;
        }
        Dialog dialog = alertDialog;
        if (dialog != null && dialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * show
     *
     * @param listener 回调
     */
    public void show(DialogCallback listener) {
        // Tips are reloaded on every show so the list reflects the quick replies saved at that
        // moment, and the callback is stored before any handler can fire.
        dismissDialog();
        loadTips();
        callback = listener;
        themeContext = new ContextThemeWrapper(parentContext, R.style.VaTheme_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialogBuilder(themeContext);
        builder.setNegativeButton(parentContext.getResources().getString(R.string.alert_dialog_cancel), this::onCancelClick);
        builder.setView(createContentView(themeContext));
        alertDialog = builder.create();
        // Touching outside does not close the dialog, so it reports a result only through its
        // button or a tip.
        alertDialog.setCanceledOnTouchOutside(false);
        if (alertDialog.getWindow() != null) {
            // The window type is decided when the dialog is shown; it does not follow later
            // lock-state changes.
            alertDialog.getWindow().setType(KeyguardUtil.checkKeyguardLocked() ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        alertDialog.show();
    }


    /**
     * show
     *
     * @param listener 回调
     */
    public void showCallingModeDialog(DialogCallback listener) {
        dismissDialog();
        callback = listener;
        themeContext = new ContextThemeWrapper(parentContext, R.style.VaTheme_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialogBuilder(themeContext);
        builder.setTitle(parentContext.getResources().getString(R.string.ai_calling_mode_dialog_title));

        // Uses the in-call message when HiVoiceAudioManager reports a call, otherwise the VoIP
        // variant.
        String content = parentContext.getResources().getString(HiVoiceAudioManager.getInstance().isInCall() ?
                R.string.ai_calling_mode_dialog_content : R.string.ai_calling_mode_dialog_content_in_voip);
        builder.setMessage(content);
        builder.setPositiveButton(parentContext.getResources().getString(R.string.ai_open_calling_mode), this::onOpenCallingMode);
        builder.setNegativeButton(parentContext.getResources().getString(R.string.ai_close_calling_mode), this::onCloseCallingMode);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setType(KeyguardUtil.checkKeyguardLocked() ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // The first-dialog flag is stored as soon as the dialog is shown, before the user picks
        // either button.
        CaptionKeyUtils.putBoolean(parentContext, "key_show_first_calling_dialog", true);
        alertDialog.show();

        PopUpWindowReportUtil.reportOptionResult("28", "1");
    }

    /**
     * Allowing stores true and marks the communication privacy function as passed, then reports
     * code 0 with empty text.
     */
    public final void onOpenCallingMode(DialogInterface dialog, int which){
        // 首次提示弹窗选择允许
        CaptionKeyUtils.putBoolean(parentContext, "key_is_allow_calling_mode", true);
        FunctionPrivacyUtil.setFunctionPrivacyPassed("function_privacy_ai_subtitle_communication");
        PopUpWindowReportUtil.reportButtonResult("48", "3", "1");

        dismissWithResult(0, "");
    }

    /**
     * Declining stores false and leaves the privacy state untouched; the callback still receives
     * code 0, the same as allowing.
     */
    public final void onCloseCallingMode(DialogInterface dialog, int which){
        // 首次提示弹窗选择不允许
        CaptionKeyUtils.putBoolean(parentContext, "key_is_allow_calling_mode", false);
        PopUpWindowReportUtil.reportButtonResult("49", "3", "1");

        dismissWithResult(0, "");
    }

    /**
     * Cancel reports code 1 with empty text, which a tip choice also uses but with the tip's text.
     */
    public final void onCancelClick(DialogInterface dialog, int which){
        dismissWithResult(1, "");
    }

    /**
     * The dialog is closed even when no callback is set.
     */
    public final void dismissWithResult(int code, String result){
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (callback == null) {
            return;
        }
        callback.dialogDisMiss(code, result);
    }

    @Override
    public void onItemClick(int position) {
        // These defaults remain when the position is out of range or the bean is null, so the
        // callback then gets null text and the report gets id "0" and an empty length.
        int id = 0;
        int userAdd = 0;
        String content = null;
        if(position >= 0 && position < tipsList.size()){
            ItemReplyBean bean = tipsList.get(position);
            if(bean != null){
                content = bean.getItemText();
                id = bean.getId();
                userAdd = bean.isUserAdd() ? 1 :0;
            }
        }
        // The callback runs before the choice is reported.
        dismissWithResult(1, content);
        // The report carries the length of the text rather than the text itself; choosing "On my
        // way" sends "9".
        AiSubtitleReportUtils.reportTextChoice("2",
                TextUtils.isEmpty(content) ? "" : String.valueOf(content.length()),
                String.valueOf(id), String.valueOf(userAdd));
    }
}
