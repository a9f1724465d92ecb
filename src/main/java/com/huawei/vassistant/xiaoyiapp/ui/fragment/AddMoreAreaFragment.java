/*
 * Shows a panel of up to four entries (picture, camera, skill, file) for the current agent and
 * starts the matching flow when one is tapped. initView sets which entries are visible from the
 * agent's supported input modes and its id. updateMargins then sets side margins from the column
 * grid, and updatePaddings spaces the visible entries once layout is done. The camera path goes
 * permissionLauncher, then onPermissionsResult, then cameraResultLauncher, then
 * handleCameraResult, which reads back the session id cached at click time. The panel opens and
 * closes by animating the wrapper's height between zero and the container's measured height, and
 * the expanded flag records the final state.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.va.dialog.VaSkillDialog;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.ApplicationCache;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.listener.OnAnimatorListener;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenter;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenterImpl;
import com.huawei.vassistant.xiaoyiapp.util.CameraUtil;
import com.huawei.vassistant.xiaoyiapp.util.CommonResultHandler;
import com.huawei.vassistant.xiaoyiapp.util.DocAccessUtil;
import com.huawei.vassistant.xiaoyiapp.util.GalleryUtil;
import com.huawei.vassistant.xiaoyiapp.util.PermissionAdapter;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.util.SummaryReportUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Relies on the host Activity captured in onAttach for the presenter, result handler, dialogs and
 * pickers, so those calls need the fragment attached to an Activity.
 */
public class AddMoreAreaFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "AddMoreAreaFragment";
    public View pictureView;
    public View cameraView;
    public View skillView;
    public View fileView;
    public ImageProcessPresenter imagePresenter;
    public CommonResultHandler resultHandler;
    public Activity activity;

    public ValueAnimator expandAnimator;
    public View wrapperView;
    public boolean expanded;
    public LinearLayout shareItemContainer;

    public VaSkillDialog skillDialog;

    public AlertDialog alertDialog;

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * registerForActivityResult requires. Only the result code is passed on, through
     * handleActivityResult to handleCameraResult.
     */
    public final ActivityResultLauncher<Intent> cameraResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handleActivityResult(result)
    );

    /**
     * Delivers a map from permission name to granted flag for the camera request started in
     * onClick.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            map -> onPermissionsResult(map)
    );

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // When the context is not an Activity, activity stays null and every later use of it
        // receives null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate runs after onAttach, so activity is already set when the presenter and result
        // handler are built from it.
        imagePresenter = new ImageProcessPresenterImpl(activity);
        resultHandler = new CommonResultHandler(activity, (ImageProcessPresenterImpl) imagePresenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        VaLog.debug(TAG, "onCreateView");
        final View view = layoutInflater.inflate(R.layout.add_more_fragment, viewGroup, false);
        // initView must run first because updateMargins and postPaddingUpdate read
        // shareItemContainer and the entry views it assigns.
        initView(view);
        updateMargins();
        postPaddingUpdate();
        this.expanded = false;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling also fires onAnimationEnd on the listener added in animateContainer, so
        // expanded is set to that animation's target.
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void initView(View view) {
        wrapperView = view.findViewById(R.id.layout_wrapper);
        shareItemContainer = view.findViewById(R.id.share_item_rl);
        // Falls back to the default agent's id when the arguments hold no agentId;
        // handleCameraResult repeats this lookup.
        String agentId = SecureIntentUtil.safeGetStringWithDefault(getArguments(),
                "agentId", AgentInfo.XIAOYI_AGENT.getId());
        String[] supportInputModes = VoiceRouter.createService(AgentManagerService.class)
                .queryCachedAgent(agentId).getSupportInputModes();
        // The list is built here only for logging; a null array is logged as an empty string.
        VaLog.debug(TAG, "SupportInputModes:{}", supportInputModes == null ? "" : Arrays.asList(supportInputModes));
        pictureView = view.findViewById(R.id.rl_picture);
        cameraView = view.findViewById(R.id.rl_camera);
        skillView = view.findViewById(R.id.rl_skill);
        fileView = view.findViewById(R.id.rl_file);
        // The skill entry depends only on the agent id being "1", not on the input modes.
        if (TextUtils.equals(agentId, "1")) {
            skillView.setVisibility(View.VISIBLE);
        } else {
            skillView.setVisibility(View.GONE);
        }
        // With no modes the picture, camera and file entries are all hidden, so only the skill
        // entry can remain.
        if (supportInputModes == null || supportInputModes.length == 0) {
            pictureView.setVisibility(View.GONE);
            cameraView.setVisibility(View.GONE);
            fileView.setVisibility(View.GONE);
        } else {
            // For example, modes ["image", "file"] show the picture and file entries and hide the
            // camera entry.
            List<String> asList = Arrays.asList(supportInputModes);
            if (asList.contains("image")) {
                pictureView.setVisibility(View.VISIBLE);
            } else {
                pictureView.setVisibility(View.GONE);
            }
            if (asList.contains("camera")) {
                cameraView.setVisibility(View.VISIBLE);
            } else {
                cameraView.setVisibility(View.GONE);
            }
            if (asList.contains("file")) {
                fileView.setVisibility(View.VISIBLE);
            } else {
                fileView.setVisibility(View.GONE);
            }
        }
        // Listeners are set on hidden entries too; onClick tells the entries apart by view id.
        pictureView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        skillView.setOnClickListener(this);
        fileView.setOnClickListener(this);
        VaUtils.addButtonAccessibility(pictureView);
        VaUtils.addButtonAccessibility(cameraView);
        VaUtils.addButtonAccessibility(skillView);
        VaUtils.addButtonAccessibility(fileView);
        // Each label is scaled from the body3 size, with the scale capped at 2.0 under very large
        // font settings.
        SuperFontSizeUtil.scaleTextSizeFromRes((TextView) view.findViewById(R.id.tv_photo),
                R.dimen.emui_text_size_body3, 2.0f);
        SuperFontSizeUtil.scaleTextSizeFromRes((TextView) view.findViewById(R.id.tv_camera),
                R.dimen.emui_text_size_body3, 2.0f);
        SuperFontSizeUtil.scaleTextSizeFromRes((TextView) view.findViewById(R.id.tv_skill),
                R.dimen.emui_text_size_body3, 2.0f);
        SuperFontSizeUtil.scaleTextSizeFromRes((TextView) view.findViewById(R.id.tv_file),
                R.dimen.emui_text_size_body3, 2.0f);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Both layout passes run again because the column count and the container width can change
        // with the configuration.
        updateMargins();
        postPaddingUpdate();
    }

    public final void updateMargins() {
        if (shareItemContainer == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The total column count that column type 3 yields decides which margin rule applies
        // below.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(3);
        int margin;
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        // Four columns, and any count other than 8 or 12, use the fixed start dimension.
        if (totalColumnCount == 4) {
            margin = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_start);
        } else if (totalColumnCount != 8) {
            if (totalColumnCount != 12) {
                margin = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_start);
            } else {
                // Twelve columns use two columns plus two gutters: a 60 px column and a 24 px
                // gutter give 120 + 48 = 168 px on each side.
                float singleColumnWidth = hwColumnSystem.getSingleColumnWidth();
                int gutter = hwColumnSystem.getGutter();
                margin = (int) ((singleColumnWidth * 2.0f) + (gutter * 2));
            }
        } else {
            // Eight columns use one column plus two gutters: a 60 px column and a 24 px gutter
            // give 60 + 48 = 108 px.
            float singleColumnWidth = hwColumnSystem.getSingleColumnWidth();
            int gutter = hwColumnSystem.getGutter();
            margin = (int) (singleColumnWidth + (gutter * 2));
        }
        ViewGroup.LayoutParams layoutParams = shareItemContainer.getLayoutParams();
        // The margins are applied only when the container's layout params support margins;
        // otherwise the container is left unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMarginStart(margin);
            marginLayoutParams.setMarginEnd(margin);
            shareItemContainer.setLayoutParams(marginLayoutParams);
        }
    }

    public final void postPaddingUpdate() {
        // Posted so the calculation runs after layout, when getWidth returns the real width.
        shareItemContainer.post(() -> updatePaddings());
    }

    public final void updatePaddings() {
        int width = shareItemContainer.getWidth();
        int dpToPx = IaUtils.dpToPx(getContext(), 56.0f);
        // Gap between four 56 dp icons spread over three gaps: a 1000 px width with 56 dp = 147 px
        // gives (1000 − 588) / 3 = 137 px.
        int i = ((width - (dpToPx * 4)) / 3);
        VaLog.debug(TAG, "SupportInputModes parentWidth:{}, pics:{}, size:{}" + width + dpToPx + i);
        // An entry gets the start gap only when an entry before it in the order picture, camera,
        // skill, file is visible, so the first visible entry sits at the start.
        if (pictureView.getVisibility() == View.VISIBLE) {
            VaLog.debug(TAG, "SupportInputModes cameraView start");
            cameraView.setPaddingRelative(i, 0, 0, 0);
        }
        if (pictureView.getVisibility() == View.VISIBLE || cameraView.getVisibility() == View.VISIBLE) {
            VaLog.debug(TAG, "SupportInputModes cameraView skill");
            skillView.setPaddingRelative(i, 0, 0, 0);
        }
        if (pictureView.getVisibility() == View.VISIBLE || cameraView.getVisibility() == View.VISIBLE
                || skillView.getVisibility() == View.VISIBLE) {
            VaLog.debug(TAG, "SupportInputModes cameraView file");
            fileView.setPaddingRelative(i, 0, 0, 0);
        }
    }

    private void handleActivityResult(ActivityResult result) {
        handleCameraResult(result.getResultCode());
    }

    @Override
    public void onClick(View view) {
        // Repeated taps that come too quickly are dropped before any flow or report starts.
        if (IaUtils.isFastClick()) {
            return;
        }
        // Report codes: 1 picture, 2 camera (the default, kept by that branch), 3 file, 5 skill; 0
        // marks an unknown id and is not reported.
        int clickType = 2;
        if (view.getId() == R.id.rl_picture) {
            // Caches the current session id under "tempSessionId", the key handleCameraResult
            // reads back after a photo is taken.
            ApplicationCache.putCache("tempSessionId", BusinessSession.getSessionId());
            // 检査相册权限
            if (PermissionAdapter.checkStoragePermission(25000, getActivity())) {
                VaLog.debug(TAG, "storage permission granted");
                // The gallery opens only when storage access is already granted; otherwise the tap
                // is only logged.
                GalleryUtil.startPickImage(activity, 1);
            } else {
                VaLog.error(TAG, "no storage permission");
            }
            // The report session starts whether or not permission was granted.
            SummaryReportUtils.startReportSession(2, "");
            clickType = 1;
        } else if (view.getId() == R.id.rl_camera) {
            ApplicationCache.putCache("tempSessionId", BusinessSession.getSessionId());
            // 检査相机权限
            permissionLauncher.launch(new String[]{
                    "android.permission.CAMERA"
            });
        } else if (view.getId() == R.id.rl_skill) {
            showSkillDialog();
            clickType = 5;
        } else if (view.getId() == R.id.rl_file) {
            // Same check as the picture entry but with request code 24000, and it opens the
            // document picker.
            if (PermissionAdapter.checkStoragePermission(24000, getActivity())) {
                DocAccessUtil.openDocumentPicker(activity);
            } else {
                VaLog.error(TAG, "no storage permission");
            }
            clickType = 3;
        } else {
            VaLog.error(TAG, "onClick id error");
            clickType = 0;
        }
        if (clickType != 0) {
            ReportUtil.reportButtonPermission(clickType);
        }
    }

    public final void showSkillDialog() {
        // The dialog is created once and reused on later taps.
        if (skillDialog == null) {
            skillDialog = new VaSkillDialog();
        }
        // Any running stream and business are stopped before the skill dialog appears.
        VaMessageBus.ask(VaUnitName.ACTION, new VaMessage(PhoneEvent.ON_STOP_STREAM_CLICKED));
        AppManager.SDK.stopBusiness(new Intent());
        skillDialog.show(getActivity().getSupportFragmentManager());
    }

    public final void showPermissionDialog() {
        // The dialog is kept in alertDialog so that onDestroy can dismiss it if it is still
        // showing.
        final View inflate = LayoutInflater.from(activity).inflate(R.layout.save_permission, null, false);
        final TextView textView = inflate.findViewById(R.id.permissionTitle);
        final TextView textView2 = inflate.findViewById(R.id.permissionMessage);
        textView.setText(R.string.request_camera_write_permission_title);
        textView2.setText(R.string.request_camera_write_permission_message);
        alertDialog = new AlertDialogBuilder(activity).setView(inflate)
                .setCancelable(true)
                .setNegativeButton(R.string.alert_dialog_cancel, (dialogInterface, i) -> dismissDialog(dialogInterface,
                        i))
                .setPositiveButton(R.string.permission_about_answer_call_configure,
                        (dialogInterface, i) -> openAppSettings(dialogInterface, i))
                .create();
        // Back can still cancel the dialog, but a touch outside it does not.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    // 关闭对话框
    public static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    public final void openAppSettings(DialogInterface dialog, int i) {
        // The dialog is dismissed before jumping to the app's details settings, so it is not left
        // open on return.
        dialog.dismiss();
        ActivityUtil.jumpToAppDetailsSettings(activity);
    }

    // 请求相机权限回调
    public final void onPermissionsResult(Map<String, Boolean> permissions) {
        // Any denial shows the settings dialog. An empty map means the request did not complete,
        // so the camera is not opened.
        if (permissions.containsValue(false)) {
            VaLog.d(TAG, "camera permission not granted");
            showPermissionDialog();
        } else if (!permissions.isEmpty()) {
            // The camera is started through cameraResultLauncher, so its result comes back to
            // handleActivityResult.
            CameraUtil.openCamera(activity, cameraResultLauncher);
            VaLog.debug(TAG, "camera permission granted");
        }
    }

    // 调用相机拍照结果回调
    public final void handleCameraResult(int resultCode) {
        // A cancelled capture (RESULT_CANCELED) is only reported; result codes other than this and
        // -1 do nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            ReportUtil.reportSceneMotion(2, 2, 2, -2);
        }
        // -1 is Activity.RESULT_OK, meaning a photo was taken.
        if (resultCode == -1) {
            VaLog.d(TAG, "processOpenCameraResult");
            if (activity instanceof XiaoYiAppMainActivity) {
                ((XiaoYiAppMainActivity) activity).hideAddMoreArea();
            }
            String tempSessionId = ApplicationCache.getCachedAny("tempSessionId", "");
            // With no cached id a fresh session is created; otherwise the cached session is reused
            // and renewed in the SDK.
            if (TextUtils.isEmpty(tempSessionId)) {
                AppAdapter.getInstance().onCreate();
            } else {
                AppAdapter.getInstance().onCreateWithSession(tempSessionId);
                AppManager.SDK.renewSession(tempSessionId);
            }
            String agentId = SecureIntentUtil.safeGetStringWithDefault(getArguments(), "agentId", AgentInfo.XIAOYI_AGENT.getId());
            resultHandler.onCameraResult(agentId);
        }
    }

    public void animateContainer(boolean expand, OnAnimatorListener onAnimatorListener) {
        // measure(0, 0) uses UNSPECIFIED specs, so the container reports its natural height even
        // while the wrapper is collapsed to zero.
        shareItemContainer.measure(0, 0);
        int measuredHeight = shareItemContainer.getMeasuredHeight();
        int[] heights = new int[2];
        // For a natural height of 300 px, expanding animates 0 to 300 and collapsing animates 300
        // to 0.
        heights[0] = expand ? 0 : measuredHeight;
        if (!expand) {
            measuredHeight = 0;
        }
        heights[1] = measuredHeight;
        expandAnimator = ValueAnimator.ofInt(heights);
        expandAnimator.setInterpolator(AnimatorConstants.DEFAULT_INTERPOLATOR);
        // The same params object is changed and set again on every frame.
        ViewGroup.LayoutParams layoutParams = wrapperView.getLayoutParams();
        expandAnimator.addUpdateListener(animator -> onAnimationUpdate(onAnimatorListener, layoutParams, animator));
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // expanded changes only when the animation ends, so isExpanded reports the
                // previous state during the 350 ms.
                AddMoreAreaFragment.setAnimating(AddMoreAreaFragment.this, expand);
            }
        });
        expandAnimator.setDuration(350L);
        expandAnimator.start();
        // On expand, accessibility focus moves to the picture entry so screen readers start at the
        // first entry.
        if (expand && pictureView != null) {
            pictureView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            pictureView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, new Bundle());
        }
    }

    /**
     * The listener receives each height before it is applied to the wrapper, so the two stay in
     * step frame by frame.
     */
    public final void onAnimationUpdate(OnAnimatorListener onAnimatorListener, ViewGroup.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        int intValue = (Integer) valueAnimator.getAnimatedValue();
        Optional.ofNullable(onAnimatorListener).ifPresent(listener -> asyncUpdateAnimatorValue(intValue, listener));
        layoutParams.height = intValue;
        wrapperView.setLayoutParams(layoutParams);
    }

    /**
     * Calls the listener straight away on the calling thread with the given value.
     */
    public static void asyncUpdateAnimatorValue(int value, OnAnimatorListener onAnimatorListener) {
        onAnimatorListener.onAnimatorValue(value);
    }

    /**
     * Sets the wrapper height and the flag at once, without animating; the height comes from the
     * same natural measurement animateContainer uses.
     */
    public void setExpanded(boolean expanded) {
        shareItemContainer.measure(0, 0);
        int measuredHeight = expanded ? shareItemContainer.getMeasuredHeight() : 0;
        ViewGroup.LayoutParams layoutParams = wrapperView.getLayoutParams();
        layoutParams.height = measuredHeight;
        wrapperView.setLayoutParams(layoutParams);
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Used by the animator's end listener to record the final expanded state on the fragment.
     */
    public static void setAnimating(AddMoreAreaFragment fragment, boolean expanded) {
        fragment.expanded = expanded;
    }
}
