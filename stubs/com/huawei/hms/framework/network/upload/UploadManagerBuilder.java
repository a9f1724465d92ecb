// Stand-in for the maker's HMS upload kit class com.huawei.hms.framework.network.upload.UploadManagerBuilder.
package com.huawei.hms.framework.network.upload;

import android.content.Context;

public class UploadManagerBuilder {
    private int taskNum = 1;
    private String name = "upload";
    private UploadManagerBean managerBean = new UploadManagerBean();

    public UploadManagerBuilder context(Context context) {
        return this;
    }

    public UploadManagerBuilder taskNum(int taskNum) {
        this.taskNum = Math.max(1, taskNum);
        return this;
    }

    public UploadManagerBuilder name(String name) {
        this.name = name;
        return this;
    }

    public UploadManagerBuilder managerBean(UploadManagerBean managerBean) {
        this.managerBean = managerBean == null ? new UploadManagerBean() : managerBean;
        return this;
    }

    public UploadManager build() {
        return new UploadManager(taskNum, name, managerBean);
    }
}
