// Stand-in for xUtils 2's ResponseInfo: the answer of HttpUtils (body String for send, File for download).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
