/*
 * Test helper that plays Android's part around the app. Its static block starts the local offers
 * server and points offers.url at it. berikutnya opens whatever activity the app last asked to
 * start, masuk completes a sign-in round trip, and tunggu advances the main looper until a
 * condition holds. Calls follow the app's own order: an activity must have been started before
 * berikutnya can open it.
 */
package id.gartarex.popo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import offers.OffersServer;

import static org.robolectric.Shadows.shadowOf;

/** Menjalankan aplikasi seperti Android: membuka aktivitas yang dimulai dan mengembalikan hasilnya. */
class Pemandu {
    static {
        try {
            // Port 0 picks a free port; Pemandu must therefore be touched before the app first
            // builds its Retrofit client.
            System.setProperty("offers.url", OffersServer.start(0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * When true, berikutnya and masuk print each screen as it opens; only Mulai sets it.
     */
    static boolean cetak;

    /** Menaruh id affiliate di Pengaturan/ogads, seperti operator. */
    static void pengaturan(String idAffiliate) {
        // set replaces the whole document; an empty id makes the offers server answer 403.
        FirebaseFirestore.getInstance().collection("Pengaturan").document("ogads")
                .set(Collections.<String, Object>singletonMap("id", idAffiliate));
    }

    /** Membuka aktivitas berikutnya yang dimulai aplikasi. */
    static Activity berikutnya() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Explicit intents name their class; implicit ones, such as the sign-in action, are
        // resolved through the package manager, which needs an activity registered for them.
        String kelas = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            // setup runs create, start and resume, so the screen is live as on a device.
            Activity layar = Robolectric.buildActivity(Class.forName(kelas).asSubclass(Activity.class), new Intent(intent)).setup().get();
            if (cetak) {
                tampilkan(kelas, layar.getWindow().getDecorView());
            }
            return layar;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Activity masuk(String email) {
        return masuk(Robolectric.buildActivity(AktivitasMasuk.class).setup().get(), email);
    }

    /** Mengisi email di layar masuk yang dibuka AktivitasMasuk; memberi layar yang dibuka sesudahnya. */
    static Activity masuk(Activity masuk, String email) {
        // Peeked, not taken: berikutnya takes it next to open the sign-in screen, and
        // receiveResult needs the same request intent to route the result back.
        Intent permintaan = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity layarMasuk = berikutnya();
        ((EditText) layarMasuk.findViewById(android.R.id.input)).setText(email);
        if (cetak) {
            tampilkan("email typed", layarMasuk.getWindow().getDecorView());
        }
        layarMasuk.findViewById(android.R.id.button1).performClick();
        // Delivers the sign-in screen's result code and intent to the activity that asked for it,
        // as Android does once that screen finishes.
        shadowOf(masuk).receiveResult(permintaan, shadowOf(layarMasuk).getResultCode(), shadowOf(layarMasuk).getResultIntent());
        // AktivitasMasuk finishes after its Firestore read callback on success, or at once on
        // failure, so this wait covers both.
        tunggu(masuk::isFinishing);
        // An empty email cancels, so no further screen starts and the sign-in activity itself is
        // returned.
        return email.isEmpty() ? masuk : berikutnya();
    }

    /** Menunggu tab Earn selesai memuat penawaran atau pesan kesalahannya. */
    static void tungguPenawaran(Activity utama) {
        TextView loading = utama.findViewById(R.id.loading);
        // Done when the loading label is hidden (offers shown) or shows some other text, such as
        // the error string.
        tunggu(() -> !loading.isShown() || !loading.getText().toString().equals(utama.getString(R.string.loading)));
    }

    /** Mencetak teks yang tampil di layar. */
    static void tampilkan(String judul, View view) {
        if (judul != null) {
            System.out.println("== " + judul);
        }
        if (view instanceof TextView && view.isShown()) {
            TextView teks = (TextView) view;
            // Empty fields print their hint in brackets.
            System.out.println("   " + (teks.length() > 0 ? teks.getText() : "[" + teks.getHint() + "]"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tampilkan(null, ((ViewGroup) view).getChildAt(i));
        }
    }

    /** Menjalankan antrean utama sampai kondisi terpenuhi (paling lama 10 detik). */
    static void tunggu(BooleanSupplier kondisi) {
        // Real time passes between rounds because HTTP answers arrive on other threads and are
        // posted to the main looper later; idling alone would not wait for them.
        for (long akhir = System.currentTimeMillis() + 10000; System.currentTimeMillis() < akhir; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (kondisi.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
