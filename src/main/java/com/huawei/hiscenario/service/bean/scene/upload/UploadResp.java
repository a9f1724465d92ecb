package com.huawei.hiscenario.service.bean.scene.upload;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The cloud's answer to an UpLoadReq.
 */
@Data
@NoArgsConstructor
public class UploadResp {
    private List<UploadInfo> uploadInfo;
}
