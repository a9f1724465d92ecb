/*
 * Shows the rows of an if/else group through three providers that share one fragment, dialog-state
 * listener and style. Before the providers are set up, the constructor marks every item of type
 * 24, 25 or 26 with a group-child type derived from the item before it. Rows are then matched to
 * providers by item type. Type, position and convert calls cast items to ShowData.
 */
package com.huawei.hiscenario.create.adapter.createadapter.group;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.IfElseProviderC;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.IfElseProviderB;
import com.huawei.hiscenario.BaseShowDataProvider;
import com.huawei.hiscenario.IfElseProviderA;

import java.util.List;

public class IfElseAdapter4Create extends BaseProviderMultiAdapter {

    public IfElseAdapter4Create(@Nullable List<ShowData> data, Fragment fragment, DialogFragmentStateListener listener,
        int style) {
        super(data);
        // The data must not be null here, even though the parameter allows it, because the marking
        // loop calls size() on it.
        setGroupChildItemTypes(data);
        BaseShowDataProvider<ShowData> providerA = new IfElseProviderA(fragment, listener);
        providerA.setStyle(style);
        BaseShowDataProvider<ShowData> providerB = new IfElseProviderB(fragment, listener);
        providerB.setStyle(style);
        BaseShowDataProvider<ShowData> providerC = new IfElseProviderC(fragment, listener);
        providerC.setStyle(style);
        addItemProvider(providerA);
        addItemProvider(providerB);
        addItemProvider(providerC);
    }

    // Marks each item of type 24, 25 or 26 by whether it follows an item of the same type
    public static void setGroupChildItemTypes(List<ShowData> data) {
        // Worked example: types 24, 24, 26, 26, 25 give 0, 2, 1, 2, 1. Null items are skipped, and
        // items of other types keep their value.
        for (int index = 0; index < data.size(); index++) {
            ShowData showData = data.get(index);
            if (showData == null) {
                continue;
            }
            // Unlike types 24 and 25, a type-26 item with no predecessor or a null one gets 1, not
            // 0.
            if (showData.getItemType() == 26) {
                if (index - 1 >= 0) {
                    ShowData preShowData = data.get(index - 1);
                    if (preShowData == null) {
                        showData.setGroupChildItemType(1);
                    } else if (preShowData.getItemType() == 26) {
                        showData.setGroupChildItemType(2);
                    } else {
                        showData.setGroupChildItemType(1);
                    }
                } else {
                    showData.setGroupChildItemType(1);
                }
            } else if (showData.getItemType() == 24) {
                if (index - 1 >= 0) {
                    ShowData preShowData = data.get(index - 1);
                    if (preShowData == null) {
                        showData.setGroupChildItemType(0);
                    } else if (preShowData.getItemType() == 24) {
                        showData.setGroupChildItemType(2);
                    } else {
                        showData.setGroupChildItemType(1);
                    }
                } else {
                    showData.setGroupChildItemType(0);
                }
            } else if (showData.getItemType() == 25) {
                if (index - 1 >= 0) {
                    ShowData preShowData = data.get(index - 1);
                    if (preShowData == null) {
                        showData.setGroupChildItemType(0);
                    } else if (preShowData.getItemType() == 25) {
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
    public final int getItemType(@NonNull List list, int position) {
        return ((ShowData) list.get(position)).getItemType();
    }

    @Override
    public final int getItemPosition(@Nullable Object item) {
        return super.getItemPosition((ShowData) item);
    }

    @Override
    public final void convert(@NonNull BaseViewHolder baseViewHolder, Object item, @NonNull List list) {
        // The cast only narrows the item's type before delegating; binding stays with the base
        // adapter.
        super.convert(baseViewHolder, (ShowData) item, list);
    }
}
