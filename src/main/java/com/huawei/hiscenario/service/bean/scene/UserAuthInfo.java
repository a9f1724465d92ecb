/*
 * Lombok-generated bean carrying an authorization record, plus two enums that map user-side and
 * engineer-side authorization states to integer codes; the int fields hold raw codes rather than
 * enum values.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 用户授权信息
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class UserAuthInfo {

    public enum UserAuthStateFromUser {
        // 未发起授权
        UNINITIATED(-1),
        // 已授权
        AUTHORIZED(1),
        // 拒绝
        REFUSE(3);
        private int mStatus;

        UserAuthStateFromUser(int code) {
            mStatus = code;

        }

        public int getStatus() {
            return mStatus;
        }
    }

    /**
     * Codes overlap with the user enum but mean different things: 1 is AUTHORIZING here yet
     * AUTHORIZED there, so compare codes only within one enum.
     */
    public enum UserAuthStateFromEngineer {
        // 未发起授权
        UNINITIATED(-1),
        // 授权中
        AUTHORIZING(1),
        // 授权成功
        AUTHORIZED(2),
        // 授权失败
        REFUSE(3);

        private int mStatus;

        UserAuthStateFromEngineer(int code) {
            mStatus = code;

        }

        public int getStatus() {
            return mStatus;
        }
    }

    private String authId;
    private int state;
    private int accept;
}
