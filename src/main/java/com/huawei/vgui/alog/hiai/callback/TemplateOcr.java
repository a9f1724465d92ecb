/*
 * Runs text recognition on images through one shared static TextDetector and turns the JSON it
 * returns into rectangles paired with text. initVision must run before any detection: it starts
 * the vision service connection, builds and prepares the detector, and only then sets initialized;
 * releaseTextDetector clears both under the lock. recognizeBitmapBytes decodes image bytes and
 * hands the Bitmap to detectBitmap, which yields an empty Optional whenever the detector is not
 * ready. extractTextRects and extractOcrNodes unwrap that Optional and pass the JSON to
 * parseTextRects (text keyed by its box) or parseOcrNodes (one node per text line, with
 * per-element children from parseChildNodes).
 */
package com.huawei.vgui.alog.hiai.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.text.TextDetector;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;
import com.huawei.hwcontentmatch.bean.OcrNodeChild;
import com.huawei.hwcontentmatch.bean.OcrNodeInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 文字识别
 */
public class TemplateOcr {
    /**
     * True only between the end of initVision and the start of releaseTextDetector; volatile so
     * other threads see the change without holding the lock.
     */
    public static volatile boolean initialized;

    /**
     * Monitor held by releaseTextDetector while it tears down the detector.
     */
    public static final Object lock = new Object();

    /**
     * Context saved by initVision and passed to the TextDetector constructor.
     */
    public static Context context;

    /**
     * Null until initVision runs and set back to null by releaseTextDetector; detectBitmap checks
     * it before use.
     */
    public static TextDetector textDetector;

    /**
     * Null or empty input returns an empty Optional without touching the detector.
     */
    public static Optional<JSONObject> recognizeBitmapBytes(byte[] data) {
        VoiceLogUtil.logInfo("TemplateOcr", "getOcrResult start.");
        if (data == null || data.length == 0) {
            VoiceLogUtil.logInfo("TemplateOcr", "getPictureSemantic data is null.");
            return Optional.empty();
        }
        // BitmapFactory returns null for bytes it cannot decode, and detectBitmap then returns an
        // empty Optional.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return detectBitmap(bitmap);
    }

    /**
     * An empty Optional gives an empty map; a present result can still throw JSONException if
     * required keys are missing.
     */
    public static Map<Rect, String> extractTextRects(Optional<JSONObject> ocrResult) throws JSONException {
        VoiceLogUtil.logInfo("TemplateOcr", "getPictureSemantic start.");
        if (!ocrResult.isPresent()) {
            VoiceLogUtil.logInfo("TemplateOcr", "ocr result is null");
            return new LinkedHashMap<>(0);
        }
        return parseTextRects(ocrResult.get());
    }

    /**
     * Same flow as extractTextRects but produces OcrNodeInfo objects, returning an empty list for
     * an empty Optional.
     */
    public static ArrayList<OcrNodeInfo> extractOcrNodes(Optional<JSONObject> ocrResult) throws JSONException {
        VoiceLogUtil.logInfo("TemplateOcr", "getPictureSemantic2 start.");
        if (!ocrResult.isPresent()) {
            VoiceLogUtil.logInfo("TemplateOcr", "ocr result is null");
            return new ArrayList<>();
        }
        return parseOcrNodes(ocrResult.get());
    }

    /**
     * Returns the detector's JSON unchanged, passing null as the second detect argument.
     */
    public static JSONObject detectFrame(Frame frame, TextDetector detector) {
        JSONObject result = detector.detect(frame, null);
        return result;
    }

    /**
     * Refuses to run unless the bitmap, the detector and the initialized flag are all present, so
     * calls before initVision or after release give an empty Optional.
     */
    public static Optional<JSONObject> detectBitmap(Bitmap bitmap) {
        if (bitmap == null || textDetector == null || !initialized) {
            VoiceLogUtil.logInfo("TemplateOcr", "ocr bitmap or detector is null.");
            return Optional.empty();
        }
        VoiceLogUtil.logInfo("TemplateOcr", "ocr bitmap: " + bitmap.getWidth() + "height: " + bitmap.getHeight());
        // Elapsed time is only logged; it does not affect the result.
        long startTime = System.currentTimeMillis();
        Frame frame = new Frame();
        frame.setBitmap(bitmap);
        // The field is read again here, and ofNullable yields empty if it is null; map also turns
        // a null detection result into an empty Optional.
        Optional<JSONObject> jsonObject = Optional.ofNullable(textDetector)
                .map((detector) -> detectFrame(frame, detector));
        long consumingTime = System.currentTimeMillis() - startTime;
        VoiceLogUtil.debugLongMessage("TemplateOcr", "ocr consumingTime: " + consumingTime);
        return jsonObject;
    }

    /**
     * The LinkedHashMap keeps block-then-line order. Rect compares by its four coordinates, so two
     * lines with the same box keep one entry holding the later text.
     */
    public static Map<Rect, String> parseTextRects(JSONObject jsonObject) throws JSONException {
        Map<Rect, String> textRects = new LinkedHashMap<>();
        textRects.clear();
        if (jsonObject == null) {
            VoiceLogUtil.logInfo("TemplateOcr", "parseJsonObject jsonObject is null.");
            return new LinkedHashMap<>(0);
        }
        // getInt throws JSONException when resultCode is absent; any value other than zero returns
        // an empty map.
        int resultCode = jsonObject.getInt("resultCode");
        if (resultCode != 0) {
            VoiceLogUtil.logInfo("TemplateOcr", "parseJsonObject resultCode is " + resultCode);
            return new LinkedHashMap<>(0);
        }
        // common_text holds JSON as a string, so it is parsed a second time before the blocks are
        // read.
        JSONObject commonText = new JSONObject(jsonObject.getString("common_text"));
        JSONArray blocks = commonText.getJSONArray("blocks");
        for (int i = 0; i < blocks.length(); ++i) {
            JSONObject block = blocks.getJSONObject(i);
            VoiceLogUtil.debugLongMessage("TemplateOcr", "parseJsonObject block is " + block.toString());
            JSONArray textLines = block.getJSONArray("textLines");
            for (int j = 0; j < textLines.length(); ++j) {
                JSONObject textLine = textLines.getJSONObject(j);
                String text = textLine.getString("value");
                JSONArray cornerPoints = textLine.getJSONArray("cornerPoints");
                // Lines whose corner list is not exactly four points are logged and skipped rather
                // than failing the whole parse.
                if (cornerPoints.length() != 4) {
                    VoiceLogUtil.debugLongMessage("TemplateOcr", "parseJsonObject error in cornerPoints of text: "
                            + text);
                    continue;
                }
                // corner points 0 and 2 are opposite corners of the text box
                int left = cornerPoints.getJSONObject(0).getInt("x");
                int top = cornerPoints.getJSONObject(0).getInt("y");
                int right = cornerPoints.getJSONObject(2).getInt("x");
                int bottom = cornerPoints.getJSONObject(2).getInt("y");
                // Example: corners (10,20), (110,20), (110,50), (10,50) give Rect(10, 20, 110,
                // 50); Rect does not reorder coordinates.
                Rect rect = new Rect(left, top, right, bottom);
                VoiceLogUtil.debugLongMessage("TemplateOcr", "parseJsonObject of text: " + text + ", rect ="
                        + rect.toString());
                textRects.put(rect, text);
            }
        }
        return textRects;
    }

    /**
     * Walks the same block and line structure as parseTextRects but keeps every line in order, so
     * two lines with the same box both appear.
     */
    public static ArrayList<OcrNodeInfo> parseOcrNodes(JSONObject jsonObject) throws JSONException {
        ArrayList<OcrNodeInfo> ocrNodeInfoList = new ArrayList<>();
        if (jsonObject == null) {
            VoiceLogUtil.logInfo("TemplateOcr", "parseJsonObject jsonObject is null.");
            return ocrNodeInfoList;
        }
        // As in parseTextRects, a missing resultCode throws and a non-zero one returns the empty
        // list.
        int resultCode = jsonObject.getInt("resultCode");
        if (resultCode != 0) {
            VoiceLogUtil.logInfo("TemplateOcr", "parseJsonObject resultCode is " + resultCode);
            return ocrNodeInfoList;
        }
        JSONObject commonText = new JSONObject(jsonObject.getString("common_text"));
        JSONArray blocks = commonText.getJSONArray("blocks");
        for (int i = 0; i < blocks.length(); ++i) {
            JSONObject block = blocks.getJSONObject(i);
            VoiceLogUtil.debugLongMessage("TemplateOcr", "parseJsonObject block is " + block.toString());
            JSONArray textLines = block.getJSONArray("textLines");
            for (int j = 0; j < textLines.length(); ++j) {
                JSONObject textLine = textLines.getJSONObject(j);
                String text = textLine.getString("value");
                JSONArray cornerPoints = textLine.getJSONArray("cornerPoints");
                if (cornerPoints.length() != 4) {
                    VoiceLogUtil.debugLongMessage("TemplateOcr", "parseJsonObject error in cornerPoints of text: "
                            + text);
                    continue;
                }
                int left = cornerPoints.getJSONObject(0).getInt("x");
                int top = cornerPoints.getJSONObject(0).getInt("y");
                int right = cornerPoints.getJSONObject(2).getInt("x");
                int bottom = cornerPoints.getJSONObject(2).getInt("y");
                Rect rect = new Rect(left, top, right, bottom);
                VoiceLogUtil.debugLongMessage("TemplateOcr", "parseJsonObject of text: " + text + ", rect ="
                        + rect.toString());
                // A text line without an elements array makes parseChildNodes throw, which aborts
                // the whole list.
                ArrayList<OcrNodeChild> childList = parseChildNodes(textLine);
                OcrNodeInfo ocrNodeInfo = new OcrNodeInfo(null);
                // The id is built from the box, so lines with identical boxes share an id.
                ocrNodeInfo.setId(rect.toString());
                ocrNodeInfo.setRect(rect);
                ocrNodeInfo.setText(text);
                ocrNodeInfo.setDesc(text);
                ocrNodeInfo.setChildList(childList);
                ocrNodeInfoList.add(ocrNodeInfo);
            }
        }
        return ocrNodeInfoList;
    }

    /**
     * Converts each element of a text line into a child with its own box, skipping elements whose
     * corner list is not exactly four points; children get no id.
     */
    public static ArrayList<OcrNodeChild> parseChildNodes(JSONObject textLine) throws JSONException {
        JSONArray textElements = textLine.getJSONArray("elements");
        ArrayList<OcrNodeChild> childNodes = new ArrayList<>();
        for (int i = 0; i < textElements.length(); i++) {
            JSONObject textElement = textElements.getJSONObject(i);
            String text = textElement.getString("value");
            JSONArray cornerPoints = textElement.getJSONArray("cornerPoints");
            if (cornerPoints.length() != 4) {
                VoiceLogUtil.debugLongMessage("TemplateOcr", "parseJsonObject error in cornerPoints of text: "
                        + text);
                continue;
            }
            int left = cornerPoints.getJSONObject(0).getInt("x");
            int top = cornerPoints.getJSONObject(0).getInt("y");
            int right = cornerPoints.getJSONObject(2).getInt("x");
            int bottom = cornerPoints.getJSONObject(2).getInt("y");
            Rect rect = new Rect(left, top, right, bottom);
            OcrNodeChild child = new OcrNodeChild(null);
            child.setDesc(text);
            child.setText(text);
            child.setRect(rect);
            childNodes.add(child);
        }
        return childNodes;
    }

    /**
     * Clears the flag before releasing, so detectBitmap stops accepting work; a second call does
     * nothing because the detector is already null.
     */
    public static void releaseTextDetector() {
        synchronized (lock) {
            if (textDetector != null) {
                VoiceLogUtil.logInfo("TemplateOcr", "release ocr");
                initialized = false;
                textDetector.release();
                textDetector = null;
            }
        }
    }


    /**
     * Stores the context, starts the vision service with callbacks that only log, then creates,
     * configures and prepares the detector.
     */
    public static void initVision(Context context) {
        TemplateOcr.context = context;
        VisionBase.init(context, new ConnectionCallback() {
            @Override
            public void onServiceConnect() {
                VoiceLogUtil.logInfo("TemplateOcr", " onServiceConnect");
            }

            @Override
            public void onServiceDisconnect() {
                VoiceLogUtil.logInfo("TemplateOcr", " onServiceDisconnect");
            }
        });
        VisionTextConfiguration config = new VisionTextConfiguration.Builder()
                .setAppType(1)
                .setProcessMode(0)
                .setDetectType(196611)
                .setLanguage(1)
                .build();
        textDetector = new TextDetector(TemplateOcr.context);
        textDetector.setVisionConfiguration(config);
        textDetector.prepare();
        // Set only after prepare returns, so detectBitmap cannot use a detector that is still
        // being prepared.
        initialized = true;
        VoiceLogUtil.logInfo("TemplateOcr", "visionInit finish");
    }
}
