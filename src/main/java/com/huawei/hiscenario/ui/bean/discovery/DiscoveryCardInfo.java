/*
 * Holds the data for one discovery-page template card, with accessors, builder and constructors
 * generated by Lombok, and implements IDiscoveryCard for the UI. getViewId forwards to viewType.
 * The two select-button states are ObservableField objects that start as one shared static
 * instance. The setters write into whichever object is currently bound, so each card needs its own
 * fields through the rebind methods before its own state can change.
 */
package com.huawei.hiscenario.ui.bean.discovery;

import androidx.databinding.ObservableField;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * 模板数据
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class DiscoveryCardInfo implements IDiscoveryCard {

    /**
     * Default for both button fields on every card built without them; a set call through any card
     * that still holds it changes the value seen by all such cards.
     */
    public static final ObservableField<Boolean> OBSERVABLE_FIELD_BOOLEAN_FALSE
        = new ObservableField<>(false);

    public ViewType viewType;

    public long templateId;

    public long tabId;

    public String background;

    public String backgroundUp;

    public String backgroundDown;

    public String logoBackground;

    public String title;

    public String subTitle;

    public String logo;

    public String logoDark;

    public long likes;

    public long usages;

    public String authorAvatar;

    public String authorName;

    public String description;

    public String version;

    public String tag;

    public boolean isAllHouseAdd;

    public boolean showDivider;

    public boolean liked;

    public String detail;

    public List<String> recommendUrlList;

    public String backgroundLoadTag;

    public String authorAvatarLoadTag;

    public int category;

    // 创作者uid
    public String postOwnerUid;

    public String postId;

    public int cardClickPosition;

    public String order;

    public String topCardFlag;

    // 默认共用同一个值为 false 的 ObservableField，需要时通过 rebind 方法替换
    @Builder.Default
    @Getter(AccessLevel.NONE)
    public ObservableField<Boolean> selectedButtonVisible = OBSERVABLE_FIELD_BOOLEAN_FALSE;

    /**
     * Starts as the same object as selectedButtonVisible, so until one is rebound, setting checked
     * also changes visible. Lombok's getter is suppressed; isSelectedButtonChecked is the
     * accessor.
     */
    @Builder.Default
    @Getter(AccessLevel.NONE)
    public ObservableField<Boolean> selectedButtonChecked = OBSERVABLE_FIELD_BOOLEAN_FALSE;

    @Override
    public int getViewId() {
        // Throws NullPointerException if viewType was never set, which is the case with the
        // no-args constructor or a builder that omits it.
        return viewType.getViewId();
    }

    @Override
    public void rebindSelectedButtonVisible(ObservableField<Boolean> visible) {
        // Swaps the reference only; views still bound to the old object keep watching it.
        this.selectedButtonVisible = visible;
    }

    @Override
    public void rebindSelectedButtonChecked(ObservableField<Boolean> visible) {
        this.selectedButtonChecked = visible;
    }

    @Override
    public ObservableField<Boolean> isSelectedButtonVisible() {
        return selectedButtonVisible;
    }

    @Override
    public void setSelectedButtonVisible(boolean visible) {
        // Writes into the current object, possibly the shared default.
        this.selectedButtonVisible.set(visible);
    }

    @Override
    public ObservableField<Boolean> isSelectedButtonChecked() {
        return selectedButtonChecked;
    }

    @Override
    public void setSelectedButtonChecked(boolean visible) {
        this.selectedButtonChecked.set(visible);
    }
}
