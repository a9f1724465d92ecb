package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.fileupload.MultipartStream;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splits a multipart cloud response into its parts and hands every JSON part to the listener.
 */
public class MultipartParser {
    private static final String TAG = "MultipartParser";

    private static final int BUFFER_SIZE = 8192;

    private final MultipartParserListener listener;

    public MultipartParser(MultipartParserListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the body of the response. Without a body or a boundary in its content-type the listener
     * gets onParseFailed; otherwise onParseData for each JSON part, and onParseCompleted when the body
     * ends before its closing boundary (the cloud closed the answer midway, not this side's cancel).
     */
    public synchronized void parseResponse(HttpResponse response, String event) {
        Response<ResponseBody> raw = response == null ? null : response.get();
        ResponseBody body = raw == null ? null : raw.getBody();
        String boundary = raw == null ? "" : getBoundary(raw);
        if (body == null || TextUtils.isEmpty(boundary)) {
            KitLog.error(TAG, "no multipart body: " + event);
            if (listener != null) {
                listener.onParseFailed(response, event);
            }
            return;
        }
        MultipartStream stream = new MultipartStream(body.getInputStream(),
            boundary.getBytes(StandardCharsets.UTF_8), BUFFER_SIZE, null);
        boolean isClosed = false;
        try {
            boolean hasNext = stream.skipPreamble();
            while (hasNext) {
                handlePart(stream, event);
                hasNext = stream.readBoundary();
                isClosed = !hasNext;
            }
        } catch (IOException e) {
            KitLog.error(TAG, "parse multipart error: " + e.getClass().getSimpleName());
            // A call this side cancelled ends its answer too: nothing came from the cloud to report.
            RequestCall call = response.getRequestCall();
            if (call != null && call.getSubmit() != null && call.getSubmit().isCanceled()) {
                return;
            }
        }
        if (!isClosed && listener != null) {
            listener.onParseCompleted(event);
        }
    }

    private void handlePart(MultipartStream stream, String event) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line : stream.readHeaders().split("\r\n")) {
            int index = line.indexOf(':');
            if (index > 0) {
                headers.put(line.substring(0, index).trim().toLowerCase(Locale.ENGLISH),
                    line.substring(index + 1).trim());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        stream.readBodyData(out);
        String contentType = headers.get("content-type");
        if (contentType == null || !contentType.contains(HttpConfig.ContentTypes.JSON)) {
            KitLog.debug(TAG, "skip part: {}", contentType);
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            if (listener != null) {
                listener.onParseData(headers, json, event);
            }
        } catch (JSONException e) {
            KitLog.error(TAG, "bad json part: " + event);
        }
    }

    /**
     * The boundary parameter of the content-type header, without quotes; "" when there is none.
     */
    private static String getBoundary(Response<ResponseBody> response) {
        Map<String, List<String>> headers = response.getHeaders();
        List<String> values = headers == null ? null : headers.get("content-type");
        String contentType = values == null || values.isEmpty() ? "" : values.get(0);
        for (String item : contentType.split(";")) {
            String value = item.trim();
            if (value.startsWith("boundary=")) {
                return value.substring("boundary=".length()).replaceAll("(^\")|(\"$)", "").trim();
            }
        }
        return "";
    }

    /**
     * Receives the parts of one response.
     */
    public interface MultipartParserListener {
        void onParseData(Map headers, JSONObject body, String event);

        void onParseCompleted(String event);

        void onParseFailed(HttpResponse response, String event);
    }
}
