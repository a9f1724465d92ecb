package com.huawei.vassistant.reader.data.constant;

/**
 * Namespaces for code, source and URI constants. All three are empty.
 */
public class ReaderConstant {
    /**
     * Code definition
     */
    public static class Code {
    }

    /**
     * Source definition
     */
    public static class Src {
    }

    /**
     * Uri definition
     */
    public static class Uri {
    }
}
