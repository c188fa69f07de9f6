/*
 * Robolectric tests that drive the app through Pemandu. Each test signs in with its own email on
 * the sign-in stub, then checks one feature. The checks run against the in-memory Firestore and
 * auth stubs, the local offers server, and Robolectric's shadows of toasts, dialogs, logs and
 * started activities. The @Before method signs out and stores affiliate id 12345, so every test
 * starts signed out with offers available. Because the auth stub keys accounts by email, distinct
 * emails keep each test's account and its Pengguna document apart.
 */
package id.gartarex.popo;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static id.gartarex.popo.Pemandu.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PekerjaanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void keluar() {
        AuthUI.getInstance().signOut(app);
        pengaturan("12345");
    }

    private static String teks(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Data URI of the next activity the app started; taking it off Robolectric's queue means the
     * following call sees the one after.
     */
    private String dibuka() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void pembukaMengarahkanSesuaiStatusMasuk() {
        masuk("pembuka@example.com");
        Activity pembuka = Robolectric.buildActivity(LayarPembuka.class).setup().get();
        // The launcher screen waits two seconds: at 1.9 s nothing has started, and the last 100 ms
        // make it finish and start the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(pembuka).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(pembuka.isFinishing());
        assertTrue(berikutnya() instanceof AktivitasUtama);

        // Signed out, the same launcher screen leads to the sign-in activity instead.
        keluar();
        Robolectric.buildActivity(LayarPembuka.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(berikutnya() instanceof AktivitasMasuk);
    }

    @Test
    public void masukMenyimpanSaldoYangAdaDanSaldoMengikutiPerubahan() {
        View utama = masuk("saldo@example.com").getWindow().getDecorView();
        // Before the welcome dialog is dismissed, the new user's balance reads $0; compare the $10
        // after dismissal in bonusPenggunaBaruSekaliLaluPenilaian.
        tunggu(() -> teks(utama, R.id.saldoPengguna).equals("$0"));
        // The write goes through the stub, which notifies the screen's snapshot listener, so the
        // label follows: Integer 7 is stored as Long 7 and shown as $7.
        FirebaseFirestore.getInstance().collection("Pengguna").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .update("saldo", 7);
        tunggu(() -> teks(utama, R.id.saldoPengguna).equals("$7"));
        // Kept so that the second sign-in can be shown to open no new welcome dialog.
        DialogInterface sambutan = ShadowDialog.getLatestDialog();

        keluar();
        View lagi = masuk("saldo@example.com").getWindow().getDecorView();
        tunggu(() -> teks(lagi, R.id.saldoPengguna).equals("$7"));
        assertSame(sambutan, ShadowDialog.getLatestDialog());

        // layar diputar: layar lama tidak lagi diberi tahu, layar baru ya
        ActivityController<AktivitasUtama> putar = Robolectric.buildActivity(AktivitasUtama.class).setup();
        View lama = putar.get().getWindow().getDecorView();
        tunggu(() -> teks(lama, R.id.saldoPengguna).equals("$7"));
        putar.recreate();
        FirebaseFirestore.getInstance().collection("Pengguna").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .update("saldo", 8);
        tunggu(() -> teks(putar.get().getWindow().getDecorView(), R.id.saldoPengguna).equals("$8"));
        // Checked only after the new view shows $8, so the update has already been delivered by
        // this point.
        assertEquals("$7", teks(lama, R.id.saldoPengguna));
    }

    @Test
    public void masukYangDibatalkanTidakMembukaLayarUtama() {
        // An empty email makes the sign-in stub report RESULT_CANCELED, so AktivitasMasuk only
        // shows a toast and finishes.
        masuk("");
        assertEquals("Sign in failed", ShadowToast.getTextOfLatestToast());
        // Pemandu.masuk already consumed the sign-in screen's intent, so nothing else may have
        // been started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bonusPenggunaBaruSekaliLaluPenilaian() {
        View utama = masuk("baru@example.com").getWindow().getDecorView();
        // The test expects that dismissing the welcome dialog credits 10, sets pertamakali to
        // false, and leaves a rating dialog as the latest one.
        ShadowDialog.getLatestDialog().dismiss();
        tunggu(() -> teks(utama, R.id.saldoPengguna).equals("$10"));
        assertFalse(app.getSharedPreferences("pertamakali", 0).getBoolean("pertamakali", true));
        AlertDialog penilaian = (AlertDialog) ShadowDialog.getLatestDialog();
        penilaian.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(penilaian.isShowing());

        // A fresh main screen with pertamakali already false must show no dialog, so the latest
        // dialog is still the rating one.
        Robolectric.buildActivity(AktivitasUtama.class).setup();
        assertSame(penilaian, ShadowDialog.getLatestDialog());
    }

    @Test
    public void penilaianMembukaTokoAtauHalamanTokoDiWeb() {
        AktivitasUtama utama = (AktivitasUtama) masuk("nilai@example.com");
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=id.gartarex.popo", dibuka());

        String web = "https://play.google.com/store/apps/details?id=id.gartarex.popo";
        ResolveInfo peramban = new ResolveInfo();
        peramban.activityInfo = new ActivityInfo();
        peramban.activityInfo.packageName = peramban.activityInfo.name = "peramban";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), peramban);
        // With activity checks on, starting an intent that no registered activity handles throws.
        // Only the web URL has a handler here, so the market URI fails and rateApp falls back to
        // the store page in a browser.
        shadowOf(app).checkActivities(true);
        utama.rateApp();
        assertEquals(web, dibuka());
    }

    @Test
    public void tabMenggantiFragmenDanTukarTampil() {
        AppCompatActivity utama = (AppCompatActivity) masuk("tab@example.com");
        // Tab ids and the fragment class each should put in wadahFragmen, paired by index.
        int[] tab = {R.id.share, R.id.redeem, R.id.earn};
        Class<?>[] fragmen = {FragmenBerbagi.class, FragmenTukar.class, FragmenEarn.class};
        for (int i = 0; i < tab.length; i++) {
            utama.findViewById(tab[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tampil = utama.getSupportFragmentManager().findFragmentById(R.id.wadahFragmen);
            assertSame(fragmen[i], tampil.getClass());
            assertTrue(tampil.getView().isShown());
        }
    }

    @Test
    public void menuProfilMembukaHalamanDanKeluar() {
        AktivitasUtama utama = (AktivitasUtama) masuk("profil@example.com");
        // Tapping the user picture opens the profile menu; its items are then fed to
        // onMenuItemClick directly.
        utama.findViewById(R.id.gambarPengguna).performClick();
        utama.onMenuItemClick(new RoboMenuItem(R.id.tos));
        assertEquals("https://rewards.example/tos.html", dibuka());

        // Once checks are on, no activity handles what the about item starts, so the app shows its
        // error toast instead.
        shadowOf(app).checkActivities(true);
        utama.onMenuItemClick(new RoboMenuItem(R.id.about));
        assertEquals("Error....", ShadowToast.getTextOfLatestToast());

        // Logout clears the current user and sends the app back to the sign-in activity.
        utama.onMenuItemClick(new RoboMenuItem(R.id.logout));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(berikutnya() instanceof AktivitasMasuk);
    }

    @Test
    public void dindingPenawaranDanDialogPenawaran() {
        // Country ID decides which offers the local server returns; two entries in offers.json
        // match it together with the device the app sends.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ID");
        AppCompatActivity utama = (AppCompatActivity) masuk("tawar@example.com");
        tungguPenawaran(utama);
        RecyclerView daftar = utama.findViewById(R.id.rView);
        assertEquals(2, daftar.getAdapter().getItemCount());
        assertEquals("Puzzle Land", teks(daftar.getChildAt(0), R.id.judul));
        assertEquals("+ $5.0", teks(daftar.getChildAt(1), R.id.jumlahPoin));

        // Both buttons dismiss the Offer dialog; only tombolLanjutkan, second in the loop, opens
        // the offer link, so one started activity and one AppsFlyer event follow.
        for (int tombol : new int[]{R.id.tombolTutup, R.id.tombolLanjutkan}) {
            daftar.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = ((DialogFragment) utama.getSupportFragmentManager().findFragmentByTag("Offer")).getView();
            assertEquals("Install and reach level 5", teks(dialog, R.id.deskripsiPenawaran));
            dialog.findViewById(tombol).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(utama.getSupportFragmentManager().findFragmentByTag("Offer"));
        }
        // The server builds this link from the offer's URL plus aff_id from the stored affiliate
        // setting and aff_sub3 from the app's request.
        assertEquals("https://offers.example/puzzle-land?aff_id=12345&aff_sub3=popo", dibuka());
        assertEquals("Offer Click {Offer click=1}", ShadowLog.getLogsForTag("AppsFlyer").get(0).msg);

        // layar diputar saat dialog penawaran tampil
        ActivityController<AktivitasUtama> putar = Robolectric.buildActivity(AktivitasUtama.class).setup();
        tungguPenawaran(putar.get());
        ((RecyclerView) putar.get().findViewById(R.id.rView)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        putar.recreate();
        // The Offer dialog fragment survives recreation and still shows the first offer's title.
        View dialog = ((DialogFragment) putar.get().getSupportFragmentManager().findFragmentByTag("Offer")).getView();
        assertEquals("Puzzle Land", teks(dialog, R.id.judulPenawaran));
    }

    @Test
    public void penawaranYangDitolakMenampilkanError() {
        // An empty affiliate id makes the offers server answer 403, so the Earn tab replaces its
        // loading text with the error string.
        pengaturan("");
        Activity utama = masuk("galat@example.com");
        tungguPenawaran(utama);
        assertEquals(utama.getString(R.string.error), teks(utama.getWindow().getDecorView(), R.id.loading));

        // Earn ditinggalkan sebelum pengaturan, lalu sebelum jawaban API, datang
        for (boolean pengaturanDatang : new boolean[]{false, true}) {
            // Created and started but not resumed, then moved off Earn either at once or through a
            // main-looper post that runs after the work already queued. The test passes if the
            // following second of looper idling raises nothing.
            AktivitasUtama lagi = Robolectric.buildActivity(AktivitasUtama.class).create().start().get();
            Runnable tinggalkan = () -> {
                lagi.findViewById(R.id.share).performClick();
                lagi.getSupportFragmentManager().executePendingTransactions();
            };
            if (pengaturanDatang) {
                new Handler(Looper.getMainLooper()).post(tinggalkan);
            } else {
                tinggalkan.run();
            }
            // With a deadline as its condition, tunggu just idles the main looper for about a
            // second, letting late answers arrive after the Earn fragment is gone.
            long akhir = System.currentTimeMillis() + 1000;
            tunggu(() -> System.currentTimeMillis() > akhir);
        }
    }

    @Test
    public void berbagiTautanRujukan() {
        AppCompatActivity utama = (AppCompatActivity) masuk("bagi@example.com");
        utama.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView tautan = utama.findViewById(R.id.userUrl);
        // The referral link is the base address plus the first five characters of the user's uid.
        String alamat = "https://rewards.example/r/" + FirebaseAuth.getInstance().getCurrentUser().getUid().substring(0, 5);
        assertEquals(alamat, tautan.getText().toString());
        tautan.performClick();
        assertEquals(alamat, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());

        // Sharing by the com.whatsapp package and the general share button send the same text;
        // each share logs one AppsFlyer event, two in all.
        utama.findViewById(R.id.bagikanWA).performClick();
        Intent wa = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", wa.getPackage());
        assertTrue(wa.getStringExtra(Intent.EXTRA_TEXT).startsWith(alamat));
        utama.findViewById(R.id.bagikan).performClick();
        assertEquals(wa.getStringExtra(Intent.EXTRA_TEXT), shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(2, ShadowLog.getLogsForTag("AppsFlyer").size());
    }
}
