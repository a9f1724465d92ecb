/*
 * Runs a photo-selection command through GalleryCmd and turns its integer result into a spoken
 * message. The constructor creates and configures GalleryCmd only when SelectPhotos and its image
 * sequence are present; otherwise clear and executeCommand do nothing. When GalleryCmd reports a
 * code, processGalleryResult finds the first GalleryResult with that code and passes its
 * interaction text, or an empty string, to the listener.
 */
package com.huawei.vassistant.contentsensor.action;

import com.huawei.vassistant.contentsensor.executor.GalleryCmd;
import com.huawei.vassistant.phoneaction.payload.contentsensor.GalleryResult;
import com.huawei.vassistant.phoneaction.payload.contentsensor.SelectPhotos;

import java.util.Optional;

/**
 * 模拟点击命令
 */
public class GalleryManager {
    private SelectPhotos selectPhotos;
    private GalleryCmd galleryCmd;
    private GalleryCmdListener galleryCmdListener;

    /**
     * 命令处理者
     *
     * @param selectPhotos
     */
    public GalleryManager(SelectPhotos selectPhotos, GalleryCmdListener galleryCmdListener) {
        if (selectPhotos != null && selectPhotos.getImageSeq() != null) {
            this.selectPhotos = selectPhotos;
            // Image count and sequence are passed as strings, the sequence in its toString form.
            galleryCmd = new GalleryCmd(resultCode -> processGalleryResult(resultCode));
            galleryCmd.setParam(String.valueOf(this.selectPhotos.getImageCount()),
                this.selectPhotos.getImageSeq().toString());
        }
        if (galleryCmdListener != null) {
            this.galleryCmdListener = galleryCmdListener;
        }
    }

    private void processGalleryResult(int resultCode) {
        if (galleryCmdListener != null) {
            StringBuilder pickupFeedTemplateResult = new StringBuilder();
            // A null result list or no matching code still fires the listener, with empty text.
            Optional.ofNullable(selectPhotos).map(SelectPhotos::getGalleryResults).ifPresent(galleryResultList -> {
                for (GalleryResult galleryResult : galleryResultList) {
                    if (galleryResult.getResultCode() == resultCode) {
                        pickupFeedTemplateResult.append(galleryResult.getCommandInteractionSpeak());
                        break;
                    }
                }
            });
            // Without a listener the result is dropped.
            galleryCmdListener.onResult(resultCode, pickupFeedTemplateResult.toString());
        }
    }

    public void clear() {
        if (galleryCmd != null) {
            galleryCmd.clear();
        }
    }

    public void executeCommand() {
        if (galleryCmd != null) {
            galleryCmd.executeCommand();
        }
    }

    public interface GalleryCmdListener {
        /**
         * 不能选图的原因
         *
         * @param resultCode: resultCode 错误码
         * @param pickupFeedTemplateResult: 不能选图的 Pickup Feed Template Result
         */
        void onResult(int resultCode, String pickupFeedTemplateResult);
    }
}
