/*
 * Gson model of a camera media listing: an id plus a list of folders, each holding its folder path
 * under key "d" and its file entries under "fs". The folder path is not copied into the entries
 * here, while each AlbumGoproObject builds its URLs from its own srcUrl, set through setSrcUrl.
 */
package com.quadevik.uavgs.main.album.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumGoproJSONObject {
    private String id;
    private ArrayList<GoProMediaObject> media;

    public String getId() {
        return id;
    }

    public ArrayList<GoProMediaObject> getMedia() {
        return media;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMedia(ArrayList<GoProMediaObject> media) {
        this.media = media;
    }

    public static class GoProMediaObject {
        // 多张文件
        // 当ImageVideoList存在不为空时，它表示srcUrl文件夹下的一组照片
        @SerializedName("d")
        private String srcUrl;
        /**
         * Stays null when the JSON has no "fs" key, since no default is given.
         */
        @SerializedName("fs")
        private ArrayList<AlbumGoproObject> ImageVideoList;

        public ArrayList<AlbumGoproObject> getImageVideoList() {
            return ImageVideoList;
        }

        public String getSrcUrl() {
            return srcUrl;
        }

        public void setImageVideoList(ArrayList<AlbumGoproObject> imageVideoList) {
            ImageVideoList = imageVideoList;
        }

        public void setSrcUrl(String srcUrl) {
            this.srcUrl = srcUrl;
        }
    }
}
