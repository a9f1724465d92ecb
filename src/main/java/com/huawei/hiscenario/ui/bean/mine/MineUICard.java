package com.huawei.hiscenario.ui.bean.mine;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.huawei.hiscenario.service.bean.scene.ScenarioCardSetting;
import com.huawei.hiscenario.common.audio.bean.VirtualAppBrief;
import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;

/**
 * Bindable card model for the mine list. The setters below store the value and then notify data
 * binding so that bound views refresh.
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "MineUICardBuilder")
public class MineUICard extends BaseObservable implements IMineCard, MultiItemEntity {
    /**
     * mine card id.
     */
    @Getter
    @Setter
    public String mineCardId;

    /**
     * show flag.
     */
    public String mineShowFlag;

    /**
     * template id.
     */
    @Getter
    @Setter
    public String mineTemplateId;

    /**
     * card type.
     */
    @Builder.Default
    public CardType mineCardType = CardType.MIXED;

    /**
     * card title.
     */
    public String mineCardTitle;

    /**
     * card description.
     */
    @Getter
    public String description;

    /**
     * toggled value.
     */
    @Bindable
    public Toggle mineCardToggle;

    // card logo.
    public String mineCardLogo;

    // card logo in dark mode.
    @Getter
    public String mineCardLogoDark;

    /**
     * dynamic faceted icon.
     */
    @Getter
    public String dynamicFacetedIcon;

    /**
     * dynamic faceted icon in dark mode.
     */
    @Getter
    public String dynamicFacetedIconDark;

    public String dynamicText;

    /**
     * card version.
     */
    @Getter
    public String version;

    @Getter
    public ScenarioCardSetting setting;

    /**
     * card content url.
     */
    @Getter
    public String contentUrl;

    /**
     * whether the card is new.
     */
    @Bindable
    public boolean newCard;

    /**
     * whether the card is a mixed (manual and auto) card.
     */
    @Bindable
    @Getter
    public boolean mixedCard;

    /**
     * recommended scene title.
     */
    @Getter
    @Setter
    public int recommendedSceneTips;

    /**
     * scene data sync title.
     */
    @Getter
    @Setter
    public int sceneDataSyncTipsTitle;

    /**
     * scene data sync content.
     */
    @Getter
    @Setter
    public int sceneDataSyncTipsContent;

    /**
     * card update version.
     */
    public int cardVersion;

    /**
     * manual card va id.
     */
    public String manualVaId;

    /**
     * virtual apps of the card.
     */
    public List<VirtualAppBrief> vas;

    @Getter
    public String roomId;

    /** What starts the scene and what it does, as shown on the card. */
    @Getter
    public String eventDesc;

    @Getter
    public String actionDesc;

    @Getter
    public String iconColor;

    @Getter
    public String iconColorDark;

    /** Text status of the card. */
    @Builder.Default
    public ExecuteStatus textStatus = ExecuteStatus.INITIAL;

    /**
     * execute status of the card.
     */
    @Builder.Default
    public ExecuteStatus executeStatus = ExecuteStatus.INITIAL;

    public final int getCardVersion() {
        return cardVersion;
    }

    public final String getManualVaId() {
        return manualVaId;
    }

    @Bindable
    public String getDynamicText() {
        return dynamicText;
    }

    @Override
    @Bindable
    public String getMineCardLogo() {
        return mineCardLogo;
    }

    @Override
    @Bindable
    public String getMineCardTitle() {
        return mineCardTitle;
    }

    @Override
    @Bindable
    public Toggle getMineCardToggle() {
        return mineCardToggle;
    }

    @Bindable
    public CardType getMineCardType() {
        return mineCardType;
    }

    @Bindable
    public String getShowFlag() {
        return mineShowFlag;
    }

    @Bindable
    public ExecuteStatus getTextStatus() {
        return textStatus;
    }

    @Override
    public int getItemType() {
        // The card type's int code doubles as the list item view type, e.g. AUTO gives 3. A null
        // card type throws here.
        return mineCardType.getValue();
    }

    /**
     * visibility of the new card mark, shown while textStatus is initial.
     * @return 0 visible, 8 gone.
     */
    public int getNewCard() {
        return newCard && textStatus == ExecuteStatus.INITIAL ? 0 : View.GONE;
    }

    /**
     * set textStatus.
     * @param status new text status.
     */
    public void setTextStatus(ExecuteStatus status) {
        // Only textStatus changes here; executeStatus is left untouched.
        textStatus = status;
        notifyPropertyChanged(BR.textStatus);
        notifyPropertyChanged(BR.newCard);
    }

    /**
     * Set executeStatus and then setTextStatus.
     * @param status new execute status.
     */
    public void setExecuteStatus(ExecuteStatus status) {
        // The execute status is stored and notified first, then copied into textStatus, so both
        // fields end up equal after this call.
        executeStatus = status;
        notifyPropertyChanged(7);
        setTextStatus(status);
    }

    @Bindable
    public ExecuteStatus getExecuteStatus() {
        // A null execute status reads as INITIAL. getTextStatus has no such fallback and can
        // return null.
        return executeStatus == null ? ExecuteStatus.INITIAL : executeStatus;
    }

    public final List<String> getVaIds() {
        return VirtualAppBrief.getVaIds(vas);
    }

    @Override
    public void setMineCardToggle(Toggle toggle) {
        mineCardToggle = toggle;
        // A toggle change raises two notifications, and one of them is also raised by
        // setExecuteStatus.
        notifyPropertyChanged(BR.mineCardToggle);
        notifyPropertyChanged(7);
    }

    @Override
    public void setMineCardTitle(String title) {
        mineCardTitle = title;
        notifyPropertyChanged(BR.mineCardTitle);
    }

    @Override
    public void setMineCardLogo(String logo) {
        mineCardLogo = logo;
        notifyPropertyChanged(BR.mineCardLogo);
    }

    public void setMineCardType(CardType type) {
        mineCardType = type;
        notifyPropertyChanged(BR.mineCardType);
    }

    public void setDynamicText(String text) {
        dynamicText = text;
        notifyPropertyChanged(BR.dynamicText);
    }

    public void setNewCard(boolean isNewCard) {
        newCard = isNewCard;
        // This raises the same id as setTextStatus. Both newCard and textStatus feed the result of
        // getNewCard.
        notifyPropertyChanged(BR.newCard);
    }

    public void setMixedCard(boolean isMixedCard) {
        mixedCard = isMixedCard;
        notifyPropertyChanged(BR.mixedCard);
    }
}
