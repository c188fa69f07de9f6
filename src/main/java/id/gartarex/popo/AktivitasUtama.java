/*
 * Hosts the signed-in main screen: a profile picture, a live balance, and three tabs that the
 * bottom navigation swaps into one fragment container. onCreate reads getCurrentUser without a
 * null check, so a user must already be signed in when it runs. On first sign-in, a welcome dialog
 * grants a starting balance and then asks for a store rating, and the "pertamakali" preference
 * records whether the welcome has been shown. The balance text follows the user's Pengguna
 * document through a Firestore snapshot listener that onDestroy removes. The profile popup menu
 * opens web pages or signs out, and signing out returns to AktivitasMasuk on a fresh task.
 */
package id.gartarex.popo;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUserMetadata;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

import javax.annotation.Nullable;

public class AktivitasUtama extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Each tab's fragment is created once in onCreate and reused, so switching tabs puts the same
     * instance back into the container instead of building a new one.
     */
    private Fragment earn, share, redeem;
    private SharedPreferences prefs;
    private FirebaseAuth pengguna;
    /**
     * Handle for the balance listener, kept so that onDestroy can remove it.
     */
    private ListenerRegistration pendengarSaldo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aktivitas_utama);

        pengguna = FirebaseAuth.getInstance();
        final ImageView gambarPengguna = findViewById(R.id.gambarPengguna);
        final TextView saldoPengguna = findViewById(R.id.saldoPengguna);

        // A private preferences file holding one flag. When the flag is missing it reads as true,
        // meaning the welcome has not been shown yet.
        prefs = getSharedPreferences("pertamakali", MODE_PRIVATE);

        FirebaseUserMetadata ts = FirebaseAuth.getInstance().getCurrentUser().getMetadata();
        // The welcome appears only when the account's creation time equals its last sign-in time
        // and the flag is still true. The timestamp test leaves out returning users even on a
        // fresh install, where the flag would default to true. The flag stops the dialog from
        // repeating when the activity is recreated during that first sign-in.
        if (ts.getCreationTimestamp() == ts.getLastSignInTimestamp() && prefs.getBoolean("pertamakali", true)) {
            AlertDialog.Builder sambutanPenggunaBaru = new AlertDialog.Builder(this);
            sambutanPenggunaBaru.setView(R.layout.dialog_penggunabaru);
            AlertDialog sambutan = sambutanPenggunaBaru.create();
            sambutan.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The flag is cleared first. The completion listener below sets it back to
                    // true if the balance write fails, so the welcome and bonus come back next
                    // time.
                    prefs.edit().putBoolean("pertamakali", false).apply();
                    // Sets the saldo field of Pengguna/<uid> to 10, replacing any value already
                    // there rather than adding to it. Firestore's update fails when the document
                    // does not exist, and that failure ends in the branch below.
                    FirebaseFirestore.getInstance().collection("Pengguna")
                            .document(pengguna.getCurrentUser().getUid())
                            .update("saldo", 10)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    //Bonus gagal disimpan: sambutan dan bonus diulang lain kali
                                    if (!task.isSuccessful()) {
                                        prefs.edit().putBoolean("pertamakali", true).apply();
                                    }
                                }
                            });
                    //Buka minta nilai
                    bukaPopupRating();
                }
            });
            sambutan.show();
        }

        // Loads the account photo URL into the avatar, cropped to a circle. Glide does the fetch
        // and decode off the main thread.
        Glide.with(this)
                .load(pengguna.getCurrentUser().getPhotoUrl())
                .apply(RequestOptions.circleCropTransform())
                .into(gambarPengguna);

        // Listens to Pengguna/<uid> for as long as the registration lives. Every change, including
        // the welcome bonus write, re-renders the balance.
        pendengarSaldo = FirebaseFirestore.getInstance().collection("Pengguna")
                .document(pengguna.getCurrentUser().getUid())
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                        // On a listen error, the balance shown last stays on screen unchanged.
                        if (e != null) {
                            Log.w("SALDO", "Listen failed.", e);
                            return;
                        }
                        if (snapshot != null && snapshot.exists()) {
                            // Firestore returns integer numbers as Long, hence the cast. A missing
                            // field gives null and shows "$0", while a stored 10 shows "$10".
                            Long saldo = (Long) snapshot.getData().get("saldo");
                            if (saldo == null) {
                                saldoPengguna.setText("$" + "0");
                            } else {
                                saldoPengguna.setText("$" + saldo);
                            }
                        } else {
                            // A missing document also leaves the balance text as it was. Here e is
                            // null, so only the message is logged.
                            Log.w("SALDO", "Kosong.", e);
                        }
                    }
                });

        earn = new FragmenEarn();
        share = new FragmenBerbagi();
        redeem = new FragmenTukar();

        //Buka fragmen utama, yaitu Fragmen Earn
        bukaFragmen(earn);

        //Mengatur BottomNavigationView sehingga ketika tombol ditekan, Fragmen akan berubah sesuai
        //Setiap tombol memanggil masing masing Fragmen
        BottomNavigationView navigasi = findViewById(R.id.bottomNavigationView);
        navigasi.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // An unknown item id leaves ganti null. bukaFragmen then returns false, so the
                // navigation bar does not mark that item as selected.
                Fragment ganti = null;
                switch (item.getItemId()) {
                    case R.id.earn:
                        ganti = earn;
                        break;
                    case R.id.share:
                        ganti = share;
                        break;
                    case R.id.redeem:
                        ganti = redeem;
                        break;
                }
                return bukaFragmen(ganti);
            }
        });
        // Once a reselection listener is set, tapping the current tab calls this empty handler
        // instead of the selection listener. The current fragment is therefore not replaced again.
        navigasi.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        //Berhenti mendengarkan saldo agar aktivitas yang sudah ditutup tidak diperbarui
        pendengarSaldo.remove();
        super.onDestroy();
    }

    /**
     * Tries the store app's market: URI first. If no activity can handle it, startActivity throws
     * ActivityNotFoundException and the same details page is opened as a web URL instead.
     */
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        // Builds "<url>?id=<package name>", so the store page is always this app's own listing,
        // whatever base is passed in.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page off the back stack once the user leaves it.
        // MULTIPLE_TASK, together with the document flag below, opens it as its own task rather
        // than inside this one.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        // FLAG_ACTIVITY_NEW_DOCUMENT is used on LOLLIPOP_MR1 and later. Older versions get the
        // deprecated CLEAR_WHEN_TASK_RESET flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    /**
     * The tapped view passed in anchors the popup. Item taps are delivered to this activity's
     * onMenuItemClick, because the activity registers itself as the listener.
     */
    public void bukaProfil(View view) {
        //Membuat PopupMenu untuk profil pengguna
        PopupMenu profilPengguna = new PopupMenu(this, view);
        profilPengguna.setOnMenuItemClickListener(this);
        //Memuat menu profil ke dalam popupmenu
        MenuInflater menampilkanPopup = profilPengguna.getMenuInflater();
        menampilkanPopup.inflate(R.menu.profil, profilPengguna.getMenu());

        //Menampilkan popupMenu
        profilPengguna.show();
    }


    /**
     * Replaces whatever is in wadahFragmen with the given fragment and commits asynchronously. The
     * returned flag is also the navigation listener's result, and a null fragment is ignored and
     * reported as false.
     */
    private boolean bukaFragmen(Fragment fragment) {
        //Membuka fragmen dalam wadahFragmen
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.wadahFragmen, fragment).commit();
            return true;
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        //Mengatur fungsi setup untuk setiap item menu
        switch (item.getItemId()) {
            // Each of the three page items opens a fixed web page with ACTION_VIEW. If no app can
            // handle it, the exception is caught and a toast is shown instead.
            case R.id.tos:
                //Kondisi ini berfungsi untuk membuka browser yang mendeklarasikan TOS pengguna aplikasi Popo
                try {
                    Intent tos = new Intent(Intent.ACTION_VIEW, Uri.parse("https://rewards.example/tos.html"));
                    startActivity(tos);
                } catch (ActivityNotFoundException e) {
                    //Menampilkan pesan error
                    Toast.makeText(getApplicationContext(), "Error....", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                return true;
            case R.id.privacy:
                try {
                    Intent privacyPolicy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://rewards.example/privacy.html"));
                    startActivity(privacyPolicy);
                } catch (ActivityNotFoundException e) {
                    //Menampilkan pesan error
                    Toast.makeText(getApplicationContext(), "Error....", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                return true;
            case R.id.about:
                try {
                    Intent about = new Intent(Intent.ACTION_VIEW, Uri.parse("https://rewards.example/about.html"));
                    startActivity(about);
                } catch (ActivityNotFoundException e) {
                    //Menampilkan pesan error
                    Toast.makeText(getApplicationContext(), "Error....", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                return true;
            // Sign-out is asynchronous. The toast below appears at once, while the switch to
            // AktivitasMasuk waits for the completion callback, which runs whether or not sign-out
            // succeeded.
            case R.id.logout:
                //Kondisi ini berfungsi untuk melakukan logout
                AuthUI.getInstance()
                        .signOut(AktivitasUtama.this)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                //perubahan aktivitas ke AktivitasMasuk
                                Intent beralihKeMasuk = new Intent(AktivitasUtama.this, AktivitasMasuk.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // NEW_TASK with CLEAR_TASK empties the existing task before
                                // AktivitasMasuk starts, so Back cannot return to the signed-in
                                // screens. finish() also ends this activity.
                                startActivity(beralihKeMasuk);
                                finish();
                            }
                        });
                Toast.makeText(this, "Log out", Toast.LENGTH_LONG).show();
                return true;
            // Returning false reports that an item id was not handled here.
            default:
                return false;
        }
    }

    /**
     * Rating prompt shown after the welcome dialog is dismissed. Its message joins two string
     * resources, the positive button opens the store through rateApp, and the negative one only
     * cancels the dialog.
     */
    private void bukaPopupRating() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle(R.string.rate_title);
        builder.setMessage(getString(R.string.rate_question) + getString(R.string.rate_request));
        builder.setIcon(null);
        builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rateApp();
            }
        });
        builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }
}
