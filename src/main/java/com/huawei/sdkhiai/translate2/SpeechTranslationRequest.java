/*
 * Carries the settings and source texts of one speech translation request: languages, audio
 * options, request type, domain, long-speech mode and a list of OriTextBean entries. Texts are
 * meant to enter through add, which calls canAdd to cap the list at 100 entries and 5000
 * characters summed over getOriText() of every entry. The list returned by getOriTexts and the one
 * passed to setOriTexts are used directly, so changes made through them skip those caps. The uuid
 * field is held apart from requestId, and toString prints only a shortened prefix of it through
 * anonymousUuid.
 */
package com.huawei.sdkhiai.translate2;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.bean.LongSpeechMode;
import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.bean.TextBeanBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * ????????????
 *
 */
public class SpeechTranslationRequest extends TextBeanBase
{
    /**
     * ????????????
     */
    public static final int SHORT_VOICE_REQUEST_TYPE = 0;
    
    /**
     * ????????????
     */
    public static final int LONG_VOICE_REQUEST_TYPE = 1;
    
    /**
     * ??????????????????
     */
    public static final int MAX_LIST_SIZE = 100;
    
    /**
     * ??????????????????
     */
    public static final int MAX_TOTAL_CONTENT_LENGTH = 5000;
    
    /**
     * Minimum uuid length required before a prefix of it is printed.
     */
    private static final int MAX_LENGTH = 36;
    
    /**
     * Number of uuid characters shown in toString.
     */
    private static final int PRINT_MESSAGE_LENGTH = 17;
    
    /**
     * Starts as an empty ArrayList; add appends to it, and setOriTexts replaces it with the
     * caller's own list.
     */
    private List<OriTextBean> mOriTexts = new ArrayList<OriTextBean>();
    
    private int mId;
    
    /**
     * Filled only by setUuid, since no constructor sets it, so it stays null until then; toString
     * shows at most a prefix of it.
     */
    private String uuid;
    
    /**
     * The no-argument and two-argument constructors fill this with a fresh random UUID string, not
     * the uuid field.
     */
    private String requestId;
    
    private String srcLang;

    private String dstLang;

    private boolean isNeedAudio;

    private AudioParameters audioParameters;

    /**
     * Meant to hold SHORT_VOICE_REQUEST_TYPE or LONG_VOICE_REQUEST_TYPE, but the constructor and
     * setter accept any int.
     */
    private int requestType;

    private String domain;

    private boolean isExperiencePlan;
    
    private LongSpeechMode longSpeechMode;

    public SpeechTranslationRequest()
    {
        // Delegates with a random requestId, empty source and target languages, no audio and the
        // short request type.
        this(UUID.randomUUID().toString(), "", "", false, SHORT_VOICE_REQUEST_TYPE);
    }

    public SpeechTranslationRequest(String srcLang, String dstLang)
    {
        // Same defaults as the no-argument constructor, with the two languages taken from the
        // caller.
        this(UUID.randomUUID().toString(), srcLang, dstLang, false, SHORT_VOICE_REQUEST_TYPE);
    }

    public SpeechTranslationRequest(String requestId, String srcLang, String dstLang, boolean isNeedAudio, int requestType)
    {
        super();
        this.requestId = requestId;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
        this.isNeedAudio = isNeedAudio;
        this.requestType = requestType;
    }

    /**
     * ??????????????????
     *
     * @return String
     * @see [??????]
     */
    private String anonymousUuid()
    {
        // A null or empty uuid prints as an empty string.
        if (TextUtils.isEmpty(uuid))
        {
            return "";
        }
        
        // Values under 36 characters also print as empty, which keeps substring(0, 17) below
        // inside the string.
        if (uuid.length() < MAX_LENGTH)
        {
            return "";
        }
        
        // For a standard 36-character UUID string, the first 17 characters are the first two
        // hyphen-separated groups plus three characters of the third.
        return uuid.substring(0, PRINT_MESSAGE_LENGTH);
    }
    
    /**
     * ????????????????????????????????????
     *
     * @param item [??????????????????]
     * @return boolean true ??????; false ??????
     * @see [??????]
     */
    private boolean canAdd(OriTextBean item)
    {
        // A list already holding 100 entries rejects any further item, whatever its length.
        if (mOriTexts.size() >= MAX_LIST_SIZE)
        {
            return false;
        }
        
        int sumLenght = 0;
        // The total is recomputed from every entry on each call, so it also counts entries placed
        // through getOriTexts or setOriTexts.
        for (OriTextBean text : mOriTexts)
        {
            sumLenght += text.getOriText().length();
        }
        
        int totalLength = sumLenght + item.getOriText().length();
        // The limit is inclusive: with 4990 characters stored, a 10-character item gives 5000 and
        // is accepted, while an 11-character one gives 5001 and is rejected.
        if (totalLength > MAX_TOTAL_CONTENT_LENGTH)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * ?????????????????????
     *
     * @param item [????????????]
     * @see [??????]
     */
    public boolean add(OriTextBean item)
    {
        // A null item throws instead of returning false, so false means only that a limit was
        // reached.
        if (item == null)
        {
            throw new IllegalArgumentException("item can't be null");
        }
        
        if (canAdd(item))
        {
            mOriTexts.add(item);
            return true;
        }
        return false;
    }

    public AudioParameters getAudioParameters()
    {
        return this.audioParameters;
    }

    public String getDomain()
    {
        return this.domain;
    }

    public String getDstLang()
    {
        return this.dstLang;
    }

    public int getId()
    {
        return mId;
    }
    
    public LongSpeechMode getLongSpeechMode()
    {
        return longSpeechMode;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OriTextBean> getOriTexts()
    {
        return mOriTexts;
    }

    public String getRequestId()
    {
        return this.requestId;
    }

    public int getRequestType()
    {
        return this.requestType;
    }

    public String getSrcLang()
    {
        return srcLang;
    }

    public String getUuid()
    {
        return uuid;
    }

    public boolean isExperiencePlan()
    {
        return this.isExperiencePlan;
    }

    public boolean isNeedAudio()
    {
        return isNeedAudio;
    }
    
    /**
     * ????????? AudioParameters
     *
     * @param audioParameters the audioParameters to set
     */
    public void setAudioParameters(AudioParameters audioParameters)
    {
        this.audioParameters = audioParameters;
    }
    
    /**
     * ????????? domain
     *
     * @param domain the domain to set
     */
    public void setDomain(String domain)
    {
        this.domain = domain;
    }
    
    /**
     * ????????? dstLang
     *
     * @param dstLang the dstLang to set
     */
    public void setDstLang(String dstLang)
    {
        this.dstLang = dstLang;
    }
    
    /**
     * ????????? isExperiencePlan
     *
     * @param isExperiencePlan the isExperiencePlan to set
     */
    public void setExperiencePlan(boolean isExperiencePlan)
    {
        this.isExperiencePlan = isExperiencePlan;
    }
    
    public void setId(int id)
    {
        mId = id;
    }
    
    /**
     * ????????? LongSpeechMode
     *
     * @param longSpeechMode the longSpeechMode to set
     */
    public void setLongSpeechMode(LongSpeechMode longSpeechMode)
    {
        this.longSpeechMode = longSpeechMode;
    }

    /**
     * ????????? isNeedAudio
     *
     * @param isNeedAudio the isNeedAudio to set
     */
    public void setNeedAudio(boolean isNeedAudio)
    {
        this.isNeedAudio = isNeedAudio;
    }
    
    /**
     * Stores the given list itself without checking it against the limits; later add calls count
     * its existing entries.
     */
    public void setOriTexts(List<OriTextBean> oriTexts)
    {
        mOriTexts = oriTexts;
    }

    /**
     * ????????? requestId
     *
     * @param requestId the requestId to set
     */
    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    /**
     * ????????? requestType
     *
     * @param requestType the requestType to set
     */
    public void setRequestType(int requestType)
    {
        this.requestType = requestType;
    }

    /**
     * ????????? srcLang
     *
     * @param srcLang the srcLang to set
     */
    public void setSrcLang(String srcLang)
    {
        this.srcLang = srcLang;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public String toString()
    {
        // Leaves out requestId, id, audioParameters, longSpeechMode and the texts, and prints uuid
        // only through anonymousUuid.
        return "SpeechTranslationRequest{" + "srcLang='" + srcLang + '\'' + ", dstLang='" + dstLang + '\''
            + ", requestType=" + requestType + ", isNeedAudio=" + isNeedAudio + ", domain='" + domain + '\''+ ", uuid=" + anonymousUuid()
            + ", isExperiencePlan='"+ isExperiencePlan + '\'' + '}';
    }
}
