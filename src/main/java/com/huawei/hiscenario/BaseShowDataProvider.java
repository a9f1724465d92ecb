package com.huawei.hiscenario;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.detail.adapter.ActionAdapter;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * One row type of the scene create/detail lists. The row is drawn by the scene list's ActionAdapter holder of
 * {@link #getBindType()} (bubbles, clicks and check boxes of every row type live there); a group row
 * ({@link #isGroup()}) shows its groupShowDataList in a nested if/else list.
 */
public abstract class BaseShowDataProvider<T extends ShowData> extends BaseItemProvider<T> {
    public final Fragment fragment;

    public final DialogFragmentStateListener listener;

    /**
     * The bundle of the host page; the fragments hand the new one over after a save.
     */
    public UpLoadBundle uploadBundle;

    protected int style;

    protected int source;

    private ActionAdapter binder;

    private UpLoadBundle boundBundle;

    protected BaseShowDataProvider(Fragment fragment, DialogFragmentStateListener listener) {
        this(fragment, listener, null);
    }

    protected BaseShowDataProvider(Fragment fragment, DialogFragmentStateListener listener, UpLoadBundle uploadBundle) {
        this.fragment = fragment;
        this.listener = listener;
        this.uploadBundle = uploadBundle;
    }

    protected BaseShowDataProvider() {
        this(null, null, null);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * The ActionAdapter view type whose holder draws this row; the row type itself by default.
     */
    protected int getBindType() {
        return getItemViewType();
    }

    /**
     * A group row holds the then/else/if rows of one flow step.
     */
    protected boolean isGroup() {
        return false;
    }

    private ActionAdapter getBinder() {
        List<ShowData> rows = new ArrayList<>();
        if (getAdapter() != null) {
            rows.addAll(getAdapter().getData());
        }
        if (binder == null) {
            binder = new ActionAdapter(rows, fragment, listener);
            boundBundle = uploadBundle;
        } else {
            binder.setMList(rows);
        }
        return binder;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isGroup()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        ActionAdapter.BaseHolder row = getBinder().onCreateViewHolder(parent, getBindType());
        if (row == null) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new RowHolder(row);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, T item) {
        if (isGroup()) {
            RecyclerView list = helper.getView(R.id.hiscenario_group_rows);
            if (list.getLayoutManager() == null) {
                list.setLayoutManager(new LinearLayoutManager(list.getContext()));
            }
            List<ShowData> rows = item.getGroupShowDataList() == null ? new ArrayList<>() : item.getGroupShowDataList();
            list.setAdapter(createGroupAdapter(rows));
            return;
        }
        if (!(helper instanceof RowHolder)) {
            return;
        }
        ActionAdapter adapter = getBinder();
        if (boundBundle != uploadBundle) {
            // The page saved and handed over a new bundle: rebuild the binder's own from the page.
            adapter.refreshScenarioInfo();
            boundBundle = uploadBundle;
        }
        int position = getAdapter() == null ? helper.getBindingAdapterPosition() : getAdapter().getItemPosition(item);
        ((RowHolder) helper).row.bindView(item, position);
    }

    /**
     * The nested list of a group row.
     */
    protected RecyclerView.Adapter<?> createGroupAdapter(List<ShowData> rows) {
        return null;
    }

    /**
     * Wraps the ActionAdapter holder that draws the row.
     */
    public static final class RowHolder extends BaseViewHolder {
        public final ActionAdapter.BaseHolder row;

        public RowHolder(ActionAdapter.BaseHolder row) {
            super(row.itemView);
            this.row = row;
        }
    }
}
