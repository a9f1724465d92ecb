/*
 * Vertical LinearLayout that keeps an inflated pull-to-refresh header above a RecyclerView, hidden
 * by a negative top margin equal to its height. The host forwards touch events to
 * handleTouchEvent. When the list is at its top, that method moves the header down by half the
 * finger distance and switches between the pull and release states. On release, AsyncTasks step
 * the margin either to 0, then mark refreshing and call the listener, or back to the hidden
 * margin. finishRefreshing slides the header away once the owner's refresh is done. Shared state
 * is currentStatus, lastStatus and the header's layout params.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;

import java.util.Optional;

/**
 * Layout with a pull-to-refresh header above its list.
 */
public class RefreshableView extends LinearLayout {
    // status config
    private static final int STATUS_PULL_TO_REFRESH = 0;

    private static final int STATUS_RELEASE_TO_REFRESH = 1;

    private static final int STATUS_REFRESHING = 2;

    /**
     * Idle status, set at start and again whenever a hide or finish slide ends.
     */
    private static final int STATUS_REFRESH_FINISHED = 3;

    private static final String TAG = "RefreshableView";

    /**
     * Used as arrow rotation degrees.
     */
    private static final int NUM_180 = 180;

    /**
     * Pixels the header margin drops per step while sliding into the refreshing position.
     */
    private static final int NUM_80 = 80;

    /**
     * Pixels per step when HideHeaderTask slides the header back to hidden.
     */
    private static final int NUM_20 = 20;

    /**
     * Raw screen Y from which the drag distance is measured.
     */
    private float lastTouchY;

    /**
     * Negative header height, set on first layout; the top margin that hides the header exactly.
     * It is 0 until then.
     */
    private int hideHeaderHeight;

    private int currentStatus = STATUS_REFRESH_FINISHED;

    /**
     * Status the header showed after the last drag update, so updateHeaderView only changes text
     * and arrow when the status differs.
     */
    private int lastStatus = currentStatus;

    private View headerView;

    private TextView descriptionView;

    private ImageView arrowView;

    private ProgressBar progressBar;

    /**
     * Set on first layout; every margin change is written here and then reapplied with
     * setLayoutParams.
     */
    private MarginLayoutParams headerLayoutParams;

    /**
     * Minimum downward move, in pixels, before a pull counts while the header is still hidden.
     */
    private int touchSlop;

    /**
     * Guards the one-time setup in onLayout.
     */
    private boolean hasLaidOut;

    /**
     * Whether the current gesture may drag the header; setAbleToPull recomputes it on every event.
     */
    private boolean ableToPull;

    private PullToRefreshListener refreshListener;

    /**
     * The layout's second child, found on first layout; null before then.
     */
    private RecyclerView recyclerView;

    private Context context;

    /**
     * PullToRefreshListener
     */
    public interface PullToRefreshListener {
        /**
         * onRefresh
         */
        void onRefresh();
    }

    /**
     * The header is added as child 0 here, before the XML children are inflated into this layout,
     * so the list ends up at index 1, which onLayout relies on.
     */
    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
        arrowView = (ImageView) headerView.findViewById(R.id.arrow);
        descriptionView = (TextView) headerView.findViewById(R.id.description);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(VERTICAL);
        addView(headerView, 0);
    }

    @Override
    protected void onLayout(boolean boo, int left, int top, int right, int bottom) {
        super.onLayout(boo, left, top, right, bottom);
        // Runs once, on the first layout pass that changed, because the header's height is only
        // known after measuring. For example, a 150 px header gives hideHeaderHeight -150 and a
        // top margin of -150, which pushes it fully above the list.
        if (boo && !hasLaidOut) {
            hideHeaderHeight = -headerView.getHeight();
            VaLog.debug(TAG, "onLayout mHideHeaderHeight : " + hideHeaderHeight);
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                headerLayoutParams = (MarginLayoutParams) layoutParams;
                headerLayoutParams.topMargin = hideHeaderHeight;
            }
            // Child 0 is the header, so the list is expected at index 1.
            View countView = getChildAt(1);
            if (countView instanceof RecyclerView) {
                recyclerView = (RecyclerView) countView;
            }
            hasLaidOut = true;
        }
    }

    /**
     * Returns true when the event was used to drag the header, so the caller can withhold it from
     * the list; false leaves it to the list. Needs onLayout to have run first, since it uses
     * recyclerView and headerLayoutParams.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        setAbleToPull(event);
        if (event != null && ableToPull) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    lastTouchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE :
                    // Positive when the finger has moved down since lastTouchY.
                    int scrollY = (int) (event.getRawY() - lastTouchY);
                    // Over-scroll on the list is allowed only while the finger moves up, so a
                    // downward pull drives the header instead.
                    if (recyclerView instanceof HwRecyclerView) {
                        ((HwRecyclerView) recyclerView).enableOverScroll(scrollY < 0);
                    }
                    // If you pull your finger down or the layout is partially visible
                    if (scrollY > touchSlop || headerLayoutParams.topMargin > hideHeaderHeight) {
                        // While refreshing, the header stays where the refresh slide left it and
                        // further moves are ignored.
                        if (currentStatus != STATUS_REFRESHING) {
                            // The status is judged from the margin left by the previous move,
                            // before this move updates it; a positive margin means the header is
                            // fully shown, so letting go would refresh.
                            if (headerLayoutParams.topMargin > 0) {
                                currentStatus = STATUS_RELEASE_TO_REFRESH;
                            } else {
                                currentStatus = STATUS_PULL_TO_REFRESH;
                            }
                            // The ratio of the layout visibility to the pull-down distance is 1:2
                            headerLayoutParams.topMargin = (scrollY / 2) + hideHeaderHeight;
                            // The margin is half the drag plus hideHeaderHeight: with a 150 px
                            // header, a 300 px drag gives -150 + 150 = 0 (fully shown), and a 400
                            // px drag gives 50.
                            headerView.setLayoutParams(headerLayoutParams);
                        }
                    } else {
                        // A small downward move with the header still hidden is left to the list.
                        return false;
                    }
                    break;
                // Up, cancel and any other action end the drag: the header either slides into
                // refreshing or slides back out of sight.
                default :
                    if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                        new RefreshingTask().execute();
                    } else if (currentStatus == STATUS_PULL_TO_REFRESH) {
                        new HideHeaderTask().execute();
                    } else {
                        VaLog.debug(TAG, "mCurrentStatus != STATUS_PULL_TO_REFRESH");
                    }
                    break;
            }
            // The current status still reads pull or release right after an up event, because the
            // tasks change it later, so the release is consumed too.
            if (currentStatus == STATUS_PULL_TO_REFRESH || currentStatus == STATUS_RELEASE_TO_REFRESH) {
                updateHeaderView();
                // Pressed and focus state is cleared on the list while the header is being
                // dragged.
                recyclerView.setPressed(false);
                recyclerView.setFocusable(false);
                recyclerView.setFocusableInTouchMode(false);
                lastStatus = currentStatus;
                return true;
            }
        }
        return false;
    }

    /**
     * The listener may be null; RefreshingTask checks for that before calling it.
     */
    public void setOnRefreshListener(PullToRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Called by the owner when its refresh is done; marks the view finished at once and slides the
     * header out of sight.
     */
    public void finishRefreshing() {

        VaLog.debug(TAG, "finishRefreshing :" + currentStatus);
        currentStatus = STATUS_REFRESH_FINISHED;
        new FinishHeaderTask().execute();
    }

    /**
     * setAbleToPull
     *
     * @param event event
     */
    private void setAbleToPull(MotionEvent event) {
        // Brings back the arrow that the refreshing state hid.
        showArrow();
        final int selectPosition = getTouchedPosition(recyclerView, event);
        // A touch on an item with view type 48 blocks the pull unless the ScrollListView inside it
        // is at its top edge, so that inner list can scroll first.
        if (isPullableItem(recyclerView, selectPosition)
                && !isTouchInScrollListView(recyclerView, event, selectPosition)) {
            ableToPull = false;
        } else {
            View firstChild = recyclerView.getChildAt(0);
            if (firstChild != null) {
                int firstVisibleItem = recyclerView.getChildAdapterPosition(firstChild);
                int top = firstChild.getTop();
                int marginTop = context.getResources().getDimensionPixelSize(R.dimen.content_margin_top);
                VaLog.debug(TAG, "marginTop :" + marginTop + " top:" + top);
                // Pulling is allowed only when adapter item 0 is the first child, its top sits
                // exactly at content_margin_top, and the list is not translated.
                if (firstVisibleItem == 0 && top == marginTop && recyclerView.getTranslationY() == 0) {
                    // Only on the first event that enables pulling is the start point reset, so
                    // the drag is measured from here rather than from an older down event.
                    if (!ableToPull) {
                        // When the display is already at the top, the message on the first display is obtained.
                        lastTouchY = event.getRawY();
                    }
                    ableToPull = true;
                } else {
                    // Not at the top, so a header left partly open by an earlier drag snaps back
                    // to hidden.
                    if (headerLayoutParams.topMargin != hideHeaderHeight) {
                        headerLayoutParams.topMargin = hideHeaderHeight;
                        headerView.setLayoutParams(headerLayoutParams);
                    }
                    ableToPull = false;
                }
            } else {
                // A list with no children can always be pulled.
                ableToPull = true;
            }
        }
    }

    /**
     * getTouchedPosition
     *
     * @param view RecyclerView
     * @param event MotionEvent
     * @return position
     */
    private int getTouchedPosition(RecyclerView view, MotionEvent event) {
        // Gives the adapter position of the child under the touch, or NO_POSITION when no child is
        // there.
        int position;
        View child = view.findChildViewUnder(event.getX(), event.getY());
        if (child == null) {
            position = RecyclerView.NO_POSITION;
        } else {
            position = view.getChildAdapterPosition(child);
            VaLog.debug(TAG, "isTouchScrollListView position" + position);
        }
        return position;
    }

    /**
     * isPullableItem
     *
     * @param view RecyclerView
     * @param position int
     * @return true if the item at the position is a scroll list
     */
    private boolean isPullableItem(RecyclerView view, int position) {
        // Without a touched item there is nothing to exempt from pulling.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter instanceof IaRecyclerViewAdapter) {
            Optional<ViewEntry> viewEntryOptional = ((IaRecyclerViewAdapter) adapter).getItem(position);
            if (viewEntryOptional.isPresent() && viewEntryOptional.get().getViewType() == 48) {
                VaLog.debug(TAG, "isTouchScrollListView return true");
                return true;
            }
        }
        return false;
    }

    private boolean isTouchInScrollListView(RecyclerView view, MotionEvent ev, int position) {
        // Returns true only when the view under the touch inside the item is a ScrollListView at
        // its top edge; Y is reduced by the list's top to turn this layout's coordinates into the
        // list's.
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            View child = ((LinearLayoutManager) layoutManager).findViewByPosition(position);
            if (child instanceof ViewGroup) {
                Optional<View> optionalChildView = ViewUtil.findChildViewAt((ViewGroup) child, ev.getX(),
                        ev.getY() - view.getTop());
                if (!optionalChildView.isPresent()) {
                    return false;
                }
                View childView = optionalChildView.get();
                if (childView instanceof ScrollListView) {
                    return ((ScrollListView) childView).isReachTopEdge();
                }
            }
        }
        return false;
    }

    private void showArrow() {
        if (arrowView != null && arrowView.getVisibility() == GONE) {
            arrowView.setVisibility(VISIBLE);
        }
    }

    private void updateHeaderView() {
        // Because of this check the arrow animation does not restart on every move within the same
        // state.
        if (lastStatus != currentStatus) {
            if (currentStatus == STATUS_PULL_TO_REFRESH) {
                descriptionView.setText(getResources().getString(R.string.pull_to_refresh));
                arrowView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                rotateArrow();
            } else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                descriptionView.setText(getResources().getString(R.string.release_to_refresh));
                arrowView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                rotateArrow();
            } else if (currentStatus == STATUS_REFRESHING) {
                // While refreshing, the arrow and its held rotation are removed and the spinner
                // shows instead.
                arrowView.setVisibility(GONE);
                arrowView.clearAnimation();
                descriptionView.setText(getResources().getString(R.string.refreshing));
                progressBar.setVisibility(VISIBLE);
            } else {
                VaLog.debug(TAG, "CurrentStatus != STATUS_REFRESHING");
            }
        }
    }

    /**
     * In the pull state the arrow turns from 180 to 360 degrees, back to its resting angle; in the
     * release state it turns from 0 to 180. Fill-after keeps the final angle once the 100 ms
     * animation ends.
     */
    private void rotateArrow() {
        float pivotX = arrowView.getWidth() / 2f;
        float pivotY = arrowView.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        if (currentStatus == STATUS_PULL_TO_REFRESH) {
            fromDegrees = NUM_180;
            toDegrees = 360f;
        } else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
            toDegrees = NUM_180;
        } else {
            VaLog.debug(TAG, "mCurrentStatus != STATUS_RELEASE_TO_REFRESH");
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        arrowView.startAnimation(animation);
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Paces the slide steps on the background thread; an interrupt only logs and ends the pause
     * early.
     */
    private void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            VaLog.e(TAG, "sleep Exception");
        }
    }

    /**
     * Slides the header from its released margin down to 0 in 80 px steps, pausing 10 ms between
     * steps. For example, a margin of 200 publishes 120, then 40, then 0 with the status already
     * set to refreshing.
     */
    class RefreshingTask extends AsyncTask<Void, Integer, Optional<Object>> {
        @Override
        protected Optional<Object> doInBackground(Void... voids) {
            int topMargin = headerLayoutParams.topMargin;
            while (true) {
                topMargin = topMargin - NUM_80;
                if (topMargin <= 0) {
                    // The status is set before the last publish, so updateHeaderView on the UI
                    // thread shows the refreshing text and spinner together with margin 0.
                    currentStatus = STATUS_REFRESHING;
                    topMargin = 0;
                    publishProgress(topMargin);
                    if (refreshListener != null) {
                        // onRefresh is called from doInBackground, so it runs on the task's
                        // background thread, not the UI thread.
                        refreshListener.onRefresh();
                    }
                    break;
                } else {
                    publishProgress(topMargin);
                    sleep(10);
                }
            }
            return Optional.empty();
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            updateRefreshingMargin(topMargin);
        }

        protected void updateRefreshingMargin(Integer... topMargin) {
            // Runs on the UI thread; the header text and icons are updated before the header is
            // moved.
            updateHeaderView();
            headerLayoutParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerLayoutParams);
        }
    }

    /**
     * Slides the header up in 20 px steps, pausing 10 ms between steps, until it is hidden, then
     * marks the view finished. For example, margin -100 with hideHeaderHeight -150 publishes -120
     * and -140, then returns -150.
     */
    class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            int topMargin = headerLayoutParams.topMargin;
            while (true) {
                topMargin = topMargin - NUM_20;
                if (topMargin <= hideHeaderHeight) {
                    // The last step is clamped and not published; onPostExecute applies it.
                    topMargin = hideHeaderHeight;
                    break;
                } else {
                    publishProgress(topMargin);
                    sleep(10);
                }
            }
            VaLog.debug(TAG, "HideHeaderTask topMargin :" + topMargin);
            return topMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            updateHeaderMargin(topMargin);
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            finishHeaderHide(topMargin);
        }

        protected void updateHeaderMargin(Integer... topMargin) {
            VaLog.debug(TAG, "HideHeaderTask onProgressUpdate topMargin :" + topMargin[0]);
            headerLayoutParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerLayoutParams);
        }

        protected void finishHeaderHide(Integer topMargin) {
            VaLog.debug(TAG, "HideHeaderTask onPostExecute topMargin :" + topMargin);
            headerLayoutParams.topMargin = topMargin;
            headerView.setLayoutParams(headerLayoutParams);
            currentStatus = STATUS_REFRESH_FINISHED;
        }
    }

    /**
     * Same upward slide as HideHeaderTask but with no pause between steps. For example, from 0
     * with hideHeaderHeight -150 it publishes -20 through -140 and returns -150.
     */
    class FinishHeaderTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            int topMargin = headerLayoutParams.topMargin;
            while (true) {
                topMargin -= 20;
                if (topMargin <= hideHeaderHeight) {
                    topMargin = hideHeaderHeight;
                    break;
                } else {
                    publishProgress(topMargin);
                }
            }
            return topMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            updateHeaderMargin(topMargin);
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            finishHeaderMargin(topMargin);
        }

        protected void updateHeaderMargin(Integer... topMargin) {
            VaLog.debug(TAG, "FinishHeaderTask onProgressUpdate topMargin :" + topMargin[0]);
            headerLayoutParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerLayoutParams);
        }

        protected void finishHeaderMargin(Integer topMargin) {
            VaLog.debug(TAG, "FinishHeaderTask onPostExecute topMargin :" + topMargin);
            headerLayoutParams.topMargin = topMargin;
            headerView.setLayoutParams(headerLayoutParams);
            // The status is set again after the slide, so it reads finished even if the state
            // changed while the task ran.
            currentStatus = STATUS_REFRESH_FINISHED;
        }
    }
}
