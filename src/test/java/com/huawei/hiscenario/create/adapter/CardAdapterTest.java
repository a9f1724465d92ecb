package com.huawei.hiscenario.create.adapter;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.RecyclerSwitch;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The scene cards, updated in part by the newest payload.
 */
@RunWith(RobolectricTestRunner.class)
public class CardAdapterTest {
    /** A running bundle for an auto card sets its menu icon and switch. */
    @Test
    public void aRunningBundleUpdatesTheCard() {
        ScenarioBrief card = ScenarioBrief.builder().title("Home").itemType(0).build();
        CardAdapter adapter = new CardAdapter(RuntimeEnvironment.getApplication(),
            new ArrayList<>(Collections.singletonList(card)));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        BaseViewHolder holder = adapter.createViewHolder(list, 0);

        adapter.convert(holder, card, Collections.singletonList(new CardAdapter.RunningBundle()));
        assertTrue(((RecyclerSwitch) holder.getView(R.id.recycler_switch)).isEnabled());
    }

    /** A card bound to a holder that showed a dimmed card gets its switch back. */
    @Test
    public void aRecycledHolderEnablesTheSwitchAgain() {
        ScenarioBrief dimmed = ScenarioBrief.builder().title("Away").itemType(0).hasAlpha(true).build();
        ScenarioBrief card = ScenarioBrief.builder().title("Home").itemType(0).build();
        CardAdapter adapter = new CardAdapter(RuntimeEnvironment.getApplication(),
            new ArrayList<>(Arrays.asList(dimmed, card)));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        BaseViewHolder holder = adapter.createViewHolder(list, 0);

        adapter.convert(holder, dimmed);
        adapter.convert(holder, card);
        assertTrue(((RecyclerSwitch) holder.getView(R.id.recycler_switch)).isEnabled());
    }
}
