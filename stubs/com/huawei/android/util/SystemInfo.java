/* Stand-in for the phone maker's framework extension SystemInfo (com.huawei.android.util); no registry serves it. The RAM size in bytes, read from /proc/meminfo. */
package com.huawei.android.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo {
    public static String getDeviceRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            if (line != null && line.startsWith("MemTotal:")) {
                long kb = Long.parseLong(line.replaceAll("[^0-9]", ""));
                return String.valueOf(kb * 1024);
            }
        } catch (IOException | NumberFormatException e) {
            return "0";
        }
        return "0";
    }
}
