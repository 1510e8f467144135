package com.hjq.http.config;

// Stand-in for EasyHttp's IRequestHost: a request's own host instead of the configured server.
public interface IRequestHost {

    String getHost();
}
