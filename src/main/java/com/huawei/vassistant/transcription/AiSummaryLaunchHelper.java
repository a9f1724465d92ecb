package com.huawei.vassistant.transcription;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.huawei.vassistant.transcription.ui.recyclerview.AiSummaryResult;

/**
 * 打开AI摘要页（文章润色页的摘要业务），结果经宿主Activity的onActivityResult返回
 */
public class AiSummaryLaunchHelper {
    private static final String ACTION_SUMMARY = "com.huawei.vassistant.action.article.summary";

    private static final int REQUEST_CODE_SUMMARY = 1001;

    private final String transcriptionText;

    private final AiSummaryResult savedResult;

    /**
     * 无历史摘要时
     *
     * @param textWithoutTimeStamp 不带时间戳的转写全文
     * @param textWithTimeStamp 带时间戳的转写全文
     */
    public AiSummaryLaunchHelper(String textWithoutTimeStamp, String textWithTimeStamp) {
        this(textWithoutTimeStamp, null, textWithTimeStamp);
    }

    /**
     * 有历史摘要时
     *
     * @param textWithoutTimeStamp 不带时间戳的转写全文
     * @param savedResult 已保存的摘要
     * @param textWithTimeStamp 带时间戳的转写全文
     */
    public AiSummaryLaunchHelper(String textWithoutTimeStamp, AiSummaryResult savedResult, String textWithTimeStamp) {
        this.transcriptionText = textWithoutTimeStamp;
        this.savedResult = savedResult;
    }

    /**
     * 打开摘要页
     *
     * @param activity 宿主
     */
    public void showAiSummaryPage(Activity activity) {
        Intent intent = new Intent(ACTION_SUMMARY);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("memoContent", transcriptionText);
        if (savedResult != null) {
            intent.putExtra("historyContent", savedResult.getSummary());
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SUMMARY);
        } catch (ActivityNotFoundException e) {
            // no activity handles the summary action
        }
    }
}
