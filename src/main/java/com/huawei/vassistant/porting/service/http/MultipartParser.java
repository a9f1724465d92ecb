/*
 * Splits a multipart HTTP response body into parts and hands each part to a listener, tagged with
 * a caller-supplied message id. parseResponse reads the boundary from the response's content-type
 * header and wraps the body stream in a commons-fileupload MultipartStream. It then loops over the
 * parts: it reads each part's headers into a map with lowercase keys, reads the body bytes, and
 * passes JSON parts on as UTF-8 text and octet-stream parts as raw bytes. The listener is the only
 * state shared across calls, and each callback is skipped when it is null. A missing boundary goes
 * to onParseFailed, and stream read errors end parsing with onClose.
 */
package com.huawei.vassistant.porting.service.http;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.util.VaLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;

/**
 * multi part parse
 *
 */
public class MultipartParser {

    /**
     * TAG
     */
    public static final String TAG =
            "TranslationPorting_MultipartParser";
    /**
     * Buffer size in bytes passed to MultipartStream for reading the response body.
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * Returned by indexOf when either argument is null; it equals String.indexOf's not-found
     * value, so contains treats both cases as no match.
     */
    public static final int ERROR_INDEX = -1;

    /**
     * May be null; every notification path checks it first, so parsing still runs but its results
     * are dropped.
     */
    public final MultipartParserListener multipartParserListener;

    public MultipartParser(MultipartParserListener multipartParserListener) {
        this.multipartParserListener = multipartParserListener;
    }

    /**
     * Null-safe substring test used on content-type values, so "application/json; charset=UTF-8"
     * matches JSON.
     */
    private boolean contains(final CharSequence self, final CharSequence value) {
        return self != null && value != null && indexOf(self, value, 0) >= 0;
    }

    private void fireOnClose(String messageId) {
        if (multipartParserListener != null) {
            multipartParserListener.onClose(messageId);
        }
    }

    /**
     * 获取body中每part的boundary
     *
     * @param response 请求response
     * @return boundary
     */
    public static String getBoundary(Response response) {
        // response.header returns null when the header is absent, and getHeaderParameter turns
        // that into an empty string, so callers only need to test for empty.
        return getHeaderParameter(response.header(HttpConfig.HttpHeaders.CONTENT_TYPE),
                HttpConfig.Parameters.BOUNDARY);
    }

    /**
     * 解析内容body中，每part中的key-value
     *
     * @param content header
     * @param key     key
     * @return value
     */
    public static String getHeaderParameter(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            VaLog.error(TAG, "getHeaderParameter err, input params is empty.");
            return "";
        }
        String[] split = content.split(";");
        for (String str : split) {
            String value = str.trim();
            // Matches by prefix on each trimmed segment, and the substring skips the key plus one
            // separator character. For example, the segment boundary="hivoice-boundary" becomes
            // "hivoice-boundary" with its quotes after the cut, and the quote strip then leaves
            // hivoice-boundary.
            if (value.startsWith(key)) {
                return value.substring(key.length() + 1)
                        .replaceAll("(^\")|(\"$)", "")
                        .trim();
            }
        }
        // If no segment starts with the key, the result is an empty string, just as for empty
        // input.
        return "";
    }

    private String getMultipartHeaderValue(Map<String, String> headers, String key) {
        // Lowercased because getPartHeaders stores its keys in lowercase; an absent header returns
        // null, which contains treats as no match.
        key = key.toLowerCase(Locale.ENGLISH);
        return headers.get(key);
    }

    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Copies the current part's body, up to the next boundary, into memory, so a whole audio
        // part is buffered before it is passed on.
        multipartStream.readBodyData(byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * 解析每part的header
     *
     * @param multipartStream stream
     * @return headers
     */
    private Map<String, String> getPartHeaders(MultipartStream multipartStream, String messageId) {
        // Stays null if readHeaders throws, and the empty check below turns that into an empty
        // map, which tells handlePart to skip the part.
        String strHeaders = null;
        try {
            strHeaders = multipartStream.readHeaders();
        } catch (FileUploadBase.FileUploadIOException e) {
            VaLog.e(TAG, "getPartHeaders File Upload error " + FileUploadBase.FileUploadIOException.class);
        } catch (MultipartStream.MalformedStreamException e) {
            VaLog.e(TAG, "getPartHeaders MalformedStreamException error "
                    + MultipartStream.MalformedStreamException.class);
        }
        if (TextUtils.isEmpty(strHeaders)) {
            VaLog.info(TAG, "stream header is null.");
            return new HashMap<>(0);
        }
        final LineIterator iterator = new LineIterator(new StringReader(strHeaders));

        final Map<String, String> headers = new HashMap<>();

        try {
            while (iterator.hasNext()) {
                final String header = iterator.next();
                String str = header.trim();
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                // Splits at the first colon, so a value may itself contain colons. Lines without a
                // colon are ignored, and a repeated header name keeps its last value.
                if (str.contains(":")) {
                    int index = str.indexOf(":");
                    final String key = str.substring(0, index).trim();
                    final String value = str.substring(index + 1).trim();
                    headers.put(key.toLowerCase(Locale.ENGLISH), value);
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            // Reports a close but still returns the headers gathered before the error.
            VaLog.error(TAG, "getPartHeaders Exception ");
            fireOnClose(messageId);
        } finally {
            try {
                // Closed in finally so the reader is released on both the normal path and the
                // error path.
                iterator.close();
            } catch (IOException e) {
                VaLog.e(TAG, "IOException");
            }
        }
        return headers;
    }

    private void handleAudioData(byte[] audioData, String messageId) {
        if (multipartParserListener != null) {
            multipartParserListener.onResponseBody(audioData, messageId);
        }
    }

    private void handleJsonData(String jsonStrValue, String messageId) {
        if (multipartParserListener != null) {
            multipartParserListener.onResponseBody(jsonStrValue, messageId);
        }
    }

    private void handlePart(MultipartStream multipartStream, String messageId) {
        // Follows MultipartStream's order for each part: headers are read first, then the body.
        Map<String, String> headers = getPartHeaders(multipartStream, messageId);
        if (headers.isEmpty()) {
            VaLog.e(TAG, "headers is null or empty");
            return;
        }
        // If the body read fails, the part is skipped and no JSON or audio callback fires.
        byte[] data = {};
        // Timing starts before the body read, so the logged debug value covers both the read and
        // the JSON callback.
        long startTimeInMs = System.currentTimeMillis();
        try {
            data = getPartBytes(multipartStream);
        } catch (IOException e) {
            VaLog.e(TAG, "handlePart io error :" + e.getClass());
            return;
        }
        // JSON is tested first. A part whose content-type contains neither type is logged and
        // dropped after its body has been consumed.
        if (isPartJson(headers)) {
            // Decodes the bytes as UTF-8 regardless of any charset parameter in the part header.
            String jsonStrValue = new String(data, StandardCharsets.UTF_8);
            handleJsonData(jsonStrValue, messageId);
            if (VaLog.isDebug()) {
                VaLog.debug(TAG, "json parse:{}", System.currentTimeMillis() - startTimeInMs);
            }
        } else if (isPartAudio(headers)) {
            handleAudioData(data, messageId);
        } else {
            VaLog.error(TAG, "unknown part.");
        }
    }

    private int indexOf(final CharSequence cs, final CharSequence searchChar, final int start) {
        if (cs == null || searchChar == null) {
            return ERROR_INDEX;
        }
        return cs.toString().indexOf(searchChar.toString(), start);
    }

    private boolean isPartAudio(Map<String, String> headers) {
        String contentType = getMultipartHeaderValue(headers, HttpConfig.HttpHeaders.CONTENT_TYPE);
        return contains(contentType, HttpConfig.ContentTypes.APPLICATION_AUDIO);
    }

    /**
     * 当前part是否为json数据
     *
     * @param headers 响应头部
     * @return true json数据，false 非json数据
     */
    private boolean isPartJson(Map<String, String> headers) {
        String contentType = getMultipartHeaderValue(headers, HttpConfig.HttpHeaders.CONTENT_TYPE);
        // Matches the bare application/json substring, so any charset parameter is accepted.
        return contains(contentType, HttpConfig.ContentTypes.JSON);
    }

    /**
     * 解析multipartStream
     *
     * @param multipartStream stream
     */
    private void parseMultipartStream(MultipartStream multipartStream, String messageId) {
        boolean next = false;
        try {
            if (multipartStream == null) {
                VaLog.error(TAG, "multipartStream is null");
                return;
            }
            // skipPreamble discards any data before the first boundary and returns false if no
            // part is found, in which case no part is handled.
            next = multipartStream.skipPreamble();
            while (next) {
                VaLog.info(TAG, "parseMultipartStream:  " + next);
                handlePart(multipartStream, messageId);
                // readBoundary returns true when another part follows and false at the closing
                // boundary, which ends the loop.
                next = multipartStream.readBoundary();
            }
        } catch (IOException e) {
            // MalformedStreamException is an IOException, so malformed input also ends up here;
            // parts already passed on stay delivered.
            VaLog.error(TAG, "streamResetException: " + e.getClass());
            fireOnClose(messageId);
        }
        VaLog.info(TAG, "parseMultipartStream: while end.");
    }

    /**
     * 解析返回的数据
     *
     * @param inputStream response中body
     * @param boundary    每part中的分隔标识
     */
    private void parseStream(InputStream inputStream, String boundary, String messageId) {
        // The boundary is encoded as UTF-8 bytes, and no progress notifier is given.
        MultipartStream multipartStream = new MultipartStream(inputStream,
                boundary.getBytes(StandardCharsets.UTF_8), BUFFER_SIZE, null);
        parseMultipartStream(multipartStream, messageId);
    }

    /**
     * 解析response数据
     *
     * @param response 响应
     */
    public synchronized void parseResponse(Response response, String messageId) {
        // The synchronized method parses one response at a time per instance, so callbacks for
        // different responses are not interleaved.
        String boundary = getBoundary(response);
        if (!TextUtils.isEmpty(boundary)) {
            // This path does not close the response; the stream is read until the closing boundary
            // or an error.
            parseStream(response.body().byteStream(), boundary, messageId);
        } else if (multipartParserListener != null) {
            // The listener receives the response, and this method does not close it; the response
            // is closed here only when there is no listener.
            multipartParserListener.onParseFailed(response, messageId);
        } else {
            response.close();
        }
    }

    /**
     * 解析回调
     */
    public interface MultipartParserListener {
        /**
         * 文本数据回调
         *
         * @param body body
         */
        void onResponseBody(String body, String messageId);

        /**
         * 音频回调
         *
         * @param body body
         */
        void onResponseBody(byte[] body, String messageId);

        /**
         * 解析失败回调
         *
         * @param response body
         */
        void onParseFailed(Response response, String messageId);

        /**
         * 连接关闭
         */
        void onClose(String messageId);
    }

}
