/*
 * Picks the icon-library and function-map asset names for the running package type, then copies
 * those assets into the app's files directory on a background thread. The canonical path of each
 * copy is recorded in modelPaths under the same key as in modelFileNames, which IconRecognition
 * reads. IconRecognition's loaded flag is set by the worker only after it has gone through every
 * file, so recognition answers only after init has run and the worker has finished.
 */
package com.huawei.vgui.alog;

import android.content.Context;
import android.content.res.AssetManager;

import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwcommon.manager.DebugManager;
import com.huawei.hwcommon.util.ThreadPoolUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * 初始化文件
 */
public class LibraryInitializer
{
    public static Map<String, String> getModelFileNames() {
        return modelFileNames;
    }

    /**
     * Filled by selectModelFiles with the keys icon_lib and func_map and iterated by the worker.
     */
    public static final Map<String, String> modelFileNames = new HashMap<>(1);

    /**
     * Same keys as modelFileNames, each mapped to the canonical path of the copied file; cleared
     * on each init and filled by the worker.
     */
    public static Map<String, String> modelPaths = new HashMap<>(1);
    public static String nativeLibraryDir;

    /**
     * Empties both maps; a later init rebuilds them only while loaded is still false.
     */
    public static void clearMaps() {
        modelPaths.clear();
        modelFileNames.clear();
    }

    public static void init(Context applicationContext)
    {
        // Nothing happens once loaded is true; before that, each call clears modelPaths, reselects
        // the names and schedules another copy.
        if (applicationContext == null) return;

        if (IconRecognition.isLoaded())
        {
            // 服务已经加载
            return;
        }

        modelPaths.clear();

        // 选择型号
        if (!LibraryInitializer.selectModelFiles())
        {
            VoiceLogUtil.logWarning("LibraryInitializer", "init icon lib failed for device type: "
                    + DeviceManager.getInstance().getDeviceType());
            return;
        }

        VoiceLogUtil.logInfo("LibraryInitializer", "init icon lib");
        nativeLibraryDir = applicationContext.getApplicationInfo().nativeLibraryDir;

        // 在后台把模型文件拷贝到应用目录
        File filesDir = applicationContext.getFilesDir();
        AssetManager assets = applicationContext.getAssets();
        // The Context is not handed over; only the files directory and the AssetManager go to the
        // worker.
        ThreadPoolUtil.getInstance().execute(new Worker(filesDir, assets));
    }

    public static boolean selectModelFiles()
    {
        // The shared map is cleared first, so when none of the three DeviceManager checks holds it
        // stays empty and false is returned; the first check that holds decides the pair of names.
        Map<String, String> fileNames = LibraryInitializer.getModelFileNames();
        fileNames.clear();
        String iconLibName = "";
        String funcMapName = "";

        //选择模型文件
        if (DeviceManager.getInstance().isHicarPackage())
        {
            // hicar组件
            iconLibName = "icons_lib_hicar.dat";
            funcMapName = "func_map_hicar.dat";
        }
        else if (DeviceManager.getInstance().isHdPackage())
        {
            // TV组件
            iconLibName = "icons_lib_tv.dat";
            funcMapName = "func_map_tv.dat";
        }
        else if (DeviceManager.getInstance().isVassistantPackage())
        {
            // 手机组件
            iconLibName = "icons_lib_phone.dat";
            funcMapName = "func_map_phone.dat";
        }
        else
        {
            return false;
        }

        // 选择文件
        fileNames.put("icon_lib", iconLibName);
        fileNames.put("func_map", funcMapName);
        return true;
    }

    public static class Worker implements Runnable
    {
        public final File filesDir;
        public final AssetManager assets;

        private Worker(File filesDir, AssetManager assets)
        {
            this.filesDir = filesDir;
            this.assets = assets;
        }

        @Override
        public void run()
        {
            for (String key : getModelFileNames().keySet())
            {
                String modelFile = getModelFileNames().get(key);
                if (modelFile == null) continue;

                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try
                {
                    // 从assets读取
                    inputStream = assets.open(modelFile);
                    // The whole asset is read into memory first, because its byte count decides
                    // whether a copy is needed.
                    byte[] buffer = IOUtils.toByteArray(inputStream); // 从路径读入byte[]

                    // 模型文件拷贝到指定路径
                    File dstFile = new File(filesDir, modelFile);
                    // 文件已存在时，调试状态为7或大小一致则不再拷贝
                    if (!dstFile.exists() || (DebugManager.getInstance().getStatusFourth() != 7
                            && dstFile.length() != buffer.length))
                    {
                        // Reached when the target is missing, or when the debug status is not 7
                        // and the sizes differ. Example: an existing 100-byte file with a 120-byte
                        // asset is rewritten unless the status is 7; with status 7, any existing
                        // file is kept.
                        outputStream = new FileOutputStream(dstFile);
                        IOUtils.write(buffer, outputStream);
                        VoiceLogUtil.debugLongMessage("LibraryInitializer", "init copy modelName -> " + modelFile);
                    }

                    // 更新jni图标模型路径
                    modelPaths.put(key, dstFile.getCanonicalPath());
                }
                catch (IOException e)
                {
                    // An IO failure leaves out this key's modelPaths entry, and the loop goes on
                    // with the next file.
                    VoiceLogUtil.logError("LibraryInitializer", "init catch IOException: ");
                }
                finally
                {
                    try
                    {
                        if (inputStream != null)
                        {
                            inputStream.close();
                        }
                        if (outputStream != null)
                        {
                            outputStream.close();
                        }
                    }
                    catch (IOException e)
                    {
                        VoiceLogUtil.logError("LibraryInitializer", "init finally IOException: ");
                    }
                }
            }

            // Set once every entry has been tried, including entries whose copy threw.
            IconRecognition.setLoaded(true);
        }
    }
}
