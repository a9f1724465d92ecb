/*
 * Detects, for the current account, scenarios bound to another phone, asks the user to confirm,
 * and then moves them to this phone one at a time. dealSwitchPhoneAction narrows the scenario list
 * to phone-end linkage scenarios whose target device differs from this phone, prepares a
 * confirmation dialog and shows it. Confirming shows a full-screen loading overlay and starts a
 * callback-driven chain of switchDevice requests, each retried a bounded number of times. The
 * chain ends by hiding the overlay and showing a success toast. The shared static context must be
 * set through setContext before either dialog can be built, and clearContext tears both down. A
 * per-uid DataStore marker records that the prompt was answered.
 */
package com.huawei.hiscenario.mine.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.SafeList;
import com.huawei.hiscenario.common.util.SafeNumber;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.fgc.FGCSimpleUtil;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.service.network.HeaderProvider;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SwitchPhoneUtil {
    private static final String SWITCH_PHONE_TAG = "switch_phone";

    /**
     * Retries allowed per scenario after its first attempt. The counter is only abandoned once it
     * drops below zero, so each scenario gets up to four switchDevice requests (counts 3, 2, 1,
     * 0).
     */
    private static final int MAX_RETRY_COUNT_CHANGE_DEVICE_WHEN_SWITCH_PHONE = 3;

    /**
     * Bit masks tested against the numeric scenario label in isPhoneEndECA; a label with either
     * bit set counts as a phone-end scenario.
     */
    private static final int PHONE_END_VAL_ACTION = 0x40000000;

    private static final int PHONE_END_VAL_TRIGGER = 0x10000000;

    /**
     * Context used to inflate and build both dialogs; while it is null, the init methods of the
     * nested classes abort and nothing is shown.
     */
    private static Context context;

    private SwitchPhoneUtil() { }

    /**
     * Runs after a successful switch. It points the local brief's card settings at this phone's
     * device id, and when a response is present, deploys the scenario the server returned once the
     * service is connected.
     */
    private static void afterChangeOneScenario(ScenarioBrief oneScenario, ScenarioUpdateResp resp) {
        OptionalX.ofNullable(oneScenario)
                .map(ScenarioBrief::getScenarioCardSettings)
                .ifPresent(s -> s.setTargetDevId(FGCSimpleUtil.INSTANCE.getDeviceId()));

        OptionalX.ofNullable(resp).ifPresent(r -> FGCUtils.INSTANCE.runIfServiceConnected(
            () -> SceneFragmentHelper.deployScenario(r.getScenario())));
    }

    private static void afterFinishedSwitchPhone() {
        LoadingWithShadow.hide();
        ToastHelper.showToast(R.string.hiscenario_tips_phone_clone_success);
    }

    /**
     * Releases the context and resets all dialog state so a later dealSwitchPhoneAction can build
     * fresh dialogs. The dialog reference is captured before the field is nulled because the
     * dismissal runs later on the UI thread and would otherwise find null.
     */
    public static void clearContext() {
        context = null;
        CommonTitleDialog oldDialog = SwitchPhoneConfirmDialog.dialog;
        HiScenario.INSTANCE.runOnUiThread(() ->
            OptionalX.ofNullable(oldDialog).filter(Dialog::isShowing).ifPresent(CommonTitleDialog::dismiss));
        SwitchPhoneConfirmDialog.dialog = null;
        SwitchPhoneConfirmDialog.isShowDialog.set(false);
        LoadingWithShadow.loadingWithShadow = null;
    }

    // 获取本端端侧端侧的联动场景
    private static List<ScenarioBrief> collectPhoneEndECAScenarios(List<ScenarioBrief> originS) {
        // Without this phone's device id no scenario can be compared, so an empty list is returned
        // rather than treating every bound scenario as foreign.
        final String phoneDeviceId = FGCSimpleUtil.INSTANCE.getDeviceId();
        if (TextUtils.isEmpty(phoneDeviceId)) {
            FastLogger.error("phone deviceId is empty");
            return Collections.emptyList();
        }
        FastLogger.info("start collectPhoneEndECAScenarios isEmpty {}, deviceId: {}",
                CollectionUtils.isEmpty(originS), SecurityUtils.fuzzyData(phoneDeviceId));
        // Keeps only phone-end scenarios that have card settings with a non-empty target device id
        // different from this phone's; a null input list yields an empty result through
        // streamNullable.
        return StreamX.streamNullable(originS)
                .filter(s -> isPhoneEndECA(s.getLabel()))
                .filter(s -> s.getScenarioCardSettings() != null)
                .filter(s -> !TextUtils.isEmpty(s.getScenarioCardSettings().getTargetDevId()))
                .filter(s -> !TextUtils.equals(phoneDeviceId, s.getScenarioCardSettings().getTargetDevId()))
                .collect(Collectors.toList());
    }

    /**
     * Entry point for a freshly loaded scenario list; it does nothing once the per-uid marker
     * exists. Collection and dialog work are handed to InitUtil.waitTillOK, and no dialog is
     * prepared when no scenario needs moving.
     */
    public static void dealSwitchPhoneAction(List<ScenarioBrief> originS) {
        if (!isSwitchingPhone()) {
            return;
        }
        InitUtil.waitTillOK(4, 15, 200, null, () -> {
            // 获取本端端侧端侧的联动场景
            List<ScenarioBrief> phoneEndECAScenarios = collectPhoneEndECAScenarios(originS);
            FastLogger.info("phoneEndECAScenarios size {}", phoneEndECAScenarios.size());
            if (CollectionUtils.isEmpty(phoneEndECAScenarios)) {
                return;
            }
            // The first runnable runs on confirm and starts the chain at index 0 with full
            // retries; the second stores the per-uid marker. Because dismiss runs the second
            // runnable for both buttons, the marker is written whether the user confirms or
            // cancels, after which isSwitchingPhone returns false.
            SwitchPhoneConfirmDialog.init(
                () -> startChangeDevIdForAllScenarios(phoneEndECAScenarios, 0,
                    MAX_RETRY_COUNT_CHANGE_DEVICE_WHEN_SWITCH_PHONE),
                () -> DataStore.getInstance().putString(
                    SWITCH_PHONE_TAG + HeaderProvider.getInstance().getHeaders().get("x-uid"), SWITCH_PHONE_TAG));
            SwitchPhoneConfirmDialog.show();
        });
    }

    /**
     * Non-numeric or null labels parse to 0 and match neither bit. For example, label "268435456"
     * equals 0x10000000 and passes through the second mask.
     */
    private static boolean isPhoneEndECA(String label) {
        return (SafeNumber.parseInt(label, 0) & PHONE_END_VAL_ACTION) != 0
                || (SafeNumber.parseInt(label, 0) & PHONE_END_VAL_TRIGGER) != 0;
    }

    /**
     * True only on the non-lite version while nothing is stored under the current uid's key, which
     * is the tag concatenated with the x-uid header value.
     */
    public static boolean isSwitchingPhone() {
        if (FGCUtils.INSTANCE.isLiteVersion()) {
            return false;
        }
        return TextUtils.isEmpty(DataStore.getInstance()
            .getString(SWITCH_PHONE_TAG + HeaderProvider.getInstance().getHeaders().get("x-uid")));
    }

    public static void setContext(Context context) {
        SwitchPhoneUtil.context = context;
    }

    /**
     * Works through allScenarios in order. Each request's callback calls this method again, either
     * advancing currentIndex with retries reset or repeating the same index with retryCount minus
     * one, so only one request is in flight at a time.
     */
    private static void startChangeDevIdForAllScenarios(List<ScenarioBrief> allScenarios, int currentIndex,
        int retryCount) {
        // Reaching this branch with an index still in range means retries ran out: the scenario is
        // skipped synchronously and the next one starts with full retries. With the index past the
        // end the chain is done, so the overlay is hidden and the success toast shown, even if
        // some scenarios were skipped.
        if (retryCount < 0 || currentIndex >= allScenarios.size()) {
            FastLogger.error("current retry finished or all scenarios have changed");
            if  (currentIndex < allScenarios.size()) {
                FastLogger.info("{} switch failed, continue next",
                    SecurityUtils.fuzzyData(
                        SafeList.get(allScenarios, currentIndex).map(ScenarioBrief::getScenarioCardId)
                            .orElse("unKnow sceneId")
                    )
                );
                // 继续下一个场景
                startChangeDevIdForAllScenarios(allScenarios, currentIndex + 1,
                    MAX_RETRY_COUNT_CHANGE_DEVICE_WHEN_SWITCH_PHONE);
            } else {
                FastLogger.info("startChangeDevIdForAllScenarios finish, will cancel loading");
                afterFinishedSwitchPhone();
            }
            return;
        }

        // 取出当前场景
        SafeList.get(allScenarios, currentIndex).ifPresent(oneScenario -> {
            // The request body carries only the scenario card id.
            JsonObject json = new JsonObject();
            json.addProperty("scenarioId", oneScenario.getScenarioCardId());
            FgcModel.instance().switchDevice(json).enqueue(new NetResultCallback<ScenarioUpdateResp>() {
                @Override
                public void onFailure(Throwable throwable) {
                    FastLogger.info("startChangeDevIdForAllScenarios onFailure idx : {}, retryCount {}",
                        currentIndex, retryCount);
                    // A transport failure is handled like a non-OK response: the same index is
                    // retried with one attempt fewer.
                    startChangeDevIdForAllScenarios(allScenarios, currentIndex, retryCount - 1);
                }

                @Override
                public void onNetResponse(Response<ScenarioUpdateResp> response) {
                    if (response.isOK()) {
                        afterChangeOneScenario(oneScenario, response.getBody());
                        // 改成功， 继续下一个场景
                        FastLogger.info("startChangeDevIdForAllScenarios idx : {}, continue next", currentIndex);
                        startChangeDevIdForAllScenarios(allScenarios, currentIndex + 1,
                            MAX_RETRY_COUNT_CHANGE_DEVICE_WHEN_SWITCH_PHONE);
                    } else {
                        FastLogger.info("startChangeDevIdForAllScenarios idx : {}, retryCount {}",
                            currentIndex, retryCount);
                        // 改失败，重试本场景
                        startChangeDevIdForAllScenarios(allScenarios, currentIndex, retryCount - 1);
                    }
                }
            });
        });
    }

    public static class SwitchPhoneConfirmDialog {
        /**
         * Single confirmation dialog built once by init. It is volatile because it is checked on
         * the caller thread and assigned on the UI thread.
         */
        private static volatile CommonTitleDialog dialog;

        /**
         * Guards show so the dialog is shown at most once until dismiss or clearContext resets it.
         */
        private static AtomicBoolean isShowDialog = new AtomicBoolean(false);

        private SwitchPhoneConfirmDialog() { }

        /**
         * Used by both buttons. It hides the dialog on the UI thread, runs cancelCallback on the
         * current thread, and reports the click result ("cancel" or "confirm") to analytics.
         */
        private static void dismiss(Runnable cancelCallback, String clickRst) {
            HiScenario.INSTANCE.runOnUiThread(() -> {
                OptionalX.ofNullable(dialog).filter(Dialog::isShowing).ifPresent(CommonTitleDialog::dismiss);
                isShowDialog.set(false);
            });
            OptionalX.ofNullable(cancelCallback).ifPresent(Runnable::run);
            BiUtils.getHiScenarioClick("click_switch_phone", "page_mine_scenario",
                "", clickRst, clickRst, "", "");
        }

        private static void init(Runnable okCallback, Runnable cancelCallback) {
            // Skips when there is no context or a dialog already exists. The null check is
            // repeated inside the UI-thread task because building is deferred, so two init calls
            // could both pass this first check.
            if (context == null || dialog != null) {
                FastLogger.error("abort popSwitchPhoneConfirmDialog cause the context is null");
                return;
            }
            FastLogger.info("start popSwitchPhoneConfirmDialog");
            // The view is inflated on the caller's thread; only the builder work is posted to the
            // UI thread.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.hiscenario_activity_phone_clone, null);
            HiScenario.INSTANCE.runOnUiThread(() -> {
                if (dialog != null) {
                    FastLogger.error("abort popSwitchPhoneConfirmDialog cause the dialog has init");
                    return;
                }
                CommonTitleDialog.Builder dialogBuilder = new CommonTitleDialog.Builder(context);
                dialogBuilder.setContentView(dialogView).setButtonNegative(
                        context.getResources().getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH),
                    (dialog1, which) -> dismiss(cancelCallback, "cancel"))
                .setButtonPositive(context.getResources().getString(R.string.hiscenario_sure).toUpperCase(Locale.ENGLISH),
                    (dialog1, which) -> {
                        // Order on confirm: the loading overlay is created and shown before
                        // okCallback starts the switching chain, so it is up while the requests
                        // run, and it is hidden by afterFinishedSwitchPhone.
                        LoadingWithShadow.init();
                        LoadingWithShadow.show();
                        OptionalX.ofNullable(okCallback).ifPresent(Runnable::run);
                        FastLogger.info("ok dialog finish");
                        dismiss(cancelCallback, "confirm");
                });
                dialog = dialogBuilder.build();
                // Neither an outside touch nor back closes it, so the user must pick one of the
                // two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            });

        }

        private static void show() {
            HiScenario.INSTANCE.runOnUiThread(() -> {
                if (!isShowDialog.get()) {
                    FastLogger.info("SwitchPhoneConfirmDialog show");
                    isShowDialog.set(true);
                    OptionalX.ofNullable(dialog).ifPresent(Dialog::show);
                }
            });
        }
    }

    public static class LoadingWithShadow {
        /**
         * Full-screen transparent dialog shown while scenarios are switched. hide only dismisses
         * it; the reference is cleared only by clearContext.
         */
        private static CommonTitleDialog loadingWithShadow;

        private LoadingWithShadow() { }

        private static void hide() {
            HiScenario.INSTANCE.runOnUiThread(() ->
                OptionalX.ofNullable(loadingWithShadow).filter(Dialog::isShowing).ifPresent(CommonTitleDialog::dismiss));
        }

        /**
         * Builds the overlay once and shows it immediately on the UI thread. Later calls abort
         * while the instance exists, and show() is used to redisplay it.
         */
        private static void init() {
            if (context == null || loadingWithShadow != null) {
                FastLogger.error("abort init LoadingWithShadow cause the context is null or has init");
                return;
            }
            View dialogView = LayoutInflater.from(context).inflate(R.layout.hiscenario_activity_phone_clone_loading_shadow, null);
            // MATCH_PARENT in both directions lets the transparent overlay cover the whole screen.
            RelativeLayout.LayoutParams dialogLyParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            HiScenario.INSTANCE.runOnUiThread(() -> {
                loadingWithShadow = new CommonTitleDialog.Builder(context).setContentView(dialogView)
                        .setDialogGravity(Gravity.CENTER)
                        .setDialogLayoutParams(dialogLyParms)
                        .setDialogBackgroundResource(R.drawable.hiscenario_dialog_shape_corner_transparent_mode)
                        .setBackGroundColorResource(R.color.hiscenario_transparent)
                        .build();
                loadingWithShadow.setCanceledOnTouchOutside(false);
                loadingWithShadow.setCancelable(false);
                loadingWithShadow.show();
            });
        }

        /**
         * Redisplays an already built overlay; does nothing if init has not yet assigned it.
         */
        private static void show() {
            HiScenario.INSTANCE.runOnUiThread(() ->
                    OptionalX.ofNullable(loadingWithShadow).ifPresent(Dialog::show));
        }
    }
}
