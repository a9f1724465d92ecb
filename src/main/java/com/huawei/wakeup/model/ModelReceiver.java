/*
 * Drives a wake-up model update through a model service. startUpdate binds the service with a
 * callback object. On connection, it syncs subscriptions and handles any immediate query result,
 * then subscribes to "voicewakeupcn_group" and unbinds. Results that pass the name and version
 * checks are processed on a background executor. There the first URI's file is copied into a
 * per-model directory under rootDir and unzipped, and the zip is deleted. The listener then
 * receives either the unzipped path or an error.
 */
package com.huawei.wakeup.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phoneservice.impl.wakeup.ModelServiceImpl;
import com.huawei.vassistant.service.api.wakeup.ModelResult;
import com.huawei.vassistant.service.api.wakeup.ModelService;
import com.huawei.vassistant.service.api.wakeup.listener.OnModelListener;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeUpConstants;
import com.huawei.vassistant.wakeup.util.WakeupUtils;
import com.huawei.vassistant.wakeup.util.ZipUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

class ModelReceiver {
    private static final String TAG = "ModelReceiver";

    public final ModelService modelService = new ModelServiceImpl();

    public final ModelListener listener;

    public final String rootDir;

    /**
     * With a null context, rootDir becomes empty, so later directory creation works relative to
     * the process's working directory.
     */
    public ModelReceiver(@NonNull Context context, @NonNull ModelListener listener) {
        if (context != null) {
            rootDir = WakeUpConstants.UPDATE_MODEL_PATH;
        } else {
            rootDir = "";
        }

        this.listener = listener;
    }

    public void startUpdate(Context context) {
        Logger.info(TAG, "startUpdate");
        modelService.initModelService(context, new ModelActionListener(context));
    }

    public void stopUpdate(Context context) {
        Logger.info(TAG, "stopUpdate");
        modelService.destroyModelService(context);
    }

    /**
     * Creates an empty local file first, then fills it from the service's file descriptor and
     * removes the remote model by URI. If no descriptor is available, the empty file is deleted
     * and "" is returned.
     */
    public final String copyModelFile(Context context, String modelDir, String uri) {
        String modelFilePath = createModelFile(modelDir, uri);
        if (TextUtils.isEmpty(modelFilePath)) {
            return "";
        }
        Optional<FileDescriptor> fdOpt = modelService.getModelFileDescriptor(context, uri);
        if (!fdOpt.isPresent()) {
            boolean deleteResult = new File(modelFilePath).delete();
            Logger.info(TAG, "delete empty model file:" + deleteResult);
            return "";
        }

        WakeupUtils.copyFile(fdOpt.get(), modelFilePath);
        modelService.deleteModelByUrl(context, uri);
        return modelFilePath;
    }

    /**
     * Uses mkdir, not mkdirs, so the parent of rootDir must already exist. The result ends with a
     * slash, e.g. rootDir "/m" and name "g" give "/m/g/". An existing directory is reused.
     */
    public final String createModelDir(String modelName) {
        File root = new File(rootDir);
        if (!root.exists() && !root.mkdir()) {
            Logger.error(TAG, "create root dir fail");
            return "";
        }

        String modelDir = String.format(Locale.ROOT, "%s/%s/", rootDir, modelName);
        File file = new File(modelDir);
        if (file.exists()) {
            return modelDir;
        }

        if (!file.mkdir()) {
            Logger.error(TAG, "create model dir fail:" + modelName);
            return "";
        }

        return modelDir;
    }

    public final String createModelFile(String modelDir, String uri) {
        // Takes the text after the last slash: ".../a/model.zip" gives "model.zip". A URI ending
        // in "/" gives an empty name and fails.
        String modelFileName = uri.substring(uri.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(modelFileName)) {
            Logger.error(TAG, "invalid uri:" + uri);
            return "";
        }

        File modelFile = new File(modelDir + modelFileName);
        try {
            // createNewFile returns false when the file already exists, so a leftover file of the
            // same name makes this step fail.
            if (!modelFile.createNewFile()) {
                Logger.error(TAG, "createNewFile fail:");
                return "";
            }
            // Sets the file's security level right after creation, before any content is written.
            HwSfpPolicyUtil.setSecurityLevelS2((modelDir+modelFileName));
        } catch (IOException e) {
            Logger.error(TAG, "IOException");
            return "";
        }

        return modelDir+modelFileName;
    }

    public final void deleteModels(Context context, List<String> uris) {
        // Empty entries are skipped; each other URI is removed from the model service.
        for (String uri : uris) {
            if (TextUtils.isEmpty(uri)) {
                continue;
            }
            modelService.deleteModelByUrl(context, uri);
        }
    }

    /**
     * Copies the first model file, unzips it and returns the unzipped path, or "" on failure.
     */
    public final String downloadCountryModel(Context context, String modelName, List<String> uris) {
        String modelDir = createModelDir(modelName);
        Logger.info(TAG, "downloadNewCountryModel:" + AnonymizeUtils.anonymize(modelDir));
        if (TextUtils.isEmpty(modelDir)) {
            return "";
        }

        if (CollectionUtil.isEmpty(uris)) {
            return "";
        }

        Logger.debug(TAG, "download uri:" + uris.get(0));
        // Only the first URI is used. A failed copy returns "", which does not end in ".zip", so
        // the result stays "".
        String zipFilePath = copyModelFile(context, modelDir, uris.get(0));
        String unzipPath = "";
        if (zipFilePath.endsWith(".zip")) {
            boolean result = ZipUtil.unzipFile(zipFilePath, modelDir);
            Logger.info(TAG, "unzip successful:" + result);
            if (result) {
                // Strips the extension: "/m/g/model.zip" becomes "/m/g/model", assumed to be the
                // folder the archive extracted into.
                unzipPath = zipFilePath.substring(0, zipFilePath.lastIndexOf(".zip"));
            }
        }
        // The copied file is deleted whether or not unzipping succeeded, and a non-zip file is
        // also deleted.
        boolean deleteResult = new File(zipFilePath).delete();
        Logger.info(TAG, "delete zip successful:" + deleteResult);
        return unzipPath;
    }

    public final void syncSubscribedModels(Context context) {
        // With no saved models, the plain "voicewakeup" subscription is dropped.
        if (CollectionUtil.isEmpty(WakeupUtils.getSavedModelSet())) {
            modelService.unSubscribeModel("voicewakeup");
        }

        modelService.queryModel("voicewakeupcn_group").ifPresent(result -> handleQueryResult(context, result));
        modelService.subscribeModel("voicewakeupcn_group");
        // Unbinds right after the query and subscription. Later results still arrive through the
        // listener passed at init.
        modelService.unbindModelService(context);
    }

    public final void handleQueryResult(Context context, ModelResult modelResult) {
        // The result code is passed on as the model version.
        checkAndUpdateModel(context, modelResult.getKeyword(), modelResult.getResultCode(), modelResult.getKeywords());
    }

    public final void checkAndUpdateModel(Context context, String modelName, int version, List<String> uris) {
        if (CollectionUtil.isEmpty(uris)) {
            Logger.warn(TAG, "no model need to update");
            return;
        }

        // Any result not for "voicewakeupcn_group" has its URIs removed without being downloaded.
        if (!TextUtils.equals("voicewakeupcn_group", modelName)) {
            Logger.warn(TAG, "resId " + modelName + " not match voicewakeupcn_group");
            deleteModels(context, uris);
            return;
        }

        int currentVersion = WakeupUtils.getFirstModelBean().getVersion();
        // Only a strictly newer version proceeds: with current version 3, an incoming 3 is
        // discarded and its URIs are deleted.
        if (version <= currentVersion) {
            Logger.warn(TAG, "version " + version + " not large than " + currentVersion);
            deleteModels(context, uris);
            return;
        }
        Logger.info(TAG, "update model " + modelName + ", version:" + version);
        // Downloading and unzipping run off the calling thread, so listener callbacks happen on
        // the executor thread.
        AppExecutors.execute(() -> applyModelUpdate(context, modelName, uris, version), TAG);
    }

    public final void applyModelUpdate(Context context, String modelName, List<String> uris, int version) {
        String modelDir = downloadCountryModel(context, modelName, uris);
        if (listener == null) {
            return;
        }

        if (!TextUtils.isEmpty(modelDir)) {
            listener.onModelReady(modelDir, version);
        } else {
            listener.onModelError(version);
        }
    }

    /**
     * Connects model service events to this receiver, keeping the context given at startUpdate for
     * every later call.
     */
    public class ModelActionListener implements OnModelListener {

        public Context context;

        public ModelActionListener(Context context) {
            this.context = context;
        }

        @Override
        public void onModelResult(ModelResult modelResult) {
            checkAndUpdateModel(
                context, modelResult.getKeyword(), modelResult.getResultCode(), modelResult.getKeywords());
        }

        @Override
        public void onServiceConnected() {
            syncSubscribedModels(context);
        }

        @Override
        public void onServiceDisconnected() {
            VaLog.info(TAG, "onServiceDisconnected");
        }
    }
}
