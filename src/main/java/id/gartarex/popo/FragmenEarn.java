/*
 * Loads the offer wall for the user's country and shows it in a list, which replaces a loading
 * label once data arrives. The steps run in a fixed order. First the SIM country code is read,
 * then the affiliate id is fetched from the Pengaturan/ogads Firestore document, and only after
 * that is the Retrofit request for offers built and sent. Results go into an AdapterPenawaran,
 * while a failure at either network step hides the list behind an error message. The pending
 * Retrofit call is kept in a field so that onDestroyView can cancel it, and the callbacks check
 * for that before touching views.
 */
package id.gartarex.popo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmenEarn extends Fragment {
    /**
     * The pending offers request. It stays null until the Firestore settings arrive, and
     * onDestroyView cancels it.
     */
    private Call<Penawaran> call;
    private RecyclerView recyclerView;
    private TextView loading;
    private String kodeNegara;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmen_earn, container, false);

        //Membuat dan melekatkan objek recyclerView ke id recyclerView
        recyclerView = view.findViewById(R.id.rView);
        loading = view.findViewById(R.id.loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list stays hidden until offers are set, and the loading label is shown in its place.
        recyclerView.setVisibility(View.GONE);

        final GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        //mendapatkan kode negara dari SIM
        //kodenegara dipakai untuk mendapat data offerwall sesuai negara
        final TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(tm!=null)
        {
            // The SIM's ISO country code is lowercased before it goes into the query, so "ID"
            // becomes "id". "us" is used only when no TelephonyManager is available.
            kodeNegara = tm.getSimCountryIso().toLowerCase();
        } else
        {
            kodeNegara = "us";
        }

        FirebaseFirestore.getInstance().collection("Pengaturan")
                .document("ogads")
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        //Fragmen sudah ditinggalkan sebelum pengaturan datang
                        if (!isAdded()) {
                            return;
                        }
                        if(task.isSuccessful()){
                            // The affiliate id is the document's "id" field. getResult is read
                            // only after isSuccessful, and a missing field gives null, which
                            // string concatenation writes as "null".
                            String idAffiliate = task.getResult().getString("id");
                            // The relative query string is passed through @Url, so Retrofit
                            // resolves it against the client's base URL. With id 123 and country
                            // "id", the URL ends "&affiliateid=123&country=id".
                            call = service.ambilDaftarPenawaran("?device=android&aff_sub3=popo&affiliateid="+idAffiliate+"&country="+kodeNegara);
                            // enqueue runs the request off the main thread. Retrofit on Android
                            // delivers the callbacks on the main thread, so they can change the
                            // views directly.
                            call.enqueue(new Callback<Penawaran>() {
                                @Override
                                public void onResponse(Call<Penawaran> call, Response<Penawaran> response) {
                                    //Respons tanpa isi (mis. error server) ditangani seperti kegagalan
                                    if (response.body() == null) {
                                        // An empty body is sent through onFailure so there is a
                                        // single error display. This call is not cancelled, so the
                                        // isCanceled check there lets it through.
                                        onFailure(call, new IllegalStateException("Empty response"));
                                        return;
                                    }
                                    AdapterPenawaran adapterPenawaran = new AdapterPenawaran(response.body().getOffers(), getContext());
                                    recyclerView.setAdapter(adapterPenawaran);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    loading.setVisibility(View.GONE);
                                }
                                @Override
                                public void onFailure(Call<Penawaran> call, Throwable t) {
                                    //Dibatalkan di onDestroyView: fragmen sudah ditinggalkan
                                    if (call.isCanceled()) {
                                        return;
                                    }
                                    // Errors from the offers request show the generic error
                                    // string. A failed settings read, handled below, shows the
                                    // try-again text instead.
                                    Toast.makeText(getContext(), "Error ", Toast.LENGTH_SHORT).show();
                                    recyclerView.setVisibility(View.GONE);
                                    loading.setText(R.string.error);
                                    loading.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // Reached when the Firestore read fails. No offers request is made in
                            // that case, so call stays null.
                            recyclerView.setVisibility(View.GONE);
                            loading.setText(R.string.tryagainlater);
                            loading.setVisibility(View.VISIBLE);
                        }
                    }
                });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //Membatalkan permintaan penawaran yang belum selesai
        if (call != null) {
            // cancel makes Retrofit report onFailure with isCanceled true, and that callback
            // returns early, so views of the destroyed layout are not touched.
            call.cancel();
        }
    }
}
