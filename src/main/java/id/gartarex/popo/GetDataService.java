/*
 * Retrofit interface with one GET request whose URL each caller supplies through @Url.
 */
package id.gartarex.popo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GetDataService {
    @GET
    Call<Penawaran> ambilDaftarPenawaran(@Url String url);
}
