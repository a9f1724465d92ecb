/*
 * Holds a floating-card response and derives the card to show from cardActivities. getHagAd finds
 * the first launch-screen promotion card in that list. getActivityId, getCommercialType,
 * getPublishTaskId, isDisplayCommercialImage and isNeedReceipt read from that card's command when
 * one exists and otherwise from the first card. getAdId and the image and click getters always
 * read the first card. A null or empty list gives an empty string, false or a freshly built
 * default object instead of an exception.
 */
package com.huawei.vassistant.phonebase.bean.common;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard.BackgroundImage;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard.CardCommand;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard.ClickAction;

import java.util.List;
import java.util.Optional;

/**
 * 浮层卡片返回属性
 *
 */
public class OperateCardBean {
    /**
     * All three values must match in getHagAd: the card type, the command's head name and the
     * command's commercial type.
     */
    private static final String LAUNCH_SCREEN_CARD = "LAUNCH_SCREEN_CARD";
    private static final String BANNER_PROMOTION = "BANNER_PROMOTION";
    private static final String PROMOTION = "Promotion";
    /**
     * Stored and returned as is; none of the derived getters read it.
     */
    private List<FloatBannerCard> activities;
    private List<FloatBannerCard> cardActivities;
    private int latency;

    public List<FloatBannerCard> getActivities() {
        return activities;
    }

    /**
     * Example: with cards [A of another type, B a matching launch-screen promotion], this returns
     * B's command activity id, not A's. With no match it returns A's own activity id.
     */
    public String getActivityId() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return "";
        }
        CardCommand hagAd = getHagAd();
        if (hagAd != null) {
            return hagAd.getActivityId();
        }
        FloatBannerCard card = cardActivities.get(0);
        return card == null ? "" : card.getActivityId();
    }

    /**
     * Unlike getActivityId, this ignores any promotion command and reads the ad id from the first
     * card's body only; a null card or body gives an empty string.
     */
    public String getAdId() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return "";
        }
        FloatBannerCard card = cardActivities.get(0);
        if (card == null || card.getBody() == null) {
            return "";
        }
        return card.getBody().getAdId();
    }

    public BackgroundImage getBackgroundImage() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return new BackgroundImage();
        }
        FloatBannerCard card = cardActivities.get(0);
        return card == null ? new BackgroundImage() : card.getBackgroundImage();
    }

    public BannerImage getButtonImage() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return new BannerImage();
        }
        FloatBannerCard card = cardActivities.get(0);
        return card == null ? new BannerImage() : card.getButtonImage();
    }

    public List<FloatBannerCard> getCardActivities() {
        return cardActivities;
    }

    public ClickAction getClickAction() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return new ClickAction();
        }
        FloatBannerCard card = cardActivities.get(0);
        return card == null ? new ClickAction() : card.getClickAction();
    }

    public String getCommercialType() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return "";
        }
        CardCommand hagAd = getHagAd();
        if (hagAd != null) {
            return hagAd.getCommercialType();
        }
        FloatBannerCard card = cardActivities.get(0);
        return card == null ? "" : card.getCommercialType();
    }

    /**
     * Returns the command of the first card that passes every check, or null when the list is
     * null, empty or has no match; null entries are skipped.
     */
    public CardCommand getHagAd() {
        if (cardActivities == null) {
            return null;
        }
        CardCommand hagAdResult = null;
        for (FloatBannerCard card : cardActivities) {
            // Each step empties the Optional on failure. The type must be LAUNCH_SCREEN_CARD, and
            // the command must be non-null with commercial type Promotion and a non-null head
            // named BANNER_PROMOTION. Its body and the body's image must also be non-null. The
            // image itself is then discarded and the whole command is kept.
            hagAdResult = Optional.ofNullable(card)
                    .filter(floatBannerCard -> TextUtils.equals(LAUNCH_SCREEN_CARD, card.getType()))
                    .map(FloatBannerCard::getCardCommand)
                    .filter(cardCommand -> TextUtils.equals(PROMOTION, cardCommand.getCommercialType()) &&
                            cardCommand.getHead() != null &&
                            TextUtils.equals(BANNER_PROMOTION, cardCommand.getHead().getName()))
                    .map(CardCommand::getBody)
                    .map(FloatBannerCard.Body::getImage)
                    .map(image -> card.getCardCommand()).orElse(null);
            // Stopping at the first match makes earlier cards win over later ones.
            if (hagAdResult != null) {
                break;
            }
        }
        return hagAdResult;
    }

    public int getLatency() {
        return latency;
    }

    public String getPublishTaskId() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return "";
        }
        CardCommand hagAd = getHagAd();
        if (hagAd != null) {
            return hagAd.getPublishTaskId();
        }
        FloatBannerCard card = cardActivities.get(0);
        return card == null ? "" : card.getPublishTaskId();
    }

    public boolean isDisplayCommercialImage() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return false;
        }
        CardCommand hagAd = getHagAd();
        if (hagAd != null) {
            return hagAd.isDisplayCommercialImage();
        }
        FloatBannerCard card = cardActivities.get(0);
        return card == null ? false : card.isDisplayCommercialImage();
    }

    public boolean isNeedReceipt() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return false;
        }
        CardCommand hagAd = getHagAd();
        if (hagAd != null) {
            return hagAd.isNeedReceipt();
        }
        FloatBannerCard card = cardActivities.get(0);
        return card == null ? false : card.isNeedReceipt();
    }

    public void setActivities(List<FloatBannerCard> activities) {
        this.activities = activities;
    }

    public void setCardActivities(List<FloatBannerCard> cardActivities) {
        this.cardActivities = cardActivities;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }
}
