// Stand-in for the maker's HAG ability kit TemplateConvertStrategy: fills a card template with an intent's
// content for a dimension. The template engine (with its templates) ships with the ability kit server,
// which is not on this device, so nothing is filled (empty). lock guards the strategy's use.
package com.huawei.hag.abilitykit.proguard;

import com.huawei.hag.abilitykit.templateconvert.entities.DimensionInfo;
import com.huawei.hag.abilitykit.templateconvert.entities.Intent;
import com.huawei.hag.abilitykit.templateconvert.entities.TemplateFormInfo;

import java.util.Optional;

public class TemplateConvertStrategy {
    public final Object lock = new Object();

    public Optional<TemplateFormInfo> fillTemplate(TemplateFormInfo template, Intent intent, DimensionInfo dimension) {
        return Optional.empty();
    }
}
