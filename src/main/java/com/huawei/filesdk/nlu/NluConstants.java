/*
 * String keys shared by the NLU analysis code. They name fields in the JSON request and reply of
 * the plugin's searchFile call, and keys of the date range that getDate builds.
 */
package com.huawei.filesdk.nlu;

public interface NluConstants {
    String CLOUD_PACKAGE_NAME = "com.huawei.vassistant";

    String CLOUD_MODIFIED_DATE = "modifiedDate";
    String CLOUD_TITLE = "title";
    String CLOUD_RAW_TITLE = "raw_title";
    String CLOUD_GROUP_ID = "groupid";
    String CLOUD_RELEVANCE = "relevance";
    String CLOUD_SUFFIX = "suffix";

    /**
     * TEXT is the only key NluManage puts in the request to searchFile. NLP_RESULTS names the
     * object it reads back from the reply.
     */
    String TEXT = "text";
    String NLP_RESULTS = "nlpResults";

    /**
     * Both values are pipe-separated. Segment i of the text pairs with tag i of the nature, so
     * both must split into the same count.
     */
    String SEGMENT_TEXT = "segmentText";
    String SEGMENT_NATURE = "segmentNature";

    String FILE_TYPE = "fileType";
    String FILE_SOURCE = "fileSource";
    String USER_ORIG_FILE_TYPE = "userOrigFileType";
    String USER_ORIG_FILE_SOURCE = "userOrigFileSource";

    String DATE_TIME = "dateTime";
    String USER_ORIG_TIME = "userOrigTime";

    String START_DATE = "startDate";
    String START_TIME = "startTime";
    String END_DATE = "endDate";
    String END_TIME = "endTime";
    String TIME = "time";

    String FILE_NAME = "fileName";
    String FILTER_TITLE = "suggest_text_1";
    String FILTER_TITLE_FULL = "suggest_text_1_full";
    String FILTER_H_TITLE = "h_title";
    String FILTER_ID = "_id";
    String FILTER_CONTENT = "content";
    String FILTER_SIZE = "suggest_text_2";
    String FILTER_TYPE = "type";
    String FILTER_DATA = "_data";

    String FILTER_CONDITION = "filterCondition";
    String LAST_MODIFIED_TIME = "lastModifiedTime";
    /**
     * LOWER and UPPER hold the millisecond bounds of the time range that getDate builds.
     */
    String LOWER = "lower";
    String UPPER = "upper";

    String H_FILE_SDK_TIME = "h_file_sdk_time";
    String H_FILE_SDK_TITLE_NUM = "h_file_sdk_title_num";
    String H_FILE_SDK_CONTENT_NUM = "h_file_sdk_content_num";
}
