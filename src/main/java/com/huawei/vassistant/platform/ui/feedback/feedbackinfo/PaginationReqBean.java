package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

/**
 * 描述：分页请求模型
 *
 */

public class PaginationReqBean {
    /*
    每页数量
     */
    private int limit;
    /*
    开始
     */
    private String start;

    /**
     * 获取分页数量
     *
     * @return 每页分页数量
     */
    public int getLimit() {
        return limit;
    }

    /**
     * 获取分页的起始时间
     *
     * @return 返回起始时间
     */
    public String getStart() {
        return start;
    }

    /**
     * 设置每页分页数量
     *
     * @param count 每页分页数量
     */
    public void setLimit(int count) {
        // There is no range check, so zero or negative counts are stored as given. limit is 0
        // until set.
        limit = count;
    }

    /**
     * 设置分页的起始时间
     *
     * @param ts  分页的起始时间
     */
    public void setStart(String ts) {
        // start is kept as text, not as a number.
        start = ts;
    }
}
