package com.lordarel.application.util;

/**
 * Callback for one HTTP exchange. parse gets the raw body; onErrorHandler gets a failure message.
 */
public interface IHttpResponse<T>{
    void parse(String s) throws Exception;
    void onErrorHandler(String msg);
}
