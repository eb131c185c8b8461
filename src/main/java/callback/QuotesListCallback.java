/*
 * Turns a JSON body into an HttpResultObj of the caller's item type. Success goes to onResponse
 * and then onSuccess, failure to onError and then onFailure, and all four hooks are empty by
 * default.
 */
package callback;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obberex.seller.bean.HttpResultObj;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import http.HttpRequest;

/**
 * 用 Gson 把响应解析成 HttpResultObj&lt;T&gt;，T 取自调用方匿名子类的类型参数。
 */
public abstract class QuotesListCallback<T> extends ApiCallback<HttpResultObj<T>> {
    private final Type resultType;

    public QuotesListCallback() {
        this(null);
    }

    protected QuotesListCallback(Context waitContext) {
        super(waitContext, null);
        // T is read from the direct superclass, so the subclass must name a concrete type, e.g.
        // new QuotesListCallback<KeyValue>() {...}. A raw subclass makes this cast throw
        // ClassCastException.
        Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        resultType = TypeToken.getParameterized(HttpResultObj.class, t).getType();
    }

    public void onResponse(HttpResultObj<T> result) {
    }

    public void onSuccess(HttpResultObj<T> result) {
    }

    public void onError(HttpRequest request, Exception e) {
    }

    public void onFailure(HttpRequest request, Exception e) {
    }

    @Override
    public HttpResultObj<T> parseResponse(String body) {
        // Gson fills HttpResultObj's fields by name using the type built in the constructor.
        return new Gson().fromJson(body, resultType);
    }

    @Override
    public void onRequestSuccess(HttpResultObj<T> result) {
        onResponse(result);
        onSuccess(result);
    }

    @Override
    public void onRequestFailure(HttpRequest request, Exception e) {
        onError(request, e);
        onFailure(request, e);
    }
}
