package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

import com.huawei.vassistant.phonebase.bean.common.Device;

import java.util.List;

/**
 * 反馈提交和初始化请求体（由Gson序列化）
 */
public class FeedbackEntity {
    private OperationInfo operationInfo;

    public void setOperationInfo(OperationInfo operationInfo) {
        this.operationInfo = operationInfo;
    }

    /**
     * 请求事件列表
     */
    public static class OperationInfo {
        private List<EventsBean> events;

        public void setEvents(List<EventsBean> events) {
            this.events = events;
        }
    }

    /**
     * 一个请求事件：事件头和内容
     */
    public static class EventsBean {
        private HeaderBean header;

        private PayloadBean payload;

        public void setHeader(HeaderBean header) {
            this.header = header;
        }

        public void setPayload(PayloadBean payload) {
            this.payload = payload;
        }

        /**
         * 事件内容：终端信息和反馈内容
         */
        public static class PayloadBean {
            private InquiryEndpoint endpoint;

            private FeedbackBean feedback;

            public void setEndpoint(InquiryEndpoint endpoint) {
                this.endpoint = endpoint;
            }

            public void setFeedback(FeedbackBean feedback) {
                this.feedback = feedback;
            }

            /**
             * 终端信息
             */
            public static class InquiryEndpoint {
                private Device device;

                private String language;

                private String sysLocale;

                private String foregroundPkgName;

                public void setDevice(Device device) {
                    this.device = device;
                }

                public void setLanguage(String language) {
                    this.language = language;
                }

                public void setSysLocale(String sysLocale) {
                    this.sysLocale = sysLocale;
                }

                public void setForegroundPkgName(String foregroundPkgName) {
                    this.foregroundPkgName = foregroundPkgName;
                }
            }

            /**
             * 一条反馈
             */
            public static class FeedbackBean {
                private String feedbackId;

                private String type;

                private String content;

                private String timestamp;

                private String datetime;

                private String problemType;

                private String problemOneLevel;

                private String problemSecondLevel;

                private String fileSha256;

                private long logsLength;

                private String sessionId;

                private String dialogId;

                private String interactionId;

                private String columnId;

                public void setFeedbackId(String feedbackId) {
                    this.feedbackId = feedbackId;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setTimestamp(String timestamp) {
                    this.timestamp = timestamp;
                }

                public void setDatetime(String datetime) {
                    this.datetime = datetime;
                }

                public void setProblemType(String problemType) {
                    this.problemType = problemType;
                }

                public void setProblemOneLevel(String problemOneLevel) {
                    this.problemOneLevel = problemOneLevel;
                }

                public void setProblemSecondLevel(String problemSecondLevel) {
                    this.problemSecondLevel = problemSecondLevel;
                }

                public void setFileSha256(String fileSha256) {
                    this.fileSha256 = fileSha256;
                }

                public void setLogsLength(long logsLength) {
                    this.logsLength = logsLength;
                }

                public void setSessionId(String sessionId) {
                    this.sessionId = sessionId;
                }

                public void setDialogId(String dialogId) {
                    this.dialogId = dialogId;
                }

                public void setInteractionId(String interactionId) {
                    this.interactionId = interactionId;
                }

                public void setColumnId(String columnId) {
                    this.columnId = columnId;
                }
            }
        }
    }
}
