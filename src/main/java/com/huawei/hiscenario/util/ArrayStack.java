package com.huawei.hiscenario.util;

import com.huawei.hiscenario.create.bean.SystemMainPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a capability page opened one inside another; the last pushed is shown.
 */
public class ArrayStack {
    private final List<SystemMainPage> pages = new ArrayList<>();

    public void push(SystemMainPage page) {
        pages.add(page);
    }

    /**
     * Drops the page on top; nothing happens on an empty stack.
     */
    public void popBackStack() {
        if (!pages.isEmpty()) {
            pages.remove(pages.size() - 1);
        }
    }

    public int getSize() {
        return pages.size();
    }

    /**
     * The page on top, or null on an empty stack.
     */
    public SystemMainPage getSystemMainPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }
}
