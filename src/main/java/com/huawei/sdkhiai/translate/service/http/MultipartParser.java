/*
 * Splits a multipart HTTP response into its parts and hands each part to a listener as either a
 * JSON string or raw audio bytes. parseResponse takes the boundary from the response's
 * content-type header, wraps the body stream in commons-fileupload's MultipartStream, and loops
 * over the parts. For each part, handlePart reads the part headers, then the body, and routes on
 * the part's content type. The listener may be null; every callback checks for that first.
 */
package com.huawei.sdkhiai.translate.service.http;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.utils.Constants;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;

/**
 * 解析多段Response内容.
 */
public class MultipartParser {
    private static final String TAG = "MultipartParser";

    /**
     * Result of indexOf when either argument is null, which contains() treats as "not found".
     */
    private static final int ERROR_INDEX = -1;

    /**
     * Buffer size in bytes handed to MultipartStream for reading the response body.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Receives parsed parts, parse failures and close events; may be null, in which case parts are
     * read and then discarded.
     */
    private final IMultipartParserListener multipartParserListener;

    public MultipartParser(IMultipartParserListener listener) {
        this.multipartParserListener = listener;
    }

    /**
     * Example: for "multipart/related; boundary=hivoice-boundary" and "boundary", the second piece
     * is trimmed to "boundary=hivoice-boundary", and skipping the name plus one character (the
     * '=') gives "hivoice-boundary". Surrounding double quotes are stripped, so boundary="abc"
     * gives abc. Matching uses startsWith, so the first piece that begins with the name wins.
     * Empty input or no match returns "".
     */
    private static String getHeaderParameter(String headerValue, String paramName) {
        if (TextUtils.isEmpty(headerValue) || TextUtils.isEmpty(paramName)) {
            SDKNmtLog.err(TAG, "getHeaderParameter err, input params is empty.");
            return "";
        }
        String[] headerParts = headerValue.split(";");
        for (String part : headerParts) {
            String result = part.trim();
            if (result.startsWith(paramName)) {
                return result.substring(paramName.length() + 1).replaceAll(
                        "(^\")|(\"$)", "").trim();
            }
        }
        return "";
    }

    private static String getBoundary(Response response) {
        return getHeaderParameter(response.header(HttpConfig.HttpHeaders.CONTENT_TYPE), HttpConfig.Parameters.BOUNDARY);
    }

    /**
     * Synchronized, so responses given to the same parser are parsed one at a time. When a
     * boundary is found, the response is always closed here once parsing ends, even if it throws.
     */
    public synchronized void parseResponse(Response response, String messageId) {
        String boundary = getBoundary(response);
        if (!TextUtils.isEmpty(boundary)) {
            try {
                parseStream(response.body().byteStream(), boundary, messageId);
            } finally {
                response.close();
            }
        } else {
            // Without a boundary the listener takes ownership of the unclosed response; it is
            // closed here only when there is no listener.
            if (multipartParserListener != null) {
                multipartParserListener.onParseFailed(response, messageId);
            } else {
                response.close();
            }
        }
    }

    private void parseStream(InputStream stream, String boundary, String messageId) {
        MultipartStream multipartStream = null;
        try {
            // The bare boundary value from the header is passed; MultipartStream adds the leading
            // dashes itself. The final argument is the progress notifier, which is not used. If
            // construction throws, the stream stays null and parseMultipartStream just logs it.
            multipartStream = new MultipartStream(stream, boundary.getBytes(Constants.UTF8_CHARSET), BUFFER_SIZE, null);
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "parseStream exception");
        }

        parseMultipartStream(multipartStream, messageId);
    }

    private void parseMultipartStream(MultipartStream multipartStream, String messageId) {
        try {
            if (multipartStream == null) {
                SDKNmtLog.err(TAG, "multipartStream is null");
            } else {
                // skipPreamble returns true when a first part follows. readBoundary returns true
                // while more parts follow and false at the closing boundary, which ends the loop.
                boolean nextPart = multipartStream.skipPreamble();
                while (nextPart) {
                    SDKNmtLog.info(TAG, "parseMultipartStream:  " + nextPart);
                    handlePart(multipartStream, messageId);
                    nextPart = multipartStream.readBoundary();
                }
            }
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "parseMultipartStream exception");
            // onClose is fired only on a read error here or in getPartHeaders; a normal end of the
            // stream sends no callback from this class.
            fireOnClose(messageId);
        }
        SDKNmtLog.info(TAG, "parseMultipartStream: while end.  ");
    }

    private void fireOnClose(String messageId) {
        if (multipartParserListener != null) {
            multipartParserListener.onClose(messageId);
        }
    }

    /**
     * MultipartStream requires readHeaders before readBodyData for each part, so headers are read
     * first. A part with no readable headers is skipped before its body is read.
     */
    private void handlePart(MultipartStream multipartStream, String messageId) {
        long startTime = System.currentTimeMillis();
        Map<String, String> headers = getPartHeaders(multipartStream, messageId);
        if (headers == null || headers.isEmpty()) {
            SDKNmtLog.warn(TAG, "headers is null or empty");
            return;
        }

        // If reading the body fails, the empty array is kept, so a JSON part is delivered as ""
        // and an audio part as zero bytes.
        byte[] body = new byte[0];
        try {
            body = getPartBytes(multipartStream);
        } catch (IOException e) {
            SDKNmtLog.debug(TAG, "handlePart io error");
        }

        // Types are matched by substring, and JSON is checked first, so "application/json;
        // charset=UTF-8" is delivered as text. Example: "application/octet-stream" goes to
        // handleAudioData.
        if (isPartJson(headers)) {
            SDKNmtLog.debug(TAG, "isPartJson");
            String jsonData = null;
            try {
                jsonData = new String(body, Constants.UTF8_CHARSET);
            } catch (UnsupportedEncodingException e) {
                SDKNmtLog.debug(TAG, "handlePart error");
            }
            handleJsonData(jsonData, messageId);
            SDKNmtLog.debug(TAG, "json parse:" + (System.currentTimeMillis() - startTime));
        } else if (isPartAudio(headers)) {
            SDKNmtLog.debug(TAG, "isPartAudio");
            handleAudioData(body, messageId);
        } else {
            SDKNmtLog.err(TAG, "unknown part.");
        }
    }

    private void handleJsonData(String jsonData, String messageId) {
        if (multipartParserListener != null) {
            multipartParserListener.onResponseBody(jsonData, messageId);
        }
    }

    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        multipartStream.readBodyData(out);

        return out.toByteArray();
    }

    /**
     * Turns the raw header block into a map. Example: "Content-Type: application/json" becomes key
     * "content-type" with value "application/json". The line is split at its first colon, so
     * values that contain colons stay whole. Lines without a colon are ignored, and for repeated
     * names the last value wins. A read error or empty block returns an empty map.
     */
    private Map<String, String> getPartHeaders(MultipartStream multipartStream, String messageId) {
        String headerPart = null;
        try {
            headerPart = multipartStream.readHeaders();
        } catch (FileUploadBase.FileUploadIOException e) {
            SDKNmtLog.debug(TAG, "getPartHeaders File Upload error");
        } catch (MultipartStream.MalformedStreamException m) {
            SDKNmtLog.debug(TAG, "getPartHeaders MalformedStreamException error");
        }
        if (TextUtils.isEmpty(headerPart)) {
            SDKNmtLog.warn(TAG, "stream header is null.");
            return new HashMap<>(0);
        }
        LineIterator lineIterator = new LineIterator(new StringReader(headerPart));
        Map<String, String> headers = new HashMap<>();
        try {
            while (lineIterator.hasNext()) {
                String line = lineIterator.next().trim();
                if (!TextUtils.isEmpty(line) && line.contains(":")) {
                    int separator = line.indexOf(":");
                    String headerName = line.substring(0, separator).trim();
                    String headerValue = line.substring(separator + 1).trim();
                    // Names are lowercased here, and getMultipartHeaderValue lowercases the lookup
                    // key, so header lookups ignore case.
                    headers.put(headerName.toLowerCase(Locale.ENGLISH), headerValue);
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            SDKNmtLog.err(TAG, "getPartHeaders Exception ");
            fireOnClose(messageId);
        } finally {
            try {
                lineIterator.close();
            } catch (IOException e) {
                SDKNmtLog.err(TAG, "lineIterator close Exception");
            }
        }
        return headers;
    }

    private boolean isPartJson(Map<String, String> headers) {
        String contentType = getMultipartHeaderValue(headers, HttpConfig.HttpHeaders.CONTENT_TYPE);
        return contains(contentType, HttpConfig.ContentTypes.JSON);
    }

    private boolean isPartAudio(Map<String, String> headers) {
        String contentType = getMultipartHeaderValue(headers, HttpConfig.HttpHeaders.CONTENT_TYPE);
        return contains(contentType, HttpConfig.ContentTypes.APPLICATION_AUDIO);
    }

    private String getMultipartHeaderValue(Map<String, String> headers, String key) {
        return headers.get(key.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Null-safe substring test: true only when both arguments are non-null and subSequence occurs
     * somewhere in container.
     */
    private boolean contains(CharSequence container, CharSequence subSequence) {
        return container != null && subSequence != null
                && indexOf(container, subSequence, 0) >= 0;
    }

    private int indexOf(CharSequence container, CharSequence subSequence,
                        int start) {
        int result = ERROR_INDEX;
        if (container != null && subSequence != null) {
            result = container.toString().indexOf(subSequence.toString(), start);
        }
        return result;
    }

    private void handleAudioData(byte[] audioData, String messageId) {
        if (multipartParserListener != null) {
            multipartParserListener.onResponseBody(audioData, messageId);
        }
    }

    /**
     * response part parser listener.
     */
    public interface IMultipartParserListener {

        /**
         * byte array response body callback.
         *
         * @param audioData response tts data.
         * @param messageId the unique id identify one.
         */
        void onResponseBody(byte[] audioData, String messageId);

        /**
         * string response body callback.
         *
         * @param jsonData  response string data.
         * @param messageId the unique id identify one.
         */
        void onResponseBody(String jsonData, String messageId);

        /**
         * callback when parse failed.
         *
         * @param response  response from service.
         * @param messageId the unique id identify one.
         */
        void onParseFailed(Response response, String messageId);

        /**
         * callback when response end, or stream close.
         *
         * @param messageId the unique id identify one.
         */
        void onClose(String messageId);
    }
}
