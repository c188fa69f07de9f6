/*
 * Shows a list of offers as RecyclerView rows and opens a detail dialog when a row is tapped. The
 * list given to the constructor is read by getItemCount, by onBindViewHolder and by each row's
 * click handler. Each row shows the offer's short name, its ad copy, a circle-cropped picture
 * loaded by Glide and a reward amount worked out from the payout. Tapping a row hands that offer
 * to FragmenPenawaran, which is shown as a dialog over the hosting activity.
 */
package id.gartarex.popo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class AdapterPenawaran extends RecyclerView.Adapter<AdapterPenawaran.PenawaranViewHolder> {
    /**
     * The caller's list is stored by reference, not copied, so rows read whatever it holds when
     * they are bound or clicked.
     */
    private ArrayList<DaftarPenawaran> daftarPenawaran;
    private Context context;

    public AdapterPenawaran(ArrayList<DaftarPenawaran> daftarPenawaran, Context context) {
        this.daftarPenawaran = daftarPenawaran;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return daftarPenawaran.size();
    }

    @NonNull
    @Override
    public PenawaranViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row view itself. The parent is
        // passed only so the row's layout params are resolved against it.
        View view = layoutInflater.inflate(R.layout.daftar_penawaran, parent, false);
        return new PenawaranViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PenawaranViewHolder holder, int position) {
        //Mengatur konten RecyclerView sesuai dengan daftarPenawaran pada posisi tertentu
        holder.judul.setText(daftarPenawaran.get(position).getNameShort());
        holder.deskripsi.setText(daftarPenawaran.get(position).getAdcopy());
        // The payout string is parsed as a float and multiplied by 50. For example, a payout of
        // "0.5" gives 25.0, and the row reads "+ $25.0". A payout that isn't numeric makes
        // Float.valueOf throw NumberFormatException.
        holder.jumlahPoin.setText("+ $" + (Float.valueOf(daftarPenawaran.get(position).getPayout()) * 50));
        Glide.with(holder.gambarPenawaran)
                .load(daftarPenawaran.get(position).getPicture())
                .apply(RequestOptions.circleCropTransform()).into(holder.gambarPenawaran);
    }

    /**
     * This is a non-static inner class, so the click listener can read the adapter's list at the
     * row's current position.
     */
    public class PenawaranViewHolder extends RecyclerView.ViewHolder {
        TextView judul, deskripsi, jumlahPoin;
        ImageView gambarPenawaran;

        public PenawaranViewHolder(@NonNull View itemView) {
            super(itemView);

            judul = itemView.findViewById(R.id.judul);
            deskripsi = itemView.findViewById(R.id.deskripsi);
            gambarPenawaran = itemView.findViewById(R.id.gambarPenawaran);
            jumlahPoin = itemView.findViewById(R.id.jumlahPoin);

            //Ketika item recyclerView diklik, daftarPenawaran pada posisi terkait ditampilkan di FragmenPenawaran
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's context is cast to AppCompatActivity, so the list has to be shown
                    // inside an AppCompatActivity whose support FragmentManager hosts the dialog.
                    AppCompatActivity activity = (AppCompatActivity) itemView.getContext();
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    // getAdapterPosition is read at click time rather than captured at bind time,
                    // so the chosen offer matches the row's current place after inserts or
                    // removals.
                    FragmenPenawaran fragmenPenawaran = FragmenPenawaran.newInstance(daftarPenawaran.get(getAdapterPosition()));
                    fragmenPenawaran.show(fragmentTransaction, "Offer");
                }
            });
        }
    }
}
