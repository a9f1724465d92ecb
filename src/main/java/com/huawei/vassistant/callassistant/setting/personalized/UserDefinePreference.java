/*
 * Shows a preference section listing user-defined call replies, with a placeholder row when the
 * list is empty, an add button capped at 10 entries and a multi-select delete mode. The host
 * activity is found from the context; if it is a MultipleChoiceActivity, this preference registers
 * as its selector listener and adds a back-press callback to its dispatcher. The shared responses
 * list drives the title counter, which views are visible, the adapter rows and the counts sent to
 * the activity through updateState. Long-pressing a row enters select mode, and the activity's
 * menu actions (choose all, delete) and back press act on that same list.
 */
package com.huawei.vassistant.callassistant.setting.personalized;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.ResponseBean;
import com.huawei.vassistant.callassistant.setting.record.MultipleChoiceActivity;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class UserDefinePreference extends BasePreference implements MultipleChoiceActivity.SelectorListener {
    /**
     * Empty when the context's activity is not a MultipleChoiceActivity, because Optional.map
     * turns the null from toChoiceActivity into an empty Optional; every activity update below is
     * then skipped.
     */
    public final Optional<MultipleChoiceActivity> choiceActivity;
    public LinearLayout initLayout;
    public ImageView addButton;
    public HwTextView titleView2;
    public HwRecyclerView recyclerView;
    public UserDefineAdapter adapter;
    /**
     * Replaced as is by setResponses, so deletions in onDeleteClick change the caller's list and
     * need it to be mutable.
     */
    public List<ResponseBean> responses = new ArrayList<>();
    public Consumer<Boolean> selectionListener;
    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * Created disabled; setSelectMode turns it on only while select mode is active, so back first
     * leaves select mode and is otherwise passed on to the activity's default handling.
     */
    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            VaLog.debug("predefinePreference", "handleOnBackPressed");
            onExitSelectMode();
        }
    };

    public UserDefinePreference(Context context) {
        this(context, null);
    }

    public UserDefinePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserDefinePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public UserDefinePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Binding happens once, at construction, so the listener and back callback are registered
        // before any view is bound.
        choiceActivity = ActivityUtil.findActivity(context)
            .map(activity -> toChoiceActivity(activity));
        choiceActivity.ifPresent(activity -> bindActivity(activity));
    }

    /**
     * Walks the whole list on each call; the long count is narrowed to int, which is enough for a
     * list capped at 10 by the add flow.
     */
    public final int countSelected() {
        return (int) responses.stream().filter(bean -> bean.isSelected()).count();
    }

    public static MultipleChoiceActivity toChoiceActivity(Activity activity) {
        if (activity instanceof MultipleChoiceActivity) {
            return (MultipleChoiceActivity) activity;
        }
        return null;
    }

    public final void bindActivity(MultipleChoiceActivity activity) {
        activity.setSelectorListener(this);
        activity.getOnBackPressedDispatcher().addCallback(backPressedCallback);
    }

    public final void refreshActivitySelected(MultipleChoiceActivity activity) {
        // Sends the total and the selected count, e.g. 4 replies with 2 checked gives
        // updateState(true, 4, 2).
        activity.updateState(true, responses.size(), countSelected());
    }

    public final void refreshActivityEmpty(MultipleChoiceActivity activity) {
        // After deletion the first flag is false only when nothing is left, and both counts are
        // reset to zero.
        activity.updateState(!responses.isEmpty(), 0, 0);
    }

    public final void openCreateConversation(View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        Intent intent = new Intent(getContext(), EditScenarioConversationActivity.class);
        // The next free index is used as the new entry's id, e.g. 3 existing replies give
        // personalized_id 3.
        intent.putExtra("personalized_id", responses.size());
        intent.putExtra("type", "userDefine");
        ActivityUtil.startActivityWithAnimation(getContext(), intent);
    }

    public final void updateAddButton(boolean hidden, ImageView addButton) {
        // INVISIBLE rather than GONE, so the button keeps its space while the list is empty.
        addButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        // Dimmed once the limit of 10 entries is reached
        addButton.setImageAlpha(responses.size() >= 10 ? 153 : 255);
        // The listener is re-set on every refresh, so clicks always go through the limit check in
        // onValidTimeClickOrAdd.
        addButton.setOnClickListener(view -> onValidTimeClickOrAdd(view));
    }

    /**
     * When the list is empty only the plain title is shown; otherwise the count is appended, e.g.
     * 3 replies give the title followed by " (3/10)".
     */
    public final void updateTitle(boolean hidden, HwTextView titleView2) {
        if (hidden) {
            titleView2.setText(getContext().getString(R.string.userdefine_title));
        } else {
            titleView2.setText(getContext().getString(R.string.userdefine_title) + " " + 
                    String.format("(%s/10)", responses.size()));
        }
    }

    public final void onValidTimeClickOrAdd(View view) {
        // At 10 or more entries a toast shown for 2000 ms replaces navigation; below the limit,
        // repeated taps within 800 ms are dropped.
        if (responses.size() >= 10) {
            ToastUtil.showEmuiToastByResId(R.string.user_answer_item_max, 2000);
        } else {
            if (IaUtils.isRapidClickWithin(800)) {
                return;
            }
            Intent intent = new Intent(getContext(), EditScenarioConversationActivity.class);
            intent.putExtra("personalized_id", responses.size());
            intent.putExtra("type", "userDefine");
            ActivityUtil.startActivityWithAnimation(getContext(), intent);
        }
    }

    /**
     * Refreshes visibility first, then rebinds the rows if a list has already been bound; before
     * the first bind only the field is updated.
     */
    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
        refreshViews();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses the item layout's title, state and hot-zone ids to make the placeholder row look like
     * a list entry that opens the create screen.
     */
    public final void bindInitLayout(PreferenceViewHolder viewHolder) {
        initLayout = ClassUtil.castToOptional(viewHolder.findViewById(R.id.init_layout), LinearLayout.class)
            .orElse(null);
        if (initLayout != null) {
            // The checkbox area is never used in this placeholder row.
            initLayout.findViewById(R.id.hot_zone).setVisibility(View.GONE);
            ((HwTextView) initLayout.findViewById(R.id.state)).setText(R.string.userdefine_go_create);
            ((HwTextView) initLayout.findViewById(R.id.title)).setText(R.string.userdefine_conversation);
            initLayout.setOnClickListener(view -> openCreateConversation(view));
        }
    }

    public final void refreshViews() {
        // Empty list means "hidden": the placeholder row is shown while the list and add button
        // become invisible and the title drops its counter.
        boolean hidden = responses.isEmpty();
        // Each view may still be null before onBindViewHolder has run, so each update is applied
        // only to views that exist.
        Optional.ofNullable(initLayout).ifPresent(layout -> setInitLayoutVisible(hidden, layout));
        Optional.ofNullable(addButton).ifPresent(button -> setAddButtonVisible(hidden, button));
        Optional.ofNullable(addButton).ifPresent(button -> updateAddButton(hidden, button));
        Optional.ofNullable(recyclerView).ifPresent(rv -> setRecyclerVisible(hidden, rv));
        Optional.ofNullable(titleView2).ifPresent(title -> updateTitle(hidden, title));
    }

    public void setSelectionListener(Consumer<Boolean> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        // The null check comes after the superclass call, so the base binding still runs before an
        // early return.
        super.onBindViewHolder(viewHolder);
        if (viewHolder == null) {
            return;
        }
        addButton = ClassUtil.castToOptional(viewHolder.findViewById(R.id.add_button), ImageView.class)
            .orElse(null);
        titleView2 = ClassUtil.castToOptional(viewHolder.findViewById(R.id.userdefine_title), HwTextView.class)
            .orElse(null);
        bindInitLayout(viewHolder);
        View view = viewHolder.findViewById(R.id.recycler_view);
        if (view instanceof HwRecyclerView) {
            recyclerView = (HwRecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // A fresh adapter is made on each bind, so a rebind starts with select mode off.
            adapter = new UserDefineAdapter();
            if (itemDecoration != null) {
                // Removing the previous decoration keeps offsets from stacking when the same list
                // view is bound more than once.
                recyclerView.removeItemDecoration(itemDecoration);
            }
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    int spacing = getContext().getResources().getDimensionPixelOffset(R.dimen.cs_6_dp);
                    // The last row gets no bottom gap and the first no top gap; with 3 rows and
                    // spacing s, row 0 gets (0, s), row 1 (s, s), row 2 (s, 0), so adjacent rows
                    // are 2s apart.
                    outRect.bottom = position == getResponses(UserDefinePreference.this).size() - 1 ? 0 : spacing;
                    outRect.top = position == 0 ? 0 : spacing;
                }
            };
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Runs after all views are looked up so visibility and the title match the current list.
        refreshViews();
    }

    @Override
    public void onChooseClick(MenuItem item) {
        // The menu title decides the action: if it reads as "cancel choose all", every reply is
        // unselected, otherwise every reply is selected.
        boolean selected = !TextUtils.equals(item.getTitle(),
                getContext().getString(R.string.history_delete_choose_all_cancel));
        responses.forEach(bean -> setBeanSelected(selected, bean));
        // The activity is told the new counts before rows are rebound to show the checkboxes.
        choiceActivity.ifPresent(activity -> refreshActivitySelected(activity));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static void setBeanSelected(boolean selected, ResponseBean bean) {
        bean.setSelected(selected);
    }

    @Override
    public void onDeleteClick(MenuItem item) {
        // Without a bound adapter nothing is deleted, since the list and select mode could not be
        // refreshed.
        if (adapter == null) {
            return;
        }
        // Iterating from the end keeps unvisited indices stable; going forward over [A selected, B
        // selected] would remove A, shift B to index 0 and skip it.
        for (int i = responses.size() - 1; i >= 0; i--) {
            if (responses.get(i).isSelected()) {
                responses.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        if (responses.isEmpty()) {
            // Select mode ends only when nothing is left; otherwise the remaining replies stay in
            // select mode.
            UserDefineAdapter.applySelectMode(adapter, false);
        }
        choiceActivity.ifPresent(activity -> refreshActivityEmpty(activity));
        refreshViews();
    }

    @Override
    public void onExitSelectMode() {
        if (adapter != null) {
            // Turning select mode off also clears each reply's selection and disables the back
            // callback, then the activity state is reset to (false, 0, 0).
            UserDefineAdapter.applySelectMode(adapter, false);
            choiceActivity.ifPresent(activity -> resetActivityState(activity));
        }
    }

    public static void resetActivityState(MultipleChoiceActivity activity) {
        activity.updateState(false, 0, 0);
    }

    /**
     * Static accessors used by the inner adapter to read the enclosing preference's state.
     */
    public static Consumer getSelectionListener(UserDefinePreference preference) {
        return preference.selectionListener;
    }

    public static List<ResponseBean> getResponses(UserDefinePreference preference) {
        return preference.responses;
    }

    public static OnBackPressedCallback getBackPressedCallback(UserDefinePreference preference) {
        return preference.backPressedCallback;
    }

    public static int getSelectedCount(UserDefinePreference preference) {
        return preference.countSelected();
    }

    public static void setRecyclerVisible(boolean hidden, HwRecyclerView recyclerView) {
        recyclerView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setInitLayoutVisible(boolean hidden, LinearLayout initLayout) {
        initLayout.setVisibility(hidden ? View.VISIBLE : View.GONE);
    }

    public static void setAddButtonVisible(boolean hidden, ImageView addButton) {
        addButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public static Optional<MultipleChoiceActivity> getChoiceActivity(UserDefinePreference preference) {
        return preference.choiceActivity;
    }

    public static void clearBeanSelection(ResponseBean bean) {
        bean.setSelected(false);
    }

    public static ImageView getAddButton(UserDefinePreference preference) {
        return preference.addButton;
    }

    /**
     * Inner class so rows read the enclosing preference's responses list directly; selectMode
     * controls whether rows show checkboxes or enabled state.
     */
    public class UserDefineAdapter extends RecyclerView.Adapter<UserDefineViewHolder> {
        public boolean selectMode = false;

        @NonNull
        @Override
        public UserDefineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            UserDefineViewHolder holder = new UserDefineViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.userdefine_item_layout, parent, false));
            holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
            holder.itemView.setOnLongClickListener(view -> onItemLongClick(holder, view));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull UserDefineViewHolder holder, int position) {
            // Guards against a position outside the current list, which can occur while the list
            // is changing.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            ResponseBean bean = responses.get(position);
            UserDefineViewHolder.getTitleView(holder).setText(bean.getTitle());
            UserDefineViewHolder.getStateView(holder).setText(bean.isEnable() ? 
                    R.string.autoAnswer_enabled : R.string.autoAnswer_disabled);
            // In select mode the checkbox area replaces the state text; outside it checkboxes are
            // shown unchecked regardless of the stored flag.
            UserDefineViewHolder.getHotZone(holder).setVisibility(selectMode ? View.VISIBLE : View.GONE);
            UserDefineViewHolder.getStateView(holder).setVisibility(selectMode ? View.GONE : View.VISIBLE);
            UserDefineViewHolder.getCheckBox(holder).setChecked(selectMode && bean.isSelected());
        }

        @Override
        public int getItemCount() {
            // Returns 0 instead of throwing when the list has been set to null.
            return getResponses(UserDefinePreference.this) == null ? 0 : 
                    getResponses(UserDefinePreference.this).size();
        }

        public final void onItemClick(UserDefineViewHolder holder, View view) {
            if (IaUtils.isRapidClick()) {
                return;
            }
            // NO_POSITION means the holder is no longer bound to an adapter item, so the click is
            // ignored.
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ResponseBean bean = (ResponseBean) getResponses(UserDefinePreference.this).get(position);
            if (bean == null) {
                return;
            }
            if (selectMode) {
                // Only this row's checkbox is updated here rather than rebinding the whole list,
                // then the activity gets the new selected count.
                bean.setSelected(!bean.isSelected());
                UserDefineViewHolder.getCheckBox(holder).setChecked(bean.isSelected());
                getChoiceActivity(UserDefinePreference.this).ifPresent(activity -> refreshSelectState(activity));
            } else {
                // Outside select mode the tap opens the reply's detail page, which needs a
                // MultipleChoiceActivity to launch from.
                getChoiceActivity(UserDefinePreference.this).ifPresent(activity -> openReplayPage(bean, activity));
            }
        }

        public final boolean onItemLongClick(UserDefineViewHolder holder, View view) {
            // Returning false in select mode leaves the long press unconsumed so it does not
            // re-enter select mode.
            if (selectMode) {
                return false;
            }
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            ResponseBean bean = (ResponseBean) getResponses(UserDefinePreference.this).get(position);
            // The pressed reply is toggled and counted before select mode starts, so the activity
            // already shows it as chosen.
            bean.setSelected(!bean.isSelected());
            getChoiceActivity(UserDefinePreference.this).ifPresent(activity -> refreshSelectCount(activity));
            setSelectMode(true);
            return true;
        }

        /**
         * Fans the mode change out to the selection listener, the container margin, the add
         * button, the selections and the back callback, then rebinds all rows.
         */
        public final void setSelectMode(boolean enabled) {
            selectMode = enabled;
            if (getSelectionListener(UserDefinePreference.this) != null) {
                getSelectionListener(UserDefinePreference.this).accept(enabled);
            }
            getChoiceActivity(UserDefinePreference.this)
                .ifPresent(activity -> updateContainerMargin(enabled, activity));
            if (getAddButton(UserDefinePreference.this) != null) {
                getAddButton(UserDefinePreference.this).setImageAlpha(
                        enabled || getResponses(UserDefinePreference.this).size() >= 10 ? 153 : 255);
                getAddButton(UserDefinePreference.this).setClickable(!enabled);
            }
            if (!enabled) {
                // Clearing happens only on exit, so selections made when entering are kept.
                getResponses(UserDefinePreference.this).forEach(bean -> clearBeanSelection(bean));
            }
            getBackPressedCallback(UserDefinePreference.this).setEnabled(enabled);
            notifyDataSetChanged();
        }

        public static void updateContainerMargin(boolean hidden, MultipleChoiceActivity activity) {
            View container = (FrameLayout) activity.findViewById(R.id.fl_container);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // Margins are changed only when the container sits in a RelativeLayout; other parent
            // layouts are left as they are.
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) params;
                // The bottom margin of 48 dp applies only while select mode is on and the screen
                // is portrait; in every other case it is reset to 0.
                relParams.bottomMargin = hidden && IaUtils.isPortrait() ? IaUtils.dpToPx(activity, 48.0f) : 0;
                container.setLayoutParams(relParams);
            }
        }

        public final void refreshSelectState(MultipleChoiceActivity activity) {
            activity.updateState(true, getResponses(UserDefinePreference.this).size(), 
                    getSelectedCount(UserDefinePreference.this));
        }

        public final void refreshSelectCount(MultipleChoiceActivity activity) {
            activity.updateState(true, getResponses(UserDefinePreference.this).size(), 
                    getSelectedCount(UserDefinePreference.this));
        }

        public static void openReplayPage(ResponseBean bean, MultipleChoiceActivity activity) {
            // The reply's own id is sent, unlike the create flow, which sends the next list index.
            Intent intent = new Intent(activity, DisPlayReplayActivity.class);
            intent.putExtra("personalized_id", bean.getId());
            intent.putExtra("type", "userDefine");
            activity.startActivity(intent);
        }

        public static void applySelectMode(UserDefineAdapter adapter, boolean enabled) {
            adapter.setSelectMode(enabled);
        }
    }

    /**
     * Looks up and caches the row's title, state text, checkbox and checkbox hot zone once per
     * inflated row.
     */
    public static class UserDefineViewHolder extends RecyclerView.ViewHolder {
        public final HwTextView titleView;
        public final HwTextView stateView;
        public final HwCheckBox checkBox;
        public final RelativeLayout hotZone;

        public UserDefineViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (HwTextView) itemView.findViewById(R.id.title);
            stateView = (HwTextView) itemView.findViewById(R.id.state);
            checkBox = (HwCheckBox) itemView.findViewById(R.id.checkbox);
            hotZone = (RelativeLayout) itemView.findViewById(R.id.hot_zone);
        }

        public static HwTextView getTitleView(UserDefineViewHolder holder) {
            return holder.titleView;
        }

        public static HwTextView getStateView(UserDefineViewHolder holder) {
            return holder.stateView;
        }

        public static HwCheckBox getCheckBox(UserDefineViewHolder holder) {
            return holder.checkBox;
        }

        public static RelativeLayout getHotZone(UserDefineViewHolder holder) {
            return holder.hotZone;
        }
    }
}
