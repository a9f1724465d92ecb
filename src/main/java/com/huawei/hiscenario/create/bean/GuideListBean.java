package com.huawei.hiscenario.create.bean;

import lombok.Data;

/**
 * One row of the purchase guide list: a product card (item type 0) with its picture, name,
 * promotion text and prices, or a text header (item type 1) naming the recommended product.
 */
@Data
public class GuideListBean {
    private int itemType;

    private String photoPath;

    private String photoName;

    private String briefName;

    private String promotionInfo;

    private String price;

    /**
     * The promotional price; equal to price when there is no offer.
     */
    private String priceAccurate;

    /**
     * 2 when the product has no overall offer.
     */
    private int priceMode;

    private String productId;

    private String skuName;
}
