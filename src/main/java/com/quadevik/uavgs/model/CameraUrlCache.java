/*
 * Maps each CameraCommand to its URL and caches the result under the constant's name until
 * clearCache. NO_PWD constants only have their hosts replaced by the configured ones. Grouped
 * commands get a URL built from the configured control host, the group, the stored password and
 * the value. Settings are read once per command, so a changed host or password takes effect only
 * after clearCache.
 */
package com.quadevik.uavgs.model;

import android.content.Context;

import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.util.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 相机链接缓存
 */
public class CameraUrlCache {

    private static Map<String, String> urlCache = new HashMap<>();

    /**
     * 取指定相机指令的url
     */
    public static synchronized String getUrl(CameraCommand command) {
        String url;
        if (urlCache.containsKey(command.name())) {
            url = urlCache.get(command.name());
        } else {
            if ("NO_PWD".equals(command.group)) { // 无需密码的指令，指令值即为完整地址，直接返回
                urlCache.put(command.name(), withHosts(command.getValue()));
                url = urlCache.get(command.name());
            } else {
                // With default settings, start_capture yields a URL ending in
                // "/camera/SH?t=<password>&p=%01"; the % comes directly before the value.
                url = buildUrl(command.getGroup(), command.getValue());
                urlCache.put(command.name(), url);
            }
        }
        return url;
    }

    /**
     * 构造标准url
     */
    private static String buildUrl(String group, String value) {
        return formatUrl(withHosts(CameraCommand.control_address.getValue()), group, getPassword(), value);
    }

    /**
     * The camera's addresses are the settings camera_control_host and camera_video_host, whose
     * defaults are the addresses written in CameraCommand.
     */
    private static String withHosts(String value) {
        Context context = UavgsApplication.getContext();
        String control = CameraCommand.control_address.getValue();
        String video = CameraCommand.video_address.getValue();
        // Plain text replacement of every occurrence, with no URL parsing; with default settings
        // the value comes back unchanged.
        return value.replace(control, PrefsHelper.getStringWithDefault(context, "camera_control_host", control))
                .replace(video, PrefsHelper.getStringWithDefault(context, "camera_video_host", video));
    }

    /**
     * 格式化url为字符串
     */
    private static String formatUrl(String host, String group, String key, String value) {
        return "http://" + host + "/camera/" + group + "?t=" + key + "&p=%" + value;
    }

    /**
     * 清除缓存
     */
    public static synchronized void clearCache() {
        urlCache.clear();
    }

    /**
     * 取目标相机的密码
     */
    private static String getPassword() {
        return PrefsHelper.getStringWithDefault(UavgsApplication.getContext(), "pwd_key", "12345678");
    }

}
