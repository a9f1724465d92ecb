/*
 * Shows the user's source image while a presenter generates AI avatars, then lets the user pick
 * one, zoom to crop it, preview a time and battery overlay, and set it as a watch face or save it.
 * onCreateView creates the presenter, reads the intent extras, builds the views and posts
 * startGeneration. The presenter then reports back through the View callbacks: loading, queue,
 * failure or showThumbnailView. Selected images are gathered into aiAvatars and imageUris. A
 * handler loop crops each avatar through an off-screen zoom view and computes a text colour and
 * type per avatar in lists that share aiAvatars' indices, and only then shows the current
 * selection. A lifecycle observer cancels generation on pause and restarts it on resume until
 * thumbnails arrive.
 */
package com.huawei.vassistant.xiaoyiapp.avatar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.avatar.battery.BatteryViewUtil;
import com.huawei.vassistant.xiaoyiapp.avatar.battery.SmartAvatarBatteryBroadcast;
import com.huawei.vassistant.xiaoyiapp.avatar.battery.SmartAvatarBatteryView;
import com.huawei.vassistant.xiaoyiapp.avatar.recyclerview.AvatarSelectionPoolAdapter;
import com.huawei.vassistant.xiaoyiapp.avatar.recyclerview.AvatarSelectionPoolItemDecoration;
import com.huawei.vassistant.xiaoyiapp.avatar.time.TimeViewUtil;
import com.huawei.vassistant.xiaoyiapp.ui.activity.SmartAvatarActivity;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.SmartAvatarView;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.util.TextColorUtil;
import com.huawei.vassistant.xiaoyiapp.widget.SingleLineZoomTextView;
import com.huawei.vassistant.xiaoyiapp.widget.ZoomImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 智能分身后台生图界面
 *
 */
public class AvatarGenerationFragment extends Fragment implements AvatarGenerationContract.View,
    AvatarSelectionPoolAdapter.OnItemClickListener, ZoomImageView.OnScaleListener, SmartAvatarView {
    private static final String TAG = "AvatarGenerationFragmentTag";

    /**
     * Time-text colour per avatar, at the same index as aiAvatars; refilled by collectTextColors
     * after each crop loop and cleared in resetInitState.
     */
    public final ArrayList<Integer> textColors = new ArrayList<>();

    /**
     * Wallpaper type per avatar, parallel to textColors and aiAvatars, read right after each
     * colour is resolved.
     */
    public final ArrayList<Integer> textTypes = new ArrayList<>();

    /**
     * Crops taken from invisibleZoomImage, one per avatar. An entry may be null when no crop is
     * available. Its size reaching aiAvatars.size() ends the message-3 loop.
     */
    public final List<Bitmap> cropBitmaps = new ArrayList<>();

    /**
     * Runs on the main looper. Message codes: 1 zoom ended, 2 zooming, 3 next crop step, 4 show
     * the selected avatar, 5 reapply the battery colour. The battery broadcast is given this
     * handler in setupBatterySwitch.
     */
    public final SmartAvatarHandler handler =
        new SmartAvatarHandler(AppExecutors.getMainHandler().getLooper());

    /**
     * Inflated in onCreateView; initView looks up every child view from it, so it must be set
     * before initView runs.
     */
    public View rootView;

    /**
     * Created in onCreateView before readActivityExtras, because applyExtras stores the source URI
     * in it and initView reads that URI back.
     */
    public AvatarGenerationContract.Presenter presenter;

    public LinearLayout progressView;

    /**
     * The visible, zoomable image. Its crop is what the finish button sends and what zoom-end
     * colour recomputation reads.
     */
    public ZoomImageView backgroundZoomImage;

    public SmartAvatarBatteryView batteryView;

    /**
     * Each avatar is loaded here in turn during the crop loop so a crop can be taken without
     * changing the visible image. It is hidden again in showContentViews.
     */
    public ZoomImageView invisibleZoomImage;

    public SingleLineZoomTextView cropTipView;

    public SingleLineZoomTextView generationTipView;

    public ImageView mZoomImageMask;

    public LinearLayout bottomView;

    public ImageView cropTimeView;

    public HwButton finishButton;

    public HwButton saveButton;

    public AvatarSelectionPoolAdapter selectionAdapter;

    public LinearLayout networkErrorView;

    /**
     * Rebuilt on every finish click by createSettingDialog and dismissed once the set completes or
     * fails.
     */
    public AlertDialog settingDialog;

    public TextView waitingTimeText;

    public TextView loadingText;

    /**
     * Time-text colour of the avatar on screen. It is updated on selection, at loop end and on
     * zoom end, and written into the result bundle.
     */
    public int textColor;

    /**
     * Views hidden during loading or error and shown with content. On square out-screens the
     * battery switch and bottom view are left out, so they stay GONE.
     */
    public List<View> viewsToToggle;

    /**
     * Stays null until the first showThumbnailView; that null check keeps the avatars from being
     * built twice. first is the thumbnail path used in reports, second is the decoded preview
     * bitmap.
     */
    public List<Pair<String, Bitmap>> aiAvatars;

    public RecyclerView multiImagesView;

    /**
     * Preview URIs in the same order as aiAvatars, sent in full in the result bundle.
     */
    public final ArrayList<Uri> imageUris = new ArrayList<>();

    // 选图池当前选中图片位置
    public int mSelectedIndex = 0;

    // 选图池点击的图片位置
    public int mClickedPosition = 0;

    /**
     * Starts from the intent extras, follows the switch, and is forced false on square
     * out-screens; setViewVisibility consults it before showing the battery view.
     */
    public boolean mShowBattery = false;

    /**
     * Registered in setupBatterySwitch and unregistered in onDestroy.
     */
    public final SmartAvatarBatteryBroadcast batteryBroadcast = new SmartAvatarBatteryBroadcast();

    public HwSwitch batterySwitch;

    /**
     * Index of the avatar currently loaded into invisibleZoomImage during the crop loop; reset to
     * 0 in resetInitState.
     */
    public int initCounter = 0;

    public int textType;

    /**
     * Added through addLifeObserver and removed by deleteLifeObserver once thumbnails arrive, or
     * by itself on destroy. A pause cancels generation and a resume restarts it tagged
     * "source_state_change".
     */
    public final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            VaLog.debug(TAG, "handle event:{}", event);
            if (event == Lifecycle.Event.ON_PAUSE) {
                VaLog.info(TAG, "enter onPause");
                presenter.cancelGeneration();
            } else if (event == Lifecycle.Event.ON_RESUME) {
                VaLog.info(TAG, "enter onResume");
                presenter.restartGeneration("source_state_change");
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                VaLog.info(TAG, "enter onPause");
                presenter.cancelGeneration();
                // Removing itself here means no later event reaches the presenter after destroy.
                getLifecycle().removeObserver(this);
            }
        }
    };

    /**
     * 设置展示图片的RecyclerView
     *
     */
    private void initRecyclerView() {
        VaLog.info(TAG, "initRecyclerView");
        Context context = getContext();
        // Without a context, no adapter is created, and later refreshAdapter and onItemClick calls
        // depend on selectionAdapter.
        if (context == null) {
            VaLog.error(TAG, "initRecyclerView(), context is null");
            return;
        }
        LinearLayoutManager layoutManager =
            new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        multiImagesView.setLayoutManager(layoutManager);
        // Spacing, corner radius and margin for thumbnails come from dimension resources, cast to
        // whole pixels.
        multiImagesView.addItemDecoration(new AvatarSelectionPoolItemDecoration(
            (int)getResources().getDimension(R.dimen.scale_size_threshold),
            (int)getResources().getDimension(R.dimen.list_item_corner_radius),
            (int)getResources().getDimension(R.dimen.margin_16dp)));
        selectionAdapter = new AvatarSelectionPoolAdapter(context);
        // Thumbnail taps are routed to onItemClick on this fragment.
        selectionAdapter.setOnItemClickListener(this);
        multiImagesView.setAdapter(selectionAdapter);
    }

    /**
     * 新建实例
     *
     */
    public static AvatarGenerationFragment newInstance() {
        return new AvatarGenerationFragment();
    }

    /**
     * 初始化View
     *
     */
    private void initView() {
        // 背景图
        backgroundZoomImage = rootView.findViewById(R.id.background_zoom_image);
        // 背景图(不可见)
        invisibleZoomImage = rootView.findViewById(R.id.background_zoom_image_invisible);
        cropTipView = rootView.findViewById(R.id.crop_tip);
        // 选图池
        multiImagesView = rootView.findViewById(R.id.multi_images);
        cropTimeView = rootView.findViewById(R.id.crop_time_view);
        batteryView = rootView.findViewById(R.id.custom_battery_view);
        generationTipView = rootView.findViewById(R.id.generation_tip);
        mZoomImageMask = rootView.findViewById(R.id.zoom_image_outer_border);
        finishButton = rootView.findViewById(R.id.btn_finish_generation);
        saveButton = rootView.findViewById(R.id.btn_save_avatar);
        progressView = rootView.findViewById(R.id.progress_view);
        // The waiting and loading texts live inside progressView, so they are looked up there;
        // updateQueueText null-checks them.
        waitingTimeText = progressView.findViewById(R.id.smart_avatar_waiting_time);
        loadingText = progressView.findViewById(R.id.smart_avatar_loading_text);
        networkErrorView = rootView.findViewById(R.id.smart_avatar_network_error_view);
        bottomView = rootView.findViewById(R.id.bottom_view);
        batterySwitch = rootView.findViewById(R.id.custom_battery_switch);
        networkErrorView.setOnClickListener(this::onNetworkErrorClick);
        finishButton.setOnClickListener(this::onFinishClick);
        saveButton.setOnClickListener(this::onSaveClick);
        // This URI was stored by applyExtras, so readActivityExtras has to run before initView.
        Uri imageUri = presenter.getOriginBitmapUri();
        Bitmap originBitmap = BitmapUtil.getBitmapFromUri(getContext(), imageUri);
        // The source image is shown downscaled through BitmapUtil.scaleBitmap with a limit of 1500
        // rather than at full size.
        Bitmap compressBitmap = BitmapUtil.scaleBitmap(originBitmap, 1500);
        backgroundZoomImage.setImageBitmap(compressBitmap);
        // Zoom callbacks reach onScale and onScaleEnd, which post messages 2 and 1 to the handler.
        backgroundZoomImage.setOnScaleListener(new WeakReference<>(this));
        viewsToToggle = new ArrayList<>(Arrays.asList(cropTipView, multiImagesView,
                cropTimeView, batteryView, generationTipView));
        // Square out-screens drop the battery switch and bottom row and force the battery off, so
        // the battery view is also hidden here.
        if (SmartAvatarOutScreenShapeUtil.isSquareOutScreen()) {
            // 异形屏不显示电量开关按键
            batterySwitch.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            mShowBattery = false;
            BatteryViewUtil.updateBatteryVisibility(batteryView, mShowBattery);
            BatteryViewUtil.applyBaseColorIfVisible(getContext(), batteryView, textColor);
        } else {
            viewsToToggle.add(batterySwitch);
            viewsToToggle.add(bottomView);
        }
        // Everything in viewsToToggle stays hidden until showContentViews runs after the crop
        // loop.
        setViewsVisibility(View.GONE);
        if (!SmartAvatarWatchThemeInteractionUtil.isSupportSmartAvatarSave()) {
            saveButton.setVisibility(View.GONE);
        }
        SmartAvatarOutScreenShapeUtil.setOutBorderBackground(mZoomImageMask, getContext());
    }

    /**
     * Posting delays the visibility change until the current main-thread work, such as the rest of
     * showSelectedAvatar, has finished.
     */
    public final void postShowContentViews() {
        AppExecutors.getMainHandler().post(() -> showContentViews());
    }

    /**
     * 显示界面信息
     *
     */
    public final void showContentViews() {
        // The reverse of showLoadingState: content is shown, progress and error are hidden, and
        // zoom touch and both buttons are enabled.
        setViewsVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        invisibleZoomImage.setVisibility(View.GONE);
        backgroundZoomImage.setTouchEnable(true);
        finishButton.setEnabled(true);
        saveButton.setEnabled(true);
    }

    /**
     * Packs the visible crop (null if none) with the clicked position, all preview URIs, the
     * chosen colour and type with their full lists, and the battery flag.
     */
    public final Bundle buildResultBundle() {
        Bundle resultBundle = new Bundle();
        SmartAvatarWatchThemeInteractionUtil.putSelectedAiAvatar(resultBundle,
            backgroundZoomImage.getCropBitmap().orElse(null), mClickedPosition);
        SmartAvatarWatchThemeInteractionUtil.putAiAvatars(resultBundle, imageUris);
        SmartAvatarWatchThemeInteractionUtil.putAiAvatarTimeTextColor(resultBundle, textColor, textColors);
        SmartAvatarWatchThemeInteractionUtil.putAiAvatarTimeViewType(resultBundle, textType, textTypes);
        SmartAvatarWatchThemeInteractionUtil.setBatteryVisible(resultBundle, mShowBattery);
        return resultBundle;
    }

    public final void collectTextColors() {
        for (Bitmap croppedBitmap : cropBitmaps) {
            // The application context is used here, unlike showImage, which uses the fragment
            // context.
            int textColor = TextColorUtil.resolveTextColor(AppConfig.getAppContext(), croppedBitmap).getTextColor();
            VaLog.info(TAG, "INIT_RECYCLERVIEW_TEXT color is {}", textColor);
            // Read immediately after resolving the colour for the same bitmap, so each index in
            // textTypes matches textColors.
            int textType = TextColorUtil.getWallpaperType();
            textColors.add(textColor);
            textTypes.add(textType);
        }
    }

    public final void setupBatterySwitch() {
        // The handler must be set before registering, so broadcasts have somewhere to post.
        batteryBroadcast.setHandler(handler);
        batteryBroadcast.registerBatteryReceiver();
        // The initial state is set before the listener is attached, so this setChecked does not
        // reach onBatterySwitchChanged.
        batterySwitch.setChecked(mShowBattery);
        batterySwitch.setOnCheckedChangeListener(this::onBatterySwitchChanged);
    }

    public final void readActivityExtras() {
        // With no activity, intent or extras, applyExtras is skipped; mShowBattery stays false and
        // the presenter gets no source URI.
        Optional.ofNullable(getActivity()).map(Activity::getIntent).map(Intent::getExtras)
            .ifPresent(this::applyExtras);
        VaLog.debug(TAG, "mShowBattery is {}", mShowBattery);
    }

    public final void createSettingDialog() {
        View dialogLayout = LayoutInflater.from(AppConfig.getAppContext())
            .inflate(R.layout.smart_avatar_setting_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialogBuilder(getContext());
        builder.setView(dialogLayout);
        // Not cancelable, so the user cannot dismiss it while the set runs on the async handler.
        builder.setCancelable(false);
        settingDialog = builder.create();
    }

    /**
     * Starts the crop loop and needs a non-empty aiAvatars, which showAvatars checks. With 3
     * avatars, message 3 runs three times, cropping indices 0, 1 and 2; the third makes
     * cropBitmaps.size() equal 3, so colours are collected and message 4 is sent.
     */
    public final void resetInitState() {
        initCounter = 0;
        cropBitmaps.clear();
        textColors.clear();
        textTypes.clear();
        invisibleZoomImage.setVisibility(View.INVISIBLE);
        // 拿到第一张
        Bitmap curBitmap = aiAvatars.get(initCounter).second;
        invisibleZoomImage.setImageBitmap(curBitmap);
        // 逐张计算文字颜色和类型
        handler.sendEmptyMessage(3);
    }

    public final void registerLifecycleObserver() {
        getLifecycle().addObserver(lifecycleObserver);
    }

    public final void unregisterLifecycleObserver() {
        getLifecycle().removeObserver(lifecycleObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Order matters: presenter, then extras (which need the presenter), then views (which need
        // the URI), then the switch (which needs the views).
        rootView = inflater.inflate(R.layout.fragment_avatar_generation, container, false);
        presenter = new AvatarGenerationPresenter(this);
        readActivityExtras();
        initView();
        setupBatterySwitch();
        // Posted so generation starts after this method returns the root view.
        AppExecutors.getMainHandler().post(this::startAvatarGeneration);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (batterySwitch != null) {
            Map<String, String> extInfoMap = new ArrayMap<>();
            // Reports the switch's final state as "1" for checked and "0" otherwise.
            extInfoMap.put("watchHomeBatteryStatus", batterySwitch.isChecked() ? "1" : "0");
            AssistantReportUtils.reportSwitchStatus(extInfoMap);
        }
        super.onDestroy();
        // This is called after super.onDestroy, balancing registerBatteryReceiver in setupBatterySwitch.
        batteryBroadcast.unregisterBatteryReceiver();
        // Null-checked because onDestroy can run without onCreateView having created the
        // presenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void addLifeObserver() {
        // Posted to the main handler, as removal is in deleteLifeObserver, so adding and removing
        // run in order on the main thread.
        AppExecutors.getMainHandler().post(() -> registerLifecycleObserver());
    }

    @Override
    public boolean judgeIsLoadingViewVisible() {
        return false;
    }

    @Override
    public void onScale() {
        // While zooming, the crop tip is hidden through handler message 2.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onScaleEnd() {
        // When zooming ends, message 1 recomputes the time colour from the new crop.
        handler.sendEmptyMessage(1);
    }

    public final void addAvatar(GreetingCardImageBean imageBean) {
        // Only selected images are kept. The URI and the pair are appended together, so imageUris
        // and aiAvatars keep matching indices.
        if (imageBean.isSelected()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap previewBitmap = BitmapUtil.decodeBitmapWithOptions(imageBean.getPreviewUri(), options, getContext());
            Pair<String, Bitmap> aiGenerationPair =
                new Pair<>(imageBean.getThumbnailPath(), previewBitmap);
            imageUris.add(imageBean.getPreviewUri());
            aiAvatars.add(aiGenerationPair);
        }
    }

    public final Drawable toDrawable(Pair<String, Bitmap> input) {
        return new BitmapDrawable(getResources(), input.second);
    }

    @Override
    public void updateViewEntry(String tag, String entry) {}

    @Override
    public void showAvatars() {
        if (aiAvatars == null || aiAvatars.size() == 0) {
            VaLog.error(TAG, "initData, invalid aiAvatars");
            return;
        }
        // Keeps the selection in range when fewer avatars arrive than the stored index expects;
        // for example, index 3 with 2 avatars becomes 0.
        if (mSelectedIndex >= aiAvatars.size()) {
            mSelectedIndex = 0;
        }
        initRecyclerView();
        resetInitState();
    }

    @Override
    public void showThumbnailContainerView() {}

    @Override
    public void showUploadImageRiskControlFailedView() {
        showSpecificToastAndFinishActivity(R.string.smart_avatar_upload_image_error);
    }

    @Override
    public void showThumbnailView(GreetingCardInfoBean cardInfoData) {
        // A second call is ignored, so avatars are built only once.
        if (aiAvatars != null) {
            VaLog.info(TAG, "avatar has already shown!");
            return;
        }
        // Once thumbnails arrive, pausing should no longer cancel generation, so the lifecycle
        // observer is removed.
        deleteLifeObserver();
        if (aiAvatars == null) {
            aiAvatars = new ArrayList<>();
        }
        cardInfoData.getImages().forEach(this::addAvatar);
        showAvatars();
        notifyHostActivity();
    }

    @Override
    public void showThumbnailLoadFailedView() {
        showNetworkFail();
    }

    @Override
    public void showThumbnailRiskControlFailedView() {
        showSpecificToastAndFinishActivity(R.string.smart_avatar_risk_control_fail_message);
    }

    @Override
    public void showSpecificToastAndFinishActivity(int toastStringId) {
        // Posted to the main thread so it can be called from the async handler, as
        // onSetFinishedResult does.
        AppExecutors.getMainHandler().post(() -> finishWithMessage(toastStringId));
    }

    @Override
    public void showLoadingQueueExceptionView() {
        showCloudException();
    }

    @Override
    public void showLoadingQueueDataView(String showContent) {
        // The queue text is written first, then the loading state is posted to the main thread.
        updateQueueText(showContent);
        showLoading();
    }

    @Override
    public void showLoadingView() {
        showLoading();
    }

    @Override
    public void showRiskControlLoadFailedView() {
        showNetworkFail();
    }

    @Override
    public void notifyTransAnimRunning(boolean isStart) {
        VaLog.debug(TAG, "enter notifyTransAnimRunning");
    }

    public final void applyExtras(Bundle bundle) {
        // The presenter reads the source URI out of the extras; the battery flag comes from the
        // same bundle.
        presenter.setOriginBitmapUri(bundle);
        mShowBattery = SmartAvatarWatchThemeInteractionUtil.isBatteryVisible(bundle);
    }

    public final void startAvatarGeneration() {
        presenter.startGeneration();
    }

    public final void refreshAdapter() {
        multiImagesView.setVisibility(View.VISIBLE);
        selectionAdapter.setSelectedPosition(mSelectedIndex);
        // Drawables are rebuilt from the preview bitmaps on every call, in aiAvatars order, and
        // handed over with the parallel colour and type lists.
        List<Drawable> drawableList = aiAvatars.stream().map(this::toDrawable).collect(Collectors.toList());
        selectionAdapter.updateData(drawableList, textColors, textTypes);
    }

    public final void showTimeView(int textColor, int textType) {
        if (cropTimeView == null) {
            VaLog.info(TAG, "timeView is null from showTime!");
            return;
        }
        VaLog.info(TAG, "mShowtimeView color: {}", textColor);
        // The tint is applied only when a default time drawable exists, but the view is made
        // visible either way.
        TimeViewUtil.getDefaultTimeViewDrawable(getContext())
            .ifPresent(drawable -> applyTimeDrawable(textColor, textType, drawable));
        cropTimeView.setVisibility(View.VISIBLE);
    }

    public final void applyTimeDrawable(int textColor, int textType, Drawable drawable) {
        // Tints the drawable object passed in before it is set on cropTimeView.
        drawable.setTint(textColor);
        cropTimeView.setImageDrawable(drawable);
        TimeViewUtil.setViewBackgroundWithInputViewType(cropTimeView, textType);
    }

    public final void updateQueueText(String text) {
        if (waitingTimeText != null) {
            // The waiting text shows the presenter's content, and the loading text switches to the
            // fixed queue string.
            waitingTimeText.setText(text);
        }
        if (loadingText != null) {
            loadingText.setText(R.string.smart_avatar_loading_queue);
        }
    }

    public final void showLoadingState() {
        VaLog.info(TAG, "showLoading");
        setViewsVisibility(View.GONE);
        // Progress is shown, content and error are hidden, and zoom touch and both buttons are
        // disabled until content returns.
        progressView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        backgroundZoomImage.setTouchEnable(false);
        finishButton.setEnabled(false);
        saveButton.setEnabled(false);
    }

    public final void showNetworkErrorState() {
        setViewsVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        backgroundZoomImage.setTouchEnable(false);
        finishButton.setEnabled(false);
        saveButton.setEnabled(false);
    }

    public final void updateBatteryView(int textColor) {
        if (batteryView == null) {
            return;
        }
        // The battery view is laid out relative to cropTimeView, using the same text colour as the
        // time view.
        BatteryViewUtil.applyBatteryLayout(getContext(), batteryView, cropTimeView, textColor);
    }

    public final void finishWithMessage(int resId) {
        // A long toast is shown before the host activity finishes.
        showToast(resId, true);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public final void showToast(int resId, boolean isLongDuration) {
        ToastUtil.showToast(resId, isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * Runs on message 4 after the crop loop. It fills the adapter, shows the avatar at
     * mSelectedIndex, and applies that index's precomputed colour and type; index 1 uses
     * textColors.get(1) and textTypes.get(1).
     */
    public final void showSelectedAvatar() {
        postShowContentViews();
        refreshAdapter();
        Bitmap curBitmap = aiAvatars.get(mSelectedIndex).second;
        backgroundZoomImage.setImageBitmap(curBitmap);
        textColor = textColors.get(mSelectedIndex);
        textType = textTypes.get(mSelectedIndex);
        showTimeView(textColor, textType);
        updateBatteryView(textColors.get(mSelectedIndex));
    }

    public final void notifyHostActivity() {
        // instanceof is false for null, so only a SmartAvatarActivity host gets initEndIcon.
        if (getActivity() != null && getActivity() instanceof SmartAvatarActivity) {
            ((SmartAvatarActivity)getActivity()).initEndIcon();
        }
    }

    public final void setViewsVisibility(int visibility) {
        viewsToToggle.forEach(view -> setViewVisibility(visibility, view));
    }

    public final void setViewVisibility(int visibility, View viewToSet) {
        if (viewToSet == null) {
            return;
        }
        // Showing never forces the battery view visible: it follows mShowBattery. Hiding applies
        // to every view.
        if (visibility == View.VISIBLE && viewToSet == batteryView) {
            viewToSet.setVisibility(mShowBattery ? View.VISIBLE : View.GONE);
        } else {
            viewToSet.setVisibility(visibility);
        }
    }

    public final void showImage(Bitmap croppedBitmap) {
        Context context = getContext();
        if (context == null) {
            VaLog.error(TAG, "showTimeView, invalid context");
            return;
        }
        // Recomputes the colour from the user's current crop after zooming, replacing the
        // precomputed value for this session only; textColors itself is unchanged.
        textColor = TextColorUtil.resolveTextColor(context, croppedBitmap).getTextColor();
        textType = TextColorUtil.getWallpaperType();
        VaLog.info(TAG, "showImage: text color = {}, text type = {}", textColor, textType);
        showTimeView(textColor, textType);
        updateBatteryView(textColor);
    }

    public final void onNetworkErrorClick(View view) {
        retryGeneration();
    }

    public final void onFinishClick(View view) {
        // Taps are debounced through isFastClick with 1000 and this tag.
        if (IaUtils.isFastClick(1000, TAG)) {
            return;
        }
        // The listener only acts for the finish button's own id.
        if (view.getId() != R.id.btn_finish_generation) {
            return;
        }
        // The button stays disabled unless the set fails. A successful set finishes the activity.
        view.setEnabled(false);
        createSettingDialog();
        // The dialog is shown only while the activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            settingDialog.show();
        }
        // Reports event 25 with the thumbnail path of the clicked avatar.
        ReportUtil.reportAvatar(25, aiAvatars.get(mClickedPosition).first);
        // The bundle is built on the main thread before the async post, because it reads views and
        // fields.
        final Bundle resultBundle = buildResultBundle();
        VaLog.info(TAG, "set start");
        // If the authority URI is invalid, the activity finishes without setting a watch face, and
        // the setting dialog is dismissed first.
        if (!SmartAvatarWatchThemeInteractionUtil.isWatchThemeSecure()) {
            VaLog.warn(TAG, "watch face authority uri invalid");
            settingDialog.dismiss();
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // The set runs off the main thread; its result is handled in onSetFinishedResult.
        AppExecutors.getAsyncHandler().post(() -> {
            onSetFinishedResult(resultBundle);
        });
    }

    /**
     * This runs on the async handler. Finishing is posted back to the main thread through
     * showSpecificToastAndFinishActivity. When isAiAvatarSetFinished returns false, the dialog is
     * dismissed and the button enabled again on the main thread.
     */
    public final void onSetFinishedResult(Bundle resultBundle) {
        if (SmartAvatarWatchThemeInteractionUtil.isAiAvatarSetFinished(resultBundle)) {
            VaLog.info(TAG, "set finished");
            settingDialog.dismiss();
            showSpecificToastAndFinishActivity(R.string.smart_avatar_image_has_set_message);
        } else {
            VaLog.warn(TAG, "set failed");
            AppExecutors.getMainHandler().post(() -> {
                settingDialog.dismiss();
                finishButton.setEnabled(true);
            });
        }
    }

    public final void retryGeneration() {
        // A retry shows loading at once, then asks the presenter to restart with the
        // "source_click_view" tag.
        if (IaUtils.isFastClick()) {
            return;
        }
        showLoadingView();
        presenter.restartGeneration("source_click_view");
    }

    /**
     * Saves the full preview bitmap of the clicked avatar, not the zoomed crop. The save runs on
     * the calling thread, and the button is disabled during it and re-enabled whatever the
     * outcome.
     */
    public final void onSaveClick(View view) {
        if (IaUtils.isFastClick(1000, TAG)) {
            return;
        }
        if (view.getId() != R.id.btn_save_avatar) {
            return;
        }
        view.setEnabled(false);
        // Reports event 26 with the clicked avatar's thumbnail path.
        ReportUtil.reportAvatar(26, aiAvatars.get(mClickedPosition).first);
        boolean isSuccess = SmartAvatarFileUtil.saveBitmapToAlbum(aiAvatars.get(mClickedPosition).second);
        if (isSuccess) {
            showToast(R.string.smart_avatar_save_success, false);
        } else {
            showToast(R.string.smart_avatar_save_fail, false);
        }
        view.setEnabled(true);
    }

    public final void onBatterySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        VaLog.debug(TAG, "custom_battery_switch is OnCheckedChanged");
        // Repeated notifications for the same state are ignored.
        if (mShowBattery == isChecked) {
            return;
        }
        mShowBattery = isChecked;
        BatteryViewUtil.updateBatteryVisibility(batteryView, mShowBattery);
        // After a toggle, the base colour is reapplied from the current textColor in case the view
        // just became visible.
        BatteryViewUtil.applyBaseColorIfVisible(getContext(), batteryView, textColor);
    }

    @Override
    public void onItemClick(View v, int listPos, Drawable drawable) {
        // The tapped position becomes both the clicked position, used by finish and save, and the
        // selected index, used for highlight and colours.
        mClickedPosition = listPos;
        VaLog.debug(TAG, "recyclerView onClick, pos: {}", listPos);
        Bitmap curBitmap = aiAvatars.get(listPos).second;
        mSelectedIndex = listPos;
        selectionAdapter.setSelectedPosition(mSelectedIndex);
        // A full refresh lets the old and new selection both redraw.
        selectionAdapter.notifyDataSetChanged();
        backgroundZoomImage.setImageBitmap(curBitmap);
        // Uses the precomputed colour for this avatar; it is recomputed from the live crop only
        // after the next zoom ends.
        textColor = textColors.get(mSelectedIndex);
        textType = textTypes.get(mSelectedIndex);
        showTimeView(textColor, textType);
        updateBatteryView(textColors.get(mSelectedIndex));
    }

    @Override
    public void deleteLifeObserver() {
        AppExecutors.getMainHandler().post(() -> unregisterLifecycleObserver());
    }

    @Override
    public void showCloudException() {
        showSpecificToastAndFinishActivity(R.string.cloud_connection_error_message);
    }

    @Override
    public void showLoading() {
        AppExecutors.getMainHandler().post(this::showLoadingState);
    }

    @Override
    public void showNetworkFail() {
        AppExecutors.getMainHandler().post(this::showNetworkErrorState);
    }

    /**
     * An inner class, so each message reads and writes this fragment's fields directly on the main
     * looper.
     */
    public class SmartAvatarHandler extends Handler {
        public SmartAvatarHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // 缩放结束
                    showImage(backgroundZoomImage.getCropBitmap().orElse(null));
                    break;
                case 2:
                    // 缩放中
                    cropTipView.setVisibility(View.GONE);
                    break;
                case 3:
                    VaLog.info(TAG, "enter INIT_TEXT_COLOR_AND_TEXT_TYPE");
                    // Appends the crop of the avatar loaded at initCounter, which may be null.
                    cropBitmaps.add(invisibleZoomImage.getCropBitmap().orElse(null));
                    if (cropBitmaps.size() == aiAvatars.size()) {
                        collectTextColors();
                        // Showing is sent as a separate message, so it runs after this step
                        // returns.
                        handler.sendEmptyMessage(4);
                    } else {
                        // Loads the next avatar and repeats; initCounter stays below
                        // aiAvatars.size() because the size check above ends the loop first.
                        initCounter++;
                        Bitmap temp = aiAvatars.get(initCounter).second;
                        invisibleZoomImage.setImageBitmap(temp);
                        handler.sendEmptyMessage(3);
                    }
                    break;
                case 4:
                    showSelectedAvatar();
                    break;
                case 5:
                    // Reapplies the battery base colour using the current textColor.
                    BatteryViewUtil.applyBaseColorIfVisible(getContext(), batteryView, textColor);
                    break;
                default:
                    break;
            }
        }
    }
}
