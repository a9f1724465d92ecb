/*
 * Mutable bean for a scene entry that can nest further entries of the same type in mList. It has
 * only a no-argument constructor and setters, and equals, hashCode and toString each cover all
 * twelve fields in the same order, title first and radioData last, descending into the child list.
 */
package com.huawei.hiscenario.service.bean;

import com.huawei.hiscenario.service.StringBuilders;

import java.util.List;

public class BaseSceneBean {
    private int actionType;
    private String classifyId;
    private String dec;
    private int groupPostion;
    private int id;
    /**
     * Child entries; equals, hashCode and toString recurse into each child, so the entries must
     * form a tree rather than reference an ancestor.
     */
    private List<BaseSceneBean> mList;
    private int numberCount;
    private int progress;
    private String textPro;
    private String title;
    private int type;
    /**
     * Explicitly false, which is also the default a boolean field would have.
     */
    private boolean radioData = false;

    /**
     * Checked on the other object by equals, so a subclass overriding it can decline equality with
     * plain instances in both directions.
     */
    public boolean canEqual(Object obj) {
        return obj instanceof BaseSceneBean;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BaseSceneBean)) {
            return false;
        }
        BaseSceneBean baseSceneBean = (BaseSceneBean) obj;
        if (!baseSceneBean.canEqual(this)) {
            return false;
        }
        String title = getTitle();
        String title2 = baseSceneBean.getTitle();
        // String fields are compared null-safely: both null matches, exactly one null does not.
        if (title != null ? !title.equals(title2) : title2 != null) {
            return false;
        }
        // Each mismatch returns false at once, so later fields are not examined.
        if (getType() != baseSceneBean.getType() || getProgress() != baseSceneBean.getProgress()) {
            return false;
        }
        String textPro = getTextPro();
        String textPro2 = baseSceneBean.getTextPro();
        if (textPro != null ? !textPro.equals(textPro2) : textPro2 != null) {
            return false;
        }
        if (getId() != baseSceneBean.getId()) {
            return false;
        }
        String classifyId = getClassifyId();
        String classifyId2 = baseSceneBean.getClassifyId();
        if (classifyId != null ? !classifyId.equals(classifyId2) : classifyId2 != null) {
            return false;
        }
        List<BaseSceneBean> mList = getMList();
        List<BaseSceneBean> mList2 = baseSceneBean.getMList();
        // List.equals compares children pairwise in order, which calls this equals on each child.
        if (mList != null ? !mList.equals(mList2) : mList2 != null) {
            return false;
        }
        if (getNumberCount() != baseSceneBean.getNumberCount() || getActionType() != baseSceneBean.getActionType()) {
            return false;
        }
        String dec = getDec();
        String dec2 = baseSceneBean.getDec();
        if (dec != null ? !dec.equals(dec2) : dec2 != null) {
            return false;
        }
        // Reached only when every earlier field matched.
        return getGroupPostion() == baseSceneBean.getGroupPostion() && isRadioData() == baseSceneBean.isRadioData();
    }

    public int getActionType() {
        return this.actionType;
    }

    public String getClassifyId() {
        return this.classifyId;
    }

    public String getDec() {
        return this.dec;
    }

    public int getGroupPostion() {
        return this.groupPostion;
    }

    public int getId() {
        return this.id;
    }

    public List<BaseSceneBean> getMList() {
        return this.mList;
    }

    public int getNumberCount() {
        return this.numberCount;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getTextPro() {
        return this.textPro;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    @Override // java.lang.Object
    public int hashCode() {
        String title = getTitle();
        // Hashing follows the same field order: each step multiplies the running value by 59 and
        // adds the next field, with 43 standing for a null reference and 79 or 97 for true or
        // false.
        int type = getType() + (((title == null ? 43 : title.hashCode()) + 59) * 59);
        // For a bean with all defaults, the title step gives (43 + 59) * 59 = 6018, type adds 0,
        // and progress makes 6018 * 59 = 355062; later steps exceed the int range and wrap.
        int progress = getProgress() + (type * 59);
        String textPro = getTextPro();
        int id = getId() + (((textPro == null ? 43 : textPro.hashCode()) + (progress * 59)) * 59);
        String classifyId = getClassifyId();
        int hashCode = (id * 59) + (classifyId == null ? 43 : classifyId.hashCode());
        List<BaseSceneBean> mList = getMList();
        // The child list's hash comes from List.hashCode, which combines each child's hashCode, so
        // it changes whenever a child changes.
        int numberCount = getNumberCount() + (((hashCode * 59) + (mList == null ? 43 : mList.hashCode())) * 59);
        int actionType = getActionType() + (numberCount * 59);
        String dec = getDec();
        int i = getGroupPostion() + (((actionType * 59) + (dec == null ? 43 : dec.hashCode())) * 59);
        return (i * 59) + (isRadioData() ? 79 : 97);
    }

    public boolean isRadioData() {
        return this.radioData;
    }

    /**
     * Setters change fields that hashCode covers, so a bean must not be modified while it serves
     * as a key in a hash-based collection.
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public void setGroupPostion(int groupPostion) {
        this.groupPostion = groupPostion;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMList(List<BaseSceneBean> mList) {
        this.mList = mList;
    }

    public void setNumberCount(int numberCount) {
        this.numberCount = numberCount;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRadioData(boolean radioData) {
        this.radioData = radioData;
    }

    public void setTextPro(String textPro) {
        this.textPro = textPro;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override // java.lang.Object
    public String toString() {
        // Children print through the list's own toString, which uses this method for each child,
        // so nested entries appear inline.
        StringBuilder stringBuilderA = StringBuilders.create("BaseSceneBean(title=");
        stringBuilderA.append(getTitle());
        stringBuilderA.append(", type=");
        stringBuilderA.append(getType());
        stringBuilderA.append(", progress=");
        stringBuilderA.append(getProgress());
        stringBuilderA.append(", textPro=");
        stringBuilderA.append(getTextPro());
        stringBuilderA.append(", id=");
        stringBuilderA.append(getId());
        stringBuilderA.append(", classifyId=");
        stringBuilderA.append(getClassifyId());
        stringBuilderA.append(", mList=");
        stringBuilderA.append(getMList());
        stringBuilderA.append(", numberCount=");
        stringBuilderA.append(getNumberCount());
        stringBuilderA.append(", actionType=");
        stringBuilderA.append(getActionType());
        stringBuilderA.append(", dec=");
        stringBuilderA.append(getDec());
        stringBuilderA.append(", groupPostion=");
        stringBuilderA.append(getGroupPostion());
        stringBuilderA.append(", radioData=");
        stringBuilderA.append(isRadioData());
        stringBuilderA.append(")");
        return stringBuilderA.toString();
    }
}
