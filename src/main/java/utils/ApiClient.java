/*
 * Builds a Retrofit service from the current baseUrl with the scalars converter, so every body is
 * sent and received as a String. Enqueued callbacks are posted to the main looper. Callers use the
 * small Api wrapper: get appends a raw query to the fixed get_data path, and post sends a string
 * body to any URL, resolved against the base.
 */
package utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit service for the land-record API; requests and responses are plain strings, and the
 * callbacks run on the main thread.
 */
public class ApiClient {

    /**
     * Read on every getApi call, so setBaseUrl affects only services built afterwards; Retrofit
     * rejects a base URL that does not end in '/'.
     */
    private static String baseUrl = "https://dharaa-api.rbaas.in/";

    /** get_data takes the query string as written (@QueryName would escape its '=' and '&'). */
    public static class Api {
        private final Service service;

        Api(Service service) {
            this.service = service;
        }

        public Call<String> get(String query) {
            // For example, the query "a=1&b=2" requests common_apis/get_data?a=1&b=2 relative to
            // the base URL.
            return service.get("common_apis/get_data?" + query);
        }

        public Call<String> post(String url, String body) {
            return service.post(url, body);
        }
    }

    interface Service {
        @GET
        Call<String> get(@Url String url);

        @POST
        Call<String> post(@Url String url, @Body String body);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static Api getApi() {
        // Retrofit hands enqueue callbacks to this executor, which posts them to run on the main
        // thread.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        // Every call builds a new Retrofit instance and service; nothing is cached.
        return new Api(new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainThread.post(command);
                    }
                })
                .build()
                .create(Service.class));
    }
}
