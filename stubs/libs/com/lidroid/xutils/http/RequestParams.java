package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's RequestParams, written for this app: the body fields of a POST, kept in
 * the order they were added. A name may be added more than once (e.g. "sc_id_arr[]" once per cart
 * entry) and every value is sent. Without files the body is an application/x-www-form-urlencoded
 * form in UTF-8; as soon as one File is added the whole body goes as multipart/form-data
 * (httpmime), the files as file parts. A null value, String or File, is sent as an empty field,
 * the way the form encoding sends it.
 */
public class RequestParams {

    private static final String CHARSET = "UTF-8";

    private final List<NameValuePair> stringParams = new ArrayList<NameValuePair>();
    /** Every field in adding order; each value is a String or a File. */
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();
    private boolean hasFile;

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        stringParams.add(new BasicNameValuePair(name, value));
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
        hasFile = true;
    }

    /**
     * Builds the request body from the fields added so far.
     *
     * @throws UnsupportedEncodingException if a field cannot be encoded
     */
    public HttpEntity getEntity() throws UnsupportedEncodingException {
        if (!hasFile) {
            return new UrlEncodedFormEntity(stringParams, CHARSET);
        }
        Charset charset = Charset.forName(CHARSET);
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, charset);
        for (Object[] param : bodyParams) {
            String name = (String) param[0];
            if (param[1] instanceof File) {
                entity.addPart(name, new FileBody((File) param[1]));
            } else {
                String value = param[1] == null ? "" : (String) param[1];
                entity.addPart(name, new StringBody(value, charset));
            }
        }
        return entity;
    }
}
