package com.huawei.hiscenario;

/**
 * Something posted by a view model and run by the page that observes it; the page passes itself.
 */
public interface Executable {
    void execute(Object host);
}
