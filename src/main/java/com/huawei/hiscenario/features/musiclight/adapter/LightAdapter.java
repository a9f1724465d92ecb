/*
 * Binds rows of light cells: each item is a list of lights, and its row view is a LinearLayout
 * whose child LinearLayouts each receive one newly inflated cell. cellSize is worked out when a
 * holder is created, from the screen width, card margins, an 8 dp gap and the column count. Every
 * cell's square views take that size. The row's drag listener hides the dragged cell at the start
 * and records the last non-zero drag point in touchX and touchY. On exit, it picks a direction
 * from whichever side edge is nearer.
 */
package com.huawei.hiscenario.features.musiclight.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioMusiclightItemLightBinding;
import com.huawei.hiscenario.features.musiclight.bean.LightInfo;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Objects;

public class LightAdapter extends BaseQuickAdapter<List<LightInfo>, BaseViewHolder> {
    /**
     * touchX and touchY hold the last non-zero drag point inside the row. They are reset to 0 when
     * each drag starts.
     */
    public int touchX;
    public int touchY;
    /**
     * Shared by all rows and rewritten on each holder creation. convert reads whatever value was
     * last stored.
     */
    public int cellSize;

    protected LightAdapter() {
        super(0);
    }

    @Override
    public final void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        super.onItemViewHolderCreated(viewHolder, viewType);
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(viewHolder.itemView.getContext());
        int containerWidth = ScreenUtils.getScreenWidth(viewHolder.itemView.getContext()) - autoScreenColumn.getCardLRMargin() * 2;
        int columnGap = SizeUtils.dp2px(8);
        int columnCount = autoScreenColumn.getMusicLightGridColumnCount();
        // For example, a 984 px container with 4 columns and 8 dp = 24 px gaps gives (984 - 72) /
        // 4 = 228 px.
        int columnWidth = (containerWidth - columnGap * (columnCount - 1)) / columnCount;
        cellSize = columnWidth;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void convert(@NonNull BaseViewHolder viewHolder, List<LightInfo> data) {
        View itemView = viewHolder.itemView;
        // A row view that is not a LinearLayout is left unbound.
        if (!(itemView instanceof LinearLayout)) {
            return;
        }
        LinearLayout rowLayout = (LinearLayout) itemView;

        // pos is the next slot to fill. It only moves on when the slot at pos was a LinearLayout,
        // so a light that finds no slot there is dropped.
        int pos = 0;
        for (LightInfo lightInfo : data) {
            Context context = rowLayout.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View cellLayout = inflater.inflate(R.layout.hiscenario_musiclight_item_light, null);
            View shadowView = cellLayout.findViewById(R.id.light_button_under);

            shadowView.getLayoutParams().height = cellSize;
            shadowView.getLayoutParams().width = cellSize;

            View backImageView = cellLayout.findViewById(R.id.light_button_back);
            backImageView.getLayoutParams().height = cellSize;
            backImageView.getLayoutParams().width = cellSize;

            HwTextView lightName = cellLayout.findViewById(R.id.light_name_text);

            // INITIAL sets the plain background and leaves the name's selected state as it was
            // inflated.
            switch (lightInfo.getLightState()) {
                case INITIAL:
                    backImageView.setBackground(cellLayout.getResources().getDrawable(
                            R.drawable.hiscenario_detail_music_light_background));
                    break;
                case SELECTED:
                    backImageView.setBackground(cellLayout.getResources().getDrawable(
                            R.drawable.hiscenario_detail_musiclight_lightselected));
                    lightName.setSelected(true);
                    break;
                case UNSELECTED:
                    backImageView.setBackground(cellLayout.getResources().getDrawable(
                            R.drawable.hiscenario_detail_music_light_background));
                    lightName.setSelected(false);
                    break;
            }
            if (rowLayout.getChildAt(pos) instanceof LinearLayout) {
                LinearLayout lightLayout = (LinearLayout) rowLayout.getChildAt(pos);
                // Clears the slot first, so rebinding a recycled row replaces its cell instead of
                // adding a second one.
                lightLayout.removeAllViews();
                lightLayout.addView(cellLayout);
                // Binds after the cell is in the slot, and runs pending bindings at once so the
                // data shows in this pass.
                HiscenarioMusiclightItemLightBinding binding = DataBindingUtil.bind(cellLayout);
                if (null != binding) {
                    binding.setData(lightInfo);
                    binding.executePendingBindings();
                }
                pos++;
                RelativeLayout layout = cellLayout.findViewById(R.id.light_button_parent);
                // The cell's parent is 6 dp larger than the square on each axis.
                layout.getLayoutParams().height = cellSize + SizeUtils.dp2px(6);
                layout.getLayoutParams().width = cellSize + SizeUtils.dp2px(6);

                HwTextView textView = cellLayout.findViewById(R.id.light_name_text);
                // INVISIBLE keeps the hidden light's space, so the other cells in the row keep
                // their places.
                if (lightInfo.isHide()) {
                    layout.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                }
                // onLightDrag reads this tag back through the drag's local state to find the
                // dragged light.
                layout.setTag(lightInfo);
                // Taken after pos was incremented, so the first cell in a row gets 1.
                int position = pos;
                layout.setOnLongClickListener((view) ->
                        onLightLongClick(lightInfo, position, layout, view));
                layout.setOnClickListener((view) -> {
                    throw null;
                });
                layout.setOnTouchListener((view, touchEvent) -> {
                    int action = touchEvent.getAction() & MotionEvent.ACTION_MASK;
                    if (action == MotionEvent.ACTION_DOWN) {
                        float xPos = touchEvent.getX();
                        float yPos = touchEvent.getY();
                    }
                    return false;
                });
            }
        }
        // The listener is on the row, so drag coordinates are relative to the row.
        rowLayout.setOnDragListener(((view, dragEvent) -> onLightDrag(rowLayout, view, dragEvent)));
    }

    public final boolean onLightDrag(LinearLayout linearLayout, View targetView, DragEvent dragEvent) {
        int action = dragEvent.getAction();
        // The drag's local state must be a RelativeLayout tagged with a LightInfo, like the cells
        // tagged in convert.
        RelativeLayout eventLayout = FindBugs.cast(dragEvent.getLocalState());
        int viewWidth = targetView.getWidth();
        int viewHeight = targetView.getHeight();
        LightInfo dragInfo = FindBugs.cast(eventLayout.getTag());
        int xPos = (int) dragEvent.getX();
        int direction = 0;

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Clears the previous drag's last point before any location events arrive.
                touchX = 0;
                touchY = 0;
                eventLayout.setVisibility(View.INVISIBLE);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                dragInfo.setHide(false);
                throw null;
            case DragEvent.ACTION_DRAG_EXITED:
                int lastX = touchX;
                int lastY = touchY;
                int rightDistance = viewWidth - lastX;
                // left or right edge is nearer than top or bottom edge
                if (Math.min(rightDistance, lastX) < Math.min(viewHeight - lastY, lastY)) {
                    if (lastX < rightDistance) {
                        direction = -1;
                    } else {
                        direction = 1;
                    }
                }
                if (direction != 0 && direction >= 0 && direction < getData().size()) {
                    throw null;
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                int yPos = (int) dragEvent.getY();

                // Zero readings are skipped, so touchX and touchY keep the last real position.
                if ((int) dragEvent.getX() != 0) {
                    touchX = (int) dragEvent.getX();
                }
                if (yPos != 0) {
                    touchY = (int) dragEvent.getY();
                }
                if (xPos == 0) {
                    // Nothing to do
                    break;
                }
                int rowIndex = 0 / viewWidth;
                int colIndex = 0;
                LinearLayout intermediateLayout = FindBugs.cast(linearLayout.getChildAt(rowIndex));
                LinearLayout innerLayout = FindBugs.cast(intermediateLayout.getChildAt(colIndex));
                if (innerLayout != null) {
                    RelativeLayout buttonLayout = FindBugs.cast(innerLayout.getChildAt(0));
                    RelativeLayout lightButton = FindBugs.cast(buttonLayout.getChildAt(1));

                    Object tagObj = lightButton.getTag();
                    LightInfo targetInfo = FindBugs.cast(tagObj);
                    if (!Objects.equals(dragInfo.getDevId(), targetInfo.getDevId())
                        && !targetInfo.isInAnimator()) {
                        throw null;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true on ACTION_DRAG_STARTED keeps this listener receiving the drag's later
        // events.
        return true;
    }

    public final boolean onLightLongClick(LightInfo lightInfo, int position, RelativeLayout layout, View view) {
        throw null;
    }
}
