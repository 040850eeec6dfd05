/*
 * Sends POST requests through one shared OkHttp client and turns each JSON answer into an object
 * with Gson. A caller subclasses ResultCallback with a concrete type argument. Ok_Post reads that
 * type from the callback, enqueues the call, and ends each call in either onError or onResponse.
 * Both run on OkHttp's background thread, not the main thread.
 */
package com.nordanor.livetvsingle.net.base;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientManager {

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Gson mGson = new Gson();

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    /**
     * Posts the body to url off the calling thread. The answer is parsed with Gson into the
     * callback's T; a failed call, a non-2xx answer or a body that gives no T reaches onError.
     */
    public void Ok_Post(RequestBody body, String url, final ResultCallback callback) {
        final Request request = new Request.Builder().url(url).post(body).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // mType comes from the callback's constructor, so Gson builds the caller's own
                    // T with no cast here.
                    result = mGson.fromJson(response.body().string(), callback.mType);
                    if (result == null) {
                        throw new IOException("empty answer");
                    }
                } catch (Exception e) {
                    callback.onError(request, e);
                    return;
                } finally {
                    // Closes the response on every path before onResponse runs, so the callback
                    // only ever sees the parsed object.
                    response.close();
                }
                callback.onResponse(result);
            }
        });
    }

    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            // Reads T from the subclass's declared superclass; new
            // ResultCallback<OS_Update_Bean>() {...} gives OS_Update_Bean. A subclass without a
            // type argument has no ParameterizedType, and this cast throws.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
