/*
 * Lombok bean for an action's delay: a type, a sync flag and a time string. myClone copies all
 * three fields into a new instance, and since they are strings and a boolean, the copy shares
 * nothing mutable.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScenarioActionDelay
{
    public String delayType;
    public boolean delaySync;
    public String time;

    public ScenarioActionDelay myClone()
    {
        ScenarioActionDelay obj = new ScenarioActionDelay();
        obj.delayType = delayType;
        obj.delaySync = delaySync;
        obj.time = time;
        return obj;
    }
}
