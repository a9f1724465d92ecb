package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

import java.util.List;

/**
 * 反馈历史查询应答（由Gson解析）
 */
public class FeedbackHisroryEntity {
    /**
     * 历史列表和分页信息
     */
    public static class OperationResultBean {
        private List<FeedbackListBean> feedbackList;

        private PaginationRspBean paginationRsp;

        public List<FeedbackListBean> getFeedbackList() {
            return feedbackList;
        }

        public PaginationRspBean getPaginationRsp() {
            return paginationRsp;
        }

        /**
         * 一条历史反馈
         */
        public static class FeedbackListBean {
            private String feedbackId;

            private String type;

            private String content;

            private String timestamp;

            private String processStatus;

            private String feedbackReplyFlag;

            public String getFeedbackId() {
                return feedbackId;
            }

            public String getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getProcessStatus() {
                return processStatus;
            }

            public String getFeedbackReplyFlag() {
                return feedbackReplyFlag;
            }
        }
    }

    /**
     * 分页应答：下一页的起始位置
     */
    public static class PaginationRspBean {
        private String next;

        public String getNext() {
            return next;
        }
    }

    /**
     * 用户禁言信息
     */
    public static class BlackListUserInfo {
        private boolean forbidden;

        public boolean isForbidden() {
            return forbidden;
        }
    }
}
