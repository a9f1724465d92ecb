/*
 * Immutable-field result record that Gson can serialise under the keys named in each
 * @SerializedName. Callers fill a Builder through chained setters, and build() passes that builder
 * to the private constructor, which copies each builder field into the matching final field.
 * Getters only read. The List and Rect values are stored by reference, so the bean is only as
 * fixed as those objects are.
 */
package com.huawei.hwcontentmatch.bean;

import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private, so instances can only come from Builder.build().
 */
public class MatchResultBean {
    @SerializedName("viewIds")
    private final List<String> viewIds;
    @SerializedName("viewId")
    private final String viewId;
    @SerializedName("successRect")
    private final Rect successRect;
    @SerializedName("successText")
    private final String successText;
    @SerializedName("textRect")
    private final Rect textRect;
    @SerializedName("errorText")
    private final String errorText;
    @SerializedName("matchMode")
    private final int matchMode;
    @SerializedName("orderType")
    private final int orderType;
    @SerializedName("resultType")
    private final int resultType;
    @SerializedName("isPlayer")
    private final boolean isPlayer;
    /**
     * The JSON key is "clickable", not the field name, while the other boolean keys match their
     * field names.
     */
    @SerializedName("clickable")
    private final boolean isClickable;
    @SerializedName("isPermissionPopupWindow")
    private final boolean isPermissionPopupWindow;

    public String getErrorText() {
        return errorText;
    }

    public int getMatchMode() {
        return matchMode;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getResultType() {
        return resultType;
    }

    public Rect getSuccessRect() {
        return successRect;
    }

    public String getSuccessText() {
        return successText;
    }

    public Rect getTextRect() {
        return textRect;
    }

    public String getViewId() {
        return viewId;
    }

    public List<String> getViewIds() {
        return viewIds;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public boolean isPermissionPopupWindow() {
        return isPermissionPopupWindow;
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    /**
     * Each builder field is copied exactly once; this constructor adds no validation or defaults
     * beyond what the builder already holds.
     */
    private MatchResultBean(Builder builder) {
        resultType = builder.resultType;

        matchMode = builder.matchMode;

        orderType = builder.orderType;

        successText = builder.successText;

        successRect = builder.successRect;

        textRect = builder.textRect;

        errorText = builder.errorText;

        // 匹配到的节点的 id
        viewId = builder.viewId;

        // This is the builder's own list reference, not a copy, so later additions to that list
        // through the builder show up in every bean built from it.
        viewIds = builder.viewIds;

        // 是否在播放器界面
        isPlayer = builder.isPlayer;

        isClickable = builder.isClickable;

        isPermissionPopupWindow = builder.isPermissionPopupWindow;
    }

    /**
     * Each setter returns this so calls can chain; anything left unset stays 0 for ints, false for
     * booleans and null for strings and rects.
     */
    public static class Builder {
        private String errorText;

        private int matchMode;

        private int orderType;

        private int resultType;

        private Rect successRect;

        private String successText;

        private Rect textRect;

        private String viewId;

        /**
         * Starts as an empty list with initial capacity 64, so getViewIds is non-null unless
         * setViewIds(null) is called.
         */
        private List<String> viewIds = new ArrayList<>(64);

        private boolean isClickable;

        private boolean isPermissionPopupWindow;

        private boolean isPlayer;

        /**
         * The builder is not reset afterwards; calling build() twice gives two beans that share
         * the same viewIds list and Rect objects.
         */
        public MatchResultBean build() {
            return new MatchResultBean(this);
        }

        /**
         * Despite the getter-style name, this sets the flag and returns the builder; the same
         * holds for isPermissionPopupWindow and isPlayer.
         */
        public Builder isClickable(boolean clickable) {
            isClickable = clickable;
            return this;
        }

        public Builder isPermissionPopupWindow(boolean permissionPopupWindow) {
            isPermissionPopupWindow = permissionPopupWindow;
            return this;
        }

        public Builder isPlayer(boolean player) {
            isPlayer = player;
            return this;
        }

        public Builder setErrorText(String errorText) {
            this.errorText = errorText;
            return this;
        }

        public Builder setMatchMode(int matchMode) {
            this.matchMode = matchMode;
            return this;
        }

        public Builder setOrderType(int orderType) {
            this.orderType = orderType;
            return this;
        }

        public Builder setResultType(int resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder setSuccessRect(Rect successRect) {
            this.successRect = successRect;
            return this;
        }

        public Builder setSuccessText(String successText) {
            this.successText = successText;
            return this;
        }

        public Builder setTextRect(Rect textRect) {
            this.textRect = textRect;
            return this;
        }

        public Builder setViewId(String viewId) {
            this.viewId = viewId;
            return this;
        }

        /**
         * Replaces the default list instead of adding to it; passing null makes the built bean
         * return null from getViewIds.
         */
        public Builder setViewIds(List<String> viewIds) {
            this.viewIds = viewIds;
            return this;
        }
    }
}
