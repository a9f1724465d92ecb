/*
 * Holds one event item read from JSON: its id, type, title, domain, query, three answer lists, an
 * on/off switch with its opening time, and visit and selection flags. isEnable combines the stored
 * switch with a same-day check when validTimeType is 4, and setEnable(true) stamps openTime with
 * the current time. equals and hashCode look only at validTimeType, the query and the three answer
 * lists, so two items with different ids or titles can be equal. copyProperties copies most fields
 * from another item through its getters, and clone makes a shallow copy.
 */
package com.huawei.vassistant.callassistant.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 事件处理集合
 *
 */
@Keep
public class ResponseBean implements Cloneable {
    /**
     * Used only in the log line written when cloning fails.
     */
    private static final String TAG = "ResponseBean";

    /**
     * 事项列表唯一id
     */
    @SerializedName("id")
    private int id;

    /**
     * 意图类型
     */
    @SerializedName("type")
    private String type;

    /**
     * 关键内容
     */
    @SerializedName("title")
    private String title;

    /**
     * 领域
     */
    @SerializedName("domain")
    private String domain = "";

    /**
     * 用例名称
     */
    @SerializedName("caseName")
    private String caseName = "";

    /**
     * 提问语句
     */
    @SerializedName("query")
    private String query;

    /**
     * 预定义答复列表
     */
    @SerializedName("preDefineAnswer")
    private List<String> preDefineAnswer;

    /**
     * 用户定义答复列表
     */
    @SerializedName("userDefineAnswer")
    private List<String> userDefineAnswer;

    /**
     * 用户选中的答复
     */
    @SerializedName("selectAnswer")
    private List<String> selectAnswer;

    /**
     * 有效时间类型，为4时仅在开启当天有效
     */
    @SerializedName("validTimeType")
    private int validTimeType = 1;

    /**
     * 本次信息是否启用，开关状态
     */
    @SerializedName("state")
    private boolean isEnable;

    /**
     * 是否visit过
     */
    @SerializedName("isVisited")
    private boolean isVisited;

    /**
     * 本次信息是否选中
     */
    private transient boolean isSelected;
    /**
     * 事件开启时间
     */
    @SerializedName("openTime")
    private long openTime;

    /**
     * Not part of equals or hashCode, and not copied by copyProperties.
     */
    @SerializedName("selectType")
    private String selectType;

    /**
     * 复制内部参数
     *
     * @param data ResponseBean
     */
    public void copyProperties(ResponseBean data) {
        // A null source leaves this object unchanged.
        if (data == null) {
            return;
        }
        // Values come through the getters, so a null answer list on the source arrives here as a
        // new empty ArrayList; a non-null list is shared by reference, not copied. caseName,
        // openTime and selectType keep their current values.
        this.id = data.getId();
        this.type = data.getType();
        this.title = data.getTitle();
        this.domain = data.getDomain();
        this.query = data.getQuery();
        this.preDefineAnswer = data.getPreDefineAnswer();
        this.userDefineAnswer = data.getUserDefineAnswer();
        this.selectAnswer = data.getSelectAnswer();
        this.validTimeType = data.getValidTimeType();
        // This copies the computed isEnable(), not the raw flag: a source with validTimeType 4
        // whose openTime is not today copies as false, and openTime itself is not copied.
        this.isEnable = data.isEnable();
        // isSelected is transient and so is never in the JSON; copying it carries the in-memory
        // selection across.
        this.isSelected = data.isSelected();
        this.isVisited = data.isVisited();
    }

    @Override
    public boolean equals(Object object) {
        // Compares raw fields, not getters, so a null answer list and an empty one are unequal
        // here even though their getters both return an empty list. TextUtils.equals treats two
        // null queries as equal.
        if (this == object) {
            return true;
        }
        // The exact-class check means an instance of a subclass never equals a ResponseBean.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ResponseBean data = (ResponseBean) object;
        return validTimeType == data.validTimeType
            && TextUtils.equals(query, data.query) && Objects.equals(preDefineAnswer, data.preDefineAnswer)
            && Objects.equals(userDefineAnswer, data.userDefineAnswer)
            && Objects.equals(selectAnswer, data.selectAnswer);
    }

    /**
     * 获取用例名称
     *
     * @return 用例名称
     */
    public String getCaseName() {
        return caseName;
    }

    /**
     * 获取domain
     *
     * @return domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * 获取信息的唯一id
     *
     * @return int
     */
    public int getId() {
        return id;
    }

    /**
     * 获取打开时间
     *
     * @return long 打开时间
     */
    public long getOpenTime() {
        return openTime;
    }

    /**
     * 获取预定义内容
     *
     * @return List<String>
     */
    public List<String> getPreDefineAnswer() {
        if (preDefineAnswer == null) {
            return new ArrayList<>();
        }
        return preDefineAnswer;
    }

    /**
     * 获取问题内容
     *
     * @return String
     */
    public String getQuery() {
        return query;
    }

    /**
     * 获取用户选中内容
     *
     * @return List<String>
     */
    public List<String> getSelectAnswer() {
        if (selectAnswer == null) {
            return new ArrayList<>();
        }
        return selectAnswer;
    }

    /**
     * 获取事件选中类型
     *
     * @return 选中类型
     */
    public String getSelectType() {
        return selectType;
    }

    /**
     * 获取消息中的title
     *
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取信息的类型
     *
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * 获取用户定义的内容
     *
     * @return List<String>
     */
    public List<String> getUserDefineAnswer() {
        if (userDefineAnswer == null) {
            return new ArrayList<>();
        }
        return userDefineAnswer;
    }

    /**
     * 获取validTimeType
     *
     * @return int
     */
    public int getValidTimeType() {
        return validTimeType;
    }

    @Override
    public int hashCode() {
        // A standard 31-multiplier fold over the fields equals compares, where a null field adds 0.
        int result = validTimeType;
        result = 31 * result + (query != null ? query.hashCode() : 0);
        result = 31 * result + (preDefineAnswer != null ? preDefineAnswer.hashCode() : 0);
        result = 31 * result + (userDefineAnswer != null ? userDefineAnswer.hashCode() : 0);
        result = 31 * result + (selectAnswer != null ? selectAnswer.hashCode() : 0);
        return result;
    }

    /**
     * 判断信息是否有效，开关+时间
     *
     * @return boolean
     */
    public boolean isEnable() {
        // For type 4 the stored switch counts only if TimeUtil.isToday accepts openTime. Example:
        // enabled with openTime today gives true; the same object checked the next day gives
        // false, while the stored flag stays true.
        if (this.validTimeType == 4) {
            return this.isEnable && TimeUtil.isToday(this.openTime);
        }
        return this.isEnable;
    }

    /**
     * 判断是否选中
     *
     * @return boolean
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * 判断是否visit
     *
     * @return boolean
     */
    public boolean isVisited() {
        return isVisited;
    }

    /**
     * 设置用例名称
     *
     * @param caseName 用例名称
     */
    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    /**
     * 设置domain
     *
     * @param domain domain
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * 设置开关
     *
     * @param enable 开关
     */
    public void setEnable(boolean enable) {
        this.isEnable = enable;
        // Only enabling stamps openTime; disabling keeps the old time. A later setOpenTime call
        // replaces the stamp.
        if (enable) {
            openTime = System.currentTimeMillis();
        }
    }

    /**
     * 设置本信息id
     *
     * @param id id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 设置本次打开时间
     *
     * @param aOpenTime 打开时间
     */
    public void setOpenTime(long aOpenTime) {
        // Sets the time directly, with no change to the switch, for example when restoring a saved
        // item.
        this.openTime = aOpenTime;
    }

    /**
     * 设置预定义内容
     *
     * @param preDefineAnswer 预定义内容
     */
    public void setPreDefineAnswer(List<String> preDefineAnswer) {
        this.preDefineAnswer = preDefineAnswer;
    }

    /**
     * 设置问题内容
     *
     * @param query 问题内容
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * 设置用户选中的内容
     *
     * @param selectAnswer 用户选中内容
     */
    public void setSelectAnswer(List<String> selectAnswer) {
        this.selectAnswer = selectAnswer;
    }

    /**
     * 设置事件选中类型
     *
     * @param selectType 选中类型
     */
    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    /**
     * 设置消息是否选中
     *
     * @param selected 是否选中
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置消息类型
     *
     * @param type 类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 设置用户定义值
     *
     * @param userDefineAnswer 用户定义值
     */
    public void setUserDefineAnswer(List<String> userDefineAnswer) {
        this.userDefineAnswer = userDefineAnswer;
    }

    /**
     * 设置时间类型
     *
     * @param validTimeType 时间类型
     */
    public void setValidTimeType(int validTimeType) {
        this.validTimeType = validTimeType;
    }

    /**
     * 设置visit
     *
     * @param visited 是否visit
     */
    public void setVisited(boolean visited) {
        isVisited = visited;
    }

    @Override
    public ResponseBean clone() {
        ResponseBean mService = null;
        try {
            mService = (ResponseBean) super.clone();
        } catch (CloneNotSupportedException e) {
            VaLog.error(TAG, "CloneNotSupportedException");
        }
        return mService;
    }
}
