/*
 * Reports its results as the cloud category, since a type of 1 takes the non-local branch of the
 * report type.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch.ui;

public class CloudFileFragment extends AbstractFileFragment {
    @Override
    public int getFragmentType() {
        return 1;
    }
}
