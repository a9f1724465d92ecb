package com.huawei.hiscenario.detail.bean;

import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.ShowData;

import lombok.Data;

/**
 * update  Info
 */
@Data
public class UpdateTitleBean {
    /**
     * No need to refresh
     */
    public static final int NOT_REFRESH = 0;

    /**
     * Cloud refresh required
     */
    public static final int REFRESH_CLOUD = 2;

    /**
     * Local refresh required
     */
    public static final int REFRESH_LOCAL = 1;

    private int ecaType;

    private ShowData showData;

    private BubbleBean bubbleBean;

    private int position;

    private int saveType;
}
