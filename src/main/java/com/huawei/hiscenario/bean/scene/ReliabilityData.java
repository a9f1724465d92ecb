/*
 * A Lombok data holder that bundles everything one scenario save or update carries: a transaction
 * id, card version, a refresh flag, the new and original scenario detail, the brief, upload files
 * and creation info with its type. The annotations generate the accessors, equals, hashCode,
 * toString, both constructors and a builder.
 */
package com.huawei.hiscenario.bean.scene;

import com.huawei.hiscenario.create.bean.SceneCreateInfoFromDisCover;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ReliabilityData
{
    private String transactionId;

    private int cardVersion;

    private boolean needNotifySmartHomeRefresh;

    private ScenarioDetail scenarioDetail;

    private ScenarioDetail originScenarioDetail;

    private ScenarioBrief scenarioBrief;

    private List<UploadFile> uploadFileList;

    private SceneCreateInfoFromDisCover createInfo;

    private String createType;

    /**
     * Lombok's generated equals checks other.canEqual(this), so this explicit version makes any
     * ReliabilityData, subclasses included, count as comparable.
     */
    public boolean canEqual(Object other)
    {
        return other instanceof ReliabilityData;
    }
}
