/*
 * Shows a dialog that receives a shared skill, identified by a share id, and saves it after a
 * confirm. setShareInfo checks the id and then either shows a password field or starts the receive
 * request at once. A successful receive stores the skill, clears needPassword and shows a preview.
 * The next confirm checks local duplicate commands and then runs the save request. Every error
 * code from the network callbacks or the local checks goes through sendMessage to a main-looper
 * handler, and handleError maps each code to an inline message, a separate error dialog or
 * CreateSkillActivity. The receiving and validating flags stop a second request while one is
 * outstanding. dismissDialog nulls both the dialog and the context, so after it the instance does
 * nothing.
 */
package com.huawei.vassistant.voiceui.setting.instruction.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.CreateSkillActivity;
import com.huawei.vassistant.voiceui.setting.instruction.adapter.ReceiveSkillRecyclerViewAdapter;
import com.huawei.vassistant.voiceui.setting.instruction.entry.BaseBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.ShareAsrTextsBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.SharePayload;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.HiSkillService;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;
import com.huawei.vassistant.voiceui.setting.instruction.storage.InstructionStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

/**
 * Owns the inflated views, the dialog and the request state for one share id.
 */
public class SkillReceiveDialog {
    private static final String TAG = "SkillReceiveDialog";
    private Context context;
    private AlertDialog dialog;
    private ReceiveSkillRecyclerViewAdapter skillAdapter;
    private HiSkillService hiSkillService;
    /**
     * Count of the user's existing skills, set from outside. onConfirmClick refuses at 30 or more.
     */
    private int skillCount;
    /**
     * True from the moment a receive request is sent until one of its callbacks finishes. While it
     * is set, doReceiveSkill returns at once.
     */
    private boolean receiving = false;
    /**
     * Set when verifyShare starts and cleared on its failure paths. It stays set on the code-0
     * path, because the dialog is dismissed there.
     */
    private boolean validating = false;
    /**
     * Written only by setShareInfo, after the alphanumeric check has passed.
     */
    private String shareId;
    private ImageView passwordDeleteView;
    private EditText passwordEdit;
    private RelativeLayout passwordEditLayout;
    /**
     * 错误提示
     */
    private TextView passwordErrorView;
    private RelativeLayout speakEchoLayout;
    private TextView speakContentView;
    /**
     * Text buffer of passwordEdit. It is captured in bindViews so that the null guard in
     * afterTextChanged passes, and it is re-read before each receive.
     */
    private Editable passwordText;
    /**
     * Filled by a successful receive. Once it is non-null, a confirm takes the duplicate-check and
     * save path instead of receiving again.
     */
    private MySkillBean mySkillBean;
    /**
     * 需要密码
     */
    private boolean needPassword = true;
    /**
     * Created lazily the first time a confirm reaches the duplicate-command check.
     */
    private InstructionStorage instructionStorage;
    private OnSkillReceiveListener receiveListener;

    /**
     * Bound to the main looper, so UI changes asked for from network callbacks run on the main
     * thread. what 0 switches to the preview layout; what 9 carries an error code in arg1.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    // Called first so that the dialog is visible and the confirm listener is
                    // attached before the layouts are switched.
                    showDialog();
                    passwordEditLayout.setVisibility(View.GONE);
                    passwordErrorView.setVisibility(View.GONE);
                    speakEchoLayout.setVisibility(View.VISIBLE);
                    if (mySkillBean != null) {
                        // The echo area shows only the first invoke phrase of the received skill.
                        speakContentView.setText(mySkillBean.getSkillInvoke().get(0));
                    }
                    break;
                case 9:
                    int dialogId = msg.arg1;
                    Object obj = msg.obj;
                    // obj is a ShareAsrTextsBean when duplicate texts or a response body come with
                    // the error, and null otherwise.
                    if (obj instanceof ShareAsrTextsBean) {
                        ShareAsrTextsBean shareAsrTextsBean = (ShareAsrTextsBean) obj;
                        handleError(dialogId, shareAsrTextsBean);
                    } else if (obj == null) {
                        handleError(dialogId, null);
                    } else {
                        VaLog.info(TAG, "unknown msg.obj");
                    }
                    break;
                default:
                    VaLog.info(TAG, "unknown msg");
                    break;
            }
        }
    };

    /**
     * A null service is replaced by a new HiSkillService. The views and the dialog are built here,
     * so setShareInfo can use them straight after construction.
     */
    public SkillReceiveDialog(Context context, HiSkillService hiSkillService) {
        this.context = context;
        this.hiSkillService = hiSkillService == null ? new HiSkillService() : hiSkillService;
        initDialog();
    }

    /**
     * Sends the receive request with the share id and, when needed, the typed password. The
     * success callback hands the response to onReceiveSuccess, and both error callbacks hand the
     * code to sendMessage.
     */
    private void doReceiveSkill() {
        VaLog.info(TAG, "doReceiveSkill");
        if (receiving) {
            VaLog.info(TAG, "doReceiveSkill receiving");
            return;
        }
        Map<String, String> params = new ArrayMap<>(0);
        params.put("shareId", shareId);
        passwordText = passwordEdit.getText();
        // The password is sent only while needPassword is true and it is under 200 characters. For
        // example, 200 typed characters are sent with no sharePassword entry at all.
        if (needPassword && passwordText != null && passwordText.toString().length()
            < 200) {
            params.put("sharePassword", passwordText.toString());
        }
        // Set just before the request. Each of the three callbacks clears it once its result has
        // been handled.
        receiving = true;
        hiSkillService.requestWithParams(new HiSkillCallback() {
            @Override
            public void onSuccess(int requestId, JSONObject jsonObject) {
                onReceiveSuccess(jsonObject);
            }

            @Override
            public void onError(int code, String phrase) {
                VaLog.info(TAG, "receive error");
                // The phrase is dropped; only the code reaches handleError.
                sendMessage(code, null);
                receiving = false;
            }

            @Override
            public void onError(int requestId, int code, JSONObject jsonObject) {
                // Wraps the raw error body so that handleError can read the remaining freezing
                // time from it for code 10516.
                ShareAsrTextsBean shareAsrTextsBean = new ShareAsrTextsBean(null);
                shareAsrTextsBean.setResponseBody(jsonObject);
                sendMessage(code, shareAsrTextsBean);
                receiving = false;
            }
        }, 5, params);
    }

    /**
     * Error code "0" with a payload stores the skill and shows the preview. Any other numeric code
     * goes to handleError. A code that is not numeric is only logged, so no error UI appears, but
     * receiving is still cleared at the end.
     */
    private void onReceiveSuccess(JSONObject jsonObject) {
        VaLog.info(TAG, "receive success");
        BaseBean baseBean = new BaseBean(jsonObject);
        String errorCode = baseBean.getErrorCode();
        if ("0".equals(errorCode) && baseBean.getPayLoad() != null) {
            // From here on, a confirm runs the duplicate check and verifyShare instead of another
            // receive.
            needPassword = false;
            SharePayload sharePayload = new SharePayload(baseBean.getPayLoad());
            mySkillBean = sharePayload.getSkillInfo();
            showSkillPreview(mySkillBean);
        } else {
            try {
                sendMessage(Integer.parseInt(errorCode), null);
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "errorCode transfer int failed");
            }
        }
        receiving = false;
    }

    /**
     * Sends the save request for the share id. Code 0 closes the dialog and notifies the listener;
     * any other code goes to handleError, with the payload texts attached for 10409.
     */
    private void verifyShare() {
        if (validating) {
            return;
        }
        validating = true;
        Map<String, String> params = new ArrayMap<>(0);
        params.put("shareId", shareId);
        hiSkillService.requestWithParams(new HiSkillCallback() {
            @Override
            public void onSuccess(int requestId, JSONObject jsonObject) {
                BaseBean baseBean = new BaseBean(jsonObject);
                String errorCodeString = baseBean.getErrorCode();
                int errorCode;
                try {
                    // A code that is not numeric becomes 500. That value reaches the default
                    // branch of handleError and shows the server-exception dialog.
                    errorCode = Integer.parseInt(errorCodeString);
                } catch (NumberFormatException e) {
                    VaLog.error(TAG, "failed to get errorCode");
                    errorCode = 500;
                }
                if (errorCode == 0) {
                    dismissDialog();
                    if (receiveListener != null) {
                        receiveListener.saveSkillSuccess();
                    }
                    return;
                }
                // With a payload, code 10409 sends its texts on to CreateSkillActivity. Without a
                // payload, the activity opens with no asrTexts extra.
                if (errorCode == 10409
                    && baseBean.getPayLoad() != null) {
                    ShareAsrTextsBean textsBean = new ShareAsrTextsBean(baseBean.getPayLoad());
                    sendMessage(errorCode, textsBean);
                } else {
                    sendMessage(errorCode, null);
                }
                validating = false;
            }

            @Override
            public void onError(int code, String phrase) {
                sendMessage(code, null);
                validating = false;
            }
        }, 6, params);
    }

    /**
     * Builds a non-cancellable dialog whose cancel button only reports the click. The confirm
     * behaviour itself is attached in showDialog once the dialog is shown.
     */
    private void initDialog() {
        View contentView = LayoutInflater.from(context).inflate(
            R.layout.dialog_skill_recive, null);
        bindViews(contentView);
        AlertDialog.Builder builder = new AlertDialogBuilder(context).setCancelable(false);
        builder.setTitle(R.string.dialog_receive_title);

        builder.setNegativeButton(R.string.skill_dialog_cancel, (dialog, which) -> {
            PopUpWindowReportUtil.reportButtonResult("14", "3", "1");
        });
        builder.setPositiveButton(R.string.skill_dialog_confirm, new MyDialogInterfaceImp());
        dialog = builder.create();
        // The content view is attached after create(), so bindViews has already filled the view
        // fields.
        dialog.setView(contentView);
    }

    /**
     * 按钮点击事件
     */
    private static class MyDialogInterfaceImp implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            VaLog.info(TAG, "confirm");
            PopUpWindowReportUtil.reportButtonResult("15", "3", "1");
        }
    }

    /**
     * Finds the views, sets up the recycler list for the preview, and wires the password watcher
     * and the delete icon.
     */
    private void bindViews(View view) {
        passwordEdit = (EditText) view.findViewById(R.id.password_edit);
        passwordEditLayout = (RelativeLayout) view.findViewById(R.id.password_edit_rl);
        passwordErrorView = (TextView) view.findViewById(R.id.password_error);
        passwordDeleteView = (ImageView) view.findViewById(R.id.password_edit_delete);
        speakEchoLayout = (RelativeLayout) view.findViewById(R.id.speak_echo_rl);
        speakContentView = (TextView) view.findViewById(R.id.speak_content);
        RecyclerView skillRecyclerView = (RecyclerView) view.findViewById(
            R.id.skill_receive_recycler_view);
        // The adapter starts with no data; updateSkillList fills it once a receive succeeds.
        skillAdapter = new ReceiveSkillRecyclerViewAdapter(context, null);
        skillRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        skillRecyclerView.setNestedScrollingEnabled(false);
        skillRecyclerView.setAdapter(skillAdapter);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dialog == null) {
                    return;
                }
                if (passwordText == null) {
                    return;
                }
                // Any edit re-enables confirm, which setShareInfo and the password error branches
                // disable, and hides the last error message.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                passwordErrorView.setVisibility(View.GONE);
                // The delete icon is shown and clickable only while there is text to clear.
                if (TextUtils.isEmpty(passwordText.toString())) {
                    passwordDeleteView.setVisibility(View.GONE);
                    passwordDeleteView.setClickable(false);
                } else {
                    passwordDeleteView.setVisibility(View.VISIBLE);
                    passwordDeleteView.setClickable(true);
                }
            }
        });
        passwordDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPassword(view);
            }
        });
        // Captured now so that the afterTextChanged guard passes for edits made before the first
        // receive.
        passwordText = passwordEdit.getText();
    }

    private void clearPassword(View view) {
        passwordEdit.setText("");
    }

    /**
     * Checks run in a fixed order: the skill limit, then the password receive, then a retry of the
     * receive, then local duplicates, then the save request. For example, with skillCount 30 it
     * stops at once with code 10116, and no request is made.
     */
    private void onConfirmClick(View view) {
        if (skillCount >= 30) {
            VaLog.info(TAG, "more than max size");
            sendMessage(10116, null);
            return;
        }
        // Closes the keyboard before receiving with the typed password.
        if (needPassword) {
            hideInputMethod();
            doReceiveSkill();
            return;
        }
        // A share with no password whose skill has not yet arrived tries the receive again.
        if (mySkillBean == null) {
            doReceiveSkill();
            return;
        }
        if (instructionStorage == null) {
            instructionStorage = new InstructionStorage(context);
        }
        List<String> skillInvokes = mySkillBean.getSkillInvoke();
        ArrayList<String> duplicateCmds = new ArrayList<>(0);
        // Every invoke phrase that already exists in local storage is collected.
        for (String skillInvoke : skillInvokes) {
            if (instructionStorage.isCommandExists(skillInvoke)) {
                duplicateCmds.add(skillInvoke);
            }
        }
        if (duplicateCmds.size() > 0) {
            ShareAsrTextsBean textsBean = new ShareAsrTextsBean(null);
            textsBean.setAsrTexts(duplicateCmds);
            // A local duplicate reuses code 10409, so it takes the same CreateSkillActivity path
            // as a duplicate reported by the server.
            sendMessage(10409, textsBean);

        } else {
            verifyShare();
        }
    }

    /**
     * 收起键盘
     */
    private void hideInputMethod() {
        // hideKeyboard runs only when the Optional from ClassUtil holds an InputMethodManager.
        ClassUtil.castNonNullToOptional(
                context.getSystemService(Context.INPUT_METHOD_SERVICE), InputMethodManager.class)
                .ifPresent(inputMethodManager -> hideKeyboard(inputMethodManager));
    }

    private void hideKeyboard(InputMethodManager inputMethodManager) {
        // 隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(
            passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        VaLog.info(TAG, "getTargetInstance");
    }

    /**
     * 展示skill预览，当skill信息获取成功时，更新View
     *
     * @param mySkillBean mySkillBean
     */
    private void showSkillPreview(MySkillBean mySkillBean) {
        // Message 0 shows the dialog and switches to the echo layout on the main thread. The list
        // text is built here and posted separately.
        handler.sendEmptyMessage(0);
        ArrayList<String> mySkillTexts = new ArrayList<>(0);
        int size = mySkillBean.getIntentList().size();
        for (int i = 0; i < size; i++) {
            String shareSentence;
            MySkillBean.IntentListBean currentSentence = mySkillBean.getIntentList().get(i);
            if (!TextUtils.isEmpty(currentSentence.getIntentName())) {
                // Lines are numbered from 1. For example, a second intent that has an intent name
                // is formatted with dialog_share_quick_function, 2 and its sentence.
                shareSentence = context.getString(
                    R.string.dialog_share_quick_function, i + 1, currentSentence.getSentence());
            } else {
                shareSentence = context.getString(
                    R.string.dialog_share_word, i + 1, currentSentence.getSentence());
            }
            if (!TextUtils.isEmpty(shareSentence)) {
                mySkillTexts.add(shareSentence);
            }
        }
        // The list is updated only when the context is an Activity; otherwise the preview list
        // stays empty.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> updateSkillList(mySkillTexts));
        }
    }

    private void updateSkillList(ArrayList<String> mySkillTexts) {
        skillAdapter.setResponses(mySkillTexts);
        skillAdapter.notifyDataSetChanged();
    }

    /**
     * Once dismissDialog has nulled the context, later error messages are ignored.
     */
    private void handleError(int dialogId, ShareAsrTextsBean shareAsrTextsBean) {
        // 错误处理
        if (context == null) {
            return;
        }
        switch (dialogId) {
            case 10409:
                startCreateSkill(shareAsrTextsBean);
                // CreateSkillActivity starts before the dismiss. The dismiss happens only while
                // the activity is not finishing.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    dismissDialog();
                }
                break;
            case 10116:
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    SkillReceiveErrorDialog sizeLimitDialog = new SkillReceiveErrorDialog(
                        context, R.string.skill_exceed_max);
                    sizeLimitDialog.show();
                    dismissDialog();
                }
                break;
            case 10418:
                // Shows the password error inline and disables confirm until the password is
                // edited again.
                passwordErrorView.setText(R.string.dialog_receive_skill_password_error_V2);
                passwordErrorView.setVisibility(View.VISIBLE);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                break;
            case 10505:
            // Codes 10505 and 10417 share the link-timeout dialog.
            case 10417:
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    SkillReceiveErrorDialog timeoutDialog = new SkillReceiveErrorDialog(
                        context, R.string.dialog_receive_skill_link_timeout);
                    timeoutDialog.show();
                    dismissDialog();
                }
                break;
            case 10516:
                showTooManyAttemptsError(shareAsrTextsBean);
                break;
            case 801009:
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    SkillReceiveErrorDialog networkExceptionDialog = new SkillReceiveErrorDialog(
                        context, R.string.dialog_receive_skill_network_exception);
                    networkExceptionDialog.show();
                    dismissDialog();
                }
                break;
            default:
                // Every code not listed above, including the 500 produced by an unparsable save
                // code, shows the server-exception dialog.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    SkillReceiveErrorDialog serverExceptionDialog = new SkillReceiveErrorDialog(
                        context, R.string.dialog_receive_skill_server_exception);
                    serverExceptionDialog.show();
                    dismissDialog();
                }
                break;
        }
    }

    /**
     * Opens CreateSkillActivity in SHARE mode with the received skill, the share id and, when
     * present, the texts to show.
     */
    private void startCreateSkill(ShareAsrTextsBean shareAsrTextsBean) {
        Intent intent = new Intent();
        intent.setClass(context, CreateSkillActivity.class);
        intent.putExtra("mySkillBean", mySkillBean);
        intent.putExtra("type", "SHARE");
        if (shareAsrTextsBean != null) {
            List<String> asrTexts = shareAsrTextsBean.getAsrTexts();
            // The extra accepts only an ArrayList, so texts held in any other List type are left
            // out.
            if (asrTexts instanceof ArrayList<?>) {
                intent.putStringArrayListExtra("asrTexts",
                    (ArrayList<String>) asrTexts);
            }
        }
        intent.putExtra("shareId", shareId);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * The message is formatted with 3 and the computed minutes, and confirm is disabled until the
     * password changes.
     */
    private void showTooManyAttemptsError(ShareAsrTextsBean shareAsrTextsBean) {
        String remainingTime = context.getString(R.string.dialog_receive_skill_password_error_too_much_V2,
            3,
            getRemainingMinutes(shareAsrTextsBean));
        passwordErrorView.setText(remainingTime);
        passwordErrorView.setVisibility(View.VISIBLE);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Follows bean, response body, payload and remaining freezing time. If any step is null, the
     * result is 20. For example, a remaining time of 150 gives (150 + 30) / 60 = 3.
     */
    private int getRemainingMinutes(ShareAsrTextsBean shareAsrTextsBean) {

        Optional<ShareAsrTextsBean> asrText = Optional.ofNullable(shareAsrTextsBean);
        Optional<JSONObject> response = asrText.map(ShareAsrTextsBean::getResponseBody);
        Optional<BaseBean> baseBean = response.map(jsonObject -> toBaseBean(shareAsrTextsBean,
                jsonObject));
        Optional<JSONObject> payload = baseBean.map(BaseBean::getPayLoad);
        Optional<SharePayload> sharePayLoad = payload.map(SharePayload::new);
        Optional<Integer> remainFreezingTime = sharePayLoad.map(SharePayload::getRemainFreezingTime);
        Optional<Integer> remainingMinutes = remainFreezingTime.map(integer -> toMinutes(integer));
        return remainingMinutes.orElse(20);

    }

    /**
     * Integer division by 60 after adding 30 rounds to the nearest whole, with halves going up.
     * For example, 89 gives 1 and 90 gives 2.
     */
    public static Integer toMinutes(Integer integer) {
        return (integer + 30) / 60;
    }

    /**
     * Builds the BaseBean from the response body of shareAsrTextsBean, so the bean must not be
     * null.
     */
    public static BaseBean toBaseBean(ShareAsrTextsBean shareAsrTextsBean, JSONObject jsonObject) {
        return new BaseBean(shareAsrTextsBean.getResponseBody());
    }

    /**
     * Returns false after dismissDialog, because the dialog reference is then null.
     */
    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * An id that fails the check is ignored, and no state changes. With a password, the field is
     * shown and confirm stays disabled until the user types. Without one, the receive starts at
     * once.
     */
    public void setShareInfo(String shareId, boolean needSharePassword) {
        if (!isValidShareId(shareId)) {
            return;
        }
        this.shareId = shareId;
        this.needPassword = needSharePassword;
        if (needSharePassword) {
            passwordEditLayout.setVisibility(View.VISIBLE);
            speakEchoLayout.setVisibility(View.GONE);
            if (dialog != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        } else {
            passwordEditLayout.setVisibility(View.GONE);
            speakEchoLayout.setVisibility(View.VISIBLE);
            doReceiveSkill();
        }
    }

    private boolean isValidShareId(String shareId) {
        // Accepts one or more ASCII letters or digits. For example, "abc123" passes, while
        // "abc-123" and "" fail.
        return shareId.matches("^[a-z0-9A-Z]+$");
    }

    public void setSkillCount(int skillCount) {
        this.skillCount = skillCount;
    }

    /**
     * The confirm listener can be set only after show() has created the button. Setting it on the
     * button view also keeps the dialog open on confirm, so errors can be shown inline. Message 0
     * calls this again for each preview.
     */
    public void showDialog() {
        if (dialog == null) {
            return;
        }
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick(view);
            }
        });
    }

    /**
     * Nulling context as well makes handleError return early. After this, showDialog and
     * isDialogShowing do nothing.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            context = null;
        }
    }

    public void setReceiveListener(OnSkillReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    /**
     * Called after the save request returns code 0, just after the dialog is dismissed.
     */
    public interface OnSkillReceiveListener {
        /**
         * 技能保存成功时回调
         */
        void saveSkillSuccess();
    }

    /**
     * 向主线程发送消息
     *
     * @param dialog 错误码
     * @param obj    附带的数据
     */
    private void sendMessage(int dialog, ShareAsrTextsBean obj) {
        // Posts what 9 with the code in arg1, so errors raised in network callbacks are handled on
        // the main thread.
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.arg1 = dialog;
        msg.what = 9;
        handler.sendMessage(msg);
    }
}
