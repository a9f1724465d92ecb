/*
 * Named list type of VoiceSkillCloudBeanItem entries, adding no behaviour.
 */
package com.huawei.operationapi.data.voiceskill

class VoiceSkillCloudBean : ArrayList<VoiceSkillCloudBeanItem>()
