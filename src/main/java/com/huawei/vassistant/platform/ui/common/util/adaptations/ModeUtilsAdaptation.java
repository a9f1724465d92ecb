/*
 * Chooses which activity opens when the voice UI, the main page, the profile page or the fusion
 * main screen is requested, then builds and launches the intent. Most entry points ask the base
 * class for getMainActivityClass. When it returns IassistantFsActivity, the request waits for
 * keyguard dismissal if the screen is locked. It then goes to a customization step that picks
 * between the XiaoYi app activity and the VoiceRouter fusion main route, based on
 * FeatureCustUtil.isXiaoyiApp. Otherwise, earlier activity instances are removed and the drive
 * mode target is started on a cleared task. Overloads pass "" for missing tab names, and every
 * launch ends in startActivityWithAnimation.
 */
package com.huawei.vassistant.platform.ui.common.util.adaptations;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

import java.util.Optional;

/**
 * ModeUtilsAdaptation
 *
 */
public class ModeUtilsAdaptation extends ModeUtilsAdaptationBase {
    private static final String TAG = "ModeUtilsAdaptation_China";

    /**
     * doNothing
     */
    public void doNothing() {
    }

    /**
     * 为拨打电话启动VaUi
     */
    public void startVaUiForCall() {
        VaLog.d(TAG, "startVaUiForCallBusiness");
        Context context = AppConfig.getAppContext();
        // In drive mode the drive mode activity opens directly with a "startCall" extra. Otherwise
        // a half-screen recognition starts with the same call string. If the drive mode class is
        // absent, the fallback is IassistantFsActivity.
        if (IaUtils.isDriveModeOn()) {
            Class<?> driveModeActivityClass = getDriveModeActivityClass();
            Intent intent = new Intent(context, driveModeActivityClass);
            intent.putExtra("startCall", context.getString(R.string.call));
            // With CLEAR_TOP, an instance already in the task is brought forward and the
            // activities above it are finished, rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // This plain startActivity has no custom animation, unlike the other launches. A
                // missing target is only logged.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VaLog.error(TAG, "ActivityNotFoundException");
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("TEXT_RECOGNIZE", context.getString(R.string.call));
            intent.putExtra("calledType", "phoneBook");
            ModeUtils.startHalfScreen(intent);
        }
    }

    /**
     * 启动小艺App主界面
     *
     * @param context 上下文
     * @param isNeedShowAigcDialog 是否显示AIGC对话框
     */
    public final void startXiaoYiAppActivity(Context context, boolean isNeedShowAigcDialog) {
        Intent intent = new Intent();
        // If the XiaoYi app class is absent, the getter falls back to IassistantFsActivity, and
        // the extra is sent to that activity instead.
        intent.setClass(context, getXiaoYiAppActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IsNeedShowAigcDialog", isNeedShowAigcDialog);
        startActivityWithAnimation(intent, context);
    }

    /**
     * 启动个人页面ProfileActivity
     */
    public final void startProfilePage() {
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        // If the profile class is absent, the getter falls back to IassistantFsActivity.
        intent.setClass(context, getProfileActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("profileType", 2);
        startActivityWithAnimation(intent, context);
    }

    /**
     * 打开用户个人信息页
     */
    public void openUserBottomItem() {
        // Opens with help shown, fullScreenMode "1", tab "UserBottomItem" and no sub-tab.
        startInMinePage(true, "1", "UserBottomItem");
    }

    /**
     * 启动统一壳子个人页面
     *
     * @param isNeedShowHelp 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     * @param initialTabName 被选中的TabName
     */
    public void startInMinePage(final boolean isNeedShowHelp, final String fullScreenMode, final String initialTabName) {
        // An empty sub-tab means navigateFusionMain later skips the INIT_SUB_TAB_NAME extra.
        startInMinePageWithSubTab(isNeedShowHelp, fullScreenMode, initialTabName, "");
    }

    /**
     * 启动统一壳子个人页面
     *
     * @param isNeedShowHelp 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     * @param initialTabName 被选中的TabName
     * @param initialSubTabName 被选中的SubTabName
     */
    public void startInMinePageWithSubTab(final boolean isNeedShowHelp, final String fullScreenMode,
                                          final String initialTabName, final String initialSubTabName) {
        // A second call in quick succession is dropped before any keyguard or activity work.
        if (IaUtils.isRapidClick()) {
            VaLog.trace(TAG, "startInMinePage is fast click");
            return;
        }
        Class<?> activityClass = getMainActivityClass();
        if (activityClass.equals(IassistantFsActivity.class)) {
            // When the screen is locked, the launch waits in the listener and runs only if
            // dismissal succeeds. If it fails, nothing opens.
            if (KeyguardUtil.checkKeyguardLocked()) {
                KeyguardJumpLinkUtil.dismissKeyguardAndExitVoiceUi(new DismissKeyguardUtil.KeyguardDismissListener() {
                    @Override
                    public void onDismissSucceeded() {
                        startMineProfileOrFusion(isNeedShowHelp, fullScreenMode, initialTabName, initialSubTabName);
                    }
                });
            } else {
                VaLog.trace(TAG, "startInMinePage ");
                startMineProfileOrFusion(isNeedShowHelp, fullScreenMode, initialTabName, initialSubTabName);
            }
        } else {
            // This path removes open IassistantFsActivity instances and then starts the drive mode
            // target. The tab names are not passed on here.
            IaActivityManager.getInstance().removeActivitiesByName(IassistantFsActivity.class.getCanonicalName());
            startActivityWithAppContext(isNeedShowHelp, fullScreenMode, activityClass);
        }
    }

    /**
     * 启动统一壳子
     *
     * @param isNeedShowHelp 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     */
    public final void navigateFusionMainWithHelp(final boolean isNeedShowHelp, final String fullScreenMode) {
        // The empty tab name is carried down so that no INIT_TAB_NAME extra is added.
        navigateFusionMainWithTab(isNeedShowHelp, fullScreenMode, "");
    }

    /**
     * 启动统一壳子
     *
     * @param isNeedShowHelp 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     * @param initialTabName 被选中的TabName
     */
    public final void navigateFusionMainWithTab(final boolean isNeedShowHelp, final String fullScreenMode,
                                                final String initialTabName) {
        VaLog.d(TAG, "navigateFusionMain");
        navigateFusionMain(isNeedShowHelp, fullScreenMode, initialTabName, "");
    }

    /**
     * 启动统一壳子
     *
     * @param isNeedShowHelp 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     * @param initialTabName 被选中的TabName
     * @param initialSubTabName 被选中的SubTabName
     */
    public final void navigateFusionMain(final boolean isNeedShowHelp, final String fullScreenMode,
                                         final String initialTabName, final String initialSubTabName) {
        VaLog.d(TAG, "navigateFusionMain");
        // The route lookup returns an Optional. When it is empty, only a log line is written and
        // nothing is launched.
        Optional<Intent> result = VoiceRouter.navigate("HWVA.PATH.FUSION_MAIN_ACTIVITY", Intent.class);
        if (result.isPresent()) {
            Intent intent = result.get();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("needShowHelp", isNeedShowHelp);
            intent.putExtra("isNeedShowOnKeyguard", true);
            intent.putExtra("fullScreenMode", fullScreenMode);
            // Empty or null tab names are left out, so the receiver sees no extra rather than an
            // empty string.
            if (!TextUtils.isEmpty(initialTabName)) {
                intent.putExtra("INIT_TAB_NAME", initialTabName);
            }
            if (!TextUtils.isEmpty(initialSubTabName)) {
                intent.putExtra("INIT_SUB_TAB_NAME", initialSubTabName);
            }
            // If nothing is cached under "fusionStartType", the default "12" is sent.
            String startType = MemoryCache.get("fusionStartType", "12");
            intent.putExtra("fusionStartType", startType);
            // The launch uses the application context, which is why NEW_TASK is set above.
            startActivityWithAnimation(intent, AppConfig.getAppContext());
        } else {
            VaLog.i(TAG, "navigateFusionMain not found: {}", "HWVA.PATH.FUSION_MAIN_ACTIVITY");
        }
    }

    /**
     * 将VaUi唤醒到前台
     *
     * @param isNeedShowHelpPage 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     */
    public void restartVassistantUi(boolean isNeedShowHelpPage, String fullScreenMode) {
        if (IaUtils.isRapidClick()) {
            VaLog.trace(TAG, "restartVassistantUi is fast click");
            return;
        }
        VaLog.trace(TAG, "restartVassistantUi");
        Class<?> activityClass = getMainActivityClass();
        // Unlike startInMinePageWithSubTab, this path does not check the keyguard before routing.
        if (activityClass.equals(IassistantFsActivity.class)) {
            // With isXiaoyiApp set the app activity opens without the AIGC dialog; otherwise
            // fusion main opens with no tab selected.
            if (FeatureCustUtil.isXiaoyiApp) {
                startXiaoYiAppActivity(AppConfig.getAppContext(), false);
            } else {
                navigateFusionMainWithHelp(isNeedShowHelpPage, fullScreenMode);
            }
        } else {
            // Here the instances removed are of the target class itself, and then it is started
            // again on a cleared task.
            IaActivityManager.getInstance().removeActivitiesByName(activityClass.getCanonicalName());
            startActivityWithAppContext(isNeedShowHelpPage, fullScreenMode, activityClass);
        }
    }

    /**
     * 处理打开HiVoice
     */
    public final void startTargetActivity(Context context, boolean isNeedShowHelpPage, String fullScreenMode,
                                          Class<?> target) {
        // A null target is logged and nothing is launched.
        if (target == null) {
            VaLog.i(TAG, "startActivity target is null");
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With NEW_TASK and CLEAR_TASK, the hosting task is emptied first, so the target becomes
        // its root. The intent matches the base class's startActivityForTarget apart from the AIGC
        // extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The class is bound to the application context, while the launch itself uses the context
        // the caller passed in.
        intent.setClass(AppConfig.getAppContext(), target);
        intent.setPackage("com.huawei.vassistant");
        intent.putExtra("needShowHelp", isNeedShowHelpPage);
        // 需要在锁屏之上显示
        intent.putExtra("isNeedShowOnKeyguard", true);
        intent.putExtra("fullScreenMode", fullScreenMode);
        // 需要显示AIGC对话框
        intent.putExtra("IsNeedShowAigcDialog", true);
        // The full-screen state is recorded before the launch is tried, so it is set even if the
        // launch fails.
        CommonOperationReport.setFullScreenState(fullScreenMode);
        startActivityWithAnimation(intent, context);
    }

    /**
     * 启动VAUI
     *
     * @param fullScreenMode 命令是否全屏
     */
    public void startVassistantUi(String fullScreenMode) {
        // The drive mode class is used here whether or not drive mode is on. It falls back to
        // IassistantFsActivity if the class is absent.
        Class<?> activityClass = getDriveModeActivityClass();
        Optional<AbstractLockBaseActivity> lockBaseActivity =
                IaActivityManager.getInstance().getLockBaseActivity();
        Intent intent = new Intent();
        Context context;
        // A live lock base activity starts the UI from its own context with no task flags, so the
        // UI joins that task. Without one, the application context needs NEW_TASK, and CLEAR_TASK
        // empties the target task.
        if (lockBaseActivity.isPresent()) {
            VaLog.d(TAG, "startVassistantUi by activity");
            context = lockBaseActivity.get();
        } else {
            VaLog.d(TAG, " startVassistantUi by application");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context = AppConfig.getAppContext();
        }
        intent.setClass(context, activityClass);
        intent.setPackage("com.huawei.vassistant");
        // 需要在锁屏之上显示
        intent.putExtra("isNeedShowOnKeyguard", true);
        intent.putExtra("fullScreenMode", fullScreenMode);
        CommonOperationReport.setFullScreenState(fullScreenMode);
        startActivityWithAnimation(intent, context);
    }

    /**
     * 启动Hivoice
     *
     * @param context context
     * @param isNeedShowHelpPage 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     */
    public void startMainPage(Context context, boolean isNeedShowHelpPage, String fullScreenMode) {
        startMainPageWithTabs(context, isNeedShowHelpPage, fullScreenMode, "", "");
    }

    /**
     * 启动Hivoice
     *
     * @param context context
     * @param isNeedShowHelpPage 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     * @param initialTabName 被选中的TabName
     * @param initialSubTabName 被选中的SubTabName
     */
    public void startMainPageWithTabs(Context context, boolean isNeedShowHelpPage, String fullScreenMode,
                                      String initialTabName, String initialSubTabName) {
        // A null context is logged and nothing is launched.
        if (context == null) {
            VaLog.error(TAG, "startMainPage context null");
            return;
        }
        VaLog.trace(TAG, "startMainPage");
        Class<?> activityClass = getMainActivityClass();
        if (activityClass.equals(IassistantFsActivity.class)) {
            if (KeyguardUtil.checkKeyguardLocked()) {
                // After dismissal, the callback uses the application context instead of the
                // context the caller passed in.
                KeyguardJumpLinkUtil.dismissKeyguardAndExitVoiceUi(new DismissKeyguardUtil.KeyguardDismissListener() {
                    @Override
                    public void onDismissSucceeded() {
                        startMainPageByCustomization(AppConfig.getAppContext(),
                                isNeedShowHelpPage, fullScreenMode, initialTabName, initialSubTabName);
                    }
                });
            } else {
                startMainPageByCustomization(context, isNeedShowHelpPage,
                        fullScreenMode, initialTabName, initialSubTabName);
            }
        } else {
            // On the drive mode path, the caller's context is used directly and the tab names are
            // dropped.
            IaActivityManager.getInstance().removeActivitiesByName(IassistantFsActivity.class.getCanonicalName());
            startActivityForTarget(context, isNeedShowHelpPage, fullScreenMode, activityClass);
        }
    }

    /**
     * 启动Hivoice
     *
     * @param isNeedShowHelpPage 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     */
    public void startMainPageWithFullScreen(boolean isNeedShowHelpPage, String fullScreenMode) {
        // Each overload in this chain fills in an empty tab, then an empty sub-tab, and ends in
        // startMainPageWithTabs.
        startMainPageWithTab(isNeedShowHelpPage, fullScreenMode, "");
    }

    /**
     * 启动Hivoice
     *
     * @param isNeedShowHelpPage 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     * @param initialTabName 被选中的TabName
     */
    public void startMainPageWithTab(boolean isNeedShowHelpPage, String fullScreenMode, String initialTabName) {
        startMainPageWithSubTab(isNeedShowHelpPage, fullScreenMode, initialTabName, "");
    }

    /**
     * 启动Hivoice
     *
     * @param isNeedShowHelpPage 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     * @param initialTabName 被选中的TabName
     * @param initialSubTabName 被选中的SubTabName
     */
    public void startMainPageWithSubTab(boolean isNeedShowHelpPage, String fullScreenMode,
                                        String initialTabName, String initialSubTabName) {
        // The application context is supplied here, so callers of these overloads do not pass one.
        startMainPageWithTabs(AppConfig.getAppContext(), isNeedShowHelpPage, fullScreenMode,
                initialTabName, initialSubTabName);
    }

    /**
     * 从AIGC入口启动Hivoice
     *
     * @param context context
     * @param isNeedShowHelpPage 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     * @param initialTabName 被选中的TabName
     * @param initialSubTabName 被选中的SubTabName
     */
    public void startMainPageByAigcEnter(Context context, boolean isNeedShowHelpPage, String fullScreenMode,
                                         String initialTabName, String initialSubTabName) {
        // The flow is the same as startMainPageWithTabs, but both branches ask for the AIGC
        // dialog: the customization step passes true, and startTargetActivity adds
        // IsNeedShowAigcDialog.
        if (context == null) {
            VaLog.error(TAG, "startMainPageByAigcEnter context null");
            return;
        }
        VaLog.trace(TAG, "startMainPage");
        Class<?> activityClass = getMainActivityClass();
        if (activityClass.equals(IassistantFsActivity.class)) {
            if (KeyguardUtil.checkKeyguardLocked()) {
                KeyguardJumpLinkUtil.dismissKeyguardAndExitVoiceUi(new DismissKeyguardUtil.KeyguardDismissListener() {
                    @Override
                    public void onDismissSucceeded() {
                        startMainPageByCustomizationAigc(AppConfig.getAppContext(),
                                isNeedShowHelpPage, fullScreenMode, initialTabName, initialSubTabName);
                    }
                });
            } else {
                startMainPageByCustomizationAigc(context, isNeedShowHelpPage,
                        fullScreenMode, initialTabName, initialSubTabName);
            }
        } else {
            IaActivityManager.getInstance().removeActivitiesByName(IassistantFsActivity.class.getCanonicalName());
            startTargetActivity(context, isNeedShowHelpPage, fullScreenMode, activityClass);
        }
    }

    /**
     * 启动定制包
     *
     * @param context context
     * @param isNeedShowHelpPage 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     * @param initialTabName 被选中的TabName
     * @param initialSubTabName 被选中的SubTabName
     */
    public final void startMainPageByCustomization(Context context, boolean isNeedShowHelpPage,
                                                   String fullScreenMode, String initialTabName,
                                                   String initialSubTabName) {
        // With isXiaoyiApp set only context is used, and the help, mode and tab arguments are
        // ignored.
        if (FeatureCustUtil.isXiaoyiApp) {
            startXiaoYiAppActivity(context, false);
        } else {
            navigateFusionMain(isNeedShowHelpPage, fullScreenMode, initialTabName, initialSubTabName);
        }
    }

    /**
     * 启动定制包，并显示AIGC对话框
     *
     * @param context context
     * @param isNeedShowHelpPage 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     * @param initialTabName 被选中的TabName
     * @param initialSubTabName 被选中的SubTabName
     */
    public final void startMainPageByCustomizationAigc(Context context, boolean isNeedShowHelpPage,
                                                       String fullScreenMode, String initialTabName,
                                                       String initialSubTabName) {
        if (FeatureCustUtil.isXiaoyiApp) {
            // Same as startMainPageByCustomization except that the AIGC dialog is requested in the
            // isXiaoyiApp branch.
            startXiaoYiAppActivity(context, true);
        } else {
            navigateFusionMain(isNeedShowHelpPage, fullScreenMode, initialTabName, initialSubTabName);
        }
    }

    /**
     * 启动个人页面
     *
     * @param isNeedShowHelpPage 是否需要显示帮助页
     * @param fullScreenMode 全屏模式
     * @param initialTabName 被选中的TabName
     * @param initialSubTabName 被选中的SubTabName
     */
    public final void startMineProfileOrFusion(boolean isNeedShowHelpPage, String fullScreenMode,
                                               String initialTabName, String initialSubTabName) {
        if (FeatureCustUtil.isXiaoyiApp) {
            // With isXiaoyiApp set the profile page opens and all arguments are ignored.
            startProfilePage();
        } else {
            // Without isXiaoyiApp, fusion main opens with every argument, the same as the
            // customization methods.
            navigateFusionMain(isNeedShowHelpPage, fullScreenMode, initialTabName, initialSubTabName);
        }
    }
}
