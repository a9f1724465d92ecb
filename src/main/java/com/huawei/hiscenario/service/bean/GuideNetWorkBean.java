package com.huawei.hiscenario.service.bean;

import com.google.gson.JsonElement;

import lombok.Data;

import java.util.List;

/**
 * The product query of the buying guide: the promoted top products, the products that match
 * exactly, and the keyword part of the answer (absent when the query found nothing).
 */
@Data
public class GuideNetWorkBean {
    private List<TopProductsBean> topProducts;
    private List<TopProductsBean> exactProducts;
    private JsonElement keywordProducts;

    /**
     * One product: its picture, names, promotion text, prices and id.
     */
    @Data
    public static class TopProductsBean {
        private String photoPath;
        private String photoName;
        private String promotionInfo;
        private String prdSkuName;
        private String disPrdName;
        private String disPrdId;
        private String price;
        private String promoPrice;
    }
}
