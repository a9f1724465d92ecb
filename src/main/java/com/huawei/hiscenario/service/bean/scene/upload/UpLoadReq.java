package com.huawei.hiscenario.service.bean.scene.upload;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Asks the cloud where to upload a file of a scene (a voice recording): its resource id, name, size and
 * SHA-256.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UpLoadReq {
    private String resourceId;
    private String fileName;
    private long fileSize;
    private String fileSha256;
}
