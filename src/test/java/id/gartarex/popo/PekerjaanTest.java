package id.gartarex.popo;

import android.app.Activity;
import android.os.Looper;

import com.firebase.ui.auth.AuthUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static id.gartarex.popo.Pemandu.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PekerjaanTest {
    @Before
    public void keluar() {
        AuthUI.getInstance().signOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pembukaMengarahkanSesuaiStatusMasuk() {
        masuk("pembuka@example.com");
        Activity pembuka = Robolectric.buildActivity(LayarPembuka.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(pembuka).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(pembuka.isFinishing());
        assertTrue(berikutnya() instanceof AktivitasUtama);

        keluar();
        Robolectric.buildActivity(LayarPembuka.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(berikutnya() instanceof AktivitasMasuk);
    }
}
