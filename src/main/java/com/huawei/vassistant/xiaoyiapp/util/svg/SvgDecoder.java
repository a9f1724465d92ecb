/*
 * Glide decoder that turns an input stream into an AndroidSVG document. It reads the whole stream
 * as UTF-8 text, parses it, and when the markup has no viewBox it builds one from the width and
 * height attributes so the drawing can scale. A positive requested size then overrides the
 * document size. SvgDrawableTranscoder rasterizes that size, so any failure here is reported to
 * Glide as an IOException.
 */
package com.huawei.vassistant.xiaoyiapp.util.svg;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.huawei.vassistant.base.util.VaLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * SVG图片导入
 *
 */
public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
    private static final String TAG = "SvgDecoder";

    /**
     * Joins the lines with '\n', which normalizes line endings. On a read error it logs and
     * returns whatever was read so far. Closing the reader also closes the given stream.
     */
    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        try (InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            VaLog.error(TAG, "convertStreamToString error:{}", e.getMessage());
        }
        return sb.toString();
    }

    /**
     * Claims every stream, so non-SVG input is only rejected later when decode fails.
     */
    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<SVG> decode(@NonNull InputStream source, int width, int height,
                                @NonNull Options options) throws IOException {
        try {
            // The stream is read into a string once because the text is both parsed and searched
            // for attributes.
            String svgString = convertStreamToString(source);
            ByteArrayInputStream stream = new ByteArrayInputStream(
                    svgString.getBytes(StandardCharsets.UTF_8));
            SVG svg = SVG.getFromInputStream(stream);

            // The offsets 7 and 8 are the lengths of width=" and height=", so width="48" yields
            // "48". Values that are not integers, such as "48.5", throw and come back as
            // IOException.
            if (!svgString.contains("viewBox")) {
                String widthStr = svgString.substring(svgString.indexOf("width=\"") + 7,
                        svgString.indexOf("\"", svgString.indexOf("width=\"") + 7));
                String heightStr = svgString.substring(svgString.indexOf("height=\"") + 8,
                        svgString.indexOf("\"", svgString.indexOf("height=\"") + 8));
                float svgWidth = Integer.parseInt(widthStr);
                float svgHeight = Integer.parseInt(heightStr);
                if (svgWidth > 0 && svgHeight > 0) {
                    svg.setDocumentViewBox(0, 0, svgWidth, svgHeight);
                }
            }

            // Glide passes non-positive sizes such as SIZE_ORIGINAL when no target size is known,
            // and in that case the document keeps its own size.
            if (width > 0 && height > 0) {
                svg.setDocumentWidth(width);
                svg.setDocumentHeight(height);
            }
            return new SimpleResource<>(svg);
        } catch (Exception ex) {
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }
}
