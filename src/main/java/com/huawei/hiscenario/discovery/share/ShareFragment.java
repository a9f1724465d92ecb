/*
 * Shows a bottom sheet that shares a link to a WeChat chat, WeChat Moments, the clipboard or the
 * system share chooser. newInstance packs the link, titles, id, source page and clipboard title
 * into the fragment arguments, onCreate reads them back into fields, and onViewCreated builds a
 * ShareBean and wires the four buttons to the share methods. Every share action first sends a
 * click report tagged with shareId, shareTitle and whereFrom; all of them except shareMore then
 * dismiss the sheet. thumbData is only read in this class, so when it is still null at tap time
 * the WeChat message goes out without a thumbnail.
 */
package com.huawei.hiscenario.discovery.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.huawei.hiscenario.WeChatShareManager;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 分享到微信的底部弹窗
 */
public class ShareFragment extends BottomSheetDialogFragment {
    /**
     * Link being shared; it goes into the WeChat webpage object through the bean and into the
     * plain text from buildShareText.
     */
    public String shareUrl;

    public String shareTitle;

    public String shareSubTitle;

    public String shareId;

    /**
     * Source page tag, sent with each click report and used by buildShareText to choose the text
     * format.
     */
    public String whereFrom;

    /**
     * Leading text for buildShareText when whereFrom is neither of the two discovery pages it
     * checks.
     */
    public String clipBoardTitle;

    /**
     * Left padding in pixels for the button row, read from AutoScreenColumn.getCardLRMargin in
     * onCreate.
     */
    public int cardLrMargin;

    /**
     * Thumbnail bytes for WeChat messages; volatile so a value written on another thread is
     * visible to the click handlers on the main thread.
     */
    public volatile byte[] thumbData;

    /**
     * 初始化分享到微信圈子的底部弹窗
     *
     * @param shareBean 分享bean
     * @return ShareFragment
     */
    public static ShareFragment newInstance(ShareBean shareBean) {
        // Values travel in the arguments Bundle rather than only in fields because the framework
        // restores arguments when it recreates the fragment; thumbData is not packed and starts
        // null.
        Bundle bundle = new Bundle();
        bundle.putString("shareUrl", shareBean.getUrl());
        bundle.putString("shareTitle", shareBean.getTitle());
        bundle.putString("shareSubTitle", shareBean.getDesc());
        bundle.putString("shareId", shareBean.getShareId());
        bundle.putString("whereFrom", shareBean.getWhereFrom());
        bundle.putString("clipBoardTitle", shareBean.getClipBoardTitle());
        ShareFragment shareFragment = new ShareFragment();
        shareFragment.setArguments(bundle);
        return shareFragment;
    }

    @Override
    public final int getTheme() {
        // 底部弹窗主题设置
        return R.style.CustomBottomSheetDialogTheme;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed here, before any view exists, because onViewCreated needs it for the padding.
        cardLrMargin = new AutoScreenColumn(getContext()).getCardLRMargin();
        // requireArguments throws if no arguments were set, so the fragment has to be created
        // through newInstance; a missing key only yields null.
        shareUrl = requireArguments().getString("shareUrl");
        shareTitle = requireArguments().getString("shareTitle");
        shareSubTitle = requireArguments().getString("shareSubTitle");
        shareId = requireArguments().getString("shareId");
        whereFrom = requireArguments().getString("whereFrom");
        clipBoardTitle = requireArguments().getString("clipBoardTitle");
    }

    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class builds a BottomSheetDialog, which is why this cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) FindBugs.cast(super.onCreateDialog(savedInstanceState));
        @SuppressLint("InflateParams") View rootView = View.inflate(getContext(), R.layout.hiscenario_dialog_bottom_share, null);
        dialog.setContentView(rootView);
        // The content's parent is the bottom-sheet container created by setContentView, so the 460
        // dp peek height can only be set after that call.
        BottomSheetBehavior.from((View) FindBugs.cast(rootView.getParent())).setPeekHeight(SizeUtils.dp2px(460));
        return dialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hiscenario_dialog_bottom_share, container, false);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Only the left side is padded, so the first button starts at the card margin while the
        // rest of the row keeps its layout.
        View container = view.findViewById(R.id.btn_container);
        ((LinearLayout) container).setPadding(cardLrMargin, 0, 0, 0);
        // Each button's wrapper view gets an accessibility label naming its share target.
        AccessibilityAdapter.setBtnWithActionForAccessibility(container.findViewById(R.id.weChatShareView),
            getString(R.string.hiscenario_share_weixin_uyghur));
        AccessibilityAdapter.setBtnWithActionForAccessibility(container.findViewById(R.id.momentsShareView),
            getString(R.string.hiscenario_share_moments_uyghur));
        AccessibilityAdapter.setBtnWithActionForAccessibility(container.findViewById(R.id.copyLinkShareView),
            getString(R.string.hiscenario_share_copy_url));
        AccessibilityAdapter.setBtnWithActionForAccessibility(container.findViewById(R.id.moreShareView),
            getString(R.string.hiscenario_more));
        // The bean holds only url, title and desc; thumbData is copied in at tap time, so a
        // thumbnail assigned after the view is built is still sent.
        ShareBean shareBean = ShareBean.builder()
            .url(shareUrl)
            .title(shareTitle)
            .desc(shareSubTitle)
            .build();
        ImageButton weChatBtn = (ImageButton) view.findViewById(R.id.weChatBtn);
        weChatBtn.setOnClickListener(v -> shareToWeChat(shareBean, v));
        ImageButton momentsBtn = view.findViewById(R.id.momentsBtn);
        momentsBtn.setOnClickListener(v -> shareToMoments(shareBean, v));
        ImageButton copyLinkBtn = view.findViewById(R.id.copyLinkBtn);
        // Copy and more do not use the bean; they build their text from the fields through
        // buildShareText.
        copyLinkBtn.setOnClickListener(this::copyLink);
        ImageButton moreBtn = view.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(this::shareMore);
    }

    /**
     * Reports the click, then either shows a toast when WeChat is not installed or sends a webpage
     * message to a chat; the sheet is dismissed in both cases.
     */
    public final void shareToWeChat(ShareBean shareBean, View v) {
        String contentCoolPlayJson = BiUtils.getContentCoolPlayJson(shareId, shareTitle);
        // The report comes before the install check, so a tap is logged even when WeChat is
        // missing.
        BiUtils.getHiScenarioClick("click_wechat_scenario", whereFrom, "", contentCoolPlayJson, "succ", "",
            "");
        // Both WeChat buttons share this one bean, so each tap overwrites its thumbnail with the
        // current field value.
        shareBean.setThumbData(thumbData);
        WeChatShareManager weChat = WeChatShareManager.INSTANCE;
        if (!weChat.api.isWXAppInstalled()) {
            ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_share_no_wechat));
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareBean.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = shareBean.getTitle();
            msg.description = shareBean.getDesc();
            // A null thumbnail is left off the message instead of being assigned.
            if (shareBean.getThumbData() != null) {
                msg.thumbData = shareBean.getThumbData();
            }
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, so each request gets
            // a distinct string.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = msg;
            // WXSceneSession targets a chat; shareToMoments builds the same message but uses
            // WXSceneTimeline.
            request.scene = SendMessageToWX.Req.WXSceneSession;
            weChat.api.sendReq(request);
        }
        dismiss();
    }

    /**
     * Same flow as shareToWeChat, with an extra check on the API level reported by the installed
     * WeChat before posting to Moments.
     */
    public final void shareToMoments(ShareBean shareBean, View v) {
        String contentCoolPlayJson = BiUtils.getContentCoolPlayJson(shareId, shareTitle);
        BiUtils.getHiScenarioClick("click_moment_scenario", whereFrom, "", contentCoolPlayJson, "succ", "",
            "");
        shareBean.setThumbData(thumbData);
        WeChatShareManager weChat = WeChatShareManager.INSTANCE;
        if (!weChat.api.isWXAppInstalled()) {
            ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_share_no_wechat));
        } else {
            // Below this fixed level the user gets a not-supported toast; the early return needs
            // its own dismiss because it skips the one at the end.
            if (weChat.api.getWXAppSupportAPI() < 553779201) {
                ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_share_notsupport_moments));
                dismiss();
                return;
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareBean.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareBean.getTitle();
            msg.description = shareBean.getDesc();
            if (shareBean.getThumbData() != null) {
                msg.thumbData = shareBean.getThumbData();
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            weChat.api.sendReq(req);
        }
        dismiss();
    }

    /**
     * Hands the share text to the system as plain text; unlike the other actions it leaves the
     * sheet open.
     */
    public final void shareMore(View v) {
        String contentCoolPlayJson = BiUtils.getContentCoolPlayJson(shareId, shareTitle);
        BiUtils.getHiScenarioClick("click_more_scenario", whereFrom, "", contentCoolPlayJson, "succ", "", "");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText());
        // createChooser shows the picker even when the user has set a default app for ACTION_SEND.
        SafeIntentUtils.safeStartActivity(getContext(), Intent.createChooser(intent, getString(R.string.hiscenario_share_title)));
    }

    /**
     * Copies the share text to the clipboard, then shows a success toast and dismisses the sheet.
     */
    public final void copyLink(View v) {
        String contentCoolPlayJson = BiUtils.getContentCoolPlayJson(shareId, shareTitle);
        BiUtils.getHiScenarioClick("click_copy_scenario", whereFrom, "", contentCoolPlayJson, "succ", "", "");
        String shareText = buildShareText();
        ClipData clip = ClipData.newPlainText("Label", shareText);
        ClipboardManager clipboard = (ClipboardManager) FindBugs.cast(getContext().getSystemService(Context.CLIPBOARD_SERVICE));
        // setPrimaryClip can throw SecurityException when the app may not write the clipboard; it
        // is only logged, and the success toast still appears.
        try {
            clipboard.setPrimaryClip(clip);
        } catch (SecurityException e) {
            FastLogger.error("setPrimaryClip() not allowed");
        }
        ToastHelper.showToast(getString(R.string.hiscenario_share_copy_success));
        dismiss();
    }

    public final String buildShareText() {
        if (whereFrom.equals("page_discover_coolplay_scenario") || whereFrom.equals("page_discover_see_article_scenario")) {
            return getString(R.string.hiscenario_share_text_title) + shareTitle + shareUrl;
        } else {
            return clipBoardTitle + "  " + getString(R.string.hiscenario_card_share_come_and_experience, shareUrl);
        }
    }
}
