/*
 * Turns screen content into labelled image nodes for an ImageParseResult, either by running OCR
 * over a full screenshot or by recognising individual icons read from shared memory. Both public
 * entry points hand their work to the ThreadPoolUtil pool and return at once, so the synchronized
 * keyword serialises only the submission, not the parsing itself. Each background task adds nodes
 * to the shared result and counts down the result's latch on each of its return paths, so a caller
 * can wait on that latch for the nodes. Icon parsing first tries IconRecognition on each icon,
 * sends the misses as one batch to DeepLearningIconParse, then copies the matching node from
 * allIconList once per label.
 */
package com.huawei.hwviewfetch.contentparse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwcommon.manager.DebugManager;
import com.huawei.hwcommon.util.ImageUtil;
import com.huawei.hwcommon.util.ThreadPoolUtil;
import com.huawei.hwcontentmatch.bean.OcrNodeInfo;
import com.huawei.hwviewfetch.info.ImageParseResult;
import com.huawei.hwviewfetch.info.SharedImageInfo;
import com.huawei.tools.FuncRunStatistic;
import com.huawei.vgui.alog.DeepLearningIconParse;
import com.huawei.vgui.alog.IconRecognition;
import com.huawei.vgui.alog.hiai.callback.TemplateOcr;
import com.huawei.voice.cs.util.ShareMemoryUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * image parser class
 *
 */
public class ImageParser {
    private static final String TAG = "ImageParser";

    /**
     * Byte offsets of green, blue and alpha within one pixel in bitmapToByteArray; red sits at
     * offset 0.
     */
    private static final int OFFSET_1 = 1;

    private static final int OFFSET_2 = 2;

    private static final int OFFSET_3 = 3;

    /**
     * Bytes per pixel in the RGBA array built by bitmapToByteArray.
     */
    private static final int LENGTH = 4;

    /**
     * Labels the classifiers return for images that are not icons; deepLearningParse drops results
     * equal to either label, and updateIconViewDesc drops NOT_ICON.
     */
    private static final String NOT_ICON = "0NotIcons0";

    private static final String NOT_ICON2 = "0非图标分类0";

    /**
     * Play and pause labels; when isSelectItem is set, an icon node whose text is one of these is
     * also registered as a player icon.
     */
    private static final String[] PLAYER_ICON = {"播放", "暂停"};

    private ImageParser() {

    }

    /**
     * Returns true when parsing should stop, which happens only for a null list; an empty list
     * passes here and is then ignored by parseSemantic.
     */
    private static boolean checkIconParams(List<SharedImageInfo> imageInfo) {
        if (imageInfo == null) {
            VoiceLogUtil.logWarning(TAG, "parseIconSemantic: icon info is empty.");
            return true;
        }

        VoiceLogUtil.debugLongMessage(TAG, "parseIconSemantic: ImageInfo size " + imageInfo.size());
        return false;
    }

    private static boolean isPlayerIcon(String desc) {
        for (String iconDesc : PLAYER_ICON) {
            if (iconDesc.equals(desc)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each OCR rectangle becomes a visible, fully opaque NodeInfo whose text and description are
     * the recognised text and whose viewId is the rect's string form. The same key Rect object is
     * passed to both setBounds and setScreenBounds.
     */
    private static void setImage(ImageParseResult mResult, Map<Rect, String> textToRectMap) {
        if (textToRectMap == null || textToRectMap.size() == 0) {
            return;
        }

        Rect screenBounds = new Rect(0, 0, DataManager.getInstance().getScreenWidth(),
                DataManager.getInstance().getScreenHeight());
        for (Map.Entry<Rect, String> record : textToRectMap.entrySet()) {
            Rect bounds = record.getKey();
            bounds.left += screenBounds.left;
            bounds.top += screenBounds.top;
            bounds.right += screenBounds.left;
            bounds.bottom += screenBounds.top;

            NodeInfo image = new NodeInfo(null);
            image.setViewId(bounds.toString());
            image.setBounds(bounds);
            image.setScreenBounds(bounds);
            String text = record.getValue();
            image.setText(text);
            image.setDescription(text);
            image.setVisible(true);
            image.setAlpha(1F);
            mResult.addImage(image);
        }
    }

    /**
     * ocr process
     *
     * @param screenShot screenshot
     * @param mResult    parse result
     */
    public static synchronized void parsePictureSemanticByScreenShot(Bitmap screenShot, ImageParseResult mResult) {
        // The work runs on the pool, and the method's lock is released as soon as the task is
        // queued.
        ThreadPoolUtil.getInstance().execute(() -> {
            // Debug dump of the screenshot as a timestamp-named PNG, written only when the debug
            // second status equals 3.
            if (DebugManager.getInstance().getStatusSecond() == 3) {
                ImageUtil.saveBitmap(screenShot,
                        new File(DebugManager.getInstance().getImageDirPath()
                                + DebugManager.getInstance().formatTime(System.currentTimeMillis()) + ".png"));
            }

            Optional<byte[]> dataOptional = ImageUtil.bitmapToByteArray(screenShot);
            // A screenshot that cannot be encoded still counts down the latch, so a waiter is not
            // left blocked.
            if (!dataOptional.isPresent()) {
                mResult.getLatch().countDown();
                return;
            }

            byte[] data = dataOptional.get();
            if (data.length == 0) {
                mResult.getLatch().countDown();
                return;
            }

            try {
                // OCR runs once, and the same JSON result feeds both the OcrNodeInfo list and the
                // rect-to-text map.
                Optional<JSONObject> resultOption = TemplateOcr.recognizeBitmapBytes(data);
                for (OcrNodeInfo textToRectMap : TemplateOcr.extractOcrNodes(resultOption)) {
                    mResult.addOcrImage(textToRectMap);
                }
                final Map<Rect, String> textToRectMap = TemplateOcr.extractTextRects(resultOption);
                setImage(mResult, textToRectMap);
            } catch (JSONException e) {
                VoiceLogUtil.logError(TAG, "parsePictureSemantic JSONException! " + e.getMessage());
            }

            // Reached after success or after a JSONException, so a parse failure still releases
            // the latch.
            mResult.getLatch().countDown();
        });
    }

    /**
     * Maps classifier results back to icon positions: the i-th prediction belongs to
     * notSupportPos.get(i), so predictImages is expected to return its results in input order.
     * Example: notSupportPos [2, 5] with predictions ["back", NOT_ICON] yields {2: "back"}. An
     * empty input list skips the model and returns an empty map.
     */
    private static Map<Integer, String> deepLearningParse(List<Bitmap> notSupportIcons, List<Integer> notSupportPos) {
        Map<Integer, String> iconMap = new HashMap<>();
        if (notSupportIcons.size() > 0) {
            final List<String> iconSemantics = DeepLearningIconParse.predictImages(notSupportIcons);
            if (iconSemantics.size() > 0) {
                for (int i = 0; i < iconSemantics.size(); i++) {
                    final String iconSemantic = iconSemantics.get(i);
                    if (!TextUtils.isEmpty(iconSemantic) && !NOT_ICON.equals(iconSemantic)
                            && !NOT_ICON2.equals(iconSemantic)) {
                        iconMap.put(notSupportPos.get(i), iconSemantic);
                    }
                }
            }
        }

        return iconMap;
    }

    /**
     * Packs pixels row by row into RGBA bytes, four per pixel. For a 2x1 bitmap the array has 8
     * bytes, and pixel (1, 0) starts at index 4. Channel values above 127 wrap to negative bytes
     * (200 becomes -56) but keep the same bit pattern.
     */
    private static byte[] bitmapToByteArray(Bitmap image) {
        int bw = image.getWidth();
        int bh = image.getHeight();
        byte[] byteData = new byte[bw * bh * LENGTH];

        VoiceLogUtil.debugLongMessage(TAG, "bitmapToByteArray: Width: " + bw + ", Height: " + bh + ", ByteCount: "
                + image.getByteCount());

        int cur = 0;
        for (int y = 0; y < bh; y += 1) {
            for (int x = 0; x < bw; x += 1) {
                int color = image.getPixel(x, y);
                int base = cur * LENGTH;
                byteData[base] = (byte) Color.red(color);
                byteData[base + OFFSET_1] = (byte) Color.green(color);
                byteData[base + OFFSET_2] = (byte) Color.blue(color);
                byteData[base + OFFSET_3] = (byte) Color.alpha(color);
                cur += 1;
            }
        }

        return byteData;
    }

    /**
     * Returns the first node whose viewId equals the given one; TextUtils.equals also treats two
     * null ids as equal.
     */
    private static Optional<NodeInfo> findIconInfo(final List<NodeInfo> iconList, final String viewId) {
        for (NodeInfo nodeInfo : iconList) {
            if (TextUtils.equals(nodeInfo.getViewId(), viewId)) {
                return Optional.of(nodeInfo);
            }
        }

        return Optional.empty();
    }

    /**
     * For each labelled position, finds the node in allIconList that shares that SharedImageInfo's
     * viewId and adds one copy per '&'-separated label. Example: the label "播放&暂停" gives two
     * copies with the texts 播放 and 暂停, and with isSelectItem true both are also added as player
     * icons. A position whose viewId has no node adds nothing.
     */
    private static void updateIconViewDesc(Map<Integer, String> iconSemanticMap, List<SharedImageInfo> imageInfo,
            List<NodeInfo> allIconList, ImageParseResult mResult, boolean isSelectItem) {
        for (Map.Entry<Integer, String> item : iconSemanticMap.entrySet()) {
            final String iconSemantic = item.getValue();
            final int pos = item.getKey();
            if (pos > imageInfo.size()) {
                continue;
            }

            final SharedImageInfo imageInfoItem = imageInfo.get(pos);
            if (imageInfoItem == null) {
                continue;
            }

            VoiceLogUtil.debugLongMessage(TAG, "updateIconViewDesc: iconSemantic: " + iconSemantic);
            if (TextUtils.isEmpty(iconSemantic) || NOT_ICON.equals(iconSemantic)) {
                continue;
            }

            findIconInfo(allIconList, imageInfoItem.getViewId()).ifPresent(iconInfo -> {
                String[] descSet = iconSemantic.split("&");
                for (int i = 0; i < descSet.length; i += 1) {
                    // Making one copy per label leaves the node in allIconList unchanged; the
                    // copies differ only in text and description.
                    NodeInfo imageNodeInfo = copyNode(iconInfo);
                    imageNodeInfo.setText(descSet[i]);
                    imageNodeInfo.setDescription(descSet[i]);
                    mResult.addImage(imageNodeInfo);
                    Rect rect = imageNodeInfo.getBounds();
                    String msg;
                    if (rect == null) {
                        msg = "";
                    } else {
                        msg = rect.toString();
                    }
                    VoiceLogUtil.debugLongMessage(TAG,
                            "updateIconViewDesc: icon id match: " + imageInfoItem.getViewId() + ", semantic: "
                                    + descSet[i] + ", rect: " + msg);
                    if (isSelectItem && isPlayerIcon(descSet[i])) {
                        mResult.addPlayerIcon(imageNodeInfo);
                        VoiceLogUtil.debugLongMessage(TAG,
                                "updateIconViewDesc: player icon id match:" + imageInfoItem.getViewId());
                    }
                }
            });
        }
    }

    /**
     * Debug dump of a single icon to the icon directory, written only when the debug first status
     * equals 1.
     */
    private static void saveBitmap(Bitmap iconBitmap) {
        if (DebugManager.getInstance().getStatusFirst() == 1) {
            ImageUtil.saveBitmap(iconBitmap,
                    new File(DebugManager.getInstance().getIconDirPath()
                            + DebugManager.getInstance().formatTime(System.currentTimeMillis()) + ".png"));
        }
    }

    /**
     * Reads the icon's bytes from shared memory through its descriptor; missing or zero-length
     * data gives an empty result.
     */
    private static Optional<Bitmap> readIconBitmap(SharedImageInfo imageInfoItem) {
        Optional<byte[]> dataOptional = ShareMemoryUtil.readFromMemory(imageInfoItem.getDescriptor());
        if (!dataOptional.isPresent()) {
            return Optional.empty();
        }

        byte[] data = dataOptional.get();
        if (data.length == 0) {
            return Optional.empty();
        }

        Bitmap iconBitmap = decodeBitmap(data);
        // undecodable data yields no bitmap
        return Optional.ofNullable(iconBitmap);
    }

    /**
     * Runs two-stage recognition keyed by each icon's index in imageInfo. Icons that
     * IconRecognition labels go straight into the map, and the rest are collected with their
     * indices for one deep-learning batch. Example: with three icons where only index 0 gets a
     * hash label and index 1 is null, the map is {0: label} and notSupportPos is [2], so the
     * batch's first prediction is stored under key 2. Null or unreadable entries get no key, and
     * the two stages never share a key, so putAll overwrites nothing.
     */
    private static void parseSemantic(List<SharedImageInfo> imageInfo, List<NodeInfo> allIconList,
            ImageParseResult mResult, boolean isSelectItem) {
        if (imageInfo != null && imageInfo.size() > 0) {
            VoiceLogUtil.logInfo(TAG, "parseIconSemantic begin, icon size: " + imageInfo.size());

            List<Bitmap> notSupportIcons = new ArrayList<>();
            List<Integer> notSupportPos = new ArrayList<>();
            Map<Integer, String> iconSemanticMap = new HashMap<>();

            for (int i = 0; i < imageInfo.size(); i++) {
                SharedImageInfo imageInfoItem = imageInfo.get(i);
                if (imageInfoItem == null) {
                    continue;
                }

                Optional<Bitmap> iconOptional = readIconBitmap(imageInfoItem);
                if (!iconOptional.isPresent()) {
                    continue;
                }

                Bitmap iconBitmap = iconOptional.get();
                saveBitmap(iconBitmap);

                final byte[] iconByte = bitmapToByteArray(iconBitmap);
                final String iconSemantic = IconRecognition.getIconSemantic(iconByte);
                if (!TextUtils.isEmpty(iconSemantic)) {
                    VoiceLogUtil.debugLongMessage(TAG,
                            "parseIconSemantic icon hash viewId: " + imageInfoItem.getViewId()
                                    + " semantic: " + iconSemantic);
                    iconSemanticMap.put(i, iconSemantic);
                } else {
                    notSupportIcons.add(iconBitmap);
                    notSupportPos.add(i);
                }
            }

            VoiceLogUtil.logInfo(TAG, "hash parseIconSemantic hash icon success: " + iconSemanticMap.size());

            iconSemanticMap.putAll(deepLearningParse(notSupportIcons, notSupportPos));
            updateIconViewDesc(iconSemanticMap, imageInfo, allIconList, mResult, isSelectItem);
        }
    }

    /**
     * Returns null both when BitmapFactory cannot decode the bytes and when it throws
     * IllegalArgumentException.
     */
    private static Bitmap decodeBitmap(byte[] screenShot) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(screenShot, 0, screenShot.length);
        } catch (IllegalArgumentException e) {
            VoiceLogUtil.logError(TAG, "decodeBitmap IllegalArgumentException!");
        }
        return bitmap;
    }

    /**
     * Builds a new NodeInfo from the listed fields of the source; any field not listed keeps the
     * new node's default value.
     */
    private static NodeInfo copyNode(NodeInfo nodeInfo) {
        NodeInfo result = new NodeInfo(null);
        result.setScreenBounds(nodeInfo.getScreenBounds());
        result.setText(nodeInfo.getText());
        result.setBounds(nodeInfo.getBounds());
        result.setFocused(nodeInfo.isFocused());
        result.setBottom(nodeInfo.getBottom());
        result.setClickable(nodeInfo.isClickable());
        result.setDescription(nodeInfo.getDescription());
        result.setViewId(nodeInfo.getViewId());
        result.setLeft(nodeInfo.getLeft());
        result.setOrder(nodeInfo.getOrder());
        result.setPermissionPopupWindow(nodeInfo.isPermissionPopupWindow());
        result.setResourceId(nodeInfo.getResourceId());
        result.setRight(nodeInfo.getRight());
        result.setSelfClickable(nodeInfo.isSelfClickable());
        result.setSelfFocusable(nodeInfo.isSelfFocusable());
        result.setSpecialRect(nodeInfo.getSpecialRect());
        result.setTop(nodeInfo.getTop());
        result.setViewType(nodeInfo.getViewType());
        result.setVisible(nodeInfo.isVisible());
        result.setAlpha(nodeInfo.getAlpha());
        return result;
    }

    /**
     * Icon recognition process
     *
     * @param imageInfo    icon info
     * @param allIconList  all icon list
     * @param mResult      result
     * @param isSelectItem is parse select icon
     * @Return void, has lock
     */
    public static synchronized void parseIconSemantic(List<SharedImageInfo> imageInfo, List<NodeInfo> allIconList,
            ImageParseResult mResult, boolean isSelectItem) {
        // Timing starts in the calling thread, so the reported elapsed time includes the time the
        // task waits in the pool queue.
        FuncRunStatistic fetchIconSemantic = new FuncRunStatistic("MODULE_FETCH", "FETCH_ICON_SEMANTIC");
        fetchIconSemantic.start();
        ThreadPoolUtil.getInstance().execute(() -> {
            // A null list still releases the latch and reports the timing before returning.
            if (checkIconParams(imageInfo)) {
                mResult.getLatch().countDown();
                fetchIconSemantic.reportElapsed();
                return;
            }

            parseSemantic(imageInfo, allIconList, mResult, isSelectItem);
            mResult.getLatch().countDown();
            fetchIconSemantic.reportElapsed();
        });
    }
}
