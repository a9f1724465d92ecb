package com.huawei.vassistant.fusion.repository.data;

/**
 * Table names
 */
public interface TableNames {
    /**
     * main page column
     */
    String MAINPAGE_COLUMN = "mainpage_column";
    /**
     * banner
     */
    String BANNER = "banner";
    /**
     * book
     */
    String BOOK = "book";
    /**
     * voice skill
     */
    String VOICE_SKILL = "voice_skill";
    /**
     * h5banner
     */
    String H5_BANNER = "h5_banner";
    /**
     * hot park
     */
    String HOT_PARK = "hot_park";
    /**
     * hot app
     */
    String HOT_APP = "hot_app";
    /**
     * game app
     */
    String GAME_APP = "game_app";
    /**
     * voice game
     */
    String VOICE_GAME = "voice_game";
    /**
     * music chart
     */
    String MUSIC_CHART = "music_chart";
    /**
     * video ranking
     */
    String VIDEO_RANKING = "video_ranking";
    /**
     * epidemic data
     */
    String EPIDEMIC = "epidemic_model";
    /**
     * h5 detail banner
     */
    String H5_DETAIL_BANNER = "h5_detail_banner";
    /**
     * opt record
     */
    String OPT_RECORD = "opt_record";
    /**
     * IP 表
     */
    String IP_CONTENT = "ip_content";
    /**
     * weibo
     */
    String WEIBO = "weibo";
    /**
     * forum
     */
    String FORUM = "forum";
    /**
     * Each value here is a table name used in SQL, so changing one makes readers and writers use a
     * different table and leaves old rows behind. The banner DAO writes the literal "banner" in
     * its own queries rather than reading BANNER.
     */
    String FA = "fa";
    /**
     * 问候语
     */
    String ONLINE_GREETING = "online_greeting";

    /**
     * 配置
     */
    String CLOUD_CONFIG = "cloud_config";

    /**
     * dora recommend
     */
    String DORA_RECOMMEND = "dora_recommend";
}
