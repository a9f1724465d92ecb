// Stand-in for the maker's HarmonyOS local ability SDK FormLogBuilder: builds a form log message piece by piece.
package com.huawei.ohos.localability.base.form;

public class FormLogBuilder {
    private final StringBuilder message;

    private FormLogBuilder(String start) {
        message = new StringBuilder(start);
    }

    public static FormLogBuilder create(String start) {
        return new FormLogBuilder(start);
    }

    public FormLogBuilder append(String part) {
        message.append(part);
        return this;
    }

    @Override
    public String toString() {
        return message.toString();
    }
}
