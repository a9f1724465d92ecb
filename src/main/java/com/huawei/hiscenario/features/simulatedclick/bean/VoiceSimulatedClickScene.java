/*
 * Holds one scene entry as logo, title and voice command, with a fluent builder, getters, setters
 * and value-based equals, hashCode and toString over those three fields. The builder collects
 * values and passes them in order to the public constructor. Because the setters mutate fields
 * that equals and hashCode read, an instance changed while stored in a hash-based collection may
 * no longer be found there.
 */
package com.huawei.hiscenario.features.simulatedclick.bean;

import com.huawei.hiscenario.StringBuilderUtil;

public class VoiceSimulatedClickScene {
    private String logo;
    private String title;
    private String voiceCommand;

    /**
     * Fields not set before build() stay null; each setter returns the builder so calls can be
     * chained.
     */
    public static class VoiceSimulatedClickSceneBuilder {
        private String logo;
        private String title;
        private String voiceCommand;

        public VoiceSimulatedClickScene build() {
            return new VoiceSimulatedClickScene(this.logo, this.title, this.voiceCommand);
        }

        public VoiceSimulatedClickSceneBuilder logo(String logo) {
            this.logo = logo;
            return this;
        }

        public VoiceSimulatedClickSceneBuilder title(String title) {
            this.title = title;
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("VoiceSimulatedClickScene.VoiceSimulatedClickSceneBuilder(logo=");
            sb.append(this.logo);
            sb.append(", title=");
            sb.append(this.title);
            sb.append(", voiceCommand=");
            // The last field and the closing parenthesis go through StringBuilderUtil.appendAll,
            // which yields the finished string.
            return StringBuilderUtil.appendAll(sb, this.voiceCommand, ")");
        }

        public VoiceSimulatedClickSceneBuilder voiceCommand(String voiceCommand) {
            this.voiceCommand = voiceCommand;
            return this;
        }
    }

    public VoiceSimulatedClickScene(String logo, String title, String voiceCommand) {
        this.logo = logo;
        this.title = title;
        this.voiceCommand = voiceCommand;
    }

    public static VoiceSimulatedClickSceneBuilder builder() {
        return new VoiceSimulatedClickSceneBuilder();
    }

    /**
     * equals calls this on the other object, so a subclass that overrides it can refuse equality
     * in both directions and keep equals symmetric.
     */
    public boolean canEqual(Object obj) {
        return obj instanceof VoiceSimulatedClickScene;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof VoiceSimulatedClickScene)) {
            return false;
        }
        VoiceSimulatedClickScene voiceSimulatedClickScene = (VoiceSimulatedClickScene) obj;
        if (!voiceSimulatedClickScene.canEqual(this)) {
            return false;
        }
        String logo2 = getLogo();
        String logo3 = voiceSimulatedClickScene.getLogo();
        // Null-safe comparison: two nulls count as equal, while a null against a non-null makes
        // the objects unequal. The same pattern repeats for title and voice command.
        if (logo2 == null) {
            if (logo3 != null) {
                return false;
            }
        } else if (!logo2.equals(logo3)) {
            return false;
        }
        String title2 = getTitle();
        String title3 = voiceSimulatedClickScene.getTitle();
        if (title2 == null) {
            if (title3 != null) {
                return false;
            }
        } else if (!title2.equals(title3)) {
            return false;
        }
        String voiceCommand2 = getVoiceCommand();
        String voiceCommand3 = voiceSimulatedClickScene.getVoiceCommand();
        if (voiceCommand2 == null) {
            if (voiceCommand3 != null) {
                return false;
            }
        } else if (!voiceCommand2.equals(voiceCommand3)) {
            return false;
        }
        return true;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVoiceCommand() {
        return this.voiceCommand;
    }

    @Override
    public int hashCode() {
        // The hash starts at 1; for each field in order it multiplies by 59 and adds the field's
        // hash, or 43 for null. With all fields null this gives ((1*59+43)*59+43)*59+43 = 357642.
        // Int overflow wraps silently, and equal objects still get equal hashes.
        int i = 43;
        String logo2 = getLogo();
        int hashCode = ((1 * 59) + (logo2 == null ? 43 : logo2.hashCode())) * 59;
        String title2 = getTitle();
        int hashCode2 = (hashCode + (title2 == null ? 43 : title2.hashCode())) * 59;
        String voiceCommand2 = getVoiceCommand();
        int i2 = hashCode2 + (voiceCommand2 != null ? voiceCommand2.hashCode() : i);
        return i2;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVoiceCommand(String voiceCommand) {
        this.voiceCommand = voiceCommand;
    }

    @Override
    public String toString() {
        // Built from the getters, so a subclass overriding them changes the printed values.
        StringBuilder sb = new StringBuilder("VoiceSimulatedClickScene(logo=");
        sb.append(getLogo());
        sb.append(", title=");
        sb.append(getTitle());
        sb.append(", voiceCommand=");
        sb.append(getVoiceCommand());
        sb.append(")");
        return sb.toString();
    }
}
