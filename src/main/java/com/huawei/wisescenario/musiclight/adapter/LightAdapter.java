/*
 * Lays out lights in pages: each data item is a list of LightInfo, and convert fills the item's
 * LinearLayout, which has columnCount slot children, with one inflated light button per light. A
 * touch listener records where the finger went down, a long press starts a platform drag with
 * LightDragShadow, and the drag listener on each page layout handles the events that follow. While
 * dragging, the light under the finger is animated one column aside and handed to
 * SwapAnimationListener. Leaving through a side edge moves the light's id columnCount places in
 * the order saved through LightCommands. The public fields callback, dialogParams, clickEnabled
 * and columnCount are never assigned here and must be set by their owner before views are bound or
 * touched.
 */
package com.huawei.wisescenario.musiclight.adapter;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.DragEvent;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ListStream;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.SwapAnimationListener;
import com.huawei.hiscenario.MusicLightView;
import com.huawei.hiscenario.LightCommands;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioMusiclightItemLightBinding;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.musiclight.bean.LightInfo;
import com.huawei.wisescenario.musiclight.view.CustomLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class LightAdapter extends BaseQuickAdapter<List<LightInfo>, BaseViewHolder> {

    /**
     * Source of the saved light-id order, read and written through LightCommands.
     */
    public DialogParams dialogParams;

    public MusicLightView callback;

    /**
     * Number of slot children in each item layout; it is also the divisor for item width and for
     * the column under the finger.
     */
    public int columnCount;

    public int itemWidth;

    /**
     * Touch-down position inside the light button, later used as the drag shadow's touch point.
     */
    public int touchDownX;

    public int touchDownY;

    /**
     * Last nonzero drag coordinates, used on ACTION_DRAG_EXITED to decide which edge was crossed.
     */
    public int lastDragX;

    public int lastDragY;

    /**
     * Index of the page holding the dragged light; it is updated as edge exits move the light
     * between pages.
     */
    public int originalIndex;

    /**
     * Gate for light selection taps. It is read with get(), so it must be assigned before any
     * click happens.
     */
    public AtomicBoolean clickEnabled;

    /**
     * Passes layout id 0 to BaseQuickAdapter; convert only fills item views that turn out to be
     * LinearLayouts.
     */
    protected LightAdapter() {
        super(0);
    }

    /**
     * Returns false so click and long-click handling still run after the down position has been
     * recorded.
     */
    private boolean onItemTouch(View v, MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            touchDownX = (int) ev.getX();
            touchDownY = (int) ev.getY();
        }
        return false;
    }

    private void onItemClick(LightInfo light, View view) {
        if (clickEnabled.get()) {
            callback.onLightSelected(light);
        }
    }

    /**
     * The button layout is passed as the drag's local state, so onDrag can fetch the dragged view
     * and the LightInfo in its tag. The method returns false, leaving the long click unconsumed.
     */
    private boolean startItemDrag(LightInfo light, int index, RelativeLayout layout, View view) {
        callback.onLightItemClick(view, light, index);
        view.startDrag(null, new LightDragShadow(view, touchDownX, touchDownY), layout, View.DRAG_FLAG_OPAQUE);
        originalIndex = 0;
        // Row of the dragged light; stays 0 when the light is not found
        int rowIndex = 0;
        // Finds the page whose list holds a light with the same devId; if none matches,
        // originalIndex stays 0.
        for (List<LightInfo> rowLights : getData()) {
            boolean isOriginal = false;
            for (LightInfo currentLight : rowLights) {
                if (Objects.equals(currentLight.getDevId(), light.getDevId())) {
                    isOriginal = true;
                    break;
                }
            }
            if (isOriginal) {
                originalIndex = rowIndex;
                break;
            }
            rowIndex++;
        }
        // Marks the light hidden so later binds draw it invisible until ACTION_DRAG_ENDED clears
        // the flag.
        light.setHide(true);
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        return false;
    }

    private boolean onDrag(LinearLayout gridLayout, View target, DragEvent event) {
        boolean result = true;
        int action = event.getAction();
        Object localState = event.getLocalState();
        FindBugs.cast(localState);
        // Assumes the local state is the RelativeLayout passed by startItemDrag, with its
        // LightInfo tag.
        View view = (RelativeLayout) localState;
        int parentWidth = target.getWidth();
        int parentHeight = target.getHeight();
        Object tag = view.getTag();
        FindBugs.cast(tag);
        LightInfo light = (LightInfo) tag;
        int x = (int)event.getX();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                lastDragX = 0;
                lastDragY = 0;
                // The original button is hidden once the drag starts, so only the shadow is
                // visible.
                view.setVisibility(View.INVISIBLE);
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // Zero coordinates are ignored, so lastDragX and lastDragY keep the last real
                // position for the exit check.
                if ((int)event.getX() != 0) {
                    lastDragX = (int)event.getX();
                }
                if ((int)event.getY() != 0) {
                    lastDragY = (int)event.getY();
                }
                if (x == 0) {
                    break;
                }
                // Maps x to a column slot. At 1000px wide with 4 columns, x = 600 gives 599 * 4 /
                // 1000 = 2, and x = 1000 gives 3; subtracting 1 keeps the right edge inside the
                // last column.
                int position = (x - 1) * columnCount / parentWidth;
                View columnChild = gridLayout.getChildAt(position);
                FindBugs.cast(columnChild);
                LinearLayout columnView = (LinearLayout) columnChild;
                // Walks from the column slot through its first child and first grandchild to child
                // 1, which carries the LightInfo of the light under the finger. getChildAt returns
                // null for an empty slot, which ends handling.
                View rowChild = columnView.getChildAt(0);
                FindBugs.cast(rowChild);
                LinearLayout linearLayoutOut = (LinearLayout) rowChild;
                if (linearLayoutOut == null) {
                    break;
                }
                View lightParent = linearLayoutOut.getChildAt(0);
                FindBugs.cast(lightParent);
                View lightButton = ((RelativeLayout) lightParent).getChildAt(1);
                FindBugs.cast(lightButton);
                Object inTag = ((RelativeLayout) lightButton).getTag();
                FindBugs.cast(inTag);
                LightInfo inLight = (LightInfo) inTag;
                // Nothing happens over the dragged light itself or over a light that is already
                // animating.
                if (Objects.equals(light.getDevId(), inLight.getDevId()) || inLight.isInAnimator()) {
                    break;
                }
                callback.dismissDialog();
                List<String> lightIds = LightCommands.getLightIds(dialogParams);
                int animateToX1 = 0;
                // If the dragged light comes earlier in the saved order, the target column shifts
                // one column width left; otherwise it shifts right. At 1000px wide with 4 columns,
                // that is -250 or +250.
                if (lightIds.indexOf(light.getDevId()) < lightIds.indexOf(inLight.getDevId())) {
                    animateToX1 = -parentWidth / columnCount;
                } else {
                    animateToX1 = parentWidth / columnCount;
                }
                // Type arguments of 0 mean absolute pixels. fillAfter keeps the shifted position
                // after the 200ms run, and SwapAnimationListener receives this adapter and both
                // lights.
                TranslateAnimation translateAnimation11 = new TranslateAnimation(0, 0, 0, animateToX1, 0, 0, 0, 0);
                translateAnimation11.setDuration(200L);
                translateAnimation11.setRepeatMode(Animation.RESTART);
                translateAnimation11.setRepeatCount(0);
                translateAnimation11.setFillAfter(true);
                translateAnimation11.setAnimationListener(new SwapAnimationListener(this, inLight, light));
                FindBugs.cast(gridLayout);
                ((CustomLinearLayout)gridLayout).setLeft2Right(animateToX1 > 0);
                columnView.startAnimation(translateAnimation11);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Makes the light visible again and refreshes the page, whichever way the drag
                // finished.
                light.setHide(false);
                callback.refreshPage();
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                // Leaving through the left or right edge moves the light to the neighbouring page
                int drift = Math.min(parentWidth - lastDragX, lastDragX)
                        < Math.min(parentHeight - lastDragY, lastDragY)
                        ? (lastDragX < parentWidth - lastDragX ? -1 : 1)
                        : 0;
                if (drift != 0) {
                    int newIndex = originalIndex + drift;
                    // No move happens past the first or last page.
                    if (newIndex < 0 || newIndex >= getData().size()) {
                        break;
                    }
                    callback.setSelectedIndex(newIndex);
                    originalIndex += drift;
                    // The light's id is swapped forward or backward columnCount times, so it
                    // shifts one page's width in the saved order. For ids [a,b,c,d,e,f],
                    // columnCount 2 and light b with drift +1, two swaps give [a,c,d,b,e,f]. The
                    // forward loop stops at the last id.
                    List<String> lightIds1 = LightCommands.getLightIds(dialogParams);
                    int offset = lightIds1.indexOf(light.getDevId());
                    if (drift > 0) {
                        int i = offset;
                        while (i < columnCount + offset && i != lightIds1.size() - 1) {
                            String rowLights = lightIds1.get(i);
                            lightIds1.set(i, lightIds1.get(i + 1));
                            lightIds1.set(i + 1, rowLights);
                            i++;
                        }
                    } else {
                        int i = offset;
                        while (i > offset - columnCount) {
                            String rowLights = lightIds1.get(i);
                            lightIds1.set(i, lightIds1.get(i - 1));
                            lightIds1.set(i - 1, rowLights);
                            i--;
                        }
                    }
                    LightCommands.saveLightIds(dialogParams, lightIds1);
                    callback.refreshPage();
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Chooses the background by the ordinal of the light state. The first ordinal gets the
     * selected background and selected text, the second the plain background and unselected text,
     * and the third the plain background with the text state left unchanged. Reordering that
     * enum's constants changes this mapping.
     */
    public void bindLightState(View lightView, LightInfo light) {
        View button = lightView.findViewById(R.id.light_button_back);
        button.getLayoutParams().height = itemWidth;
        button.getLayoutParams().width = itemWidth;
        HwTextView textView = lightView.findViewById(R.id.light_name_text);
        switch (light.getLightState().ordinal()) {
            case 0:
                button.setBackground(lightView.getResources().getDrawable(R.drawable.hiscenario_detail_musiclight_lightselected));
                textView.setSelected(true);
                break;
            case 1:
                button.setBackground(lightView.getResources().getDrawable(R.drawable.hiscenario_detail_music_light_background));
                textView.setSelected(false);
                break;
            case 2:
                button.setBackground(lightView.getResources().getDrawable(R.drawable.hiscenario_detail_music_light_background));
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void convert(@NonNull BaseViewHolder baseViewHolder, List<LightInfo> lights) {
        if (baseViewHolder.itemView instanceof LinearLayout) {
            LinearLayout columnLayout = (LinearLayout) baseViewHolder.itemView;
            int index = 0;
            // Empties every slot before refilling it. This assumes the first columnCount children
            // of the item view are LinearLayouts.
            for (int i = 0; i < columnCount; i++) {
                ((LinearLayout)columnLayout.getChildAt(i)).removeAllViews();
            }
            for (LightInfo light : lights) {
                View lightView = LayoutInflater.from(columnLayout.getContext())
                    .inflate(R.layout.hiscenario_musiclight_item_light, null);
                View cb = lightView.findViewById(R.id.light_button_under);
                cb.getLayoutParams().height = itemWidth;
                cb.getLayoutParams().width = itemWidth;
                bindLightState(lightView, light);
                // A slot that is not a LinearLayout skips this light without advancing index, so
                // later lights test the same slot.
                if (!(columnLayout.getChildAt(index) instanceof LinearLayout)) {
                    continue;
                }

                ((LinearLayout) columnLayout.getChildAt(index)).addView(lightView);
                DataBindingUtil.bind(lightView);
                HiscenarioMusiclightItemLightBinding binding = (HiscenarioMusiclightItemLightBinding)DataBindingUtil.getBinding(lightView);
                if (null != binding) {
                    binding.setLightInfo(light);
                    binding.executePendingBindings();
                }
                // index is advanced before innerIndex captures it, so startItemDrag receives the
                // 1-based slot number.
                index++;

                RelativeLayout layout = lightView.findViewById(R.id.light_button_parent);
                layout.getLayoutParams().height = itemWidth + CollectionUtils.dpToPx(6);
                layout.getLayoutParams().width = itemWidth + CollectionUtils.dpToPx(6);
                HwTextView lightNameText = lightView.findViewById(R.id.light_name_text);
                // Hidden lights keep their space in the row but are drawn invisible, which leaves
                // a gap where the dragged light was.
                if (light.isHide()) {
                    layout.setVisibility(View.INVISIBLE);
                    lightNameText.setVisibility(View.INVISIBLE);
                }
                // onDrag reads this tag both for the dragged light and for the light under the
                // finger.
                layout.setTag(light);
                int innerIndex = index;
                layout.setOnLongClickListener(item -> startItemDrag(light, innerIndex, layout, item));
                layout.setOnClickListener(item -> onItemClick(light, item));
                layout.setOnTouchListener((item, event) -> onItemTouch(item, event));
            }
            // A single drag listener covers the whole page layout, whatever slot the finger is
            // over.
            columnLayout.setOnDragListener((target, event) -> onDrag(columnLayout, target, event));
        }
    }

    /**
     * The shadow uses the view's size, is drawn 5% larger around its center, and keeps the finger
     * at the point recorded on touch down.
     */
    public static class LightDragShadow extends View.DragShadowBuilder {

        public int shadowHeight;

        public int shadowWidth;

        public int touchX;

        public int touchY;

        public LightDragShadow(View v, int touchDownX, int touchDownY) {
            super(v);
            touchX = touchDownX;
            touchY = touchDownY;
            shadowWidth = v.getWidth();
            shadowHeight = v.getHeight();

        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            canvas.scale(1.05f, 1.05f, shadowWidth / 2f, shadowHeight / 2f);
            super.onDrawShadow(canvas);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point touchPoint) {
            super.onProvideShadowMetrics(shadowSize, touchPoint);
            touchPoint.set(touchX, touchY);
        }
    }

    /**
     * Flattens all pages into one list. When from < to it checks the lights after to; when from >
     * to it checks the lights before to; equal indices give false. For 6 lights with from 1 and to
     * 3, it checks positions 4 and 5. from only selects the direction.
     */
    public final boolean hasAnimatingBetween(int from, int to) {
        List<List<LightInfo>> data = getData();
        List<LightInfo> between = new ArrayList<>();
        for (List<LightInfo> rowLights : data) {
            between.addAll(rowLights);
        }
        if (from < to) {
            if (to == between.size() - 1) {
                return false;
            }
            between = between.subList(to + 1, between.size());
        } else if (from > to) {
            if (to == 0) {
                return false;
            }
            between = between.subList(0, to);
        } else {
            return false;
        }
        return ListStream.of(between).anyMatch(LightInfo::isInAnimator);
    }

    @Override
    public void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        super.onItemViewHolderCreated(viewHolder, viewType);

        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(viewHolder.itemView.getContext());
        // Computes the light button width: the screen width minus both card margins and
        // (columnCount - 1) gaps of 8dp, divided by columnCount. columnCount must be nonzero by
        // now. For example, at 1080px, a 48px margin, 4 columns and 8dp = 24px, the result is
        // (1080 - 96 - 72) / 4 = 228. It is recomputed for each new holder.
        itemWidth = (ScreenUtils.getScreenWidth(viewHolder.itemView.getContext()) - (autoScreenColumn.getCardLRMargin() * 2) - ((columnCount - 1) * CollectionUtils.dpToPx(8))) /
                columnCount;

    }

}
