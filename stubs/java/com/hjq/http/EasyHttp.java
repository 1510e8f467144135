/*
 * Unlike EasyHttp, the reply here is parsed by one fixed rule rather than by a request handler the
 * app supplies, and the stub posts through the one OkHttpClient of EasyConfig.
 */
package com.hjq.http;

// Stand-in for EasyHttp: POSTs an api object's fields as a form through OkHttp and parses the
// JSON reply with Gson into the type argument of the listener's class.
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.config.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHost;
import com.hjq.http.listener.OnHttpListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class EasyHttp {

    private static final Gson GSON = new Gson();

    private EasyHttp() {
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }

    public static final class PostRequest {

        private final LifecycleOwner mOwner;
        private IRequestApi mApi;

        PostRequest(LifecycleOwner owner) {
            mOwner = owner;
        }

        public PostRequest api(IRequestApi api) {
            mApi = api;
            return this;
        }

        /**
         * Posts to the api's host (IRequestHost) or the configured server, plus getApi(); a File
         * field makes it multipart. HTTP, IO and parse errors, and a reply whose "code" is not 200,
         * go to onFail. Callbacks run on the main thread, none once the owner is destroyed.
         */
        public void request(OnHttpListener<?> listener) {
            try {
                EasyConfig config = EasyConfig.getInstance();
                String host = mApi instanceof IRequestHost ? ((IRequestHost) mApi).getHost() : config.getServer();
                Request request = new Request.Builder().url(host + mApi.getApi()).post(body()).build();
                config.getClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliver(listener, null, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try (ResponseBody body = response.body()) {
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code() + " " + response.message());
                            }
                            JsonElement json = JsonParser.parseString(body.string());
                            // A JSON object whose code is not 200 fails with its msg; in EasyHttp
                            // that decision belongs to the app's request handler.
                            if (json.isJsonObject() && json.getAsJsonObject().has("code")
                                    && json.getAsJsonObject().get("code").getAsInt() != 200) {
                                JsonObject reply = json.getAsJsonObject();
                                throw new IOException(reply.has("msg") ? reply.get("msg").getAsString() : "code " + reply.get("code"));
                            }
                            deliver(listener, GSON.fromJson(json, resultType(listener.getClass())), null);
                        } catch (Exception e) {
                            deliver(listener, null, e);
                        }
                    }
                });
            } catch (Exception e) {
                deliver(listener, null, e);
            }
        }

        private RequestBody body() throws IllegalAccessException {
            FormBody.Builder form = new FormBody.Builder();
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean hasFile = false;
            // Field annotations such as HttpRename and HttpIgnore are not read, so every
            // non-static, non-synthetic field with a non-null value is sent under its own name.
            for (Class<?> type = mApi.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(mApi);
                    if (value instanceof File) {
                        File file = (File) value;
                        hasFile = true;
                        multipart.addFormDataPart(field.getName(), file.getName(),
                                RequestBody.create(file, MediaType.get("application/octet-stream")));
                    } else if (value != null) {
                        form.add(field.getName(), String.valueOf(value));
                        multipart.addFormDataPart(field.getName(), String.valueOf(value));
                    }
                }
            }
            return hasFile ? multipart.build() : form.build();
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        private void deliver(OnHttpListener listener, Object result, Exception error) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // A destroyed owner only drops the callback here, and the OkHttp call still runs
                // to its end, whereas EasyHttp cancels requests bound to a lifecycle once it is
                // destroyed.
                if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                if (error != null) {
                    listener.onFail(error);
                } else {
                    listener.onSucceed(result);
                }
            });
        }
    }

    /** The type argument the listener's class gives OnHttpListener (directly or through a superclass). */
    private static Type resultType(Class<?> listenerClass) {
        for (Class<?> type = listenerClass; type != null; type = type.getSuperclass()) {
            List<Type> supers = new ArrayList<>(Arrays.asList(type.getGenericInterfaces()));
            supers.add(type.getGenericSuperclass());
            for (Type parent : supers) {
                if (parent instanceof ParameterizedType
                        && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) parent).getRawType())) {
                    Type argument = ((ParameterizedType) parent).getActualTypeArguments()[0];
                    if (argument instanceof Class || argument instanceof ParameterizedType) {
                        return argument;
                    }
                }
            }
        }
        return Object.class;
    }
}
