/*
 * Builds the localized notice texts for the assistant's welcome, privacy-update and
 * personalized-service screens, and marks parts of them as styled text or tappable links. Each
 * getter formats a resource template with its arguments, then finds each argument again with
 * indexOf and hands that offset to a span helper. Most helpers need a non-null activity and
 * otherwise add nothing; setPermissionSpan uses the application context instead. setSpannableText
 * puts a result into a TextView so its links react to taps. The permission link opens a dialog
 * that is built once and cached in alertDialog, and branch, set through setBranch, is forwarded by
 * three of the link handlers.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.ShowExtraServiceActivity;
import com.huawei.vassistant.voiceui.guide.permission.PermissionInfo;
import com.huawei.vassistant.voiceui.guide.permission.PermissionUtil;
import com.huawei.vassistant.voiceui.guide.permission.PermissionViewAdapter;
import com.huawei.vassistant.voiceui.setting.personalized.PersonalizedManageActivity;

import java.util.List;
import java.util.Locale;

/**
 * Builds privacy and agreement texts with clickable links and shows the permission dialog
 */
public class PrivacyView {
    private static final String TAG = "PrivacyView";

    /**
     * Host used for span styles, theme colors, link intents and the permission dialog; when it is
     * null the span helpers return without adding anything, except setPermissionSpan.
     */
    public Activity activity;
    /**
     * Cached by showPermissionDialog, so the permission view is inflated only on the first call;
     * setDialog can replace or clear it, and clearing it forces a rebuild on the next show.
     */
    public AlertDialog alertDialog;
    /**
     * Added as the "branch" extra by the privacy-about, statement and agreement links, but only
     * when FeatureCustUtil.propertyEnabled is set and the value is not empty.
     */
    public String branch;

    public PrivacyView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Tip text with a link to the user agreement
     *
     * @return Spannable
     */
    public Spannable getUserAgreementText() {
        String userAgreement;
        // The agreement title depends on the manufacturer check; the same string is then both
        // inserted into the tip template and searched for, so the link covers exactly the inserted
        // title.
        if (PropertyUtil.isHonorManufacturer()) {
            userAgreement = AppConfig.getAppContext().getString(R.string.hivoice_user_agreement);
        } else {
            userAgreement = AppConfig.getAppContext().getString(R.string.fusion_user_agreement);
        }
        String appName = userAgreement;
        String clauseTexts = AppConfig.getAppContext().getResources().getString(R.string.welcome_another_tips_v17, appName);

        SpannableString spannable = new SpannableString(clauseTexts);
        if (!TextUtils.isEmpty(appName)) {
            // indexOf returns the first match only, so if the template text already contains the
            // title earlier, the link lands there instead; -1, when a translation drops the
            // placeholder, leaves the text without a link.
            int start = spannable.toString().indexOf(appName);
            if (start >= 0) {
                setAgreementSpan(spannable, start, appName);
            }
        }
        return spannable;
    }

    /**
     * Personalized service text with the hot service name in bold
     *
     * @return Spannable
     */
    public Spannable getPersonalizedServiceText() {
        // The hot-service name is inserted into the template and then found again so that only
        // that name is styled bold; it gets no click action.
        String organization = AppConfig.getAppContext().getResources().getString(R.string.personalized_hot_service);
        String textContent = AppConfig.getAppContext().getResources()
                .getString(R.string.personalized_service_body_four, organization);

        SpannableString spannable = new SpannableString(textContent);
        if (!TextUtils.isEmpty(organization)) {
            int start = spannable.toString().indexOf(organization);
            if (start >= 0) {
                applyBoldSpan(spannable, start, organization);
            }
        }
        return spannable;
    }

    /**
     * Personalized service text with a link to the privacy statement
     *
     * @return Spannable
     */
    public Spannable getPrivacyServiceText() {
        // Uses the platform UI module's resources for both the privacy title and the template, so
        // the searched string matches the inserted one.
        String privacy = AppConfig.getAppContext().getResources()
                .getString(com.huawei.vassistant.platform.ui.R.string.fusion_privacy);
        String textContent = AppConfig.getAppContext().getResources()
                .getString(com.huawei.vassistant.platform.ui.R.string.personalized_service_body_one, privacy);

        SpannableString spannable = new SpannableString(textContent);
        if (!TextUtils.isEmpty(privacy)) {
            int start = spannable.toString().indexOf(privacy);
            if (start >= 0) {
                setStatementSpan(spannable, start, privacy);
            }
        }
        return spannable;
    }

    /**
     * Appliance service text with a link to the personalized management page
     *
     * @return Spannable
     */
    public Spannable getApplianceServiceText() {
        String applianceService = AppConfig.getAppContext().getResources().getString(R.string.personalized_appliance_service);
        String here = AppConfig.getAppContext().getResources().getString(R.string.personalized_here);
        String textContent = AppConfig.getAppContext().getResources()
                .getString(R.string.personalized_service_body_two, applianceService, here);

        SpannableString spannable = new SpannableString(textContent);
        // The two arguments are searched independently across the whole text: the service name
        // gets bold styling and the "here" word gets the management-page link. Each one takes its
        // first occurrence, so a "here" word that also appears earlier in the text would move the
        // link there.
        if (!TextUtils.isEmpty(applianceService)) {
            int start = spannable.toString().indexOf(applianceService);
            if (start >= 0) {
                applyBoldSpan(spannable, start, applianceService);
            }
        }
        if (!TextUtils.isEmpty(here)) {
            int start = spannable.toString().indexOf(here);
            if (start >= 0) {
                setPersonalizedManageSpan(spannable, start, here);
            }
        }
        return spannable;
    }

    /**
     * Builds the privacy-update notice with three links: the update-detail text opens the
     * privacy-about page, the privacy title opens the statement, and the agreement title opens the
     * user agreement. If two of these strings were identical, both spans would land on the same
     * first occurrence.
     */
    public Spannable getUpdateContentText() {
        Context context = AppConfig.getAppContext();
        String privacyUpdateDetail = context.getString(R.string.xiao_yi_privacy_update_detail);
        String fusionPrivacy = context.getString(R.string.fusion_privacy);
        String fusionUserAgreement = context.getString(R.string.fusion_user_agreement);
        String textContent = context.getString(R.string.xiao_yi_privacy_update_content,
                privacyUpdateDetail, fusionPrivacy, fusionUserAgreement);
        SpannableString spannable = new SpannableString(textContent);
        // 添加“隐私声明的更新说明”link
        if (!TextUtils.isEmpty(privacyUpdateDetail)) {
            int start = spannable.toString().indexOf(privacyUpdateDetail);
            if (start >= 0) {
                setPrivacyAboutSpan(spannable, start, privacyUpdateDetail);
            }
        }
        // 添加“隐私声明”link
        if (!TextUtils.isEmpty(fusionPrivacy)) {
            int start = spannable.toString().indexOf(fusionPrivacy);
            if (start >= 0) {
                setStatementSpan(spannable, start, fusionPrivacy);
            }
        }
        // 添加“小艺用户协议”link
        if (!TextUtils.isEmpty(fusionUserAgreement)) {
            int start = spannable.toString().indexOf(fusionUserAgreement);
            if (start >= 0) {
                setAgreementSpan(spannable, start, fusionUserAgreement);
            }
        }
        return spannable;
    }

    /**
     * Permission notice text with links and styled permission texts
     *
     * @return Spannable
     */
    public Spannable getPermissionNoticeText() {
        String participle = AppConfig.getAppContext().getString(R.string.welcome_notice_permission_text);
        String permissionDirection;
        // The permission-list wording depends on ROM support; whichever string is chosen is styled
        // as permission text further down.
        if (PropertyUtil.isRomSupported()) {
            permissionDirection = AppConfig.getAppContext().getString(R.string.fusion_permissions_list);
        } else {
            permissionDirection = AppConfig.getAppContext().getString(R.string.welcome_notice_permission_other_text_V4);
        }
        String appValue = AppConfig.getAppContext().getString(R.string.hivoice_value_added_v17);
        String appPrivacy;
        if (PropertyUtil.isHonorManufacturer()) {
            appPrivacy = AppConfig.getAppContext().getResources().getString(R.string.hivoice_about_privacy_policy_title_R10);
        } else {
            appPrivacy = AppConfig.getAppContext().getResources().getString(R.string.fusion_privacy);
        }
        String voicePermission = AppConfig.getAppContext().getResources().getString(R.string.hivoice_about_permission);
        // Both templates receive the same five arguments in the same order: participle, permission
        // direction, value-added name, privacy title, permission title. A template without one of
        // them simply leaves that span out.
        int tipsId = FeatureCustUtil.propertyEnabled
                ? R.string.welcome_notice_tips_fusion_v10 : R.string.welcome_notice_tips_v17;
        String textContent = AppConfig.getAppContext().getResources()
                .getString(tipsId, participle,
                        permissionDirection, appValue, appPrivacy, voicePermission);
        SpannableString spannable = new SpannableString(textContent);
        // 添加“权限声明”link
        if (!TextUtils.isEmpty(voicePermission)) {
            int start = spannable.toString().indexOf(voicePermission);
            if (start >= 0) {
                setPermissionSpan(spannable, start, voicePermission);
            }
        }
        // 添加“增值服务”link
        if (!TextUtils.isEmpty(appValue)) {
            int start = spannable.toString().indexOf(appValue);
            if (start >= 0) {
                setExtraServiceSpan(spannable, start, appValue);
            }
        }
        // 添加“隐私声明”link
        if (!TextUtils.isEmpty(appPrivacy)) {
            int start = spannable.toString().indexOf(appPrivacy);
            if (start >= 0) {
                setStatementSpan(spannable, start, appPrivacy);
            }
        }
        // 设置权限文字样式
        if (!TextUtils.isEmpty(participle)) {
            int start = spannable.toString().indexOf(participle);
            if (start >= 0) {
                applyTextAppearance(spannable, start, participle);
            }
        }
        if (!TextUtils.isEmpty(permissionDirection)) {
            int start = spannable.toString().indexOf(permissionDirection);
            if (start >= 0) {
                applyTextAppearance(spannable, start, permissionDirection);
            }
        }
        return spannable;
    }

    /**
     * Adds the permission text style over [start, start + length). For example, start 12 and a
     * 4-character text give the range 12 to 16; the end > 0 check rejects an empty string at
     * offset 0.
     */
    public final void applyTextAppearance(SpannableString spannable, int start, String textString) {
        if (activity == null) {
            return;
        }
        int end = start + textString.length();
        if (start >= 0 && end > 0) {
            spannable.setSpan(new TextAppearanceSpan(activity, R.style.welcom_privacy_permission_text),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * LinkMovementMethod is what routes taps to ClickableSpans. Setting it makes the TextView
     * focusable and clickable, so these resets must come after it to keep the view itself from
     * taking focus, clicks or long presses.
     */
    public void setSpannableText(TextView textView, Spannable spannable) {
        if (null == textView || spannable == null) {
            return;
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    public final void setPrivacyAboutSpan(SpannableString spannable, int start, String clause) {
        if (activity == null) {
            return;
        }
        int end = start + clause.length();
        if (start >= 0 && end > 0) {
            // Each tap is dropped when IaUtils.isFastClick reports a rapid repeat, so one burst of
            // taps starts only one page.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (IaUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(activity, VassistantPrivacyAboutActivity.class);
                    if (FeatureCustUtil.propertyEnabled && !TextUtils.isEmpty(getBranch())) {
                        intent.putExtra("branch", getBranch());
                    }
                    // The privacy-about page is opened with privacyLoadType 5 through
                    // startActivitySafely, without a "page" extra.
                    intent.putExtra("privacyLoadType", 5);
                    AmsUtil.startActivitySafely(activity, intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    // Overrides the default link look: no underline, and the themed link color
                    // taken from the activity.
                    textPaint.setUnderlineText(false);
                    textPaint.setColor(VaUtils.getThemeColor(activity, R.color.attr_text_color_link));
                }
            };

            // The clickable span and a medium typeface span cover the same range, so the whole
            // link text is also rendered in the medium font.
            spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TypefaceSpan(activity.getString(R.string.emui_text_font_family_medium)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final void setStatementSpan(SpannableString spannable, int clickableStart, String statementText) {
        if (activity == null) {
            return;
        }
        int clickableEnd = clickableStart + statementText.length();
        if (clickableStart >= 0 && clickableEnd > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (IaUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(activity, VassistantPrivacyAboutActivity.class);
                    // Opens the privacy-about activity with page "1" and reports the "statement"
                    // tap before starting it.
                    intent.putExtra("page", "1");
                    if (FeatureCustUtil.propertyEnabled && !TextUtils.isEmpty(getBranch())) {
                        intent.putExtra("branch", getBranch());
                    }
                    ReportUtils.reportCustom(66537, "statement", "1");
                    AmsUtil.startActivitySafely(activity, intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setUnderlineText(false);
                    textPaint.setColor(VaUtils.getThemeColor(activity, R.color.attr_text_color_link));
                }
            };
            spannable.setSpan(clickableSpan, clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TypefaceSpan(activity.getString(R.string.emui_text_font_family_medium)), clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final void setAgreementSpan(SpannableString spannable, int clickableStart, String agreementText) {
        if (activity == null) {
            return;
        }
        int clickableEnd = clickableStart + agreementText.length();
        if (clickableStart >= 0 && clickableEnd > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (IaUtils.isFastClick()) {
                        return;
                    }
                    // Same flow as the statement link, but it targets the user-agreement activity
                    // and reports "Agreement".
                    Intent intent = new Intent(activity, VassistantUserAgreementActivity.class);
                    intent.putExtra("page", "1");
                    if (FeatureCustUtil.propertyEnabled && !TextUtils.isEmpty(getBranch())) {
                        intent.putExtra("branch", getBranch());
                    }
                    ReportUtils.reportCustom(66537, "Agreement", "1");
                    AmsUtil.startActivitySafely(activity, intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(VaUtils.getThemeColor(activity, R.color.attr_text_color_link));
                    textPaint.setUnderlineText(false);
                }
            };
            spannable.setSpan(clickableSpan, clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TypefaceSpan(activity.getString(R.string.emui_text_font_family_medium)), clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final void setExtraServiceSpan(SpannableString spannable, int clickableStart, String allowText) {
        if (activity == null) {
            return;
        }
        int clickableEnd = clickableStart + allowText.length();
        if (clickableStart >= 0 && clickableEnd > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (IaUtils.isFastClick()) {
                        return;
                    }
                    // Sends three reports for the value-added service tap before opening the
                    // extra-service page; unlike the privacy links, no branch extra is passed.
                    ReportUtils.reportCustom(65744, "additionalService", "1");
                    ReportUtils.reportCustom(66537, "additionalService", "1");
                    AssistantReportUtils.reportOperation("additionalService",
                        "VassistantWelcomePageActivity", "1", "11", "0");
                    Intent intent = new Intent(activity, ShowExtraServiceActivity.class);
                    AmsUtil.startActivitySafely(activity, intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setUnderlineText(false);
                    textPaint.setColor(VaUtils.getThemeColor(activity, R.color.attr_text_color_link));
                }
            };
            spannable.setSpan(clickableSpan, clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TypefaceSpan(activity.getString(R.string.emui_text_font_family_medium)), clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final void setPersonalizedManageSpan(SpannableString spannable, int clickableStart, String allowText) {
        if (activity == null) {
            return;
        }
        int clickableEnd = clickableStart + allowText.length();
        if (clickableStart >= 0 && clickableEnd > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (IaUtils.isFastClick()) {
                        return;
                    }

                    // The management page opens only when the child service reports no child mode
                    // and the user-characteristics master switch is on; in all other cases a toast
                    // is shown with a duration argument of 2000.
                    ChildService service = VoiceRouter.createService(ChildService.class);
                    if (!service.isChildMode() && MasterSwitchesUtil.isUserCharacteristicsEnabled()) {
                        Intent intent = new Intent(activity, PersonalizedManageActivity.class);
                        AmsUtil.startActivitySafely(activity, intent);
                    } else {
                        ToastUtil.showToast(R.string.personalized_toast, 2000);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setUnderlineText(false);
                    textPaint.setColor(VaUtils.getThemeColor(activity, R.color.attr_text_color_link));
                }
            };
            spannable.setSpan(clickableSpan, clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TypefaceSpan(activity.getString(R.string.emui_text_font_family_medium)), clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final void applyBoldSpan(SpannableString spannable, int start, String selectText) {
        if (activity == null) {
            return;
        }
        int end = start + selectText.length();
        if (start >= 0 && end > 0) {
            spannable.setSpan(new TextAppearanceSpan(activity, R.style.personalized_bold_text), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Has no activity check because its color and font come from the application context; the null
     * activity case is handled later by showPermissionDialog itself.
     */
    public final void setPermissionSpan(SpannableString spannable, int clickableStart, String permissionText) {
        int clickableEnd = clickableStart + permissionText.length();
        if (clickableStart >= 0 && clickableEnd > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A tap only opens the dialog; the fast-click guard lives in
                    // showPermissionDialog.
                    showPermissionDialog();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(VaUtils.getThemeColor(AppConfig.getAppContext(), R.color.attr_text_color_link));
                    textPaint.setUnderlineText(false);
                }
            };
            spannable.setSpan(clickableSpan, clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TypefaceSpan(AppConfig.getAppContext().getString(R.string.emui_text_font_family_medium)), clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A dialog showing the permission description
     */
    public final void showPermissionDialog() {
        VaLog.info(TAG, "showPermissionDialog");

        if (IaUtils.isFastClick()) {
            return;
        }
        if (null == activity) {
            return;
        }
        if (null == alertDialog) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.VaTheme_Dialog_Alert);
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.profile_confirm, (dialog, which) -> {
                if (dialog == null) {
                    VaLog.warn(TAG, "positive dialog is null");
                    return;
                }
                dialog.dismiss();
            });

            builder.setView(createPermissionView());
            // Because setCancelable(false) blocks the normal back-cancel, this listener dismisses
            // the dialog on back and returns true to consume the key; any other key returns false
            // and keeps its default handling.
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog == null) {
                        VaLog.warn(TAG, "back dialog is null");
                        return false;
                    }
                    dialog.dismiss();
                    return true;
                }
                return false;
            });
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
        }

        if (!activity.isFinishing()) {
            VaLog.info(TAG, "show Permission Dialog");
            alertDialog.show();
        }
    }

    /**
     * The super-font layout is used only when super font size is on and the layout is supported.
     * The title is formatted with Locale.ROOT, and a RecyclerView lists every entry from
     * PermissionUtil.
     */
    public final View createPermissionView() {
        int layoutId = SuperFontSizeUtil.isSuperFontSize() && IaUtils.isSuperFontLayoutSupported()
                ? R.layout.va_permission_description_dialog_super_font_size
                : R.layout.va_permission_description_dialog;
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        TextView tvTitle = view.findViewById(R.id.tv_permission_title);
        TextView tvTip = view.findViewById(R.id.tv_permission_tip);

        List<PermissionInfo> permissionInfos = PermissionUtil.getPermissionInfos();

        String appName = activity.getString(R.string.app_name_R10);
        // When propertyEnabled is set, the settings assistant name replaces the default app name
        // in the title.
        if (FeatureCustUtil.propertyEnabled) {
            appName = activity.getString(R.string.settings_smart_assistant);
        }
        tvTitle.setText(String.format(Locale.ROOT, activity.getString(R.string.permission_dialog_description), appName));

        // The permission count goes into the tip as a format argument; for example, six
        // PermissionInfo entries pass 6.
        tvTip.setText(activity.getString(R.string.permission_dialog_description_content, permissionInfos.size()));

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new PermissionViewAdapter(permissionInfos));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        return view;
    }

    public void setDialog(AlertDialog dialog) {
        this.alertDialog = dialog;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getBranch() {
        return branch;
    }

    public AlertDialog getDialog() {
        return alertDialog;
    }
}
