/*
 * Type 0 marks the local-file fragment shown in the results tab.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch.ui;

public class LocalFileFragment extends AbstractFileFragment {
    @Override
    public int getFragmentType() {
        return 0;
    }
}
