/*
 * Records one view's properties (edges and screen rects, text and description, click, focus and
 * visibility state, alpha, order codes, class name) and links to child nodes, forming a tree that
 * crosses processes as a Parcelable. writeToParcel and readFromParcel walk the same fields in the
 * same order. Children go through writeList and readList, so each child is parceled by this same
 * class and one call carries the whole subtree. The parent link, the special rect and the two
 * check markers are not parceled, so after unparceling they hold null or 0 until set again.
 */
package com.huawei.hwviewfetch.info;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 收集View 信息的结构体
 *
 */
public class ViewNodeInfo implements Parcelable {

    public static final Parcelable.Creator<ViewNodeInfo> CREATOR = new Parcelable.Creator<ViewNodeInfo>() {
        @Override
        public ViewNodeInfo createFromParcel(Parcel in) {
            // readList inside the constructor returns to this CREATOR for each child, so
            // unparceling recurses once per level of the tree.
            ViewNodeInfo viewNodeInfo = new ViewNodeInfo(in);
            return viewNodeInfo;
        }

        @Override
        public ViewNodeInfo[] newArray(int size) {
            return new ViewNodeInfo[size];
        }
    };

    /**
     * 子节点列表的初始容量
     */
    private static final int DEFAULT_CAPACITY = 1;

    /**
     * view id
     */
    private String mViewId;

    /**
     * 存储viewnode在屏幕中的位置(相对于左上角)
     */
    private Rect mLocationOnScreen;

    /**
     * 本地可见区域
     */
    private Rect mLocalVisibleRect;

    /**
     * 左右上下边距
     */
    private int mLeft;

    private int mTop;

    private int mRight;

    private int mBottom;

    private String mViewText;

    private boolean mIsClickable;

    private boolean mIsFocusable;

    private String mViewDesc;

    private boolean mIsFocused;

    private boolean mIsParentClickable;

    private boolean mIsPermissionPopupWindow;

    /**
     * 是否可见
     */
    private boolean mIsVisible;

    /**
     * 是否是列表父控件
     */
    private boolean mIsListParent;

    /**
     * 层级码顺序
     */
    private int[] mOrder;

    /**
     * 资源id
     */
    private String mResourceId;

    private String mParentId;

    private Rect mSpecialRect;

    private String mViewClassName;

    /**
     * 当前视图的背景透明度
     */
    private int mBackgroundAlpha;

    /**
     * 子viewnode列表
     */
    private List<ViewNodeInfo> mChildList = new ArrayList<>(DEFAULT_CAPACITY);

    /**
     * 是否需要角标检测
     */
    private int mIsNeedSuperscriptCheck = 0;
    /**
     * Uses the same three-valued code as mIsNeedSuperscriptCheck: 0 means never set, 1 means set
     * to true, -1 means set to false.
     */
    private int mIsNeedIconCheck = 0;

    /**
     * 该viewnode对应的mParent
     */
    private ViewNodeInfo mParent;

    private float mAlpha;

    private int mViewType;

    /**
     * 可见区域矩形
     */
    private Rect mVisibleRect;

    /**
     * An int flag kept apart from the boolean mIsFocusable. Each one has its own setFocusable
     * overload and getter.
     */
    private int mFocusableFlag;

    private Rect mDrawableBounds;

    private int mLineHeight;

    /**
     * A null Parcel gives an empty node: flags false, numbers 0, references null, and an empty
     * child list with capacity DEFAULT_CAPACITY.
     */
    public ViewNodeInfo(Parcel in) {
        if (in != null) {
            readFromParcel(in);
        }
    }

    /**
     * 添加子节点，已存在则忽略
     *
     * @param viewNode 子节点
     */
    public void addChildView(ViewNodeInfo viewNode) {
        // contains relies on equals, which this class does not override, so only the very same
        // instance counts as a duplicate. Two nodes with identical fields are both added. Adding a
        // child does not set its parent link; setParent must be called separately.
        if (mChildList.contains(viewNode)) {
            return;
        }
        mChildList.add(viewNode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ViewNodeInfo转Parcel
     *
     * @param dest  Parcel
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each of the seven flags is written as one byte, 1 for true and 0 for false.
        // readFromParcel reads them back in exactly this order. Inserting or moving a write here
        // without the same change there shifts every later value.
        dest.writeByte((byte) (mIsClickable ? 1 : 0));
        dest.writeByte((byte) (mIsFocusable ? 1 : 0));
        dest.writeByte((byte) (mIsFocused ? 1 : 0));
        dest.writeByte((byte) (mIsParentClickable ? 1 : 0));
        dest.writeByte((byte) (mIsVisible ? 1 : 0));
        dest.writeByte((byte) (mIsPermissionPopupWindow ? 1 : 0));
        dest.writeByte((byte) (mIsListParent ? 1 : 0));
        dest.writeParcelable(mLocationOnScreen, flags);
        dest.writeParcelable(mLocalVisibleRect, flags);
        dest.writeIntArray(mOrder);
        dest.writeString(mViewId);
        dest.writeString(mResourceId);
        dest.writeString(mParentId);
        dest.writeString(mViewText);
        dest.writeString(mViewDesc);
        dest.writeInt(mLeft);
        dest.writeInt(mTop);
        dest.writeInt(mRight);
        dest.writeInt(mBottom);
        dest.writeInt(mBackgroundAlpha);
        // writeList parcels each child through this class's writeToParcel, recursing through the
        // whole subtree. The children must therefore form a tree without cycles.
        dest.writeList(mChildList);
        dest.writeFloat(mAlpha);
        dest.writeInt(mViewType);
        dest.writeParcelable(mVisibleRect,flags);
        dest.writeInt(mFocusableFlag);
        dest.writeString(mViewClassName);
        dest.writeParcelable(mDrawableBounds,flags);
        dest.writeInt(mLineHeight);
    }


    public float getAlpha() {
        return mAlpha;
    }

    public int getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    public int getBottom() {
        return mBottom;
    }

    /**
     * 返回对应的child。
     *
     * @param position 顺序
     * @return optionalViewNode
     */
    public Optional<ViewNodeInfo> getChildAt(int position) {
        // Returns empty for an empty list or any position outside 0 to size-1. For example, with 3
        // children, positions 0, 1 and 2 give a node, while -1 and 3 give empty.
        if (mChildList.isEmpty()) {
            return Optional.empty();
        }
        if (position >= 0 && position <= mChildList.size() - 1) {
            ViewNodeInfo viewInfo = mChildList.get(position);
            return Optional.of(viewInfo);
        }
        return Optional.empty();
    }

    public int getChildCount() {
        return mChildList.size();
    }

    /**
     * Returns the live list, so additions made through it skip the duplicate check in
     * addChildView.
     */
    public List<ViewNodeInfo> getChildList() {
        return mChildList;
    }

    public Rect getDrawableBounds() {
        return mDrawableBounds;
    }

    /**
     * Returns the int flag set by setFocusable(int), not the boolean that isFocusable returns.
     */
    public int getFocusable() {
        return mFocusableFlag;
    }

    /**
     * 获取控件高度
     *
     * @return 控件高度
     */
    public final int getHeight() {
        // Computed from the stored edges, not from mLocationOnScreen. For example, top 40 and
        // bottom 160 give 120. A bottom set above the top gives a negative height.
        return mBottom - mTop;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getLineHeight() {
        return mLineHeight;
    }

    public Rect getLocalVisibleRect() {
        return mLocalVisibleRect;
    }

    public Rect getLocationOnScreen() {
        return mLocationOnScreen;
    }

    public int[] getOrder() {
        return mOrder;
    }

    public ViewNodeInfo getParent() {
        return mParent;
    }

    public String getParentId() {
        return mParentId;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public int getRight() {
        return mRight;
    }

    public Rect getSpecialRect() {
        return mSpecialRect;
    }

    public int getTop() {
        return mTop;
    }

    public String getViewClassName() {
        return mViewClassName;
    }

    public String getViewDesc() {
        return mViewDesc;
    }

    public String getViewId() {
        return mViewId;
    }

    public String getViewText() {
        return mViewText;
    }

    public int getViewType() {
        return mViewType;
    }

    public Rect getVisibleRect() {
        return mVisibleRect;
    }

    /**
     * 获取控件宽度
     *
     * @return 返回控件宽度
     */
    public final int getWidth() {
        // Also computed from the stored edges. For example, left 10 and right 110 give 100.
        return mRight - mLeft;
    }

    public boolean isClickable() {
        return mIsClickable;
    }

    public boolean isFocusable() {
        return mIsFocusable;
    }

    public boolean isFocused() {
        return mIsFocused;
    }

    public boolean isListParent() {
        return mIsListParent;
    }

    /**
     * Returns 0 if never set, 1 after setNeedSuperscriptCheck(true) and -1 after
     * setNeedSuperscriptCheck(false), so callers can tell "not set" apart from "false".
     */
    public int isNeedSuperscriptCheck() {
        return mIsNeedSuperscriptCheck;
    }

    public boolean isParentClickable() {
        return mIsParentClickable;
    }

    public boolean isPermissionPopupWindow() {
        return mIsPermissionPopupWindow;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public int needIconCheck() {
        return mIsNeedIconCheck;
    }

    /**
     * 从Parcel读取ViewNodeInfo
     *
     * @param in Parcel
     */
    public void readFromParcel(Parcel in) {
        this.mIsClickable = in.readByte() != 0;
        this.mIsFocusable = in.readByte() != 0;
        this.mIsFocused = in.readByte() != 0;
        this.mIsParentClickable = in.readByte() != 0;
        this.mIsVisible = in.readByte() != 0;
        this.mIsPermissionPopupWindow = in.readByte() != 0;
        this.mIsListParent = in.readByte() != 0;
        // readParcelable returns null where a null Rect was written, so each Rect getter may
        // return null after unparceling.
        this.mLocationOnScreen = in.readParcelable(Rect.class.getClassLoader());
        this.mLocalVisibleRect = in.readParcelable(Rect.class.getClassLoader());
        // createIntArray returns null when a null mOrder was written, so getOrder may return null.
        this.mOrder = in.createIntArray();
        this.mViewId = in.readString();
        this.mResourceId = in.readString();
        this.mParentId = in.readString();
        this.mViewText = in.readString();
        this.mViewDesc = in.readString();
        this.mLeft = in.readInt();
        this.mTop = in.readInt();
        this.mRight = in.readInt();
        this.mBottom = in.readInt();
        this.mBackgroundAlpha = in.readInt();
        // readList appends into the list it is given, so a fresh list replaces the current one
        // first. Otherwise earlier children would be mixed in with the read ones. Each child read
        // here has a null parent link.
        this.mChildList = new ArrayList<>();
        in.readList(this.mChildList, ViewNodeInfo.class.getClassLoader());
        this.mAlpha = in.readFloat();
        this.mViewType = in.readInt();
        this.mVisibleRect = in.readParcelable(Rect.class.getClassLoader());
        this.mFocusableFlag = in.readInt();
        this.mViewClassName = in.readString();
        this.mDrawableBounds = in.readParcelable(Rect.class.getClassLoader());
        this.mLineHeight = in.readInt();
    }

    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        this.mBackgroundAlpha = backgroundAlpha;
    }

    public void setBottom(int bottom) {
        this.mBottom = bottom;
    }

    public void setClickable(boolean clickable) {
        this.mIsClickable = clickable;
    }

    public void setDrawableBounds(Rect drawableBounds) {
        this.mDrawableBounds = drawableBounds;
    }

    /**
     * Overloads setFocusable(boolean). An int argument selects this method and changes only
     * mFocusableFlag.
     */
    public void setFocusable(int focusable) {
        this.mFocusableFlag = focusable;
    }

    public void setFocusable(boolean isFocusable) {
        this.mIsFocusable = isFocusable;
    }

    public void setFocused(boolean focused) {
        this.mIsFocused = focused;
    }

    public void setLeft(int left) {
        this.mLeft = left;
    }

    public void setLineHeight(int lineHeight) {
        this.mLineHeight = lineHeight;
    }

    public void setListParent(boolean listParent) {
        this.mIsListParent = listParent;
    }

    public void setLocalVisibleRect(Rect localVisibleRect) {
        this.mLocalVisibleRect = localVisibleRect;
    }

    public void setLocationOnScreen(Rect rect) {
        this.mLocationOnScreen = rect;
    }

    public void setNeedIconCheck(boolean needIconCheck) {
        // Stores 1 or -1 instead of a boolean, so the default 0 still means "never set".
        // needIconCheck returns this code unchanged.
        this.mIsNeedIconCheck = needIconCheck ? 1 : -1;
    }

    public void setNeedSuperscriptCheck(boolean isNeedSuperscriptCheck) {
        this.mIsNeedSuperscriptCheck = isNeedSuperscriptCheck ? 1 : -1;
    }

    public void setOrder(int[] order) {
        this.mOrder = order;
    }

    /**
     * Only stores the reference. It does not add this node to the parent's child list, and the
     * link is not parceled.
     */
    public void setParent(ViewNodeInfo parent) {
        this.mParent = parent;
    }

    public void setParentClickable(boolean parentClickable) {
        this.mIsParentClickable = parentClickable;
    }

    public void setParentId(String parentId) {
        this.mParentId = parentId;
    }

    public void setPermissionPopupWindow(boolean isPermissionPopupWindow) {
        this.mIsPermissionPopupWindow = isPermissionPopupWindow;
    }

    public void setResourceId(String resourceId) {
        this.mResourceId = resourceId;
    }

    public void setRight(int right) {
        this.mRight = right;
    }

    public void setSpecialRect(Rect specialRect) {
        this.mSpecialRect = specialRect;
    }

    public void setTop(int top) {
        this.mTop = top;
    }

    public void setViewClassName(String viewClassName) {
        this.mViewClassName = viewClassName;
    }

    public void setViewDesc(String viewDesc) {
        this.mViewDesc = viewDesc;
    }

    public void setViewId(String viewId) {
        this.mViewId = viewId;
    }

    public void setViewText(String viewText) {
        this.mViewText = viewText;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public void setVisible(boolean visible) {
        this.mIsVisible = visible;
    }

    public void setVisibleRect(Rect visibleRect) {
        this.mVisibleRect = visibleRect;
    }

}
