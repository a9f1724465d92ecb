/*
 * Runs drag-to-reorder for the card list on the "mine" screen, extending the library's
 * drag-and-swipe callback. Each card's type, read from the view model's shared card list by
 * adapter position, decides whether a row can be picked up and where it may be dropped. When a
 * drag starts, the device gives a short vibration and an AnimatorSet scales both the separate
 * dragged view and the held row up by 1.05. onChildDraw then keeps that dragged view placed over
 * the moving row on every frame. The dragged view must be supplied through setDraggedView, or only
 * the plain library drag runs.
 */
package com.huawei.hiscenario.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.DragAnimatorListener;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DragCallback
 *
 */
public class DragCallback extends DragAndSwipeCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(DragCallback.class);
    public final Context context;
    /**
     * Holds the view model's list itself, not a copy, so positions here line up with adapter
     * positions only while both stay in step.
     */
    public final List<MineUICard> cards;
    /**
     * Reused buffer that onChildDraw fills with the row's window x and y, so no array is created
     * per frame.
     */
    public final int[] locationInWindow = new int[2];
    public boolean isDragging; //是否已经开始拖动
    public boolean isDragVisible; //是否可见(画面)
    /**
     * Stays null until setDraggedView is called; while null, no overlay is moved, shown or
     * animated.
     */
    public View draggedView; //原始位置被拖拽的子View

    /**
     * constructor.
     *
     * @param adapter adapter
     * @param context context
     * @param viewModel viewModel
     */
    public DragCallback(BaseDraggableModule adapter, Context context, MineViewModel viewModel) {
        super(adapter);
        this.context = context;
        this.cards = viewModel.getCards();
    }

    /**
     * Returns two separate animators, one for scaleX and one for scaleY, with the same range and
     * duration, so callers can merge them into one set.
     */
    public static List<Animator> createScaleAnimators(View view, float startScale, float endScale, int duration) {
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScale, endScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScale, endScale);
        scaleX.setDuration(duration);
        scaleY.setDuration(duration);
        animators.add(scaleX);
        animators.add(scaleY);
        return animators;
    }

    public void setDraggedView(View view) {
        this.draggedView = view;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        if (position == 0) {
            return makeMovementFlags(0, 0);
        }

        // The bounds check comes first so that cards.get is never called with a position the list
        // does not hold, such as NO_POSITION (-1).
        if (position > 0 && position < cards.size()
                && (cards.get(position).getMineCardType() == CardType.RECOMMEND_SCENE_TIPS
                || cards.get(position).getMineCardType() == CardType.SCENE_DATA_SYNC_TIPS)) {
            return makeMovementFlags(0, 0);
        }

        if (position > 0 && position < cards.size() && cards.get(position).getMineCardType() == CardType.DIVIDER) {
            return makeMovementFlags(0, 0);
        }

        return super.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (draggedView != null) {
            viewHolder.itemView.getLocationInWindow(locationInWindow);
            // Matches the 1.05 scale used in onSelectedChanged, so the position is corrected for
            // the scaled size.
            final float offset = 1.05f;
            draggedView.setVisibility(isDragging && isDragVisible ? View.VISIBLE : View.INVISIBLE);
            int draggedViewWidth = draggedView.getWidth();
            int draggedViewHeight = draggedView.getHeight();
            if (AccountUtils.skipsCurveOffset()) {
                // Shifts by half of the width the scaling adds. For example, a 210 px wide view
                // gives 210 / 1.05 = 200, then (210 - 200) / 2 = 5 px added to the row's window x.
                draggedView.setX(locationInWindow[0] + (draggedViewWidth - draggedViewWidth / offset) / 2);
            } else {
                // On curved screens the overlay is also moved left by 8 dp, unless AccountUtils
                // says to skip that offset.
                draggedView.setX(locationInWindow[0] + (draggedViewWidth - draggedViewWidth / offset) / 2 -
                        (DensityUtils.isCurveScreen() ? SizeUtils.dp2px(8f) : 0));
            }
            draggedView.setY(locationInWindow[1] + (draggedViewHeight - draggedViewHeight / offset) / 2);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (fromPosition <= 0 || toPosition <= 0) {
            return false;
        }
        if (fromPosition >= cards.size() || toPosition >= cards.size()) {
            return false;
        }
        CardType fromCardType = cards.get(fromPosition).getMineCardType();
        CardType toCardType = cards.get(toPosition).getMineCardType();
        if (fromCardType == CardType.MIXED || fromCardType == CardType.MANUAL) {
            return toCardType == CardType.MANUAL || toCardType == CardType.MIXED;
        }
        // Any other source type, or an AUTO card over a non-AUTO target, refuses the move.
        return fromCardType == CardType.AUTO && toCardType == CardType.AUTO;
    }

    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                        int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        if (viewHolder.getAdapterPosition() != 0 && target.getAdapterPosition() != 0) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        isDragging = actionState == ItemTouchHelper.ACTION_STATE_DRAG;
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // 需要加震动
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  {
                if (context.getSystemService(Context.VIBRATOR_SERVICE) instanceof Vibrator) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    VibrationEffect vibrationEffect = VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE);
                    if (vibrator != null) {
                        vibrator.vibrate(vibrationEffect);
                    }
                }
            } else {
                if (context.getSystemService(Context.VIBRATOR_SERVICE) instanceof Vibrator) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(30);
                    }
                }
            }
            if (draggedView != null) {
                // Hides the overlay before the scale-up starts. The DragAnimatorListener is given
                // this callback, which lets it reach the visibility flag.
                setDragVisible(this, false);
                List<Animator> animators = createScaleAnimators(draggedView, 1.0f, 1.05f, 200);
                animators.addAll(createScaleAnimators(viewHolder.itemView, 1.0f, 1.05f, 200));
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animators);
                animatorSet.start();
                animatorSet.addListener(new DragAnimatorListener(this));
            }
        }
    }

    /**
     * Static setter that writes isDragVisible on the given callback and returns the same value it
     * was given.
     */
    public static boolean setDragVisible(DragCallback callback, boolean visible) {
        callback.isDragVisible = visible;
        return visible;
    }
}
