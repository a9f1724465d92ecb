/*
 * Builds the assistant's "more" screen from a preference XML and sends each entry's click to the
 * matching screen, action or dialog. onCreate adds a lifecycle observer. On ON_CREATE it registers
 * an account listener and a network listener, and on ON_DESTROY it removes them and closes any
 * open dialog. onViewCreated looks up the preferences by key, makes this fragment their click
 * listener and fills the header from the current account. Later account changes reach the header
 * through the listener, and the photo is fetched on a worker thread and posted back to the main
 * thread. The login dialog and the clear-history dialog share the single dialog field.
 */
package com.huawei.vassistant.xiaoyiapp.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.Preference;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.db.HistoryCardDao;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.service.api.duola.HiScenarioService;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.ui.guide.util.GuideUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoyiPrivacyManagementActivity;
import com.huawei.vassistant.xiaoyiapp.ui.profile.MemberPageAdapterImpl;
import com.huawei.vassistant.xiaoyiapp.ui.profile.ProfileActivity;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.ToolBoxActivity;
import com.huawei.vassistant.xiaoyiapp.util.DotUtil;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.util.XiaoYiAppUtil;

import java.util.function.Consumer;

/**
 * setting界面
 *
 */
public class MoreFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * Each key must match a key in the preference XML loaded by onCreatePreferences, because
     * onViewCreated looks entries up by it and onPreferenceClick switches on it.
     */
    private static final String SKILL_CENTER = "skill_center";

    private static final String AI_TOOL_BOX = "tool_box";

    private static final String TAG = "MoreFragment";

    private static final String MINE_PROFILE = "mine_profile";

    private static final String XIAOYI_PROFILE = "xiaoyi_profile";

    private static final String CLEAR_HISTORY = "clean_history";

    private static final String GO_SETTING = "go_setting";

    private static final String GO_FEEDBACK = "go_feedback";

    private static final String PRIVACY_MANAGEMENT = "privacy_management";

    private static final String ADD_SHORTCUT = "add_shortcut";

    private static final String MORE_HEAD = "more_header";

    /**
     * Holds the dialog last shown by showLoginDialog or clearHistory. dismissDialog resets it to
     * null only while it is showing. clearHistory builds a new dialog on each call.
     */
    public AlertDialog dialog;

    /**
     * Held in a final field so that the instance given to registerListener on ON_CREATE is the
     * same one given to unregisterListener on ON_DESTROY.
     */
    public final Consumer<Boolean> networkStateListener = (use) -> onNetworkStateChange(use);

    /**
     * Kept so that onResume can add or strip the dot on this entry's title.
     */
    public Preference xiaoyiProfilePreference;

    /**
     * Set in onViewCreated. updateAccountHeader changes it only when it is a MoreHeadPreference.
     */
    public Preference headPreference;

    /**
     * Passed to jumpToMoreLearn when memberLinkSpan is clicked. Nothing in this class assigns it,
     * so it stays null unless it is set from outside.
     */
    public String memberLinkage;

    /**
     * Every callback leads to updateAccountHeader. The listener is registered on ON_CREATE and
     * removed on ON_DESTROY, using this same instance both times.
     */
    public final HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onLoginChange(boolean isLogin) {
            if (!isLogin) {
                // Only a logout redraws the header here. It uses a newly built bean rather than
                // any earlier account.
                updateAccountHeader(new HmsAccountBean());
            }
        }

        @Override
        public void onAccountChange(@NonNull HmsAccountBean account) {
            updateAccountHeader(account);
        }

        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean account) {
            updateAccountHeader(account);
        }
    };

    public ClickableSpan memberLinkSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            VaLog.d(TAG, "clickableSpanMemberLinkage onClick");
            // A click that IaUtils counts as too quick after the previous one is logged and
            // dropped.
            if (IaUtils.isRapidClick()) {
                VaLog.i(TAG, "click too quick");
                return;
            }
            MemberPageAdapterImpl.jumpToMoreLearn(memberLinkage, AppConfig.getAppContext());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            if (ds != null) {
                // Draws the link in the theme's link color with no underline. The null check
                // guards the paint even though it is annotated @NonNull.
                ds.setColor(VaUtils.getThemeColor(getContext(), R.color.attr_text_color_link));
                ds.setUnderlineText(false);
            }
        }
    };

    /**
     * Stored in a field so that the observer onCreate adds is a single, stable instance.
     */
    public final LifecycleEventObserver lifecycleObserver = (owner, event) -> onLifecycleEvent(owner, event);

    /**
     * Serves as the login dialog's positive-button action. It asks HmsService for a login intent
     * and starts it with AmsUtil.startActivitySafely.
     */
    public static void startLoginActivity(Activity activity, DialogInterface dialog, int which) {
        Intent loginIntent = VoiceRouter.createService(HmsService.class).getStartLoginIntent();
        AmsUtil.startActivitySafely(activity, loginIntent);
    }

    public static void setHeadIcon(MoreHeadPreference preference,
        Drawable drawable) {
        preference.setIcon(drawable);
    }

    public static void postHeadIcon(MoreHeadPreference preference, Drawable drawable) {
        // loadHeadPhoto runs on a worker thread, so the icon change is posted to the main handler
        // to touch the view on the main thread.
        AppExecutors.getMainHandler().post(() -> setHeadIcon(preference, drawable));
    }

    public static void loadHeadPhoto(HmsAccountBean account, MoreHeadPreference preference) {
        // getDrawableFromUrl returns an Optional. If it is empty, nothing is posted and the header
        // keeps whatever icon it already had.
        GlideUtils.getDrawableFromUrl(AppConfig.getAppContext(), account.getPhotoUriString())
                .ifPresent(drawable -> postHeadIcon(preference, drawable));
    }

    /**
     * 获取布局
     *
     * @return layout
     */
    @Override
    public int getMyLayoutId() {
        // Phones in landscape get their own layout. Every other case uses the default one.
        if (VaUtils.isPhoneLandscape(getContext())) {
            return R.layout.fragment_more_land_layout;
        }
        return R.layout.fragment_more_default_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is added during onCreate, before the fragment dispatches ON_CREATE.
        // onLifecycleEvent therefore sees that event and registers the listeners.
        getLifecycle().addObserver(lifecycleObserver);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.more_setting_preference, rootKey);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Ignores a click that comes too soon after the last one and returns false without acting.
        if (IaUtils.isRapidClick()) {
            return false;
        }
        // Only preferences bound in onViewCreated reach this switch. Any key not listed above
        // falls through to default.
        switch (preference.getKey()) {
            case ADD_SHORTCUT:
                DesktopShortcutUtil.createDefaultShortcut();
                ReportUtil.reportPageClick(3, 31);
                break;
            case MINE_PROFILE:
                Intent mineProfileIntent = new Intent(getActivity(), ProfileActivity.class);
                // Both profile entries open ProfileActivity and differ only in the profileType
                // extra and the report codes.
                mineProfileIntent.putExtra("profileType", 2);
                AmsUtil.startActivitySafely(getActivity(), mineProfileIntent);
                ReportUtil.reportPageStartDetail(2, 14);
                ReportUtil.reportPageClick(3, 18);
                break;
            case XIAOYI_PROFILE:
                Intent xiaoyiProfileIntent = new Intent(getActivity(), ProfileActivity.class);
                xiaoyiProfileIntent.putExtra("profileType", 1);
                AmsUtil.startActivitySafely(getActivity(), xiaoyiProfileIntent);
                ReportUtil.reportPageStartDetail(1, 12);
                ReportUtil.reportPageClick(3, 19);
                break;
            case GO_SETTING:
                Intent settingIntent = new Intent();
                // The settings activity is named by a string within this app's own package, so a
                // rename of that class only fails at run time.
                settingIntent.setClassName(AppConfig.getAppContext().getPackageName(),
                        "com.huawei.vassistant.platform.ui.setting.AssistantStartActivity");
                AmsUtil.startActivitySafely(getActivity(), settingIntent);
                HwAnimationReflection hwAnimationReflection = new HwAnimationReflection(getActivity());
                // Called right after startActivitySafely, so the transition applies to the
                // settings activity just launched.
                hwAnimationReflection.overrideTransition(1);
                ReportUtil.reportPageClick(3, 23);
                break;
            case GO_FEEDBACK:
                openFeedback();
                break;
            case PRIVACY_MANAGEMENT:
                openPrivacyManagement();
                break;
            case CLEAR_HISTORY:
                clearHistory();
                ReportUtil.reportPageClick(3, 20);
                break;
            case SKILL_CENTER:
                XiaoYiAppUtil.jumpToSkillCenter(getActivity());
                ReportUtil.reportActionElement("skillcenter", true);
                break;
            case AI_TOOL_BOX:
                Intent toolBoxIntent = new Intent(getActivity(), ToolBoxActivity.class);
                AmsUtil.startActivitySafely(getActivity(), toolBoxIntent);
                ReportUtil.reportPageStartDetail(5, 17);
                ReportUtil.reportActionElement("aibox", true);
                break;
            case MORE_HEAD:
                openAccountSettings();
                ReportUtil.reportPageClick(3, 17);
                break;
            default:
                return false;
        }
        // Every handled key returns false as well, so the result is the same as the default case.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so the dot follows the guide state after the user comes back
        // from another screen.
        updateProfileDot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the header and the assistant profile entry are kept in fields. The other entries
        // just get the click listener, and bindClickListener skips any key that findPreference
        // does not find.
        headPreference = findPreference(MORE_HEAD);
        bindClickListener(headPreference);
        bindClickListener(findPreference(MINE_PROFILE));
        xiaoyiProfilePreference = findPreference(XIAOYI_PROFILE);
        bindClickListener(xiaoyiProfilePreference);
        bindClickListener(findPreference(CLEAR_HISTORY));
        bindClickListener(findPreference(GO_SETTING));
        bindClickListener(findPreference(GO_FEEDBACK));
        bindClickListener(findPreference(PRIVACY_MANAGEMENT));
        bindClickListener(findPreference(ADD_SHORTCUT));
        bindClickListener(findPreference(SKILL_CENTER));
        bindClickListener(findPreference(AI_TOOL_BOX));
        // Fills the header once from the current account. Later changes arrive through
        // accountListener.
        updateAccountHeader(VoiceRouter.createService(HmsService.class).getAccount());
    }

    public final void openAccountSettings() {
        final HmsService service = VoiceRouter.createService(HmsService.class);
        // A logged-in user goes to the account's main settings screen in that account package.
        // Otherwise the login intent from HmsService is started.
        if (service.isLogin()) {
            Intent accountIntent = new Intent();
            accountIntent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
            accountIntent.setPackage("com.huawei.hwid");
            AmsUtil.startActivitySafely(getActivity(), accountIntent);
        } else {
            Intent loginIntent = service.getStartLoginIntent();
            AmsUtil.startActivitySafely(getActivity(), loginIntent);
        }
    }

    private void openFeedback() {
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.huawei.vassistant.platform.ui.feedback.activity.FeedbackActivity");
        intent.putExtra("from_setting", true);
        AmsUtil.startActivitySafely(getActivity(), intent);
    }

    private void bindClickListener(@Nullable Preference preference) {
        if (preference != null) {
            preference.setOnPreferenceClickListener(this);
        }
    }

    public final void openPrivacyManagement() {
        InternalHmsDelegateUtil internalHmsDelegateUtil = InternalHmsDelegateUtil.getInstance();
        // Login is checked through InternalHmsDelegateUtil here, while the other account checks in
        // this class use HmsService. Without a login the user gets a dialog instead of the privacy
        // screen.
        if (!internalHmsDelegateUtil.getLoginStatus(AppConfig.getAppContext())) {
            VaLog.w(TAG, "jumpPrivacyManagement account not login");
            showLoginDialog(getActivity());
            return;
        }
        Intent intent = new Intent(getActivity(), XiaoyiPrivacyManagementActivity.class);
        AmsUtil.startActivitySafely(getActivity(), intent);
        ReportUtil.reportPageClick(3, 24);
    }

    private void updateAccountHeader(HmsAccountBean account) {
        // Does nothing when the account is null or when the header was not found as a
        // MoreHeadPreference.
        if (account == null) {
            return;
        }
        if (!(headPreference instanceof MoreHeadPreference)) {
            return;
        }
        final MoreHeadPreference preference = (MoreHeadPreference) headPreference;
        // For example, a logged-out account shows the login prompt and the default icon. A
        // logged-in account with an empty photo URI shows its display name and the default icon. A
        // logged-in account with a photo URI shows its display name while the photo loads in the
        // background.
        if (!account.isLogin()) {
            preference.setTitle(getString(com.huawei.vassistant.xiaoyiapp.R.string.voice_mine_login_huawei_account));
            preference.setIcon(com.huawei.vassistant.xiaoyiapp.R.drawable.user_default_header);
        } else {
            preference.setTitle(account.getDisplayName());
            if (TextUtils.isEmpty(account.getPhotoUriString())) {
                preference.setIcon(com.huawei.vassistant.xiaoyiapp.R.drawable.user_default_header);
            } else {
                // The icon is left as it was until the photo arrives. loadHeadPhoto then posts it
                // back to the main thread.
                AppExecutors.executePriority2(() -> loadHeadPhoto(account, preference),
                        "getDrawable");
            }
        }
    }

    private void showLoginDialog(Activity activity) {
        // Closes any dialog still showing before the field is replaced, so an older dialog is not
        // left on screen with nothing holding it.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialogBuilder(activity, com.huawei.vassistant.voiceui.R.style.VaTheme_Dialog_Alert);
        builder.setTitle(com.huawei.vassistant.xiaoyiapp.R.string.voice_mine_login_huawei_account);
        builder.setPositiveButton(com.huawei.vassistant.xiaoyiapp.R.string.account_login, (dialog, which) ->
            startLoginActivity(activity, dialog, which));
        builder.setNegativeButton(com.huawei.vassistant.voiceui.R.string.voice_reject, null);
        builder.setMessage(com.huawei.vassistant.xiaoyiapp.R.string.account_login_message_privacy_manage);
        builder.setCancelable(true);
        // builder.show() creates and shows the dialog in one step. Storing the result lets
        // dismissDialog close it on ON_DESTROY.
        dialog = builder.show();
    }

    private void clearHistory() {
        final HmsService service = VoiceRouter.createService(HmsService.class);
        HistoryCardDao dao = HistoryDatabase.getInstance().getHistoryRecordDao();
        // The checks run in order: login first, then the record count, then the dialog. Each
        // failed check ends with its own toast and no dialog.
        if (!service.isLogin()) {
            Toast.makeText(getActivity(), com.huawei.vassistant.xiaoyiapp.R.string.clean_history_no_login, Toast.LENGTH_SHORT).show();
            return;
        }
        final String id = BusinessSession.getFrontAgent().getId();
        // Counts the stored records for the front agent's id and the account's uid hash. A count
        // of zero means there is nothing to clear.
        if (dao.getTotalCount(id, service.getAccount().getUidHash()) == 0) {
            Toast.makeText(getActivity(), com.huawei.vassistant.xiaoyiapp.R.string.clean_history_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // A new dialog is built on each call, so its confirm action uses the current id and service.
        dismissDialog();
        dialog = null;
        if (dialog == null) {
            dialog = new AlertDialogBuilder(getActivity()).setTitle(R.string.clean_history).setMessage(
                R.string.clean_history_confirm).setPositiveButton(R.string.clear,
                    (dialog, which) -> confirmCleanHistory(id, service, dialog, which))
                    .setNegativeButton(R.string.button_cancel, (dialog, which) ->
                            cancelCleanHistory(dialog, which)).create();
        }
        dialog.show();
        // AlertDialog.getButton returns the button only after the dialog is shown, which is why
        // the red text color is set after show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getColor(
                R.color.emui_badge_red));
    }

    /**
     * 清除聊天历史记录
     *
     * @param userId 当前会话的id
     * @param service HmsService
     */
    public static void deleteAllHistory(String userId, HmsService service) {
        // Reads the uid hash again at deletion time and deletes all chat history for that agent id
        // and hash through ChatHistoryAdapter.
        VoiceRouter.createService(ChatHistoryAdapter.class).deleteAll(userId, service.getAccount().getUidHash());
    }

    private void dismissDialog() {
        // Called before a new dialog is stored and on ON_DESTROY.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The negative button's action. It dismisses the dialog and reports the cancel click.
     */
    public static void cancelCleanHistory(DialogInterface dialog, int which) {
        dialog.dismiss();
        ReportUtil.reportPageClick(3, 22);
    }

    public final void confirmCleanHistory(final String id,
        final HmsService service, DialogInterface dialog, int which) {
        // The toast and the activity result are set before the deletion runs, because
        // deleteAllHistory is handed to the multiPool worker and runs asynchronously.
        Toast.makeText(getActivity(), com.huawei.vassistant.xiaoyiapp.R.string.clean_history_done, Toast.LENGTH_SHORT).show();
        // -1 is Activity.RESULT_OK, which the host activity passes back with an empty intent.
        getActivity().setResult(-1, new Intent());
        AppExecutors.multiPool.execute(() -> deleteAllHistory(id, service), "deleteCurrentAll");
        ReportUtil.reportPageClick(3, 21);
    }

    /**
     * Triggers an account refresh only when the reported state is true and no account is logged
     * in. Any other combination just logs.
     */
    private static void onNetworkStateChange(Boolean use) {
        VaLog.i(TAG, "onNetWorkStateChange {}", use);
        final HmsService service = VoiceRouter.createService(HmsService.class);
        final boolean isLogin = service.isLogin();
        if (use && !isLogin) {
            service.refreshAccount(); // 如果从无网络切换到有网络时，刷新帐号
        }
    }

    public final void onLifecycleEvent(LifecycleOwner owner, Lifecycle.Event event) {
        VaLog.d(TAG, "onStateChanged {}", event);
        // Removes the same listener instances that ON_CREATE registered and closes a dialog that
        // is still showing, so none of them outlive the fragment.
        if (event == Lifecycle.Event.ON_DESTROY) {
            VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
            VaNetWorkUtil.unregisterListener(networkStateListener);
            dismissDialog();
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
            VaNetWorkUtil.registerListener(networkStateListener);
            // HiScenarioService is initialized once per ON_CREATE, alongside the listener
            // registration.
            VoiceRouter.createService(HiScenarioService.class).init();
        }
    }

    public final void updateProfileDot() {
        // Does nothing until onViewCreated has found the entry and it has a title.
        if (xiaoyiProfilePreference == null || xiaoyiProfilePreference.getTitle() == null) {
            return;
        }
        // Rewrites the title on every call. A dot is added while the guide should show, and dots
        // are stripped once it should not.
        if (GuideUtils.shouldShowGuide()) {
            xiaoyiProfilePreference.setTitle(DotUtil.createDot(xiaoyiProfilePreference.getTitle(),
                    getResources().getColor(R.color.emui_badge_red, null)));
        } else {
            xiaoyiProfilePreference.setTitle(DotUtil.stripDots(xiaoyiProfilePreference.getTitle()));
        }
    }
}
