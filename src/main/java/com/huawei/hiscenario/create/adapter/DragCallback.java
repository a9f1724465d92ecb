/*
 * Drag-to-reorder handling for the mine card list: it decides which cards may be picked up and
 * which drops are accepted, and it keeps a separate overlay view pinned over the card being
 * dragged. Cards come from the list obtained from the view model at construction, so positions
 * passed in by the RecyclerView are checked against that list's size before use. When a drag
 * starts, onSelectedChanged vibrates, scales the card and the overlay up, and clears canShowDrag
 * until the animation ends. onChildDraw then shows the overlay only while isSelected and
 * canShowDrag are both true.
 */
package com.huawei.hiscenario.create.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

import java.util.ArrayList;
import java.util.List;

public class DragCallback extends DragAndSwipeCallback {

    public final Context context;
    public final MineViewModel viewModel;
    /**
     * Card list read once from the view model; every position check in this class uses its current
     * size and entries.
     */
    public final List<MineUICard> cards;
    /**
     * Reused buffer that receives the dragged item's window coordinates on each draw, x at index 0
     * and y at index 1.
     */
    public final int[] location = new int[2];
    /**
     * Overlay view positioned over the dragged card; it stays null until assigned from outside,
     * and every use here checks for that.
     */
    public View dragView;
    /**
     * True only while the latest selection change was a drag; any other action state, including
     * idle, clears it.
     */
    public boolean isSelected;
    /**
     * Cleared when a drag begins and set again when the scale-up animation ends or is cancelled,
     * so the overlay stays hidden while the card is still growing.
     */
    public boolean canShowDrag;

    public DragCallback(BaseDraggableModule baseDraggableModule, Context context,
            MineViewModel viewModel) {
        super(baseDraggableModule);
        this.context = context;
        this.cards = viewModel.getCards();
        this.viewModel = viewModel;
    }

    @Override
    public final int getMovementFlags(
            @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Position 0 and cards typed SCENE_DATA_SYNC_TIPS or DIVIDER get zero drag and swipe
        // flags, so they can never be picked up; the bounds check keeps a stale position from
        // indexing past the list.
        int position = viewHolder.getAdapterPosition();
        if (position == 0) {
            // 首项特殊处理，不可移动
            return makeMovementFlags(0, 0);
        } else if (position > 0 && position < cards.size()
                && cards.get(position).getMineCardType() == CardType.SCENE_DATA_SYNC_TIPS) {
            return makeMovementFlags(0, 0);
        }else if(position > 0 && position < cards.size()
                && cards.get(position).getMineCardType() == CardType.DIVIDER){
            return makeMovementFlags(0,0);
        }
        // All other cards use the drag and swipe flags from the base callback.
        return super.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public final void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
            boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Runs after the base draw, so the overlay follows the item's position as already
        // translated for this frame.
        if (dragView != null) {
            viewHolder.itemView.getLocationInWindow(location);
            dragView.setVisibility(isSelected && canShowDrag ? View.VISIBLE : View.INVISIBLE);
            int width = dragView.getWidth();
            int height = dragView.getHeight();
            if (AppUtils.isHiscenario()) {
                // Shifts the overlay by half the gap between its width and that width divided by
                // 1.05, the scale reached in onSelectedChanged: for 210 px, 210 / 1.05 = 200, so
                // it sits (210 - 200) / 2 = 5 px right of the item's left edge.
                dragView.setX(location[0] + (width - width / 1.05f) / 2f);
            } else {
                // Outside the main app, a curved screen moves the overlay a further 8 dp left;
                // otherwise the x rule matches the one above.
                dragView.setX(location[0] + (width - width / 1.05f) / 2f - (DensityUtils.isCurveScreen()? SizeUtils.dp2px(8.0f) : 0));
            }
            // Same half-gap offset vertically: a height of 105 px gives 105 / 1.05 = 100 and a 2.5
            // px shift down.
            dragView.setY(location[1] + (height - height / 1.05f) / 2f);
        }
    }

    @Override
    public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {

        // Drops are refused unless the list uses the "default" order and is not in search, so
        // reordering happens only in that state.
        if (!"default".equals(viewModel.getLastOrder())) {
            return false;
        }

        if (viewModel.isInSearch()) {
            return false;
        }
        int sourcePosition = source.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();
        // Position 0 and any position outside the card list are never valid endpoints.
        if (sourcePosition <= 0 || targetPosition <= 0 || sourcePosition >= cards.size()
                || targetPosition >= cards.size()) {
            return false;
        }
        CardType sourceType = cards.get(sourcePosition).getMineCardType();
        CardType targetType = cards.get(targetPosition).getMineCardType();
        // Manual cards trade places only with manual cards, while auto and mixed cards may swap
        // with each other; every other source type is refused. For example, dragging an AUTO card
        // onto a MIXED card returns true, and onto a MANUAL card returns false.
        if (sourceType == CardType.MANUAL) {
            return targetType == CardType.MANUAL;
        } else if (sourceType == CardType.AUTO || sourceType == CardType.MIXED) {
            return targetType == CardType.AUTO || targetType == CardType.MIXED;
        }
        return false;
    }

    @Override
    public final void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        // The base move runs only when neither holder currently sits at position 0, keeping the
        // first card fixed even if a move is reported for it.
        if(viewHolder.getAdapterPosition()!=0 && target.getAdapterPosition()!=0){
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        }
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Recorded before the vibration and animation so the next onChildDraw already knows
        // whether a drag is in progress.
        isSelected = actionState == ItemTouchHelper.ACTION_STATE_DRAG;
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // The service is checked with instanceof first, so a missing or unexpected service
            // skips the 30 ms one-shot vibration without failing.
            if (context.getSystemService(Context.VIBRATOR_SERVICE) instanceof Vibrator) {
                Vibrator vibrator = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(30,
                        VibrationEffect.DEFAULT_AMPLITUDE);
                if (vibrator != null) {
                    vibrator.vibrate(vibrationEffect);
                }
            }

            // 在拖动item的动画回调函数中加入控制dragView是否显示
            if (dragView != null) {
                // Hides the overlay until the listener below reports that the scale-up has
                // finished.
                canShowDrag = false;
                // One set scales both the overlay and the dragged item from 1 to 1.05 on both axes
                // over 200 ms, played together so the two stay in step.
                AnimatorSet animatorSetsuofang = new AnimatorSet();
                ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(dragView, "scaleX", 1f,
                        1f * 1.05f);
                ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(dragView, "scaleY", 1f,
                        1f * 1.05f);
                scaleX1.setDuration(200);
                scaleY1.setDuration(200);

                ArrayList<Animator> animatorsuofang = new ArrayList<>();
                animatorsuofang.add(scaleX1);
                animatorsuofang.add(scaleY1);

                ArrayList<Animator> animators = new ArrayList<>();
                View view = viewHolder.itemView;
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f);
                scaleX.setDuration(200);
                scaleY.setDuration(200);
                animators.add(scaleX);
                animators.add(scaleY);
                animatorsuofang.addAll(animators);
                animatorSetsuofang.playTogether(animatorsuofang);
                animatorSetsuofang.start();
                animatorSetsuofang.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        canShowDrag = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canShowDrag = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // A repeat hides the overlay again until the next end or cancel.
                        canShowDrag = false;
                    }
                });
            }
        }
    }
}
