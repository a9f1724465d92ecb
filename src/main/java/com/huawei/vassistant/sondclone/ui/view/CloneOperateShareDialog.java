/*
 * Shows a bottom-sheet share panel with up to four items: two app-share items that are visible
 * only when the icon for a specific app package can be loaded, copy link, and more.
 * showShareDialog stores the host Activity in context and inflates a normal or super-font-size
 * layout; initViews then registers this object as the items' click listener, sets their visibility
 * and spacing, and, in super font size, shrinks the labels and evens out item heights. onClick
 * closes the sheet and acts by view id: network-dependent shares go through ShareUtils, copy link
 * puts shareUrl on the clipboard, and the first three items send a report. The share values are
 * fixed at construction, while the view fields are replaced on every new show.
 */
package com.huawei.vassistant.sondclone.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.mainui.model.ShareInfo;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.report.CustomSoundReportUtil;

import java.util.Optional;

/**
 * 个性化音色结果界面分享弹框
 *
 */
public class CloneOperateShareDialog implements View.OnClickListener {
    private static final String TAG = "CloneOperateShareDialog";

    /**
     * Stays null until the first showShareDialog call; copyShareUrl reads its context and assumes
     * it has been set.
     */
    public Dialog shareDialog;
    public ViewGroup wechatLayout;
    public ViewGroup friendsCircleLayout;
    public ViewGroup copyUrlLayout;
    public ViewGroup moreLayout;

    /**
     * Set only in showShareDialog. updateShareItemsVisibility and every click path read it, so
     * none of them work before a show.
     */
    public Context context;
    public ShareInfo shareInfo;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;

    /**
     * 构造函数
     *
     * @param shareUrl 分享的链接
     * @param shareTitle 分享的标题
     * @param shareContent 分享的内容
     */
    public CloneOperateShareDialog(String shareUrl, String shareTitle, String shareContent) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        shareInfo = new ShareInfo();
        shareInfo.setSharedH5LinkUrl(shareUrl);
        shareInfo.setSharedContent(shareContent);
        shareInfo.setSharedTitle(shareTitle);
    }

    /**
     * 展示分享框
     *
     * @param parentContext 上下文
     */
    public void showShareDialog(Activity parentContext) {
        if (parentContext == null) {
            VaLog.i(TAG, "parentContext null");
            return;
        }

        // A sheet already on screen keeps its views. Otherwise a new BottomSheetDialog and freshly
        // inflated views replace any earlier ones.
        if (shareDialog != null && shareDialog.isShowing()) {
            VaLog.i(TAG, "shareDialog isShowing");
            return;
        }

        context = parentContext;
        shareDialog = new BottomSheetDialog(parentContext, R.style.BottomSheetDialogStyle);
        View inflate;
        if (SuperFontSizeUtil.isSuperFontSize()) {
            inflate =
                LayoutInflater.from(parentContext).inflate(R.layout.dialog_clone_operate_share_super_size,
                null, false);
        } else {
            inflate = LayoutInflater.from(parentContext).inflate(R.layout.dialog_clone_operate_share, null, false);
        }
        // initViews runs before setContentView because it only needs the inflated tree, and
        // context has already been set above.
        initViews(inflate);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(inflate);
        shareDialog.show();
    }

    /**
     * Waits for the first layout pass, because the source height is 0 before then, and removes the
     * listener so the code runs only once. The target height becomes twice the source height plus
     * 16sp in pixels; for example, a 40px label at a text scale of 3 gives 40 + 40 + 48 = 128px.
     */
    public final void adjustLayoutHeight(View sourceView, View targetView) {
        sourceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sourceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                layoutParams.height =
                    (int) (sourceView.getHeight() + sourceView.getHeight() + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 16, sourceView.getResources().getDisplayMetrics()));
                targetView.setLayoutParams(layoutParams);
            }
        });
    }

    public final void adjustTextSizes(View inflate) {
        if (SuperFontSizeUtil.isSuperFontSize()) {
            // 12sp is converted to pixels once here and applied in PX units by
            // setTextSizeIfNotNull, so it is not scaled a second time.
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                AppConfig.getAppContext().getResources().getDisplayMetrics());
            setTextSizeIfNotNull(inflate.findViewById(R.id.tv_wechat), textSize);
            setTextSizeIfNotNull(inflate.findViewById(R.id.tv_friends), textSize);
            setTextSizeIfNotNull(inflate.findViewById(R.id.tv_copy_url), textSize);
            TextView tvMore = inflate.findViewById(R.id.tv_more);
            setTextSizeIfNotNull(tvMore, textSize);

            // These calls read all four layout fields, which is why initViews calls this method
            // only after moreLayout is set.
            adjustLayoutHeight(tvMore, wechatLayout);
            adjustLayoutHeight(tvMore, friendsCircleLayout);
            adjustLayoutHeight(tvMore, copyUrlLayout);
            adjustLayoutHeight(tvMore, moreLayout);
        }
    }

    public final void updateShareItemsVisibility() {
        // True when PackageUtil.getAppIcon returns a non-null icon for that package.
        boolean hasWeChat = Optional.ofNullable(PackageUtil.getAppIcon(context, "com.tencent.mm")).isPresent();
        LinearLayout.LayoutParams layoutParams = null;
        if (copyUrlLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            layoutParams = (LinearLayout.LayoutParams) copyUrlLayout.getLayoutParams();
        }
        // If the params are not LinearLayout params, the method returns before changing
        // visibility, so both app items keep the visibility from the layout file.
        if (layoutParams == null) {
            VaLog.warn(TAG, "layoutParams convert failure");
            return;
        }
        int borderSpacing;
        if (hasWeChat) {
            // 默认有展示前2个, 动态计算由前2个分享项消失造成的复制链接分享项间隔的变化
            wechatLayout.setVisibility(View.VISIBLE);
            friendsCircleLayout.setVisibility(View.VISIBLE);
            // A 16dp start margin is used when the two items are shown and 24dp when they are
            // hidden.
            borderSpacing = (int) context.getResources().getDimension(R.dimen.cs_16_dp);
            layoutParams.setMarginStart(borderSpacing);
        } else {
            wechatLayout.setVisibility(View.GONE);
            friendsCircleLayout.setVisibility(View.GONE);
            borderSpacing = (int) context.getResources().getDimension(R.dimen.cs_24_dp);
            layoutParams.setMarginStart(borderSpacing);
        }

        if (SuperFontSizeUtil.isSuperFontSize()) {
            //超大字体情况下减少间隔
            layoutParams.setMarginStart(0);
        }
        // Setting the params again makes the view lay out with the changed margin.
        copyUrlLayout.setLayoutParams(layoutParams);
    }

    public final void initViews(View inflate) {
        // The three layouts are found before updateShareItemsVisibility, which uses them, and
        // moreLayout is found before adjustTextSizes, which also reads it.
        wechatLayout = inflate.findViewById(R.id.rl_wechat);
        friendsCircleLayout = inflate.findViewById(R.id.rl_friends_circle);
        copyUrlLayout = inflate.findViewById(R.id.rl_copy_url);

        wechatLayout.setOnClickListener(this);
        friendsCircleLayout.setOnClickListener(this);
        copyUrlLayout.setOnClickListener(this);

        updateShareItemsVisibility();

        moreLayout = inflate.findViewById(R.id.rl_more);
        moreLayout.setOnClickListener(this);

        adjustTextSizes(inflate);
    }

    /**
     * 隐藏分享框
     */
    public void dismissDialog() {
        // Does nothing when the sheet was never created or is already hidden.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The sheet closes first, whichever item was tapped, even when the share then stops
        // because there is no network.
        dismissDialog();
        int id = v.getId();
        if (id == R.id.rl_wechat) {
            if (checkNetworkAvailable()) {
                ShareUtils.getInstance().shareToWeChat(context, shareInfo, 2);
                // The report is sent only after the share has actually started.
                reportShareClick(1);
            }
        } else if (id == R.id.rl_friends_circle) {
            if (checkNetworkAvailable()) {
                ShareUtils.getInstance().shareToWeChat(context, shareInfo, 4);
                reportShareClick(2);
            }
        } else if (id == R.id.rl_copy_url) {
            // Copying needs no network, so it skips the check.
            copyShareUrl();
            reportShareClick(3);
        } else if (id == R.id.rl_more) {
            if (checkNetworkAvailable()) {
                // Shares the title and link separated by the platform line separator; this path
                // sends no report.
                ShareUtils.getInstance().shareTextExcludingWeChat(context, shareTitle + System.lineSeparator() + shareUrl);
            }
        } else {
            VaLog.i(TAG, "onClick id error");
        }
    }

    /**
     * Shows a short toast and returns false when there is no network, so the callers can skip
     * sharing.
     */
    public final boolean checkNetworkAvailable() {
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            ToastUtil.showToastByResId(context, R.string.skill_network_unavailable, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public final void copyShareUrl() {
        VaLog.d(TAG, "copy text");
        // The clipboard service is taken from the dialog's context; the copy runs only if the cast
        // helper gives back a ClipboardManager.
        ClassUtil.castNonNullToOptional(shareDialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE),
            ClipboardManager.class).ifPresent(clipboard -> copyToClipboard(clipboard));
    }

    public final void copyToClipboard(ClipboardManager clipboard) {
        // 复制内容到系统剪切板
        ClipData clipData = ClipData.newPlainText(null, shareUrl);
        // The clip has a null label and holds only the link, not the title.
        clipboard.setPrimaryClip(clipData);
        ToastUtil.showToastByResId(context, R.string.copy_url_success, Toast.LENGTH_SHORT);
    }

    /**
     * Ids 1, 2 and 3 map to motion "10", "11" and "12". Any other id still sends an Intent, but
     * with no motion extra.
     */
    public final void reportShareClick(int id) {
        Intent intent = new Intent();
        switch (id) {
            case 1:
                intent.putExtra("motion", "10");
                break;
            case 2:
                intent.putExtra("motion", "11");
                break;
            case 3:
                intent.putExtra("motion", "12");
                break;
            default:
                break;
        }
        CustomSoundReportUtil.reportReinforcement(intent);
    }

    /**
     * Accepts null because findViewById returns null when the inflated layout lacks that id.
     */
    public final void setTextSizeIfNotNull(TextView textView, float textSize) {
        if (textView != null) {
            // textSize must already be in pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
