/*
 * Builds an AlertDialog that lists two rows for a shared skill: one that opens SkillShareDialog,
 * and one that cancels the share while showing the time left. The constructor inflates the layout,
 * fills the rows through buildShareTags and starts a CountDownTimer that rebuilds the rows every
 * second. Choosing the cancel row sends a request through HiSkillService. Its outcome is posted to
 * a Handler on the main looper, which shows a success toast or an error dialog and then dismisses
 * this one. The timer is stopped both in dismissDialog and in the dismiss listener, so it does not
 * outlive the dialog.
 */
package com.huawei.vassistant.voiceui.setting.instruction.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.adapter.CancelSkillAdapter;
import com.huawei.vassistant.voiceui.setting.instruction.entry.BaseBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.ShareTagBean;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.HiSkillService;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class SkillCancelDilog {

    private static final String TAG = "SkillCancelDilog";

    Context context;
    AlertDialog cancelDialog;
    MySkillBean skillBean;
    ShareTagBean shareTag;
    private CountDownTimer countDownTimer;
    /**
     * Reused on every rebuild: it is cleared and refilled, and the adapter gets this same instance
     * each time, so its contents change in place.
     */
    private ArrayList<ShareTagBean> shareTagList = new ArrayList<>(0);
    private CancelSkillAdapter skillAdapter;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showEmuiToastByResId(R.string.dialog_skill_cancel_success, 0);
                    dismissDialog();
                    break;
                case 10:
                    showReceiveError(msg.arg1);
                    break;
                default:
                    VaLog.d(TAG, "unknown msg");
                    break;
            }

        }
    };

    /**
     * Fields are assigned before initDialog because initListView reads shareTag and context. The
     * countdown starts here, at construction, not when showDialog is called.
     */
    public SkillCancelDilog(Context context, MySkillBean skillBean, ShareTagBean shareTag) {

        this.context = context;
        this.skillBean = skillBean;
        this.shareTag = shareTag;
        initDialog(context);
    }

    private static void onCancelButtonClick(DialogInterface dialogInterface, int i) {
        // Nothing to do; the dialog closes itself.
    }

    /**
     * Code 801009 gets the network message, while 105 and every other code get the server message.
     * In each case this dialog is dismissed after the error dialog appears. Nothing is shown when
     * context is null.
     */
    private void showReceiveError(int errorCode) {
        VaLog.d(TAG, "cancel dealError");
        try {
            if (context != null) {
                if (errorCode == 105) {
                    new SkillReceiveErrorDialog(context,
                            R.string.dialog_receive_skill_server_exception).show();
                    dismissDialog();
                } else if (errorCode == 801009) {
                    new SkillReceiveErrorDialog(context,
                            R.string.dialog_receive_skill_network_exception).show();
                    dismissDialog();
                } else {
                    new SkillReceiveErrorDialog(context,
                            R.string.dialog_receive_skill_server_exception).show();
                    dismissDialog();
                }
            }
        } catch (NumberFormatException e) {
            VaLog.e(TAG, "Error parsing errorCode ");
        }
    }

    /**
     * Packs the code into arg1 with what = 10 so the handler routes it to showReceiveError.
     */
    private void sendErrorMessage(int errorCode) {
        Message msg = handler.obtainMessage();
        msg.arg1 = errorCode;
        msg.what = 10;
        handler.sendMessage(msg);
    }

    /**
     * Posts success only while a context is held. With a null context, nothing is shown and the
     * dialog stays open.
     */
    private void notifyCancelSuccess() {
        if (context != null) {
            VaLog.d(TAG, "cancel success");
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Stops the countdown and dismisses the dialog.
     */
    public void dismissDialog() {
        // Nulling the timer here means the dismiss listener that cancel() triggers finds nothing
        // left to cancel.
        if (cancelDialog != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            cancelDialog.dismiss();
        }
    }

    private void requestCancelSkill() {
        VaLog.d(TAG, "doCancelSkill");
        // The request body carries only the share id of the tag this dialog was built for.
        Map<String, String> map = new ArrayMap<>(0);
        map.put("shareId", shareTag.getShareId());
        new HiSkillService().requestWithParams(new HiSkillCallback() {
            @Override
            public void onError(int errorCode, String error) {
                VaLog.d(TAG, "receive error");
                sendErrorMessage(errorCode);
            }

            @Override
            public void onSuccess(int httpCode, JSONObject jsonObject) {
                VaLog.d(TAG, "cancel onSuccess");
                BaseBean cancelBean = new BaseBean(jsonObject);
                // Responses that arrive after the dialog was closed are dropped with only a log
                // line, so no toast or error dialog appears over other screens.
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    // A server error code of "0" means success. Any other code is parsed to an int
                    // and shown as an error. A non-numeric code is only logged, and the dialog
                    // stays open with no feedback.
                    if ("0".equals(cancelBean.getErrorCode())) {
                        notifyCancelSuccess();
                    } else {
                        try {
                            int errorCode = Integer.parseInt(cancelBean.getErrorCode());
                            sendErrorMessage(errorCode);
                        } catch (NumberFormatException e) {
                            VaLog.e(TAG, "errorCode transfer int failed");
                        }
                    }
                } else {
                    VaLog.d(TAG, "Cancel Dialog is null or not show");
                }
            }
        }, 7, map);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and joins only the non-zero parts. For
     * example, 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s, so the three-part string is
     * used. 3,600,000 ms gives only the hour part. Values of zero or below, and values under one
     * second (500 ms gives 0 s), return an empty string.
     */
    private String formatCountdown(long later) {
        String countdown = "";
        if (later > 0) {
            long totalSeconds = later / 1000L;
            int hour = (int) (totalSeconds / 3600L);
            int minute = (int) (totalSeconds % 3600L / 60L);
            int second = (int) (totalSeconds % 60L);

            String hourStr = context.getResources().getQuantityString(
                    R.plurals.dialog_skill_cancel_content_h, hour, hour);
            String minuteStr = context.getResources().getQuantityString(
                    R.plurals.dialog_skill_cancel_content_m, minute, minute);
            String secondStr = context.getResources().getQuantityString(
                    R.plurals.dialog_skill_cancel_content_s, second, second);

            // The two-part resource is reused for any pair of non-zero units, and the one-part
            // resource for any single unit.
            if (hour != 0 && minute != 0 && second != 0) {
                countdown = context.getString(R.string.dialog_skill_cancel_content_hour, hourStr,
                        minuteStr, secondStr);
            } else if (hour != 0 && minute != 0) {
                countdown = context.getString(R.string.dialog_skill_cancel_content_minute,
                        hourStr, minuteStr);
            } else if (hour != 0 && second != 0) {
                countdown = context.getString(R.string.dialog_skill_cancel_content_minute,
                        hourStr, secondStr);
            } else if (minute != 0 && second != 0) {
                countdown = context.getString(R.string.dialog_skill_cancel_content_minute,
                        minuteStr, secondStr);
            } else if (hour != 0) {
                countdown = context.getString(R.string.dialog_skill_cancel_content_second, hourStr);
            } else if (minute != 0) {
                countdown = context.getString(R.string.dialog_skill_cancel_content_second, minuteStr);
            } else if (second != 0) {
                countdown = context.getString(R.string.dialog_skill_cancel_content_second, secondStr);
            }
        }
        return countdown;
    }

    /**
     * Row 0 is always the share item, backed by a bean built from null. Row 1 is the shareTag
     * passed in, whose text is overwritten with the countdown. Row 1 is added only while time
     * remains, so after the countdown the list holds just the share row.
     */
    private ArrayList<ShareTagBean> buildShareTags(long later) {
        shareTagList.clear();

        ShareTagBean itemTag = new ShareTagBean(null);
        itemTag.setText(context.getString(R.string.dialog_cancel_share_item));
        shareTagList.add(itemTag);

        if (later > 0) {
            String text = formatCountdown(later);
            shareTag.setText(text);
            shareTagList.add(shareTag);
        }
        return shareTagList;
    }

    private void initDialog(Context context) {
        @SuppressLint("InflateParams")
        View dialogContent = LayoutInflater.from(context).inflate(
                R.layout.dialog_skill_cancel, null);

        initListView(dialogContent);
        AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(context).setCancelable(true)
                .setNegativeButton(R.string.skill_dialog_cancel,
                        SkillCancelDilog::onCancelButtonClick);
        cancelDialog = dialogBuilder.create();
        cancelDialog.setView(dialogContent);
        // Covers dismissal through the negative button or the back key, which skips dismissDialog,
        // so the timer stops there too.
        cancelDialog.setOnDismissListener(dialogInterface -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        });
    }

    private void initListView(View dialogContent) {
        ListView lvCancelDialog = dialogContent.findViewById(R.id.cancel_list_view);

        // Two is subtracted from the tag's countdown, and the result is used as milliseconds by
        // both formatCountdown and the timer.
        long time = shareTag.getCountDowntime() - 2L;
        // The first build happens before the timer exists, so the list shows the right text before
        // the first tick.
        ArrayList<ShareTagBean> tagBeans = buildShareTags(time);
        skillAdapter = new CancelSkillAdapter(context, tagBeans);
        lvCancelDialog.setAdapter(skillAdapter);
        lvCancelDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View tempView = parent.getChildAt(position);
                RadioButton radioButton = tempView.findViewById(R.id.canecl_radio_button);
                radioButton.setChecked(true);
                // Position 0 is the share row: it opens the share dialog and closes this one. Any
                // other position is the cancel row.
                if (position == 0) {
                    showShareDialog();
                    dismissDialog();
                } else {
                    // Marks the adapter through setFirstChecked and unchecks the visible first
                    // row's radio button, so only the tapped row appears selected while the
                    // request runs.
                    skillAdapter.setFirstChecked(true);
                    View firstView = parent.getChildAt(0).findViewById(R.id.canecl_radio_button);
                    if (firstView instanceof RadioButton) {
                        RadioButton tempRadioButton = (RadioButton) firstView;
                        tempRadioButton.setChecked(false);
                    }
                    requestCancelSkill();
                    PopUpWindowReportUtil.reportButtonResult("10", "3", "1");
                }
            }
        });

        // Ticks every 1000 ms. The rows are rebuilt only while the dialog is showing, so hidden
        // ticks do no UI work.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (cancelDialog != null
                        && cancelDialog.isShowing() && skillAdapter != null) {
                    ArrayList<ShareTagBean> tags = buildShareTags(millisUntilFinished);
                    skillAdapter.setShareTags(tags);
                    skillAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // Rebuilding with 0 drops the cancel row, which leaves only the share row once the
                // time has run out.
                ArrayList<ShareTagBean> tags = buildShareTags(0);
                if (tags != null && skillAdapter != null) {
                    skillAdapter.setShareTags(tags);
                    skillAdapter.notifyDataSetChanged();
                }
            }
        }.start();
    }

    /**
     * isDialogShowing
     *
     * @return true when cancelDialog not null and showing
     *
     */
    public boolean isDialogShowing() {
        if (cancelDialog != null) {
            return cancelDialog.isShowing();
        }
        return false;
    }

    /**
     * Shows the dialog if it has been created.
     */
    public void showDialog() {
        // Shows the dialog built in the constructor. The countdown may already have advanced by
        // the time this runs.
        if (cancelDialog != null) {
            cancelDialog.show();
        }
    }

    private void showShareDialog() {
        // Opens the share flow for the skill given to the constructor.
        SkillShareDialog shareDialog = new SkillShareDialog(context, skillBean);
        shareDialog.show();
    }
}
