/*
 * Commonmark custom block node that carries a banner's raw text in info, plus subtitle and fence
 * fields. Value equality over these four fields lets the adapter entry tell that a holder already
 * shows the same block and skip rebinding it.
 */
package io.noties.markwon.ext.imagebanner;

import java.util.Objects;

import org.commonmark.node.CustomBlock;

/**
 * 图片banner
 *
 */
public class ImageBannerBlock extends CustomBlock {
    public String info;

    public String subtitle;

    public int fenceLength;

    public int fenceIndent;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getFenceLength() {
        return fenceLength;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ImageBannerBlock that = (ImageBannerBlock) obj;
        // Fence length and indent are checked together, and hashCode hashes the same four fields
        // so equal blocks also hash alike.
        boolean fenceLengthEqual = fenceLength == that.fenceLength && fenceIndent == that.fenceIndent;
        return Objects.equals(info, that.info)
                && Objects.equals(subtitle, that.subtitle)
                && fenceLengthEqual;
    }

    @Override
    public int hashCode() {
        return Objects.hash(info, subtitle, fenceLength, fenceIndent);
    }
}
