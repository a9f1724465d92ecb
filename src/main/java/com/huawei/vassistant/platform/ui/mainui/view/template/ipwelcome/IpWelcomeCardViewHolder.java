/*
 * Renders the IP welcome card in the assistant's UI and handles its taps and its one resource
 * download. updateCardData fills four areas from an IpWelcomeBean: the head link, up to two
 * recommendations, dynamic text or a video, and a download button. A main-thread Handler drives
 * the delayed work: polling download progress every 500 ms and showing a tip bubble next to the
 * button. Taps either dismiss the keyguard and leave half screen (home, video), restart half
 * screen with a query (recommendations), or start a download after network checks. All report
 * events share the fields gathered by fillReportMap, and onDestroy cancels pending messages and
 * closes the bubble.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.ipwelcome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;
import com.huawei.uikit.hwroundprogressbutton.widget.HwRoundProgressButton;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.IpModeUiInfo;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.RingDeviceFit;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.bean.PlayEntity;
import com.huawei.vassistant.video.control.VideoManagerImpl;
import com.huawei.vassistant.video.report.VideoReportUtil;
import com.huawei.vassistant.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IpWelcomeCardViewHolder extends BaseViewHolder {
    /**
     * Bubble offsets in dp, turned into pixels in showPopup: the vertical gap under the button,
     * and a horizontal shift added to the bubble's x position.
     */
    private static final float TIPS_POP_DISTANCE = 4.0f;
    private static final float TIPS_POP_DISTANCE_RTL = 11.0f;
    private static final String TAG = "IpWelcomeCardViewHolder";
    public ImageView ipHeadImage;
    public TextView ipHeadText;
    public View ipHeadLayout;
    public View itemOneLayout;
    public ImageView itemOneIcon;
    public TextView itemOneTitle;
    public TextView itemOneDesc;
    public View itemTwoLayout;
    public ImageView itemTwoIcon;
    public TextView itemTwoTitle;
    public TextView itemTwoDesc;
    public View textDescLayout;
    public TextView textDesc;
    public View dividerView;
    public View homeLayout;
    public ImageView homeImage;
    public TextView playTitle;
    public TextView playTime;
    public HwRoundProgressButton downloadButton;
    /**
     * Id of the bound video item. It is set by bindDynamicItem, then read by playVideo and by the
     * report map, so it can still hold a value from an earlier bind.
     */
    public String videoId = "";
    public Handler handler;
    public PopupWindow popupWindow;
    /**
     * Static, so the one-second throttle in reportShow covers every instance of this holder, not
     * just this one.
     */
    public static long mLastShowTime = 0L;

    public IpWelcomeCardViewHolder(@NonNull View itemView, int serviceCardAbilityType) {
        super(itemView, serviceCardAbilityType);
        // The handler is built before any bind, because bindResource and actualDoDownload post
        // messages to it.
        initHandler();
        initViews(itemView);
    }

    private void initViews(View view) {
        dividerView = view.findViewById(R.id.view_divider);
        homeLayout = view.findViewById(R.id.fl_ip_home);
        homeImage = view.findViewById(R.id.iv_ip_home);
        playTitle = view.findViewById(R.id.tv_play_title);
        playTime = view.findViewById(R.id.tv_play_time);
        ipHeadImage = view.findViewById(R.id.iv_ip_head);
        ipHeadText = view.findViewById(R.id.tv_ip_head);
        ipHeadLayout = view.findViewById(R.id.rl_ip_head);
        itemOneLayout = view.findViewById(R.id.ll_item_one);
        itemOneIcon = view.findViewById(R.id.iv_item_one);
        itemOneTitle = view.findViewById(R.id.tv_item_one_title);
        itemOneDesc = view.findViewById(R.id.tv_item_one_desc);
        itemTwoLayout = view.findViewById(R.id.ll_item_two);
        itemTwoIcon = view.findViewById(R.id.iv_item_two);
        itemTwoTitle = view.findViewById(R.id.tv_item_two_title);
        itemTwoDesc = view.findViewById(R.id.tv_item_two_desc);
        textDescLayout = view.findViewById(R.id.fl_text_desc);
        textDesc = view.findViewById(R.id.tv_text_desc);
        downloadButton = view.findViewById(R.id.btn_progress_download);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // The class check fails quietly with a log, so a wrong entry type leaves the views as the
        // last bind left them.
        VaLog.i(TAG, "bindEntry {}", this);
        if ((viewEntry instanceof IpWelcomeViewEntry)) {
            IpWelcomeViewEntry entry = (IpWelcomeViewEntry) viewEntry;
            if (entry.getIpWelcomeBean() == null) {
                VaLog.i(TAG, "bindEntry but getIpWelcomeBean null");
            } else {
                IpWelcomeBean bean = entry.getIpWelcomeBean();
                if (bean == null) {
                    VaLog.i(TAG, "bindEntry but ipWelcomeBean null");
                    return;
                }
                // Each bind method resets or overwrites its own views, which matters because
                // holders are reused for other entries.
                bindHomePage(bean.getHomePageEntrance());
                bindInstructionRecommend(bean.getInstructionRecommend());
                bindDynamicInfo(bean.getDynamicInfo());
                bindResource(bean.getResource());
                // Posted so that it runs after the coming layout pass, when itemView has a
                // measured height to compare.
                itemView.post(() -> onItemViewLayout(viewEntry));
                reportShow();
            }
        } else {
            VaLog.i(TAG, "bindEntry but not IpWelcomeViewEntry");
        }
    }

    /**
     * Shows the download button only when there is a resource URL and the IP's versioned resource
     * is not yet downloaded. If a download is already running, the button shows state 2 with the
     * current progress and progress polling resumes. The tip bubble is scheduled after 500 ms
     * whenever tips text exists.
     */
    public final void bindResource(IpWelcomeBean.IpResource ipResource) {
        if (ipResource == null) {
            downloadButton.setVisibility(View.GONE);
            VaLog.d(TAG, "bindResource ipResource null");
            return;
        }
        if (TextUtils.isEmpty(ipResource.getUrl())) {
            downloadButton.setVisibility(View.GONE);
            VaLog.d(TAG, "bindResource ipResource url null");
            return;
        }
        // An empty IP name ends the method before the visibility update, so the button keeps
        // whatever visibility it already had.
        String ipName = getIpName();
        if (TextUtils.isEmpty(ipName)) {
            VaLog.d(TAG, "bindResource ipName null");
            return;
        }
        // The download key is the IP name joined directly to the version, for example "Foo" and
        // "2" give "Foo2". actualDoDownload and updateProgressButton must build the same string.
        String ipNameWithVersion = ipName + ipResource.getVersion();
        IpResourceDownloader ipResourceDownloader = IpResourceDownloader.getInstance();
        if (ipResourceDownloader.isResourceDownloaded(ipNameWithVersion)) {
            downloadButton.setVisibility(View.GONE);
            return;
        }
        downloadButton.setVisibility(View.VISIBLE);
        if (IpResourceDownloader.getInstance().isDownloading()) {
            downloadButton.setState(2);
            downloadButton.setProgress((int) IpResourceDownloader.getInstance().getProgress());
            // Only one progress poll is kept pending: earlier what-1 messages are dropped before
            // the new one is posted.
            handler.removeMessages(1);
            Message progressMessage = handler.obtainMessage();
            progressMessage.obj = ipNameWithVersion;
            progressMessage.what = 1;
            handler.sendMessageDelayed(progressMessage, 500);
        } else {
            downloadButton.setState(0);
        }
        downloadButton.setOnClickListener(view -> onDownloadClick(ipResource, view));
        if (!TextUtils.isEmpty(ipResource.getTips()) && handler != null) {
            // Removing earlier what-2 messages keeps a fast rebind from stacking several bubble
            // attempts.
            handler.removeMessages(2);
            Message message = handler.obtainMessage();
            message.obj = ipResource.getTips();
            message.what = 2;
            handler.sendMessageDelayed(message, 500);
        }
    }

    public final void initHandler() {
        // what 1: refresh download progress, what 2: show the tips popup
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                super.handleMessage(message);
                if (message.what == 1 && message.obj instanceof String) {
                    updateProgressButton((String) message.obj);
                }
                if (message.what == 2 && message.obj instanceof String) {
                    showPopup((String) message.obj);
                }
            }
        };
    }

    /**
     * Shows the tips bubble under the download button once per IP name. The name is saved only
     * after the bubble is really shown. Several early returns (no width yet, button at x 0, no IP
     * name, already shown) skip both the bubble and the save, so a later bind can try again.
     */
    public final void showPopup(String tips) {
        if (downloadButton == null) {
            return;
        }
        VaLog.d(TAG, "showPopup {}", popupWindow);
        // Any earlier bubble is closed first, so at most one stays open from this holder.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        int parentWidth = itemView.getMeasuredWidth();
        // A width of 0 means itemView has not been measured yet, and the popup could not be
        // placed.
        if (parentWidth <= 0) {
            VaLog.d(TAG, "showPopup but parent width 0");
            return;
        }
        View contentView = createPopupView(context, parentWidth, tips);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // An overlay window type lets the bubble appear above other apps, because the assistant UI
        // can float outside an activity.
        popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        int[] progressLocation = new int[2];
        downloadButton.getLocationInWindow(progressLocation); // 取的页面绝对位置
        if (progressLocation[0] == 0) {
            VaLog.d(TAG, "showPopup progressLocation 0");
            return;
        }
        String ipName = getIpName();
        if (TextUtils.isEmpty(ipName)) {
            return;
        }
        if (isTipShown(ipName)) {
            VaLog.d(TAG, "showPopup show before");
            return;
        }
        // The bubble's right edge lines up with the button's right edge, plus the dp gap and minus
        // the device edge offset. For example, a button at x 900 that is 100 wide, a 400-wide
        // bubble, a gap of 33 px and an offset of 0 give dx = 900 - 400 + 100 + 33 = 633.
        int dx = progressLocation[0] - width + downloadButton.getMeasuredWidth()
            + VaUtils.dp2px(context, TIPS_POP_DISTANCE_RTL)
            - RingDeviceFit.getInstance().getEdgeOffset();
        // The y position is measured from below the status bar. For example, a button at y 300
        // that is 100 high, a status bar of 80 and a 12 px gap give dy = 300 - 80 + 100 + 12 =
        // 332.
        int dy = progressLocation[1] - VaUtils.getStatusBarHeight()
            + downloadButton.getMeasuredHeight() + VaUtils.dp2px(context, TIPS_POP_DISTANCE);
        // A negative dx pushes the bubble past the left edge, so the arrow is moved right by the
        // same amount to keep it pointing at the button.
        if (dx < 0 && contentView instanceof HwBubbleLayout) {
            HwBubbleLayout bubbleLayout = (HwBubbleLayout) contentView;
            bubbleLayout.setArrowPosition(dx * -1);
        }
        popupWindow.showAtLocation(downloadButton, Gravity.TOP | Gravity.LEFT, dx, dy);
        saveTipShown(ipName);
    }

    /**
     * Inflates the bubble and measures it with UNSPECIFIED specs, so its natural size can size the
     * PopupWindow. The width argument is only logged and does not limit the measure.
     */
    public final View createPopupView(Context context, int width, String tips) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.ip_welcome_bubble_pop_up_layout, null);
        View textView = contentView.findViewById(R.id.tips_content_tv);
        if (textView instanceof TextView) {
            ((TextView) textView).setText(tips);
        }
        VaLog.verbose(TAG, "contentWidth: {}", width);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return contentView;
    }

    /**
     * Calls refreshFooter only when the measured height is known (greater than 0) and differs from
     * the height stored in the entry, so an unchanged layout causes no refresh.
     */
    public final void onItemViewLayout(ViewEntry viewEntry) {
        if (viewEntry != null && itemView != null
            && viewEntry.getViewHeight() != itemView.getMeasuredHeight() && itemView.getMeasuredHeight() > 0) {
            refreshFooter(viewEntry);
        }
    }

    /**
     * The argument is the versioned key built in bindResource or actualDoDownload. While
     * downloading, the method reschedules itself every 500 ms. Once the download stops, polling
     * ends, and the button is either hidden with result "1" reported, or reset to state 0 and
     * progress 0 with result "0" reported.
     */
    public final void updateProgressButton(String ipName) {
        if (handler == null) {
            return;
        }
        if (downloadButton == null) {
            return;
        }
        IpResourceDownloader ipResourceDownloader = IpResourceDownloader.getInstance();
        if (ipResourceDownloader.isDownloading()) {
            downloadButton.setState(2);
            int progress = (int) IpResourceDownloader.getInstance().getProgress();
            VaLog.d(TAG, "updateProgressButton {}", progress);
            downloadButton.setProgress(progress);
            handler.removeMessages(1);
            Message message = handler.obtainMessage();
            message.obj = ipName;
            message.what = 1;
            handler.sendMessageDelayed(message, 500);
        } else {
            handler.removeMessages(1);
            if (ipResourceDownloader.isResourceDownloaded(ipName)) {
                downloadButton.setVisibility(View.GONE);
                reportResult("1");
            } else {
                downloadButton.setState(0);
                downloadButton.setProgress(0);
                reportResult("0");
            }
        }
    }

    /**
     * The checks run in order: with no network, only a toast is shown. A saved "always allow"
     * choice downloads at once. On a mobile network, the method asks first through the size query
     * and a dialog. Any other connected network downloads directly.
     */
    public final void onResourceClickCheckNetwork(IpWelcomeBean.IpResource ipResource) {
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            ToastUtils.showToastRes(R.string.epidemic_net_error);
            return;
        }
        if (isAlwaysAllowDownload()) {
            actualDoDownload(ipResource);
            return;
        }
        if (VaNetWorkUtil.isMobileNetwork()) {
            startDownloadWithCallback(ipResource);
            return;
        }
        actualDoDownload(ipResource);
    }

    /**
     * Reads the current IP mode from MemoryCache. When none is cached, a new default IpModeUiInfo
     * is returned instead, whose mode name may be empty, and callers check for that.
     */
    public final String getIpName() {
        IpModeUiInfo defaultProfile = new IpModeUiInfo();
        return MemoryCache.get("IP_MODE_INFO", defaultProfile).getModeName();
    }

    /**
     * The dialog opens only when queryDownloadSize calls back. Its message uses the name from that
     * callback, not getIpName.
     */
    public final void startDownloadWithCallback(IpWelcomeBean.IpResource ipResource) {
        IpResourceDownloader.getInstance().queryDownloadSize(ipResource.getUrl(),
            ipName -> resumeDownloadWithDialog(ipResource, ipName));
    }

    public final void resumeDownloadWithDialog(IpWelcomeBean.IpResource ipResource, String ipName) {
        // If the SDK is not ready when the size callback arrives, the dialog is silently skipped
        // and nothing is downloaded.
        if (!AppManager.SDK.isSdkReady()) {
            return;
        }
        showNetworkDialog(ipResource, ipName);
    }

    /**
     * Starts the download under the IP name and version, then starts progress polling with the
     * same concatenated key that bindResource checks. It does nothing without a ready SDK or an IP
     * name.
     */
    public final void actualDoDownload(IpWelcomeBean.IpResource ipResource) {
        if (!AppManager.SDK.isSdkReady()) {
            return;
        }
        String ipName = getIpName();
        if (TextUtils.isEmpty(ipName)) {
            VaLog.d(TAG, "actualDoDownload ipName null");
            return;
        }
        IpResourceDownloader.getInstance().downloadResource(ipResource.getUrl(), ipName, ipResource.getVersion());
        if (handler == null) {
            return;
        }
        handler.removeMessages(1);
        Message message = handler.obtainMessage();
        message.obj = ipName + ipResource.getVersion();
        message.what = 1;
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * Builds a three-button dialog on the application context that shares one listener. Positive
     * saves the "always allow" flag and downloads, negative downloads this once, and neutral only
     * closes the dialog.
     */
    public final void showNetworkDialog(IpWelcomeBean.IpResource ipResource, String ipName) {
        DialogInterface.OnClickListener onLocationClickListener = (dialog, which) -> onNetworkDialogClick(ipResource, dialog, which);
        AlertDialog tipsDialog = new AlertDialogBuilder(AppConfig.getAppContext()).create();
        tipsDialog.setButton(DialogInterface.BUTTON_POSITIVE,
            AppConfig.getAppContext().getString(R.string.ip_welcome_network_always_ok), onLocationClickListener);
        tipsDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            AppConfig.getAppContext().getString(R.string.ip_welcome_network_only_one), onLocationClickListener);
        tipsDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
            AppConfig.getAppContext().getString(R.string.alert_dialog_cancel), onLocationClickListener);
        // The size-query callback gives the name that fills the message's format placeholder.
        // Locale.ROOT keeps the formatting the same on every device locale.
        tipsDialog.setMessage(String.format(Locale.ROOT,
            AppConfig.getAppContext().getString(R.string.ip_welcome_network_toast), ipName));
        if (tipsDialog.getWindow() != null) {
            // When the screen is locked, a keyguard dialog type lets the prompt show above the
            // lock screen. Otherwise an overlay type is used, since the context is not an
            // activity.
            tipsDialog.getWindow().setType(KeyguardUtil.checkKeyguardLocked()
                ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        tipsDialog.show();
    }

    public final void onNetworkDialogClick(IpWelcomeBean.IpResource ipResource, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Saving the flag makes isAlwaysAllowDownload true, so later mobile-network taps skip
            // this dialog.
            AppManager.BaseStorage.appShareKvPrimary.set("ip_download_user_chose_always_positive", true);
            actualDoDownload(ipResource);
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            actualDoDownload(ipResource);
        }
        // The dialog is dismissed for every button, including neutral, which starts no download.
        dialog.dismiss();
    }

    public final void bindHomePage(IpWelcomeBean.HomePageEntrance homePageEntrance) {
        // The click listener is set before the null check, so the head still opens the IP home
        // even when the entrance data is missing.
        ipHeadLayout.setOnClickListener(view -> onHomePageClick(view));
        if (homePageEntrance == null) {
            VaLog.i(TAG, "bindHomePage but homePageEntrance null");
            return;
        }
        GlideUtils.displayImageUrlWithPlaceholder(context, homePageEntrance.getIconUrl(), R.color.clickeffic_default_color_emui,
            ipHeadImage);
        ipHeadText.setText(homePageEntrance.getText());
        // With super font size the text drops to one line, scaled 1.75 times from body2. Otherwise
        // it allows two lines at plain body2 size, which also resets a scale left by an earlier
        // bind.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            ipHeadText.setMaxLines(1);
            SuperFontSizeUtil.scaleTextSizeFromRes(ipHeadText, R.dimen.emui_text_size_body2, 1.75F);
        } else {
            ipHeadText.setMaxLines(2);
            ipHeadText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.emui_text_size_body2));
        }
    }

    /**
     * Uses only the first two recommendations. Each slot left empty is set INVISIBLE rather than
     * GONE, so the row keeps its layout space.
     */
    public final void bindInstructionRecommend(List<IpWelcomeBean.InstructionRecommend> instructionRecommend) {
        if (instructionRecommend == null || instructionRecommend.size() == 0) {
            itemOneLayout.setVisibility(View.INVISIBLE);
            itemTwoLayout.setVisibility(View.INVISIBLE);
            return;
        }
        IpWelcomeBean.InstructionRecommend one = instructionRecommend.get(0);
        if (one != null) {
            itemOneLayout.setVisibility(View.VISIBLE);
            GlideUtils.displayImageUrlWithPlaceholder(context, one.getIconUrl(), R.color.clickeffic_default_color_emui, itemOneIcon);
            itemOneTitle.setText(one.getTitle());
            itemOneDesc.setText(one.getContent());
            itemOneLayout.setOnClickListener(view -> onRecommendOneClick(one, view));
        }
        // With exactly one recommendation, the second slot is hidden. With more than two, the
        // extras are ignored.
        if (instructionRecommend.size() == 1) {
            itemTwoLayout.setVisibility(View.INVISIBLE);
            return;
        }
        IpWelcomeBean.InstructionRecommend two = instructionRecommend.get(1);
        itemTwoLayout.setVisibility(View.VISIBLE);
        GlideUtils.displayImageUrlWithPlaceholder(context, two.getIconUrl(), R.color.clickeffic_default_color_emui, itemTwoIcon);
        itemTwoTitle.setText(two.getTitle());
        itemTwoDesc.setText(two.getContent());
        itemTwoLayout.setOnClickListener(view -> onRecommendTwoClick(two, view));
    }

    /**
     * Resets to the default state first: divider shown, video area and text area hidden. Entries
     * are then applied in list order, and only the first item of each counts. A "dynamicContent"
     * entry with text shows the text area, and a "video" entry shows the video area and hides the
     * divider. A later entry of the same type overwrites an earlier one.
     */
    public final void bindDynamicInfo(List<IpWelcomeBean.DynamicInfo> dynamicInfo) {
        dividerView.setVisibility(View.VISIBLE);
        homeLayout.setVisibility(View.GONE);
        textDescLayout.setVisibility(View.GONE);
        if (dynamicInfo == null || dynamicInfo.size() == 0) {
            return;
        }
        for (int i = 0; i < dynamicInfo.size(); i++) {
            IpWelcomeBean.DynamicInfo info = dynamicInfo.get(i);
            if (info.getItems() == null || info.getItems().size() == 0) {
                continue;
            }
            if ("dynamicContent".equals(info.getType())
                && !TextUtils.isEmpty(info.getItems().get(0).getIpDynamicContent())) {
                textDesc.setText(info.getItems().get(0).getIpDynamicContent());
                // The text view takes focus, and the layout gets the same text as its content
                // description, so accessibility services read the dynamic content.
                textDesc.requestFocus();
                textDescLayout.setVisibility(View.VISIBLE);
                textDescLayout.setContentDescription(info.getItems().get(0).getIpDynamicContent());
            }
            if ("video".equals(info.getType())) {
                dividerView.setVisibility(View.GONE);
                homeLayout.setVisibility(View.VISIBLE);
                bindDynamicItem(info.getItems().get(0));
            }

        }
    }

    /**
     * Fills the video area from the first image, the primary text and the first auxiliary text.
     * The title and time hide when their text is absent. It also sets videoId and the tap handler
     * that opens the video detail.
     */
    public final void bindDynamicItem(IpWelcomeBean.DynamicInfo.DynamicItem dynamicItem) {
        if (dynamicItem.getImageInfo() != null &&
        dynamicItem.getImageInfo().getImageInfoList() != null && dynamicItem.getImageInfo().getImageInfoList().size() > 0) {
            GlideUtils.displayImageUrlWithPlaceholder(context, dynamicItem.getImageInfo().getImageInfoList().get(0).getUrl(),
            R.color.clickeffic_default_color_emui, homeImage);
        }
        if (dynamicItem.getPrimaryInfo() != null && dynamicItem.getPrimaryInfo().getPrimaryText() != null
        && !TextUtils.isEmpty(dynamicItem.getPrimaryInfo().getPrimaryText().getText())) {
            playTitle.setVisibility(View.VISIBLE);
            playTitle.setText(dynamicItem.getPrimaryInfo().getPrimaryText().getText());
        } else {
            playTitle.setVisibility(View.GONE);
        }
        // The time is hidden by default and shown only when a first auxiliary text exists, so a
        // recycled view does not keep an old time.
        playTime.setVisibility(View.GONE);
        List<IpWelcomeBean.DynamicInfo.DynamicItem.AuxiliaryInfo> auxiliaryInfoList = dynamicItem.getAuxiliaryInfo();
        if (auxiliaryInfoList != null && auxiliaryInfoList.size() > 0) {
            IpWelcomeBean.DynamicInfo.DynamicItem.AuxiliaryInfo auxiliaryInfo = auxiliaryInfoList.get(0);
            if (auxiliaryInfo != null) {
                List<IpWelcomeBean.DynamicInfo.DynamicItem.AuxiliaryInfo.AuxiliaryText> auxiliaryTextList =
                auxiliaryInfo.getAuxiliaryText();
                if (auxiliaryTextList != null && auxiliaryTextList.size() > 0) {
                    playTime.setVisibility(View.VISIBLE);
                    playTime.setText(auxiliaryTextList.get(0).getText());
                }
            }
        }
        videoId = dynamicItem.getId();
        homeLayout.setOnClickListener(view -> onDynamicItemClick(dynamicItem, view));
        // Super font size scales both texts 2.0 times from body2. Otherwise both are set back to
        // plain body2 pixel size.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            SuperFontSizeUtil.scaleTextSizeFromRes(playTitle, R.dimen.emui_text_size_body2, 2.0F);
            SuperFontSizeUtil.scaleTextSizeFromRes(playTime, R.dimen.emui_text_size_body2, 2.0F);
        } else {
            playTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.emui_text_size_body2));
            playTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.emui_text_size_body2));
        }
    }

    public final void onHomePageClick(View view) {
        openIpHome();
    }

    public final void onRecommendOneClick(IpWelcomeBean.InstructionRecommend instructionRecommend, View view) {
        startHalfScreenWithText(instructionRecommend.getOnClick());
    }

    public final void onRecommendTwoClick(IpWelcomeBean.InstructionRecommend instructionRecommend, View view) {
        startHalfScreenWithText(instructionRecommend.getOnClick());
    }

    public final void onDownloadClick(IpWelcomeBean.IpResource ipResource, View view) {
        // Fast repeated taps are dropped, so one burst of taps can start at most one download or
        // dialog.
        if (IaUtils.isFastClick()) {
            VaLog.d(TAG, "bindResource isFastClick");
            return;
        }
        onResourceClickCheckNetwork(ipResource);
    }

    public final void onDynamicItemClick(IpWelcomeBean.DynamicInfo.DynamicItem dynamicItem, View view) {
        openVideoDetail(dynamicItem.getDetailUrl());
    }

    /**
     * The stored value is a string of IP names joined by ";". Because saveTipShown always adds a
     * separator first, it begins with ";", for example ";A;B". Splitting that gives an empty first
     * element, which matches no real name.
     */
    public final boolean isTipShown(String ipName) {
        String names = AppManager.BaseStorage.appShareKvPrimary.getString("show_ip_welcome_tip_ip_names", "");
        if (TextUtils.isEmpty(names)) {
            return false;
        }
        String[] nameList = names.split(";");
        for (int i = 0; i < nameList.length; i++) {
            if (TextUtils.equals(nameList[i], ipName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to the stored list on every call. Duplicates are avoided only because showPopup
     * calls this after isTipShown has returned false.
     */
    public final void saveTipShown(String ipName) {
        AppManager.BaseStorage.appShareKvPrimary.set("show_ip_welcome_tip_ip_names",
            AppManager.BaseStorage.appShareKvPrimary.getString("show_ip_welcome_tip_ip_names", "") + ";" + ipName);
    }

    public final boolean isAlwaysAllowDownload() {
        return AppManager.BaseStorage.appShareKvPrimary.getBoolean("ip_download_user_chose_always_positive", false);
    }

    /**
     * Reports motion "3" with the recommendation text as its option, then starts half screen with
     * that text put under "TEXT_RECOGNIZE".
     */
    public final void startHalfScreenWithText(String text) {
        reportMotion("3", text);
        Intent intent = new Intent();
        intent.putExtra("TEXT_RECOGNIZE", text);
        ModeUtils.startHalfScreen(intent);
    }

    /**
     * Needs a detail URL with a video player, otherwise nothing is reported or opened. Playback
     * starts only after the keyguard is dismissed. The exit-half-screen event is sent right away
     * and does not wait for that callback.
     */
    public final void openVideoDetail(IpWelcomeBean.DetailUrl detailUrl) {
        if (detailUrl == null) {
            return;
        }
        if (detailUrl.getVideoPlayer() == null) {
            return;
        }
        reportMotion("2", "0");
        KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                super.onDismissSucceeded();
                playVideo(detailUrl);
            }
        });
        VaMessageBus.send(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    /**
     * Builds a one-item playlist starting at index 0, from the stored videoId and the player's
     * name and URL. The message colour and image come from the cached IP mode info. The same
     * session id used to start the player is passed to the enter-player report, so the two can be
     * matched.
     */
    public final void playVideo(IpWelcomeBean.DetailUrl detailUrl) {
        ActionVideoData actionVideoData = new ActionVideoData();
        actionVideoData.setSessionId(VideoUtils.createUniqueId());
        actionVideoData.setIndex(0);
        List<PlayEntity> playEntityList = new ArrayList<>();
        PlayEntity playEntity = new PlayEntity();
        playEntity.setVideoId(videoId);
        playEntity.setName(detailUrl.getVideoPlayer().getVideoName());
        playEntity.setUrl(detailUrl.getVideoPlayer().getUrl());
        playEntityList.add(playEntity);
        actionVideoData.setPlayEntityList(playEntityList);
        IpModeUiInfo defaultProfile = new IpModeUiInfo();
        IpModeUiInfo ipModeUiInfo = MemoryCache.get("IP_MODE_INFO", defaultProfile);
        String messageColor = ipModeUiInfo.getMessageColor();
        String messageImage = ipModeUiInfo.getMessageImage();
        actionVideoData.setMessageColor(messageColor);
        actionVideoData.setMessageImage(messageImage);
        VideoManagerImpl videoManager = new VideoManagerImpl();
        videoManager.startPlayer(actionVideoData);
        VideoReportUtil.reportEnterVideoPlayer(actionVideoData.getSessionId(), "4", ipModeUiInfo.getSource(),
            ipModeUiInfo.getModeName(), playEntity);
    }

    /**
     * Reports motion "1", then opens the IP home activity only after the keyguard is dismissed.
     * Like openVideoDetail, it leaves half screen at once.
     */
    public final void openIpHome() {
        reportMotion("1", "0");
        KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                super.onDismissSucceeded();
                actualToIpHome();
            }
        });
        VaMessageBus.send(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    /**
     * Motion codes come from the callers: "1" from openIpHome, "2" from openVideoDetail and "3"
     * from startHalfScreenWithText. fillReportMap then adds the shared card fields, and all of it
     * goes out under event 66204.
     */
    public final void reportMotion(String type, String option) {
        Map<String, Object> reportDataMap = new HashMap<>();
        reportDataMap.put("ipName", getIpName());
        reportDataMap.put("motion", type);
        reportDataMap.put("option", option);
        fillReportMap(reportDataMap);
        ReportUtils.reportWithMap(66204, reportDataMap);
    }

    /**
     * Sent from updateProgressButton when a download stops: "1" when the resource is now present,
     * "0" otherwise. Event 66205.
     */
    public final void reportResult(String result) {
        Map<String, Object> reportDataMap = new HashMap<>();
        reportDataMap.put("ipName", getIpName());
        reportDataMap.put("result", result);
        fillReportMap(reportDataMap);
        ReportUtils.reportWithMap(66205, reportDataMap);
    }

    /**
     * At most one show event (66203) per second across all instances. A call inside the window is
     * dropped and does not update the timestamp.
     */
    public final void reportShow() {
        long current = System.currentTimeMillis();
        if ((current - mLastShowTime) < 1000) {
            VaLog.d(TAG, "reportShow too fast");
            return;
        }
        mLastShowTime = current;
        Map<String, Object> reportDataMap = new HashMap<>();
        fillReportMap(reportDataMap);
        ReportUtils.reportWithMap(66203, reportDataMap);
    }

    /**
     * Records what the user can currently see: each text field counts only if its view is visible
     * and not empty, otherwise it is "". updateDisplay is 1 when the download button is visible,
     * else 0. skillTitle joins the two recommendation titles with a comma, for example "A,B", or
     * ",B" when only the second is visible.
     */
    public final void fillReportMap(Map<String, Object> reportDataMap) {
        reportDataMap.put("ipName", getIpName());
        reportDataMap.put("homePageText",
            ipHeadText != null && ipHeadText.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(ipHeadText.getText()) ? ipHeadText.getText().toString() : "");
        reportDataMap.put("content",
            textDesc != null && textDesc.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(textDesc.getText()) ? textDesc.getText().toString() : "");
        reportDataMap.put("videoName",
            playTitle != null && playTitle.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(playTitle.getText()) ? playTitle.getText().toString() : "");
        reportDataMap.put("videoId", videoId);
        reportDataMap.put("updateDisplay",
            downloadButton != null && downloadButton.getVisibility() == View.VISIBLE ? 1 : 0);
        String skillTitle = "";
        skillTitle += (itemOneTitle != null && itemOneTitle.getVisibility() == View.VISIBLE
            && !TextUtils.isEmpty(itemOneTitle.getText())) ? itemOneTitle.getText().toString() : "";
        skillTitle += itemTwoTitle != null && itemTwoTitle.getVisibility() == View.VISIBLE
            && !TextUtils.isEmpty(itemTwoTitle.getText())
            ? "," + itemTwoTitle.getText().toString() : "";
        reportDataMap.put("skillTitle", skillTitle);
    }

    /**
     * Starts the IP home activity by explicit class name with the IP name as an extra. With no IP
     * name it logs and starts nothing.
     */
    public final void actualToIpHome() {
        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.vassistant.voiceui.ip.IpMainOperateActivity");
        String ipName = getIpName();
        if (TextUtils.isEmpty(ipName)) {
            VaLog.d(TAG, "actualToIpHome ipName null");
            return;
        }
        intent.putExtra("ip_name", ipName);
        AmsUtil.startActivity(context, intent);
    }

    @Override
    public void onDestroy() {
        // Removing both message types stops the 500 ms progress polling and any pending bubble
        // from running after this holder is gone.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
