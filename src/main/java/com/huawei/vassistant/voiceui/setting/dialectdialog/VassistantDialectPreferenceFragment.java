/*
 * Shows six dialect options as a preference list, with the one matching the stored speech accent
 * checked. Each resume sets up the six preferences, registers for a bus event that reapplies the
 * stored accent, and checks the current one; pause unregisters. Clicking an unchecked option other
 * than Mandarin either selects it directly or, when accent tips are not enabled, first shows a
 * confirm dialog with a "no more" checkbox. selectDialect both updates the check marks and stores
 * the choice. Dismissing the dialog writes the checkbox state back into the accent-tips setting.
 */
package com.huawei.vassistant.voiceui.setting.dialectdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.preference.Preference;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.DialectUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.BaseDialectPreference;

/**
 * VAssistant dialect switch fragment
 *
 */

public class VassistantDialectPreferenceFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private static final String TAG = "VassistantDialectPreferenceFragment";

    /**
     * The six option fields are assigned by the init*Preference methods on resume. selectDialect
     * and the click handlers use them without null checks, so each key in dialect_set has to
     * resolve to a BaseDialectPreference.
     */
    public BaseDialectPreference mandarinPreference;

    public BaseDialectPreference cantonesePreference;

    public BaseDialectPreference sichuanPreference;

    public BaseDialectPreference henanPreference;

    public BaseDialectPreference shandongPreference;

    public BaseDialectPreference dongbeiPreference;

    /**
     * The remind dialog currently tracked, kept so it can be dismissed before a new one is shown
     * and when the fragment is destroyed.
     */
    public AlertDialog alertDialog;

    /**
     * Captured in onCreate and used for string resources and as the dialog context.
     */
    public Activity activity = null;

    /**
     * Selected state applied to the no-more checkbox the next time a dialog is built. A confirm
     * sets it to the inverse of remindEnabled.
     */
    public boolean noMoreChecked = false;

    /**
     * Driven by the dialog checkbox. At dismissal, true stores accent tips as disabled and false
     * stores them as enabled.
     */
    public boolean remindEnabled = true;

    /**
     * Live only between initPreferences and onPause. On RESUME_PROCESS_DIALECT it re-reads the
     * stored accent and reapplies it through selectDialect, which also writes it back.
     */
    public VaEventListener dialectMessageListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage msg) {
            if (msg.getEvent() == PhoneEvent.RESUME_PROCESS_DIALECT) {
                selectDialect(DialectUtil.getSpeechAccent());
            }
        }
    };

    /**
     * dissmiss the dialog
     */

    private void doDismissDialog() {
        // The reference is cleared only when a showing dialog is dismissed; a dialog that is not
        // showing stays referenced until it is replaced.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        activity = getActivity();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.dialect_set);
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so no dialog stays open after the fragment is gone.
        doDismissDialog();
        super.onDestroy();
        VaLog.d(TAG, "onDestroy()");
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d(TAG, "onPause()");
        VaMessageBus.unregisterListener(VaUnitName.UI, dialectMessageListener);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Routes each known preference key to its handler. An unknown key returns false, leaving
        // the click unhandled.
        if (preference == null) {
            return false;
        }
        String key = preference.getKey();
        switch (key) {
            case "voice_dialect_choice_mandarin_setting":
                onMandarinClick();
                break;
            case "voice_dialect_choice_cantonese_setting":
                onCantoneseClick();
                break;
            case "voice_dialect_choice_sichuanese_setting":
                onSichuanClick();
                break;
            case "voice_dialect_choice_henan_setting":
                onHenanClick();
                break;
            case "voice_dialect_choice_shandong_setting":
                onShandongClick();
                break;
            case "voice_dialect_choice_dongbei_setting":
                onDongbeiClick();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        // Runs on every resume, so the bus listener removed in onPause is registered again here.
        initPreferences();
    }

    /**
     * initCantonesePreference
     *
     */
    public void initCantonesePreference() {
        Preference preference = findPreference("voice_dialect_choice_cantonese_setting");
        if (preference instanceof BaseDialectPreference) {
            cantonesePreference = (BaseDialectPreference) preference;
            cantonesePreference.setSubViewVisibility(View.VISIBLE);
            cantonesePreference.setTitleText(activity.getResources().getString(R.string.dialect_cantonese));
            cantonesePreference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * initDongbeiPreference
     *
     */
    public void initDongbeiPreference() {
        Preference preference = findPreference("voice_dialect_choice_dongbei_setting");
        if (preference instanceof BaseDialectPreference) {
            dongbeiPreference = (BaseDialectPreference) preference;
            // Dongbei is the only option whose sub view is hidden; the other five show it.
            dongbeiPreference.setSubViewVisibility(View.GONE);
            dongbeiPreference.setTitleText(activity.getResources().getString(R.string.dialect_dongbei));
            dongbeiPreference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * initHenanPreference
     *
     */
    public void initHenanPreference() {
        Preference preference = findPreference("voice_dialect_choice_henan_setting");
        if (preference instanceof BaseDialectPreference) {
            henanPreference = (BaseDialectPreference) preference;
            henanPreference.setSubViewVisibility(View.VISIBLE);
            henanPreference.setTitleText(activity.getResources().getString(R.string.dialect_henan));
            henanPreference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * initMandarinPreference
     *
     */
    public void initMandarinPreference() {
        Preference preference = findPreference("voice_dialect_choice_mandarin_setting");
        if (preference instanceof BaseDialectPreference) {
            mandarinPreference = (BaseDialectPreference) preference;
            mandarinPreference.setSubViewVisibility(View.VISIBLE);
            mandarinPreference.setTitleText(activity.getResources().getString(R.string.dialect_mandarin));
            mandarinPreference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * initPreferences
     *
     */
    public void initPreferences() {
        initMandarinPreference();
        initCantonesePreference();
        initSichuanPreference();
        initHenanPreference();
        initShandongPreference();
        initDongbeiPreference();

        // The initial selection reads the stored accent, and passing it to selectDialect writes
        // that same value back.
        VaMessageBus.registerListener(VaUnitName.UI, dialectMessageListener);
        selectDialect(DialectUtil.getSpeechAccent());
    }

    /**
     * initShandongPreference
     *
     */
    public void initShandongPreference() {
        Preference preference = findPreference("voice_dialect_choice_shandong_setting");
        if (preference instanceof BaseDialectPreference) {
            shandongPreference = (BaseDialectPreference) preference;
            shandongPreference.setSubViewVisibility(View.VISIBLE);
            shandongPreference.setTitleText(activity.getResources().getString(R.string.dialect_shandong));
            shandongPreference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * initSichuanPreference
     *
     */
    public void initSichuanPreference() {
        Preference preference = findPreference("voice_dialect_choice_sichuanese_setting");
        if (preference instanceof BaseDialectPreference) {
            sichuanPreference = (BaseDialectPreference) preference;
            sichuanPreference.setSubViewVisibility(View.VISIBLE);
            sichuanPreference.setTitleText(activity.getResources().getString(R.string.dialect_sichuanese));
            sichuanPreference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * select diaelect
     *
     * @param dialect selected dialect
     */
    public final void selectDialect(String dialect) {
        // Checks the option whose code equals dialect and unchecks the rest. An unknown or null
        // code leaves all six unchecked but is still stored by setDialect.
        mandarinPreference.setChecked(TextUtils.equals("mandarin", dialect));
        cantonesePreference.setChecked(TextUtils.equals("cantonese", dialect));
        sichuanPreference.setChecked(TextUtils.equals("sichuan", dialect));
        henanPreference.setChecked(TextUtils.equals("henan", dialect));
        shandongPreference.setChecked(TextUtils.equals("shandong", dialect));
        dongbeiPreference.setChecked(TextUtils.equals("dongbei", dialect));
        DialectUtil.setDialect(dialect);
    }

    /**
     * showDialectSelectRemindDialog
     *
     * @param context        context
     * @param reportTypeCode report type
     * @param dialect        dialect
     */
    public final void showDialectRemindDialog(final Context context, final String reportTypeCode,
        final String dialect) {
        VaLog.info(TAG, "showDialectSelectRemindDialog");
        // initDialog supplies the custom view and resets remindEnabled from the new checkbox.
        // showDialog then replaces any open dialog. The dialect and report code are held by the
        // button lambdas, so the choice is applied only on confirm.
        PopUpWindowReportUtil.reportOptionResult("30", "1");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.dialect_dialog_switch_tip);
        dialogBuilder.setMessage(R.string.dialect_dialog_title);

        initDialog(dialogBuilder);

        dialogBuilder.setPositiveButton(R.string.button_ok,
            (dialog, which) -> onRemindPositiveClick(dialect, reportTypeCode, dialog, which));
        dialogBuilder.setNegativeButton(R.string.button_cancel, (dialog, which) -> onRemindNegativeClick(dialog, which));
        showDialog(dialogBuilder);
    }

    /**
     * Cancel only dismisses the dialog and records the checkbox state; the selection is unchanged.
     */
    public final void onRemindNegativeClick(DialogInterface dialog, int which) {
        dismissAndReport(dialog, "53");
    }

    /**
     * Confirm records the checkbox state, then selects and stores the dialect, reports its type
     * code, and saves the inverse of remindEnabled for the next dialog's checkbox.
     */
    public final void onRemindPositiveClick(String dialect, String reportTypeCode, DialogInterface dialog,
        int which) {
        dismissAndReport(dialog, "52");
        selectDialect(dialect);
        PopUpWindowReportUtil.reportTypeState("2", "", reportTypeCode);
        noMoreChecked = !remindEnabled;
    }

    /**
     * dismissAndReport
     *
     * @param dialog     dialog
     * @param buttonType buttonType
     */
    public final void dismissAndReport(DialogInterface dialog, String buttonType) {
        // The accent-tips setting is written only for a non-empty button type, as the inverse of
        // remindEnabled. Example: remindEnabled true stores tips as disabled, so needRemind is
        // true and the next click on a non-Mandarin option shows the dialog again.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!TextUtils.isEmpty(buttonType)) {
            if (remindEnabled) {
                DialectUtil.setAccentTipsEnabled(false);
                PopUpWindowReportUtil.reportButtonResult(buttonType, "2", "1");
            } else {
                DialectUtil.setAccentTipsEnabled(true);
                PopUpWindowReportUtil.reportButtonResult(buttonType, "1", "1");
            }
        }
    }

    /**
     * onCantoneseClick
     *
     */
    public final void onCantoneseClick() {
        // Clicking the option that is already checked does nothing. Code "33" is either carried
        // into the dialog and reported on confirm, or reported at once when no remind is needed.
        if (cantonesePreference.isChecked()) {
            return;
        }
        boolean needRemind = !DialectUtil.isAccentTipsEnabled();
        if (needRemind) {
            showDialectRemindDialog(activity, "33", "cantonese");
        } else {
            PopUpWindowReportUtil.reportTypeState("2", "", "33");
            selectDialect("cantonese");
        }
    }

    /**
     * onDongbeiClick
     *
     */
    public final void onDongbeiClick() {
        // Same flow as onCantoneseClick, with code "65".
        if (dongbeiPreference.isChecked()) {
            return;
        }
        boolean needRemind = !DialectUtil.isAccentTipsEnabled();
        if (needRemind) {
            showDialectRemindDialog(activity, "65", "dongbei");
        } else {
            PopUpWindowReportUtil.reportTypeState("2", "", "65");
            selectDialect("dongbei");
        }
    }

    /**
     * onHenanClick
     *
     */
    public final void onHenanClick() {
        // Same flow as onCantoneseClick, with code "56".
        if (henanPreference.isChecked()) {
            return;
        }
        boolean needRemind = !DialectUtil.isAccentTipsEnabled();
        if (needRemind) {
            showDialectRemindDialog(activity, "56", "henan");
        } else {
            PopUpWindowReportUtil.reportTypeState("2", "", "56");
            selectDialect("henan");
        }
    }

    /**
     * onMandarinClick
     *
     */
    public final void onMandarinClick() {
        // Mandarin never shows the remind dialog, whatever the accent-tips setting.
        if (mandarinPreference.isChecked()) {
            return;
        }
        PopUpWindowReportUtil.reportTypeState("2", "", "34");
        selectDialect("mandarin");
    }

    /**
     * onShandongClick
     *
     */
    public final void onShandongClick() {
        // Same flow as onCantoneseClick, with code "64".
        if (shandongPreference.isChecked()) {
            return;
        }
        boolean needRemind = !DialectUtil.isAccentTipsEnabled();
        if (needRemind) {
            showDialectRemindDialog(activity, "64", "shandong");
        } else {
            PopUpWindowReportUtil.reportTypeState("2", "", "64");
            selectDialect("shandong");
        }
    }

    /**
     * onSichuanClick
     *
     */
    public final void onSichuanClick() {
        // Same flow as onCantoneseClick, with code "32".
        if (sichuanPreference.isChecked()) {
            return;
        }
        boolean needRemind = !DialectUtil.isAccentTipsEnabled();
        if (needRemind) {
            showDialectRemindDialog(activity, "32", "sichuan");
        } else {
            PopUpWindowReportUtil.reportTypeState("2", "", "32");
            selectDialect("sichuan");
        }
    }

    /**
     * The inflated view is used only if its root is a LinearLayout; otherwise the builder gets no
     * custom view and remindEnabled keeps its previous value.
     */
    public final void initDialog(AlertDialog.Builder dialogBuilder) {
        View dialogView = getLayoutInflater().inflate(R.layout.vc_incoming_call_nomore, null);
        if (dialogView instanceof LinearLayout) {
            LinearLayout nomore = (LinearLayout) dialogView;
            dialogBuilder.setView(nomore);
            CheckBox noMoreCheczbox = nomore.findViewById(R.id.nomore);
            // remindEnabled starts from the checkbox's checked flag, while display and toggling
            // use its selected flag.
            remindEnabled = !noMoreCheczbox.isChecked();
            noMoreCheczbox.setSelected(noMoreChecked);
            noMoreCheczbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null == view) {
                        return;
                    }
                    // Each click copies the current selected flag into remindEnabled and then
                    // flips it. Example: clicking an unselected box sets remindEnabled false and
                    // selects the box.
                    remindEnabled = view.isSelected();
                    view.setSelected(!remindEnabled);
                }
            });
        }
    }

    /**
     * Any open dialog is dismissed first so only one is tracked. Touching outside cancels the new
     * dialog without calling either button handler, so no setting is written.
     */
    private void showDialog(AlertDialog.Builder dialogBuilder) {
        doDismissDialog();
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
}
