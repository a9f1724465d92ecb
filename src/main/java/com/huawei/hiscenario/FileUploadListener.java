package com.huawei.hiscenario;

import java.util.function.Consumer;

/**
 * Told of each uploaded file by its resource id: when it is stored, or when the upload failed.
 */
public class FileUploadListener {
    public final Consumer<String> successCallback;

    public final Consumer<String> failureCallback;

    public FileUploadListener(Consumer<String> successCallback, Consumer<String> failureCallback) {
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }
}
