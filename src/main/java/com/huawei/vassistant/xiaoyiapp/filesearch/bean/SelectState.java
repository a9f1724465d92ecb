package com.huawei.vassistant.xiaoyiapp.filesearch.bean;

/**
 * Select-mode state of the file search list, shared through FileViewModel.
 */
public class SelectState {
    public final boolean isSelect;

    public final int selectCount;

    public final int fileCount;

    public final long allSizeCount;

    public SelectState(boolean isSelect, int selectCount, int fileCount, long allSizeCount) {
        this.isSelect = isSelect;
        this.selectCount = selectCount;
        this.fileCount = fileCount;
        this.allSizeCount = allSizeCount;
    }
}
