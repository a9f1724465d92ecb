/*
 * Holds a snapshot of one view node — bounds, text, flags, order and edges — copied from a
 * ViewNodeInfo and carried across processes as a Parcelable or through Gson's JSON names.
 * populateWithIndex or populateWithText sets the text and then calls fillFromViewNodeInfo for
 * everything else. writeToParcel and readFromParcel share one fixed field order. screenBounds,
 * specialRect, lineHeight and viewClassName are not parceled, so a copy made from a Parcel answers
 * getScreenBounds with bounds.
 */
package com.huawei.hwcommon.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.hwviewfetch.info.ViewNodeInfo;

/**
 * 可序列化传输的控件节点数据
 *
 */
@SuppressWarnings({"checkstyle:HiddenField"})
public class NodeInfo implements Parcelable {
    @SerializedName("self_focusable")
    private boolean selfFocusable;

    // Holds the JSON "rect" value; screenBounds reuses that name but is transient, which Gson
    // skips by default.
    @SerializedName("rect")
    private Rect bounds;

    /**
     * 控件绝对坐在屏幕的位置
     */
    @SerializedName("rect")
    private transient Rect screenBounds;

    @SerializedName("view_type")
    private int viewType;

    @SerializedName("view_text")
    private String text;

    @SerializedName("view_description")
    private String description;

    @SerializedName("clickable")
    private boolean clickable;

    @SerializedName("view_visible")
    private boolean visible;

    @SerializedName("view_alpha")
    private float alpha;

    @SerializedName("self_clickable")
    private boolean selfClickable;

    @SerializedName("checkFocused")
    private boolean focused;

    @SerializedName("view_id")
    private String viewId;

    @SerializedName("real_id")
    private String resourceId;

    @SerializedName("view_left")
    private int left;

    @SerializedName("view_top")
    private int top;

    @SerializedName("view_right")
    private int right;

    @SerializedName("view_bottom")
    private int bottom;

    // Has no SerializedName, so Gson uses the field name; it is not written to the Parcel.
    public String viewClassName;

    @SerializedName("view_permission_popup_window")
    private boolean permissionPopupWindow;

    // Stored by reference, not copied. It is parceled with writeIntArray and createIntArray, which
    // carry null through as null.
    @SerializedName("view_order")
    private int[] order;

    // specialRect and lineHeight are public, set only from ViewNodeInfo, and lost when parceled.
    public Rect specialRect;

    public int lineHeight;

    // A null Parcel yields a node with every field at its default.
    public NodeInfo(Parcel in) {
        if (in != null) {
            readFromParcel(in);
        }
    }

    public void setAlpha(float val) {
        alpha = val;
    }

    public void setBottom(int val) {
        bottom = val;
    }

    public void setFocused(boolean val) {
        focused = val;
    }

    public void setClickable(boolean val) {
        clickable = val;
    }

    public void setDescription(String val) {
        description = val;
    }

    public void setViewId(String val) {
        viewId = val;
    }

    public void setLeft(int val) {
        left = val;
    }

    public void setOrder(int[] val) {
        order = val;
    }

    public void setPermissionPopupWindow(boolean val) {
        permissionPopupWindow = val;
    }

    public void setResourceId(String val) {
        resourceId = val;
    }

    public void setBounds(Rect val) {
        bounds = val;
    }

    public void setRight(int val) {
        right = val;
    }

    public void setSelfClickable(boolean val) {
        selfClickable = val;
    }

    public void setSelfFocusable(boolean val) {
        selfFocusable = val;
    }

    public void setScreenBounds(Rect val) {
        screenBounds = val;
    }

    public void setSpecialRect(Rect val) {
        specialRect = val;
    }

    public void setText(String val) {
        text = val;
    }

    public void setTop(int val) {
        top = val;
    }

    public void setVisible(boolean val) {
        visible = val;
    }

    public void setViewClassName(String val) {
        viewClassName = val;
    }

    public void setViewType(int val) {
        viewType = val;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getBottom() {
        return bottom;
    }

    public String getDescription() {
        return description;
    }

    public String getViewId() {
        return viewId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public int getLeft() {
        return left;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    // Uses the int edges, not bounds; e.g. top 100 and bottom 160 give 60.
    public int getHeight() {
        return bottom - top;
    }

    public int getWidth() {
        return right - left;
    }

    public int[] getOrder() {
        return order;
    }

    public String getResourceId() {
        return resourceId;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getRight() {
        return right;
    }

    // Falls back to bounds when screenBounds is unset, as after unparceling or populating from
    // JSON.
    public Rect getScreenBounds() {
        return screenBounds == null ? getBounds() : screenBounds;
    }

    public Rect getSpecialRect() {
        return specialRect;
    }

    public String getText() {
        return text;
    }

    public int getTop() {
        return top;
    }

    public String getViewClassName() {
        return viewClassName;
    }

    public int getViewType() {
        return viewType;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only the text, so log output omits bounds and flags.
        return "text = " + getText();
    }

    public boolean isFocused() {
        return focused;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isPermissionPopupWindow() {
        return permissionPopupWindow;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel field for field; booleans travel as bytes 1 or
        // 0.
        dest.writeString(viewId);
        dest.writeParcelable(bounds, flags);
        dest.writeInt(viewType);
        dest.writeString(text);
        dest.writeString(description);
        dest.writeByte((byte) (clickable ? 1 : 0));
        dest.writeByte((byte) (selfClickable ? 1 : 0));
        dest.writeByte((byte) (selfFocusable ? 1 : 0));
        dest.writeByte((byte) (focused ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (permissionPopupWindow ? 1 : 0));
        dest.writeString(resourceId);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeFloat(alpha);
        dest.writeIntArray(order);
    }

    public boolean isSelfClickable() {
        return selfClickable;
    }

    public boolean isSelfFocusable() {
        return selfFocusable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void readFromParcel(Parcel in) {
        viewId = in.readString();
        // Needs Rect's class loader to rebuild the parcelable; a null bounds reads back as null.
        bounds = in.readParcelable(Rect.class.getClassLoader());
        viewType = in.readInt();
        text = in.readString();
        description = in.readString();
        clickable = in.readByte() != 0;
        selfClickable = in.readByte() != 0;
        selfFocusable = in.readByte() != 0;
        focused = in.readByte() != 0;
        visible = in.readByte() != 0;
        permissionPopupWindow = in.readByte() != 0;
        resourceId = in.readString();
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
        alpha = in.readFloat();
        order = in.createIntArray();
    }

    // Copies every field except text from the source; a null source throws, which the populate
    // methods guard against. Bounds and screenBounds both come from getLocationOnScreen. clickable
    // takes the parent's clickability, while selfClickable takes the node's own.
    public final void fillFromViewNodeInfo(ViewNodeInfo from) {
        setViewId(from.getViewId());
        setBounds(from.getLocationOnScreen());
        setScreenBounds(from.getLocationOnScreen());
        setViewType(from.getViewType());
        setDescription(from.getViewDesc());
        setClickable(from.isParentClickable());
        setSelfClickable(from.isClickable());
        setSelfFocusable(from.isFocusable());
        setFocused(from.isFocused());
        setVisible(from.isVisible());
        setPermissionPopupWindow(from.isPermissionPopupWindow());
        setResourceId(from.getResourceId());
        setLeft(from.getLeft());
        setTop(from.getTop());
        setRight(from.getRight());
        setBottom(from.getBottom());
        setOrder(from.getOrder());
        setAlpha(from.getAlpha());
        setSpecialRect(from.getSpecialRect());
        lineHeight = from.getLineHeight();
        setViewClassName(from.getViewClassName());
    }

    // Text becomes the 1-based position, e.g. index 0 gives "1"; a null source leaves the node
    // unchanged.
    public void populateWithIndex(ViewNodeInfo from, int index) {
        if (from != null) {
            setText(String.valueOf(index + 1));
            fillFromViewNodeInfo(from);
        }
    }

    // Text comes from the source's view text; a null source leaves the node unchanged.
    public void populateWithText(ViewNodeInfo from) {
        if (from != null) {
            setText(from.getViewText());
            fillFromViewNodeInfo(from);
        }
    }

    // Rebuilds nodes through the Parcel constructor and sizes arrays for Parcelable array reads.
    public static final Creator<NodeInfo> CREATOR = new Creator<NodeInfo>() {
        @Override
        public NodeInfo createFromParcel(Parcel in) {
            return new NodeInfo(in);
        }

        @Override
        public NodeInfo[] newArray(int size) {
            return new NodeInfo[size];
        }
    };
}
