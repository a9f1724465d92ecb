package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

import java.util.List;

/**
 * 单条反馈回复记录查询（及回执）请求体（由OperationInfoEntity包装后经Gson序列化）
 */
public class FeedbackGetRecordEntity {
    private List<EventsBean> events;

    public void setEvents(List<EventsBean> events) {
        this.events = events;
    }

    /**
     * 请求事件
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
         * 事件内容
         */
        public static class PayloadBean {
            private PaginationReqBean paginationReq;

            private FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint endpoint;

            private String feedbackId;

            public void setFeedbackId(String feedbackId) {
                this.feedbackId = feedbackId;
            }

            public void setPaginationReq(PaginationReqBean paginationReq) {
                this.paginationReq = paginationReq;
            }

            public void setEndpoint(FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint endpoint) {
                this.endpoint = endpoint;
            }
        }
    }
}
