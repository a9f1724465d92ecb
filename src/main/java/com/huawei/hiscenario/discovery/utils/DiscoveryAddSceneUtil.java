/*
 * Adds a discovery template as the user's own scenario and reports the outcome in the UI. Each
 * entry method checks login and network, then enqueues a resource request whose
 * ResourceWithTabCallback receives a handler tied to a fragment's or activity's lifecycle. Results
 * arrive as Messages on that handler, which passes them to handleCreateResult. It shows a success
 * sheet, a failure toast, or for error 3008 a detection dialog that can restart the add through
 * addSceneWithNameCheck. That method asks for a rename when the title is not valid and otherwise
 * calls createScenario. A static map of per-template listeners is changed only on the main looper
 * or through runOnUiThread, and notifyTemplateAdded reads it the same way.
 */
package com.huawei.hiscenario.discovery.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.BottomActionDialog;
import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.EcaDetectionView;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.RenameDialogClickListener;
import com.huawei.hiscenario.ResourceWithTabCallback;
import com.huawei.hiscenario.ScenarioCreator;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.SceneCreateInfoFromDisCover;
import com.huawei.hiscenario.detail.bean.CreateFailureSendBean;
import com.huawei.hiscenario.discovery.view.LocalSpriteAnimationView;
import com.huawei.hiscenario.mine.utils.TitleRenameUtil;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.init.HiscenarioProxy;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class DiscoveryAddSceneUtil {

    /**
     * One listener per template id. A later put for the same id replaces the earlier one, and
     * entries stay until removeAddSceneView is called.
     */
    public static final HashMap<String, TemplateAddedListener> addSceneViews = new HashMap<>();

    public interface TemplateAddedListener {
        void onTemplateAdded();
    }

    /**
     * Common type for both lifecycle-bound handlers, so handleCreateResult can post delayed work
     * on either one.
     */
    public abstract static class CreateHandler extends SafeHandlerEx {

        public CreateHandler(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }

    public static class ActivityCreateHandler extends CreateHandler {

        /**
         * Held weakly so a queued message does not keep the activity reachable.
         */
        public final WeakReference<FragmentActivity> activityRef;

        public ActivityCreateHandler(FragmentActivity activity) {
            super(activity);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message message) {
            FragmentActivity fragmentActivity = activityRef.get();

            // The activity acts as both the Context and the source of the fragment manager.
            handleCreateResult(fragmentActivity, message, fragmentActivity.getSupportFragmentManager(), this);
        }
    }

    public static class FragmentCreateHandler extends CreateHandler {

        public final WeakReference<Fragment> fragmentRef;

        public FragmentCreateHandler(Fragment fragment) {
            // getViewLifecycleOwner requires the fragment to have a view, so this handler can only
            // be built while the fragment's view exists.
            super(fragment.getViewLifecycleOwner());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message message) {
            Fragment fragment = fragmentRef.get();
            Context context = fragment.getContext();

            // The child fragment manager is used, so any dialog shown from a result is nested
            // under this fragment.
            handleCreateResult(context, message, fragment.getChildFragmentManager(), this);
        }
    }

    public static void handleCreateResult(Context context, Message message, FragmentManager fragmentManager, CreateHandler createHandler) {
        // 2: scene added; 3, 15 and 202: adding the scene failed
        switch (message.what) {
            case 2:
                BottomActionDialog.Builder dialogBuilder = new BottomActionDialog.Builder(context);
                dialogBuilder.positiveText = context.getString(R.string.hiscenario_add_scene_look);
                // The View action publishes ADD_SCENARIO_SWITCH_TAB on LifeCycleBus with no
                // payload, and both buttons close the sheet.
                dialogBuilder.positiveListener = (dialog, which) -> {
                    LifeCycleBus.getInstance().publish("ADD_SCENARIO_SWITCH_TAB", null);
                    dialog.dismiss();
                };
                dialogBuilder.negativeText = context.getString(R.string.hiscenario_add_scene_va);
                dialogBuilder.negativeListener = (dialog, which) -> dialog.dismiss();
                BottomActionDialog bottomDialog = dialogBuilder.build();
                bottomDialog.show();
                // Closes the sheet after 3000ms if the user has not. The task is posted on the
                // lifecycle-bound handler, and an Activity context is skipped once it is finishing
                // or destroyed, so no dialog of a gone window is dismissed.
                createHandler.postDelayed(() -> {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            bottomDialog.dismiss();
                        }
                    } else {
                        bottomDialog.dismiss();
                    }
                }, 3000L);
                break;
            case 3:
            case 15:
            case 202:
                // Code 15 from addSceneWithNameCheck carries no obj and arg1 stays 0. In that case
                // this is null, errorMsg becomes an empty string, and the default failure tip is
                // shown.
                CreateFailureSendBean failureSendBean = (CreateFailureSendBean) FindBugs.cast(message.obj);
                // Error 3008 shows the detection dialog instead of a toast; the break skips the
                // toast entirely.
                if (message.arg1 == 3008) {
                    showEcaDetectionDialog(context, fragmentManager, failureSendBean.getScenarioDetail(), failureSendBean.getCreateInfo(), createHandler);
                    break;
                }
                // Only codes 2002 and 2003 use this text, inserting it into the
                // repeated-voice-command message.
                String errorMsg = OptionalX.ofNullable(failureSendBean).map(CreateFailureSendBean::getErrorMsg).orElse("");
                FastLogger.error("addSceneFailTips errorCode = {}", message.arg1);
                // Default tip, kept for any arg1 the inner switch does not match; such codes are
                // also logged.
                String addSceneFailTips = context.getString(R.string.hiscenario_add_scene_fail);
                switch (message.arg1) {
                    case 1000:
                        addSceneFailTips = context.getString(R.string.hiscenario_retry_message);
                        break;
                    case 2002:
                    case 2003:
                        addSceneFailTips = context.getString(R.string.hiscenario_voice_command_repeat, errorMsg);
                        break;
                    case 2006:
                        addSceneFailTips = context.getString(R.string.hiscenario_title_contains_voice_command);
                        break;
                    case 2008:
                        addSceneFailTips = context.getString(R.string.hiscenario_detail_scenario_is_delete_va);
                        break;
                    case 2010:
                        addSceneFailTips = context.getString(R.string.hiscenario_create_scenario_failure_va);
                        break;
                    case 3001:
                        addSceneFailTips = context.getString(R.string.hiscenario_create_scene_limit);
                        break;
                    case 3006:
                        addSceneFailTips = context.getString(R.string.hiscenario_duplicate_scenario_name_va);
                        break;
                    case 3007:
                        addSceneFailTips = context.getString(R.string.hiscenario_title_ugly);
                        break;
                    case 3009:
                        addSceneFailTips = context.getString(R.string.hiscenario_title_invalid);
                        break;
                    case 4001:
                    case 4002:
                        addSceneFailTips = context.getString(R.string.hiscenario_aihome_template_duplicate);
                        break;
                    case 4003:
                    case 4004:
                        addSceneFailTips = context.getString(R.string.hiscenario_aihome_plugins_install_fail);
                        break;
                    case 4006:
                        addSceneFailTips = context.getString(R.string.hiscenario_create_central_device_offline);
                        break;
                    case 90128:
                        addSceneFailTips = context.getString(R.string.hiscenario_create_event_count_limit);
                        break;
                    case 90132:
                        addSceneFailTips = context.getString(R.string.hiscenario_current_version_not_support_share);
                        break;
                    case 90137:
                        addSceneFailTips = context.getString(R.string.hiscenario_cyclic_nesting_tip_va);
                        break;
                    case 90413:
                        // Two resource strings are joined in order and passed as the argument for
                        // the action-count-limit text.
                        String orderText = context.getString(R.string.hiscenario_scene_event_logic_any);
                        String maxCount = context.getString(R.string.hiscenario_create_event_count_limit_va);
                        addSceneFailTips = DialogTextResolver.resolve(context, R.string.hiscenario_create_action_count_limit_va,
                                new StringBuilder().append(maxCount).append(orderText));
                        break;
                    case 91017:
                        addSceneFailTips = context.getString(R.string.hiscenario_create_action_count_limit_va);
                        break;
                    case 91022:
                        addSceneFailTips = context.getString(R.string.hiscenario_create_time_error);
                        break;
                    default:
                        FastLogger.error("tips not hit any target");
                        break;
                }
                // Exactly one toast per failure message that is not 3008.
                ToastHelper.showToast(addSceneFailTips);
                break;
            default:
                break;
        }
    }

    public static void notifyTemplateAdded(String templateId) {
        // Both the lookup and the callback run inside the posted task, so the map is read on the
        // same thread that changes it. An unknown id does nothing.
        HiscenarioProxy.INSTANCE.runOnUiThread(() -> {
            if (addSceneViews.get(templateId) == null) {
                return;
            }
            addSceneViews.get(templateId).onTemplateAdded();
        });
    }

    public static void removeAddSceneView(String templateId) {
        // Already on the main looper the removal happens at once; otherwise it is posted, so it
        // may land after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addSceneViews.remove(templateId);
        } else {
            HiscenarioProxy.INSTANCE.runOnUiThread(() -> addSceneViews.remove(templateId));
        }
    }

    public static void putAddSceneView(String templateId, LocalSpriteAnimationView addSceneView) {
        // Assigning to the listener type shows the animation view is itself a
        // TemplateAddedListener. The final copy lets the posted lambda capture it.
        final TemplateAddedListener addSceneViewFinal = addSceneView;
        // Logged before the put, so the size shown is the count before this template is added.
        FastLogger.info("DiscoveryAddSceneUtil add button clicked {}, size is {}", templateId, addSceneViews.size());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addSceneViews.put(templateId, addSceneView);
        } else {
            HiscenarioProxy.INSTANCE.runOnUiThread(() -> addSceneViews.put(templateId, addSceneViewFinal));
        }
    }

    public static void addTemplateFromFragment(Fragment fragment, FragmentManager fragmentManager, IDiscoveryCard discoveryCard) {
        // Each failed precondition shows a toast and stops before any handler or request is
        // created.
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            return;
        }

        if (!WiFiUtil.isNetworkConnected(fragment.getContext())) {
            ToastHelper.showToast(R.string.hiscenario_network_no);
            return;
        }
        // A new handler per call, so results go back to this fragment's view lifecycle.
        FragmentCreateHandler fragmentCreateHandler = new FragmentCreateHandler(fragment);
        long templateId = discoveryCard.getTemplateId();
        long tabId = discoveryCard.getTabId();
        // The request is asynchronous. The callback gets the same ids, note that tabId comes
        // first, along with the context, the fragment manager and the handler that will receive
        // result messages.
        NetworkService.proxy().resourceWithTab(templateId, tabId)
                .enqueue(new ResourceWithTabCallback(tabId, templateId, fragment.getContext(), fragmentManager, fragmentCreateHandler));
    }

    /**
     * Same flow as addTemplateFromFragment, but the activity supplies the context and the
     * lifecycle.
     */
    public static void addTemplateFromActivity(FragmentActivity activity, FragmentManager fragmentManager, IDiscoveryCard discoveryCard) {
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            return;
        }

        if (!WiFiUtil.isNetworkConnected(activity)) {
            ToastHelper.showToast(R.string.hiscenario_network_no);
            return;
        }
        ActivityCreateHandler activityCreateHandler = new ActivityCreateHandler(activity);
        long templateId = discoveryCard.getTemplateId();
        long tabId = discoveryCard.getTabId();
        NetworkService.proxy().resourceWithTab(templateId, tabId)
                .enqueue(new ResourceWithTabCallback(tabId, templateId, activity, fragmentManager, activityCreateHandler));
    }

    public static void addSceneWithNameCheck(Context context, FragmentManager fragmentManager, ScenarioDetail scenarioDetail, SceneCreateInfoFromDisCover createInfo,
            Handler createResultHandler) {
        // Missing detail or card data is reported to the handler as message 15 with no obj.
        // handleCreateResult turns it into the default failure toast.
        if (null == scenarioDetail || null == scenarioDetail.getScenarioCard()) {
            FastLogger.error("discovery add scene detail data error");
            Message message = createResultHandler.obtainMessage();
            message.what = 15;
            createResultHandler.sendMessage(message);
            return;
        }

        String oldTitle = scenarioDetail.getScenarioCard().getTitle();
        // If the cleaned title differs from the original, the user confirms or edits it in EditDlg
        // first. RenameDialogClickListener gets every argument needed to continue the creation.
        String newTitle = TitleRenameUtil.getValidSceneName(oldTitle);
        EditDlg dialogFragment;
        if (!Objects.equals(newTitle, oldTitle)) {
            String title = context.getString(R.string.hiscenario_rename_scenes_va);
            String tips = context.getString(R.string.hiscenario_input_scenes_name_va);
            String contentDes = context.getString(R.string.hiscenario_create_scene_rename_tip);
            dialogFragment = EditDlg.newInstance(new EditDlg.EditParams(title, newTitle, 64, tips, contentDes));
            dialogFragment.setOnBtnClickListener(
                    new RenameDialogClickListener(dialogFragment, scenarioDetail, context, createInfo, createResultHandler));
            // The dialog class name serves as the fragment tag.
            dialogFragment.show(fragmentManager, dialogFragment.getClass().getName());
        } else {
            createScenario(context, scenarioDetail, createInfo, createResultHandler);
        }
    }

    public static void createScenario(Context context, ScenarioDetail scenarioRespDtl, SceneCreateInfoFromDisCover createInfo, Handler handler) {
        // When the privacy check fails, this returns without sending any message to the handler,
        // so no success or failure UI appears.
        if (!FGCUtils.INSTANCE.checkFgcPrivacyEnable(context)) {
            FastLogger.info("discovery createScenario: createScenario fgc privacy not enable");
            return;
        }
        FastLogger.info("discovery createScenario: start createScenario");
        // An empty list, passed unchanged to ScenarioCreator.create.
        List<String> recom = new ArrayList<>();

        if (scenarioRespDtl == null) {
            FastLogger.info("discovery createScenario: create scenario, scenarioRespDtl is null");
            return;
        }
        int type = scenarioRespDtl.getScenarioCard().getType();
        // For card types 0 and 1, the quick menu setting is set to 1 before creation, but only
        // when settings exist.
        if (type == 0 || type == 1) {
            if (scenarioRespDtl.getScenarioCard() != null && scenarioRespDtl.getScenarioCard().getSettings() != null) {
                scenarioRespDtl.getScenarioCard().getSettings().setQuickMenu(1);
            }
        }
        // The handler goes on to ScenarioCreator.create together with the detail and create info.
        ScenarioCreator.create(scenarioRespDtl, createInfo, recom, handler);

    }

    public static void showEcaDetectionDialog(Context over, FragmentManager fragmentManager, ScenarioDetail scenarioRespDtl, SceneCreateInfoFromDisCover createInfo,
            Handler handler) {
        // When the stored flag is false the method returns quietly. Error 3008 then produces no
        // dialog and no toast.
        if (!SpUtils.getDetectionDialog()) {
            FastLogger.info("detection is false");
            return;
        }
        EcaDetectionView ecaDetectionView = new EcaDetectionView(over, 0);
        JsonObject jsonObject = new JsonObject();
        // The BI payload is built once, so it records the checkbox state at the moment the dialog
        // is created, not when a button is clicked.
        GsonUtils.put(jsonObject, "delection_check", ecaDetectionView.getCheckStatus());
        if (scenarioRespDtl != null && scenarioRespDtl.getScenarioCard() != null) {
            GsonUtils.put(jsonObject, "template_id", scenarioRespDtl.getScenarioCard().getTemplateId());
        }
        CommonTitleDialog dialog = new CommonTitleDialog.Builder(over).setContentView(ecaDetectionView)
                .setButtonPositive(over.getString(R.string.hiscenario_keep_on_add).toUpperCase(Locale.ENGLISH), (dialog1, which1) -> {
                    FastLogger.info("ecaDetection dialog is save");
                    BiUtils.getHiScenarioClick("click_eca_dialog_save", "page_mine_carddetail_scenario",
                            "", GsonUtils.toJson(jsonObject), "", "", "");
                    // Stores the negation of the checkbox, so a ticked box saves false.
                    // getDetectionDialog returning false is what makes this method return early.
                    SpUtils.saveDetectionDialog(!ecaDetectionView.getCheckStatus());
                    scenarioRespDtl.setNeedCheck(false);
                    addSceneWithNameCheck(over, fragmentManager, scenarioRespDtl, createInfo, handler);
                    // The dismiss is skipped for a finishing or destroyed Activity, the same guard
                    // used for the success sheet.
                    if (over instanceof Activity) {
                        Activity baseActivity = (Activity) over;
                        if (!baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
                            dialog1.dismiss();
                        }
                    } else {
                        dialog1.dismiss();
                    }
                })
                .setButtonNegative(over.getString(R.string.hiscenario_return_edit).toUpperCase(Locale.ENGLISH), (dialog12, which12) -> {
                    FastLogger.info("ecaDetection dialog is edit");
                    BiUtils.getHiScenarioClick("click_eca_dialog_edit", "page_mine_carddetail_scenario",
                            "", GsonUtils.toJson(jsonObject), "", "", "");
                    SpUtils.saveDetectionDialog(!ecaDetectionView.getCheckStatus());
                    if (over instanceof Activity) {
                        Activity baseActivity = (Activity) over;
                        if (!baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
                            dialog12.dismiss();
                        }
                    } else {
                        dialog12.dismiss();
                    }

                })
                .setCancel(false)
                .build();
        dialog.show();
    }
}
