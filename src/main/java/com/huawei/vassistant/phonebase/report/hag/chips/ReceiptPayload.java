package com.huawei.vassistant.phonebase.report.hag.chips;

import com.huawei.vassistant.phonebase.report.hag.EndPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 回执结构类.
 *
 * @param <T> 根据业务传参，需要关键埋点数据
 */
public class ReceiptPayload<T> {
    private EndPoint endpoint;

    /**
     * Starts as an empty list, so a new payload returns an empty list rather than null.
     */
    private List<T> receiptList = new ArrayList<T>();

    /**
     * 获取流程端点.
     *
     * @return 流程端点信息
     */
    public EndPoint getEndpoint() {
        return endpoint;
    }

    /**
     * 获取回执集合.
     *
     * @return 回执集合
     */
    public List<T> getReceiptList() {
        // Returns the held list itself, so adding to it changes this payload.
        return receiptList;
    }

    /**
     * 设置流程端点.
     *
     * @param endpoint 流程端点
     */
    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * 设置回执集合.
     *
     * @param receiptList 回执集合
     */
    public void setReceiptList(List<T> receiptList) {
        // Keeps the given reference; passing null makes getReceiptList return null.
        this.receiptList = receiptList;
    }
}
