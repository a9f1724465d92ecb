/*
 * Reads an ability's name, logo URL and id out of a Gson object once, at construction, and then
 * serves them as plain mutable properties that setters may overwrite.
 */
package com.huawei.vassistant.commonbean.music;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;

public class AbilityBean {
    private static final String NAME = "name";

    private static final String LOGO_URL = "logoUrl";

    private static final String ABILITY_ID = "abilityId";

    private String name;

    private String logoUrl;

    private String abilityId;

    /**
     * A null object leaves all three fields null. Otherwise each field takes whatever
     * JsonUtil.getString yields for its key, read in name, logo URL, id order, with no check that
     * any key is present.
     */
    public AbilityBean(JsonObject abilityObject) {
        if (abilityObject == null) {
            return;
        }
        name = JsonUtil.getString(abilityObject, NAME);
        logoUrl = JsonUtil.getString(abilityObject, LOGO_URL);
        abilityId = JsonUtil.getString(abilityObject, ABILITY_ID);
    }

    public String getAbilityId() {
        return abilityId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
