/*
 * Builds a text translation request that Gson maps to JSON through the SerializedName keys: source
 * and target languages, an id, a uuid, a save flag and a list of source strings. addOriTexts
 * admits strings one at a time through checkOriTexts, which caps the list at 100 entries and 5000
 * characters. A running character total kept in mTotalLenght lets that check skip looping over the
 * list. The total changes only in addOriTexts, so strings put straight into the list returned by
 * getOriTexts are neither checked nor counted.
 */
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * ????????????
 *
 */
public class TextTranslationRequest
{
    
    /**
     * ??????????????????
     */
    public static final int MAX_LIST_SIZE = 100;
    
    /**
     * ??????????????????
     */
    public static final int MAX_TOTAL_CONTENT_LENGTH = 5000;
    
    @SerializedName("oriTexts")
    private List<String> mOriTexts = new ArrayList<String>();
    
    /**
     * Running sum of the lengths of the strings accepted by addOriTexts; getOriTextsLength returns
     * it.
     */
    private int mTotalLenght = 0;
    
    @SerializedName("id")
    private int mId = 0;
    
    @SerializedName("uuid")
    private String mUUID = null;
    
    @SerializedName("isAllowSave")
    private boolean isAllowSave = false;
    
    @SerializedName("oriLanguage")
    private String mOriLanguage;
    
    @SerializedName("desLanguage")
    private String mDesLanguage;
    
    public TextTranslationRequest(String desLanguage) {
        // Uses an empty source language; a null target language still throws in the two-argument
        // constructor.
        this("", desLanguage);
    }
    
    public TextTranslationRequest(String oriLanguage, String desLanguage) {
        this.mOriLanguage = oriLanguage;
        this.mDesLanguage = desLanguage;
        
        // Runs after the fields are assigned, but the throw still keeps the object from reaching
        // the caller.
        if (oriLanguage == null || desLanguage == null) {
            throw new IllegalArgumentException("languages can't be null");
        }
    }
    
    /**
     * ????????????????????????????????????
     *
     * @param item [??????????????????]
     * @return boolean true ??????; false ??????
     * @see [??????]
     */
    private boolean checkOriTexts(String item)
    {
        // Once the list holds 100 entries, every further string is rejected.
        if (mOriTexts.size() >= MAX_LIST_SIZE)
        {
            return false;
        }
        
        // Uses the stored total rather than summing the list: with 4995 characters counted, a
        // 5-character string reaches 5000 and passes, while a 6-character one does not.
        int totalLength = mTotalLenght + item.length();
        if (totalLength > MAX_TOTAL_CONTENT_LENGTH)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * ??????????????????????????????
     *
     * @param oriText [???????????????]
     * @return boolean True ??????, false ??????
     * @see [??????]
     */
    public boolean addOriTexts(String oriText)
    {
        if (oriText == null)
        {
            // A null string throws, so a false return means only that a limit was hit.
            throw new IllegalArgumentException("oriText can't be null");
        }
        
        if (checkOriTexts(oriText))
        {
            mOriTexts.add(oriText);
            // Raised only after a successful add, which keeps the total equal to the summed
            // lengths of accepted strings.
            mTotalLenght += oriText.length();
            return true;
        }
        return false;
    }
    
    /**
     * ????????? mDesLanguage
     *
     * @return the mDesLanguage
     */
    public String getDesLanguage()
    {
        return mDesLanguage;
    }
    
    /**
     * ????????????
     *
     * @return the mId ??????
     */
    public int getId()
    {
        return mId;
    }
    
    /**
     * ????????? mOriLanguage
     *
     * @return the mOriLanguage
     */
    public String getOriLanguage()
    {
        return mOriLanguage;
    }
    
    /**
     * ???????????? mOriTexts
     *
     * @return the mOriTexts ????????????
     */
    public List<String> getOriTexts()
    {
        // Returns the live list; adding to it directly skips both limits and leaves
        // getOriTextsLength unchanged.
        return mOriTexts;
    }
    
    /**
     * ??????????????????
     *
     * @return the mTotalLenght ??????????????????
     */
    public int getOriTextsLength()
    {
        return mTotalLenght;
    }
    
    /**
     * ????????? mUUID
     *
     * @return the mUUID
     */
    public String getUUID()
    {
        return mUUID;
    }
    
    /**
     * ????????? isAllowSave
     *
     * @return the isAllowSave
     */
    public boolean isAllowSave()
    {
        return isAllowSave;
    }
    
    /**
     * ????????? mDesLanguage
     * 
     * @param desLanguage the desLanguage to set
     */
    public void setDesLanguage(String desLanguage)
    {
        mDesLanguage = desLanguage;
    }
    
    /**
     * ????????????
     *
     * @param id [??????]
     */
    public void setId(int id)
    {
        mId = id;
    }
    
    /**
     * ????????? isAllowSave
     *
     * @param isAllowSave the isAllowSave to set
     */
    public void setIsAllowSave(boolean isAllowSave)
    {
        this.isAllowSave = isAllowSave;
    }
    
    /**
     * ????????? mOriLanguage
     * 
     * @param oriLanguage the oriLanguage to set
     */
    public void setOriLanguage(String oriLanguage)
    {
        mOriLanguage = oriLanguage;
    }
    
    /**
     * ????????? mUUID
     * 
     * @param uUID the uUID to set
     */
    public void setUUID(String uUID)
    {
        mUUID = uUID;
    }

}
