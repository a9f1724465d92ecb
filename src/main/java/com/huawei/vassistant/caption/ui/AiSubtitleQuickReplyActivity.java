/*
 * Settings screen where the user views, adds, deletes and reorders the quick replies used by
 * captions. The list is loaded once into replyItems. Every later change edits that same list in
 * place, refreshes the adapter and writes the whole list back through
 * CaptionSettingUtil.saveQuickReplies. Changes come from three places: the add dialog, the
 * adapter's item click, which deletes, and the long-press drag callback. After the dialog is
 * shown, its positive button is kept in a field so the text watcher can enable or disable it as
 * the input is checked. Each user action also sends a report tagged with a button id.
 */
package com.huawei.vassistant.caption.ui;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelperEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.ui.bean.ItemReplyBean;
import com.huawei.vassistant.caption.ui.view.ShadowDrawable;
import com.huawei.vassistant.caption.ui.view.adapter.AiSubtitleQuickReplyAdapter;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import huawei.android.widget.ActionBarEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AiSubtitleQuickReplyActivity
 * 快捷回复设置页
 */
public class AiSubtitleQuickReplyActivity extends ToolBarBaseActivity {
    private static final String TAG = "AiSubtitleQuickReplyActivity";

    /**
     * The one list shared by the adapter, the delete handler, the add dialog and the drag
     * callback. It is changed in place and never replaced, so the adapter sees each change once it
     * is notified.
     */
    private List<ItemReplyBean> replyItems = new ArrayList<>();

    private RecyclerView recyclerView;

    private AiSubtitleQuickReplyAdapter adapter;

    /**
     * Holds the positive button of the most recently shown add dialog. It stays null until the
     * first dialog is shown, so the watcher checks it before use.
     */
    private Button positiveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_subtitle_quick_reply);
        if (getActionBar() != null) {
            ActionBarUtil.setActionBarTitle(this,
                    getString(R.string.ai_subtitle_quick_reply));
        }

        // initData must run before initView, because the adapter is built on replyItems and does
        // not reload it.
        initData();

        initView();
    }

    private void initData() {
        List<ItemReplyBean> replyBeans = CaptionSettingUtil.getQuickReplies();
        // When nothing is stored (null or empty), the list is seeded from the calling_tips array
        // with ids starting at 1. For example, three entries get ids 1, 2 and 3. These are marked
        // as not user-added, so they can't be deleted and their id is reported as the position.
        if (replyBeans != null && replyBeans.size() != 0) {
            replyItems.addAll(replyBeans);
        } else {
            String[] replies = getResources().getStringArray(R.array.calling_tips);
            for (int i = 0; i < replies.length; i++) {
                ItemReplyBean itemReplyBean = new ItemReplyBean(i + 1, replies[i], false);
                replyItems.add(itemReplyBean);
            }
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_reply);
        // A click on an item asks for deletion, and rapid repeat clicks are dropped. removeReply
        // then ignores preset replies.
        adapter = new AiSubtitleQuickReplyAdapter(this, replyItems, new AiSubtitleQuickReplyAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                if (IaUtils.isRapidClick()) {
                    VaLog.log(TAG, "click too quick");
                    return;
                }
                removeReply(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Attaching the callback enables long-press drag, which reorders replyItems directly.
        MyItemTouchHelper myItemTouchHelper = new MyItemTouchHelper();
        HwItemTouchHelper touchHelper = new HwItemTouchHelper(myItemTouchHelper);
        touchHelper.attachToRecyclerView(recyclerView);

        ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_public_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IaUtils.isRapidClick()) {
                    VaLog.log(TAG, "click too quick");
                    return;
                }
                // Opens the add dialog and reports button "3". A cancel then reports "5" and a
                // successful add reports "4".
                initDialog();
                reportReply("3", 0, null);
            }
        });

        if (toolbar != null) {
            ActionBarEx.setEndContentDescription(
                toolbar, AppConfig.getAppContext().getString(R.string.ai_subtitle_quick_reply_add));
        }

        ActivityUtil.applyRingDeviceFitToView(findViewById(R.id.recycler_layout));
        ActivityUtil.applyInsetsListener(findViewById(R.id.recycler_layout), this);
    }

    private void initDialog() {
        VaLog.log(TAG, "AiSubtitleQuickReplyActivity -> initDialog()");

        // The dialog is themed through a wrapper context, while the view is inflated from the
        // activity.
        ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.VaTheme_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.quick_reply_dialog, null);
        HwErrorTipTextLayout rulesLayout = dialogView.findViewById(R.id.tv_rules);
        HwEditText replyContent = dialogView.findViewById(R.id.edit);
        SuperFontSizeUtil.scaleTextSizeFromRes(replyContent,
                com.huawei.vassistant.platform.ui.R.dimen.emui_text_size_body1, 2.0F);
        addInputWatcher(replyContent, rulesLayout);
        builder.setView(dialogView);
        builder.setNegativeButton(R.string.profile_canceled, (dialog, which) -> {
            dialog.dismiss();
            reportReply("5", 0, null);
        });
        // The trimmed text is added only if it is non-empty, but the dialog closes either way. The
        // watcher already keeps the button disabled for blank input.
        builder.setPositiveButton(R.string.ai_subtitle_quick_reply_add, (dialog, which) -> {
            String text = replyContent.getText().toString().trim();
            if (text.length() > 0) {
                addReply(text);
            }
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        if (dialog != null) {
            dialog.show();
            // The button is fetched only after show(), because AlertDialog creates its buttons
            // when the dialog is first shown. It starts disabled until the watcher accepts some
            // input.
            positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setEnabled(false);
        }
    }

    private void addReply(String text) {
        // A new reply gets id 0 and is flagged as user-added, then goes to the top of the list.
        // Because it is user-added, its report carries an empty position and type "1".
        ItemReplyBean itemReplyBean = new ItemReplyBean(0, text, true);
        replyItems.add(0, itemReplyBean);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        CaptionSettingUtil.saveQuickReplies(replyItems);
        reportReply("4", 0, itemReplyBean);
    }

    private void removeReply(int position) {
        // Guards against a stale or invalid adapter position, so nothing is removed for
        // out-of-range values.
        if (position < 0 || position >= replyItems.size()) {
            return;
        }

        ItemReplyBean itemReplyBean = replyItems.get(position);
        // Only user-added replies can be removed. A click on a preset reply does nothing and sends
        // no report.
        if (!itemReplyBean.isUserAdd()) {
            return;
        }

        // The report is sent while the item is still in the list, before the removal and the save.
        reportReply("2", 0, replyItems.get(position));

        replyItems.remove(position);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        CaptionSettingUtil.saveQuickReplies(replyItems);
    }

    private void addInputWatcher(EditText replyContent, HwErrorTipTextLayout rulesLayout) {
        if (replyContent == null || rulesLayout == null) {
            return;
        }

        replyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Checks the trimmed text. Up to 50 characters, it is an error only if hasInvalidChars
            // finds no allowed character. Over 50 it is always an error, with a plural message.
            // For example, "ok!" passes, "!!!" fails, and 51 letters fail. The positive button is
            // enabled exactly when there is no error.
            @Override
            public void afterTextChanged(Editable inputText) {
                String text = inputText.toString().trim();
                boolean error = hasInvalidChars(text);
                if (text.length() <= 50) {
                    if (error) {
                        rulesLayout.setError(getString(R.string.reply_input_tip));
                    } else {
                        rulesLayout.setError("");
                    }
                } else {
                    error = true;
                    rulesLayout.setError(getResources().getQuantityString(R.plurals.reply_max_tip,
                            50, 50));
                }
                VaLog.log(TAG, "positive button:{}", positiveButton);
                if (positiveButton != null) {
                    positiveButton.setEnabled(!error);
                }
            }
        });
    }

    private boolean hasInvalidChars(String text) {
        // hasInvalidChars returns true only when the text has no ASCII letter, ASCII digit or CJK
        // ideograph in this range. A single such character accepts the whole text, so "Hi?" gives
        // false, while "" and "?!" give true.
        final String regexLimit = "[a-z0-9A-Z\u4e00-\u9fa5]";
        Pattern r = Pattern.compile(regexLimit);
        Matcher m = r.matcher(text);
        return !m.find();
    }

    /**
     * User-added or null items are reported with an empty position and type "1". Preset items are
     * reported with their id as the position and type "0". updateDirection is sent as its decimal
     * string.
     */
    private void reportReply(String buttonId, int updateDirection, ItemReplyBean itemReplyBean) {
        String position = "";
        String replayType = "1";
        if (itemReplyBean != null && !itemReplyBean.isUserAdd()) {
            position = String.valueOf(itemReplyBean.getId());
            replayType = "0";
        }
        AiSubtitleReportUtils.reportChoicePosition(buttonId, String.valueOf(updateDirection), position, replayType);
    }

    /**
     * Drag-only touch callback. fromPosition and toPosition are overwritten on each onMove, so
     * clearView sees only the last swap.
     */
    private class MyItemTouchHelper extends HwItemTouchHelperEx.Callback {
        private int fromPosition = 0;
        private int toPosition = 0;

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Allows vertical drag only when the layout is linear, with no swipe flags. That is
            // why onSwiped has nothing to do.
            if (layoutManager instanceof LinearLayoutManager) {
                VaLog.log(TAG, "getMovementFlags()");
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            } else {
                return 0;
            }
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // While an item is being dragged, it gets a shadowed card background and its divider
            // line is hidden. clearView later resets the background to the plain card drawable.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
                Resources resources = getResources();
                new ShadowDrawable.Builder(viewHolder.itemView)
                        .setFillColor(resources.getColor(R.color.emui_card_bg, null))
                        .setShape(1)
                        .setCornerRadius(0)
                        .setShadowColor(Color.parseColor("#25000000"))
                        .setShadowBlur(10)
                        .setShadowDy(10)
                        .build();
                View lineView = viewHolder.itemView.findViewById(R.id.line);
                if (lineView != null) {
                    lineView.setVisibility(View.INVISIBLE);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Read before notifyDataSetChanged, which leaves the holder without an adapter position.
            int position = viewHolder.getAdapterPosition();
            viewHolder.itemView.setBackground(getDrawable(R.drawable.card_full_coner_white_bg));

            if (adapter != null) {
                // RecyclerView rejects notifyDataSetChanged while it is computing layout, so in
                // that case the refresh is posted to run afterward.
                if (recyclerView.isComputingLayout()) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            // The reordered list is saved once, when the drop finishes, not on each step of the
            // drag.
            CaptionSettingUtil.saveQuickReplies(replyItems);
            VaLog.log(TAG, "clearView fromPosition:{} toPosition:{}", fromPosition, toPosition);
            // toPosition comes from the last single-step swap in onMove, not from where the drag
            // started, and is sent as updateDirection. The reported item is the dragged one.
            ItemReplyBean draggedItem = (position >= 0 && position < replyItems.size())
                    ? replyItems.get(position) : null;
            reportReply("1", toPosition, draggedItem);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            fromPosition = srcHolder.getAdapterPosition();
            toPosition = targetHolder.getAdapterPosition();

            VaLog.log(TAG, "onMove() fromPosition {} toPosition:{}", fromPosition, toPosition);

            // Swaps the two list entries and tells the adapter about the move, keeping the list
            // and the screen in the same order. Returning true accepts the move.
            Collections.swap(replyItems, fromPosition, toPosition);
            recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press on any item starts a drag, with no separate drag handle needed.
            return true;
        }
    }
}
