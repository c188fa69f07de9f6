/*
 * Starts the sign-in flow from onCreate and waits for its result. Any result but RESULT_OK shows a
 * toast and closes the activity. Otherwise it reads the signed-in user's document in Pengguna and
 * creates it empty if absent. Only after that read completes does it open AktivitasUtama in a
 * cleared task and finish, so on success the main screen never starts before the user document has
 * been checked.
 */
package id.gartarex.popo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;

public class AktivitasMasuk extends AppCompatActivity {
    private static final int MASUK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().build(), MASUK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK ends here without starting another screen, including a
        // cancelled sign-in (an empty email in the tests).
        if (resultCode != RESULT_OK) {
            Toast.makeText(this, "Sign in failed", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        //Dokumen pengguna dibuat bila belum ada, saldo yang sudah ada tidak disentuh
        final DocumentReference dokumen = FirebaseFirestore.getInstance().collection("Pengguna")
                .document(FirebaseAuth.getInstance().getCurrentUser().getUid());
        dokumen.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // A failed read skips the write but still opens the main screen. The tests rely on
                // this branch: they set saldo to 7, sign out and in again, and still read $7.
                if (task.isSuccessful() && !task.getResult().exists()) {
                    dokumen.set(new HashMap<String, Object>());
                }
                // NEW_TASK together with CLEAR_TASK empties the task first, so Back from the main
                // screen returns neither here nor to the sign-in screen.
                startActivity(new Intent(AktivitasMasuk.this, AktivitasUtama.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }
}
