package com.huawei.wisescenario.dialog.smarthome;

import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.huawei.hiscenario.common.dialog.smarthome.SoundTextDlg;

/**
 * 只允许输入数字和字母的文本编辑弹窗
 */
public class YiSpecialTextDlg extends SoundTextDlg {
    private static final Logger LOGGER = LoggerFactory.getLogger(YiSpecialTextDlg.class);

    /**
     * 创建YiSpecialTextDlg
     *
     * @param dialogParams dialogParams
     * @return 创建YiSpecialTextDlg
     */
    public static YiSpecialTextDlg create(DialogParams dialogParams) {
        // The cast holds because the factory passed in constructs a YiSpecialTextDlg.
        return newInstance(dialogParams, YiSpecialTextDlg::new, 100);
    }

    @Override
    public boolean hasSpecialChars(String input) {
        // True when the input holds anything but digits and letters; a true result makes the confirm handler reject
        // the input.
        return StringUtils.isNotOnlyContainsNumAndCharacters(input);
    }

    @Override
    public int getInvalidHintResId() {
        // Replaces the default error text whenever the input is rejected for its characters.
        return R.string.hiscenario_can_input_nums_and_characters;
    }
}
