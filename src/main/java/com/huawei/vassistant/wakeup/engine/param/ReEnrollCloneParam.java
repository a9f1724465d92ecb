/*
 * Adds recorded audio file paths and a model name to the shared re-enrollment settings. Its
 * builder lets the base setters and its own setters be chained in any order before build().
 */
package com.huawei.vassistant.wakeup.engine.param;

public class ReEnrollCloneParam extends BaseReEnrollParam {
    public String[] audioFiles;
    public String modelName;

    public ReEnrollCloneParam(Builder builder) {
        // The base part is filled first from the same builder, then the two clone-specific fields.
        super(builder);
        // The array reference is taken as is, so changes made to the caller's array after build()
        // show up here.
        this.audioFiles = Builder.getAudioFiles(builder);
        this.modelName = Builder.getModelName(builder);
    }

    public String[] getAudioFiles() {
        return audioFiles;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * 声纹注册参数
     */
    public static final class Builder extends BaseBuilder<Builder, ReEnrollCloneParam> {
        public String[] audioFiles;
        public String modelName;

        public Builder() {
        }

        public static String[] getAudioFiles(Builder builder) {
            return builder.audioFiles;
        }

        public static String getModelName(Builder builder) {
            return builder.modelName;
        }

        @Override
        public Builder childBuilder() {
            // Returning this is what makes the inherited setters return this concrete Builder.
            return this;
        }

        @Override
        public ReEnrollCloneParam build() {
            return new ReEnrollCloneParam(this);
        }

        /**
         * 设置 audioFiles
         *
         * @param audioFiles audioFiles
         * @return Builder
         */
        public Builder audioFiles(String[] audioFiles) {
            this.audioFiles = audioFiles;
            return this;
        }

        /**
         * 设置 modelName
         *
         * @param modelName modelName
         * @return Builder
         */
        public Builder modelName(String modelName) {
            this.modelName = modelName;
            return this;
        }
    }
}
