package utils;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryName;
import retrofit2.http.Url;

/**
 * Retrofit service for the land-record API; responses come back as plain strings.
 */
public class ApiClient {

    private static String baseUrl = "https://dharaa-api.rbaas.in/";

    public interface Api {
        @GET("common_apis/get_data")
        Call<String> get(@QueryName(encoded = true) String query);

        @POST
        Call<String> post(@Url String url, @Body String body);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static Api getApi() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class);
    }
}
