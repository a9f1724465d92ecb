/*
 * Mutable pair holding a note's text before and after an edit, as passed to the cloud modify call
 * and to the view's edit refresh.
 */
package com.huawei.vassistant.memory.databean.notes;

/**
 * 表示单条修改的信息
 *
 */
public final class ModifyNote {
    public String originalContent;
    public String newContent;

    /**
     * Both values go through the setters, so any logic later added to them also applies at
     * construction.
     */
    public ModifyNote(String originalContent, String newContent) {
        setOriginalContent(originalContent);
        setNewContent(newContent);
    }

    public String getNewContent() {
        return newContent;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }
}
