package com.huawei.hiscenario.service.bean.scene.upload;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.File;

/**
 * A local file of a scenario, such as a recording, with the id the cloud gave it on upload.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UploadFile {
    private File file;
    private String resourceId;
}
