/*
 * Keeps the drive-mode home page's navigation, music and phone cards in step with a
 * DriveModeHomeViewEntry. Each card exists in a vertical and a horizontal variant. The constructor
 * finds every view under the drive_home_layout scroll view and binds one debounced click listener
 * per card type to both variants. setEntry stores the entry and its card click listener, then
 * refreshTexts chooses the visible container and copies titles and contents into both variants.
 * updateMusicState rewrites only the music texts, and only when the play state changes. Card
 * clicks send the card type and the entry's command to cardClickListener, and do nothing until an
 * entry is set.
 */
package com.huawei.vassistant.drivemode.ui.main.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.manager.recommend.entry.DriveModeHomeViewEntry;
import com.huawei.vassistant.drivemode.manager.recommend.entry.DriveModeRecommendViewEntry;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;

/**
 * 驾驶主页卡片信息ViewHolder类。
 */
public class DriveHomeViewHolder {
    /**
     * Null until setEntry receives a DriveModeHomeViewEntry; the click listeners and
     * updateMusicState check it before use.
     */
    public DriveModeHomeViewEntry homeViewEntry;

    public DriveContentScrollView scrollView;

    public RelativeLayout naviCard;
    public RelativeLayout musicCard;
    public RelativeLayout phoneCard;
    public TextView naviTitle;
    public TextView naviContent;
    public TextView musicTitle;
    public TextView musicContent;
    public TextView phoneTitle;
    public TextView phoneContent;

    public RelativeLayout naviCardHorizontal;
    public RelativeLayout musicCardHorizontal;
    public RelativeLayout phoneCardHorizontal;
    public TextView naviTitleHorizontal;
    public TextView naviContentHorizontal;
    public TextView musicTitleHorizontal;
    public TextView musicContentHorizontal;
    public TextView phoneTitleHorizontal;
    public TextView phoneContentHorizontal;

    public LinearLayout verticalCardContainer;
    public LinearLayout horizontalCardContainer;
    public DriveModeRecommendViewEntry.OnCardClickListener cardClickListener;

    /**
     * Times of the last accepted click per card, in milliseconds from System.currentTimeMillis.
     * Both layout variants of a card share the same timestamp.
     */
    public long lastNaviClickTime = 0L;
    public long lastMusicClickTime = 0L;
    public long lastPhoneClickTime = 0L;

    public View.OnClickListener naviClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Debounce example: a click at 5000 is accepted, one at 5800 is dropped (800 < 1000),
            // and one at 6000 is accepted again. A dropped click does not move the timestamp.
            if (System.currentTimeMillis() - lastNaviClickTime < 1000) {
                return;
            }
            // The time is recorded even when no listener or entry is set yet, so a click before
            // setEntry still opens a one-second window.
            lastNaviClickTime = System.currentTimeMillis();

            if (cardClickListener != null && homeViewEntry != null) {
                cardClickListener.onCardClick(DriveModeRecommendViewEntry.DriveModeCardType.CARD_NAVI,
                        homeViewEntry.getNaviCommend());
            }
        }
    };

    public View.OnClickListener musicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (System.currentTimeMillis() - lastMusicClickTime < 1000) {
                return;
            }
            lastMusicClickTime = System.currentTimeMillis();

            if (cardClickListener != null && homeViewEntry != null) {
                cardClickListener.onCardClick(DriveModeRecommendViewEntry.DriveModeCardType.CARD_MUSIC,
                        homeViewEntry.getMusicCommend());
            }
        }
    };

    public View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (System.currentTimeMillis() - lastPhoneClickTime < 1000) {
                return;
            }
            lastPhoneClickTime = System.currentTimeMillis();

            if (cardClickListener != null && homeViewEntry != null) {
                cardClickListener.onCardClick(DriveModeRecommendViewEntry.DriveModeCardType.CARD_PHONE,
                        homeViewEntry.getPhoneCommend());
            }
        }
    };

    /**
     * DriveHomeViewHolder
     *
     * @param view 驾驶主页根视图
     */
    public DriveHomeViewHolder(View view) {
        // With a null view nothing is looked up and no listeners are bound, so every view field
        // stays null.
        if (view != null) {
            // findViews searches inside scrollView, so scrollView must be assigned before it runs.
            scrollView = view.findViewById(R.id.drive_home_layout);
            findViews();
            bindClickListeners();
        }
    }

    /**
     * Each card type's two variants share one listener instance, so a tap on either variant counts
     * toward the same debounce window.
     */
    public final void bindClickListeners() {
        naviCard.setOnClickListener(naviClickListener);
        naviCardHorizontal.setOnClickListener(naviClickListener);

        musicCard.setOnClickListener(musicClickListener);
        musicCardHorizontal.setOnClickListener(musicClickListener);

        phoneCard.setOnClickListener(phoneClickListener);
        phoneCardHorizontal.setOnClickListener(phoneClickListener);
    }

    public final void findViews() {
        naviCard = scrollView.findViewById(R.id.drive_home_card_navi);
        musicCard = scrollView.findViewById(R.id.drive_home_card_music);
        phoneCard = scrollView.findViewById(R.id.drive_home_card_phone);

        naviTitle = scrollView.findViewById(R.id.drivemode_home_navi_title);
        naviContent = scrollView.findViewById(R.id.drivemode_home_navi_context);

        musicTitle = scrollView.findViewById(R.id.drivemode_home_music_title);
        musicContent = scrollView.findViewById(R.id.drivemode_home_music_context);

        phoneTitle = scrollView.findViewById(R.id.drivemode_home_phone_title);
        phoneContent = scrollView.findViewById(R.id.drivemode_home_phone_context);

        naviCardHorizontal = scrollView.findViewById(R.id.drive_home_card_navi_horizontal);
        musicCardHorizontal = scrollView.findViewById(R.id.drive_home_card_music_horizontal);
        phoneCardHorizontal = scrollView.findViewById(R.id.drive_home_card_phone_horizontal);

        naviTitleHorizontal = scrollView.findViewById(R.id.drivemode_home_navi_title_horizontal);
        naviContentHorizontal = scrollView.findViewById(R.id.drivemode_home_navi_context_horizontal);

        musicTitleHorizontal = scrollView.findViewById(R.id.drivemode_home_music_title_horizontal);
        musicContentHorizontal = scrollView.findViewById(R.id.drivemode_home_music_context_horizontal);

        phoneTitleHorizontal = scrollView.findViewById(R.id.drivemode_home_phone_title_horizontal);
        phoneContentHorizontal = scrollView.findViewById(R.id.drivemode_home_phone_context_horizontal);

        verticalCardContainer = scrollView.findViewById(R.id.drive_home_card_vertical);
        horizontalCardContainer = scrollView.findViewById(R.id.drive_home_card_horizontal);

        LinearLayout cardTips = scrollView.findViewById(R.id.drive_home_card_tips_content);
        // The tips container is hidden when hot words are not supported; otherwise its visibility
        // is left as the layout defines it.
        if (!PropertyUtil.isSupportHotWords()) {
            cardTips.setVisibility(View.GONE);
        }
    }

    /**
     * 根据横竖屏切换卡片布局
     *
     * @param isHorizontal 是否横向显示卡片
     */
    public void updateCardVisibility(boolean isHorizontal) {
        // On portrait-ratio screens and on tablets the vertical container always shows, whatever
        // isHorizontal says; only other devices let the argument choose.
        if (IaUtils.isPortraitAspectRatio() || IaUtils.isTabletDevice()) {
            verticalCardContainer.setVisibility(View.VISIBLE);
            horizontalCardContainer.setVisibility(View.GONE);
        } else {
            verticalCardContainer.setVisibility(isHorizontal ? View.GONE : View.VISIBLE);
            horizontalCardContainer.setVisibility(isHorizontal ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置卡片数据
     *
     * @param entry 主页卡片ViewEntry
     */
    public void setEntry(ViewEntry entry) {
        // Any other ViewEntry type is ignored, and the previous entry and listener stay in place.
        if (entry instanceof DriveModeHomeViewEntry) {
            this.homeViewEntry = (DriveModeHomeViewEntry) entry;
            // The click listener comes from the entry, so if it is null, card clicks are still
            // debounced but send nothing.
            this.cardClickListener = homeViewEntry.getmCardClickListener();
            refreshTexts();
        }
    }

    /**
     * 更新音乐卡片播放状态
     *
     * @param isPlaying true/false
     */
    public void updateMusicState(boolean isPlaying) {
        if (homeViewEntry == null) {
            return;
        }
        // 播放状态改变才需要更新音乐卡片
        if (homeViewEntry != null && musicTitle != null && musicContent != null
                && homeViewEntry.isMusicPlay() != isPlaying) {
            homeViewEntry.setMusicPlay(isPlaying);
            homeViewEntry.analyzeMusicDate();
            musicTitle.setText(homeViewEntry.getMusicTitle());
            musicContent.setText(homeViewEntry.getMusicContent());

            musicTitleHorizontal.setText(homeViewEntry.getMusicTitle());
            musicContentHorizontal.setText(homeViewEntry.getMusicContent());
        }
    }

    public final void refreshTexts() {
        if (homeViewEntry != null) {
            // The layout choice is made again on every refresh from IaUtils.isLandscape. Both
            // variants get text whatever their visibility, so a later visibility change needs no
            // second refresh.
            updateCardVisibility(IaUtils.isLandscape());
            naviTitleHorizontal.setText(homeViewEntry.getNaviTitle());
            naviContentHorizontal.setText(homeViewEntry.getNaviContent());
            musicTitleHorizontal.setText(homeViewEntry.getMusicTitle());
            musicContentHorizontal.setText(homeViewEntry.getMusicContent());
            phoneTitleHorizontal.setText(homeViewEntry.getPhoneTitle());
            phoneContentHorizontal.setText(homeViewEntry.getPhoneContent());

            naviTitle.setText(homeViewEntry.getNaviTitle());
            naviContent.setText(homeViewEntry.getNaviContent());
            musicTitle.setText(homeViewEntry.getMusicTitle());
            musicContent.setText(homeViewEntry.getMusicContent());
            phoneTitle.setText(homeViewEntry.getPhoneTitle());
            phoneContent.setText(homeViewEntry.getPhoneContent());
        }
    }
}
