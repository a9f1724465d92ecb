/*
 * Shows a list of ShowData rows in a multi-type list adapter, where each row is drawn by whichever
 * of three item providers the base adapter matches to that row's item type. Before the providers
 * are built, the constructor marks each row with a group-child type based on the row just before
 * it. All three providers get the same fragment, dialog listener and source value, then are
 * registered with the adapter. The item type, position and convert overrides hand their work
 * straight to the row or the base class, and are final so subclasses can't change them.
 */
package com.huawei.hiscenario.detail.adapter.group;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.IfElseFirstProvider;
import com.huawei.hiscenario.IfElseSecondProvider;
import com.huawei.hiscenario.IfElseThirdProvider;
import com.huawei.hiscenario.BaseShowDataProvider;

import java.util.List;

public class DetailIfElseAdapter extends BaseProviderMultiAdapter<ShowData> {

    /**
     * When data is null, the marking pass is skipped and only the providers are set up; otherwise
     * rows are marked in place on the same objects the base adapter was given.
     */
    public DetailIfElseAdapter(@Nullable List<ShowData> data, Fragment fragment, DialogFragmentStateListener mListener, int source) {
        super(data);
        if (data != null) {
            resolveGroupChildItemTypes(data);
        }
        BaseShowDataProvider<ShowData> mIfElseFirstProvide = new IfElseFirstProvider(fragment, mListener);
        mIfElseFirstProvide.setSource(source);
        BaseShowDataProvider<ShowData> ifElseSecondProvider = new IfElseSecondProvider(fragment, mListener);
        ifElseSecondProvider.setSource(source);
        BaseShowDataProvider<ShowData> ifElseThirdProvider = new IfElseThirdProvider(fragment, mListener);
        ifElseThirdProvider.setSource(source);
        this.addItemProvider(mIfElseFirstProvide);
        this.addItemProvider(ifElseSecondProvider);
        this.addItemProvider(ifElseThirdProvider);
    }

    /**
     * Marks each non-null row of type 24, 25 or 26 by comparing it with the previous element: 2
     * when that element has the same type, otherwise 1, except that types 24 and 25 get 0 at index
     * 0 or after a null element. Rows of other types are left unchanged, and an element that is
     * not a ShowData throws on the cast. For example, types [24, 24, 25, 26] get 0, 2, 1, 1.
     */
    public static void resolveGroupChildItemTypes(List data) {
        ShowData showData;
        for (int i = 0; i < data.size(); i++) {
            showData = (ShowData) data.get(i);
            if (showData == null) {
                continue;
            }
            // Unlike types 24 and 25, type 26 gets 1 rather than 0 when it is first or follows a
            // null element.
            if (showData.getItemType() == 26) {
                int j = i - 1;
                if (j >= 0) {
                    ShowData showData1 = (ShowData) data.get(j);
                    if (showData1 == null) {
                        showData.setGroupChildItemType(1);
                    } else if (showData1.getItemType() == 26) {
                        showData.setGroupChildItemType(2);
                    } else {
                        showData.setGroupChildItemType(1);
                    }
                } else {
                    showData.setGroupChildItemType(1);
                }
            } else if (showData.getItemType() == 24) {
                int j = i - 1;
                if (j >= 0) {
                    ShowData showData1 = (ShowData) data.get(j);
                    if (showData1 == null) {
                        showData.setGroupChildItemType(0);
                    } else if (showData1.getItemType() == 24) {
                        showData.setGroupChildItemType(2);
                    } else {
                        showData.setGroupChildItemType(1);
                    }
                } else {
                    showData.setGroupChildItemType(0);
                }
            } else if (showData.getItemType() == 25) {
                int j = i - 1;
                if (j >= 0) {
                    ShowData showData1 = (ShowData) data.get(j);
                    if (showData1 == null) {
                        showData.setGroupChildItemType(0);
                    } else if (showData1.getItemType() == 25) {
                        showData.setGroupChildItemType(2);
                    } else {
                        showData.setGroupChildItemType(1);
                    }
                } else {
                    showData.setGroupChildItemType(0);
                }
            }
        }
    }

    @Override
    public final int getItemType(@NonNull List<? extends ShowData> data, int i) {
        // Passes the row's own type through unchanged, so the base adapter picks the provider
        // registered for that type.
        return data.get(i).getItemType();
    }

    @Override
    public final int getItemPosition(@Nullable ShowData showData) {
        return super.getItemPosition(showData);
    }

    @Override
    public final void convert(@NonNull BaseViewHolder baseViewHolder, ShowData showData, @NonNull List<?> list) {
        super.convert(baseViewHolder, showData, list);
    }

}
