/*
 * Carries a command's outcome to the callbacks. On success the tasks fill body with the reply
 * text; on failure they fill message with user-facing text and error with the cause. Only message
 * can be read back.
 */
package com.quadevik.uavgs.camera;

/**
 * 指令执行后的结果，若为错误信息则message为错误信息，若为正常数据则body为数据内容
 */
public class CommandResult {
    private String message;

    @SuppressWarnings("UnusedDeclaration")
    private String body;

    @SuppressWarnings("UnusedDeclaration")
    private Throwable error;

    public CommandResult(String body, String message, Throwable error) {
        this.error = error;
        this.message = message;
        this.body = body;
    }

    public String getMessage() {
        return message;
    }
}
