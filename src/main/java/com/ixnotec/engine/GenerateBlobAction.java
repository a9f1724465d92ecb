package com.ixnotec.engine;

/**
 * Building the wake-up BLOB from enrolled phrases.
 */
public final class GenerateBlobAction {
    private GenerateBlobAction() {
    }

    /**
     * Told once when a BLOB generation ends.
     */
    public interface GenerateBlobActionListener {
        /**
         * @param success whether the BLOB was written
         * @param blobFilePath where the BLOB was written
         */
        void onFinished(boolean success, String blobFilePath);
    }
}
