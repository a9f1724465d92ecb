package com.huawei.hiscenario;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.dialog.adapter.DialogListAdapter;

/**
 * The list views a dialog tree is drawn in: one list, or two (the page content and the bottom
 * sheet of nested dialogs), each with its adapter and divider. The page content is used while the
 * top-level dialog is shown from the activity.
 */
public class DialogLayoutHelper {
    private final RecyclerView contentView;

    private final RecyclerView dialogView;

    private final DialogListAdapter contentAdapter;

    private final DialogListAdapter dialogAdapter;

    private final RecyclerView.ItemDecoration contentDecoration;

    private final RecyclerView.ItemDecoration dialogDecoration;

    private boolean fromActivity = true;

    private DialogLayoutHelper(Builder builder) {
        contentView = builder.contentView != null ? builder.contentView : builder.recyclerView;
        dialogView = builder.dialogView != null ? builder.dialogView : contentView;
        contentAdapter = builder.contentAdapter != null ? builder.contentAdapter : builder.adapter;
        dialogAdapter = builder.dialogAdapter != null ? builder.dialogAdapter : contentAdapter;
        contentDecoration = builder.contentVdAdapter != null ? builder.contentVdAdapter : builder.itemDecoration;
        dialogDecoration = builder.dialogVdAdapter != null ? builder.dialogVdAdapter : contentDecoration;
    }

    public void setFromActivity(boolean fromActivity) {
        this.fromActivity = fromActivity;
    }

    public RecyclerView getRecyclerView() {
        return fromActivity ? contentView : dialogView;
    }

    public DialogListAdapter getAdapter() {
        return fromActivity ? contentAdapter : dialogAdapter;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return fromActivity ? contentDecoration : dialogDecoration;
    }

    /**
     * Set either the single list (recyclerView, adapter, itemDecoration) or the two lists.
     */
    public static class Builder {
        public RecyclerView recyclerView;

        public DialogListAdapter adapter;

        public RecyclerView.ItemDecoration itemDecoration;

        public RecyclerView contentView;

        public RecyclerView dialogView;

        public DialogListAdapter contentAdapter;

        public DialogListAdapter dialogAdapter;

        public RecyclerView.ItemDecoration contentVdAdapter;

        public RecyclerView.ItemDecoration dialogVdAdapter;

        public DialogLayoutHelper build() {
            return new DialogLayoutHelper(this);
        }
    }
}
