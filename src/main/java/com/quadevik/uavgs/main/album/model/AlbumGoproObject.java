/*
 * Gson model of one camera file entry (key "n") with its size, time, burst range and delete list,
 * plus app-side fields for the folder, video length and selection. The getters combine the file
 * name and folder into video, low-resolution video, full-size and thumbnail URLs through templates
 * from CameraUrlCache, and expand a burst range into one name per frame.
 */
package com.quadevik.uavgs.main.album.model;

import com.quadevik.uavgs.model.CameraCommand;
import com.quadevik.uavgs.model.CameraUrlCache;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumGoproObject {
    // 单张文件
    // srcUrl文件夹下的一份照片或一个视频
    @SerializedName("n")
    private String imageUrl;
    @SerializedName("m")
    private ArrayList<Integer> deleteImg;
    @SerializedName("s")
    private float size;
    @SerializedName("mod")
    private int imageTime;

    /**
     * Gson keeps these 0 defaults when "b" or "l" is missing, so such an entry is neither a burst
     * for adjustIsConnent nor expanded by getContinuousImageUrl.
     */
    @SerializedName("b")
    private int startImage = 0;
    @SerializedName("l")
    private int endImage = 0;
    private int ls = -1;

    // 自定义属性
    private String srcUrl;
    private int videoLength = 0;
    private boolean isSelected = false;

    /**
     * 获取视频地址
     */
    public String getVideoUrl() {
        return String.format(CameraUrlCache.getUrl(CameraCommand.url_video), getSrcUrl(), getImageUrl());
    }

    /**
     * 获取视频低清地址
     */
    public String getLowVideoUrl() {
        // Swaps every ".MP4" in the name, case-sensitive; a name without it yields the same URL as
        // getVideoUrl.
        String LRVUrl = getImageUrl().replace(".MP4", ".LRV");
        return String.format(CameraUrlCache.getUrl(CameraCommand.url_video), getSrcUrl(), LRVUrl);
    }

    /**
     * 获取大图地址
     */
    public String getBigUrl() {
        return String.format(CameraUrlCache.getUrl(CameraCommand.photo_big), getSrcUrl(), getImageUrl());
    }

    /**
     * 获取缩略图地址
     */
    public String getBreviaryUrl() {
        return String.format(CameraUrlCache.getUrl(CameraCommand.photo_breviary), getSrcUrl(), getImageUrl());
    }

    /**
     * 返回此连拍的所有图片地址
     */
    public String[] getContinuousImageUrl() {
        int total = 0;
        String[] continuousArr = null;
        // Both tests together mean endImage > startImage, so a single frame or an empty range
        // returns null; with startImage 1 and endImage 3, total is 3 and the array holds imageUrl,
        // then the names numbered 2 and 3.
        if (endImage != startImage && endImage >= startImage) {
            total = endImage - startImage + 1;
            continuousArr = new String[total];
            for (int i = 0; i < total; i++) {
                if (i == 0) {
                    continuousArr[i] = imageUrl;
                } else {
                    continuousArr[i] = getImageUrlOf(startImage + i);
                }
            }
        }
        return continuousArr;
    }

    /**
     * The image URL with another image number. Only the image number, startImage's digits with their
     * zero padding before the extension, changes and keeps its width, so with startImage 1,
     * "G0010001.JPG" and 2 give "G0010002.JPG", and with startImage 9, "G0010009.JPG" and 10 give
     * "G0010010.JPG".
     */
    public String getImageUrlOf(int number) {
        // If imageUrl does not end in startImage's digits followed only by non-digits, nothing
        // matches, digits becomes the whole name and the next replace leaves imageUrl unchanged.
        String digits = imageUrl.replaceFirst(".*?(0*" + startImage + ")\\D*$", "$1");
        // A number wider than the padding is written in full, so with a one-digit field and number
        // 10 the name grows by one character.
        return imageUrl.replaceFirst("0*" + startImage + "(\\D*)$", String.format("%0" + digits.length() + "d", number) + "$1");
    }

    /**
     * 调整返回是否连拍
     *
     * @return 是连拍返回true
     */
    public boolean adjustIsConnent() {
        // True when endImage is nonzero and not below startImage, so startImage 5 with endImage 5
        // counts as a burst here although getContinuousImageUrl returns null for it.
        return !(endImage == 0 || endImage < startImage);
    }

    /**
     * 调整返回是否是视频
     *
     * @return 是视频返回true
     */
    public boolean adjustIsVideo() {
        // Case-sensitive and not tied to the end: ".MP4" anywhere but index 0 counts, while ".LRV"
        // or ".mp4" names do not.
        int index = getImageUrl().lastIndexOf(".MP4");
        return index > 0;
    }

    public ArrayList<Integer> getDeleteImg() {
        return deleteImg;
    }

    public int getEndImage() {
        return endImage;
    }

    public int getImageTime() {
        return imageTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLs() {
        return ls;
    }

    public float getSize() {
        return size;
    }

    public int getStartImage() {
        return startImage;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDeleteImg(ArrayList<Integer> deleteImg) {
        this.deleteImg = deleteImg;
    }

    public void setEndImage(int endImage) {
        this.endImage = endImage;
    }

    public void setImageTime(int imageTime) {
        this.imageTime = imageTime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLs(int ls) {
        this.ls = ls;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public void setStartImage(int startImage) {
        this.startImage = startImage;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public int getVideoLength() {
        return videoLength;
    }
}
