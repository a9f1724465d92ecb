/*
 * Provides the fixed list of four preset voices and the reporting helpers for it. buildToneList
 * holds parallel arrays of string, raw and drawable resource ids, and for each index from 0 to 3
 * createToneBean builds a ToneBean from entry index of every array. Raw ids become resource URIs
 * through getVoiceUri. reportToneSelected maps a tone type to a report code and sends it.
 */
package com.huawei.vassistant.sondclone.ui.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.ui.bean.ToneBean;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class ToneUtil {
    public static Uri getVoiceUri(int voiceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + AppConfig.getAppContext().getPackageName() + "/" + voiceId);
    }

    /**
     * Types 0, 1, 3 and 4 map to "27", "28", "29" and "30". Any other value, including 2, falls
     * back to "27".
     */
    public static String getVoiceReportType(int type) {
        switch (type) {
            case 0:
                return "27";
            case 1:
                return "28";
            case 3:
                return "29";
            case 4:
                return "30";
            default:
                return "27";
        }
    }

    public static List<ToneBean> buildToneList() {
        Context context = AppConfig.getAppContext();
        int[] toneName = {R.string.female_voice, R.string.child_voice, R.string.maid_voice, R.string.male_voice};
        int[] toneDesc = {
                R.string.female_voice_describe, R.string.child_voice_describe,
                R.string.maid_voice_describe, R.string.male_voice_describe
        };
        // The types are listed in the same voice order as the other arrays. For example, index 1
        // (the child voice) has type 4, which getVoiceReportType turns into "30".
        int[] toneType = {0, 4, 1, 3};
        int[] tonePreview = {R.raw.female_voice_light, R.raw.child_voice_light,
                R.raw.maid_voice_light, R.raw.male_voice_light};
        int[] toneUri = {
                R.raw.female_voice_dark, R.raw.child_voice_dark,
                R.raw.maid_voice_dark, R.raw.male_voice_dark
        };
        int[] toneState = {R.drawable.female_voice_frame, R.drawable.child_voice_frame,
            R.drawable.maid_voice_frame, R.drawable.male_voice_frame};
        // The count of 4 is fixed, so all six arrays must have at least four entries in the same
        // voice order, or createToneBean goes out of bounds.
        return IntStream.range(0, 4).mapToObj(o -> createToneBean(context, toneName, toneDesc, toneType,
                tonePreview, toneUri, toneState, o)).collect(Collectors.toList());
    }

    /**
     * Text is resolved through the given context; index must be valid for all six arrays.
     */
    public static ToneBean createToneBean(Context context, int[] toneName, int[] toneDesc, int[] toneType,
            int[] tonePreview, int[] toneUri, int[] toneState, int index) {
        ToneBean toneBean = new ToneBean();
        toneBean.setName(context.getString(toneName[index]));
        toneBean.setDesc(context.getString(toneDesc[index]));
        toneBean.setType(toneType[index]);
        toneBean.setUri(getVoiceUri(tonePreview[index]));
        toneBean.setPreviewUri(getVoiceUri(toneUri[index]));
        toneBean.setState(toneState[index]);
        return toneBean;
    }

    public static void reportToneSelected(int type) {
        Map<String, String> reportMap = new ArrayMap<>();
        // "from" is always "2"; only the type code changes with the selected voice.
        reportMap.put("from", "2");
        reportMap.put("type", getVoiceReportType(type));
        ReportUtils.reportWithMap(65968, reportMap);
    }
}
