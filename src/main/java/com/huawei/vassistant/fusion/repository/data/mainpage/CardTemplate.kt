package com.huawei.vassistant.fusion.repository.data.mainpage

/**
 *
 * 云端响应格式定义
 * {
"contentId": "id-000",//资源id
"itemType": "v1",
"order": "0",//资源位置，0代表第一条【待定】
"abilityId": "abilityid-4-1",//能力规格
"cornerMarkId": "0",//角标id
"commercialFlag": "1",//1=营销卡片，0=非营销卡片
"position": "0",//资源所在的tab，0=主页，1=全能力
"cardTemplate": "JSCARD",//卡片模板标记，JSCARD =展示js卡片，RADIOPLAY = 通用音频播放卡片，NEWSLIST = 图文消息卡片
"cardTemplateUrl": "..."//卡片模板文件地址
}
 */

//卡片模板，不同的卡片模板对应不同的内容形式
object CardTemplate {
    /**
     * Must equal the cardTemplate strings the cloud response sends, as listed above, so case and
     * spelling matter.
     */
    const val RADIOPLAY: String = "RADIOPLAY"
    const val NEWSLIST: String = "NEWSLIST"
    const val JSCARD: String = "JSCARD"
}
