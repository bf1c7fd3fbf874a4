/*
 * Plain holder for one media file's metadata: title, index, times, status, size, orientation,
 * name, path, URL, coordinates and description. The full constructor sets all of these except
 * state. The no-argument constructor leaves strings null and numbers zero until the setters run.
 */
package com.quadevik.uavgs.model;

/*
 * 图片信息类
 */
public class MediaItem {

    private String title;           // 标题
    private int index;              // 索引
    /**
     * The time unit is not fixed here; the class stores whatever long it is given.
     */
    private long createdTime;       // 创建时间
    private long modifiedTime;      // 最后修改时间
    /**
     * Set by the full constructor or setStatus and returned by getStatus; the state field is
     * separate from it.
     */
    private int status;             // 状态
    /**
     * Stored as a double, so fractional sizes fit.
     */
    private double fileSize;        // 文件大小
    private int orientation;        // 朝向
    private String name;
    private String path;
    private String url;
    /**
     * Latitude and longitude are stored as given, with no range check.
     */
    private double latitude; //纬度
    private double longitude; //经度
    private String description; // 描述
    private int state;              // 状态

    public MediaItem() {}

    public MediaItem(String title, int index, long createdTime, long modifiedTime, int status,
                     double fileSize, int orientation, String name, String path, String url,
                     double latitude, double longitude, String description) {
        this.title = title;
        this.index = index;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.status = status;
        this.fileSize = fileSize;
        this.orientation = orientation;
        this.name = name;
        this.path = path;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
    }

    public int getIndex() {
        return index;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public double getFileSize() {
        return fileSize;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters exist only for index, createdTime, status, orientation, url and state; the other
     * fields change only through the full constructor.
     */
    public void setIndex(int index) {
		this.index = index;
	}

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setState(int state) { this.state = state; }

}
