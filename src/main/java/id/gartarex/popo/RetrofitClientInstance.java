/*
 * Builds one Retrofit client on the first request and reuses it afterwards, with Gson converting
 * response bodies.
 */
package id.gartarex.popo;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {
    //Alamat API penawaran bisa diganti lewat properti sistem "offers.url"
    private static final String BASE_URL = System.getProperty("offers.url", "https://api.rewards.example/offers/");
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
