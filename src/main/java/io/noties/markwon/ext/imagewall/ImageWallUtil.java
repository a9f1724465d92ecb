/*
 * Builds the JSON used to report image-wall items and parses image-wall block text into a filtered
 * list of ImageWallInfo. parseImageWalls cuts off the opening and closing fences, turns the body
 * into an ImageWallBean with GsonUtils, and removes entries that fail isValidInfo.
 * buildMultimediaJson and buildItemsArray both build each item with buildItemJson.
 */
package io.noties.markwon.ext.imagewall;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;

import io.noties.markwon.ext.imagewall.bean.ImageWallBean;
import io.noties.markwon.ext.imagewall.bean.ImageWallInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ImageWallUtil {
    private static final String TAG = "ImageWallUtil";

    /**
     * 构建上报json
     *
     * @param info 数据
     * @param position 位置
     * @return json
     */
    @NonNull
    public static JsonObject buildMultimediaJson(ImageWallInfo info, int position) {
        // The result has the shape {"multimedia":{"items":[item]}} and always holds exactly one
        // item.
        JsonObject itemJson = buildItemJson(info, position);
        JsonArray items = new JsonArray();
        items.add(itemJson);
        JsonObject multimedia = new JsonObject();
        multimedia.add("items", items);
        JsonObject cardInfo = new JsonObject();
        cardInfo.add("multimedia", multimedia);
        return cardInfo;
    }

    @NonNull
    public static JsonObject buildItemJson(ImageWallInfo info, int position) {
        JsonObject imgInfo = new JsonObject();
        // A null info gives an empty object rather than null.
        if (info == null) {
            return imgInfo;
        }
        imgInfo.addProperty("name", info.getSiteName());
        imgInfo.addProperty("source", "图片");
        imgInfo.addProperty("position", String.valueOf(position));
        imgInfo.addProperty("source_from", info.getSourceFrom());
        return imgInfo;
    }

    @NonNull
    public static JsonArray buildItemsArray(@Nullable List<ImageWallInfo> infoList, int count) {
        if (CollectionUtil.isEmpty(infoList) || count <= 0) {
            return new JsonArray();
        }
        JsonArray items = new JsonArray();
        // Covers the first min(size, count) indices. Null entries are skipped but keep their index
        // as the position, so [a, null, c] with a count of 3 gives a at 0 and c at 2.
        for (int i = 0; i < infoList.size() && i < count; i++) {
            ImageWallInfo info = infoList.get(i);
            if (info != null) {
                items.add(buildItemJson(info, i));
            }
        }
        return items;
    }

    /**
     * 解析json
     *
     * @param json json数据
     * @return 图片item
     */
    @NonNull
    public static List<ImageWallInfo> parseImageWalls(String json) {
        if (json == null) {
            return new ArrayList<>();
        }
        // 12 is the 9-character "```images" fence plus the 3-character closing "```". Text no
        // longer than that has no body between them.
        if (json.length() <= 12) {
            return new ArrayList<>();
        }
        // 移除包裹图片信息的围栏标识
        String data = json.substring(9, json.length() - 3);
        VaLog.debug(TAG, "bindHolder data:", data);
        ImageWallBean fromJsonClazz = GsonUtils.toBean(data, ImageWallBean.class);
        // A null result from GsonUtils gives an empty list.
        if (fromJsonClazz == null) {
            return new ArrayList<>();
        }
        List<ImageWallInfo> dataList = fromJsonClazz.getData();
        if (CollectionUtil.isEmpty(dataList)) {
            return new ArrayList<>();
        }
        // This removes items in place from the bean's own list, so that list must be mutable.
        dataList.removeIf((Predicate<ImageWallInfo>)info -> isInvalidInfo(info));
        return dataList;
    }

    public static boolean isValidInfo(ImageWallInfo info) {
        if (info == null) {
            return false;
        }
        // An entry needs a non-empty url, thumb and siteName to be kept.
        if (TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getThumb())) {
            VaLog.error(TAG, "imageUrl is empty");
            return false;
        }
        if (TextUtils.isEmpty(info.getSiteName())) {
            VaLog.error(TAG, "siteName is empty");
            return false;
        }
        return true;
    }

    public static boolean isInvalidInfo(ImageWallInfo info) {
        return !isValidInfo(info);
    }
}
