/*
 * Base addresses for the HTTP API and the web pages.
 */
package com.lordarel.application.util;

public class UrlConst {
    public static final String TTD_API_URL = "https://api.loanservice.example";

    public static final String WEB_URL = "https://loanservice.example/#";
}
