/*
 * Settings row that shows an avatar, an add icon and two header texts, and forwards taps on the
 * avatar frame to a replaceable ClickListener. Each bind looks the views up again and stores them
 * in fields. It picks a random built-in avatar only while avatarBitmap is still null, so rebinds
 * keep the same picture, and it reapplies the hidden state recorded by hideHeader. setAvatarBitmap
 * and hideHeader act at once on views from the latest bind and are kept in fields for later binds.
 */
package com.huawei.vassistant.sondclone.ui.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.sondclone.R;

import java.security.SecureRandom;

/**
 * 个性化添加音色Preference
 *
 */
public class SoundCloneHeaderPreference extends Preference {
    private static final String TAG = "SoundCloneHeaderPreference";

    public TextView headView;

    public TextView subHeadView;

    public RoundImageView avatarView;

    /**
     * Kept across binds; null means a random avatar is chosen at the next bind.
     */
    public Bitmap avatarBitmap;

    public ImageView addIcon;

    public ClickListener clickListener;

    /**
     * 头像列表
     */
    public int[] avatarResIds = new int[]{
        R.drawable.img_hivoice_avatar1,
        R.drawable.img_hivoice_avatar2,
        R.drawable.img_hivoice_avatar3
    };

    /**
     * Cleared by hideHeader and checked at the end of each bind, so a later bind hides the freshly
     * looked-up text views too.
     */
    public boolean headerVisible = true;

    public SoundCloneHeaderPreference(Context context) {
        this(context, null);
    }

    public SoundCloneHeaderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundCloneHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SoundCloneHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // On a landscape phone the bind stops here: the view fields keep values from an earlier
        // bind or stay null, no click handler is set and the hidden state is not reapplied.
        if (VaUtils.isPhoneLandscape(getContext())) {
            return;
        }
        addIcon = (ImageView) holder.itemView.findViewById(R.id.add_iv);
        avatarView = (RoundImageView) holder.itemView.findViewById(R.id.avatar_iv);
        headView = (TextView) holder.itemView.findViewById(R.id.tv_head);
        subHeadView = (TextView) holder.itemView.findViewById(R.id.tv_head2);
        // addIcon is looked up first because randomAvatarBitmap returns null without it; a null
        // result leaves avatarBitmap null and the next bind tries again.
        if (avatarBitmap == null) {
            avatarBitmap = randomAvatarBitmap();
        }
        if (avatarView != null) {
            avatarView.setImageBitmap(avatarBitmap);
        }
        FrameLayout frameLayout = (FrameLayout) holder.itemView.findViewById(R.id.sound_fl);
        if (frameLayout != null) {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VaLog.debug(TAG, "frameLayout onClick");
                    // The listener is read when tapped, not when bound, so a listener set after
                    // binding still receives taps; the boolean it returns is ignored.
                    if (clickListener != null) {
                        clickListener.onAvatarClick(avatarView, addIcon);
                    }
                }
            });
        }
        if (!headerVisible) {
            hideTextViews();
        }
    }

    public final void hideTextViews() {
        if (headView != null) {
            headView.setVisibility(View.GONE);
        }
        if (subHeadView != null) {
            subHeadView.setVisibility(View.GONE);
        }
    }

    public RoundImageView getAvatarView() {
        return avatarView;
    }

    public final Bitmap randomAvatarBitmap() {
        // With three entries in avatarResIds, nextInt yields 0, 1 or 2.
        int index = new SecureRandom().nextInt(avatarResIds.length);
        if (addIcon == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(addIcon.getResources(), avatarResIds[index]);
        // If decoding the chosen resource fails, the first avatar is decoded instead, and that
        // result may also be null.
        if (bitmap == null) {
            VaLog.d(TAG, "bitmap is null");
            bitmap = BitmapFactory.decodeResource(addIcon.getResources(),
                R.drawable.img_hivoice_avatar1);
        }
        return bitmap;
    }

    public void hideHeader() {
        headerVisible = false;
        hideTextViews();
    }

    public void setClickListener(
        ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setAvatarBitmap(Bitmap bitmap) {
        avatarBitmap = bitmap;
        // With no bound view yet, the bitmap is only stored and shown at the next bind, which then
        // keeps it instead of choosing a random one.
        if (avatarView != null) {
            avatarView.setImageBitmap(avatarBitmap);
        }
    }

    public static class  ClickListener{
        /**
         * The default handler does nothing and returns true; override it to react to a tap.
         */
        public boolean onAvatarClick(RoundImageView avatarView, ImageView addIcon) {
            return true;
        }
    }
}
