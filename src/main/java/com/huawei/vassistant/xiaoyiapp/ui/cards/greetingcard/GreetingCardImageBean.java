/*
 * Carries one greeting-card image between components as a Parcelable: paths, URIs, title,
 * subtitle, extra text and a selected flag. writeToParcel and the parcel constructor use the same
 * field order, and tag lives only in memory and is not parceled. Most setters ignore null, so a
 * null argument keeps the previous value.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Parcelable image entry of a greeting card.
 */
public class GreetingCardImageBean implements Parcelable {
    public String imagePath;
    public String tag;
    /**
     * extra starts empty and its setter ignores null, but the parcel constructor assigns whatever
     * readString returns.
     */
    public String extra = "";
    public String imageName;
    public Uri imageUri;
    public boolean selected = false;
    public String thumbnailPath;
    public Uri previewUri;
    public String previewPath;
    public String title;
    public String subtitle;
    /**
     * Rebuilds beans through the parcel constructor; GreetingCardInfoBean calls it directly for
     * each image in its parcel.
     */
    public static final Creator<GreetingCardImageBean> CREATOR = new Creator<GreetingCardImageBean>() {
        @Override
        public GreetingCardImageBean createFromParcel(Parcel in) {
            return new GreetingCardImageBean(in);
        }

        @Override
        public GreetingCardImageBean[] newArray(int size) {
            return new GreetingCardImageBean[size];
        }
    };

    /**
     * A null parcel leaves every field at its default, which GreetingCardInfoBean uses to make
     * blank placeholder images. Fields are read in writeToParcel's order: imagePath, imageName,
     * imageUri, thumbnailPath, previewPath, previewUri, title, subtitle, extra, then selected as a
     * byte.
     */
    public GreetingCardImageBean (Parcel parcel) {
        if (parcel == null) {
            return;
        }
        imagePath = parcel.readString();
        imageName = parcel.readString();
        imageUri = parcel.readParcelable(Uri.class.getClassLoader());
        thumbnailPath = parcel.readString();
        previewPath = parcel.readString();
        previewUri = parcel.readParcelable(Uri.class.getClassLoader());
        title = parcel.readString();
        subtitle = parcel.readString();
        extra = parcel.readString();
        // Any nonzero byte reads back as selected.
        selected = (parcel.readByte() != 0);
    }

    public String getExtra() {
        return extra;
    }

    public String getShortTitle() {
        // Titles longer than 24 characters are cut to their first 24; for example, a 30-character
        // title returns characters 0 to 23. Null, empty and shorter titles are returned unchanged.
        if (!TextUtils.isEmpty(title) && title.length() > 24) {
            return title.substring(0, 24);
        } else {
            return title;
        }
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public Uri getPreviewUri() {
        return previewUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTag() {
        return tag;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getImageName() {
        return imageName;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * This setter and most others skip null, so the current value stays; setSelected and setTag
     * assign directly.
     */
    public void setExtra(String extra) {
        if (extra != null) {
            this.extra = extra;
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    public void setThumbnailPath(String thumbnailPath) {
        if (thumbnailPath != null) {
            this.thumbnailPath = thumbnailPath;
        }
    }

    public void setPreviewUri(Uri previewUri) {
        if (previewUri != null) {
            this.previewUri = previewUri;
        }
    }

    public void setPreviewPath(String previewPath) {
        if (previewPath != null) {
            this.previewPath = previewPath;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubtitle(String subtitle) {
        if (subtitle != null) {
            this.subtitle = subtitle;
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setImagePath(String imagePath) {
        if (imagePath != null) {
            this.imagePath = imagePath;
        }
    }

    public void setImageUri(Uri imageUri) {
        if (imageUri != null) {
            this.imageUri = imageUri;
        }
    }

    /**
     * A null parcel writes nothing. selected is stored as 1 or 0, and the field order must match
     * the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel == null) {
            return;
        }
        parcel.writeString(imagePath);
        parcel.writeString(imageName);
        parcel.writeParcelable(imageUri, i);
        parcel.writeString(thumbnailPath);
        parcel.writeString(previewPath);
        parcel.writeParcelable(previewUri, i);
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeString(extra);
        parcel.writeByte((byte) (selected ? 1 : 0));
    }

    public void setImageName(String imageName) {
        if (imageName != null) {
            this.imageName = imageName;
        }
    }
 }
