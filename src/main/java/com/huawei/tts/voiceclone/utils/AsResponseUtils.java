/*
 * Parses a multipart HTTP response that carries a result part and an audio part. getMultiStream
 * reads the boundary from the content-type header through getBoundary and wraps the body in an
 * AsMultipartStream. getResultPart returns the first part as text only when its form-data name is
 * json or metadata. getIputStream returns a stream over the next part only when that part is named
 * audio. Both use getPartHeaders and getFormDataNameFromHeaders to find the part name, and both
 * turn IOExceptions into a logged null.
 */
package com.huawei.tts.voiceclone.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import okhttp3.Response;

import org.apache.commons.io.LineIterator;

public class AsResponseUtils {
    public static final String TAG = "AsResponseUtils";
    public static final String RESPONSE_HEAD_CONTENT_TYPE = "content-type";
    public static final String RESPONSE_HEAD_SPLIT_SEMICOLON = ";";
    public static final String RESPONSE_HEAD_BOUNDARY = "boundary";

    public static final String RESPONSE_FORM_NAME_KEY = "name";
    public static final String RESPONSE_HEAD_SPLIT_COLON = ":";
    public static final String RESPONSE_HEAD_CONTENT_DISPOSITION = "content-disposition";
    public static final String NAME_AUDIO = "audio";
    public static final String NAME_RESULT_NEW = "metadata";
    public static final String NAME_RESULT_OLD = "json";
    /**
     * Regex for one double quote at the very start or very end, so replaceAll removes the quotes
     * around a value such as "abc" and keeps any quotes inside it.
     */
    public static final String SPECIAL_HEADER_CHARS = "(^\")|(\"$)";
    /**
     * getPartHeaders stops once its map grows past this size, so the map holds at most seven
     * entries.
     */
    public static final int AUTH_HEAD_MAP_MAX_SIZE = 6;
    public static final int RESPONSE_MULTIPART_BUFFER_SIZE = 1024;

    /**
     * Takes the first semicolon-separated parameter that starts with boundary and keeps its text
     * from index 9 on, with surrounding quotes stripped. For example, multipart/mixed;
     * boundary="xyz" gives xyz. Returns empty when the header is missing or empty, no parameter
     * matches, or nothing is left.
     */
    public static Optional<String> getBoundary(Response response) {
        TLog.d(TAG, "getBoundary");
        String contentType = response.header(RESPONSE_HEAD_CONTENT_TYPE);
        if (contentType == null || TextUtils.isEmpty(contentType)) {
            return Optional.empty();
        }
        String boundary = null;
        String[] params = contentType.split(RESPONSE_HEAD_SPLIT_SEMICOLON);
        int len = params.length;
        for (int i = 0; i < len; ++i) {
            String str = params[i].trim();
            // The length check keeps substring(9) from throwing. A nine-character parameter such
            // as boundary= yields an empty value, which the check below turns into empty.
            if (str.startsWith(RESPONSE_HEAD_BOUNDARY) && str.length() > 8) {
                // skip "boundary="
                int startIndex = 9;
                boundary = str.substring(startIndex).replaceAll(SPECIAL_HEADER_CHARS, "").trim();
                break;
            }
        }
        if (boundary == null || TextUtils.isEmpty(boundary)) {
            return Optional.empty();
        }
        return Optional.of(boundary);
    }

    /**
     * Accepts the part when its content-disposition name equals either given name. A part with no
     * content-disposition or no name is rejected.
     */
    public static boolean isNeedPart(String headString, String formDataName, String mapKey) {
        TLog.i(TAG, "isNeedPart");
        Map<String, String> headMap = getPartHeaders(headString);
        String contentDisposition = headMap.get(RESPONSE_HEAD_CONTENT_DISPOSITION);
        if (contentDisposition == null || TextUtils.isEmpty(contentDisposition)) {
            TLog.e(TAG, "contentDisposition null");
            return false;
        }

        Optional<String> type = getFormDataNameFromHeaders(contentDisposition);
        if (type.isPresent() && (type.get().equals(formDataName) || type.get().equals(mapKey))) {
            return true;
        }
        return false;
    }

    public static boolean isNeedPart(String headString, String formDataName) {
        TLog.i(TAG, "isNeedPart");
        Map<String, String> headMap = getPartHeaders(headString);
        String contentDisposition = headMap.get(RESPONSE_HEAD_CONTENT_DISPOSITION);
        if (contentDisposition == null || TextUtils.isEmpty(contentDisposition)) {
            TLog.e(TAG, "contentDisposition null");
            return false;
        }

        Optional<String> type = getFormDataNameFromHeaders(contentDisposition);
        if (type.isPresent() && type.get().equals(formDataName)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text after the first five characters of the first item that starts with name,
     * unquoted and trimmed. For example, form-data; name="metadata" gives metadata, while
     * filename=... is skipped because it does not start with name.
     */
    public static Optional<String> getFormDataNameFromHeaders(String contentDisposition) {
        String formDataName = null;
        for (String header : contentDisposition.split(RESPONSE_HEAD_SPLIT_SEMICOLON)) {
            String partName = header.trim();
            TLog.i(TAG, "partName:" + partName);
            if (partName.startsWith(RESPONSE_FORM_NAME_KEY) && partName.length() > 4) {
                // skip "name="
                formDataName = partName.substring(5)
                        .replaceAll(SPECIAL_HEADER_CHARS, "").trim();
                break;
            }
        }

        if (formDataName == null || TextUtils.isEmpty(formDataName)) {
            return Optional.empty();
        }
        return Optional.of(formDataName);
    }

    /**
     * Keys come from the text before the first colon, lowercased, so Content-Disposition matches
     * the lookup key. Values keep any later colons, so X: a:b maps x to a:b. Blank lines and lines
     * without a colon are skipped, and a repeated key keeps its last value.
     */
    public static Map<String, String> getPartHeaders(String headers) {
        LineIterator line = new LineIterator(new StringReader(headers));
        Map<String, String> headMap = new HashMap<>(AUTH_HEAD_MAP_MAX_SIZE);
        while (line.hasNext()) {
            String headLine = line.next();
            headLine = headLine.trim();
            if (isBlank(headLine)) {
                continue;
            }

            if (!headLine.contains(RESPONSE_HEAD_SPLIT_COLON)) {
                continue;
            }
            int index = headLine.indexOf(RESPONSE_HEAD_SPLIT_COLON);
            String headKey = headLine.substring(0, index).trim();
            String headValue = headLine.substring(index + 1).trim();

            headMap.put(headKey.toLowerCase(Locale.ENGLISH), headValue);
            if (headMap.size() > AUTH_HEAD_MAP_MAX_SIZE) {
                break;
            }
        }
        return headMap;
    }

    /**
     * Reads the first part after the preamble and returns its whole body, decoded with the
     * platform default charset. Returns null if skipPreamble fails, the part name is neither json
     * nor metadata, or reading throws.
     */
    public static String getResultPart(AsMultipartStream stream) {
        TLog.i(TAG, "getResultPart");
        ByteArrayOutputStream bos = null;
        try {
            try {
                if (stream.skipPreamble()) {
                    String partHeaders = stream.readHeaders();
                    if (!isNeedPart(partHeaders, NAME_RESULT_OLD, NAME_RESULT_NEW)) {
                        return null;
                    }
                    TLog.d(TAG, "result part head info:" + partHeaders);
                    bos = new ByteArrayOutputStream();
                    stream.readBodyData(bos);
                    return bos.toString();
                }
            } catch (IOException e) {
                TLog.e(TAG, "getResultPart IOException");
                return null;
            }
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    TLog.e(TAG, "getResultPart close IOException");
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the content-type has no boundary; otherwise passes the raw body bytes, the
     * boundary encoded as UTF-8, and a 1024-byte buffer.
     */
    public static AsMultipartStream getMultiStream(Response response) {
        TLog.i(TAG, "AsMultipartStream");
        Optional<String> boundaryOpt = AsResponseUtils.getBoundary(response);
        if (!boundaryOpt.isPresent()) {
            TLog.e(TAG, "parseAccessAuthResponse no boundary");
            return null;
        }
        return new AsMultipartStream(response.body().byteStream(), boundaryOpt.get().getBytes(StandardCharsets.UTF_8), RESPONSE_MULTIPART_BUFFER_SIZE);
    }

    /**
     * Advances with readBoundary, whereas getResultPart starts with skipPreamble. Returns a stream
     * over the part body only when the part is named audio; otherwise, or on an IOException,
     * returns null.
     */
    public static InputStream getIputStream(AsMultipartStream stream) {
        TLog.i(TAG, "getIputStream");
        try {
            if (stream.readBoundary()) {
                String headerSection = stream.readHeaders();
                if (isNeedPart(headerSection, NAME_AUDIO)) {
                    TLog.sd(TAG, "auth part head info:" + headerSection);
                    InputStream inputStream = stream.newInputStream();
                    return inputStream;
                }
            }
        } catch (IOException e) {
            TLog.e(TAG, "getIputStream IOException");
        }
        return null;
    }

    /**
     * True for null, for empty text, and for text in which every character passes
     * Character.isWhitespace.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }

        int size = cs.length();
        if (cs.length() == 0) {
            return true;
        }

        for (int i = 0; i < size; ++i) {
            char charAt = cs.charAt(i);
            if (!Character.isWhitespace(charAt)) {
                return false;
            }
        }
        return true;
    }
}
