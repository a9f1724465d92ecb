package com.huawei.hiscenario;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on a card of the author page: the list, the card's view, its position and its template id.
 */
public interface ItemClickListener2 {
    void onItemClick(RecyclerView recyclerView, View view, int position, long id);
}
