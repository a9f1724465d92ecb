package com.huawei.hiassistant.platform.base.report.fault;

import com.huawei.hiassistant.platform.base.util.OperationReportConstants;

/**
 * 故障记录：错误码与描述，各类故障在此之上加自己的字段
 */
public class FaultRecord extends OperationReportConstants.Record {
    public FaultRecord setErrorCode(int value) {
        put("errorCode", value);
        return this;
    }

    public FaultRecord setDescription(String value) {
        put("description", value);
        return this;
    }
}
