// Stand-in for the maker's HMS download kit class com.huawei.hms.framework.network.download.DownloadManagerBuilder.
package com.huawei.hms.framework.network.download;

import android.content.Context;

public class DownloadManagerBuilder {
    private int taskNum = 1;
    private String name = "download";
    private DownloadManagerBean managerBean = new DownloadManagerBean();

    public DownloadManagerBuilder context(Context context) {
        return this;
    }

    public DownloadManagerBuilder name(String name) {
        this.name = name;
        return this;
    }

    public DownloadManagerBuilder taskNum(int taskNum) {
        this.taskNum = Math.max(1, taskNum);
        return this;
    }

    public DownloadManagerBuilder managerBean(DownloadManagerBean managerBean) {
        this.managerBean = managerBean == null ? new DownloadManagerBean() : managerBean;
        return this;
    }

    public DownloadManager build() {
        return new HttpDownloadManager(taskNum, name, managerBean);
    }
}
