package com.huawei.hiscenario.service.bean;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import lombok.Data;

/**
 * A row of the ability pages of the scene creator: a category (its abilities in bean) or one
 * ability (an event, condition or action, or an app). itemType is the row kind of the list;
 * runtimeEnvLabel tells where the ability runs (1 on the device, 2 in the cloud).
 */
@Data
public class CreateCapabilityBean implements MultiItemEntity {
    private String id;
    private String eName;
    private String label;
    private String description;
    private String category;
    private String categoryEnName;
    private int categoryPosition;
    private String type;
    private int subType;
    private int itemType;
    private int conditionType;
    private int eventNum;
    private int runtimeEnvLabel;
    private String packageName;
    private String version;
    private String iconUrl;
    private String disableDesc;
    private boolean enabled;
    private boolean checked;
    private transient Drawable appIcon;
    private List<CreateCapabilityBean> bean;
}
