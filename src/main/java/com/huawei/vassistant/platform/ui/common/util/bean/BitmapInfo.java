/*
 * Bundles a Bitmap with crop offsets and descriptive metadata such as text, type, file size,
 * duration, URIs and ordered string parameters. Every field is public, so callers may read and
 * write fields directly as well as through the accessors, and some fields, such as hint, have no
 * setter at all. Only the bitmap constructors and setBitmap cache bitmapHeight from the bitmap, so
 * assigning the bitmap field directly leaves the cached height unchanged. The no-argument
 * constructor leaves bitmap null and bitmapHeight 0.
 */
package com.huawei.vassistant.platform.ui.common.util.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BitmapInfo {

    public Bitmap bitmap;

    public void setContent(String content) {
        this.content = content;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String content;

    public int getCropY() {
        return cropY;
    }

    public void setCropY(int cropY) {
        this.cropY = cropY;
    }

    public int getCropX() {
        return cropX;
    }

    public String getContent() {
        return content;
    }

    public int getLevel() {
        return level;
    }

    public int level;
    public int bitmapHeight;
    public int cropY;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public JsonObject getExtraJson() {
        return extraJson;
    }

    public String getDescription() {
        return description;
    }

    public void setExtraJson(JsonObject extraJson) {
        this.extraJson = extraJson;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JsonObject extraJson;

    public String description;

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String type;
    public String hint;
    public String name;
    public int fileSize;

    public String getHint() {
        return hint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Starts empty rather than null; getUris returns this live list, so changes made through it
     * land here.
     */
    public List<Uri> uris = new ArrayList<>();

    public List<Uri> getUris() {
        return uris;
    }

    public void setUris(List<Uri> uris) {
        // Copies the argument, so later edits to the caller's list do not affect this object; a
        // null list throws NullPointerException.
        this.uris = new ArrayList<>(uris);
    }

    public String title;

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * LinkedHashMap keeps keys in insertion order; with no setter, entries are added through the
     * live map that getParams returns.
     */
    public LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public LinkedHashMap<String, String> getParams() {
        return params;
    }

    public int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int cropX;

    public void setCropX(int cropX) {
        this.cropX = cropX;
    }

    public BitmapInfo(@NonNull Bitmap bitmap) {
        this(bitmap, 0, 0);
    }

    public BitmapInfo(@NonNull Bitmap bitmap, int cropX, int cropY) {
        this.bitmap = bitmap;
        // Dereferences the bitmap, so a null argument throws NullPointerException despite the
        // annotation.
        this.bitmapHeight = bitmap.getHeight();
        this.cropX = cropX;
        this.cropY = cropY;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bitmapHeight = bitmap.getHeight();
    }

    public BitmapInfo() {
    }
}
