package com.huawei.vassistant.porting.ext;

import com.huawei.vassistant.porting.base.IDesTextBean;
import com.huawei.vassistant.porting.base.IOriTextBean;
import com.huawei.vassistant.porting.base.ITranslationResponse;

import java.util.List;

/**
 * 翻译结果监听基类: 把结果中的原文和译文各自拼成一段文本
 */
public class TranslationListenerBase {
    /**
     * 原文: 请求中的原文依次拼接, 无请求时为空串
     *
     * @param response 翻译结果
     * @return 原文
     */
    public String getOri(ITranslationResponse response) {
        StringBuilder builder = new StringBuilder();
        if (response.getRequest() != null) {
            List<IOriTextBean> oriTexts = response.getRequest().getOriTexts();
            if (oriTexts != null) {
                for (IOriTextBean oriText : oriTexts) {
                    builder.append(oriText.getOriText());
                }
            }
        }
        return builder.toString();
    }

    /**
     * 译文: 结果中的译文依次拼接, 无译文时为空串
     *
     * @param response 翻译结果
     * @return 译文
     */
    public String getDes(ITranslationResponse response) {
        StringBuilder builder = new StringBuilder();
        List<IDesTextBean> desTexts = response.getDesTexts();
        if (desTexts != null) {
            for (IDesTextBean desText : desTexts) {
                builder.append(desText.getDesText());
            }
        }
        return builder.toString();
    }
}
