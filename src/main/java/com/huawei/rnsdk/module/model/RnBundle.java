package com.huawei.rnsdk.module.model;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * bundle信息类.   <br>
 * 本类主要封装了页面具体的bundle信息和相关的抽象属性（assest路径，相对路径）
 */
public final class RnBundle {
    /**
     * bundleId，每一个bundleId都代表一张魔方卡片页面或者h5页面
     */
    @NonNull
    private final String bundleId;

    /**
     * 魔方卡片回调js方法componentName
     */
    private String componentName;

    /**
     * 魔法卡片数据源地址
     */
    private String sourceURL;

    /**
     * 魔方卡片是否加载本地默认的bundle来展示静态，如果本地加载，请置为true
     */
    private boolean isLocalDefault = true;
    /**
     * The same list instance passed to the builder is kept, so later changes made through either
     * reference show up in both.
     */
    private List<ReactPackage> packageList;
    /**
     * Final but not copied: the Bundle given to the builder is shared, and its contents can still
     * change after build().
     */
    private final Bundle launchOptions;

    /**
     * 魔方卡片instanceName
     */
    private String instanceName;

    /**
     * bundle相对路径
     */
    private String fileName;

    /**
     * bundle的assets路径
     */
    private String bundleAssetName;

    /**
     * 构造函数，创建RnBundle类.
     *
     * @param builder 构造函数builder
     */
    private RnBundle(Builder builder) {
        // Only these six fields come from the builder. instanceName, fileName and bundleAssetName
        // stay null until their setters run. isLocalDefault takes the builder's value, which also
        // defaults to true.
        bundleId = builder.bundleId;
        componentName = builder.componentName;
        launchOptions = builder.launchOptions;
        isLocalDefault = builder.isLocalDefault;
        sourceURL = builder.sourceURL;
        packageList = builder.packageList;
    }

    /**
     * 构造者模式，函数入口
     *
     * @return 构造者builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 获取实际路径地址
     *
     * @return String 实际路径地址
     */
    public String getAssetURL() {
        return "assets://" + bundleAssetName;
    }

    /**
     * 获取bundle的assets路径
     *
     * @return String bundle的assets路径
     */
    public String getBundleAssetName() {
        return bundleAssetName;
    }

    /**
     * 获取Id
     *
     * @return String Id
     */
    public String getBundleId() {
        // Never reassigned after construction, unlike most fields here, which have setters.
        return bundleId;
    }

    /**
     * 获取组件名称
     *
     * @return String 组件名称
     */
    public String getComponentName() {
        return componentName;
    }

    /**
     * 获取文件名称
     *
     * @return String 文件名称
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获取实例关联名称
     *
     * @return String 实例关联名称
     */
    public String getInstanceName() {
        return instanceName;
    }

    /**
     * 获取启动参数
     *
     * @return Bundle 启动参数
     */
    public Bundle getLaunchOptions() {
        return launchOptions;
    }

    /**
     * 获取packageList
     *
     * @return List<ReactPackage> packageList内容
     */
    public List<ReactPackage> getPackageList() {
        return packageList;
    }

    /**
     * 获取sourceURL
     *
     * @return String sourceURL内容
     */
    public String getSourceURL() {
        return sourceURL;
    }

    /**
     * 获取isLocalDefault
     *
     * @return boolean isLocalDefault内容
     */
    public boolean isLocalDefault() {
        return isLocalDefault;
    }

    /**
     * 设置文件名称
     *
     * @param fileName 文件名称
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 设置Bundle名称
     *
     * @param bundleAssetName bundle名称
     */
    public void setBundleAssetName(String bundleAssetName) {
        this.bundleAssetName = bundleAssetName;
    }

    /**
     * 设置组件名称
     *
     * @param componentName 组件名称
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * 设置实例名称
     *
     * @param instanceName 实例名称
     */
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * 设置本地默认加载内容
     *
     * @param localDefault 本地默认加载内容
     */
    public void setLocalDefault(boolean localDefault) {
        isLocalDefault = localDefault;
    }

    /**
     * 设置原地址
     *
     * @param sourceURL 原地址
     */
    public void setSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
    }

    /**
     * 构造函数构造过程类
     */
    public static class Builder {
        private String bundleId;
        private String componentName;
        private String sourceURL;
        /**
         * Matches the RnBundle field default, so isLocalDefault() is true unless
         * setLocalDefault(false) is called on the builder or on the bundle.
         */
        private boolean isLocalDefault = true;
        private Bundle launchOptions;
        private List<ReactPackage> packageList;

        /**
         * 创建RnBundle
         *
         * @return RnBundle RnBundle内容
         */
        public RnBundle build() {
            // Each call makes a new RnBundle from the current builder state. Bundles built from
            // one builder share its packageList and launchOptions references.
            return new RnBundle(this);
        }

        /**
         * 设置bundleId
         *
         * @param bundleId bundleId内容
         * @return Builder builder内容
         */
        public Builder setBundleId(String bundleId) {
            this.bundleId = bundleId;
            return this;
        }

        /**
         * 设置ComponentName
         *
         * @param componentName componentName内容
         * @return Builder builder内容
         */
        public Builder setComponentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        /**
         * 设置LaunchOptions
         *
         * @param launchOptions launchOptions内容
         * @return Builder builder内容
         */
        public Builder setLaunchOptions(Bundle launchOptions) {
            this.launchOptions = launchOptions;
            return this;
        }

        /**
         * 设置isLocalDefault
         *
         * @param localDefault isLocalDefault内容
         * @return Builder builder内容
         */
        public Builder setLocalDefault(boolean localDefault) {
            isLocalDefault = localDefault;
            return this;
        }

        /**
         * 设置packageList
         *
         * @param packageList packageList内容
         * @return Builder builder内容
         */
        public Builder setPackageList(List<ReactPackage> packageList) {
            this.packageList = packageList;
            return this;
        }

        /**
         * 设置SourceUrl
         *
         * @param sourceUrl 原始url
         * @return Builder builder内容
         */
        public Builder setSourceUrl(String sourceUrl) {
            // The builder spells this setSourceUrl while RnBundle has setSourceURL; both write
            // sourceURL.
            this.sourceURL = sourceUrl;
            return this;
        }
    }
}
