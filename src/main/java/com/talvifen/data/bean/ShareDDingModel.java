package com.talvifen.data.bean;

/**
 * What an H5 page asks to share through DingTalk: the type ("1" text, "2" image, "3" link), title,
 * description, link, and the image as an address or as Base64.
 */
public class ShareDDingModel implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String title;
    private String desc;
    private String url;
    private String imgUrl;
    private String base64Img;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBase64Img() {
        return base64Img;
    }

}
