/*
 * Holds a named group of corpus entries with a description. The setter stores the given list
 * reference as is, so later changes to that list show through getCorpusData. toString nests each
 * entry's own toString inside the list, e.g. corpusData=[CorpusData{...}], and prints null for an
 * unset list.
 */
package com.huawei.tts.voiceclone.bean;

import java.util.List;

public class BaseCorpusGroup {
    private String groupName;
    private String groupDescription;
    private List<CorpusData> corpusData;

    public List<CorpusData> getCorpusData() {
        return corpusData;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setCorpusData(List<CorpusData> corpusData) {
        this.corpusData = corpusData;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return "BaseCorpusGroup{" +
                "groupName='" + groupName + '\'' +
                ", groupDescription='" + groupDescription + '\'' +
                ", corpusData=" + corpusData +
                '}';
    }
}
