package com.huawei.hiscenario;

/**
 * What each CharType constant supplies: whether a char is of its type, and the mask of the types
 * it may follow.
 */
public interface AffinityType {
    boolean isThisType(char c);

    int getAffinityImpl();
}
