/*
 * Shows one offer as a full-width dialog without a title, with the offer's picture, name,
 * description and reward, and opens the offer's link on request. The offer travels in the
 * fragment's arguments: newInstance stores it, and onCreate reads it back before any view is
 * built. The dialog is not cancelable, so it closes only through the close icon or after the link
 * has been opened. Pressing continue records an AppsFlyer event before trying to start the link.
 */
package id.gartarex.popo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

public class FragmenPenawaran extends DialogFragment {
    private DaftarPenawaran daftarPenawaran;

    public static FragmenPenawaran newInstance(DaftarPenawaran daftarPenawaran) {
        FragmenPenawaran penawaran = new FragmenPenawaran();
        //Penawaran disimpan di argumen agar tetap ada saat fragmen dibuat ulang (mis. layar diputar)
        Bundle argumen = new Bundle();
        // putSerializable needs DaftarPenawaran to be Serializable. The key "penawaran" has to
        // match the one onCreate reads.
        argumen.putSerializable("penawaran", daftarPenawaran);
        penawaran.setArguments(argumen);
        return penawaran;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done after super.onStart has shown the dialog, so the window's default size is
            // overridden. The width fills the screen and the height wraps the content.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key matches the one newInstance uses. Every later callback relies on daftarPenawaran
        // having been set here.
        daftarPenawaran = (DaftarPenawaran) getArguments().getSerializable("penawaran");
        // setStyle runs in onCreate, before the dialog is created, which removes the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FragmentTheme);
        // Not cancelable, so Back and taps outside the dialog do not dismiss it. The close icon
        // and the continue button are the only ways out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmen_penawaran, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This setting is static and applies to the whole process, not only to this dialog.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        //objek view yang ada di fragmen_penawaran.xml
        ImageView tombolTutup = view.findViewById(R.id.tombolTutup);
        TextView judulPenawaran = view.findViewById(R.id.judulPenawaran);
        TextView deskripsiPenawaran = view.findViewById(R.id.deskripsiPenawaran);
        ImageView gambarPenawaran = view.findViewById(R.id.gambarPenawaran);
        Button tombolLanjutkan = view.findViewById(R.id.tombolLanjutkan);

        //mengatur drawable bintang pada objek judulPenawaran
        judulPenawaran.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.ikon_bintang), null, ContextCompat.getDrawable(getActivity(), R.drawable.ikon_bintang), null);

        //Mengisi konten dialog sesuai penawaran yang dipilih
        Glide.with(view.getContext()).load(daftarPenawaran.getPicture()).apply(RequestOptions.circleCropTransform()).into(gambarPenawaran);
        judulPenawaran.setText(daftarPenawaran.getNameShort());
        deskripsiPenawaran.setText(daftarPenawaran.getAdcopy());
        // Same reward formula as the list rows: a payout of "0.5" shows "+ $25.0" on the continue
        // button.
        tombolLanjutkan.setText("+ $" + (Float.valueOf(daftarPenawaran.getPayout()) * 50));

        //Tindakan pada tombolLanjutkan
        tombolLanjutkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Mengirim event "Offer Click" ke AppsFlyer
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("Offer click", 1);
                // The event is recorded before the link is opened, so it counts taps even when no
                // app can open the link.
                AppsFlyerLib.getInstance().trackEvent(getContext(), "Offer Click", eventValue);
                try {
                    Intent offer = new Intent(Intent.ACTION_VIEW, Uri.parse(daftarPenawaran.getLink()));
                    startActivity(offer);
                    // Dismissed only after startActivity returns. If no activity can handle the
                    // link, the catch shows a toast and the dialog stays open.
                    FragmenPenawaran.this.dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "Error....", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        //mengatur kondisi ketika klik tombolTutup yang berfungsi untuk menutup dialog
        tombolTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmenPenawaran.this.dismiss();
            }
        });
    }
}
