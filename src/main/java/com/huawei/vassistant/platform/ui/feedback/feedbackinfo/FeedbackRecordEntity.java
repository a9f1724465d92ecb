package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

import java.util.List;

/**
 * 单条反馈及其回复记录的查询应答（由Gson解析）
 */
public class FeedbackRecordEntity {
    private FeedbackListBean feedbackList;

    public FeedbackListBean getFeedbackList() {
        return feedbackList;
    }

    /**
     * 反馈原文、状态和回复
     */
    public static class FeedbackListBean {
        private String feedbackId;

        private String type;

        private String content;

        private String datetime;

        private String timestamp;

        private String processStatus;

        private List<RepliesBean> replies;

        private FeedbackHisroryEntity.PaginationRspBean replyPaginationRsp;

        public String getFeedbackId() {
            return feedbackId;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getProcessStatus() {
            return processStatus;
        }

        public List<RepliesBean> getReplies() {
            return replies;
        }

        public FeedbackHisroryEntity.PaginationRspBean getReplyPaginationRsp() {
            return replyPaginationRsp;
        }

        /**
         * 一条回复；author为CUSTOMER时是用户自己的内容
         */
        public static class RepliesBean {
            private String feedbackId;

            private String author;

            private String type;

            private String content;

            private String datetime;

            private String timestamp;

            private String processStatus;

            private String problemCategory;

            public void setFeedbackId(String feedbackId) {
                this.feedbackId = feedbackId;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getProcessStatus() {
                return processStatus;
            }

            public void setProcessStatus(String processStatus) {
                this.processStatus = processStatus;
            }

            public String getProblemCategory() {
                return problemCategory;
            }
        }
    }
}
