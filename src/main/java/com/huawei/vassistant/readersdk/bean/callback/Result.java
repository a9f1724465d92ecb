/*
 * Status returned by SDK calls; ReaderAbility uses code 0 for success. message stays null unless
 * the two-argument constructor is used.
 */
package com.huawei.vassistant.readersdk.bean.callback;

/**
 * 对内结果回调
 *
 */
public class Result {
    public String message;
    public int code;

    public Result(int code) {
        this.code = code;
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // A null message prints as text, e.g. new Result(206) gives Result{code=206,
        // message='null'}.
        return "Result{code=" + code + ", message='" + message + "'}";
    }
}
