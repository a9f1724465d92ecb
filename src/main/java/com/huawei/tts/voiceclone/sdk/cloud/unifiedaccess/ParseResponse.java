/*
 * Reads a multipart HTTP response one part at a time, using the boundary taken from the response
 * content-type header. Each part is dispatched by its own content type: JSON parts are parsed and
 * reported to the callback or returned, audio/mp3 parts go to the callback as a stream, and others
 * are logged. The returned string is that of the last part handled. A null response or one without
 * a boundary yields "". Parsing stops at the first JSONException or StreamResetException. The
 * shared instance holds no state between calls.
 */
package com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess;

import com.huawei.tts.voiceclone.utils.TLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseResponse {
    public static final String TAG = "ParseResponse";

    /**
     * 160 * 1024 = 163840 bytes, the buffer size MultipartStream reads through.
     */
    public static final int BUFFER_SIZE = 160 * 1024;

    /**
     * Initialization-on-demand holder: INSTANCE is created when InstanceHolder is first loaded,
     * and JVM class initialization makes that thread-safe.
     */
    public static ParseResponse getInstance() {
        return ParseResponse.InstanceHolder.INSTANCE;
    }

    /**
     * handle multipart data
     *
     * @param response      response to be parsed
     * @param type          response type
     * @param iAsCallback   callback of result
     * @return parsed result
     * @throws IOException io exception
     */
    public String parseResponse(Response response, String type, IAsCallback iAsCallback) throws IOException {
        TLog.d(TAG, "futureAccessThread parseResponse");
        String result = "";
        if (response == null) {
            return result;
        }
        // For a header like "multipart/form-data; boundary=hivoice-boundary", this yields
        // "hivoice-boundary". An absent header yields "".
        String boundary = getBoundary(response);
        if (!this.isBlank(boundary)) {
            TLog.d(TAG, "parse clone multipartStream");
            // Assumes the response has a body. The stream is consumed as it is read, so the
            // response cannot be read again afterwards.
            MultipartStream multipartStream = new MultipartStream(response.body().byteStream(),
                boundary.getBytes(StandardCharsets.UTF_8), BUFFER_SIZE, null);
            // false when no opening boundary is found, so the loop is skipped and "" is returned.
            boolean isHasNextPart = multipartStream.skipPreamble();
            TLog.d(TAG, "parse clone isHasNextPart = " + isHasNextPart);
            while (isHasNextPart) {
                try {
                    // result is overwritten by every part. A JSON part followed by an audio part
                    // returns "", because handlePart returns "" for audio.
                    result = handlePart(multipartStream, type, iAsCallback);
                    TLog.d(TAG, "parse clone result = " + result);
                    isHasNextPart = multipartStream.readBoundary();
                    TLog.d(TAG, "parse clone isHasNextPart1 = " + isHasNextPart);
                } catch (StreamResetException | JSONException streamResetException) {
                    TLog.e(TAG, "streamResetException or json exception");
                    break;
                }
            }
            return result;
        }
        TLog.d(TAG, "return empty string");
        return result;
    }

    private boolean contains(CharSequence cs, CharSequence searchCharSequence) {
        if (cs == null) {
            return false;
        } else if (searchCharSequence == null) {
            return false;
        } else {
            return this.indexOf(cs, searchCharSequence, 0) >= 0;
        }
    }

    private String getBoundary(Response response) {
        return this.getHeaderParameter(response.header(HttpConfig.CONTENT_TYPE), HttpConfig.BOUNDARY_NAME);
    }

    /**
     * Splits on ";" and takes the first trimmed piece that starts with the parameter name. It then
     * skips the name plus one character for the "=" and strips surrounding quotes: boundary="abc"
     * becomes abc. The match is by prefix, not exact name.
     */
    private String getHeaderParameter(String header, String parameter) {
        String matchedParameter = "";
        if (header != null && parameter != null) {
            String[] headerParts = header.split(";");

            for (String headerPart : headerParts) {
                String part = headerPart.trim();
                if (part.startsWith(parameter)) {
                    matchedParameter = part.substring(parameter.length() + 1)
                        .replaceAll("(^\")|(\"$)", "")
                        .trim();
                    break;
                }
            }
        }
        return matchedParameter;
    }

    /**
     * Lowercases the key to match getPartHeaders, which stores names lowercased.
     */
    private String getMultipartHeaderValue(Map<String, String> headerValues, String keyWord) {
        return headerValues.get(keyWord.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Reads the whole part, up to the next boundary, into memory.
     */
    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        multipartStream.readBodyData(byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Splits each header line at its first colon, so a value that contains colons keeps them.
     * "Content-Type: application/json" maps content-type to application/json. A repeated name
     * keeps its last value.
     */
    private Map<String, String> getPartHeaders(MultipartStream multipartStream, String type) throws IOException {
        String headers = multipartStream.readHeaders();
        LineIterator it = new LineIterator(new StringReader(headers));
        Map<String, String> headersMap = new HashMap<>(1);
        try {
            while (it.hasNext()) {
                String line = it.next().trim();
                if (!this.isBlank(line) && line.contains(":")) {
                    int idx = line.indexOf(":");
                    String key = line.substring(0, idx).trim();
                    String value = line.substring(idx + 1).trim();
                    headersMap.put(key.toLowerCase(Locale.ENGLISH), value);
                }
            }
        } finally {
            it.close();
        }

        return headersMap;
    }

    /**
     * Always returns "", so an audio part never contributes to parseResponse's result.
     */
    private String handleAudioData(byte[] audio, String contentId, IAsCallback iAsCallback) {
        if (iAsCallback != null) {
            InputStream inputStream = new ByteArrayInputStream(audio);
            iAsCallback.onResult(inputStream);
        } else {
            TLog.e(TAG, "call back is null");
        }
        return "";
    }

    /**
     * Parsing and re-serializing checks that the text is JSON, throwing JSONException otherwise,
     * and returns it in normalized form without calling the callback.
     */
    private String handleCloneResult(String data, String type, IAsCallback iAsCallback) throws JSONException {
        JSONObject jsonrootBean = new JSONObject(data);
        TLog.i(TAG, "handleCloneResult " + jsonrootBean.toString());
        return jsonrootBean.toString();
    }

    private String handleJsonData(String data, String type, IAsCallback iAsCallback) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // The errorCode path is taken when type lacks "ids", or when the text contains "errorCode"
        // anywhere. Only a type with "ids" and text without "errorCode" reads retCode and
        // description.
        if (!type.contains(HttpConfig.URL_COMPONENT_IDS) || data.contains(HttpConfig.ERROR_CODE_NAME)) {
            int errorCode = jsonObject.getInt(HttpConfig.ERROR_CODE_NAME);
            TLog.d(TAG, "error code : " + errorCode);
            // With a callback the result is reported and "" is returned, so parseResponse yields
            // "" for every such part.
            if (iAsCallback != null) {
                iAsCallback.onResultCode(jsonObject.getInt(HttpConfig.ERROR_CODE_NAME),
                    jsonObject.getString(HttpConfig.ERROR_MESSAGE_NAME));
                iAsCallback.onResult(data);
                return "";
            }

            // Without a callback, the JSON text is returned only when errorCode is 0.
            if (errorCode == 0) {
                return jsonObject.toString();
            }
            return "";
        }
        int retCode = jsonObject.getInt(HttpConfig.ACCESS_RETCODE);
        if (iAsCallback != null) {
            iAsCallback.onResultCode(jsonObject.getInt(HttpConfig.ACCESS_RETCODE),
                jsonObject.getString("description"));
            iAsCallback.onResult(data);
            return "";
        }

        // Both branches return the JSON text. A nonzero retCode without a callback only adds an
        // error log.
        if (iAsCallback == null && retCode == 0) {
            return jsonObject.toString();
        } else {
            TLog.e(TAG, "json result error");
            return jsonObject.toString();
        }
    }

    private String handlePart(MultipartStream multipartStream, String type, IAsCallback iAsCallback) throws
        IOException, JSONException {
        TLog.d(TAG, "handlePart");
        // getPartHeaders always returns a map, so only the empty case reaches the else branch.
        Map<String, String> headers = this.getPartHeaders(multipartStream, type);
        TLog.d(TAG, "headers: " + headers.toString());
        if (headers != null && !headers.isEmpty()) {
            System.currentTimeMillis();
            // Stays empty when reading fails, and isReadFailed records that for the audio branch.
            byte[] partBytes = new byte[0];
            boolean isReadFailed = false;
            try {
                partBytes = this.getPartBytes(multipartStream);
            } catch (IOException ioException) {
                TLog.d(TAG, "handlePart io error");
                isReadFailed = true;
            }
            // JSON parts are parsed even after a failed read. Empty bytes make JSONObject throw
            // JSONException, which stops parseResponse's loop.
            if (this.isPartJson(headers)) {
                String tempString = null;

                try {
                    tempString = new String(partBytes, StandardCharsets.UTF_8.name());
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    TLog.d(TAG, "handlePart error");
                }

                String result;
                // Only a type equal to "clone" takes the clone path. Any other value, including
                // one that merely contains "clone", goes to handleJsonData.
                if (type.equals("clone")) {
                    TLog.d(TAG, "handlePart clone part");
                    result = this.handleCloneResult(tempString, type, iAsCallback);
                } else {
                    result = this.handleJsonData(tempString, type, iAsCallback);
                }
                return result;
            } else if (this.isPartAudio(headers)) {
                // A partly read audio part is dropped rather than passed on.
                if (!isReadFailed) {
                    this.handleAudioData(partBytes, type, iAsCallback);
                }
            } else {
                TLog.e(TAG, "unknown part.");
            }
        } else {
            TLog.w(TAG, "headers is null or empty");
        }

        return "";
    }

    private int indexOf(CharSequence cs, CharSequence searchChar, int start) {
        return cs != null && searchChar != null ? cs.toString().indexOf(searchChar.toString(), start) : -1;
    }

    /**
     * true for null, for empty, and for text made only of whitespace, so a boundary of "  " counts
     * as missing.
     */
    private boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        } else {
            int strLen = cs.length();
            if (cs.length() == 0) {
                return true;
            } else {
                for (int i = 0; i < strLen; ++i) {
                    if (!Character.isWhitespace(cs.charAt(i))) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * Substring match, so "audio/mp3; charset=..." also counts. The comparison is case-sensitive
     * on the value.
     */
    private boolean isPartAudio(Map<String, String> headers) {
        return this.contains(this.getMultipartHeaderValue(headers, HttpConfig.CONTENT_TYPE), "audio/mp3");
    }

    private boolean isPartJson(Map<String, String> headers) {
        String contentType = this.getMultipartHeaderValue(headers, HttpConfig.CONTENT_TYPE);
        TLog.d(TAG, "contentType=" + contentType);
        return this.contains(contentType, "application/json");
    }

    private static final class InstanceHolder {
        public static final ParseResponse INSTANCE = new ParseResponse();

        public InstanceHolder() {
        }
    }
}
