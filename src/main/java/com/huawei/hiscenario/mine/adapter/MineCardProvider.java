/*
 * A multi-type RecyclerView adapter over the view model's card list that supports dragging. Each
 * card reports its own item type, and the adapter sends it to the registered provider whose
 * getItemViewType returns that value.
 */
package com.huawei.hiscenario.mine.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

import java.util.List;

/**
 * mine adapter
 *
 */
public class MineCardProvider extends BaseProviderMultiAdapter<MineUICard> implements DraggableModule {

    /**
     * construct function
     * @param viewModel mine model
     * @param fragment mine fragment
     * @param view mine view
     */
    public MineCardProvider(MineViewModel viewModel, Fragment fragment, CardRecyclerView view) {
        // The adapter is built on the list the view model returns, so card changes there are what
        // the adapter renders.
        super(viewModel.getCards());
        Context context = fragment.requireContext();
        // Each provider gives a different CardType value; MockCardProvider reuses the manual
        // card's layout and binding, and MixCardProvider reuses the auto card's.
        addItemProvider(new DummyProvider());
        addItemProvider(new SceneDataSyncTipsProvider());
        addItemProvider(new DividerProvider(context));
        addItemProvider(new AIGCCardProvider(context));
        addItemProvider(new ManualCardProvider(context));
        addItemProvider(new MockCardProvider(context));
        addItemProvider(new AutoCardProvider(context));
        addItemProvider(new MixCardProvider(context));
    }

    @Override
    public int getItemType(@NonNull List<? extends MineUICard> data, int position) {
        // The value must match the type of a provider registered in the constructor for the card
        // to be rendered.
        return data.get(position).getItemType();
    }
}
