/*
 * Carries the layout resource ids and content for one skill-center banner. The banner layout id is
 * fixed at construction; the vertical and horizontal content and header layout ids are optional,
 * and there is also a title and a list of SkillTypeInfoBean entries. Content and header ids that
 * were never set hold the sentinels NO_CONTENT_LAYOUT (-1) and NO_HEADER_LAYOUT (-2), so callers
 * can tell an unset id from a real resource id. The bean is Parcelable: writeToParcel and the
 * Parcel constructor handle the five ints, then the title, then the list, in one shared order.
 */
package com.huawei.vassistant.platform.ui.help.helpinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Only bannerLayoutId has no setter, so it keeps whatever value either constructor gave it.
 */
public class SkillCenterBannerDetailBean implements Parcelable {
    /**
     * 未指定内容布局ID常量
     */
    public static final int NO_CONTENT_LAYOUT = -1;

    /**
     * 未指定头部布局ID常量
     */
    public static final int NO_HEADER_LAYOUT = -2;

    /**
     * bannerLayoutId
     */
    private int bannerLayoutId;

    /**
     * contentVerticalLayoutId
     */
    private int contentVerticalLayoutId = NO_CONTENT_LAYOUT;

    /**
     * contentHorizontalLayoutId
     */
    private int contentHorizontalLayoutId = NO_CONTENT_LAYOUT;

    /**
     * headerVerticalLayoutId
     */
    private int headerVerticalLayoutId = NO_HEADER_LAYOUT;

    /**
     * headerHorizontalLayoutId
     */
    private int headerHorizontalLayoutId = NO_HEADER_LAYOUT;

    /**
     * title
     */
    private String title;

    /**
     * infoBeanList
     */
    private List<SkillTypeInfoBean> infoBeanList;

    /**
     * 构造函数
     *
     * @param layoutId layoutId
     */
    public SkillCenterBannerDetailBean(int layoutId) {
        // Sets only the banner id. The four other layout ids keep their sentinel defaults until a
        // setter changes them, and title and infoBeanList stay null.
        this.bannerLayoutId = layoutId;
    }

    /**
     * Parcelable内容描述
     *
     * @return 默认返回0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getBannerLayoutId
     *
     * @return bannerLayoutId
     */
    public int getBannerLayoutId() {
        return bannerLayoutId;
    }

    /**
     * get contentHorizontalLayoutId
     *
     * @return contentHorizontalLayoutId
     */
    public int getContentHorizontalLayoutId() {
        return contentHorizontalLayoutId;
    }

    /**
     * get contentVerticalLayoutId
     *
     * @return contentVerticalLayoutId
     */
    public int getContentVerticalLayoutId() {
        return contentVerticalLayoutId;
    }

    /**
     * getHeaderHorizontalLayoutId
     *
     * @return headerHorizontalLayoutId
     */
    public int getHeaderHorizontalLayoutId() {
        return headerHorizontalLayoutId;
    }

    /**
     * getHeaderVerticalLayoutId
     *
     * @return headerVerticalLayoutId
     */
    public int getHeaderVerticalLayoutId() {
        return headerVerticalLayoutId;
    }

    /**
     * getInfoBeanList
     *
     * @return List<SkillTypeInfoBean>
     */
    public List<SkillTypeInfoBean> getInfoBeanList() {
        return infoBeanList;
    }

    /**
     * get title
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * set contentHorizontalLayoutId
     *
     * @param contentHorizontalLayoutId contentHorizontalLayoutId
     */
    public void setContentHorizontalLayoutId(int contentHorizontalLayoutId) {
        this.contentHorizontalLayoutId = contentHorizontalLayoutId;
    }

    /**
     * set contentVerticalLayoutId
     *
     * @param contentVerticalLayoutId contentVerticalLayoutId
     */
    public void setContentVerticalLayoutId(int contentVerticalLayoutId) {
        this.contentVerticalLayoutId = contentVerticalLayoutId;
    }

    /**
     * set headerHorizontalLayoutId
     *
     * @param headerHorizontalLayoutId headerHorizontalLayoutId
     */
    public void setHeaderHorizontalLayoutId(int headerHorizontalLayoutId) {
        this.headerHorizontalLayoutId = headerHorizontalLayoutId;
    }

    /**
     * set headerVerticalLayoutId
     *
     * @param headerVerticalLayoutId headerVerticalLayoutId
     */
    public void setHeaderVerticalLayoutId(int headerVerticalLayoutId) {
        this.headerVerticalLayoutId = headerVerticalLayoutId;
    }

    /**
     * set infoBeanList
     *
     * @param infoBeanList infoBeanList
     */
    public void setInfoBeanList(List<SkillTypeInfoBean> infoBeanList) {
        this.infoBeanList = infoBeanList;
    }

    /**
     * set title
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * writeToParcel
     *
     * @param parcel parcel
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel writes nothing; otherwise the five ints, the title and the list go out in
        // exactly the order the Parcel constructor reads them.
        if (parcel != null) {
            parcel.writeInt(this.bannerLayoutId);
            parcel.writeInt(this.contentVerticalLayoutId);
            parcel.writeInt(this.contentHorizontalLayoutId);
            parcel.writeInt(this.headerVerticalLayoutId);
            parcel.writeInt(this.headerHorizontalLayoutId);
            parcel.writeString(this.title);
            // writeTypedList writes each SkillTypeInfoBean through its own writeToParcel; a null
            // list is written as a null marker.
            parcel.writeTypedList(this.infoBeanList);
        }
    }

    /**
     * 从 Parcel 中创建对象
     */
    public static final Parcelable.Creator<SkillCenterBannerDetailBean> CREATOR =
            new Parcelable.Creator<SkillCenterBannerDetailBean>() {
                @Override
                public SkillCenterBannerDetailBean createFromParcel(Parcel parcel) {
                    // Delegates to the Parcel constructor, which mirrors the write order of
                    // writeToParcel.
                    return new SkillCenterBannerDetailBean(parcel);
                }

                @Override
                public SkillCenterBannerDetailBean[] newArray(int size) {
                    return new SkillCenterBannerDetailBean[size];
                }
            };

    /**
     * 构造函数
     *
     * @param parcel parcel
     */
    public SkillCenterBannerDetailBean(Parcel parcel) {
        // With a null parcel the field initializers apply: bannerLayoutId stays 0, the content ids
        // stay -1 and the header ids stay -2.
        if (parcel != null) {
            this.bannerLayoutId = parcel.readInt();
            this.contentVerticalLayoutId = parcel.readInt();
            this.contentHorizontalLayoutId = parcel.readInt();
            this.headerVerticalLayoutId = parcel.readInt();
            this.headerHorizontalLayoutId = parcel.readInt();
            this.title = parcel.readString();
            // Rebuilt through SkillTypeInfoBean.CREATOR; comes back null when a null list was
            // written.
            this.infoBeanList = parcel.createTypedArrayList(SkillTypeInfoBean.CREATOR);
        }
    }
}
