package com.huawei.hwcontentmatch.constant;

/**
 * Define package name and class name constants
 *
 */
public class ClassNameConstant {
    /**
     * Huawei phone desktop package name
     */
    public static final String PHONE_HOME_PACKAGE ="com.huawei.android.launcher";
    /**
     * Aurora detail cover page
     */
    public static final String AURORA_CLASS_NAME= "com.ktcp.video.activity.detail.DetailCoverActivity";
    /**
     * BabyBus video page
     */
    public static final String BB_BUS_CLASS_NAME= "com.sinyee.babybus.android.main.VideoOttActivity";

    /**
     * BesTV full screen play page
     */
    public static final String BEST_CLASS_NAME= "com.bestv.online.activity.TipsFullScreenPlayActivity";

    /**
     * BesTV movie player page
     */
    public static final String BEST_MOVIE_CLASS_NAME= "com.bestv.online.activity.MoviePlayerActivity";

    /**
     * Xigua author page
     */
    public static final String XIGUA_WASU_AUTHOR = "com.ixigua.tv.plugin.author.view.AuthorActivity";

    /**
     * BesTV launcher
     */
    public static final String BEST_LAUNCHER_CLASS_NAME = "com.bestv.ott.launcher.Launcher";


    /***
     * Cat single activity page
     */
    public static final String CAT_CLASS_NAME="com.lib.control.activity.SingleActivity";
    /***
     * Youku details page
     */
    public static final String KU_CAT_CLASS_NAME="com.youku.tv.detail.activity.DetailActivity";
    /***
     * Youku clock reminder widget
     */
    public static final String KU_CAT_TOP_CLASS_NAME="com.yunos.tv.playvideo.widget.ClockReminder";
    /***
     * Youku play list page
     */
    public static final String KU_CAT_NEWS_CLASS_NAME = "com.youku.tv.playlist.PlayListActivity";
    /***
     * QQ music MV player page
     */
    public static final String QQ_PLAYER_CLASS_NAME="com.tencent.qqmusictv.app.activity.MVPlayerActivity";
    /***
     * QQ music media player page
     */
    public static final String QQ_MUSIC_CLASS_NAME_PLAY="com.tencent.qqmusictv.player.ui.MediaPlayerActivity";
    /**
     * QQ music package name
     */
    public static final String QQ_PACKAGE_CLASS_NAME="com.tencent.qqmusictv";
    /**
     * Wechat launcher page
     */
    public static final String WEIXIN_LAUNCH_CLASS_NAME="com.tencent.mm.ui.LauncherUI";
    /**
     * QQ music live broadcast
     */
    public static final String QQ_LIVE_CLASS_NAME = "com.tencent.qqmusictv.live.presenter.LiveActivity";
    /**
     * Lebo screen casting business page
     */
    public static final String LE_BO_CLASS_NAME = "com.hpplay.sdk.sink.business.BusinessActivity";

    /**
     * HiTV video player page
     */
    public static final String HITV_CLASS_NAME= "com.huawei.acp.hitvvideo.ui.vod.activity.VideoPlayerActivity";

    /**
     * Keep phone main page
     */
    public static final String KEEP_PHONE_CLASS_NAME ="com.gotokeep.keep.refactor.business.main.activity.MainActivity";

    /**
     * Huawei AppGallery TV package name
     */
    public static final String HUAWEI_APP_MARKET = "com.huawei.appmarket.tv";

    /**
     * Huawei music play page
     */
    public static final String HUAWEI_MUSIC_CLASS_NAME_MATCH= "com.huawei.music.tv.playback.activity.TVMediaPlaySongActivity";

    /**
     * PPTV Sports Home
     */
    public static final String SPORT_HOME_CLASS_NAME= "com.pptv.tvsports.home.activity.HomeActivity";

    /**
     * PPTV sports details page
     */
    public static final String SPORT_DETAIL_CLASS_NAME = "com.pptv.tvsports.detail.DetailActivity";

    /**
     * PPTV Sports Topic
     */
    public static final String SPORT_TOP_CLASS_NAME = "com.pptv.tvsports.activity.TopicActivity";

    /**
     * PPTV sports team and player page
     */
    public static final String SPORT_TEAM_CLASS_NAME = "com.pptv.tvsports.activity.TeamAndPlayerActivity";

    /**
     * Keep training page
     */
    public static final String KEEP_CLASS_NAME = "com.gotokeep.androidtv.business.training.activity.TvTrainingNormalActivity";

    /**
     * Keep video playing
     */
    public static final String KEEP_VIDEO_PLAY_CLASS_NAME = "com.gotokeep.androidtv.business.training.activity.TvTrainingNormalActivity";

    /**
     * Toutiao main page
     */
    public static final String NEWS_CLASS_NAME = "com.ss.android.article.news.activity.MainActivity";

    /**
     * Mango TV VOD page
     */
    public static final String MANG_GUO_CLASS_NAME = "com.mgtv.tv.vod.activity.VodDynamicActivity";
    /**
     * Mango TV VOD package name
     */
    public static final String MANG_GUO_PACKAGE_CLASS_NAME = "com.mgtv.tv.vod";
    /**
     * Mango TV channel home page
     */
    public static final String MANG_GUO_CHANNEL_CLASS_NAME = "com.mgtv.tv.channel.activity.ChannelHomeActivity";

    /**
     * Hua Shu details page
     */
    public static final String HUA_SHU_CLASS_NAME = "com.wasu.tv.page.detail.DetailActivity";
    /**
     * Hua Shu short video
     */
    public static final String HUA_SHU_SHORT_CLASS_NAME = "com.wasu.tv.page.detail.DetailShortVideoActivity";
    /***
     * Hua Shu column
     */
    public static final String HUA_SHU_TV_CHANNEL_ACTIVITY = "com.wasu.tv.page.channel.ChannelActivity";

    /**
     * Dangbei video details page
     */
    public static final String DANG_BEI_CLASS_NAME = "com.tv.kuaisou.ui.video.detail.PlayDetailActivity";
    /***
     * CIBN package name
     */
    public static final String HEIGHT_PACKAGE_CLASS_NAME = "cn.cibntv.ott.app";
    /***
     * CIBN carousel page
     */
    public static final String HEIGHT_CLEAR_CLASS_NAME = "cn.cibntv.ott.app.carousel.CarouselActivity";
    /***
     * PPTV sports full schedule page
     */
    public static final String SPORTS_SCHEDULE_ALL = "com.pptv.tvsports.activity.ScheduleAllActivity";
    /***
     * PPTV sports season schedule page
     */
    public static final String SPORTS_SCHEDULE_SEASON = "com.pptv.tvsports.activity.ScheduleSeasonActivity";
    /***
     * Happiness Home Page
     */
    public static final String HAPPY_HOME_CLASS_NAME = "com.pplive.atv.main.view.HomeActivity";
    /***
     * Sports live playback page
     */
    public static final String HAPPY_HOME_PLAY_CLASS_NAME = "com.pplive.atv.sports.activity.PlayerActivity";
    /***
     * Carousel page
     */
    public static final String HAPPY_HOME_CAROUSE_CLASS_NAME = "com.pplive.atv.player.activity.CarouselActivity";
    /***
     * Focus decor frame layout
     */
    public static final String HAPPY_ITEM_FULL_CLASS_NAME = "com.pplive.atv.common.focus.widget.DecorFrameLayout";
    /***
     * Happiness details page
     */
    public static final String HAPPY_CLASS_NAME = "com.pplive.atv.detail.view.DetailActivity";
    /***
     * Happiness sports topics
     */
    public static final String HAPPY_TV_TOP_PLAY_CLASS_NAME = "com.pplive.atv.sports.activity.TopicActivity";
    /***
     * Sports TV details page
     */
    public static final String HAPPY_TV_DETAIL_PLAY_CLASS_NAME = "com.pplive.atv.sports.detail.TVDetailActivity";
    /***
     * Bilibili continuous play page
     */
    public static final String BI_LI_CLASS_NAME = "com.xiaodianshi.tv.yst.ui.continuous.ContinuousActivity";
    /***
     * Bilibili topic video page
     */
    public static final String BI_LI_TOP_CLASS_NAME = "com.xiaodianshi.tv.yst.ui.topic.TopicVideoActivity";
    /***
     * Bilibili author space page
     */
    public static final String BI_LI_HOST_CLASS_NAME = "com.xiaodianshi.tv.yst.ui.auth.AuthSpaceActivity";
    /***
     * Bilibili EG live details page
     */
    public static final String BI_LI_EG_LIVE_CLASS_NAME = "com.xiaodianshi.tv.yst.ui.egLive.EgLiveDetailActivity";
    /***
     * Dangbei KS main page
     */
    public static final String DANG_BEI_KS_CLASS_NAME = "com.tv.kuaisou.ui.main.KSMainActivity";

    /***
     * MoreTV package name
     */
    public static final String PACKAGE_MORE_TV = "com.moretv.android";
    /***
     * Bilibili package
     */
    public static final String PACKAGE_BILI_TV = "com.xiaodianshi.tv.yst";


    /***
     * Bilibili phone main page
     */
    public static final String BILIBILI_PHONE_CLASS_NAME = "tv.danmaku.bili.MainActivityV2";
    /***
     * Bilibili phone package name
     */
    public static final String BILIBILI_PHONE_PACKAGE_NAME = "tv.danmaku.bili";
    /***
     * Toutiao phone package name
     */
    public static final String JINRITOUTIAO_PHONE_PACKAGE_NAME = "com.ss.android.article.news";
    /***
     * Toutiao answer list page
     */
    public static final String JINRITOUTIAO_PHONE_ANSER_DETAIL = "com.bytedance.ugc.wenda.list.AnswerListActivity";
    /***
     * Xiachufang package name
     */
    public static final String XIACHUFANG_PACKAGE_NAME = "com.xiachufang";
    /***
     * Douyin phone package name
     */
    public static final String DOUYIN_PHONE_PACKAGE_NAME = "com.ss.android.ugc.aweme";
    /***
     * Duowan TV package name
     */
    public static final String DUO_WAN_PACKAGE_CLASS_NAME= "com.duowan.kiwitv";
    /***
     * Duowan TV home page
     */
    public static final String DUO_WAN_HOME_CLASS_NAME= "com.duowan.kiwitv.main.HomePage";
    /***
     * Duowan TV living room page
     */
    public static final String DUO_WAN_LIVING_CLASS_NAME= "com.duowan.kiwitv.livingroom.LivingRoomActivity";
    /***
     * Duowan TV video room page
     */
    public static final String DUO_WAN_NEW_CLASS_NAME= "com.duowan.kiwitv.video.NewVideoRoomActivity";


    /***
     * Hua Shu home page
     */
    public static final String HUA_SHU_HOME_CLASS_NAME= "com.wasu.tv.page.home.HomeActivity";
    /***
     * Douyu home page
     */
    public static final String DOU_YU_HOME_CLASS_NAME= "com.douyu.xl.douyutv.activity.MainActivity";

    /***
     * Douyu video player page
     */
    public static final String DOU_YU_CLASS_NAME= "com.douyu.xl.douyutv.activity.VodPlayerActivity";

    /***
     * Douyu live player page
     */
    public static final String DOU_YU_RTMP_CLASS_NAME= "com.douyu.xl.douyutv.activity.RtmpPlayerActivity";

    /***
     * Xigua TV plugin package name
     */
    public static final String HUA_SHU_XIAN_SHI_GUANG_PACKAGENAME = "com.ixigua.tv.plugin";

    /***
     * Xigua home page
     */
    public static final String XI_GUA_CLASS_NAME_PLAY = "com.ixigua.tv.plugin.feed.home.view.HomeActivity";

    /***
     * Xigua long video details page
     */
    public static final String XI_GUA_CLASS_NAME_PLAY_ANIMATION = "com.ixigua.tv.plugin.longvideo.detail.LVDetailActivity";

    /***
     * VST details page
     */
    public static final String SMALL_PLAY_CLASS_NAME = "net.myvst.v2.details.DetailsActivity";

    /**
     * 阻止外部实例化类
     */
    private ClassNameConstant() {
    }
}
