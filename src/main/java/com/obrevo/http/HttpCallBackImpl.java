/*
 * Turns a successful HTTP body into the backend answer type with Gson, and routes it by the
 * answer's own code.
 */
package com.obrevo.http;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * A request's answer read as the backend's WLHttpBase, typed by the subclass's type argument (a raw subclass gets
 * its data as Gson reads it): a success code (WLHttpBase.isResponseSuccess) goes to onSuccess, any other code, or an answer that is no such JSON, to onFail.
 */
public abstract class HttpCallBackImpl<T extends WLHttpBase> extends ResponseSuccessFulCallback<T> {

    public abstract void onSuccess(T data);

    @Override
    public void onCallbackSuccess(Call call, String result) {
        Type type = getClass().getGenericSuperclass();
        // Only the direct superclass's first type argument is read; for a subclass of
        // HttpCallBackImpl<FooResp>, the body is parsed as FooResp.
        type = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : WLHttpBase.class;
        T data;
        try {
            data = new Gson().fromJson(result, type);
        } catch (RuntimeException e) {
            onFail(-1, "response is not json: " + result);
            return;
        }
        if (data == null || !data.isResponseSuccess()) {
            // An empty body parses to null and fails with -1; otherwise the backend's own code and
            // message are passed on.
            onFail(data == null ? -1 : data.getCode(), data == null ? "response is empty" : data.getMsg());
            return;
        }
        onSuccess(data);
    }
}
