/*
 * Chained adders fill two insertion-ordered maps, and execute turns them into a POST body for this
 * URL and hands it to HttpClient.enqueue, so the callback runs on the main thread. Parts are sent
 * in the order each key was first added. A repeated addParam replaces the key's value list but
 * keeps the key in its first position.
 */
package com.gartarex.ksbk.baseprojectlib.util.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 一次POST请求的参数：普通参数以表单发送，有文件时以multipart发送；同名参数以最后一次为准，同名文件依次追加
 */
public class RequestParams {

    /**
     * Every file part is labelled with this content type, whatever the bytes hold.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final HttpClient client;
    private final String url;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<byte[]>> files = new LinkedHashMap<>();

    RequestParams(HttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public RequestParams addParam(String key, String... values) {
        // Arrays.asList wraps the varargs array directly. Calling addParam(key) with no values
        // stores an empty list, so that key sends no part.
        params.put(key, Arrays.asList(values));
        return this;
    }

    public RequestParams addParam(String key, int... values) {
        List<String> list = new ArrayList<>();
        // Ints are stored as decimal text; addParam("page", 1, 2) sends page=1 and page=2.
        for (int value : values)
            list.add(String.valueOf(value));
        params.put(key, list);
        return this;
    }

    /**
     * A byte[] passed to addParam becomes a file part, not a text field, so execute switches to
     * multipart.
     */
    public RequestParams addParam(String key, byte[] file) {
        return addFile(key, file);
    }

    public RequestParams addParams(String key, String... values) {
        return addParam(key, values);
    }

    public RequestParams addIntParam(String key, int... values) {
        return addParam(key, values);
    }

    public RequestParams addStringParam(String key, String value) {
        return addParam(key, value);
    }

    public RequestParams addFile(String key, byte[]... data) {
        // The list is created only on the first call for a key, so later calls append to it rather
        // than replace it.
        if (!files.containsKey(key))
            files.put(key, new ArrayList<byte[]>());
        files.get(key).addAll(Arrays.asList(data));
        return this;
    }

    public RequestParams addFiles(String key, byte[]... data) {
        return addFile(key, data);
    }

    public void execute(HttpClient.HttpCallback callback) {
        RequestBody body;
        // A single file under any key makes the whole body multipart, and every plain field then
        // becomes a text part. String.valueOf sends a null value as the text null.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.entrySet())
                for (String value : entry.getValue())
                    form.add(entry.getKey(), String.valueOf(value));
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.entrySet())
                for (String value : entry.getValue())
                    multipart.addFormDataPart(entry.getKey(), String.valueOf(value));
            for (Map.Entry<String, List<byte[]>> entry : files.entrySet()) {
                // The index restarts at 0 for each key, so two files under "img" are named
                // img0.png and img1.png.
                int index = 0;
                for (byte[] data : entry.getValue())
                    multipart.addFormDataPart(entry.getKey(), entry.getKey() + (index++) + ".png",
                            RequestBody.create(FILE_TYPE, data));
            }
            body = multipart.build();
        }
        client.enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }
}
