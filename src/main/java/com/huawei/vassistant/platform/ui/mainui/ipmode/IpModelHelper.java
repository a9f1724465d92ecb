/*
 * Resolves a subdirectory named by the argument under VassistantConfig.IPWELCOME_DIR, creates it
 * with any missing parents, and returns it in an Optional.
 */
package com.huawei.vassistant.platform.ui.mainui.ipmode;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.io.File;
import java.util.Optional;

public class IpModelHelper {
    /**
     * getIpFileDir
     *
     * @param name name
     * @return optional<file>
     */
    public static Optional<File> getIpFileDir(String name) {
        File ipFileDir = new File(VassistantConfig.IPWELCOME_DIR + File.separator + name);
        try {
            // mkdirs runs only when the path does not exist. A failed creation, or a
            // SecurityException from either call, yields Optional.empty().
            if (!ipFileDir.exists() && !ipFileDir.mkdirs()) {
                VaLog.error("IpModelHelper", "file create error");
                return Optional.empty();
            }
            return Optional.of(ipFileDir);
        } catch (SecurityException e) {
            VaLog.d("IpModelHelper", "ipFileDir securityException");
            return Optional.empty();
        }
    }
}
