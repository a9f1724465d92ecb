/*
 * Data holder for a like or dislike request: an EndPoint describing the device and language, plus
 * a LikeOpinion carrying the intent, the choice, extra info and the reason category.
 * HagReportUtil.buildLikeOpinionPayload fills one and converts it with GsonUtils.toJsonElement.
 */
package com.huawei.vassistant.phonebase.report.hag;

/**
 * 点赞，点踩接口，入参
 *
 */
class HagPayload {

    private EndPoint endpoint;

    private LikeOpinion likeOpinion;

    /**
     * Both fields stay null until their setters are called.
     */
    public HagPayload() { }

    public LikeOpinion getLikeOpinion() {
        return likeOpinion;
    }

    public void setLikeOpinion(LikeOpinion likeOpinion) {
        this.likeOpinion = likeOpinion;
    }

    public EndPoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * 点赞，点踩信息
     *
     */
    public static class LikeOpinion {
        /**
         * The constructor sets all four fields, and the setters can replace them later. None is
         * validated, so the empty strings from reportLikeOrDislikeBrief pass through as they are.
         */
        private String intent;
        private String likeOrDislike;
        private String extInfo;
        private String reasonInfo;

        /**
         * 点赞，点踩信息
         *
         * @param intent 意图
         * @param likeOrDislike 赞，踩
         * @param extInfo 扩展信息
         * @param reasonInfo 用户选择原因对应的一级类别
         */
        public LikeOpinion(String intent, String likeOrDislike, String extInfo, String reasonInfo) {
            this.intent = intent;
            this.likeOrDislike = likeOrDislike;
            this.extInfo = extInfo;
            this.reasonInfo = reasonInfo;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public String getIntent() {
            return intent;
        }

        public String getLikeOrDislike() {
            return likeOrDislike;
        }

        public String getReasonInfo() {
            return reasonInfo;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public void setIntent(String intent) {
            this.intent = intent;
        }

        public void setLikeOrDislike(String likeOrDislike) {
            this.likeOrDislike = likeOrDislike;
        }

        public void setReasonInfo(String reasonInfo) {
            this.reasonInfo = reasonInfo;
        }
    }

}
