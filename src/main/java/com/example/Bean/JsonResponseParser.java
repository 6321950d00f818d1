package com.example.Bean;

import com.c.a.f;

import java.lang.reflect.Type;

import org.xutils.f.b.h;
import org.xutils.f.f.d_2;

/**
 * Turns response text into the requested class; checkResponse accepts every response.
 */
public class JsonResponseParser implements h {
    f mGson = new f();

    @Override
    public void checkResponse(d_2 response) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // Only resultClass is used, so generic element types in resultType are not honoured.
        return mGson.a(result, resultClass);
    }
}
