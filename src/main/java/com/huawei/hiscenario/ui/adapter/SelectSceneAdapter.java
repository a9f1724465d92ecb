/*
 * Backs a RecyclerView of scene-selection rows built from BaseSceneBean items, where each bean's
 * getType value picks one of five layouts and view holders in onCreateViewHolder. Every holder
 * overrides bind to fill its views from one bean and its list position, and routes clicks to the
 * shared SceneActionListener field, skipping the call while no listener is set. Type-1 rows nest a
 * second SelectSceneAdapter over the bean's getMList children, handing it the same listener and
 * stamping each child with the parent's position, so group rows and their child rows reach the
 * same callbacks.
 */
package com.huawei.hiscenario.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.SceneActionListener;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.BaseSceneBean;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.view.ProgressButton;

import java.util.List;

/**
 * 场景选择列表适配器，包含以下branch
 *  0
 *  1
 *  3
 *  4
 */
public class SelectSceneAdapter extends RecyclerView.Adapter<SelectSceneAdapter.BaseSceneViewHolder> {
    /**
     * Backing list, held by reference as passed to the constructor; item count, view types and
     * bound data all read it directly, so later changes to it show only after a notify call.
     */
    public List<BaseSceneBean> sceneList;

    /**
     * Receives every row click; it may stay null, in which case each click handler does nothing.
     */
    public SceneActionListener listener;

    public SelectSceneAdapter(List<BaseSceneBean> sceneList) {
        this.sceneList = sceneList;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSceneViewHolder holder, int position) {
        // Dispatches to the holder subclass chosen in onCreateViewHolder, passing the position so
        // holders can treat the first row differently.
        holder.bind(sceneList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return sceneList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is passed straight through as the view type, so it must match the cases
        // in onCreateViewHolder: 0, 1, 3, 4, or any other value for the download row.
        return sceneList.get(position).getType();
    }

    /**
     * Click handlers read this field when clicked, so a new value reaches existing rows at once;
     * nested adapters made in TitleEditItemHolder copy the value at bind time instead.
     */
    public void setListener(SceneActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseSceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseSceneViewHolder holder;
        View view;
        // Type 2 and every unlisted type fall to the default branch, so an unknown type still gets
        // a download row rather than an error.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hiscenario_pop_select_scene_item, parent, false);
                holder = new TitleNumberItemHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hiscenario_pop_select_scene_edit_item, parent, false);
                holder = new TitleEditItemHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hiscenario_check_for_updates_item, parent, false);
                holder = new CheckUpdateTypeHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.
                        hiscenario_dialog_general_more_choice_with_color_drawable, parent, false);
                holder = new CheckUpdateHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hiscenario_pop_select_scene_update_dwon, parent, false);
                holder = new CheckUpdateDwonHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Common holder type so the adapter can bind any row through one bind call; this base bind
     * leaves the row untouched.
     */
    public class BaseSceneViewHolder extends RecyclerView.ViewHolder {
        public BaseSceneViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(BaseSceneBean sceneBean, int position) {
        }
    }

    /**
     * select_item
     */
    public class TitleNumberItemHolder extends BaseSceneViewHolder {
        public HwTextView titleView, numberView;

        public ImageView iconView;

        public LinearLayout itemLayout;

        public View divider;

        /**
         * Views are looked up once per holder; bind only updates their contents, because holders
         * are reused for other positions.
         */
        public TitleNumberItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_pop_select_item_title);
            numberView = itemView.findViewById(R.id.tv_pop_select_item_number);
            iconView = itemView.findViewById(R.id.iv_pop_select_item_left_icon);
            itemLayout = itemView.findViewById(R.id.ll_pop_select_scene_item);
            divider = itemView.findViewById(R.id.hiscenario_pop_select_item_view_line);
        }

        @Override
        public void bind(BaseSceneBean sceneBean, int position) {
            // The first row hides its top divider so the list starts without a separator line, and
            // each later row shows one; both branches set visibility because a recycled holder
            // keeps its last state.
            if (position == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            titleView.setText(sceneBean.getTitle());
            // Prefixing an empty string turns the count into text, e.g. 5 becomes "5".
            numberView.setText("" + sceneBean.getNumberCount());
            // Classify ids "1", "2" and "3" get dedicated icons and any other id gets the generic
            // one; a null id throws here, since a switch on a String calls its hashCode.
            switch (sceneBean.getClassifyId()) {
                case "1":
                    iconView.setImageResource(R.drawable.hiscenario_select_scene_all_room);
                    break;
                case "2":
                    iconView.setImageResource(R.drawable.hiscenario_select_pre_install);
                    break;
                case "3":
                    iconView.setImageResource(R.drawable.hiscenario_select_scene_common);
                    break;
                default:
                    iconView.setImageResource(R.drawable.hiscenario_select_scene_all);
                    break;
            }
            // The click listener is reattached on every bind so a click always reports the bean
            // this recycled holder now shows.
            itemLayout.setOnClickListener(view -> {
                onItemClick(sceneBean, view);
            });
        }

        private void onItemClick(BaseSceneBean sceneBean, View view) {
            if (null != listener) {
                listener.onSceneSelect(sceneBean);
            }
        }
    }

    /**
     * select_edit_item
     */
    public class TitleEditItemHolder extends BaseSceneViewHolder {
        // 分类标题
        public HwTextView titleView;
        // 编辑
        public HwTextView editButton;
        // 全部更新
        public HwTextView allUpdateButton;
        // 新增
        public HwTextView addButton;

        /**
         * Nested list holding this group's child rows, driven by its own SelectSceneAdapter.
         */
        public RecyclerView recyclerView;

        public RelativeLayout editContainer;

        /**
         * The nested list gets its vertical layout manager and divider decoration once here; only
         * its adapter is replaced on each bind.
         */
        public TitleEditItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvPop_select_item_edit_title);
            editButton = itemView.findViewById(R.id.tvPop_select_item_edit);
            allUpdateButton = itemView.findViewById(R.id.tvPop_select_item_all_update);
            addButton = itemView.findViewById(R.id.tvPop_select_item_add);

            editContainer = itemView.findViewById(R.id.rl_pop_select_scene_edit);
            recyclerView = itemView.findViewById(R.id.recycler_pop_select_scene_edit_item);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new CustomDividerItemDecoration(itemView.getContext()));
        }


        @Override
        public void bind(BaseSceneBean sceneBean, int postion) {
            // An empty or null title hides the whole header container, leaving only the child
            // list.
            if (TextUtils.isEmpty(sceneBean.getTitle())) {
                editContainer.setVisibility(View.GONE);
            } else {
                editContainer.setVisibility(View.VISIBLE);
                titleView.setText(sceneBean.getTitle());
            }

            // The bean's own type chooses the header actions: type 0 shows edit and add, any other
            // type shows only update-all.
            if (sceneBean.getType() == 0) {
                editButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                allUpdateButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                allUpdateButton.setVisibility(View.VISIBLE);
            }
           // A fresh child adapter is made per bind over the bean's child list itself, so the
           // update-all click below changes those same child beans before refreshing it; it copies
           // the listener as it is now.
           final SelectSceneAdapter adapter = new SelectSceneAdapter(sceneBean.getMList());
            adapter.setListener(listener);
            // Each child is stamped with this group's position, so the bean handed to a callback
            // from a nested row carries it; e.g. children of the row at position 2 all get 2.
            for (int i = 0; i < sceneBean.getMList().size(); i++) {
                sceneBean.getMList().get(i).setGroupPostion(postion);
            }
            recyclerView.setAdapter(adapter);



            editButton.setOnClickListener(v -> {
                onEditClick(sceneBean, v);
            });

            addButton.setOnClickListener(v -> {
                onAddClick(sceneBean, v);
            });
            // Only the first half of the children change, rounding down: with 5 children, indexes
            // 0 and 1 get progress 10 and 20 with texts "10%" and "20%"; the child adapter is then
            // told to redraw all its rows.
            allUpdateButton.setOnClickListener(v -> {
                for (int i = 0; i < sceneBean.getMList().size() / 2; i++) {
                    sceneBean.getMList().get(i).setProgress((i + 1) * 10);
                    sceneBean.getMList().get(i).setTextPro((i + 1) * 10 + "%");
                }
                adapter.notifyDataSetChanged();
            });
        }

        /**
         * Edit and add both report the group bean, not one of its children.
         */
        private void onEditClick(BaseSceneBean sceneBean, View view) {
            if (null != listener) {
                listener.onSceneEdit(sceneBean);
            }
        }

        private void onAddClick(BaseSceneBean sceneBean, View view) {
            if (null != listener) {
                listener.onSceneAdd(sceneBean);
            }
        }
    }

    /**
     * update_item
     */
    public class CheckUpdateDwonHolder extends BaseSceneViewHolder {
        // 标题
        public HwTextView titleView;
        // 描述信息
        public HwTextView descView;
        // 带进度的按钮
        public ProgressButton progressButton;

        public View divider;

        public CheckUpdateDwonHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_device_status_location);
            progressButton = itemView.findViewById(R.id.button_progress_update);
            divider = itemView.findViewById(R.id.hiscenario_pop_update_item_view_line);
        }

        @Override
        public void bind(BaseSceneBean sceneBean, int postion) {
            // Same first-row divider rule as the count rows.
            if (postion == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            titleView.setText(sceneBean.getTitle());
            // Progress and its label are reread from the bean on every bind, so values written by
            // the update-all click appear once the child adapter refreshes.
            progressButton.setProgress(sceneBean.getProgress());
            progressButton.setText(sceneBean.getTextPro());
            // An empty or null description hides its view so the title stands alone.
            if (TextUtils.isEmpty(sceneBean.getDec())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(sceneBean.getDec());
            }
            progressButton.setOnClickListener(v -> {
                onProgressClick(sceneBean, v);
            });
        }

        /**
         * Hands over this holder's own button along with the bean; since holders are recycled,
         * that button may later show a different bean.
         */
        private void onProgressClick(BaseSceneBean sceneBean, View view) {
            if (null != listener) {
                listener.onSceneUpdate(sceneBean, progressButton);
            }
        }
    }

    /**
     * update_item
     */
    public class CheckUpdateTypeHolder extends BaseSceneViewHolder {
        // 标题
        public HwTextView titleView;
        // 描述信息
        public HwTextView descView;

        public RadioButton radioButton;

        public RelativeLayout container;

        public CheckUpdateTypeHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_device_status_location);
            radioButton = itemView.findViewById(R.id.radioButton);
            container = itemView.findViewById(R.id.rl_create_add_action_item_device_container);
        }

        @Override
        public void bind(BaseSceneBean sceneBean, int postion) {

            titleView.setText(sceneBean.getTitle());
            if (TextUtils.isEmpty(sceneBean.getDec())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(sceneBean.getDec());
            }
            // The checked state is taken from the bean on each bind rather than kept by the
            // button, so a recycled row does not carry over a stale check.
            radioButton.setChecked(sceneBean.isRadioData());

            radioButton.setOnClickListener(v -> {
                onRadioClick(sceneBean, v);
            });

            container.setOnClickListener(v -> {
                onContainerClick(sceneBean, v);
            });
        }

        private void onRadioClick(BaseSceneBean sceneBean, View view) {
            if (null != listener) {
                FindBugs.cast(itemView.getParent());
                // Requires the holder to be attached directly to a RecyclerView with an adapter;
                // after the listener handles the selection, the whole list is refreshed so every
                // row rereads its checked flag from its bean.
                final RecyclerView parent = (RecyclerView) itemView.getParent();
                listener.onUpdateTypeSelect(sceneBean);
                parent.getAdapter().notifyDataSetChanged();
            }
        }

        /**
         * Behaves exactly like onRadioClick, so tapping anywhere on the row selects it.
         */
        private void onContainerClick(BaseSceneBean sceneBean, View view) {
            if (null != listener) {
                FindBugs.cast(itemView.getParent());
                final RecyclerView parent = (RecyclerView) itemView.getParent();
                listener.onUpdateTypeSelect(sceneBean);
                parent.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public class CheckUpdateHolder extends BaseSceneViewHolder {
        // 标题
        public HwTextView titleView;

        public ImageView moreButton;

        public CheckUpdateHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
            moreButton = itemView.findViewById(R.id.ib_more);
        }

        @Override
        public void bind(BaseSceneBean sceneBean, int postion) {

            titleView.setText(sceneBean.getTitle());


            moreButton.setOnClickListener(v -> {
                onMoreClick(sceneBean, v);
            });

        }

        /**
         * The more button reports through onSceneSelect, the same callback used by tapping a count
         * row.
         */
        private void onMoreClick(BaseSceneBean sceneBean, View view) {
            if (null != listener) {
                listener.onSceneSelect(sceneBean);
            }
        }
    }
}
