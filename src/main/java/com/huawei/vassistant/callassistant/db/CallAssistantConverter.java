/*
 * Room type converters registered on CallRecordDataBase. Lists of CallAssistantTextBean are turned
 * into JSON and then encrypted with AesGcmAlg before storage, while string maps are stored as
 * plain JSON. Each read method must stay the inverse of its write method, because a column written
 * by encryptBeanList can only be read back through decryptToBeanList.
 */
package com.huawei.vassistant.callassistant.db;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;

import java.util.List;
import java.util.Map;

public class CallAssistantConverter {
    @TypeConverter
    public List<CallAssistantTextBean> decryptToBeanList(String jsonString) {
        return (List) GsonUtils.fromJsonSanitizedWithType(AesGcmAlg.decrypt(jsonString), new TypeToken<List<CallAssistantTextBean>>() {
        }.getType());
    }

    @TypeConverter
    public Map<String, String> parseStringMap(String jsonString) {
        return (Map) GsonUtils.fromJsonSanitizedWithType(jsonString, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    @TypeConverter
    public String encryptBeanList(List<CallAssistantTextBean> callAssistantTextBeans) {
        return AesGcmAlg.encrypt(GsonUtils.toJson(callAssistantTextBeans));
    }

    @TypeConverter
    public String serializeStringMap(Map<String, String> beanMap) {
        return GsonUtils.toJson(beanMap);
    }
}
