// Stand-in for xUtils 2's HttpHandler: the running request; cancel() stops it and drops its callbacks.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
