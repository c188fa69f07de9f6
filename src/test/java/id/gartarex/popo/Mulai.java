/*
 * Runs the app from its launcher intent and prints every screen it reaches. That is the launcher
 * activity, then the sign-in screen when no one is signed in, any dialog still showing, and
 * finally the main screen once its Earn tab has finished loading.
 */
package id.gartarex.popo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Menjalankan aplikasi dari peluncurnya di Robolectric dan mencetak tiap layar:
 * mvn -B test -Dtest=Mulai [-Demail=...] [-Daffiliate=...] [-Dcountry=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Mulai {
    @Test
    public void mulai() {
        Application app = RuntimeEnvironment.getApplication();
        // The affiliate id must be stored before launch; an empty one makes the local offers
        // server refuse the offers request.
        Pemandu.pengaturan(System.getProperty("affiliate", "12345"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(System.getProperty("country", "us"));

        Pemandu.cetak = true;
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Pemandu.berikutnya();
        // Lets the launcher screen's two-second delay elapse so that it starts the next screen,
        // which the following call then opens.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Activity layar = Pemandu.berikutnya();
        // Only a signed-out run reaches the sign-in activity; masuk signs in and returns the
        // screen opened after it.
        if (layar instanceof AktivitasMasuk) {
            layar = Pemandu.masuk(layar, System.getProperty("email", "user@example.com"));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Pemandu.tampilkan("dialog", dialog.getWindow().getDecorView());
        }
        Pemandu.tungguPenawaran(layar);
        Pemandu.tampilkan(layar.getClass().getName() + ", Earn", layar.getWindow().getDecorView());
    }
}
