// Stand-in for okhttputils' PostFormBuilder: a multipart/form-data POST of the added files.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostFormBuilder {

    private String url;
    private final List<RequestCall.FileInput> files = new ArrayList<RequestCall.FileInput>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new RequestCall.FileInput(name, filename, file));
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, null, files);
    }
}
