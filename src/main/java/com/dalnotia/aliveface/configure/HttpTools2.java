/*
 * Sends face checks and searches to a face service as URL-encoded form posts over HTTPS, with the
 * image file read and Base64-encoded. The shared post method is synchronized and resets, then
 * sets, the static success flag and message, which hold the last call's result until the next call
 * or clearMessage. success needs HTTP 200 and an errorcode of 0 in the JSON body; any exception
 * leaves it false.
 */
package com.dalnotia.aliveface.configure;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 人脸服务（地址和端口来自 license 配置）的请求：POST 表单到 https://地址:端口/face/check 或 /face/search，
 * 返回 JSON，errorcode 为 0 即成功，失败时 exMsg 为原因。最后一次的返回保存在 message 中。
 */
public class HttpTools2 {

    private static String message = "";
    private static boolean success;

    /** 验证：人脸照片是否属于 id 对应的人 */
    public static boolean checkPerson(String url, int port, String id, String imagePath) {
        // The image is Base64 and then URL-encoded, because Base64 contains +, / and = that a form
        // body would misread; an unreadable file sends an empty image.
        return post(url, port, "/face/check", "id=" + encode(id) + "&image=" + encode(readBase64(imagePath)));
    }

    /** 搜索：在库中找与人脸照片相符的人，最多 count 个 */
    public static boolean searchPersons(String url, int port, String imagePath, int count) {
        return post(url, port, "/face/search", "image=" + encode(readBase64(imagePath)) + "&count=" + count);
    }

    public static boolean ifRegisterSuccess() {
        return success;
    }

    public static String getMessage() {
        return message;
    }

    public static void clearMessage() {
        message = "";
    }

    /**
     * synchronized so concurrent calls run one after another and never interleave their writes to
     * the shared fields.
     */
    private static synchronized boolean post(String host, int port, String path, String body) {
        success = false;
        message = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("https://" + host + ":" + port + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            // Non-200 answers are read from the error stream so their text still reaches message.
            InputStream is = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
            message = is == null ? "" : new String(readAll(is), "UTF-8");
            // A missing errorcode counts as -1; a body that is not JSON throws here, leaving
            // success false while message keeps the raw text.
            success = code == HttpURLConnection.HTTP_OK && new JSONObject(message).optInt("errorcode", -1) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return success;
    }

    private static String readBase64(String path) {
        try {
            return Base64.encodeToString(readAll(new FileInputStream(new File(path))), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] readAll(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        // Closes the stream it was given, so callers do not.
        is.close();
        return out.toByteArray();
    }

    private static String encode(String s) {
        try {
            // A null value is sent as an empty field.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
