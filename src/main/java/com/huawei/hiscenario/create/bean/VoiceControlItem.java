/*
 * Holds one voice control text item: its prompt text, input error code and item type.
 */
package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class VoiceControlItem {
    // 语音控制提示文字
    String text;

    // 输入解析出错类型
    int inputErrorCodes;

    // 文本item 类型
    int itemType;
}
