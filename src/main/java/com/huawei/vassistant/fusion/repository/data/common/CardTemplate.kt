package com.huawei.vassistant.fusion.repository.data.common

/**
 * Card template ids. Matching is case-sensitive, and some values differ from their constant names,
 * e.g. FA_CARD is "FACARD".
 */
object CardTemplate {
    const val WEATHERPAGE = "WEATHERPAGE" //天气卡片
    const val FA_CARD = "FACARD" //快应用卡片
    const val TOPMUSIC = "TOPMUSIC" //音乐卡片
    const val TOPVIDEO = "TOPVIDEO" //视频卡片
    const val GAME_SUBTAB = "GAMESUBTAB" //游戏卡片
    const val GAME_QUICK = "QUICKGAMESUBTAB" //游戏快应用
    const val EPIDEMIC = "EPIDEMICINFO" //疫情卡片
    const val NEWSLIST = "NEWSLIST" //新闻卡片
    const val BOOK_LIST = "BOOKLIST" //书籍卡片
    const val RADIOPLAY = "RADIOPLAY" //电台卡片
    const val IPCONTENT = "IPCONTENT" //玩法卡片
    const val COMMERCIAL_AD = "COMMERCIAL_AD" //商业广告卡片
    const val HOT_PARK = "HOT_PARK" //热搜卡片

}
