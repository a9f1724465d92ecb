package com.huawei.ziri.business.base;

import android.content.Context;

import java.util.List;

/**
 * common logic for NLU operate
 * 
 */
public interface SemanticProcessor
{
    /**
     * get semantic step
     * 
     * @param usesay List<String>
     * @param contactName List<String>
     * @param context Context
     * @param modeType int
     * @return SemanticProcessResult
     */
    SemanticProcessResult getProcessStep(List<String> usesay, List<String> contactName, Context context, int modeType);

}
