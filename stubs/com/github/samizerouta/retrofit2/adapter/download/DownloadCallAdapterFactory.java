/*
 * Stand-in for the Retrofit download adapter: adapts a call whose method returns Download.Builder.
 */
package com.github.samizerouta.retrofit2.adapter.download;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public final class DownloadCallAdapterFactory extends CallAdapter.Factory {
    public static DownloadCallAdapterFactory create() {
        return new DownloadCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Download.Builder.class) {
            return null;
        }
        return new CallAdapter<ResponseBody, Download.Builder>() {
            @Override
            public Type responseType() {
                return ResponseBody.class;
            }

            @Override
            public Download.Builder adapt(Call<ResponseBody> call) {
                return new Download.Builder(call);
            }
        };
    }
}
