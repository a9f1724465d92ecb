package com.huawei.hiscenario;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.detail.adapter.group.DetailIfElseAdapter;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

import java.util.List;

/**
 * The action group (if/then/else) row of the detail list.
 */
public class DelayItemProvider extends BaseShowDataProvider<ShowData> {
    public final DetailCallback callback;

    public DelayItemProvider(DetailShowFragment fragment, UpLoadBundle uploadBundle, DetailCallback callback) {
        super(fragment, fragment.stateListener, uploadBundle);
        this.callback = callback;
    }

    @Override
    public int getItemViewType() {
        return ShowData.TYPE_ACTION_GROUP;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scene_action_group;
    }

    @Override
    protected boolean isGroup() {
        return true;
    }

    @Override
    protected RecyclerView.Adapter<?> createGroupAdapter(List<ShowData> rows) {
        return new DetailIfElseAdapter(rows, fragment, listener, source);
    }
}
