/*
 * Builds one Retrofit 1 REST client for the web service and hands out that shared instance.
 * getServiceClient creates it on the first call and returns the same object after that. Each
 * interface method sends a GET with a single query parameter, P1, that holds a request string. It
 * delivers the parsed JSON body, or a RetrofitError, to the Callback it was given.
 */
package com.mycompany.mytvmia.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;
import com.mycompany.mytvmia.model.ResponseCategories;
import com.mycompany.mytvmia.model.ResponseChannels;
import com.mycompany.mytvmia.model.Retval;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Query;

public class ApiClient {

    /**
     * Null until the first getServiceClient call; initApiClient sets it once and every later call
     * reuses it.
     */
    private static CMDApiClientInterface mApiClientInterface;

    public static CMDApiClientInterface getServiceClient() {
        if (mApiClientInterface == null) {
            initApiClient();
        }
        return mApiClientInterface;
    }

    private static void initApiClient() {
        // Set user date format + exclude fields without expose annotation...
        Gson gson = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy HH:mm:ss")
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // Adds a JSON Content-Type header to every request that goes through the adapter.
        RequestInterceptor requestInterceptor = facade ->
                facade.addHeader("Content-Type", "application/json");

        // Reading a response may take up to one minute, while opening the connection gives up
        // after 20 seconds; either timeout reaches the caller as a RetrofitError in failure.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        // Configure/Setup Service
        mApiClientInterface = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gson))
                .setEndpoint(CMDApiClientInterface.WS_BASE)
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("Retrofit"))
                .setClient(new Ok3Client(client))
                .build()
                .create(CMDApiClientInterface.class);
    }

    /**
     * Every path is relative to WS_BASE. The Noes and Es pairs return the same response types and
     * differ only in the endpoint they call.
     */
    public interface CMDApiClientInterface {
        /**
         * Paths below begin with "/" and are appended to this base, so they stay under the "/UK"
         * segment. The system property ws.base points the app at another server.
         */
        String WS_BASE = System.getProperty("ws.base", "https://media.streamhost.example/andrtv_web/UK");

        /**
         * These methods return void and take a Callback, so Retrofit runs them off the calling
         * thread and reports the result later.
         */
        @GET("/checkToken3.awp")
        void checkToken(@Query("P1") String pData, Callback<Retval> callback);

        @GET("/closeSess2.awp")
        void closeSession(@Query("P1") String pData, Callback<Retval> callback);

        @GET("/doLogin3.awp")
        void loginUser(@Query("P1") String pData, Callback<Retval> callback);

        @GET("/getCatsNoes.awp")
        void getCatsNoes(@Query("P1") String pData, Callback<ResponseCategories> callback);

        @GET("/getChansNoes2.awp")
        void getChansNoes(@Query("P1") String pData, Callback<ResponseChannels> callback);

        @GET("/getCatsEs.awp")
        void getCatsEs(@Query("P1") String pData, Callback<ResponseCategories> callback);

        @GET("/getChansEs2.awp")
        void getChansEs(@Query("P1") String pData, Callback<ResponseChannels> callback);
    }
}
