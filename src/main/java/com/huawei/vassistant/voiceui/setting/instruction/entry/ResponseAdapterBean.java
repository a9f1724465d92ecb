/*
 * Bundles the views, layout parameters, slot and intent data, positions and two flags that an
 * adapter needs for one row, so they can be passed around as a single object. Every member is a
 * plain getter or setter with no checks. Setters store the given reference as is, so the holder
 * and the caller share the same view and params objects. Unset fields keep Java defaults: null
 * references, zero ints and false flags.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 响应adapter中相关参数
 */
public class ResponseAdapterBean {
    /**
     * Read and written only through getDetailLayout and setDetailLayout, and nothing here links it
     * to detailChild, so the two must be set separately.
     */
    private LinearLayout detailLayout;

    private LinearLayout detailChild;

    private TextView noResponseTv;

    /**
     * Typed as RelativeLayout.LayoutParams, so on Android it suits a view whose parent is a
     * RelativeLayout, unlike the two LinearLayout.LayoutParams fields below.
     */
    private RelativeLayout.LayoutParams detailLayoutParams;

    private LinearLayout.LayoutParams noResponseParams;

    private LinearLayout.LayoutParams etParams;

    /**
     * A plain count kept beside slotsBean and slotPosition; nothing here checks that slotPosition
     * stays below it.
     */
    private int slotsSize;

    private MySkillBean.SlotsBean slotsBean;

    private int position;

    private int slotPosition;

    private int slotRemainWidth;

    private MySkillBean.IntentListBean intentListBean;

    // 是否是编辑模式，打开键盘
    private boolean isEditStart;

    /**
     * Set to false explicitly, which is the same as the Java default; only setPopFirst changes it.
     */
    private boolean isPopFirst = false;

    private RelativeLayout noResponseLayout;

    private RelativeLayout textLayout;

    private HwTextView textView;

    public LinearLayout getDetailChild() {
        return detailChild;
    }

    public LinearLayout getDetailLayout() {
        return detailLayout;
    }

    public RelativeLayout.LayoutParams getDetailLayoutParams() {
        return detailLayoutParams;
    }

    public LinearLayout.LayoutParams getEtParams() {
        return etParams;
    }

    public MySkillBean.IntentListBean getIntentListBean() {
        return intentListBean;
    }

    public RelativeLayout getNoResponseLayout() {
        return noResponseLayout;
    }

    public LinearLayout.LayoutParams getNoResponseParams() {
        return noResponseParams;
    }

    public TextView getNoResponseTv() {
        return noResponseTv;
    }

    public int getPosition() {
        return position;
    }

    public int getSlotPosition() {
        return slotPosition;
    }

    public int getSlotRemainWidth() {
        return slotRemainWidth;
    }

    public MySkillBean.SlotsBean getSlotsBean() {
        return slotsBean;
    }

    public int getSlotsSize() {
        return slotsSize;
    }

    public RelativeLayout getTextLayout() {
        return textLayout;
    }

    public HwTextView getTextView() {
        return textView;
    }

    /**
     * Getter for isEditStart; the matching setter is named setEditStart, not setIsEditStart.
     */
    public boolean isEditStart() {
        return isEditStart;
    }

    public boolean isPopFirst() {
        return isPopFirst;
    }

    public void setDetailChild(LinearLayout detailChild) {
        this.detailChild = detailChild;
    }

    public void setDetailLayout(LinearLayout detailLayout) {
        this.detailLayout = detailLayout;
    }

    public void setDetailLayoutParams(RelativeLayout.LayoutParams detailLayoutParams) {
        this.detailLayoutParams = detailLayoutParams;
    }

    public void setEditStart(boolean editStart) {
        isEditStart = editStart;
    }

    public void setEtParams(LinearLayout.LayoutParams etParams) {
        this.etParams = etParams;
    }

    public void setIntentListBean(MySkillBean.IntentListBean intentListBean) {
        this.intentListBean = intentListBean;
    }

    public void setNoResponseLayout(RelativeLayout noResponseLayout) {
        this.noResponseLayout = noResponseLayout;
    }

    public void setNoResponseParams(LinearLayout.LayoutParams noResponseParams) {
        this.noResponseParams = noResponseParams;
    }

    public void setNoResponseTv(TextView noResponseTv) {
        this.noResponseTv = noResponseTv;
    }

    public void setPopFirst(boolean popFirst) {
        isPopFirst = popFirst;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSlotPosition(int slotPosition) {
        this.slotPosition = slotPosition;
    }

    public void setSlotRemainWidth(int slotRemainWidth) {
        this.slotRemainWidth = slotRemainWidth;
    }

    public void setSlotsBean(MySkillBean.SlotsBean slotsBean) {
        this.slotsBean = slotsBean;
    }

    public void setSlotsSize(int slotsSize) {
        this.slotsSize = slotsSize;
    }

    public void setTextLayout(RelativeLayout textLayout) {
        this.textLayout = textLayout;
    }

    public void setTextView(HwTextView textView) {
        this.textView = textView;
    }

    /**
     * Declared after the accessors but works like the other fields: it stays zero until
     * setViewType is called.
     */
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
