/*
 * Builds the download URL of the drive mode video from two property checks and a server base
 * address. The static fields are set once at class load to a relative path: isDefaultVideoVariant
 * picks the file and isOxfProduct picks the OXF or TAS tree. Constructing an instance overwrites
 * the shared static videoPath with the base URL from the config asset plus that path, so code that
 * reads videoPath before any instance exists gets only the relative path. The two listener
 * interfaces carry remote file size and download callbacks.
 */
package com.huawei.vassistant.drivemode.manager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.HttpConfig;

/**
 * Holds the server path of the drive mode video, OXF or TAS variant
 */
public class VideoLoadManager {

    /**
     * Decided once, when the class is initialised; later changes to the property do not reselect
     * the file.
     */
    public static String oxfVideoPath = PropertyUtil.isDefaultVideoVariant()
        ? "/OXF_domestic/EMUI10.0/C00B030/zh-cn/content/10_intelligent/video/Honor_Video_HiVoiceDriving_New.mp4"
        : "/OXF_domestic/EMUI10.0/C00B030/zh-cn/content/10_intelligent/video/Honor_Video_HiVoiceDriving_New_M.mp4";

    public static String tasVideoPath = PropertyUtil.isDefaultVideoVariant()
        ? "/TAS_domestic/EMUI10.0/C00B030/zh-cn/content/10_intelligent/video/Video_HiVoiceDriving_New.mp4"
        : "/TAS_domestic/EMUI10.0/C00B030/zh-cn/content/10_intelligent/video/Video_HiVoiceDriving_New_M.mp4";


    /**
     * Static initialisers run in declaration order, so both paths are already set here; until the
     * constructor runs this holds a path with no host.
     */
    public static String videoPath = PropertyUtil.isOxfProduct() ? oxfVideoPath : tasVideoPath;

    /**
     * Every new instance rewrites the shared static field, so all readers see the URL from the
     * most recent construction.
     */
    public VideoLoadManager() {
        // prepend the configured server address to the video path
        videoPath = HttpConfig.getBaseUrlFromAssets(AppConfig.getAppContext(), "server_config/vassistant_server_config.json", "drivemode_driving_server") + (PropertyUtil.isOxfProduct() ? oxfVideoPath : tasVideoPath);
    }

    /**
     * The remote file size is reported as a String, and a failure is reported with its Exception.
     */
    public interface OnRemoteFileSizeListener {
        void onRemoteFileSizeSuccess(String fileSize);

        void onRemoteFileSizeFailed(Exception e);
    }

    /**
     * Callback for download progress and result
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
