// Stand-in for the SVGA player library class com.opensource.svgaplayer.SVGAParser. SVGA decoding
// (a protobuf/zip format with its own renderer) is not available here: every decode reports onError.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(List<? extends File> file);
    }

    public SVGAParser(Context context) {
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
        boolean closeInputStream, PlayCallback playCallback, String alias) {
        if (closeInputStream && inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
                // nothing to report beyond the error below
            }
        }
        if (callback != null) {
            callback.onError();
        }
    }
}
