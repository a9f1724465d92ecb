package io.noties.markwon.ext.latex;

import androidx.annotation.Keep;

/**
 * What the LaTeX page script reports for one formula: the image as a data URL and its size.
 */
@Keep
public class LatexResult {
    private String img;

    private int width;

    private int height;

    public String getImg() {
        return img;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
