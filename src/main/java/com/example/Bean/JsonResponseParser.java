/*
 * Plugs Gson into xUtils responses. checkResponse accepts every response unchecked, and parse
 * turns the body into resultClass, ignoring resultType, so generic type arguments are lost.
 */
package com.example.Bean;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {
    Gson mGson = new Gson();

    @Override
    public void checkResponse(UriRequest response) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        return mGson.fromJson(result, resultClass);
    }
}
