package com.huawei.vassistant.phonebase.bean.common;

import android.text.TextUtils;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 唤醒应答语实体类: 应答文本和其音频文件名
 */
public class ResponseSoundBean {
    /**
     * Ids are handed out from the creation time on, so beans made in one run never share an id.
     */
    private static final AtomicLong ID_SEED = new AtomicLong(System.currentTimeMillis());

    /**
     * 应答音id, 用作音效池中的键
     */
    private long id;

    /**
     * 应答文本
     */
    private String text;

    /**
     * 音频文件名
     */
    private String fileName;

    public ResponseSoundBean(String text, String fileName) {
        this.id = ID_SEED.incrementAndGet();
        this.text = text;
        this.fileName = fileName;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 是否为空应答语
     *
     * @return 文本和文件名都为空时为true
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(text) && TextUtils.isEmpty(fileName);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResponseSoundBean)) {
            return false;
        }
        ResponseSoundBean other = (ResponseSoundBean) obj;
        return id == other.id && Objects.equals(text, other.text) && Objects.equals(fileName, other.fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, text, fileName);
    }

    @Override
    public String toString() {
        return "ResponseSoundBean{id=" + id + ", fileName='" + fileName + "'}";
    }
}
