/*
 * One tile of the image wall. bind loads the thumbnail with Glide using a center crop, keeps a
 * progress bar showing until the load finishes, and swaps in an error image if the load fails. A
 * click unlocks the keyguard if needed and then opens ImageDetailActivity with the whole list and
 * this tile's index. The same click also asks the voice UI to leave half-screen mode and reports
 * the click for the card. onClick relies on the list, index and card that bind stored.
 */
package io.noties.markwon.ext.imagewall;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;

import io.noties.markwon.ext.imagewall.bean.ImageWallInfo;
import io.noties.markwon.ext.imagewall.imagedetail.ImageDetailActivity;

import java.io.Serializable;
import java.util.List;

public class ImageWallItemView extends ConstraintLayout implements View.OnClickListener {
    private static final String TAG = "ImageWallItemView";

    /**
     * imageView
     */
    public ImageView imageView;
    /**
     * The error image and progress bar are toggled in opposite directions by the Glide callbacks.
     */
    public ImageView errorImageView;
    public HwProgressBar loadingProgressBar;
    /**
     * The card entry, list and position are written only by a bind that passes its checks, and are
     * read by onClick.
     */
    public StreamTextViewEntry cardEntry;
    public List<ImageWallInfo> imageList;
    public int position;

    public ImageWallItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageWallItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.image_wall_item_layout, this);
        // inflate with a root returns that root, so the click listener is set on this view itself.
        layout.setOnClickListener(this::onClick);
        imageView = layout.findViewById(R.id.iv_image_wall);
        errorImageView = layout.findViewById(R.id.error_image);
        loadingProgressBar = layout.findViewById(R.id.loading_progress_bar);
    }

    /**
     * 绑定数据
     *
     * @param imageWallInfoList 图片数据
     * @param index 点击图片的下标
     * @param cardEntry 卡片实体
     */
    public void bind(List<ImageWallInfo> imageWallInfoList, int index, StreamTextViewEntry cardEntry) {
        // With an empty list or an index at or past the end, the tile and its stored fields stay
        // as they were.
        if (CollectionUtil.isEmpty(imageWallInfoList) || index >= imageWallInfoList.size()) {
            VaLog.d(TAG, "the imageWallInfos is empty or index illegal");
            return;
        }
        ImageWallInfo infoItem = imageWallInfoList.get(index);
        if (infoItem == null) {
            VaLog.d(TAG, "the infoItem is null");
            return;
        }
        this.cardEntry = cardEntry;
        this.imageList = imageWallInfoList;
        this.position = index;
        try {
            // The load state is reset first so a reused tile does not keep a stale error image.
            loadingProgressBar.setVisibility(View.VISIBLE);
            errorImageView.setVisibility(View.GONE);
            Glide.with(getContext()).load(imageWallInfoList.get(index).getThumb())
                .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                .addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException exception, Object model,
                    Target<Drawable> target, boolean isFirstResource) {
                    VaLog.d(TAG, "load image: onLoadFailed {}", exception);
                    loadingProgressBar.setVisibility(GONE);
                    errorImageView.setVisibility(VISIBLE);
                    // Returning true tells Glide the failure is handled, so Glide does not apply
                    // its own error handling to imageView and the separate error image is shown
                    // instead.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                    Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    VaLog.d(TAG, "load image: onResourceReady");
                    loadingProgressBar.setVisibility(GONE);
                    // Returning false lets Glide put the loaded drawable into imageView as usual.
                    return false;
                }
            }).into(imageView);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Glide throws IllegalArgumentException in cases such as a destroyed activity context.
            // Catching it keeps a failed load from crashing the bind.
            VaLog.error(TAG, "createImageView: displayImage IllegalArgumentException {}",
                illegalArgumentException.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        VaLog.d(TAG, "onClick, pos: ", position);
        // Only the activity launch waits for the keyguard to be dismissed. The event post and the
        // click report below run at once.
        KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                Intent intent = new Intent(AppConfig.getAppContext(), ImageDetailActivity.class);
                intent.putExtra("currentImageIndex", position);
                // The cast needs the list implementation to be Serializable so the list can travel
                // in the intent extras.
                intent.putExtra("imgList", (Serializable)imageList);
                intent.putExtra("cardId",
                    cardEntry != null ? cardEntry.getCardId() : "");
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(AppConfig.getAppContext(),
                    android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                ActivityUtil.startActivityWithBundle(getContext(), intent, bundle);
            }
        });
        // The float-ball state is read after this exit request is posted.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);

        boolean isHalfScreen = VoiceSession.isFloatBallActive();
        // A card entry is only stored by a bind that succeeded, so imageList is not null when this
        // check passes. The range check keeps get() from throwing.
        if (cardEntry != null && position >= 0 && position < imageList.size()) {
            String message = ImageWallUtil.buildMultimediaJson(imageList.get(position), position).toString();
            // report click action
            ViewHolderUtil.reportCardClick(cardEntry, isHalfScreen ? 1 : 0, "click", null, message,
                cardEntry.getCardLabel());
        }
    }
}
