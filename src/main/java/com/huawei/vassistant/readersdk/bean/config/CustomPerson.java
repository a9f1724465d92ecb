/*
 * Custom voice settings held by PlaybackCfg: a list of Person voices and an int list type whose
 * values this class does not interpret.
 */
package com.huawei.vassistant.readersdk.bean.config;

import com.huawei.vassistant.readersdk.bean.content.Person;

import java.util.List;

/**
 * 自定义音色播放相关参数
 *
 */
public class CustomPerson {

    public List<Person> persons;

    /**
     * 播放的列表类型
     */
    public int type;

    public List<Person> getPersons() {
        return persons;
    }

    public int getType() {
        return type;
    }
}
