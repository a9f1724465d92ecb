/*
 * Holds login status fields and a list of user records; toString reports only the first user, and
 * UserInfo.toString prints a subset of that user's fields, with the id passed through
 * FuzzyData.fuzzy.
 */
package com.huawei.hilink.framework.kit.entity.model;

import com.huawei.hilink.framework.kit.utils.CompatUtils;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 是否登陆模型
 *
 */
public class LoginStatusEntityModel extends BaseEntityModel {
    private static final long serialVersionUID = 8563152011125402488L;

    /**
     * mLoginState
     */
    public int loginState = -2;

    /**
     * mPrompt
     */
    public String prompt = "";

    public int flag = 0;

    /**
     * mRetryCount
     */
    public int retryCount = -1;

    /**
     * mLeftTime
     */
    public int leftTime = -1;

    /**
     * mLockTime
     */
    public int lockTime = -1;

    /**
     * mUserInfo
     */
    public List<UserInfo> userInfos = new ArrayList<>(10);

    /**
     * 模型
     *
     */
    public static class UserInfo implements Serializable {
        private static final long serialVersionUID = 8186936062608413775L;

        /**
         * mName
         */
        public String name = "";

        /**
         * mUserlevel
         */
        public int userLevel = 2;

        /**
         * mID
         */
        public String id = "";

        /**
         * mEnablePrompt
         */
        public boolean enablePrompt = true;

        /**
         * mPromptInfor
         */
        public String promptInfo = "";

        /**
         * mFirstLogin
         */
        public int firstLogin = 1;

        /**
         * mLogined
         */
        public boolean isLogined = false;

        @Override
        public String toString() {
            // name and isLogined are left out of this text, and a null promptInfo would print as
            // null.
            StringBuilder sb = new StringBuilder();
            sb.append("userlevel:").append(userLevel).append(";");
            sb.append("ID:").append(FuzzyData.fuzzy(id)).append(";");
            sb.append("enableprompt:").append(enablePrompt).append(";");
            sb.append("promptInfo:").append(promptInfo).append(";");
            sb.append("firstLogin:").append(firstLogin);

            return sb.toString();
        }
    }

    @Override
    public String toString() {
        /**
         * 返回具体属性详情
         *
         */
        String rt = "";
        // A null or empty list yields an empty string instead of the base class text with
        // errorCode.
        if (userInfos == null || userInfos.size() == 0) {
            return rt;
        }

        // Only the first element is printed, whatever the list's size; the initial capacity of 10
        // given to userInfos does not limit its length.
        UserInfo info = CompatUtils.firstElement(userInfos);
        // A null first entry leaves the result as an empty string.
        if (info != null) {
            rt = info.toString();
        }
        return rt;
    }
}
