/*
 * Drives the overflow menu on a skill card and the delete and share flows it starts. showMoreMenu
 * records the tapped skill in skillBean, and every later action reads that field. Delete goes
 * through a confirm dialog: learning skills are removed from local storage, other skills through a
 * server request. Share shows a progress dialog and sends a server request. Server callbacks never
 * touch the UI directly; they post messages to a main-looper handler, which hides the progress
 * dialog and then shows a toast, a risk dialog, a countdown dialog or the share dialog.
 */
package com.huawei.vassistant.voiceui.setting.instruction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.SkillReportUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.dialog.ProgressDialog;
import com.huawei.vassistant.voiceui.setting.instruction.dialog.SkillCancelDilog;
import com.huawei.vassistant.voiceui.setting.instruction.dialog.SkillShareDialog;
import com.huawei.vassistant.voiceui.setting.instruction.entry.BaseBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.ProtocolCorpusBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.ShareTagBean;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.HiSkillService;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;
import com.huawei.vassistant.voiceui.setting.instruction.listener.OnDeleteListener;
import com.huawei.vassistant.voiceui.setting.instruction.storage.InstructionStorage;
import com.huawei.vassistant.voiceui.setting.instruction.util.SkillInstorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pop window for more menu
 *
 */
public class SkillCardPopup implements PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
    private static final String TAG = "SkillCardPopup";
    /**
     * DISMISS_SHARE_PROGRESS_MSG and TOAST_NOTICE are handled by the same branch, which toasts
     * message.obj, so either code can carry any toast text.
     */
    private static final int DISMISS_SHARE_PROGRESS_MSG = 4;
    private static final int SHOW_SHARE_RISK_DIALOG_MSG = 10507;
    private static final int SHOW_SHARE_COUT_DOWN_MSG = 100;
    private static final int SHOW_SHARE_DIALOG_MSG = 101;
    private static final int TOAST_NOTICE = 10511;

    /**
     * Each flow reads these fields at callback time, not the values they had when the request was
     * sent; opening the menu on another card meanwhile changes which skill a later dialog shows.
     */
    public Context context;
    public OnCardDeleteListener deleteListener;
    public PopupMenu menu;
    public MySkillBean skillBean;
    public AlertDialog deleteDialog;
    public AlertDialog riskDialog;
    public ProgressDialog progressDialog;
    public SkillShareDialog shareDialog;
    public SkillCancelDilog cancelDialog;
    public HiSkillService skillService;
    public InstructionStorage instructionStorage;
    /**
     * Set by dismissAll and read only by dispatchShareTag, so a share response that arrives after
     * teardown does not open a dialog.
     */
    public boolean released = false;
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so every message, including unknown codes, ends any share
            // loading indicator.
            hideProgressDialog();
            switch (msg.what) {
                case SHOW_SHARE_COUT_DOWN_MSG:
                    // Only a non-null ShareTagBean payload opens the countdown dialog; any other
                    // obj is skipped without error.
                    ClassUtil.castNonNullToOptional(msg.obj, ShareTagBean.class).ifPresent(shareTagBean ->
                        showCancelDialog(shareTagBean));
                    VaLog.debug(TAG, "handle message what = {}", msg.what);
                    break;
                case SHOW_SHARE_RISK_DIALOG_MSG:
                    showRiskDialog();
                    VaLog.debug(TAG, "handle message what = {}", msg.what);
                    break;
                case SHOW_SHARE_DIALOG_MSG:
                    showShareDialog();
                    VaLog.debug(TAG, "handle message what = {}", msg.what);
                    break;
                case DISMISS_SHARE_PROGRESS_MSG:
                case TOAST_NOTICE:
                    // A message with no text still hides the progress dialog above but shows no
                    // toast.
                    if (msg.obj != null) {
                        ToastUtil.showEmuiToastText(msg.obj.toString(), 0);
                    }
                    VaLog.debug(TAG, "handle message what = {}", msg.what);
                    break;
                default:
                    VaLog.debug(TAG, "handle message what = {}", msg.what);
                    break;
            }

        }
    };

    /**
     * constructor of SkillCardPopup
     *
     * @param context context
     * @param listener OnCardDeleteListener
     */
    public SkillCardPopup(final Context context, OnCardDeleteListener listener) {
        this.context = context;
        this.deleteListener = listener;
        skillService = new HiSkillService();
    }

    public static void onGotItClick(DialogInterface dialog, int which) {
        // Do nothing.
    }

    /**
     * Pop up more menu
     *
     * @param anchor anchor view
     * @param bean MySkillBean
     */
    public void showMoreMenu(final View anchor, MySkillBean bean) {
        // The popup is anchored to the tapped card view and uses the app's own menu style and
        // theme.
        PopupMenu popupMenu = new PopupMenu(context, anchor, 8388613, R.attr.popupMenuStyle,
                R.style.skillCardPopupMenu);
        popupMenu.getMenuInflater().inflate(R.menu.skill_card_more_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(SkillCardPopup.this);
        popupMenu.setOnDismissListener(this);
        // The previous popup is closed before the new one is stored, so at most one menu stays
        // tracked in the menu field.
        if (menu != null) {
            menu.dismiss();
        }
        if (bean != null && bean.isLearning()) {
            // Learning skill not support share
            popupMenu.getMenu().findItem(R.id.menu_share).setVisible(false);
        }
        popupMenu.show();
        // The menu and skill are stored only after show(), and both are replaced on every call.
        menu = popupMenu;
        skillBean = bean;
    }

    public final void showProgressDialog() {
        VaLog.debug(TAG, "showProgressDialog cover = {}", false);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog();
        }
        // Without an Activity context the dialog object is still created, but nothing is shown.
        if (context instanceof Activity) {
            progressDialog.showLoading((Activity) context, false);
        }
    }

    public final void hideProgressDialog() {
        VaLog.debug(TAG, "dismissProgressDialog");
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    public final void showShareDialog() {
        // A new dialog is built on each call, so it always reflects the current skillBean.
        shareDialog = new SkillShareDialog(context, skillBean);
        shareDialog.show();
    }

    /**
     * Refresh the share dialog
     */
    public void refreshShareDialog() {
        // The share dialog is rebuilt only if it is on screen; if it is not, nothing new appears.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss3();
            showShareDialog();
        }
    }

    public final void showRiskDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(context).setCancelable(true);
        builder.setMessage(R.string.dialog_share_risk_control);
        // The no-op handler is enough, because an AlertDialog button closes the dialog by default.
        builder.setPositiveButton(R.string.skill_got_it, (dialog, which) -> onGotItClick(dialog, which));
        riskDialog = builder.create();
        riskDialog.show();
    }

    public final void showCancelDialog(ShareTagBean bean) {
        cancelDialog = new SkillCancelDilog(context, skillBean, bean);
        cancelDialog.showDialog();
    }

    public final void showDeleteDialog() {
        // These reports are sent before the null check, so they go out even when no dialog opens.
        PopUpWindowReportUtil.reportButtonResult("11", "3", "1");
        PopUpWindowReportUtil.reportOptionResult("2", "1");
        if (skillBean == null) {
            VaLog.error(TAG, "Dialog mySkillBean = null");
            return;
        }
        deleteDialog = new AlertDialogBuilder(context).setMessage(context.getString(R.string.skill_delete_ask))
            .setCancelable(true)
            .setNegativeButton(R.string.skill_dialog_cancel, (dialogInterface, which) ->
                onDeleteNegativeClick(dialogInterface, which))
            .setPositiveButton(R.string.profile_delete, this::onDeletePositiveClick)
            .create();
        deleteDialog.show();
        // The button is tinted after show(), because AlertDialog creates its buttons when it is
        // first shown.
        deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.emui_functional_red));
    }

    /**
     * Cancelling a delete sends the skill's app info and a button result; with no skill it sends a
     * different result code and skips the app info.
     */
    public final void onDeleteNegativeClick(DialogInterface dialogInterface, int which) {
        deleteDialog.dismiss();
        if (skillBean == null) {
            VaLog.error(TAG, "Dialog NegativeButton mySkillBean = null");
            PopUpWindowReportUtil.reportButtonResult("12", "3", "2");
            return;
        }
        reportSkillAppInfo();
        PopUpWindowReportUtil.reportButtonResult("12", "3", "1");
    }

    /**
     * The instructions string is read as a JSON array, and only its first object's packageName is
     * used, e.g. [{"packageName":"a.b"}] sets the apk name to a.b. Malformed JSON or an empty
     * array raises JSONException, which is logged, and the skill result is still reported.
     */
    public final void reportSkillAppInfo() {
        String jsonStr = "";
        if (skillBean != null) {
            jsonStr = skillBean.getInstructions();
        }
        JSONObject jsonObject = null;
        try {
            // Parsing is skipped for a missing skill or empty instructions, leaving the apk name
            // unchanged.
            if (!TextUtils.isEmpty(jsonStr)) {
                jsonObject = new JSONArray(jsonStr).getJSONObject(0);
                if (!jsonObject.isNull("packageName")) {
                    SkillReportUtils.setApkName(jsonObject.optString("packageName"));
                }
            }
        } catch (JSONException exception) {
            VaLog.error(TAG, "getSkillAppMsg error!");
        }
        SkillReportUtils.reportSkillResult("2", "3");
    }

    public final void onDeletePositiveClick(DialogInterface dialogInterface, int which) {
        deleteDialog.dismiss();
        if (skillBean == null) {
            VaLog.error(TAG, "Dialog PositiveButton mySkillBean = null");
            PopUpWindowReportUtil.reportButtonResult("13", "3", "2");
            return;
        }
        PopUpWindowReportUtil.reportButtonResult("13", "3", "1");
        // Learning skills exist only in local instruction storage; all other skills are deleted
        // through the skill service.
        if (skillBean.isLearning()) {
            // deal with learning skill
            deleteLearningSkill();
        } else {
            deleteSkill();
        }
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Do nothing.
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            showDeleteDialog();
        } else if (item.getItemId() == R.id.menu_share) {
            shareSkill();
        } else {
            VaLog.warn(TAG, "unknown item id");
        }
        // Returning true marks the click as handled, even for an unknown item id.
        return true;
    }

    /**
     * Dismiss all dialogs
     */
    public void dismissAll() {
        if (menu != null) {
            menu.dismiss();
        }
        if (riskDialog != null && riskDialog.isShowing()) {
            riskDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss3();
        }
        if (cancelDialog != null && cancelDialog.isDialogShowing()) {
            cancelDialog.dismissDialog();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        released = true;
    }

    /**
     * Dismiss more menu
     */
    public void dismissMenu() {
        if (menu != null) {
            menu.dismiss();
        }
    }

    /**
     * No progress dialog is shown for delete. Success goes through handleDeleteResponse, and
     * failures post a toast message.
     */
    public final void deleteSkill() {
        VaLog.debug(TAG, "doDeleteData: start.");
        // With no skill selected the request is sent with an empty parameter map, while the null
        // bean is still passed along.
        Map<String, String> queryParams = new ArrayMap<>(0);
        if (skillBean != null) {
            queryParams.put("skillId", skillBean.getSkillId());
        }
        skillService.requestWithParamsAndBean(new HiSkillCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                VaLog.error(TAG, "doDeleteData: onError, code = {}", errorCode);
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                // Only this one error code selects the network-unavailable text; every other code
                // uses the generic server error text.
                if (errorCode == 801009) {
                    message.obj = context.getString(R.string.skill_network_unavailable);
                } else {
                    message.obj = context.getString(R.string.skill_edit_bad_server);
                }
                message.what = DISMISS_SHARE_PROGRESS_MSG;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject jsonObject) {
                VaLog.debug(TAG, "onSuccess");
                handleDeleteResponse(jsonObject);
            }
        }, 2, queryParams, skillBean);
    }

    /**
     * The storage object and its listener are created once and reused, so later deletions report
     * through the same callbacks.
     */
    public final void deleteLearningSkill() {
        if (skillBean == null) {
            return;
        }
        if (instructionStorage == null) {
            instructionStorage = new InstructionStorage(context);
            instructionStorage.setDeleteListener(new OnDeleteListener() {
                @Override
                public void onDeleteSuccess() {
                    // A local deletion counts as success without a server call, and the card owner
                    // is told to refresh.
                    notifyDeleteListener(2);
                }

                @Override
                public void onDeleteSaveError() {
                    // A failed local save is reported as a toast through the handler, keeping UI
                    // work on the main thread.
                    Message message = handler.obtainMessage();
                    message.obj = context.getString(R.string.skill_learning_delete_failer);
                    message.what = DISMISS_SHARE_PROGRESS_MSG;
                    handler.sendMessage(message);
                }
            });
        }
        instructionStorage.removeInstruction(skillBean, skillBean.getSkillId());
    }

    /**
     * Shows progress first; every outcome path posts a handler message, and the handler hides the
     * progress dialog before acting on it.
     */
    public final void shareSkill() {
        if (skillBean == null) {
            return;
        }
        showProgressDialog();

        Map<String, String> queryParams = new ArrayMap<>(0);
        queryParams.put("skillId", skillBean.getSkillId());
        skillService.requestWithParams(new HiSkillCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                VaLog.debug(TAG, "onError");
                showRequestError(errorCode);
                PopUpWindowReportUtil.reportButtonResult("4", "3", "2");
                PopUpWindowReportUtil.reportOptionResult("1", "2");
            }

            @Override
            public void onSuccess(int errorCode, JSONObject jsonObject) {
                VaLog.debug(TAG, "onSuccess");
                // The single response is wrapped in a list so that handleShareResponse can process
                // one or more responses the same way.
                List<JSONObject> objs = new ArrayList<>();
                objs.add(jsonObject);
                handleShareResponse(objs);
                PopUpWindowReportUtil.reportButtonResult("4", "3", "1");
                PopUpWindowReportUtil.reportOptionResult("1", "1");
            }
        }, 3, queryParams);
    }

    /**
     * The errorCode argument is not forwarded; the listener only learns that a delete finished
     * successfully.
     */
    public final void notifyDeleteListener(int errorCode) {
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
    }

    public final void handleDeleteResponse(JSONObject jsonObject) {
        VaLog.debug(TAG, "onSuccess: result");
        // The response is parsed into an error code and a payload, and the error code text is
        // converted to an int for the checks below.
        BaseBean baseBean = new BaseBean(jsonObject);
        int errorCode = NumberUtil.parseInt(baseBean.getErrorCode());
        // On success the server's updated skill corpus is saved locally with its version id, and
        // only then is the listener notified.
        if (errorCode == 0 && baseBean.getPayLoad() != null) {
            ProtocolCorpusBean bean = new ProtocolCorpusBean(baseBean.getPayLoad());
            SkillInstorage skillInstorage =
                new SkillInstorage(context.getApplicationContext());
            skillInstorage.saveSkillCorpus(bean.getVersionId(), bean.getSkillCorpusList());
            notifyDeleteListener(2);
        } else if (errorCode == 10414) {
            notifyDeleteListener(2);
        } else {
            showServerError();
        }
    }

    /**
     * Each response is handled on its own, so a list with several responses can post several
     * messages; a null or empty list posts one generic server error.
     */
    public final void handleShareResponse(List<JSONObject> value) {
        if (value != null && value.size() > 0) {
            for (JSONObject jsonObject : value) {
                BaseBean baseBean = new BaseBean(jsonObject);
                int errorCode = NumberUtil.parseInt(baseBean.getErrorCode());
                if (errorCode == 0) {
                    ShareTagBean shareTagBean = new ShareTagBean(baseBean.getPayLoad());
                    dispatchShareTag(shareTagBean);
                } else if (errorCode == 10507) {
                    Message message = handler.obtainMessage();
                    message.obj = baseBean.getErrorMsg();
                    message.what = SHOW_SHARE_RISK_DIALOG_MSG;
                    handler.sendMessage(message);
                } else if (errorCode == 10511) {
                    Message message = handler.obtainMessage();
                    message.obj = context.getString(R.string.dialog_receive_skill_server_exception);
                    message.what = TOAST_NOTICE;
                    handler.sendMessage(message);
                } else {
                    showServerError();
                }
            }
        } else {
            showServerError();
        }
    }

    /**
     * Posts the generic server-error toast, which also hides any progress dialog.
     */
    public final void showServerError() {
        Message message = handler.obtainMessage();
        message.obj = context.getString(R.string.skill_edit_bad_server);
        message.what = DISMISS_SHARE_PROGRESS_MSG;
        handler.sendMessage(message);
    }

    /**
     * Uses the same error-code-to-text mapping as the delete request's onError.
     */
    public final void showRequestError(int errorCode) {
        Message message = handler.obtainMessage();
        if (errorCode == 801009) {
            message.obj = context.getString(R.string.skill_network_unavailable);
        } else {
            message.obj = context.getString(R.string.skill_edit_bad_server);
        }
        message.what = DISMISS_SHARE_PROGRESS_MSG;
        handler.sendMessage(message);
    }

    /**
     * A positive countdown selects the cancel dialog, e.g. isShare true with countdown 30 posts
     * SHOW_SHARE_COUT_DOWN_MSG carrying the tag. A countdown of 0, or isShare false, posts
     * SHOW_SHARE_DIALOG_MSG with no payload.
     */
    public final void dispatchShareTag(ShareTagBean shareTagBean) {
        if (released) {
            return;
        }
        if (shareTagBean.isShare() && shareTagBean.getCountDowntime() > 0) {
            Message message = handler.obtainMessage();
            message.obj = shareTagBean;
            message.what = SHOW_SHARE_COUT_DOWN_MSG;
            handler.sendMessage(message);
        } else {
            Message message = handler.obtainMessage();
            message.what = SHOW_SHARE_DIALOG_MSG;
            handler.sendMessage(message);
        }
    }

    /**
     * callback when delete
     */
    public interface OnCardDeleteListener {
        /**
         * onDelete
         */
        void onDelete();
    }
}
