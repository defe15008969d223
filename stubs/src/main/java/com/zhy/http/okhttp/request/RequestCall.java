// Stand-in for okhttputils' RequestCall: runs the built request over HttpURLConnection on a background thread
// (GET with query, or POST with the files as multipart/form-data via httpmime) and calls back on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Runs each execute call on a new thread with HttpURLConnection, not OkHttp as okhttputils does,
 * and posts the body or the exception to the main looper.
 */
public class RequestCall {

    public static class FileInput {
        final String name;
        final String filename;
        final File file;

        public FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }

    private final String url;
    private final Map<String, String> params;
    private final List<FileInput> files;

    public RequestCall(String url, Map<String, String> params, List<FileInput> files) {
        this.url = url;
        this.params = params;
        this.files = files;
    }

    public void execute(final StringCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try {
                    body = call();
                } catch (Exception e) {
                    error = e;
                }
                final String b = body;
                final Exception err = error;
                if (callback == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The id is always 0 here, where okhttputils passes the id set on the
                        // request.
                        if (err != null) callback.onError(err, 0);
                        else callback.onResponse(b, 0);
                    }
                });
            }
        }).start();
    }

    private String call() throws IOException {
        String u = url;
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(e.getValue() == null ? "" : URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            // Params always join the query string, even when files are sent, whereas okhttputils'
            // post form request puts them in the multipart body.
            u += (u.contains("?") ? "&" : "?") + sb;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        if (files != null) {
            MultipartEntityBuilder mb = MultipartEntityBuilder.create();
            for (FileInput f : files)
                mb.addBinaryBody(f.name, f.file, ContentType.APPLICATION_OCTET_STREAM, f.filename);
            HttpEntity entity = mb.build();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream os = c.getOutputStream();
            entity.writeTo(os);
            os.close();
        }
        int code = c.getResponseCode();
        if (code < 200 || code >= 300) throw new IOException("request failed with code " + code);
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
