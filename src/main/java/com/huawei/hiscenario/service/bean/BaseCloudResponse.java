/*
 * Bean for a cloud reply made of an integer error code and a message, with a builder, setters and
 * equality, hashing and text output over both fields.
 */
package com.huawei.hiscenario.service.bean;

import com.huawei.hiscenario.service.StringBuilders;
import com.huawei.hiscenario.service.TextFormatter;

public class BaseCloudResponse {
    /**
     * Primitive, so a bean made by the no-argument constructor or an empty builder reads 0 here.
     */
    private int errcode;
    private String message;

    public static class BaseCloudResponseBuilder {
        private int errcode;
        private String message;

        public BaseCloudResponse build() {
            return new BaseCloudResponse(this.errcode, this.message);
        }

        public BaseCloudResponseBuilder errcode(int errcode) {
            this.errcode = errcode;
            return this;
        }

        public BaseCloudResponseBuilder message(String message) {
            this.message = message;
            return this;
        }

        public String toString() {
            StringBuilder stringBuilderA = StringBuilders.create("BaseCloudResponse.BaseCloudResponseBuilder(errcode=");
            stringBuilderA.append(this.errcode);
            stringBuilderA.append(", message=");
            // The message and closing parenthesis are added by TextFormatter.format, whose result
            // is returned as the builder's text.
            return TextFormatter.format(stringBuilderA, this.message, ")");
        }
    }

    public BaseCloudResponse() {
    }

    public static BaseCloudResponseBuilder builder() {
        return new BaseCloudResponseBuilder();
    }

    /**
     * Paired with equals, which checks the other side's canEqual, so a subclass can opt out of
     * equality with this class.
     */
    public boolean canEqual(Object obj) {
        return obj instanceof BaseCloudResponse;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BaseCloudResponse)) {
            return false;
        }
        BaseCloudResponse baseCloudResponse = (BaseCloudResponse) obj;
        // The int code is compared first, so a mismatch ends the check before the message is read.
        if (!baseCloudResponse.canEqual(this) || getErrcode() != baseCloudResponse.getErrcode()) {
            return false;
        }
        String message = getMessage();
        String message2 = baseCloudResponse.getMessage();
        // Message comparison is null-safe and case-sensitive, and two null messages are equal.
        return message != null ? message.equals(message2) : message2 == null;
    }

    public int getErrcode() {
        return this.errcode;
    }

    public String getMessage() {
        return this.message;
    }

    @Override // java.lang.Object
    public int hashCode() {
        int errcode = getErrcode() + 59;
        String message = getMessage();
        // Code 0 with a null message hashes to (0 + 59) * 59 + 43 = 3524; large codes wrap in int
        // arithmetic.
        return (errcode * 59) + (message == null ? 43 : message.hashCode());
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder stringBuilderA = StringBuilders.create("BaseCloudResponse(errcode=");
        stringBuilderA.append(getErrcode());
        stringBuilderA.append(", message=");
        // A null message prints as null.
        stringBuilderA.append(getMessage());
        stringBuilderA.append(")");
        return stringBuilderA.toString();
    }

    public BaseCloudResponse(int errcode, String message) {
        this.errcode = errcode;
        this.message = message;
    }
}
