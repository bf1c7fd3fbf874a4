/*
 * Runnable that sends one GET command to a GoPro camera URL and reports the outcome. On HTTP 200
 * it reads the whole reply as UTF-8 text, records orderType in control.state and orderParam in
 * control.modeCode, and passes the body to the success callback. Any other status goes to the
 * error callback with a network-error message. An IOException during connect or read goes to the
 * error callback with an unknown-error message. Controller state changes only on success, so a
 * failed order leaves the previous state and mode code in place.
 */
package com.quadevik.uavgs.camera;

import android.util.Log;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

class HttpOrderTask implements Runnable {
    final GoProControl control;
    /**
     * Full command URL. A malformed value raises MalformedURLException, which is an IOException
     * and so ends in the catch branch.
     */
    final String url;
    final int orderType;
    final int orderParam;
    final ResultCallback successCallback;
    final ErrorCallback errorCallback;

    HttpOrderTask(
            GoProControl control,
            String url,
            int orderType,
            int param,
            ResultCallback successCallback,
            ErrorCallback errorCallback) {

        this.control = control;
        this.url = url;
        this.orderType = orderType;
        orderParam = param;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setRequestMethod("GET");
            // A connect that exceeds one second, or a reply that stops for five, raises an
            // IOException, which the catch below handles.
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(5000);
            connection.connect();

            // getResponseCode blocks until the status line arrives. Only 200 counts as success, so
            // any other 2xx code lands in the error branch.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStream = new BufferedInputStream(connection.getInputStream());
                // The "\\A" delimiter makes next() return the whole stream as one token; an empty
                // body reads as "".
                Scanner scanner = new Scanner(inStream, "UTF-8").useDelimiter("\\A");
                String body = scanner.hasNext() ? scanner.next() : "";
                // The stream and connection are released before any callback runs, so callbacks
                // never depend on them.
                inStream.close();
                connection.disconnect();

                // state and modeCode are updated before the success callback, so the callback
                // already sees the new values on the control.
                control.state = orderType;
                control.modeCode = orderParam;
                if (successCallback != null) {
                    successCallback.onResult(new CommandResult(body, null, null));
                }
            } else {
                Log.w("HttpOrder", "camera order failed!");
                connection.disconnect();
                if (errorCallback != null) {
                    errorCallback.onError(
                            new CommandResult(
                                    null,
                                    ToastUtil.getResourceString(R.string.toast_camera_order_failed_network_error),
                                    null));
                }
            }
        } catch (IOException e) {
            Log.w("HttpOrder", "camera order failed!");
            // connection is still null when the URL or openConnection failed, hence the check.
            if (connection != null) {
                connection.disconnect();
            }
            if (errorCallback != null) {
                errorCallback.onError(
                        new CommandResult(
                                null,
                                ToastUtil.getResourceString(R.string.toast_camera_order_failed_unknown_error),
                                e));
            }
            e.printStackTrace();
        }
    }
}
