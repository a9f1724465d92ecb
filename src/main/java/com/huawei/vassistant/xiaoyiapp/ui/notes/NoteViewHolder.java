/*
 * Binds one note entry into a swipeable card row of a notes list. The row shows a label, the title
 * clamped to a few lines, a formatted time, an expand arrow, a selection checkbox and a delete
 * panel that is pulled out from the right edge. bindData wires the listeners, the selection state,
 * the label and the content. After layout, a posted fold check works out once whether the text
 * overflows, stores that expand state on the entry, then updates the arrow and pins the text view
 * height. The list mode, the checked ids and the single swiped row live in the adapter, and the
 * holder reads them again on each bind.
 */
package com.huawei.vassistant.xiaoyiapp.ui.notes;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import huawei.android.widget.SimpleSwipeListener;
import huawei.android.widget.SwipeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;

/**
 * Note view holder.
 */
public class NoteViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "NoteViewHolder";

    /**
     * Added to the entry's millisecond timestamp before formatting, which moves the shown time
     * eight hours later on top of whatever zone DateUtils applies.
     */
    private static final long TIME_ZONE = 28800000;

    /**
     * Line cap for collapsed text; setFoldTextState also reads the ellipsis of the last capped
     * line (index 2) to decide whether a note is expandable.
     */
    public static final int MAX_TEXT_LINES = 3;

    // adapter modes
    private static final int MODE_NORMAL = 0;

    private static final int MODE_SELECT = 1;

    private static final int MODE_SWIPE = 2;

    /**
     * Looked up once per class load; stays null when the lookup fails, and the constructor then
     * skips the LINKAGE call.
     */
    public static Method swipeModeMethod = null;

    static {
        // Catching NoClassDefFoundError lets class initialization finish even when the SwipeLayout
        // types cannot be resolved.
        try {
            // setSwipeMode is hidden, so it is looked up by reflection
            swipeModeMethod = SwipeLayout.class.getDeclaredMethod("setSwipeMode", SwipeLayout.SwipeMode.class);
        } catch (NoSuchMethodException | ClassCastException | NoClassDefFoundError e) {
            VaLog.i(TAG, "NoSuchMethodException");
        }
    }

    private final TextView contentView;

    private final TextView timeStampView;

    private final ImageView arrowImageView;

    private final HwAdvancedCardView cardView;

    private final LinearLayout wrapperLayout;

    private final SwipeLayout swipeLayout;

    private final TextView labelView;

    private final HwCheckBox checkBox;

    /**
     * Set by each bindData; the swipe callbacks read this field instead of a captured entry.
     */
    private NoteStorageEntry boundEntry;

    /**
     * Shared owner of the list state used here: mode, checked ids, swiped item, presenter and
     * listener.
     */
    private final NotesRecycleViewAdapter adapter;

    public NoteViewHolder(View itemView, NotesRecycleViewAdapter adapter) {
        super(itemView);
        this.adapter = adapter;

        contentView = itemView.findViewById(R.id.note_content_tv);
        timeStampView = itemView.findViewById(R.id.time_stamp_tv);
        arrowImageView = itemView.findViewById(R.id.image_arrow);
        cardView = itemView.findViewById(R.id.normal_content_layout);
        wrapperLayout = itemView.findViewById(R.id.wrapper_Layout);
        swipeLayout = itemView.findViewById(R.id.swipe_layout);
        labelView = (TextView) itemView.findViewById(R.id.note_label);
        // One try covers both calls, so a failing reflective call also skips setShowMode(PullOut).
        try {
            if (swipeModeMethod != null) {
                swipeModeMethod.invoke(swipeLayout, SwipeLayout.SwipeMode.LINKAGE);
            }
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        } catch (InvocationTargetException | IllegalAccessException | ClassCastException | NoClassDefFoundError e) {
            VaLog.i(TAG, "setSwipeMode error");
        }
        // wrapperLayout is the panel revealed from the right edge; its click deletes the bound
        // note (see bindClickListeners).
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, wrapperLayout);
        checkBox = itemView.findViewById(R.id.note_checkbox);
        VaUtils.addButtonAccessibility(wrapperLayout);
    }
    /**
     * Sets the line cap before the text is assigned. Normal mode gives expanded entries unlimited
     * lines and others the cap; select mode always caps. Swipe mode collapses only the recorded
     * swiped row, and any other mode leaves the cap as it was.
     */
    private void updateMaxLines(NoteStorageEntry current)
    {
        switch (adapter.getMode()) {
            case MODE_NORMAL:
                contentView.setMaxLines(current.isExpandable() ? Integer.MAX_VALUE : NoteViewHolder.MAX_TEXT_LINES);
                break;
            case MODE_SELECT:
                contentView.setMaxLines(NoteViewHolder.MAX_TEXT_LINES);
                break;
            case MODE_SWIPE:
                Pair<String, SwipeLayout> shouldSwipe = adapter.getSwipedItem();
                if (shouldSwipe != null && TextUtils.equals(shouldSwipe.first, current.getSessionId())) {
                    contentView.setMaxLines(NoteViewHolder.MAX_TEXT_LINES);
                    // Clears the entry's expanded flag so later arrow and fold checks show the
                    // swiped row as collapsed.
                    current.setExpandable(false);
                } else {
                    contentView.setMaxLines(current.isExpandable() ? Integer.MAX_VALUE : NoteViewHolder.MAX_TEXT_LINES);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Applies the cap and the arrow before the height check, so checkTextHeight compares the line
     * count with the same expanded flag.
     */
    private void refreshViews(NoteStorageEntry current) {
        updateTextExpandState(current);
        refreshArrowState(current);
        checkTextHeight(current);
    }

    private void postFoldTextCheck(NoteStorageEntry current) {
        setFoldTextState(current);
    }

    private void onCheckedChanged(String sessionId, CompoundButton buttonView, boolean isChecked) {
        adapter.setItemChecked(sessionId, isChecked, false);
    }

    private void onArrowClick(NoteStorageEntry current, View view) {
        handleFoldClick(current);
    }

    /**
     * Passes a one-element id list to the presenter; this method does not remove the row itself.
     */
    private void onDeleteClick(final NoteStorageEntry current, View v) {
        VaLog.debug(TAG, "do delete current:{}", current.getSessionId());
        adapter.getPresenter().startDelete(Collections.singletonList(current.getSessionId()));
        ReportUtil.reportPageClick(7, 36);
    }


    /**
     * In normal or swipe mode, clicks go to handleEdit; in select mode they toggle the checkbox,
     * whose listener from bindSelectionState updates the adapter.
     */
    private void onContentClick(NoteStorageEntry current, View v) {
        if (adapter.getMode() == MODE_NORMAL || adapter.getMode() == MODE_SWIPE) {
            handleEdit(current);
        }
        if (adapter.getMode() == MODE_SELECT) {
            checkBox.toggle();
        }
    }

    /**
     * Outside select mode, notifies the listener with the card and the layout position, then flips
     * this id's checked state. Returning true consumes the event, so no click follows the long
     * press.
     */
    private boolean onContentLongClick(NoteStorageEntry current, View v) {
        int pos = getLayoutPosition();
        if (adapter.getMode() == MODE_SELECT) {
            checkBox.toggle();
        } else {
            adapter.getListener().onItemLongClick(cardView, pos);
            toggleSelection(current.getSessionId());
        }
        return true;
    }

    private void toggleSelection(String id) {
        adapter.setItemChecked(id, !adapter.isChecked(id), false);
    }

    /**
     * Pins the height three ways (setHeight, setBottom, layout params), then relayouts the text
     * view and the card so the card follows. The bottom is offset by the time view's top: a target
     * of 120 with a top of 40 gives a bottom of 160.
     */
    private void forceTextHeight(int targetHeight)
    {
        VaLog.i(TAG, "force setHeight to :{}", targetHeight);
        contentView.setHeight(targetHeight);
        contentView.setBottom(targetHeight + timeStampView.getTop());
        contentView.getLayoutParams().height = targetHeight;
        contentView.requestLayout();
        contentView.invalidate();
        cardView.requestLayout();
        cardView.invalidate();
    }

    /**
     * Returns false when there is no layout yet or the line height is not positive. In normal mode
     * it also bails out when the line count disagrees with the expanded flag, for example an
     * expanded entry that reports 2 lines, which shows a layout not yet rebuilt for the new cap.
     */
    private boolean checkTextHeight(NoteStorageEntry current) {
        if (contentView.getLayout() == null) {
            return false;
        }
        VaLog.debug(TAG, "doTextHeightCheck textLength:{},lineCount:{},getLineHeight:{},viewHeight:{},Layout.getHeight:{},id:{}",
            contentView.getText().length(), contentView.getLineCount(), contentView.getLineHeight(), contentView.getHeight(),
            contentView.getLayout().getHeight(), current.getSessionId());
        // text not layout, or no line!
        if (contentView.getLineHeight() <= 0) {
            return false;
        }

        int textLineCnt = contentView.getLineCount();
        if (adapter.getMode() == MODE_NORMAL) {
            if ((current.isExpandable() && textLineCnt <= NoteViewHolder.MAX_TEXT_LINES)
                    || (!current.isExpandable() && textLineCnt > NoteViewHolder.MAX_TEXT_LINES)) {
                VaLog.i(TAG, "doTextHeightCheck lineCount:[{}] not match expandedState:{}", textLineCnt,
                        current.isExpandable());
                return false;
            }
        }
        // The target is captured now, so the posted resize uses the height measured in this pass.
        final int targetHeight = contentView.getLayout().getHeight();
        if (contentView.getHeight() != contentView.getLayout().getHeight()) {
            VaLog.i(TAG, "height not equal, view height:{}, textLayout.height:{}", contentView.getHeight(),
                    targetHeight);
            // Posted so the resize runs after the current layout pass rather than inside it.
            contentView.post(() -> forceTextHeight(targetHeight));
        }
        return true;
    }

    private void handleEdit(NoteStorageEntry current) {
        VaLog.i(TAG, "not support edit now");
    }

    private void recheckTextHeight(NoteStorageEntry current) {
        checkTextHeight(current);
    }

    /**
     * Only EXPANDABLE entries flip their flag; forceLayout marks the text for remeasure. The
     * height is rechecked after 60 ms because the new layout is not ready right after the cap
     * changes.
     */
    private void handleFoldClick(NoteStorageEntry current) {
        VaLog.d(TAG, "handleFoldTextClick");
        if (current.getExpandState() == NoteStorageEntry.ExpandState.EXPANDABLE) {
            current.setExpandable(!current.isExpandable());
            contentView.forceLayout();
        }
        updateTextExpandState(current);
        refreshArrowState(current);
        AppExecutors.executeDelayed(() -> {
            //recheck the text height
            recheckTextHeight(current);
        }, 60, "clickDoTextHeightCheck");
    }

    // expand state related
    private void refreshArrowState(NoteStorageEntry current) {
        VaLog.debug(TAG, "refreshArrowState {}, {}, {}", current.getExpandState(), current.isExpandable(),
                current.getSessionId());
        if (current.getExpandState() == NoteStorageEntry.ExpandState.EXPANDABLE) {
            if (current.isExpandable()) {
                arrowImageView.setImageResource(R.drawable.hwcardview_ic_public_arrow_up);
            } else {
                arrowImageView.setImageResource(R.drawable.hwcardview_ic_public_arrow_down);
            }
            if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                arrowImageView.setVisibility(View.INVISIBLE);
            } else {
                arrowImageView.setVisibility(View.VISIBLE);
            }
            VaLog.debug(TAG, "arrowImageView show state:{}, location: [{},{}] -> [{},{}]",
                    arrowImageView.getVisibility(), arrowImageView.getX(), arrowImageView.getY(), cardView.getWidth(),
                    cardView.getHeight());
            arrowImageView.setOnClickListener(v -> onArrowClick(current, v));
        } else {
            arrowImageView.setVisibility(View.GONE);
            arrowImageView.setOnClickListener(null);
        }
        arrowImageView.requestLayout();
        arrowImageView.invalidate();
    }
    /**
     * INIT leaves the cap untouched, because setFoldTextState measures overflow with the cap that
     * updateMaxLines set. NO_EXPANDABLE and other states collapse to the cap.
     */
    private void updateTextExpandState(NoteStorageEntry current) {
        // expand or collapse the text view.
        if (current.getExpandState() == NoteStorageEntry.ExpandState.EXPANDABLE) {
            if (current.isExpandable()) {
                contentView.setMaxLines(Integer.MAX_VALUE);
                VaLog.d(TAG, "[expand text]lineCount:{}, session:{}", contentView.getLineCount(),
                        current.getSessionId());
            } else {
                contentView.setMaxLines(NoteViewHolder.MAX_TEXT_LINES);
                VaLog.d(TAG, "[collapse text] session:{}", current.getSessionId());
            }
        } else if (current.getExpandState() == NoteStorageEntry.ExpandState.INIT) {
            VaLog.i(TAG, "refresh text state:{}", current.getExpandState());
        } else {
            contentView.setMaxLines(NoteViewHolder.MAX_TEXT_LINES);
        }
    }

    /**
     * Runs after layout. Select mode only checks the height. A known state posts refreshViews for
     * the next frame. For INIT under the cap, ellipsis on line index 2 marks the entry EXPANDABLE,
     * otherwise NO_EXPANDABLE. A 5-line note clamped to 3 is ellipsized and becomes expandable; a
     * 2-line note fails the line count and does not. If the cap is not 3, the state stays INIT.
     */
    private boolean setFoldTextState(NoteStorageEntry current) {
        if (contentView.getLayout() == null) {
            VaLog.error(TAG, "setFoldTextState titleTextView.getLayout() == null");
            return false;
        }
        if (adapter.getMode() == MODE_SELECT) {
            checkTextHeight(current);
            return true;
        }
        if (current.getExpandState() != NoteStorageEntry.ExpandState.INIT) {
            // post later.
            contentView.post(() -> refreshViews(current));
            return true;
        }

        VaLog.debug(TAG, "init->textLength:{},lineCount:{},lineHeight:{},TextView.MaxLines:{}",
                contentView.getText().length(), contentView.getLineCount(), contentView.getLineHeight(),
                contentView.getMaxLines());

        if (contentView.getMaxLines() == NoteViewHolder.MAX_TEXT_LINES) {
            if (contentView.getLineCount() >= NoteViewHolder.MAX_TEXT_LINES
                    && contentView.getLayout().getEllipsisCount(NoteViewHolder.MAX_TEXT_LINES - 1) > 0) {
                current.setExpandState(NoteStorageEntry.ExpandState.EXPANDABLE);
            } else {
                current.setExpandState(NoteStorageEntry.ExpandState.NO_EXPANDABLE);
            }
            // The entry starts collapsed once its state is decided, matching the cap the text was
            // measured with.
            current.setExpandable(false);
            VaLog.debug(TAG, "init->getExpandableState:{},isExpanded:{},id:{}", current.getExpandState(),
                    current.isExpandable(), current.getSessionId());
        } else {
            VaLog.i(TAG, "textview maxlines > 3");
        }
        refreshArrowState(current);
        checkTextHeight(current);
        return true;
    }

    /**
     * The label is the text before the first "##", so "Work##buy milk" shows "Work". Content made
     * only of separators, such as "##", splits to an empty array, hence the empty-label fallback;
     * empty or null content hides the label.
     */
    private void bindLabel(NoteStorageEntry current) {
        String noteContent = current.getNoteContent();
        if (!TextUtils.isEmpty(noteContent)) {
            String[] noteContents = noteContent.split("##");
            String label = noteContents.length > 0 ? noteContents[0] : "";
            labelView.setText(label);
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides a stale arrow from a recycled row unless the entry is EXPANDABLE. The cap is set
     * before setText so the first layout uses it, and the fold check is posted because the text
     * layout exists only after a pass.
     */
    private void bindContent(NoteStorageEntry current) {
        if (current.getExpandState() != NoteStorageEntry.ExpandState.EXPANDABLE) {
            arrowImageView.setVisibility(View.GONE);
        }
        String timeStampStr = DateUtils.formatDateTime(timeStampView.getContext(), current.getTimestamp() + TIME_ZONE,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);

        timeStampView.setText(timeStampStr);

        updateMaxLines(current);
        contentView.setText(current.getNoteTitle());
        contentView.post(() -> postFoldTextCheck(current));
    }

    /**
     * In select mode the listener is attached before setChecked, so a change echoes the adapter's
     * own value back to it. Other modes detach the listener first, so resetting to unchecked never
     * reaches the adapter. Swiping is disabled only while selecting.
     */
    private void bindSelectionState(String sessionId) {
        if (adapter.getMode() == MODE_SELECT) {
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(sessionId, buttonView, isChecked));
            checkBox.setChecked(adapter.isChecked(sessionId));
            checkBox.setVisibility(View.VISIBLE);
            arrowImageView.setVisibility(View.GONE);
            swipeLayout.setSwipeEnabled(false);
        } else if (adapter.getMode() == MODE_SWIPE) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
            swipeLayout.setSwipeEnabled(true);
        } else {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
            swipeLayout.setSwipeEnabled(true);
        }
    }

    /**
     * Content is bound last because it posts the fold check, which relies on the mode, selection
     * and listeners set just before.
     */
    public void bindData(@NonNull NoteStorageEntry current) {
        boundEntry = current;
        VaLog.debug(TAG, "bindData:{}", current.getSessionId());
        bindClickListeners(current);
        bindSelectionState(current.getSessionId());
        bindLabel(current);
        bindContent(current);
    }

    /**
     * The lambdas capture this entry; the next bind replaces them.
     */
    private void bindClickListeners(NoteStorageEntry current) {
        cardView.setOnClickListener(v -> onContentClick(current, v));
        cardView.setOnLongClickListener(v -> onContentLongClick(current, v));
        wrapperLayout.setOnClickListener(v -> onDeleteClick(current, v));

        setupSwipeListener(current.getSessionId());
    }

    /**
     * Opens the row whose session id matches the recorded swiped item and closes any other row
     * that is not already closed, so recycled views do not show a panel that belongs to another
     * note.
     */
    private void updateSwipeOpenState(Pair<String, SwipeLayout> shouldSwipe, final String sessionId) {
        if (shouldSwipe == null || !TextUtils.equals(shouldSwipe.first, sessionId)) {
            if (swipeLayout.getOpenStatus() != SwipeLayout.Status.Close) {
                swipeLayout.close(false, false);
            }
        } else {
            swipeLayout.open(false, true);
        }
    }

    /**
     * Earlier listeners are removed so a recycled row does not report an old session id.
     */
    private void setupSwipeListener(final String sessionId) {
        swipeLayout.removeAllSwipeListener();
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                adapter.setEditMode(MODE_SWIPE);
                adapter.getListener().onPanelOpened(swipeLayout);
                Pair<String, SwipeLayout> shouldClose = adapter.getSwipedItem();
                VaLog.debug(TAG, "swipeLayout onOpen, current session:{}, lastSession:{}", sessionId, shouldClose);
                if (shouldClose != null && !TextUtils.equals(shouldClose.first, sessionId)) {
                    shouldClose.second.close(true, false);
                }
                if (boundEntry.getExpandState() == NoteStorageEntry.ExpandState.EXPANDABLE) {
                    arrowImageView.setVisibility(View.INVISIBLE);
                }
                adapter.setSwipedItem(new Pair<>(sessionId, layout));
            }

            @Override
            public void onClose(SwipeLayout layout) {
                adapter.getListener().onPanelClosed(swipeLayout);
                if (adapter.getEditMode() == MODE_SWIPE) {
                    if (adapter.getSwipedItem() != null
                        && TextUtils.equals(adapter.getSwipedItem().first, sessionId)) {
                        adapter.exitBatchMode();
                    }
                    if (boundEntry.getExpandState() == NoteStorageEntry.ExpandState.EXPANDABLE) {
                        arrowImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // restore the open state of this item if it is the swiped one, otherwise close it.
        Pair<String, SwipeLayout> shouldSwipe = adapter.getSwipedItem();
        // The swiped item is read now and applied after layout, so the restored open state matches
        // this bind.
        contentView.post(() -> updateSwipeOpenState(shouldSwipe, sessionId));
    }
}
