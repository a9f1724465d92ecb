/*
 * Single shared helper that supplies the base mask helper with the rectangle and text of a
 * successful match. Each override reads one field from the MatchResultBean, and a null bean gives
 * an empty Optional.
 */
package com.huawei.hwcontentmatch.match;

import android.graphics.Rect;

import com.huawei.hwcommon.BaseMaskShowHelper;
import com.huawei.hwcontentmatch.bean.MatchResultBean;

import java.util.Optional;

/**
 * ocr shower helper
 *
 */
public class MatchShowHelper extends BaseMaskShowHelper<MatchResultBean> {
    private static final String TAG = "MatchShowHelper";

    private MatchShowHelper() {
    }

    /**
     * 返回获取MatchShowHelper对象单例.
     *
     * @return MatchShowHelper单例.
     */
    public static MatchShowHelper getInstance() {
        // INSTANCE is created the first time SingletonHolder is initialised, and class
        // initialisation runs only once.
        return MatchShowHelper.SingletonHolder.INSTANCE;
    }


    @Override
    public Optional<Rect> getIndexRect(MatchResultBean matchResultBean) {
        if (matchResultBean != null) {
            return Optional.of(matchResultBean.getSuccessRect());
        }
        return Optional.empty();
    }

    @Override
    public Optional<String> getIndexText(MatchResultBean matchResultBean) {
        if (matchResultBean != null) {
            return Optional.of(matchResultBean.getSuccessText());
        }
        return Optional.empty();
    }

    public static class SingletonHolder {
        private static final MatchShowHelper INSTANCE = new MatchShowHelper();

        private SingletonHolder() {
        }
    }
}
