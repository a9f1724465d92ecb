// Stand-in for the maker's HiAI vision SDK VisualIntentionResult: what a visual intention detection found
// in an image (1 = yes): text, clothing, text to translate, a QR code. Nothing is found until a detection fills it.
package com.huawei.hiai.vision.visionkit.image.detector;

public class VisualIntentionResult {
    private int hasText;
    private int hasClothing;
    private int needTranslated;
    private int hasQrCode;

    public int getHasText() {
        return hasText;
    }

    public int getHasClothing() {
        return hasClothing;
    }

    public int getNeedTranslated() {
        return needTranslated;
    }

    public int getHasQrCode() {
        return hasQrCode;
    }
}
