// Stand-in for the maker's HAG ability kit FormResult: an acquired service form (card): its ability details and
// its view. No form host here, so none is ever made (AbilityFormPresenter reports a null result).
package com.huawei.hag.abilitykit.proguard;

import com.huawei.hag.abilitykit.entities.AbilityBasicInfo;

public class FormResult {
    public AbilityBasicInfo faDetails;

    public android.view.View formView;
}
