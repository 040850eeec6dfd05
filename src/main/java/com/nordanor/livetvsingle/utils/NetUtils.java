package com.nordanor.livetvsingle.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

    /**
     * Opens the URL with a GET and hands back the body stream; the caller closes it.
     */
    public static InputStream getInputSreamFromService(String urlPath) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection();
        return conn.getInputStream();
    }
}
