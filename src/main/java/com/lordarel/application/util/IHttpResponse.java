package com.lordarel.application.util;

/**
 * Callback for one HTTP exchange. prase gets the raw body; onErrorHandler gets a failure message.
 */
public interface IHttpResponse<T>{
    void prase(String s) throws Exception;
    void onErrorHandler(String msg);
}
