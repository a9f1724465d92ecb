package com.huawei.vassistant.phonebase.bean.help;

/**
 * H5指令的对象
 * <br/>
 */
public class H5Action {
    private String h5Url;

    /**
     * 获取{@link #h5Url}
     *
     * @return {@link #h5Url}
     */
    public String getH5Url() {
        // Returns the URL as stored, or null when unset.
        return h5Url;
    }

    // <editor-fold desc="Set方法列表">
    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
    // </editor-fold>
}
