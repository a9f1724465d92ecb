package com.huawei.hiscenario;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.create.adapter.createadapter.group.IfElseAdapter4Create;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

import java.util.List;

/**
 * The action group (if/then/else) row (the fragment's multiActionProvider).
 */
public class CreateProviderS extends BaseShowDataProvider<ShowData> {
    public final CreateListener createListener;

    public CreateProviderS(SceneCreateFragment fragment, UpLoadBundle uploadBundle, CreateListener createListener) {
        super(fragment, null, uploadBundle);
        this.createListener = createListener;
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
        return new IfElseAdapter4Create(rows, fragment, listener, style);
    }
}
