/*
 * Shows a splash layout, then after two seconds opens AktivitasUtama if Firebase already has a
 * signed-in user, or AktivitasMasuk otherwise, and closes itself.
 */
package id.gartarex.popo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

public class LayarPembuka extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layar_pembuka);

        // The Handler is created in onCreate on the main thread, so run executes there after 2000
        // ms.
        new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        // CLEAR_TASK with NEW_TASK empties the existing task, so Back cannot
                        // return to this splash screen.
                        startActivity(new Intent (LayarPembuka.this, AktivitasUtama.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        startActivity(new Intent (LayarPembuka.this, AktivitasMasuk.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }
                }
            }, 2000);
    }
}
