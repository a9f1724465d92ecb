/*
 * Base for request and response builders: a subclass sets mUri, builds the request text in
 * makeRequestStream and turns the reply into a BaseEntityModel in makeResponseEntity(String). The
 * other makeResponseEntity overloads, makeRequestByte and updateMBBData are defaults that return
 * null, an empty array or a fresh model, or do nothing, until a subclass overrides them.
 * getBaseEntityModel reads only the errcode, and parseResponseData strips a wrapper from raw reply
 * text. The timeout fields hold millisecond copies of the second-based constants.
 */
package com.huawei.hilink.framework.kit.entity.model;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.hilink.framework.kit.log.Log;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

import java.io.Serializable;

/**
 * builder基类
 *
 */
public abstract class BaseBuilder implements Serializable {
    private static final long serialVersionUID = -2536229911637793283L;

    /**
     * 默认的超时时间,单位s
     */
    public static final int DEFAULT_HTTP_TIMEOUT = 10;

    /**
     * 默认的短时超时时间,单位s
     */
    public static final int SHORT_HTTP_TIMEOUT = 5;

    /**
     * 超时时间 单位s
     */
    public static final int TIMEOUT_HTTP_NUMBER = 15;

    /**
     * 最小超时时间 单位s
     */
    public static final int TIMEOUT_MIN_NUMBER = 3;

    /**
     * 1秒等于1000毫秒，毫秒数 单位ms
     */
    public static final int MILLISECOND = 1000;

    /**
     * 默认的超时时间 单位s
     */
    public static final long DEFAULT_TIMEOUT_LONG_NUMBER = 20l;

    /**
     * 最大超时时间 单位s
     */
    public static final long TIMEOUT_LONG_MAX_NUMBER = 30l;

    /**
     * 字符串末尾下标
     */
    private static final int END_INDEX = 0;

    /**
     * 不包含
     */
    private static final int NOT_CONTAIN = -1;

    /**
     * 字符串第二个元素
     */
    private static final int STRING_SECOND_ELEMENT = 1;

    /**
     * 字符串第一个元索
     */
    private static final int START_INDEX = 0;

    /**
     * JSON开始标识
     */
    private static final String JSON_PREFIX = "while(1); /*";

    /**
     * JSON后缀标识
     */
    private static final String JSON_SUBFIX = "*/";

    /**
     * 小于号
     */
    private static final String LESS_THAN = "<";

    /**
     * 错误码关键字
     */
    private static final String ERROR_CODE = "errcode";

    /**
     * 错误码枚举值key
     */
    public static final String KEY_ERROR_CODE = "errcode";

    /**
     * 接口地址
     */
    public String mUri = "";

    /**
     * 默认的超时时间,单位ms
     */
    public long mDefaultTimeout = DEFAULT_TIMEOUT_LONG_NUMBER * 1000;
    /**
     * 默认的超时时间,单位ms
     */
    public int mDefaultHttpTimeout = DEFAULT_HTTP_TIMEOUT * MILLISECOND;

    /**
     * 短时默认超时时间
     */
    public int mShortHttpTimeout = SHORT_HTTP_TIMEOUT * MILLISECOND;

    /**
     * This field described http post request package which encrypted method
     * mPostEncryptType.
     */
    public int mPostEncryptType = 0;

    /**
     * 是否需要获取本端IP
     */
    public boolean mIsNeedLocalIp = false;

    /**
     * 构造函数
     */
    public BaseBuilder() {
        // Delegates to the entity constructor, whose body is empty; the field initializers still
        // run, so mDefaultTimeout is 20 * 1000 = 20000 ms, mDefaultHttpTimeout 10000 ms and
        // mShortHttpTimeout 5000 ms.
        this(null);
    }

    /**
     * 构造函数
     *
     * @param entity 实体模型
     */
    public BaseBuilder(BaseEntityModel entity) {
    }

    /**
     * 返回请求URI
     *
     * @return 请求uri
     */
    public String getUri() {
        // Empty string until a subclass constructor assigns its path after super(), as
        // GlobalModuleSwitchBuilder does.
        return mUri;
    }

    /**
     * 组装请求报文
     *
     * @return 封装完成的接口请求报文
     */
    public abstract String makeRequestStream();

    /**
     * 组装请求报文
     *
     * @return byte数据
     */
    public byte[] makeRequestByte() {
        // Default returns a zero-length array rather than null, so callers can read its length
        // without a null check.
        return new byte[0];
    }

    /**
     * 处理响应报文,并返回含有业务数据的实体类
     *
     * @param inputResponse 接口原始响应报文
     * @return 封装返回信息的实体
     */
    public abstract BaseEntityModel makeResponseEntity(String inputResponse);

    /**
     * 处理响应报文,并返回含有业务数据的实体类
     *
     * @param inputResponse 接口原始响应报文
     * @param inputVar      INPUT变量
     * @param optSeq        返回码
     * @return 封装返回信息的实体BaseEntityModel
     */
    public BaseEntityModel makeResponseEntity(String inputResponse, String inputVar, int optSeq) {
        // Returns null by default; callers of this overload and the next must handle null unless
        // the subclass overrides them.
        return null;
    }

    /**
     * 处理响应报文,并返回含有业务数据的实体类
     *
     * @param inputResponse 字符串内容
     * @param inputVar      字符串内容
     * @return BaseEntityModel
     */
    public BaseEntityModel makeResponseEntity(String inputResponse, String inputVar) {
        return null;
    }

    /**
     * 处理响应报文,并返回含有业务数据的实体类
     *
     * @param inputResponse byte数据
     * @return 实体类
     */
    public BaseEntityModel makeResponseEntity(byte[] inputResponse) {
        // Returns a fresh model whose errorCode is still -1, the default meaning that no code was
        // parsed.
        return new BaseEntityModel();
    }

    /**
     * 检查optSeq是否存在
     *
     * @param optSeq 字符串内容
     * @return true是，false不是
     */
    public boolean checkOptSeq(String optSeq) {
        // Only null is rejected; an empty string still counts as present.
        return null != optSeq;
    }

    /**
     * 根据返回报文获取错误码
     *
     * @param inputResponse 返回的报文
     * @return 实体模型
     */
    public BaseEntityModel getBaseEntityModel(String inputResponse) {
        // Starts with errorCode -1, so null or empty input, JSON that does not parse to an object
        // and a missing errcode all yield -1.
        BaseEntityModel result = new BaseEntityModel();
        if (TextUtils.isEmpty(inputResponse)) {
            return result;
        }
        try {
            JSONObject jsonObj = JsonUtil.parseJsonObject(inputResponse);
            if (null == jsonObj) {
                return result;
            }

            // When getInteger yields a value for errcode it replaces -1; otherwise -1 stays.
            Integer errorCode = JsonUtil.getInteger(jsonObj, KEY_ERROR_CODE);
            if (errorCode != null) {
                result.errorCode = errorCode;
            }

        } catch (JSONException e) {
            // Parse failures are logged without the input text and fall through to return the
            // model with whatever code was already set.
            Log.error("BaseBuilder", "getBaseEntityModel exception");
        } catch (NumberFormatException e) {
            Log.error("BaseBuilder", "getBaseEntityModel NumberFormatException");
        }

        return result;
    }

    /**
     * parseResponseData
     *
     * @param result 结果
     * @return 去除前后缀后的数据
     */
    public String parseResponseData(String result) {
        // null becomes an empty string, so callers never get null back.
        if (result == null) {
            return "";
        }
        String responseStr = result;
        // Text before the prefix is dropped; lastIndexOf takes the final closing marker, so
        // closing markers inside the body are kept.
        int indexOfStart = responseStr.indexOf(JSON_PREFIX);
        int indexOfEnd = responseStr.lastIndexOf(JSON_SUBFIX);
        int dataStart = indexOfStart + JSON_PREFIX.length();
        if (indexOfStart >= START_INDEX && indexOfEnd >= START_INDEX) {
            if (indexOfStart < indexOfEnd && dataStart <= indexOfEnd) {
                responseStr = responseStr.substring(dataStart, indexOfEnd);
            }
        }
        return responseStr;
    }

    /**
     * updateMBBData
     *
     * @param entity 实体类
     */
    public void updateMBBData(BaseEntityModel entity) {
    }
}
