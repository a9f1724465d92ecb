/*
 * Collects lines into one string and puts '\n' before every line except the first, so there is
 * neither a leading nor a trailing newline.
 */
package io.noties.markwon.ext.deepseek;

/**
 * 块内容
 */
public class BlockContent {
    public int count = 0;
    public final StringBuilder builder = new StringBuilder();

    public void append(CharSequence charSequence) {
        if (count != 0) {
            this.builder.append('\n');
        }

        this.builder.append(charSequence);

        this.count++;
    }

    public String getText() {
        return this.builder.toString();
    }
}
