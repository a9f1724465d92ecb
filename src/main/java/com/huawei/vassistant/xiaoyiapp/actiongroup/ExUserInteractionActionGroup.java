/*
 * Joins streaming speech chunks in the finalText buffer so that markdown split across chunks is
 * handled as a whole. Each StreamingSpeak action adds its chunk to the buffer and tests the result
 * against three start/full pattern pairs from Constant. If any start matches without its full
 * form, the chunk is spoken as empty text and the buffer is kept. Otherwise the buffer goes
 * through MarkdownUtil.stripForPlainText, is spoken and is cleared. Because the buffer lives on
 * the instance, chunks of one stream must come in order.
 */
package com.huawei.vassistant.xiaoyiapp.actiongroup;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.common.StreamingSpeak;
import com.huawei.hiassistant.platform.commonaction.abilityaction.UserInteractionActionGroup;
import com.huawei.vassistant.base.bean.superlink.Constant;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.markdown.MarkdownUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 *  似乎是扩展人机交互时的相关执行方法
 */
public class ExUserInteractionActionGroup extends UserInteractionActionGroup {
    private static final String TAG = "ExUserInteractionActionGroup";
    private static final String FINAL = "FINAL";
    private String finalText = "";

    //判断当前文本是否代表markdown
    private Pair<Boolean, Boolean> isMatchMarkdown(@NonNull Pattern startPattern, @NonNull Pattern fullPattern,
        @NonNull String currentText) {
        // TextUtils.isEmpty covers both null and empty text, and both give (false, false): nothing
        // open.
        if (TextUtils.isEmpty(currentText)) {
            return new Pair<>(Boolean.FALSE, Boolean.FALSE);
        }
        // 判断当前文本是否开始和结束
        if (startPattern.matcher(currentText).find()) {
            // The first value records that a start matched and the second that the full form
            // matched. Only (true, false) means an opened construct that is not finished yet.
            return new Pair<>(Boolean.TRUE, fullPattern.matcher(currentText).find());
        } else {
            return new Pair<>(Boolean.FALSE, Boolean.FALSE);
        }
    }
    
    //针对于StreamingSpeak(流式播报/说话方式 的管理)，扩展方式实现
    @Action(name = "StreamingSpeak", nameSpace = "UserInteraction")
    public int streamingFilterSpeak(StreamingSpeak speak) {
        //获取说话方式文本内容
        String text = speak.getText();
        VaLog.i(TAG, "streamingSpeak text: " + text);
        //进行拼接
        finalText += text;
        List<Pair<Boolean, Boolean>> list = new ArrayList<>();
        //检测文字中是否有markdown的内容，包含有存在，但是还未结束
        Pair<Boolean, Boolean> bannerImg = isMatchMarkdown(Constant.BANNER_IMG_START_PATTERN,
                Constant.IMAGE_BANNER_PATTERN, finalText);
        Pair<Boolean, Boolean> superlink = isMatchMarkdown(Constant.SUPERLINK_START_PATTERN,
                Constant.SUPERLINK_FULL_PATTERN, finalText);
        Pair<Boolean, Boolean> img = isMatchMarkdown(Constant.IMG_START_PATTERN,
                Constant.IMG_FULL_PATTERN, finalText);
        list.add(bannerImg);
        list.add(superlink);
        list.add(img);
        //当List中存在已经出现但并未结束的markdown时，等待下一段文本
        boolean isWaitingNext = list.stream().anyMatch(pair -> pair.first && !pair.second);
        if (isWaitingNext) {
            VaLog.d(TAG, "has not close, waiting next!");
        }
        // 此处过滤markdown文本，等待期间播报空文本
        String processedText = isWaitingNext ? "" : MarkdownUtil.stripForPlainText(finalText);
        if (!isWaitingNext) {
            VaLog.d(TAG, "do not need waiting，process markdown text");
            // The buffer is cleared only after it has been turned into spoken text, so waiting
            // chunks are never lost before then.
            finalText = "";
        }
        if (FINAL.equals(speak.getStatus())) {
            VaLog.i(TAG, "has reach final");
            // A FINAL status drops the buffer even while waiting, so the next stream starts empty.
            finalText = "";
        }
        VaLog.i(TAG, "processText text: " + processedText);
        speak.setText(processedText);
        // The changed speak object, with the empty or processed text, is passed to the parent's
        // streamingSpeak, and its result is returned.
        return super.streamingSpeak(speak);
    }
}
