package com.huawei.hiscenario.service.bean.scene.upload;

import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Where and how to upload one file: the address and the request headers the storage expects.
 */
@Data
@NoArgsConstructor
public class UploadInfo {
    private String url;
    private Map<String, String> headers;
}
