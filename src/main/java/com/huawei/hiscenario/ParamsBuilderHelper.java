package com.huawei.hiscenario;

import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.service.bean.params.GenericParams;

/**
 * Copies into a result builder what every dialog hands back unchanged from the params it was opened
 * with: the bubble id (the bubble's name, "" without a bubble), the flow and title params and the
 * query answer. Callers set position, index, value and the rest themselves.
 */
public final class ParamsBuilderHelper {
    private ParamsBuilderHelper() {
    }

    public static GenericParams.GenericParamsBuilder applyDialogParams(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        if (dialogParams == null) {
            return builder;
        }
        return builder.bubbleId(dialogParams.getBubbleBean() == null ? "" : dialogParams.getBubbleBean().getBubbleName())
            .flowParams(dialogParams.getFlowParams())
            .titleParams(dialogParams.getTitleParams())
            .inQueryResponseBody(dialogParams.getInQueryResponseBody());
    }

    public static GenericParams.GenericParamsBuilder applyBase(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder applyBaseParams(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder applyCommonParams(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder fill(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder fillBuilder(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder fillCommonParams(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder fillExtraParams(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return applyDialogParams(dialogParams, builder);
    }
}
