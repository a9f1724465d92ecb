package com.huawei.wisescenario.dialog.application.bean;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An app row of the app dialogs. type is the row kind: 0 an app of a multiple choice, 2 an app of
 * a single choice, 1 the "find more apps" row. The icon is loaded locally and is not stored.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AppInfo implements MultiItemEntity {
    public static final int TYPE_MORE = 1;

    public String appName;
    public String packageName;
    public transient Drawable image;
    public int index;
    public int type;
    public boolean selected;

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
