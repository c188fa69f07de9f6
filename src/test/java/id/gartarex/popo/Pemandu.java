package id.gartarex.popo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import offers.OffersServer;

import static org.robolectric.Shadows.shadowOf;

/** Menjalankan aplikasi seperti Android: membuka aktivitas yang dimulai dan mengembalikan hasilnya. */
class Pemandu {
    static {
        try {
            System.setProperty("offers.url", OffersServer.start(0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Membuka aktivitas berikutnya yang dimulai aplikasi. */
    static Activity berikutnya() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String kelas = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            return Robolectric.buildActivity(Class.forName(kelas).asSubclass(Activity.class), new Intent(intent)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Masuk lewat AktivitasMasuk dengan email ini; memberi layar yang dibuka sesudahnya. */
    static Activity masuk(String email) {
        Activity masuk = Robolectric.buildActivity(AktivitasMasuk.class).setup().get();
        Intent permintaan = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity layarMasuk = berikutnya();
        ((EditText) layarMasuk.findViewById(android.R.id.input)).setText(email);
        layarMasuk.findViewById(android.R.id.button1).performClick();
        shadowOf(masuk).receiveResult(permintaan, shadowOf(layarMasuk).getResultCode(), shadowOf(layarMasuk).getResultIntent());
        tunggu(masuk::isFinishing);
        return email.isEmpty() ? masuk : berikutnya();
    }

    /** Menjalankan antrean utama sampai kondisi terpenuhi (paling lama 10 detik). */
    static void tunggu(BooleanSupplier kondisi) {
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
