package com.huawei.vassistant.platform.ui.common.util.dm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.LineIterator;

/**
 * SafeBufferedReader
 *
 */
public class SafeBufferedReader {

    public LineIterator iterator;

    /**
     * UnsupportedEncodingException If the named encoding is not supported
     * @param reader reader
     * @param encoding encoding
     * @throws UnsupportedEncodingException e
     */
    public SafeBufferedReader(InputStream reader, String encoding) throws UnsupportedEncodingException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(reader, encoding));
        // The iterator owns the reader chain, so closing it also closes the given stream.
        iterator = new LineIterator(bufferedReader);
    }

    /**
     * IOException
     * @throws IOException 抛出异常
     */
    public void close() throws IOException {
        if (null == iterator) {
            return;
        }
        try {
            iterator.close();
        } finally {
            // Cleared even if close throws, so a second close returns at once and readLine then
            // returns an empty string.
            iterator = null;
        }
    }

    /**
     * IOException
     * @return String 迭代器的下一个字符串
     * @throws IOException IOException if already closed
     */
    public String readLine() throws IOException {
        try {
            if (iterator != null && iterator.hasNext()) {
                return iterator.next();
            }
            // End of input and a closed reader both yield an empty string, never null.
            return "";
        } catch (IllegalStateException e) {
            throw new IOException(e);
        }
    }
}
