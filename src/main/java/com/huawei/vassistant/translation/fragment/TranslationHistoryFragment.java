/*
 * Shows the saved translation history as a list, or an empty-state view when there is nothing to
 * show. initAdapter loads every entry from TranslationHistoryManager, reverses the list and hands
 * that same list to the adapter. Adapter removals and deleteAllHistory therefore act on the list
 * the fragment checks. After each change, updateEmptyState switches between the list and the empty
 * view and refreshes the toolbar delete action, which gets its click listener only while more than
 * one entry remains. Deleting everything goes through a confirmation dialog, and tapping an entry
 * shows it on the main translation screen and closes the history activity.
 */
package com.huawei.vassistant.translation.fragment;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.history.TranslationHistoryBean;
import com.huawei.vassistant.common.history.TranslationHistoryManager;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.AlertDialogUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationHistoryActivity;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;
import huawei.android.widget.ListView;

import java.util.Collections;
import java.util.List;

public class TranslationHistoryFragment extends Fragment {
    public ListView historyListView;

    public ViewGroup emptyContainer;

    public View emptyChildView;

    public ImageView emptyImage;

    /**
     * Shares its item list with historyList; the two must stay the same object so the empty checks
     * see adapter removals.
     */
    public MyBaseAdapter adapter;

    public List<TranslationHistoryBean> historyList;

    public ActionBar actionBar;

    /**
     * Kept so onDestroy can cancel a dialog that is still showing.
     */
    public AlertDialog deleteDialog = null;

    private void initView(View view) {
        historyListView = view.findViewById(R.id.lv_translatehistory);
        ActivityUtil.applyRingDeviceFitToView(historyListView);
        // Needs the adapter already built, which is why onCreateView runs initAdapter before
        // initView.
        historyListView.setAdapter(adapter);
        emptyContainer = view.findViewById(R.id.rl_no_history);
        emptyChildView = view.findViewById(R.id.ll_no_history_child);
        emptyImage = view.findViewById(R.id.iv_empty);
    }

    private void initAdapter() {
        historyList = TranslationHistoryManager.getInstance().queryAllHistory();
        // Reverses in place, so the list shows entries in the reverse of the order queryAllHistory
        // returns.
        Collections.reverse(historyList);
        adapter = new MyBaseAdapter(historyList, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.translation_history_fragment, container, false);
        // Fetched before updateEmptyState, which refreshes the toolbar only when an action bar
        // exists; getActivity must not be null here.
        actionBar = getActivity().getActionBar();
        initAdapter();
        initView(view);
        // Runs after both the adapter and the views exist, since it reads historyList and changes
        // view visibility.
        updateEmptyState();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d(
            "TranslationHistoryFragment",
                "onConfigurationChanged newConfig.orientation={}:newConfig.screenLayout={}", newConfig.orientation,
                newConfig.screenLayout);
        // Reapplies the list or empty-view visibility and lays out the empty view again after the
        // change, without touching the toolbar.
        if (historyList != null && historyList.size() > 0) {
            historyListView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            historyListView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            showEmptyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d("TranslationHistoryFragment", "onDestroy");
        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog = null;
        }
    }

    public final void deleteAllHistory() {
        VaLog.d("TranslationHistoryFragment", "deleteAllHistory");
        // Empties the shared list in memory at once, while storage is deleted asynchronously.
        // notifyDataSetChanged then redraws an empty list, and updateEmptyState swaps in the empty
        // view.
        historyList.clear();
        TranslationHistoryManager.getInstance().deleteAllHistoryAsync();
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDeleteDialog();
        }
    };

    public final void updateDeleteAction(HwToolbar actionBarToolBar) {
        // Example: with two entries, the delete icon is passed true and deleteClickListener. After
        // one removal a single entry remains, so it is passed false and no listener. The content
        // description is set in either case.
        if (historyList != null && historyList.size() > 1) {
            ActionBarUtil.setActionBarEndIcon2(getActivity(), actionBarToolBar, true, R.drawable.ic_translation_delete, deleteClickListener);
        } else {
            ActionBarUtil.setActionBarEndIcon2(getActivity(), actionBarToolBar, false, R.drawable.ic_translation_delete, null);
        }
        ActionBarEx.setEndContentDescription(actionBarToolBar, getString(R.string.translation_history_del));

    }

    private void updateEmptyState() {
        // The toolbar is taken from the host only when the host is a TranslationHistoryActivity
        // and an action bar was found.
        if (actionBar != null) {
            ClassUtil.castNonNullToOptional(getActivity(), TranslationHistoryActivity.class)
                .map(activity -> activity.getToolbar())
                .ifPresent(this::updateDeleteAction);
        }
        if (historyList != null && historyList.size() > 0) {
            historyListView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            historyListView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            showEmptyView();
        }
    }

    public final void showEmptyView() {
        ViewUtil.layoutEmptyViewWhenReady(emptyContainer, emptyChildView, emptyImage, true);
    }

    private void showDeleteDialog() {
        VaLog.d("TranslationHistoryFragment", "showWeChatOpenDialog");
        // Returns early when detached, since both the builder and the button colour need the
        // activity.
        if (getActivity() == null) {
            VaLog.i("TranslationHistoryFragment", "getActivity is null!");
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(null);
        builder.setMessage(R.string.translation_history_del_message);
        builder.setPositiveButton(R.string.translation_history_del, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog == null) {
                    return;
                }
                TranslationReportUtils.reportClick("10");
                // Dismisses first, then clears the list and storage through deleteAllHistory.
                dialog.dismiss();
                deleteAllHistory();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        deleteDialog = builder.create();
        AlertDialogUtil.setDialogPosition(getContext(), deleteDialog);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
        // getButton(-1) asks for the positive button, which is only available once the dialog is
        // shown, so this line must stay after show(). It colours the delete button red.
        deleteDialog.getButton(-1).setTextColor(getActivity().getColor(R.color.emui_badge_red));
    }

    public class MyBaseAdapter extends BaseAdapter {
        public class ViewHolder {
            public TextView chineseText;

            public TextView englishText;

            public ImageView deleteButton;
        }

        public List<TranslationHistoryBean> items;

        public LayoutInflater inflater;

        public MyBaseAdapter(List<TranslationHistoryBean> items, Context context) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing for positions outside 0 to size minus one.
            if (position >= 0 && position <= items.size() - 1) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // Returns null for an out-of-range position, and again below when a recycled view
            // carries no ViewHolder tag.
            if (position < 0 || position > items.size() - 1) {
                return view;
            }
            // A new row is inflated with no parent and tagged with its holder. A recycled row
            // reuses the holder from its tag, so the findViewById lookups run once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.translation_history_listview_item, null);
                holder.chineseText = view.findViewById(R.id.tv_translatehistory_chinese);
                holder.englishText = view.findViewById(R.id.tv_translatehistory_english);
                holder.deleteButton = view.findViewById(R.id.iv_translatehistory_delete);
                view.setTag(holder);
            } else {
                Object object = convertView.getTag();
                if (object instanceof ViewHolder) {
                    holder = (ViewHolder) object;
                    view = convertView;
                } else {
                    return view;
                }
            }
            holder.chineseText.setText(items.get(position).getOriText());
            holder.englishText.setText(items.get(position).getDesText());
            // Listeners are set again on each bind because a recycled row may now stand for a
            // different position. The captured position is the one at bind time, so removeItem and
            // openItem check its range again.
            holder.deleteButton.setOnClickListener(view1 -> removeItem(position, view1));
            view.setOnClickListener(view12 -> openItem(position, view12));
            return view;
        }

        /**
         * Deletes the entry from storage by id, then removes it from the shared list, redraws, and
         * lets updateEmptyState refresh the empty view and delete icon. Example: removing position
         * 1 of three entries leaves two, and the row that was at position 2 moves to position 1 on
         * the redraw.
         */
        public final void removeItem(int position, View view) {
            if (position < 0 || position > items.size() - 1) {
                return;
            }
            TranslationReportUtils.reportClick("10");
            TranslationHistoryManager.getInstance().deleteHistoryById(items.get(position).getId());
            items.remove(position);
            notifyDataSetChanged();
            updateEmptyState();
        }

        /**
         * Shows the chosen entry on the main translation screen, then finishes the host activity.
         */
        public final void openItem(int position, View view) {
            if (position < 0 || position > items.size() - 1) {
                return;
            }
            TranslationReportUtils.reportClick("9");
            TranslationUtils.showTranslationOnMain(getActivity(), items.get(position));
            getActivity().finish();
        }
    }
}
