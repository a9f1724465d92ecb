package com.huawei.vassistant.phonebase.wakeup.dynamic;

/**
 * define dynamic resource type for wakeup
 */
public enum DynamicResourceType {
    /**
     * SO file for kws3 engine
     */
    KWS3_ENGINE_SO,

    /**
     * fst file  kws3_domainDict_30.dat
     */
    FST_FILE,

    /**
     * lang language file kws3_domainDict_31.dat
     */
    LANG_FILE,

    /**
     * ivector model file kws3model.dm
     */
    IVECTOR_DM,

    /**
     * lib dllite_client so
     */
    LIB_DLLITE_CLIENT_SO,

    /**
     * lib dllite_client mindspore so
     */
    LIB_DLLITE_CLIENT_MINDSPORE_SO,

    /**
     * lib mindspore lite so
     */
    LIB_MINDSPORE_LITE_SO,

    /**
     * phone third kws so
     */
    LIB_PHONE_THIRDKWS_SO,

    /**
     * wakeup engine file kws3Engine.cfg
     */
    KWS3_ENGINE_CFG,
}
