/*
 * Value bean pairing a scenario id with an enabled flag, built through setters, the two-argument
 * constructor or the fluent builder, with equality, hashing and text output over both fields.
 */
package com.huawei.hiscenario.service.bean;

import com.huawei.hiscenario.service.StringBuilders;

public class ActivateScenario {
    private boolean enabled;
    private String scenarioId;

    /**
     * Collects values through chained setters; fields never set stay false or null, and each build
     * call makes a new ActivateScenario from the current values.
     */
    public static class ActivateScenarioBuilder {
        private boolean enabled;
        private String scenarioId;

        public ActivateScenario build() {
            return new ActivateScenario(this.scenarioId, this.enabled);
        }

        public ActivateScenarioBuilder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ActivateScenarioBuilder scenarioId(String scenarioId) {
            this.scenarioId = scenarioId;
            return this;
        }

        /**
         * Shows the builder's pending values, not a built object.
         */
        public String toString() {
            StringBuilder stringBuilderA = StringBuilders.create("ActivateScenario.ActivateScenarioBuilder(scenarioId=");
            stringBuilderA.append(this.scenarioId);
            stringBuilderA.append(", enabled=");
            stringBuilderA.append(this.enabled);
            stringBuilderA.append(")");
            return stringBuilderA.toString();
        }
    }

    public ActivateScenario() {
    }

    public static ActivateScenarioBuilder builder() {
        return new ActivateScenarioBuilder();
    }

    /**
     * equals asks the other object's canEqual, so a subclass that overrides this to accept only
     * its own type keeps equality symmetric with this class.
     */
    public boolean canEqual(Object obj) {
        return obj instanceof ActivateScenario;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ActivateScenario)) {
            return false;
        }
        ActivateScenario activateScenario = (ActivateScenario) obj;
        if (!activateScenario.canEqual(this)) {
            return false;
        }
        String scenarioId = getScenarioId();
        String scenarioId2 = activateScenario.getScenarioId();
        // Ids are compared null-safely, two null ids count as equal, and only then is the flag
        // compared.
        if (scenarioId != null ? scenarioId.equals(scenarioId2) : scenarioId2 == null) {
            return isEnabled() == activateScenario.isEnabled();
        }
        return false;
    }

    public String getScenarioId() {
        return this.scenarioId;
    }

    @Override // java.lang.Object
    public int hashCode() {
        String scenarioId = getScenarioId();
        // Mixes both fields with prime 59: a null id counts as 43, true as 79 and false as 97; for
        // a null id and a true flag this gives (43 + 59) * 59 + 79 = 6097.
        return (((scenarioId == null ? 43 : scenarioId.hashCode()) + 59) * 59) + (isEnabled() ? 79 : 97);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setScenarioId(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder stringBuilderA = StringBuilders.create("ActivateScenario(scenarioId=");
        stringBuilderA.append(getScenarioId());
        stringBuilderA.append(", enabled=");
        stringBuilderA.append(isEnabled());
        stringBuilderA.append(")");
        return stringBuilderA.toString();
    }

    public ActivateScenario(String scenarioId, boolean enabled) {
        this.scenarioId = scenarioId;
        this.enabled = enabled;
    }
}
