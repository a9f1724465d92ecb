package com.huawei.hiscenario.service.bean.dialog;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An app row of the app dialogs. type is the row kind: 0 an app of a multiple choice, 2 an app of
 * a single choice, 1 the "find more apps" row. dataType tells where the row came from: 0 the
 * cloud's recommended apps (icon at imageUrl), 1 the apps installed on the phone (icon in image,
 * loaded locally and not stored).
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AppInfo implements MultiItemEntity {
    public static final int TYPE_MORE = 1;

    private String appName;
    private String packageName;
    private String imageUrl;
    private transient Drawable image;
    private int index;
    private int type;
    private int dataType;
    private boolean selected;

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Whether the row is an app, not the "find more apps" row.
     */
    public boolean isAppItem() {
        return type != TYPE_MORE;
    }
}
