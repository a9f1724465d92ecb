package com.huawei.hiscenario;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.create.bean.ItemClickBean;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

/**
 * The flow header of the create list (the fragment's headerProvider): its add button opens the trigger picker.
 */
public class CreateProviderP extends BaseShowDataProvider<ShowData> {
    public final CreateListener createListener;

    public CreateProviderP(SceneCreateFragment fragment, UpLoadBundle uploadBundle, CreateListener createListener) {
        super(fragment, null, uploadBundle);
        this.createListener = createListener;
    }

    @Override
    public int getItemViewType() {
        return ShowData.TYPE_TRIGGER_HEAD;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenedetail_trigger_head;
    }

    @Override
    protected int getBindType() {
        return ShowData.TYPE_TRIGGER_HEAD;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ShowData item) {
        super.convert(helper, item);
        helper.itemView.findViewById(R.id.iv_head_add).setOnClickListener(view -> createListener.onItemClick(ItemClickBean
            .builder().clickView(view).clickTag(ItemClickBean.ADD_EVENT).position(getAdapter().getItemPosition(item))
            .build()));
    }
}
