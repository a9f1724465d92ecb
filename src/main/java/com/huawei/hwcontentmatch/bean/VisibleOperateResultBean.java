/*
 * Mutable result record whose @SerializedName keys give its JSON form. It holds an error code and
 * message, focus identifiers, a foreground package name, a command, a mode and a player flag. The
 * nested OperateParams holds the details: rect, name, action, match mode, clickable and
 * permission-popup flags, and scene. Both classes have only the implicit no-argument constructor
 * and setters, so every field starts as 0, false or null until set.
 */
package com.huawei.hwcontentmatch.bean;

import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisibleOperateResultBean {
    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMsg")
    private String errorMsg;

    /**
     * The single focusId and the focusIds list are independent; setting one never updates the
     * other.
     */
    @SerializedName("focusId")
    private String focusId;

    @SerializedName("foregroundPackageName")
    private String foregroundPackageName;

    @SerializedName("command")
    private String command;

    @SerializedName("focusIds")
    private List<String> focusIds;

    /**
     * Stored as free text; this class does not check its value.
     */
    @SerializedName("mode")
    private String mode;

    /**
     * Stays null until setParams is called, so getParams may return null.
     */
    @SerializedName("params")
    private OperateParams params;

    @SerializedName("isPlayer")
    private boolean isPlayer;

    public String getCommand() {
        return command;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFocusId() {
        return focusId;
    }

    public List<String> getFocusIds() {
        return focusIds;
    }

    public String getForegroundPackageName() {
        return foregroundPackageName;
    }

    public String getMode() {
        return mode;
    }

    public OperateParams getParams() {
        return params;
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    public void setFocusIds(List<String> focusIds) {
        this.focusIds = focusIds;
    }

    public void setForegroundPackageName(String foregroundPackageName) {
        this.foregroundPackageName = foregroundPackageName;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setParams(OperateParams params) {
        this.params = params;
    }

    public void setPlayer(boolean isPlayer) {
        this.isPlayer = isPlayer;
    }

    /**
     * Static nested class, so instances can be created without an outer bean.
     */
    public static class OperateParams {
        @SerializedName("rect")
        private Rect rect;

        @SerializedName("name")
        private String name;

        @SerializedName("action")
        private String action;

        /**
         * Held as a String here, while MatchResultBean stores matchMode as an int; this class does
         * no conversion.
         */
        @SerializedName("matchMode")
        private String matchMode;

        /**
         * The JSON key here is "isClickable", while MatchResultBean uses "clickable" for its flag.
         */
        @SerializedName("isClickable")
        private boolean isClickable;

        /**
         * The m-prefixed field still maps to the JSON key "isPermissionPopupWindow", so renaming
         * the field does not change the JSON as long as the annotation stays.
         */
        @SerializedName("isPermissionPopupWindow")
        private boolean mIsPermissionPopupWindow;

        @SerializedName("scene")
        private String scene;

        public String getAction() {
            return action;
        }

        public String getMatchMode() {
            return matchMode;
        }

        public String getName() {
            return name;
        }

        public Rect getRect() {
            return rect;
        }

        public String getScene() {
            return scene;
        }

        public boolean isClickable() {
            return isClickable;
        }

        public boolean isPermissionPopupWindow() {
            return mIsPermissionPopupWindow;
        }

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * The setter is named setClickable, so bean-style tools see the property as clickable.
         */
        public void setClickable(boolean isClickable) {
            this.isClickable = isClickable;
        }

        public void setMatchMode(String matchMode) {
            this.matchMode = matchMode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPermissionPopupWindow(boolean isPermissionPopupWindow) {
            mIsPermissionPopupWindow = isPermissionPopupWindow;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }
    }
}
