/*
 * Identifies a file by turning its first ten bytes into a lowercase hex string and checking which
 * prefix in the static SIGNATURES map it starts with. The constructor fills that map, so the map
 * is populated once INSTANCE exists; later constructions put the same keys again. An empty path, a
 * read error or no match yields UNKNOWN.
 */
package com.huawei.hiscenario.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTypeUtils {
    public static final Map<String, FileTypes> SIGNATURES = new HashMap<>();

    /**
     * This must stay declared after SIGNATURES: static fields initialize in order, and this
     * constructor writes to the map.
     */
    public static final FileTypeUtils INSTANCE = new FileTypeUtils();

    public static final Logger LOG = LoggerFactory.getLogger(FileTypeUtils.class);

    /**
     * 魔数类型.
     * 可以通过16进制编辑器查看文件头;魔数一般在文件头位置
     */
    public enum FileTypes {
        JPG,
        PNG,
        GIF,
        MP3,
        MP4,
        PDF,
        MOV,
        ZIP,
        RAR,
        BMP,
        XML,
        JS,
        UNKNOWN
    }

    public FileTypeUtils() {
        SIGNATURES.put("49443303000000", FileTypes.MP3);
        SIGNATURES.put("504b0304", FileTypes.ZIP);
    }

    /**
     * 检测文件类型并返回
     *
     * @param path 文件路径
     * @return FileTypes类别
     */
    public FileTypes detectFileType(String path) {
        FileTypes fileTypes = FileTypes.UNKNOWN;
        if (path == null || path.isEmpty()) {
            return fileTypes;
        }
        // 通过文件头魔数判断文件类型
        try (FileInputStream fis = new FileInputStream(path)) {
            byte[] bytes = new byte[10];
            int read = fis.read(bytes, 0, bytes.length);
            LOG.debug("read = {}", read);
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns byte -1 into "ff", not "ffffffff"; 0x0A gives "a", which
                // is padded to "0a" below.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() < 2) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            String hexHead = builder.toString();
            // The two prefixes start with different characters, so at most one can match whatever
            // order the HashMap uses.
            for (Map.Entry<String, FileTypes> entry : SIGNATURES.entrySet()) {
                if (hexHead.startsWith(entry.getKey())) {
                    fileTypes = entry.getValue();
                    break;
                }
            }
        } catch (IOException e) {
            LOG.error("Exception Occurred, cannot detect the type of current file.");
        }
        return fileTypes;
    }
}
