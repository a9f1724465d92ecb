/*
 * Binds each IntentListBean of a caller-supplied list to a RecyclerView row, using one of three
 * layouts: a simulation row, a single editable response, or an intent name followed by inline slot
 * widgets. On each bind a fresh ResponseAdapterBean collects the row's views, layout params and a
 * running remaining-width budget. bindTextResponse sets that budget from the screen width, and
 * bindSlots passes it through createOptionSlot, createPhoneSlot or createTextSlot, each of which
 * places its view on the name's row or on a new line and returns the width left. Taps open option,
 * slot-input or response dialogs whose results are written back into the views, and slot, option,
 * phone, drag and delete events are reported through StartDragListener. validateSlots checks slot
 * input and expands or collapses an error area under the row, and the mode given to the
 * constructor or resetData switches rows between a drag handle and a delete button.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ChineseUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VaConstants;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.dialog.SkilSlotResponseDialog;
import com.huawei.vassistant.voiceui.setting.instruction.dialog.SkillResponseDialog;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.ResponseAdapterBean;
import com.huawei.vassistant.voiceui.setting.instruction.listener.ItemTouchMoveListener;
import com.huawei.vassistant.voiceui.setting.instruction.util.MySkillUtil;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * my response
 */
public class NewSkillMyResponseAdapter extends RecyclerView.Adapter<BaseCustomSkillViewHolder>
        implements ItemTouchMoveListener {
    public static final String TAG = NewSkillMyResponseAdapter.class.getSimpleName();
    /**
     * Non-null only while a response dialog opened by showResponseDialog is pending;
     * onResponseEditInput clears it, and until then a second tap opens nothing.
     */
    public SkillResponseDialog responseDialog;
    public List<MySkillBean.IntentListBean> intentList;
    public StartDragListener dragListener;
    public Context context;
    /**
     * When true, getItemViewType returns 3 for every position, so every row uses the simulation
     * layout.
     */
    public boolean simulateMode;
    /**
     * Starts as the display width in pixels and can be replaced through updateWidthAndReset;
     * bindTextResponse derives each row's slot width budget from it.
     */
    public int screenWidth;
    /**
     * Height the error area collapses to in hideNoResponseLayout, so the row keeps a fixed gap
     * instead of disappearing.
     */
    public int spaceHeight;
    public int imageHeight;
    public int imageWidth;
    public int margin8;
    public int margin12;
    public int margin16;
    public int margin24;
    public int paddingHorizontal;
    public int paddingVertical;
    /**
     * Holds the last option dialog so showOptionDialog can dismiss it before showing a new one.
     */
    public AlertDialog optionDialog = null;
    /**
     * One index shared by every option slot in the adapter: initSelectedOption and
     * showOptionDialog seed it, single-choice taps overwrite it, and onOptionConfirmed reads it.
     */
    public int selectedOption;
    public int itemMiddleMargin;
    public int textColorPrimary;
    public int textColorLink;
    /**
     * Non-null only while a slot input dialog is pending; onSlotEditInput clears it, which lets
     * the next slot tap open another.
     */
    public SkilSlotResponseDialog slotInputDialog;
    /**
     * Value 1 puts a drag handle at the front of each row and hides the delete button; any other
     * value shows the delete button.
     */
    public int responseMode;

    /**
     * Forwards a tap on a phone slot's image to the listener; the view argument is not used.
     */
    public final void notifyPhoneUpdate(MySkillBean.SlotsBean slotsBean, View view) {
        dragListener.onMyResponsePhoneUpdateData(slotsBean);
    }

    /**
     * Click target for an option slot view; opens the single-choice dialog for that slot.
     */
    public final void onOptionViewClick(String[] options, MySkillBean.SlotsBean slotsBean, HwTextView optionView, View view) {
        showOptionDialog(options, slotsBean, optionView);
    }

    /**
     * Receives the text from a slot input dialog. A blank result leaves the view and listener
     * untouched, but the normal background is always restored and the dialog reference cleared, so
     * the slot can be tapped again.
     */
    public final void onSlotEditInput(MySkillBean.SlotsBean slotsBean, HwTextView etView, ResponseAdapterBean adapterBean, String editStr) {
        if (!TextUtils.isEmpty(editStr)) {
            // Voice slots get a trailing percent sign if it is missing, so "50" is stored and
            // shown as "50%" while "50%" stays as it is.
            if (isVoiceSlot(slotsBean) && !editStr.endsWith("%")) {
                editStr = editStr + "%";
            }
            // The hint mirrors the text so the last value still shows if the text is later
            // cleared.
            etView.setHint(editStr);
            etView.setText(editStr);
            MySkillUtil.alignTextByLineCount(etView);
            dragListener.onMyResponseSlotEditUpdateData(editStr, slotsBean);
            hideNoResponseLayout(adapterBean);
        }
        etView.setBackground(context.getDrawable(R.drawable.skill_textview_bg));
        slotInputDialog = null;
    }

    /**
     * Opens at most one slot input dialog at a time. While it is open the slot view uses the
     * pressed background, which onSlotEditInput swaps back.
     */
    public final void showSlotInputDialog(MySkillBean.SlotsBean slotsBean, HwTextView etView, ResponseAdapterBean adapterBean, View view) {
        VaLog.debug(TAG, "inputText click");
        if (slotInputDialog == null) {
            slotInputDialog = new SkilSlotResponseDialog(context, slotsBean);
            slotInputDialog.setOnInputCompleteListener(s -> onSlotEditInput(slotsBean, etView, adapterBean, s));
            etView.setBackground(context.getDrawable(R.drawable.skill_press_textview_bg));
            slotInputDialog.show();
        }
    }

    /**
     * Receives the text from a response dialog; like onSlotEditInput it updates the view only for
     * non-empty input, always resets the background, and frees the dialog slot. It does not call
     * the listener; the dialog was given the listener when it was built.
     */
    public final void onResponseEditInput(HwTextView etView, ResponseAdapterBean adapterBean, String editStr) {
        if (!TextUtils.isEmpty(editStr)) {
            etView.setText(editStr);
            etView.setHint(editStr);
            MySkillUtil.alignTextByLineCount(etView);
            hideNoResponseLayout(adapterBean);
        }
        etView.setBackground(context.getDrawable(R.drawable.skill_textview_bg));
        responseDialog = null;
    }

    /**
     * Single-instance guard as in showSlotInputDialog; the dialog gets the row's bean, its intent
     * and the listener.
     */
    public final void showResponseDialog(ResponseAdapterBean adapterBean, MySkillBean.IntentListBean intentListBean, HwTextView etView, View view) {
        if (responseDialog == null) {
            responseDialog = new SkillResponseDialog(context, adapterBean, intentListBean, dragListener);
            responseDialog.setOnInputCompleteListener(s -> onResponseEditInput(etView, adapterBean, s));
            etView.setBackground(context.getDrawable(R.drawable.skill_press_textview_bg));
            responseDialog.show();
        }
    }

    /**
     * Records the tapped choice without closing the dialog; the value is used only when the
     * positive button is pressed.
     */
    public final void onSingleChoiceSelected(DialogInterface dialog, int which) {
        selectedOption = which;
    }

    /**
     * Applies the chosen option when the positive button is pressed; the which argument is the
     * button, so the index comes from selectedOption instead.
     */
    public final void onOptionConfirmed(MySkillBean.SlotsBean slotsBean, String[] options, HwTextView optionView, DialogInterface dialog, int which) {
        // The index must fit both the slot's option list and the array shown in the dialog before
        // either is read.
        if (selectedOption >= 0 && selectedOption < slotsBean.getOptions().size()
                && selectedOption < options.length) {
            // The listener receives the raw option from the slot's list, while the view shows the
            // matching entry of the dialog array.
            dragListener.onMyResponseDialogSelected(selectedOption, slotsBean.getOptions().get(selectedOption), slotsBean);
            if (!TextUtils.isEmpty(options[selectedOption])) {
                optionView.setHint(options[selectedOption]);
            }
            optionView.setText(options[selectedOption]);
        }

        // The dialog is dismissed whether or not the index passed the checks.
        dialog.dismiss();
    }

    /**
     * The position is the one captured when the row was bound.
     */
    public final void onItemDeleteClick(int position, View view) {
        dragListener.onMyResponseItemDelete(position);
    }

    /**
     * Starts a drag only on ACTION_DOWN of the handle, and only when a listener is set.
     */
    public final boolean onDragTouch(BaseCustomSkillViewHolder baseCustomSkillViewHolder, View view, MotionEvent motionEvent) {
        if (dragListener != null) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                dragListener.onMyResponseStartDrag(baseCustomSkillViewHolder);
            }
        }

        // Returning false leaves the touch unconsumed, so the event continues to other handlers.
        return false;
    }

    /**
     * Walks the slots in order, loading each one's position, bean and edit flag into the shared
     * bean before calling the matching create method. Each create method reads the current
     * remaining width from the bean, and its return value becomes the budget for the next slot.
     */
    public final void bindSlots(ResponseAdapterBean adapterBean, List<MySkillBean.SlotsBean> slots, int index,
            int slotsSize) {
        for (int i = 0; i < slotsSize; i++) {
            MySkillBean.SlotsBean slotsBean = slots.get(i);
            if (slotsBean != null) {
                // Only the slot at index, the first free-text slot found by bindTextResponse, is
                // marked as the start of editing; with -1 no slot is marked.
                boolean isEditStart = (index == i);
                adapterBean.setSlotPosition(i);
                adapterBean.setSlotsBean(slotsBean);
                adapterBean.setEditStart(isEditStart);
                // slot type 1: options, 2: phone, 3: free text
                if (slotsBean.getSlotType() == 1) {
                    int slotRemainWidth = createOptionSlot(adapterBean);
                    adapterBean.setSlotRemainWidth(slotRemainWidth);
                    // After any option slot, popFirst stays set on this row's bean, so every later
                    // text slot in the same row is placed on its own line by placeSlotEdit.
                    adapterBean.setPopFirst(true);
                } else if (slotsBean.getSlotType() == 2) {
                    int slotRemainWidth = createPhoneSlot(adapterBean);
                    adapterBean.setSlotRemainWidth(slotRemainWidth);
                } else if (slotsBean.getSlotType() == 3) {
                    int slotRemainWidth = createTextSlot(adapterBean);
                    adapterBean.setSlotRemainWidth(slotRemainWidth);
                } else {
                    VaLog.debug(TAG, "ignore");
                }
            }
        }
    }

    /**
     * Fills a row for the item at position. A new ResponseAdapterBean is built on every bind and
     * passed to the helpers, which store views and params in it and read them back.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(BaseCustomSkillViewHolder baseCustomSkillViewHolder, int position) {
        VaLog.debug(TAG, "onBindViewHolder");
        // Positions outside the list are ignored, leaving the holder as it was.
        if (position < 0 || position > intentList.size() - 1) {
            return;
        }
        // Keeps RecyclerView from handing this holder to another position, since the views added
        // during binding belong to this item.
        baseCustomSkillViewHolder.setIsRecyclable(false);
        ResponseAdapterBean adapterBean = new ResponseAdapterBean();
        ImageView deleteImg = (ImageView) baseCustomSkillViewHolder.getView(R.id.item_layout_my_response_garbage);
        bindGarbageClick(deleteImg, position);

        RelativeLayout textLayout = (RelativeLayout) baseCustomSkillViewHolder.getView(R.id.item_layout_my_response_text_layout);
        adapterBean.setTextLayout(textLayout);
        // A new drag handle is built on every bind; updateDragHandle decides whether it is
        // inserted into the row.
        ImageView imgView = new ImageView(context);
        imgView.setImageResource(R.drawable.ic_skill_learning_contact_movelist);
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        ll.setMargins(margin12, margin16, margin16, 0);
        imgView.setLayoutParams(ll);
        // The listener captures this holder, so a drag started from the handle moves this row.
        imgView.setOnTouchListener((view, motionEvent) -> onDragTouch(baseCustomSkillViewHolder, view, motionEvent));

        int type = getItemViewType(position);
        MySkillBean.IntentListBean intentListBean = intentList.get(position);
        adapterBean.setIntentListBean(intentListBean);
        adapterBean.setPosition(position);
        adapterBean.setViewType(type);
        LinearLayout rootLayout = (LinearLayout) baseCustomSkillViewHolder.getView(R.id.item_layout_my_response_root_layout);
        // Simulation rows stop here, after only the delete click has been wired; the error area,
        // handle and content are not bound.
        if (type == 3) {
            return;
        }
        bindNoResponseLayout(baseCustomSkillViewHolder, adapterBean);
        updateDragHandle(deleteImg, rootLayout, imgView);
        if (type == 1) {
            bindEditResponse(baseCustomSkillViewHolder, adapterBean, intentListBean);
        }

        if (type == 2) {
            bindTextResponse(baseCustomSkillViewHolder, intentListBean, adapterBean);
        }
    }

    /**
     * Inflates the layout that matches the view type from getItemViewType, which only returns 1, 2
     * or 3, so the null return is not reached for this adapter's own types.
     */
    @Override
    public BaseCustomSkillViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        VaLog.debug(TAG, "onCreateViewHolder");
        if (type == 1) {
            return BaseCustomSkillViewHolder.create(viewGroup.getContext(), R.layout.item_layout_my_response, viewGroup);
        }
        if (type == 2) {
            return BaseCustomSkillViewHolder.create(viewGroup.getContext(), R.layout.item_layout_my_response2, viewGroup);
        }

        if (type == 3) {
            return BaseCustomSkillViewHolder.create(viewGroup.getContext(), R.layout.item_layout_my_response_simulate, viewGroup);
        }

        VaLog.debug(TAG, "unknown type");

        return null;
    }

    /**
     * Mode 1 inserts the handle as the first child and hides the delete button. INVISIBLE rather
     * than GONE keeps the button's space, so the row layout does not shift.
     */
    public final void updateDragHandle(ImageView deleteImg, LinearLayout rootLayout, ImageView imgView) {
        // mode 1 shows the drag handle instead of the delete button
        if (responseMode == 1) {
            rootLayout.addView(imgView, 0);
            deleteImg.setVisibility(View.INVISIBLE);
        } else {
            // Otherwise a leading ImageView, such as a handle inserted by an earlier bind, is
            // removed so the row is not left with a handle.
            View firstChild = rootLayout.getChildAt(0);
            if (firstChild instanceof ImageView) {
                rootLayout.removeViewAt(0);
            }
            deleteImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes every child after the first, keeping index 0. childCount is read by the caller
     * before any removal. Example: with 4 children, index 1 is removed three times and one child
     * is left.
     */
    public final void removeExtraChildViews(int childCount, ViewGroup parentView) {
        if (childCount > 1) {
            for (int i = 1; i < childCount; i++) {
                parentView.removeViewAt(1);
            }
        }
    }

    /**
     * reset data
     *
     * @param mode int mode
     */
    public void resetData(int mode) {
        // notifyDataSetChanged rebinds every row, so updateDragHandle applies the new mode to
        // each.
        VaLog.debug(TAG, "resetDatas");
        this.responseMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Checks every slot of the row's intent and shows the first error in the row's error text; it
     * needs bindNoResponseLayout to have stored the error views in the bean. A missing intent
     * counts as valid. An empty slot list returns false without touching the error area.
     */
    public final boolean validateSlots(ResponseAdapterBean adapterBean) {
        boolean isValid = true;
        TextView errorTv = adapterBean.getNoResponseTv();
        MySkillBean.IntentListBean intentListBean = adapterBean.getIntentListBean();
        if (intentListBean == null) {
            return true;
        }
        List<MySkillBean.SlotsBean> slots = intentListBean.getSlots();
        if (slots == null || slots.size() == 0) {
            return false;
        }
        int size = slots.size();
        for (int i = 0; i < size; i++) {
            MySkillBean.SlotsBean slot = slots.get(i);
            // Null slots are skipped and keep the result from the slot before them.
            if (slot == null) {
                continue;
            }
            String editStr = slot.getUserInput();
            String isChoose = slot.getIsChoose();
            // A blank input is an error only when the slot's isChoose value is "1"; otherwise
            // blank input hides the error area.
            if ((TextUtils.isEmpty(editStr) || TextUtils.isEmpty(editStr.trim())) && "1".equals(isChoose)) {
                errorTv.setText(context.getResources().getString(R.string.create_skill_response_null_tips));
                showNoResponseLayout(adapterBean);
                isValid = false;
            } else if (!TextUtils.isEmpty(editStr) && !TextUtils.isEmpty(editStr.trim())) {
                // The cleaned copy spans the whole input, so any character that
                // ChineseUtil.removeInvalidCharsAt strips makes the two strings differ.
                String newEditStr = ChineseUtil.removeInvalidCharsAt(editStr, 0, editStr.length());
                // The 70-character limit is counted in UTF-16 units and applies only to domain
                // code "00000". Input that differs from the ChineseUtil.removeInvalidCharsAt result over its full
                // length fails with the general error text.
                if (editStr.length() > 70 &&
                        "00000".equals(intentListBean.getDomainCode())) {
                    errorTv.setText(getMaxNumErrorText());
                    showNoResponseLayout(adapterBean);
                    isValid = false;
                } else if (!editStr.equals(newEditStr)) {
                    errorTv.setText(context.getResources().getString(R.string.create_skill_response_error_tips));
                    showNoResponseLayout(adapterBean);
                    isValid = false;
                } else {
                    hideNoResponseLayout(adapterBean);
                    isValid = true;
                }
            } else {
                hideNoResponseLayout(adapterBean);
                isValid = true;
            }

            // Stops at the first invalid slot so its message is the one left showing; later slots
            // would otherwise overwrite or hide it.
            if (!isValid) {
                return isValid;
            }
        }

        return isValid;
    }

    /**
     * set simulate
     *
     * @param status status
     */
    public void setSimulateMode(boolean status) {
        this.simulateMode = status;
    }

    /**
     * Collapses the error area to spaceHeight instead of removing it, and hides the message text
     * with GONE.
     */
    public final void hideNoResponseLayout(ResponseAdapterBean adapterBean) {
        LinearLayout.LayoutParams ll = adapterBean.getNoResponseParams();
        View layout = adapterBean.getNoResponseLayout();
        // Mutates the params object stored in the bean and reapplies it, so the view picks up the
        // new height.
        ll.height = spaceHeight;
        layout.setLayoutParams(ll);
        adapterBean.getNoResponseTv().setVisibility(View.GONE);
    }

    /**
     * Lets the error area grow to fit its message by switching its height to WRAP_CONTENT.
     */
    public final void showNoResponseLayout(ResponseAdapterBean adapterBean) {
        View layout = adapterBean.getNoResponseLayout();
        LinearLayout.LayoutParams ll = adapterBean.getNoResponseParams();
        ll.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(ll);
        adapterBean.getNoResponseTv().setVisibility(View.VISIBLE);
    }

    /**
     * set screen width
     *
     * @param screenWidth screenWidth
     * @param mode mode
     */
    public void updateWidthAndReset(int screenWidth, int mode) {
        // The new width takes effect through the full rebind that resetData triggers.
        this.screenWidth = screenWidth;
        resetData(mode);
    }

    /**
     * drag listener
     */
    public interface StartDragListener {
        /**
         * The adapter calls these methods on the host for drag starts, option picks, slot and
         * phone edits, and deletions.
         */
        void onMyResponseStartDrag(RecyclerView.ViewHolder viewHolder);

        void onMyResponseEditUpdateData(int position, String editStr, MySkillBean.IntentListBean intentListBean);

        void onMyResponseDialogSelected(int position, String option, MySkillBean.SlotsBean slotsBean);

        void onMyResponseSlotEditUpdateData(String editStr, MySkillBean.SlotsBean slotsBean);

        void onMyResponsePhoneUpdateData(MySkillBean.SlotsBean slotsBean);

        void onMyResponseItemDelete(int position);
    }

    /**
     * construction
     *
     * @param intentList intentList
     * @param listener listener
     * @param context context
     * @param simulateMode simulateMode
     * @param mode mode
     */
    public NewSkillMyResponseAdapter(List<MySkillBean.IntentListBean> intentList, StartDragListener listener,
            Context context, boolean simulateMode, int mode) {
        // Stores the list reference as given, so swaps in onItemMove change the caller's list too.
        this.intentList = intentList;
        this.dragListener = listener;
        this.context = context;
        this.simulateMode = simulateMode;
        // Dimension values are cast to int, so fractional pixels are truncated.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.spaceHeight = (int) context.getResources().getDimension(R.dimen.create_skill_space_height);

        this.imageWidth = (int) context.getResources().getDimension(R.dimen.create_skill_image_width);
        this.imageHeight = (int) context.getResources().getDimension(R.dimen.create_skill_image_height);
        this.margin8 = (int) context.getResources().getDimension(R.dimen.create_skill_margin8);
        this.margin12 = (int) context.getResources().getDimension(R.dimen.create_skill_margin12);
        this.margin16 = (int) context.getResources().getDimension(R.dimen.create_skill_margin16);
        this.margin24 = (int) context.getResources().getDimension(R.dimen.margin_24dp);

        this.paddingHorizontal = (int) context.getResources().getDimension(R.dimen.create_skill_padding16);
        this.paddingVertical = (int) context.getResources().getDimension(R.dimen.create_skill_padding4);
        this.itemMiddleMargin = (int) context.getResources().getDimension(R.dimen.create_skill_reponse_item_middle);
        this.responseMode = mode;

        // A fresh TypedValue has resourceId 0, so the two colors are resolved from the context's
        // theme. The array is indexed in the order of attribute: index 0 is the primary text color
        // and index 1 the link color.
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[]{android.R.attr.textColorPrimary, android.R.attr.textColorLink};
        TypedArray array = context.obtainStyledAttributes(typedValue.resourceId, attribute);
        // The fallback -1 is opaque white, which is used if the theme does not define the
        // attribute.
        textColorPrimary = array.getColor(0, -1);
        textColorLink =  array.getColor(1, -1);
        // The TypedArray must be recycled once both colors are read.
        array.recycle();
    }

    @Override
    public int getItemCount() {
        VaLog.debug(TAG, "getItemCount");
        return intentList.size();
    }

    /**
     * Simulation mode overrides everything. Otherwise a missing or empty intent name, or a
     * position outside the list, gives type 1, and a non-empty name gives type 2.
     */
    @Override
    public int getItemViewType(int position) {
        // 3: simulation, 1: response without intent name, 2: response with intent name
        if (simulateMode) {
            return 3;
        }

        String intentName = "";
        if (position >= 0 && position < intentList.size()) {
            intentName = intentList.get(position).getIntentName();
        }
        if (TextUtils.isEmpty(intentName)) {
            return 1;
        }
        return 2;
    }

    /**
     * Builds a free-text slot chip, sizes it from the slot's tips hint, and lets placeSlotEdit
     * choose the row or a new line. It always returns 0, so every later slot in the row sees no
     * remaining width.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final int createTextSlot(ResponseAdapterBean adapterBean) {
        HwTextView etView = new HwTextView(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        etView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        llp.setMarginEnd(margin24);
        // The dimension is truncated to whole pixels before being set, in pixel units.
        float textSize = (int) context.getResources().getDimension(R.dimen.emui_text_size_button2);
        etView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        etView.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
        etView.setGravity(Gravity.CENTER);
        MySkillBean.SlotsBean slotsBean = adapterBean.getSlotsBean();
        etView.setHint(slotsBean.getTips());
        etView.setHintTextColor(textColorLink);
        etView.setTextColor(textColorPrimary);
        etView.setBackgroundResource(R.drawable.skill_textview_bg);
        etView.setLayoutParams(llp);

        // The width is measured while the hint still holds the tips, not the user input. Example:
        // hint width 150 px, margin8 24 and margin24 72 give measureLen 246.
        int measureLen = (int) (etView.getPaint().measureText(etView.getHint().toString()) + margin8 + margin24);
        // placeSlotEdit reads these params back from the bean to set a top margin when the chip
        // wraps.
        adapterBean.setEtParams(llp);

        placeSlotEdit(adapterBean, etView, measureLen);

        // After placement, the hint and text switch to the saved input so the hint mirrors it.
        if (!TextUtils.isEmpty(slotsBean.getUserInput())) {
            etView.setHint(slotsBean.getUserInput());
        }

        etView.setText(slotsBean.getUserInput());
        adapterBean.setTextView(etView);
        bindSlotClick(adapterBean);

        return 0;
    }

    /**
     * Inflates a phone slot, choosing the super-font layout when that mode is on, and wires its
     * image to notifyPhoneUpdate. It always returns 0, leaving no width for later slots in the
     * row.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final int createPhoneSlot(ResponseAdapterBean adapterBean) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View phoneSlotView = SuperFontSizeUtil.isSuperFontSize() ? inflater.inflate(R.layout.skill_add_phone_super_font, null)
                : inflater.inflate(R.layout.skill_add_phone, null);
        RelativeLayout phoneLayout = (RelativeLayout) phoneSlotView.findViewById(R.id.skill_phone_layout);
        HwTextView phoneText = (HwTextView) phoneLayout.findViewById(R.id.skill_phone_text);
        MySkillBean.SlotsBean slotsBean = adapterBean.getSlotsBean();
        phoneText.setHint(slotsBean.getTips());
        ImageView phoneImg = (ImageView) phoneLayout.findViewById(R.id.skill_phone_img);
        phoneImg.setOnClickListener(view -> notifyPhoneUpdate(slotsBean, view));

        // The freshly inflated layout has not been laid out, so getWidth() gives 0 here and
        // placeSlotView's width test passes whenever the remaining width is not negative.
        placeSlotView(adapterBean, phoneLayout, phoneLayout.getWidth());
        if (!TextUtils.isEmpty(slotsBean.getUserInput())) {
            phoneText.setHint(slotsBean.getUserInput());
        }

        phoneText.setText(slotsBean.getUserInput());
        adapterBean.setTextView(phoneText);
        bindSlotClick(adapterBean);

        return 0;
    }

    /**
     * Builds an option slot chip showing the saved choice, measures its natural width, and places
     * it on the intent row if it fits, or else on a new line with itemMiddleMargin above it.
     */
    public final int createOptionSlot(ResponseAdapterBean adapterBean) {
        HwTextView etView = new HwTextView(context);
        etView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        float textSize = (int) context.getResources().getDimension(R.dimen.emui_text_size_button2);
        etView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        etView.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
        etView.setTextColor(textColorPrimary);
        etView.setBackgroundResource(R.drawable.skill_textview_bg);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        etView.setLayoutParams(llp);
        MySkillBean.SlotsBean slotsBean = adapterBean.getSlotsBean();
        // The dialog array is built from the slot's option list, so both have the same length.
        String[] options = slotsBean.getOptions().toArray(new String[slotsBean.getOptions().size()]);
        initSelectedOption(options, slotsBean, etView);
        etView.setOnClickListener(view -> onOptionViewClick(options, slotsBean, etView, view));

        // UNSPECIFIED specs give the chip's natural width before it is attached, for the fit test
        // below.
        etView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measureWidth = etView.getMeasuredWidth();
        int slotRemainWidth = adapterBean.getSlotRemainWidth();
        int slotsSize = adapterBean.getSlotsSize();
        RelativeLayout.LayoutParams detailParams = adapterBean.getDetailLayoutParams();
        int slotPosition = adapterBean.getSlotPosition();

        // When the chip fits, the detail block is centered vertically if this slot is the only one
        // or the last one.
        if (slotRemainWidth >= measureWidth) {
            adapterBean.getDetailChild().addView(etView);
            if (slotsSize == 1) {
                detailParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else if (slotPosition == slotsSize - 1) {
                detailParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                VaLog.debug(TAG, "no change");
            }
        } else {
            adapterBean.getDetailLayout().addView(etView);
            llp.topMargin = itemMiddleMargin;
        }

        // Remaining width after this chip and an margin8 gap, or 0 if it did not strictly fit.
        // Example: 640 left, chip 200, margin8 24 gives 416; 150 left with chip 200 gives 0.
        return slotRemainWidth > measureWidth ? slotRemainWidth - measureWidth - margin8 : 0;
    }

    /**
     * Swaps the two entries in the shared list and tells RecyclerView to animate the move.
     * Returning true reports the move as accepted.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(intentList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    /**
     * Wires the slot's text view, stored in the bean by the create method, to the input dialog.
     * The lambda captures this bean, which holds the row's error views for hideNoResponseLayout.
     */
    public final void bindSlotClick(ResponseAdapterBean adapterBean) {
        HwTextView etTextView = adapterBean.getTextView();
        MySkillBean.SlotsBean slotsBean = adapterBean.getSlotsBean();
        etTextView.setOnClickListener(view -> showSlotInputDialog(slotsBean, etTextView, adapterBean, view));
        MySkillUtil.alignTextByLineCount(etTextView);
    }

    /**
     * Fills a type 1 row from the first slot's saved input, or shows the default hint when there
     * is no usable first slot, and then validates the row.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindEditResponse(BaseCustomSkillViewHolder baseCustomSkillViewHolder, ResponseAdapterBean adapterBean,
            MySkillBean.IntentListBean intentListBean) {
        HwTextView editText = (HwTextView) baseCustomSkillViewHolder.getView(R.id.item_layout_my_response_edit);
        adapterBean.setTextView(editText);
        if (intentListBean == null ||
                intentListBean.getSlots() == null || intentListBean.getSlots().size() <= 0 ||
                intentListBean.getSlots().get(0) == null) {
            editText.setText("");
            editText.setHint(R.string.create_skill_response_edit_hint);
        } else {
            // An empty saved input leaves the view's text and hint unchanged.
            String userInput = intentListBean.getSlots().get(0).getUserInput();
            if (!TextUtils.isEmpty(userInput)) {
                editText.setHint(userInput);
                editText.setText(userInput);
            }
        }

        editText.setOnClickListener(view -> showResponseDialog(adapterBean, intentListBean, editText, view));
        // Runs after the text is set and needs the error views that bindNoResponseLayout stored in
        // the bean.
        validateSlots(adapterBean);
        MySkillUtil.alignTextByLineCount(editText);
    }

    /**
     * Fills a type 2 row: shows the intent name, clears slot views left from an earlier bind,
     * validates, and lays out the slots within a width budget taken from the screen.
     */
    public final void bindTextResponse(BaseCustomSkillViewHolder baseCustomSkillViewHolder,
            MySkillBean.IntentListBean intentListBean, ResponseAdapterBean adapterBean) {
        TextView textView = (TextView) baseCustomSkillViewHolder.getView(R.id.item_layout_my_response_text);
        if (!TextUtils.isEmpty(intentListBean.getIntentName())) {
            textView.setHint(intentListBean.getIntentName());
        }
        textView.setText(intentListBean.getIntentName());

        LinearLayout detailLayout = (LinearLayout) baseCustomSkillViewHolder.getView(R.id.item_layout_my_response_detail);
        // The name's pixel width is measured with the text view's paint, so it matches how the
        // name is drawn.
        float measureWidth = textView.getPaint().measureText(intentListBean.getIntentName());
        int scatterLen = margin8;
        // Budget for slot chips beside the name. Example: screenWidth 1080, margin16 48, name 200,
        // margin8 24, imageWidth 72 gives 1080 - 144 - 200 - 24 - 72 = 640.
        int slotRemainWidth = (int) (screenWidth - margin16 - margin16 - margin16 - measureWidth - scatterLen - imageWidth);
        ViewGroup.LayoutParams layoutParams = detailLayout.getLayoutParams();
        RelativeLayout.LayoutParams detailParams = null;
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            detailParams = (RelativeLayout.LayoutParams) layoutParams;
        }

        LinearLayout childLayout = (LinearLayout) baseCustomSkillViewHolder.getView(R.id.item_layout_my_response_detail_child);
        int childCount = detailLayout.getChildCount();
        int childCount2 = childLayout.getChildCount();
        // Both counts are taken before any removal, so each container is cut back to its first
        // child.
        removeExtraChildViews(childCount, detailLayout);
        removeExtraChildViews(childCount2, childLayout);

        List<MySkillBean.SlotsBean> slots = intentListBean.getSlots();
        // Validation runs before the empty-slot check, so an empty list gets no error message.
        validateSlots(adapterBean);
        // With no slots the error area is collapsed and the detail block centered, but only when
        // the detail layout uses RelativeLayout params.
        if (slots == null || slots.size() <= 0) {
            if (detailParams != null) {
                hideNoResponseLayout(adapterBean);
                detailParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            return;
        }

        int slotsSize = slots.size();
        // Stays -1 if no slot has type 3, in which case bindSlots marks no slot as the start of
        // editing.
        int start = -1;
        adapterBean.setDetailLayout(detailLayout);
        adapterBean.setDetailChild(childLayout);
        adapterBean.setSlotsSize(slotsSize);
        adapterBean.setSlotRemainWidth(slotRemainWidth);
        if (detailParams != null) {
            adapterBean.setDetailLayoutParams(detailParams);
        }

        // first free text slot starts editing
        for (int j = 0; j < slotsSize; j++) {
            if (slots.get(j).getSlotType() == 3) {
                start = j;
                break;
            }
        }
        // The bean already holds the containers, slot count, width budget and detail params that
        // the create methods read.
        bindSlots(adapterBean, slots, start, slotsSize);
    }

    /**
     * Moves a slot view into this row. It goes on the intent row if the remaining width covers
     * layoutWidth or super-font mode is on, and otherwise goes into the outer detail layout on its
     * own line.
     */
    @NonNull
    public final void placeSlotView(ResponseAdapterBean adapterBean, View layout, int layoutWidth) {
        // The view is detached from its inflated parent first, because a view can have only one
        // parent when added.
        if (layout != null && layout.getParent() instanceof ViewGroup) {
            ViewGroup viewParent = (ViewGroup) layout.getParent();
            if (viewParent != null) {
                viewParent.removeView(layout);
            }
        }

        // When the slot is the only one or the last one, the detail block is centered vertically.
        if (adapterBean.getSlotRemainWidth() >= layoutWidth || SuperFontSizeUtil.isSuperFontSize()) {
            LinearLayout detailLayout = adapterBean.getDetailChild();
            detailLayout.addView(layout);
            int slotsSize = adapterBean.getSlotsSize();
            RelativeLayout.LayoutParams detailParams = adapterBean.getDetailLayoutParams();
            int slotPosition = adapterBean.getSlotPosition();
            if (slotsSize == 1) {
                detailParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else if (slotPosition == slotsSize - 1) {
                detailParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                // In super-font mode a middle slot turns the intent row vertical, stacking its
                // chips.
                if (SuperFontSizeUtil.isSuperFontSize()) {
                    detailLayout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    VaLog.debug(TAG, "calculatePhoneLocation no change");
                }
            }
        } else {
            adapterBean.getDetailLayout().addView(layout);
        }
    }

    /**
     * Places a text chip: on its own line with a margin16 top margin when an option slot came
     * earlier in the row or when measureLen exceeds the remaining width, and otherwise on the
     * intent row, centered when it is the only or last slot.
     */
    @NonNull
    public final void placeSlotEdit(ResponseAdapterBean adapterBean, HwTextView etView, int measureLen) {
        int slotRemainWidth = adapterBean.getSlotRemainWidth();
        if (adapterBean.isPopFirst() || slotRemainWidth < measureLen) {
            ViewGroup detailLayout = adapterBean.getDetailLayout();
            LinearLayout.LayoutParams etParams = adapterBean.getEtParams();
            detailLayout.addView(etView);
            // Changes the top margin on the params createTextSlot stored in the bean after the
            // chip was added.
            etParams.topMargin = margin16;
        } else {
            LinearLayout detailLayout = adapterBean.getDetailChild();
            detailLayout.addView(etView);

            int slotsSize = adapterBean.getSlotsSize();
            RelativeLayout.LayoutParams detailParams = adapterBean.getDetailLayoutParams();
            int slotPosition = adapterBean.getSlotPosition();
            if (slotsSize == 1) {
                detailParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else if (slotPosition == slotsSize - 1) {
                detailParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                VaLog.debug(TAG, "calculateSlotEditLocation no change");
            }
        }
    }

    /**
     * Shows a single-choice dialog for an option slot, replacing one still on screen. The choice
     * is applied only by the positive button, through onOptionConfirmed.
     */
    public final void showOptionDialog(String[] options, MySkillBean.SlotsBean slotsBean,
            HwTextView optionView) {
        if (slotsBean != null && slotsBean.getOptions() != null && options != null && optionView != null) {
            // The default is the first option; it is replaced by the index whose text equals the
            // saved input, if any.
            selectedOption = 0;
            for (int i = 0; i < options.length; i++) {
                if (TextUtils.equals(options[i], slotsBean.getUserInput())) {
                    selectedOption = i;
                    break;
                }
            }
            AlertDialog.Builder builder = new AlertDialogBuilder(context);
            builder.setTitle(R.string.create_skill_selsect_context);
            // The option matching this slot's saved input is preselected in the list.
            builder.setSingleChoiceItems(options, selectedOption,
                    (dialog, which) -> onSingleChoiceSelected(dialog, which));
            builder.setPositiveButton(
                    R.string.skill_dialog_confirm, (dialog, which) -> onOptionConfirmed(slotsBean, options, optionView, dialog, which));
            // A null listener on the negative button means it just closes the dialog.
            builder.setNegativeButton(R.string.skill_dialog_cancel, null);
            // An old dialog still showing is closed first, so only one option dialog is visible.
            if (optionDialog != null && optionDialog.isShowing()) {
                optionDialog.dismiss();
                optionDialog = null;
            }
            optionDialog = builder.create();
            optionDialog.show();
        }
    }

    /**
     * The click reports the position captured at bind time.
     */
    public final void bindGarbageClick(ImageView deleteImg, int position) {
        deleteImg.setOnClickListener(view -> onItemDeleteClick(position, view));
    }

    /**
     * Formats the length-error message with 70. Locale.ROOT keeps the number formatting
     * independent of the device locale.
     */
    public final String getMaxNumErrorText() {
        return String.format(Locale.ROOT, context.getResources().getString(R.string.create_skill_max_num_error),
                70);
    }

    /**
     * Shows the saved input on the option chip and sets selectedOption to its index. If the saved
     * input matches no option, selectedOption keeps its previous value; an empty input resets it
     * to 0.
     */
    public final void initSelectedOption(String[] options, MySkillBean.SlotsBean slotsBean, HwTextView etView) {
        if (slotsBean == null || options == null || etView == null) {
            return;
        }
        String editStr = slotsBean.getUserInput();
        int len = slotsBean.getOptions().size();
        if (!TextUtils.isEmpty(editStr)) {
            etView.setHint(editStr);
            etView.setText(editStr);
            for (int i = 0; i < len; i++) {
                if (editStr.equals(options[i])) {
                    selectedOption = i;
                    break;
                }
            }
        } else {
            selectedOption = 0;
        }
    }

    public int getResponseMode() {
        return responseMode;
    }

    /**
     * Stores the row's error area, its layout params and its message view in the bean for
     * validateSlots and the show and hide helpers. Each is stored only when the views have the
     * expected types.
     */
    public final void bindNoResponseLayout(BaseCustomSkillViewHolder baseCustomSkillViewHolder, ResponseAdapterBean adapterBean) {
        View noResponseLayout = baseCustomSkillViewHolder.getView(R.id.item_layout_my_response_no_response_layout);
        View noResponseTv = baseCustomSkillViewHolder.getView(R.id.item_layout_my_response_no_response_tv);
        if (noResponseLayout instanceof RelativeLayout && noResponseTv instanceof TextView) {
            RelativeLayout noResponseLayout2 = (RelativeLayout) noResponseLayout;
            if (noResponseLayout2.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                adapterBean.setNoResponseParams((LinearLayout.LayoutParams) noResponseLayout2.getLayoutParams());
            }

            adapterBean.setNoResponseTv((TextView) noResponseTv);
            adapterBean.setNoResponseLayout(noResponseLayout2);
        }
    }

    /**
     * A slot counts as a voice slot when its name equals the localized voice_type string read from
     * the application context, and onSlotEditInput then adds a percent sign. A null slot or an
     * empty name is never a voice slot.
     */
    public final boolean isVoiceSlot(MySkillBean.SlotsBean slotsBean) {
        if (slotsBean == null || TextUtils.isEmpty(slotsBean.getSlotName())) {
            return false;
        }

        return TextUtils.equals(slotsBean.getSlotName(), AppConfig.getAppContext().getResources()
                .getString(R.string.voice_type));
    }
}
