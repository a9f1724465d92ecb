package com.huawei.hiscenario;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag listener of the mine card list. The DragCallback swaps the cards while they move; when the
 * drag ends the briefs are put in the order the cards now stand in and saved.
 */
public class CardDragListener implements OnItemDragListener {
    private final MineCardPresenter presenter;

    public CardDragListener(MineCardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        if (viewHolder != null && presenter.dragCallback != null) {
            presenter.dragCallback.setDraggedView(viewHolder.itemView);
        }
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        MineViewModel viewModel = presenter.viewModel;
        List<ScenarioBrief> ordered = new ArrayList<>();
        for (MineUICard card : viewModel.getCards()) {
            ScenarioBrief brief = viewModel.getBriefById(card.getMineCardId());
            if (brief != null && !ordered.contains(brief)) {
                ordered.add(brief);
            }
        }
        // Briefs without a card (filtered out) keep their place after the shown ones.
        for (ScenarioBrief brief : viewModel.getAllBriefs()) {
            if (!ordered.contains(brief)) {
                ordered.add(brief);
            }
        }
        viewModel.getAllBriefs().clear();
        viewModel.getAllBriefs().addAll(ordered);
        viewModel.persistBriefs();
    }
}
