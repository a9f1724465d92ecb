/*
 * Holds one executable intent description: its name, execute mode, bundle, ability and module
 * names, and a free-form parameter map. JumpUtils.jump reads only the name and the map, treating
 * the name JumpSuperlinkPage with a superlink entry as a superlink jump. Its simple name matches
 * android.content.Intent, which is why JumpUtils writes the Android class fully qualified.
 */
package com.huawei.vassistant.rn.bean;

import java.util.Map;

public class Intent {
    private String intentName;
    private String executeMode;
    private String bundleName;
    private String abilityName;
    private String moduleName;
    Map<String, Object> intentParam;

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getExecuteMode() {
        return executeMode;
    }

    public void setExecuteMode(String executeMode) {
        this.executeMode = executeMode;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Returns the stored map itself; values are plain Objects, so callers convert them, as
     * JumpUtils does with toString().
     */
    public Map<String, Object> getIntentParam() {
        return intentParam;
    }

    public void setIntentParam(Map<String, Object> intentParam) {
        this.intentParam = intentParam;
    }
}
