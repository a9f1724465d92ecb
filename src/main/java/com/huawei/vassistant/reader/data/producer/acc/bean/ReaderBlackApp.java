package com.huawei.vassistant.reader.data.producer.acc.bean;

import java.util.List;

/**
 * Apps the reader does not read, as sent by the cloud ("operationResult": package names).
 */
public class ReaderBlackApp {
    private List<String> operationResult;

    public List<String> getOperationResult() {
        return operationResult;
    }

    /**
     * A list that came without package names is not used.
     */
    public boolean isValid() {
        return operationResult != null && !operationResult.isEmpty();
    }

    public boolean containPackageName(String packageName) {
        return operationResult != null && operationResult.contains(packageName);
    }
}
