package com.hjq.http.config;

// Stand-in for EasyHttp's IRequestApi: the request's path; its fields are the parameters.
public interface IRequestApi {

    String getApi();
}
