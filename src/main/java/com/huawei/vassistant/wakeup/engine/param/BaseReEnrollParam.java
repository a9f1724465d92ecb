/*
 * Holds the settings shared by wake-up voiceprint re-enrollment requests, together with the
 * generic builder that fills them. A subclass builder is created and its chained setters store
 * values on the builder. Its build() then passes the builder to a param constructor, which copies
 * each field through the static getters of BaseBuilder. Any setter left uncalled leaves its field
 * null.
 */
package com.huawei.vassistant.wakeup.engine.param;

import android.content.Context;

import com.huawei.vassistant.wakeup.engine.ReEnrollmentListener;

public class BaseReEnrollParam {
    public Context context;
    public String country;
    public ReEnrollmentListener listener;
    public String localModelPath;

    /**
     * Reads the builder only once, so later changes to the builder do not reach this object,
     * though fields such as the listener still refer to the same objects.
     */
    public BaseReEnrollParam(BaseBuilder<?, ?> builder) {
        this.context = BaseBuilder.getContext(builder);
        this.country = BaseBuilder.getCountry(builder);
        this.listener = BaseBuilder.getListener(builder);
        this.localModelPath = BaseBuilder.getLocalModelPath(builder);
    }

    /**
     * 参数构建器基类
     */
    public abstract static class BaseBuilder<Builder, Param> {
        /**
         * These stay private, and the static getters below expose them, which lets param
         * constructors read them through a raw BaseBuilder reference.
         */
        private Context context;
        private String country;
        private ReEnrollmentListener listener;
        private String localModelPath;

        public static Context getContext(BaseBuilder builder) {
            return builder.context;
        }

        public static String getCountry(BaseBuilder builder) {
            return builder.country;
        }

        public static ReEnrollmentListener getListener(BaseBuilder builder) {
            return builder.listener;
        }

        public static String getLocalModelPath(BaseBuilder builder) {
            return builder.localModelPath;
        }

        /**
         * 获取子Builder
         *
         * @return 子Builder
         */
        public abstract Builder childBuilder();

        /**
         * 生成参数的方法
         *
         * @return 参数
         */
        public abstract Param build();

        /**
         * 设置 Context
         *
         * @param context Context
         * @return Builder
         */
        public Builder context(Context context) {
            // Returning childBuilder() instead of this keeps the subclass type, so a chain such as
            // context(c).modelName(m) still compiles on the clone builder; the other base setters
            // work the same way.
            this.context = context;
            return childBuilder();
        }

        /**
         * 设置 country
         *
         * @param country country
         * @return Builder
         */
        public Builder country(String country) {
            this.country = country;
            return childBuilder();
        }

        /**
         * 设置 ReEnrollmentListener
         *
         * @param listener ReEnrollmentListener
         * @return Builder
         */
        public Builder listener(ReEnrollmentListener listener) {
            this.listener = listener;
            return childBuilder();
        }

        /**
         * 设置 localModelPath
         *
         * @param localModelPath localModelPath
         * @return Builder
         */
        public Builder localModelPath(String localModelPath) {
            this.localModelPath = localModelPath;
            return childBuilder();
        }
    }

    public Context getContext() {
        return context;
    }

    public String getCountry() {
        return country;
    }

    public ReEnrollmentListener getListener() {
        return listener;
    }

    public String getLocalModelPath() {
        return localModelPath;
    }
}
