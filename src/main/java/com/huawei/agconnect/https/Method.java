/*
 * Turns a request object into an OkHttp Request.Builder for one HTTP verb. Each subclass first
 * gets a base builder from RequestCreator.from(httpsRequest).newRequestBuilder(). Get returns that
 * builder unchanged. Post and Put attach a body that the factory's request-body adapter makes from
 * the same request object, and Delete2 attaches such a body only when an adapter is present.
 * Constructors set httpsRequest, and create() reads it later.
 */
package com.huawei.agconnect.https;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class Method<HttpsRequest> {
    /**
     * Set by every subclass constructor; create() uses it both to get the base builder and, in the
     * body-carrying subclasses, as the adapter's input.
     */
    HttpsRequest httpsRequest;

    public abstract Request.Builder create();

    public static class Get<HttpsRequest> extends Method {
        public Get(HttpsRequest httpsRequest) {
            this.httpsRequest = httpsRequest;
        }

        @Override
        public Request.Builder create() {
            return RequestCreator.from(httpsRequest).newRequestBuilder();
        }
    }

    public static class Post<HttpsRequest> extends Method {
        Adapter.Factory factory;

        public Post(HttpsRequest httpsRequest, Adapter.Factory factory) {
            init(httpsRequest, factory);
        }

        private void init(HttpsRequest httpsRequest, Adapter.Factory factory) {
            this.httpsRequest = httpsRequest;
            this.factory = factory;
        }

        @Override
        public Request.Builder create() {
            Request.Builder builder = RequestCreator.from(httpsRequest).newRequestBuilder();
            try {
                // The base builder already exists at this point, so a missing adapter fails only
                // after that step. An IOException from adapting is rethrown unchecked because
                // create() declares no checked exceptions.
                if (factory.requestBodyAdapter() == null) {
                    throw new IllegalArgumentException("RequestBodyAdapter should not be null.");
                }
                // The adapter's output is cast to RequestBody, so the factory must hand back an
                // adapter that produces OkHttp bodies; anything else fails here with a
                // ClassCastException.
                return createBody(builder, (RequestBody) factory.requestBodyAdapter().adapter(httpsRequest));
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
        }

        /**
         * Hook that Put overrides: Post and Put share create() and differ only in the verb set on
         * the builder.
         */
        public Request.Builder createBody(Request.Builder builder, RequestBody body) {
            builder.post(body);
            return builder;
        }
    }

    public static class Put<HttpsRequest> extends Post {
        public Put(Object httpsRequest, Adapter.Factory factory) {
            super(httpsRequest, factory);
        }

        @Override
        public Request.Builder createBody(Request.Builder builder, RequestBody body) {
            builder.put(body);
            return builder;
        }
    }

    public static final class Delete2<HttpsRequest> extends Method {
        Adapter.Factory adapterFactory;

        public Delete2(HttpsRequest httpsRequest) {
            this.httpsRequest = httpsRequest;
        }

        public Delete2(HttpsRequest httpsRequest, Adapter.Factory adapterFactory) {
            this.httpsRequest = httpsRequest;
            this.adapterFactory = adapterFactory;
        }

        @Override
        public Request.Builder create() {
            Request.Builder builder = RequestCreator.from(httpsRequest).newRequestBuilder();
            // A null factory, or a factory with no body adapter, yields a DELETE with no body,
            // whereas Post throws in the same situation.
            if (adapterFactory == null || adapterFactory.requestBodyAdapter() == null) {
                builder.delete();
            } else {
                try {
                    builder.delete((RequestBody) adapterFactory.requestBodyAdapter().adapter(httpsRequest));
                } catch (IOException ioe) {
                    throw new RuntimeException(ioe);
                }
            }
            return builder;
        }
    }
}
