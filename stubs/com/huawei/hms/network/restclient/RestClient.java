// Stand-in for the maker's HMS network kit class com.huawei.hms.network.restclient.RestClient:
// turns an annotated service interface into HTTP calls on the stand-in HttpClient (okhttp).
// Annotations are matched by simple name (GET/POST/PUT/DELETE, Path/Query/Header/HeaderMap/Body/Url),
// so the older com.huawei.hms.framework.network.restclient kit runs on this too.
// Bodies go through the added converter factories; without one, RequestBody and String pass
// as they are and other objects go as Gson JSON; replies become ResponseBody, String, Void or Gson.
package com.huawei.hms.network.restclient;

import com.google.gson.Gson;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.internal.IRestClientBuilder;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class RestClient {
    private static final Gson GSON = new Gson();

    private final String baseUrl;
    private final HttpClient httpClient;
    private final List<Converter.Factory> factories;
    private final List<Object> adapterFactories;

    RestClient(Builder builder) {
        baseUrl = builder.baseUrl;
        httpClient = builder.httpClient != null ? builder.httpClient : new HttpClient.Builder().build();
        factories = new ArrayList<>(builder.factories);
        adapterFactories = new ArrayList<>(builder.adapterFactories);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public Builder newBuilder() {
        Builder builder = new Builder().baseUrl(baseUrl).httpClient(httpClient);
        builder.factories.addAll(factories);
        builder.adapterFactories.addAll(adapterFactories);
        return builder;
    }

    public <T> T create(Class<T> service) {
        return create(service, submit -> submit);
    }

    /**
     * Makes the service proxy; wrap turns each Submit into what the service methods return.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service, Function<Submit<Object>, Object> wrap) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            return wrap.apply(newSubmit(method, args == null ? new Object[0] : args));
        });
    }

    private Submit<Object> newSubmit(Method method, Object[] args) throws IOException {
        String httpMethod = null;
        String path = "";
        for (Annotation annotation : method.getAnnotations()) {
            String name = annotation.annotationType().getSimpleName();
            if (name.equals("GET") || name.equals("POST") || name.equals("PUT") || name.equals("DELETE")
                || name.equals("HEAD") || name.equals("PATCH")) {
                httpMethod = name;
                path = value(annotation);
            }
        }
        if (httpMethod == null) {
            // No route is known for this method: its call fails with an IOException when run.
            return new Submit<>(httpClient, httpClient.newRequest().build(), body -> null);
        }
        path = path.replaceAll("/\\*.*?\\*/", "/").replaceAll("(?<!:)//+", "/");
        if (path.endsWith("?")) {
            path = path.substring(0, path.length() - 1);
        }
        StringBuilder query = new StringBuilder();
        Request.Builder request = httpClient.newRequest();
        RequestBody body = null;
        String url = null;
        Annotation[][] paramAnnotations = method.getParameterAnnotations();
        Type[] paramTypes = method.getGenericParameterTypes();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : paramAnnotations[i]) {
                String name = annotation.annotationType().getSimpleName();
                Object arg = args[i];
                switch (name) {
                    case "Path":
                        path = path.replace("{" + value(annotation) + "}", encode(String.valueOf(arg)));
                        break;
                    case "Query":
                        if (arg != null) {
                            query.append(query.length() == 0 ? "" : "&").append(encode(value(annotation)))
                                .append('=').append(encode(String.valueOf(arg)));
                        }
                        break;
                    case "Header":
                        if (arg != null) {
                            request.addHeader(value(annotation), String.valueOf(arg));
                        }
                        break;
                    case "HeaderMap":
                        if (arg instanceof Map<?, ?> map) {
                            map.forEach((k, v) -> request.addHeader(String.valueOf(k), String.valueOf(v)));
                        }
                        break;
                    case "Url":
                        url = String.valueOf(arg);
                        break;
                    case "Body":
                        body = toBody(arg, paramTypes[i], paramAnnotations[i], method.getAnnotations());
                        break;
                    default:
                        break;
                }
            }
        }
        if (url == null) {
            url = join(baseUrl, path);
        } else if (!url.contains("://")) {
            url = join(baseUrl, url);
        }
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        Request built = request.url(url).method(httpMethod).requestBody(body).build();
        return new Submit<>(httpClient, built, responseConverter(method));
    }

    private RequestBody toBody(Object arg, Type type, Annotation[] paramAnnotations, Annotation[] methodAnnotations)
        throws IOException {
        if (arg instanceof RequestBody requestBody) {
            return requestBody;
        }
        for (Converter.Factory factory : factories) {
            @SuppressWarnings("unchecked")
            Converter<Object, RequestBody> converter =
                (Converter<Object, RequestBody>) factory.requestBodyConverter(type, paramAnnotations, methodAnnotations, this);
            if (converter != null) {
                return converter.convert(arg);
            }
        }
        if (arg instanceof String text) {
            return RequestBodyProviders.create("text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
        return RequestBodyProviders.create("application/json; charset=UTF-8",
            GSON.toJson(arg).getBytes(StandardCharsets.UTF_8));
    }

    private Submit.BodyConverter<Object> responseConverter(Method method) {
        Type returnType = method.getGenericReturnType();
        Type type = returnType instanceof ParameterizedType parameterized
            ? parameterized.getActualTypeArguments()[0] : Object.class;
        if (type == ResponseBody.class) {
            // read here: the call closes the raw response once the converter returns
            return body -> new ResponseBody(okhttp3.ResponseBody.create(body.bytes(), body.contentType()));
        }
        for (Converter.Factory factory : factories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, method.getAnnotations(), this);
            if (converter != null) {
                return body -> converter.convert(new ResponseBody(body));
            }
        }
        if (type == Void.class) {
            return body -> null;
        }
        if (type == String.class) {
            return okhttp3.ResponseBody::string;
        }
        return body -> GSON.fromJson(body.string(), type);
    }

    private static String value(Annotation annotation) {
        try {
            return String.valueOf(annotation.annotationType().getMethod("value").invoke(annotation));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String join(String base, String path) {
        if (base == null || base.isEmpty() || path.contains("://")) {
            return path;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        return base.endsWith("/") || path.startsWith("/") || path.isEmpty() ? base + path : base + "/" + path;
    }

    public static class Builder implements IRestClientBuilder {
        private String baseUrl;
        private HttpClient httpClient;
        private final List<Converter.Factory> factories = new ArrayList<>();
        private final List<Object> adapterFactories = new ArrayList<>();

        @Override
        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        @Override
        public Builder httpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            factories.add(factory);
            return this;
        }

        public Builder addSubmitAdapterFactory(Object factory) {
            adapterFactories.add(factory);
            return this;
        }

        @Override
        public RestClient build() {
            return new RestClient(this);
        }
    }
}
