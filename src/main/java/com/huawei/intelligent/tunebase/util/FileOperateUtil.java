/*
 * Reads and writes the semicolon-delimited entry format used by the cache files. appendToFile
 * writes each entry, optionally AES-GCM encrypted, followed by ";" and a line separator.
 * parseEntries reads the whole file through readFileText, splits it on ";", and drops short
 * fragments. It passes the rest through decryptEntry, which keeps text containing "{" unchanged
 * and decrypts everything else. closeReader and closeStream close resources and log any failure
 * without rethrowing.
 */
package com.huawei.intelligent.tunebase.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.security.AesGcmAlg;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FileOperateUtil {
    public static void closeReader(Reader bufferedReader) {
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                LogUtil.logError("FileOperateUtil", "reader close error");
            }
        }
    }
    public static void closeStream(Closeable fr) {
        if (fr != null) {
            try {
                fr.close();
            } catch (IOException e) {
                LogUtil.logError("FileOperateUtil", "close error");
            }
        }
    }

    public static List<String> parseEntries(String fileEntryName) {
        String content = readFileText(fileEntryName);
        // A missing or unreadable file reaches here as "" and returns an empty list.
        if (TextUtils.isEmpty(content)) {
            LogUtil.logError("FileOperateUtil", "The file path and name are empty");
            return new ArrayList<>();
        }
        // The split relies on ";" ending each entry. A ";" inside plaintext content would break
        // that entry apart.
        String[] lines = content.split(";");
        List<String> resultLines = new ArrayList<>();
        for (String line : lines) {
            // fragments of 50 characters or less are skipped
            if (TextUtils.isEmpty(line) || line.length() <= 50) {
                continue;
            }
            line = decryptEntry(line);
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            resultLines.add(line);
        }
        return resultLines;
    }

    public static String decryptEntry(String line) {
        // Every entry after the first starts with the separator that followed the previous ";",
        // and this strips it. The separator is used as a regex, which works for "\n" and "\r\n".
        line = line.replaceAll(System.getProperty("line.separator"), "");
        if (TextUtils.isEmpty(line)) {
            return "";
        }
        // A "{" marks the entry as plaintext JSON, so encrypted text is expected never to contain
        // one.
        if(line.contains("{")) {
            return line;
        }
        String decryptLine = AesGcmAlg.decrypt(line);
        if (decryptLine != null) {
            return decryptLine;
        }
        // A failed decrypt gives "", which parseEntries skips, so unreadable entries are dropped
        // quietly.
        return "";
    }
    /**
     * Returns "" when the file is missing or reading fails. Each line read gets the platform
     * separator appended, so the original line breaks are kept.
     */
    public static String readFileText(String fileName) {
        String res="";
        File file = new File(fileName);
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while((line = bufferedReader.readLine()) != null){
                // Builds the result by string concatenation, so reading takes time quadratic in
                // the number of lines.
                res += line+System.getProperty("line.separator");
            }
        } catch (FileNotFoundException e) {
            LogUtil.logError("FileOperateUtil", "The File doesn't not exist.");
        }catch (IOException e) {
            LogUtil.logError("FileOperateUtil","TestFile");
        }finally{
            closeStream(fileInputStream);
            closeReader(inputStreamReader);
            closeReader(bufferedReader);
        }
        return res;
    }

    public static void appendToFile(String data, String fileName, boolean append, boolean encrypt) {
        File file = new File(fileName);
        FileWriter fw = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fw = new FileWriter(file, append);
            // With append false the file is truncated and the method returns without writing data.
            if(!append){
                fw.write("");
                fw.flush();
                return;
            }
            if (encrypt) {
                String encryptData = AesGcmAlg.encrypt(data);
                // If encryption returns null, only ";" and the separator are written. That leaves
                // an empty fragment, which parseEntries skips.
                if (encryptData != null){
                    fw.write(encryptData);
                }
            } else {
                fw.write(data);
            }
            // The ";" closes the entry for the split in parseEntries. The separator that follows
            // keeps each entry on its own line.
            fw.write(";");
            fw.write(System.getProperty("line.separator"));
            fw.flush();
        } catch (IOException e) {
            LogUtil.logError("FileOperateUtil", "File write error");
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                LogUtil.logError("FileOperateUtil", "File close error");
            }
        }
    }
}
