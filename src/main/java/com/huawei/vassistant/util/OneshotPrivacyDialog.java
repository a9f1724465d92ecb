/*
 * Builds a consent dialog for the one-shot feature that cannot be cancelled. Its body is one
 * format string filled from ten resource strings. initDialog must run before show, because show
 * does nothing while mAlertDialog is null. Each button first dismisses the dialog, then stores the
 * agreement flag through PrivacyUtil, and only then reports to the stored callback.
 */
package com.huawei.vassistant.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.vassistant.ui.oneshot.VAOneShotSettings;

/**
 * PrivacyDialog
 */

public class OneshotPrivacyDialog {
    /**
     * Created by initDialog and null until then, which is why show and the click handlers check
     * it.
     */
    private AlertDialog mAlertDialog;
    private Context mContext;
    /**
     * The reject and agree buttons report to this callback after the choice has been saved.
     */
    private PrivacyDialog.DialogClickCallBack mClickCallBack;
    /**
     * init dialog
     *
     * @param context activity
     * @param clickCallback callback
     */
    public void initDialog(final Context context, VAOneShotSettings.DialogClickCallback clickCallback) {
        this.mContext = context;
        mClickCallBack = clickCallback;
        // Inflated without a parent because it is attached only later, through setView on the
        // built dialog.
        View view = LayoutInflater.from(mContext).inflate(R.layout.va_oneshot_privacy_agreement, null);
        TextView userPrivacyPolicy = (TextView) view.findViewById(R.id.user_agreement);

        // The format string's placeholders are filled in the order given, and
        // oneshot_settings_title and voice_setting are each passed twice.
        userPrivacyPolicy.setText(String.format(
                mContext.getResources().getString(R.string.useragreement_online_oneshot_policy_v4),
                mContext.getResources().getString(R.string.voice_setting),
                mContext.getResources().getString(R.string.header_category_smart_assistance),
                mContext.getResources().getString(R.string.voice_control_settings_title),
                mContext.getResources().getString(R.string.oneshot_settings_title),
                mContext.getResources().getString(R.string.oneshot_settings_title),
                mContext.getResources().getString(R.string.voice_setting),
                mContext.getResources().getString(R.string.applications_settings_title),
                mContext.getResources().getString(R.string.category_apps),
                mContext.getResources().getString(R.string.app_name),
                mContext.getResources().getString(R.string.storage_settings)));

        // setCancelable(false) keeps the back key and outside touches from closing the dialog, so
        // one of the two buttons has to be pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("").setCancelable(false);
        builder.setNegativeButton(R.string.voice_reject, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                // PrivacyUtil writes with commit, so the false flag is already stored when
                // cancelClick runs.
                PrivacyUtil.setOneshotPrivacyIsAgreed(context, false);
                mClickCallBack.cancelClick();
            }
        });
        builder.setPositiveButton(R.string.voice_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                PrivacyUtil.setOneshotPrivacyIsAgreed(context, true);
                 // The isNetworkConnected argument is the constant true here.
                 mClickCallBack.positiveClick(true);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
            }
        });
        // The dialog is created first, and setView then puts the inflated agreement layout in as
        // its content.
        mAlertDialog = builder.create();

        mAlertDialog.setView(view);
    }

    /**
     * Before initDialog has run, this call does nothing.
     */
    public void show() {
        if (mAlertDialog != null) {
            mAlertDialog.show();
        }
    }

}
