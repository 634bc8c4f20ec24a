/*
 * Posts URL-encoded forms to a base address that is read from a system property on each call, and
 * returns the response body as text or throws IOException. requestFileData fetches the packed init
 * data, while registerDevice only needs the request to succeed; both go through post.
 */
package qnsdk.device.internal.util;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 请求服务器。服务器地址来自系统属性{@link #URL_PROPERTY}，没有默认地址：未设置时不发请求，直接失败
 */
public class ServerClient {
    public static final String URL_PROPERTY = "qnsdk.server.url";

    /**
     * @return 服务器返回的打包数据
     */
    public static String requestFileData(String appId) throws IOException {
        return post("/file", "app_id=" + encode(appId));
    }

    /**
     * 注册双模wifi设备，失败时抛出异常
     */
    public static void registerDevice(String appId, String mac, String modelId) throws IOException {
        post("/device/register", "app_id=" + encode(appId) + "&mac=" + encode(mac) + "&model_id=" + encode(modelId));
    }

    private static String post(String path, String form) throws IOException {
        String baseUrl = System.getProperty(URL_PROPERTY);
        if (TextUtils.isEmpty(baseUrl)) {
            // Thrown before any connection is opened, so callers see the same exception type as
            // for a network failure.
            throw new IOException("没有设置服务器地址：" + URL_PROPERTY);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            // Connect and read each time out after ten seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Only status 200 counts as success; any other status, 204 included, becomes an
            // IOException that carries the code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("服务器返回：" + code);
            }
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            // finally releases the connection both on success and on every exception thrown above.
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        // Null becomes empty text, so a null mac sends "mac="; spaces are encoded as '+'.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
