/*
 * Enumerates camera commands as a group code plus a value, and fixed addresses as single-string
 * constants. The two-argument constructor makes a parameterized command, which CameraUrlCache
 * formats into a camera URL. The one-argument constructor sets group to "NO_PWD"; its value is a
 * whole address or a URL template, some with %1$s and %2$s placeholders.
 */
package com.quadevik.uavgs.model;

/**
 * 相机命令的枚举
 */
public enum CameraCommand {

    video_mode("CM", "00"),      //录像
    camera_mode("CM", "01"),     //拍照
    burst_mode("CM", "02"),      //连拍
    timeLapse_mode("CM", "03"),  //定时

    start_capture("SH", "01"),//开始拍摄
    stop_capture("SH", "00"),//停止拍摄

    burst_3_1("BU", "00"), //3张1秒
    burst_10_1("BU", "02"), //10张1秒
    burst_10_2("BU", "03"), //10张2秒
    burst_30_1("BU", "04"), //30张1秒
    burst_30_2("BU", "05"), //30张2秒
    burst_30_3("BU", "06"),  // 30张3秒

    TimeLapse_1_2("TI", "00"),  // 0.5 s间隔
    TimeLapse_1("TI", "01"),    //   1 s间隔
    TimeLapse_5("TI", "05"),    //   5 s 间隔
    TimeLapse_10("TI", "0a"),   //  10 s 间隔
    TimeLapse_30("TI", "1e"),   //  30 s 间隔
    TimeLapse_60("TI", "3c"),   //  60 s 间隔

    mpw_12("PR", "05"),
	mpw_7("PR", "04"),
    mpm_7("PR", "06"),
    mpm_5("PR", "03"),
    
    start_meter("EX", "01"), //开始测光
    stop_meter("EX", "00"), //停止测光
    protune_on("PT", "01"),//开启ProTune模式
    protune_off("PT", "00"),//关闭ProTune模式
    oriented_up("UP", "00"),//朝向向上
    oriented_down("UP", "01"),//朝向向下
    url_wide("FV", "00"), //宽
    url_medium("FV", "01"), //中
    url_narrow("FV", "02"),//窄
    url_4k179("VV", "07"),
    url_2_7k179("VV", "08"),
    url_1080sp("VV", "09"),
    url_720sp("VV", "0a"),
    url_4k("VV", "06"),
    url_2_7k("VV", "05"),
    url_1440("VV", "04"),
    url_1080("VV", "03"),
    url_960("VV", "02"),
    url_720("VV", "01"),

    url_240fps("FS", "0a"),
    url_120fps("FS", "09"),
    url_60fps("FS", "08"),
    url_48fps("FS", "06"),
    url_30fps("FS", "05"),
    url_24fps("FS", "03"),

    url_raw("WB", "04"),
    url_6500k("WB", "03"),
    url_5500k("WB", "02"),
    url_3000k("WB", "01"),
    url_auto("WB", "00"),

    photo_delete("DF", "15"),
    /**
     * Stored in full; CameraUrlCache.getUrl only swaps the control and video hosts inside it for
     * the configured ones.
     */
    preview_address("rtsp://192.168.16.101:554/admin@123456/Channel0/Sub0"),//实时预览地址
    video_address("192.168.16.101"),//相机视频ip地址
    /**
     * control_address and video_address are also the search strings that CameraUrlCache replaces
     * with the configured hosts, so changing them changes what gets replaced.
     */
    control_address("10.5.5.9"),//相机控制ip地址

    photo_list("http://10.5.5.9:8080/gp/gpMediaList"),//获取图片列表的路径
    /**
     * getUrl returns these templates with the %1$s and %2$s placeholders still in place.
     */
    photo_breviary("http://10.5.5.9:8080/gp/gpMediaMetadata?p=%1$s/%2$s"),//获取列表图片路径
    photo_big("http://10.5.5.9:8080/gp/gpMediaMetadata?p=%1$s/%2$s&t=scr"),//上层预览图片路径
    photo_source("http://10.5.5.9:8080/DCIM/%1$s/%2$s"),//获取原图路径
    url_video("http://10.5.5.9:8080/DCIM/%1$s/%2$s"), //播放视频路径
    video_length("http://10.5.5.9:8080/gp/gpMediaMetadata?p=%1$s/%2$s&t=dur"),
    ;

    String group; // 父级参数
    String value; // 参数值，如果group为"NO_PWD"，则此值就是真正的链接

    CameraCommand(String group, String value) {
        this.group = group;
        this.value = value;
    }

    CameraCommand(String value) {
        this.group = "NO_PWD"; // 无需密码的指令，value即为完整地址
        this.value = value;
    }

    public String getGroup() {
        return group;
    }

    public String getValue() {
        return value;
    }
}
