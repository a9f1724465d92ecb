/*
 * Binds one built-in voice (a ToneBean inside a ToneListItemBean) into a card with cover image,
 * title, summary, check box and a TextureView for a preview video. One GuideVideoManager per
 * holder takes its source through getCurrentVideoUri, which reads the toneBean field set by the
 * latest bindData, so the source follows the item last bound. When the item is marked playing, the
 * texture view is attached; mediaListener hides the cover shortly after playback starts and shows
 * it again on completion. Accessibility reports the whole item as a checkable check box.
 */
package com.huawei.vassistant.sondclone.ui.adapter;

import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.GuideVideoManager;
import com.huawei.vassistant.commonservice.media.MediaManagerListener;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.ui.bean.ToneBean;
import com.huawei.vassistant.sondclone.ui.bean.ToneListItemBean;

import java.util.Optional;

public class OfficialToneItemViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "OfficialToneItemViewHolder";
    private static final long HIDE_COVER_DELAY = 400L;

    public ToneBean toneBean;

    public TextView titleView;

    public TextView summaryView;

    public ImageView coverImageView;

    public HwCheckBox checkBox;

    public TextureView videoView;

    public GuideVideoManager videoManager;

    /**
     * 构造方法
     *
     * @param view item ui
     */
    public OfficialToneItemViewHolder(@NonNull View view) {
        super(view);
        // With a null view every field stays null and bind returns early on its checks.
        if (view == null) {
            return;
        }
        titleView = view.findViewById(R.id.tv_title);
        summaryView = view.findViewById(R.id.tv_summary);
        coverImageView = view.findViewById(R.id.iv);
        checkBox = view.findViewById(R.id.cb);
        videoView = view.findViewById(R.id.video);
        cardView = view.findViewById(R.id.card);
        textLayout = view.findViewById(R.id.ll_text);

        initVideoManager();
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // 以可点击的复选框形式提供无障碍信息
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClassName(CheckBox.class.getName());
                info.setCheckable(true);
                // Checked mirrors the check box visibility, which bindData sets from the selected
                // flag.
                info.setChecked(checkBox.getVisibility() == View.VISIBLE);
            }
        });

    }

    public final void initVideoManager() {
        videoManager = new GuideVideoManager(true, false, true, RegionVoiceGuideUtils.getTtsStreamType());
        // A method reference instead of a Uri lets the source follow the toneBean field, which is
        // still null here.
        videoManager.setMediaSource(this::getCurrentVideoUri);
    }

    public HwAdvancedCardView cardView;
    public LinearLayout textLayout;

    /**
     * Holds the last posted cover-hiding runnable so a non-playing rebind can cancel it before it
     * runs.
     */
    private Runnable hideCoverTask;

    public final void bindData(ToneListItemBean itemData) {
        Object data = itemData.getData();
        ToneBean toneBean = null;
        if (data instanceof ToneBean) {
            toneBean = (ToneBean) data;
        }
        // Data that is not a ToneBean leaves the views and the old toneBean, and with it the video
        // source, unchanged.
        if (toneBean == null) {
            return;
        }
        this.toneBean = toneBean;
        titleView.setText(toneBean.getName());
        summaryView.setText(toneBean.getDesc());
        // The bean's state value is used directly as the cover's drawable resource id.
        coverImageView.setImageResource(toneBean.getState());
        coverImageView.setContentDescription(toneBean.getName());

        if (itemData.isSelected()) {
            // 设置选中后的边框
            cardView.setForeground(ContextCompat.getDrawable(cardView.getContext(), R.drawable.shape_tone_item_background));
            checkBox.setVisibility(View.VISIBLE);
        } else {
            // 非选中态不显示边框
            cardView.setForeground(null);
            checkBox.setVisibility(View.GONE);
        }

        // Set on every bind because the manager lives as long as the holder, not one item.
        videoManager.setMediaManagerListener(mediaListener);
        if (itemData.isVideoPlaying()) {
            VaLog.info(TAG, "onBindViewHolder setVideoView");
            videoManager.bindTextureView(videoView);
            videoView.setVisibility(View.VISIBLE);
        } else {
            // Stopping, cancelling the pending hide and showing the cover undo playback left from
            // the item this recycled holder showed before.
            videoManager.stop();
            itemView.removeCallbacks(hideCoverTask);
            coverImageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }
        applyStartPadding(cardView);
        applyStartPadding(textLayout);
        SuperFontSizeUtil.setMarginsByFontSize(titleView, summaryView);
        // Name and description joined by a comma form the spoken label of the whole item.
        itemView.setContentDescription(toneBean.getName() + "," + toneBean.getDesc());
    }

    public MediaManagerListener mediaListener = new MediaManagerListener() {
        @Override
        public void onComplete() {
            VaLog.d(TAG, "GuideMediaManager onComplete");
            // The manager is stopped and released but the field keeps the object, so later binds
            // call it again.
            if (videoManager != null) {
                videoManager.stop();
                videoManager.release();
            }
            if (coverImageView != null) {
                coverImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStart() {
            VaLog.d(TAG, "GuideMediaManager onStart");
            if (itemView == null) {
                return;
            }
            // The cover hides 400 ms after playback starts, not at once; the runnable is kept so
            // bindData can cancel it.
            hideCoverTask = () -> hideCoverImage();
            itemView.postDelayed(hideCoverTask, HIDE_COVER_DELAY);
        }

        public final void hideCoverImage() {
            if (coverImageView != null) {
                coverImageView.setVisibility(View.INVISIBLE);
            }
        }
    };

    public final Optional<Uri> resolveVideoUri(ToneBean toneBean) {
        if (toneBean == null) {
            return Optional.empty();
        }
        // A dark theme picks the preview URI, any other the regular one; a null URI becomes an
        // empty Optional.
        return Optional.ofNullable(IaUtils.isDarkTheme2(itemView.getContext()) ? toneBean.getPreviewUri() : toneBean.getUri());
    }

    public final Uri getCurrentVideoUri() {
        // Null when no bean is bound yet or the chosen URI is null.
        return resolveVideoUri(toneBean).orElse(null);
    }

    public void bind(ToneListItemBean viewData) {
        if (viewData == null || titleView == null || summaryView == null || coverImageView == null
                || cardView == null || checkBox == null
                || videoView == null) {
            return;
        }
        VaLog.info(TAG, "onBindViewHolder");
        bindData(viewData);
    }

    public final void applyStartPadding(View view) {
        int paddingStart =
                view.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
        // Used for both the card and the text block, each getting the default start dimension as
        // start margin.
        ViewUtil.setMarginStart2(view, paddingStart);
    }
}
