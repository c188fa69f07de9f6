/*
 * Shows the user's personal share link and lets them copy it or send it inside a promotional
 * message. The link is a base-URL string resource followed by the first five characters of the
 * signed-in user's UID. Both share buttons first record an AppsFlyer event and then send the same
 * text through an ACTION_SEND intent. One button limits the intent to the WhatsApp package, while
 * the other leaves it open to any app that accepts plain text.
 */
package id.gartarex.popo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

public class FragmenBerbagi extends Fragment {
    private FirebaseAuth pengguna;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmen_berbagi, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pengguna = FirebaseAuth.getInstance();
        // Needs a signed-in user whose UID has at least five characters, since getCurrentUser and
        // substring are used without checks. For a UID starting "AbCdE", the suffix is "AbCdE".
        final String uid = pengguna.getCurrentUser().getUid().substring(0, 5);

        Button tombolBagikanWA = view.findViewById(R.id.bagikanWA);
        Button tombolBagikan = view.findViewById(R.id.bagikan);

        final TextView userUrl = view.findViewById(R.id.userUrl);
        // This TextView's text is the link itself. The copy and both share messages read it back
        // from here rather than rebuilding it.
        userUrl.setText(getString(R.string.base_url_share) + uid);

        userUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the link puts it on the system clipboard as plain text labelled "Sharing
                // URL" and confirms with a toast.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Sharing URL", userUrl.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), R.string.link_copied, Toast.LENGTH_LONG).show();
            }
        });

        tombolBagikanWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("WhatsApp Share", 1);
                // The event name here is read from a string resource, while the general share
                // button uses the literal name "Share".
                AppsFlyerLib.getInstance().trackEvent(getContext(), getString(R.string.shareonwa), eventValue);
                Intent shareWA = new Intent();
                shareWA.setAction(Intent.ACTION_SEND);
                // The message puts the link first and last, with string resources and escaped
                // Unicode characters between them. This text is identical to the one the general
                // share button sends.
                shareWA.putExtra(Intent.EXTRA_TEXT, userUrl.getText() + "\n" + "\uD83D\uDC4D" + getString(R.string.tendollar) + "\uD83D\uDC4D" + " \n" + getString(R.string.andsomeawesomestuff) + "\uD83D\uDCF1\uD83D\uDCF1" + " \n\n" + getString(R.string.wanttotryit) + "\n\n" + getString(R.string.downloadpopo) + "\uD83D\uDD3B\uD83D\uDD3B" + " \n" + userUrl.getText());
                shareWA.setType("text/plain");
                // setPackage limits the intent to the com.whatsapp package instead of letting the
                // system offer every matching app.
                shareWA.setPackage("com.whatsapp");
                startActivity(shareWA);
            }
        });

        tombolBagikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("Share", 1);
                AppsFlyerLib.getInstance().trackEvent(getContext(), "Share", eventValue);

                Intent shareBagikan = new Intent();
                shareBagikan.setAction(Intent.ACTION_SEND);
                shareBagikan.putExtra(Intent.EXTRA_TEXT, userUrl.getText() + "\n" + "\uD83D\uDC4D" + getString(R.string.tendollar) + "\uD83D\uDC4D" + " \n" + getString(R.string.andsomeawesomestuff) + "\uD83D\uDCF1\uD83D\uDCF1" + " \n\n" + getString(R.string.wanttotryit) + "\n\n" + getString(R.string.downloadpopo) + "\uD83D\uDD3B\uD83D\uDD3B" + " \n" + userUrl.getText());
                shareBagikan.setType("text/plain");
                // With no package set, any installed app that accepts text/plain can receive the
                // message.
                startActivity(shareBagikan);
            }
        });
    }
}
