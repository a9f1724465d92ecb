/*
 * Displays the scene detail list by routing each ShowData row to an item provider from the
 * BaseProviderMultiAdapter library, chosen by the row's own item type. The action, condition,
 * delay and card providers all get the same fragment, upload bundle and callback, and stay
 * reachable through public fields. The empty, space, title and footer providers need no shared
 * state.
 */
package com.huawei.hiscenario.detail.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.hiscenario.ActionItemProvider;
import com.huawei.hiscenario.CardItemProvider;
import com.huawei.hiscenario.ConditionItemProvider;
import com.huawei.hiscenario.DelayItemProvider;
import com.huawei.hiscenario.DetailCallback;
import com.huawei.hiscenario.EmptyItemProvider;
import com.huawei.hiscenario.FooterItemProvider;
import com.huawei.hiscenario.SpaceItemProvider;
import com.huawei.hiscenario.TitleItemProvider;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends BaseProviderMultiAdapter<ShowData> {

    /**
     * Kept as final public fields, so code holding the adapter can reach the provider instances
     * that render these rows.
     */
    @NonNull
    public final CardItemProvider cardProvider;
    @NonNull
    public final DelayItemProvider delayProvider;
    @NonNull
    public final ActionItemProvider actionProvider;
    @NonNull
    public final ConditionItemProvider conditionProvider;

    /**
     * The data list, which may be null, goes straight to the base adapter. Each content provider
     * gets the same fragment, bundle and callback, so they all work on one scene.
     */
    public DetailAdapter(@Nullable ArrayList<ShowData> data, @NonNull UpLoadBundle upLoadBundle,
        @NonNull DetailShowFragment detailFragment, @NonNull DetailCallback callback) {
        super(data);
        actionProvider = new ActionItemProvider(detailFragment, upLoadBundle, callback);
        addItemProvider(actionProvider);
        conditionProvider = new ConditionItemProvider(detailFragment, upLoadBundle, callback);
        addItemProvider(conditionProvider);
        addItemProvider(new EmptyItemProvider());
        delayProvider = new DelayItemProvider(detailFragment, upLoadBundle, callback);
        addItemProvider(delayProvider);
        cardProvider = new CardItemProvider(detailFragment, upLoadBundle, callback);
        addItemProvider(cardProvider);

        addItemProvider(new SpaceItemProvider());
        addItemProvider(new TitleItemProvider());
        addItemProvider(new FooterItemProvider());
    }

    /**
     * Only delegates to the base adapter; the override marks it final.
     */
    @Override
    public final int getItemPosition(@Nullable final ShowData ob) {
        return super.getItemPosition(ob);
    }

    /**
     * The row's own type selects the provider that renders it, so each type in the data needs a
     * provider registered with that type. The position must be within the list.
     */
    @Override
    public final int getItemType(@NonNull final List<? extends ShowData> data, final int position) {
        return data.get(position).getItemType();
    }

}
