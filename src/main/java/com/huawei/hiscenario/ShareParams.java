package com.huawei.hiscenario;

/**
 * What a share sheet shares: the link with its title and subtitle, the thumbnail bytes, and the id,
 * page and clipboard title used for reporting and copying.
 */
public class ShareParams {
    public String url;

    public String title;

    public String subTitle;

    public byte[] image;

    public String shareId;

    public String whereFrom;

    public String clipBoardTitle;

    public ShareParams(String url, String title, String subTitle, byte[] image, String shareId, String whereFrom,
        String clipBoardTitle) {
        this.url = url;
        this.title = title;
        this.subTitle = subTitle;
        this.image = image;
        this.shareId = shareId;
        this.whereFrom = whereFrom;
        this.clipBoardTitle = clipBoardTitle;
    }
}
