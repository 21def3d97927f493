package com.pribevo.app.vdns.util;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Multipart file upload with jsoup. HTTP errors come back as the response, so the caller reads the
 * status.
 */
public class JsoupHttpRequest {

    public static Connection.Response doPostFileRequest(String url, Map<String, String> data, File file, String fileParam) throws IOException {
        // The stream is closed in finally, whether execute returns or throws.
        FileInputStream in = new FileInputStream(file);
        try {
            // ignoreContentType accepts a response that is not HTML. ignoreHttpErrors returns a
            // 4xx or 5xx as the response instead of throwing.
            return Jsoup.connect(url)
                    .data(data)
                    .data(fileParam, file.getName(), in)
                    .method(Connection.Method.POST)
                    .ignoreContentType(true)
                    .ignoreHttpErrors(true)
                    .execute();
        } finally {
            in.close();
        }
    }
}
