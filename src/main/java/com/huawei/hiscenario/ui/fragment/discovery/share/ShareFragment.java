/*
 * Shows a bottom sheet that shares a link to a WeChat chat, to WeChat Moments, to the clipboard,
 * or through the system share chooser. newInstance packs the share fields into arguments, and
 * onCreate copies them into the public fields. onViewCreated wires each button to its handler.
 * Every handler first records a click event through trackEvent, which reads shareId, shareTitle
 * and whereFrom. The two WeChat handlers pick up the image bytes from setShareImage at click time.
 * The copy-link and WeChat actions dismiss the sheet, while the system chooser leaves it open.
 */
package com.huawei.hiscenario.ui.fragment.discovery.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.WeChatShareManager;
import com.huawei.hiscenario.ShareParams;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareFragment extends BottomSheetDialogFragment {

    public static final Logger LOG = LoggerFactory.getLogger(ShareFragment.class);
    public String shareUrl;
    public String shareTitle;
    public String shareSubTitle;
    public String whereFrom;
    public String shareId;
    public String clipBoardTitle;
    /**
     * Marked volatile so bytes set through setShareImage on another thread are visible when a
     * WeChat button handler reads them. It stays null until setShareImage is called.
     */
    public volatile byte[] shareImage;
    /**
     * Card side margin for the current screen, used as the left padding of the button row.
     */
    public int cardMargin;

    /**
     * ShareFragment
     *
     * @param shareParams shareParams
     * @return ShareFragment
     */
    public static ShareFragment newInstance(final ShareParams shareParams) {
        // The image is not put into the arguments; callers supply it separately through
        // setShareImage. Only these six strings survive fragment recreation.
        Bundle bundle = new Bundle();
        bundle.putString("shareUrl", shareParams.url);
        bundle.putString("shareTitle", shareParams.title);
        bundle.putString("shareSubTitle", shareParams.subTitle);
        bundle.putString("shareId", shareParams.shareId);
        bundle.putString("whereFrom", shareParams.whereFrom);
        bundle.putString("clipBoardTitle", shareParams.clipBoardTitle);

        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments, so instances should come from newInstance.
        cardMargin = new AutoScreenColumn(getContext()).getCardLRMargin();
        shareUrl = requireArguments().getString("shareUrl");
        shareTitle = requireArguments().getString("shareTitle");
        shareSubTitle = requireArguments().getString("shareSubTitle");
        shareId = requireArguments().getString("shareId");
        whereFrom = requireArguments().getString("whereFrom");
        clipBoardTitle = requireArguments().getString("clipBoardTitle");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Material bottom sheet fragment returns a BottomSheetDialog. Its content view's
        // parent is the sheet container, which is why BottomSheetBehavior.from is applied to the
        // parent.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        FindBugs.cast(dialog);
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        View view = View.inflate(getContext(), R.layout.hiscenario_dialog_bottom_share, null);
        bottomSheetDialog.setContentView(view);
        ViewParent parent = view.getParent();
        FindBugs.cast(parent);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) parent);
        // The sheet opens showing up to 460dp of content before the user drags it further.
        behavior.setPeekHeight(SizeUtils.dp2px(460.0F));
        return bottomSheetDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hiscenario_dialog_bottom_share, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        LinearLayout buttonContainer = view.findViewById(R.id.btn_container);
        buttonContainer.setPadding(cardMargin, 0, 0, 0);
        // A single ShareParams carries the url, title and subtitle, and is shared by both WeChat
        // buttons. Its image field is overwritten on each click.
        ShareParams shareParams = new ShareParams(shareUrl, shareTitle, shareSubTitle, null, null, null, null);

        ImageButton weChat = view.findViewById(R.id.weChatBtn);
        weChat.setOnClickListener(view1 -> shareToWeChat(shareParams, view1));
        ImageButton momentsBtn = view.findViewById(R.id.momentsBtn);
        momentsBtn.setOnClickListener(view1 -> shareToMoments(shareParams, view1));
        ImageButton copyLinkBtn = view.findViewById(R.id.copyLinkBtn);
        copyLinkBtn.setOnClickListener(v -> copyLink(v));
        ImageButton moreBtn = view.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(v -> shareMore(v));
    }

    private void shareToWeChat(final ShareParams shareParams, final View view) {
        trackEvent("click_wechat_scenario");
        // Copying shareImage here means an image set after the view was created is still included.
        shareParams.image = shareImage;
        WeChatShareManager weChatShareManager = WeChatShareManager.INSTANCE;
        // Without WeChat installed, only a toast is shown, but the sheet is still dismissed below.
        if (!weChatShareManager.api.isWXAppInstalled()) {
            ToastHelper.showToast(AppContext.getContext()
                .getString(R.string.hiscenario_share_no_wechat), Toast.LENGTH_SHORT);
        } else {
            // scene 0: chat session
            weChatShareManager.share(0, shareParams);
        }
        dismiss();
    }

    private void shareToMoments(final ShareParams shareParams, final View view) {
        trackEvent("click_moment_scenario");
        shareParams.image = shareImage;
        WeChatShareManager weChatShareManager = WeChatShareManager.INSTANCE;
        if (!weChatShareManager.api.isWXAppInstalled()) {
            ToastHelper.showToast(AppContext.getContext()
                .getString(R.string.hiscenario_share_no_wechat), Toast.LENGTH_SHORT);
        } else {
            // lowest WeChat API level that supports sharing to moments
            if (weChatShareManager.api.getWXAppSupportAPI() < 553779201) {
                ToastHelper.showToast(AppContext.getContext()
                    .getString(R.string.hiscenario_share_notsupport_moments), Toast.LENGTH_SHORT);
                // The sheet is dismissed before the early return because the final dismiss below
                // is skipped.
                dismiss();
                return;
            }
            // scene 1: moments timeline
            weChatShareManager.share(1, shareParams);
        }
        dismiss();
    }

    private void copyLink(final View view) {
        trackEvent("click_copy_scenario");
        ClipData clip = ClipData.newPlainText("Label", getShareText());
        Object systemService = getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        FindBugs.cast(systemService);
        ClipboardManager cmb = (ClipboardManager)systemService;
        // If the system denies clipboard access, setPrimaryClip throws SecurityException. Catching
        // it keeps the click from crashing, and the toast and dismiss still run afterward.
        try {
            cmb.setPrimaryClip(clip);
        } catch (SecurityException e) {
            LOG.error("setPrimaryClip() not allowed");
        }
        ToastHelper.showToast(getString(R.string.hiscenario_share_copy_success));
        dismiss();
    }

    private void shareMore(final View view) {
        trackEvent("click_more_scenario");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
        // The chooser is started without dismissing, so the sheet remains when the user comes
        // back.
        SafeIntentUtils.safeStartActivity(getContext(),
            Intent.createChooser(shareIntent, getString(R.string.hiscenario_share_title)));
    }

    public final String getShareText() {
        String shareText;
        // Precondition: whereFrom must be non-null, otherwise equals throws. These two source
        // pages share the prefixed title followed by the url. Every other source uses
        // clipBoardTitle, two spaces, then the experience sentence formatted with the url.
        boolean isEqual = whereFrom.equals("page_discover_coolplay_scenario")
            || whereFrom.equals("page_discover_see_article_scenario");
        if (isEqual) {
            shareText = getString(R.string.hiscenario_share_text_title) + shareTitle + shareUrl;
        } else {
            shareText = new StringBuilder().append(clipBoardTitle).append("  ")
                .append(getString(R.string.hiscenario_card_share_come_and_experience, shareUrl)).toString();
        }
        return shareText;
    }

    public void trackEvent(String eventName) {
        // Each click event carries a content id built from shareId and shareTitle, the source
        // page, and the status "succ".
        String shareTrackId = BiUtils.getContentCoolPlayJson(shareId, shareTitle);
        BiUtils.getHiScenarioClick(eventName, whereFrom, "", shareTrackId, "succ", "", "");
    }

    /**
     * share image
     *
     * @param shareImage shareImage
     */
    public void setShareImage(final byte[] shareImage) {
        // Cloning keeps later changes to the caller's array out of the share. A null argument
        // throws NullPointerException.
        this.shareImage = shareImage.clone();
    }
}
