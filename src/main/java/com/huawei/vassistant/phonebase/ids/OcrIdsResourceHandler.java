/*
 * Describes the OCR resource pack (path, id, version, domain). After a download, it checks two
 * native libraries against fixed SHA-256 digests and then copies them into the app's libso
 * directory. IdsDownloader calls updateFolder after a successful download, and the returned Pair
 * carries the success flag and a result code. The local pack record is deleted through the
 * resource operator both when a digest differs and after a successful copy.
 */
package com.huawei.vassistant.phonebase.ids;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.ids.pdk.operator.ResourceOperator;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * OCR IDS资源处理类
 *
 */
public class OcrIdsResourceHandler extends IdsBaseResourceHandler{
    private final ResourceInfo resourceInfo;

    /**
     * Computed once at class load as "<filesDir>/libso/", with a trailing separator because file
     * names are appended directly.
     */
    private static final String libDir;
    /**
     * The version sent in the cloud query; IdsDownloader replaces it on the ResourceInfo when the
     * cloud returns a newer one.
     */
    private String resourceVersion = "0x01010101";
    static {
        libDir = AppConfig.getAppContext().getFilesDir().getPath() + File.separator + "libso" + File.separator;
    }

    public OcrIdsResourceHandler() {
        // The resource base path, "<filesDir>/ids/", which IdsDownloader passes to the resource
        // operator.
        String idsPath = AppConfig.getAppContext().getFilesDir().getPath() + File.separator + "ids" + File.separator;
        resourceInfo = new ResourceInfo(idsPath,"hivoice_simulating_click_group", resourceVersion, getResDomain());
    }

    @Override
    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    @Override
    public Pair<Boolean, String> updateFolder(String path, ResourceOperator resourceOperator) {
        // path must end with a separator, since the subfolder name is appended without one.
        String soHash1 = getFileSha256(path + "hivoice_simulating_click_group/libOCREngine.so");
        String soHash2 = getFileSha256(path + "hivoice_simulating_click_group/libRecogCore.so");
        // A mismatch in either digest, including a missing file, fails the update with
        // "file_code_not_match" before anything is copied.
        if (!TextUtils.equals(soHash1, "6b63dd3b6673f84386b7319aebc7311f0719cbee5864f0bb98bb27aefc933b8a")
                || !TextUtils.equals(soHash2, "99bac5cb5f68c3bd57fff942d0f30ec0f9897fcf83f1b27525202972acbc8549")) {
            VaLog.error(getTag(), "sha256 code is not match");
            // 删除本地资源包信息
            deleteLocalResPackInfo(resourceOperator);
            return new Pair<>(false, "file_code_not_match");
        }
        File idsFile = new File(libDir);
        if (!idsFile.exists()) {
            VaLog.verbose(getTag(), "idsFile is not exists");
            // A failed mkdir is only logged, and the copy is still attempted.
            if (!idsFile.mkdir()) {
                VaLog.error(getTag(), "create file failed");
            }
        }
        if (!copyFiles(buildLibraryCopyList(path))) {
            VaLog.error(getTag(), "copyFile is failed");
            return new Pair<>(false, "migrate_file_failed");
        }
        deleteLocalResPackInfo(resourceOperator);
        return new Pair<>(true, "success");
    }

    @Override
    public String getTag() {
        return "OcrIdsResourceManager";
    }

    @NonNull
    private List<Pair<File, File>> buildLibraryCopyList(String path) {
        // Each Pair holds the libso target first and the downloaded source second, one for each of
        // the two libraries.
        List<Pair<File, File>> copyList = new ArrayList<>();
        Pair<File, File> soCopy = new Pair<>(new File(libDir + "libOCREngine.so"),
                new File(path + "hivoice_simulating_click_group" +
                        "/libOCREngine.so"));
        Pair<File, File> recogCoreCopy = new Pair<>(new File(libDir + "libRecogCore.so"),
                new File(path + "hivoice_simulating_click_group" +
                        "/libRecogCore.so"));
        copyList.add(soCopy);
        copyList.add(recogCoreCopy);
        return copyList;
    }
}
