/*
 * Plain holder of eight String share parameters, a type, a title, a content text and five URL
 * fields, each with a getter and setter. Unlike the request beans here it implements neither
 * ReqContent nor Serializable, so it cannot be passed where ReqContent is required or written with
 * Java serialization.
 */
package com.torvedor.nmsy.ui.bean;

public class ShareParamsBean {

    /**
     * type is free text; nothing limits which values it takes, and no URL field is checked against
     * it.
     */
    private String type;
    private String title;
    private String content;
    private String targeturl;
    private String imgurl;
    private String musicurl;
    private String videourl;
    private String thumburl;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getMusicurl() {
        return musicurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setMusicurl(String musicurl) {
        this.musicurl = musicurl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }
}
