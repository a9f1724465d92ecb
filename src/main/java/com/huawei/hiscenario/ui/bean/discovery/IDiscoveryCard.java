/*
 * Contract the discovery UI reads cards through: mostly display data, a few mutable fields for
 * divider, logo background, image load tags and like state, and the join/remove button state as
 * ObservableField pairs. The set methods change the bound object's value, while the rebind methods
 * replace the object itself.
 */
package com.huawei.hiscenario.ui.bean.discovery;

import androidx.databinding.ObservableField;

import com.huawei.hiscenario.ui.bean.ICard;

public interface IDiscoveryCard extends ICard {

    int getViewId();
    String getAuthorAvatar();

    String getAuthorName();

    long getLikes();

    long getUsages();

    String getDescription();

    boolean isShowDivider();

    String getBackground();

    String getBackgroundUp();

    String getBackgroundDown();

    String getBackgroundLoadTag();

    String getLogoBackground();

    long getTabId();

    String getTitle();

    long getTemplateId();

    String getSubTitle();

    String getLogo();

    String getLogoDark();

    String getAuthorAvatarLoadTag();

    boolean isLiked();

    boolean isAllHouseAdd();

    void setShowDivider(boolean showDivider);

    void setLogoBackground(String logoBackground);

    void setBackgroundLoadTag(String backgroundLoadTag);

    void setAuthorAvatarLoadTag(String authorAvatarLoadTag);

    void setLiked(boolean liked);

    void setLikes(long likes);

    // 加入/移除按钮是否显示
    void setSelectedButtonVisible(boolean visible);

    /**
     * Returns the live object, so a binding sees later set calls until a rebind swaps the object.
     */
    ObservableField<Boolean> isSelectedButtonVisible();

    // 加入/移除按钮是否被选中
    void setSelectedButtonChecked(boolean visible);

    ObservableField<Boolean> isSelectedButtonChecked();

    /**
     * After this call the setters write to the given object, and earlier holders of the old one no
     * longer see them.
     */
    void rebindSelectedButtonVisible(ObservableField<Boolean> visible);

    void rebindSelectedButtonChecked(ObservableField<Boolean> visible);

}
