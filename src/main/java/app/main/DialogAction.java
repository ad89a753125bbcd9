package app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.zunhr.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.punch.IdentityPrefs;

/**
 * kind 0 saves the central URL, 1 opens a downloaded APK for install, and any other kind forwards
 * a picked list item.
 */
public final class DialogAction implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object target;

    public DialogAction(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        Object target = this.target;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                EditText editText = (EditText) target;
                IdentityPrefs prefs = mainActivity.getPrefs();
                String url = editText.getText().toString();
                // When q3.e_2.W holds for the entered text, the built-in default URL is stored
                // instead.
                if (q3.e_2.W(url)) {
                    url = "https://app.central.example";
                }
                prefs.prefs.edit().putString("central_url", q3.e_2.j0(q3.e_2.i0(url).toString(), '/')).apply();
                return;
            case 1:
                MainActivity installActivity = (MainActivity) owner;
                File file = (File) target;
                r0.j_2 pathStrategy = FileProvider.b(installActivity, installActivity.getPackageName() + ".fileprovider");
                try {
                    // The canonical path resolves links and "..", so the prefix test compares real
                    // locations.
                    String canonicalPath = file.getCanonicalPath();
                    // Pick the configured root with the longest path that contains the file
                    Map.Entry entry = null;
                    for (Map.Entry candidate : (Set<Map.Entry>) pathStrategy.b.entrySet()) {
                        String path = ((File) candidate.getValue()).getPath();
                        // The longest matching root wins. With roots "/files" and "/files/apk", a
                        // file "/files/apk/u.apk" maps to "/files/apk".
                        if (canonicalPath.startsWith(path) && (entry == null || path.length() > ((File) entry.getValue()).getPath().length())) {
                            entry = candidate;
                        }
                    }
                    if (entry == null) {
                        throw new IllegalArgumentException(androidx.lifecycle.x_2.h("Failed to find configured root that contains ", canonicalPath));
                    }
                    String rootPath = ((File) entry.getValue()).getPath();
                    // Skip the separator unless the root already ends with one. Root "/files/apk"
                    // and file "/files/apk/u.apk" give "u.apk".
                    String relativePath = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length()) : canonicalPath.substring(rootPath.length() + 1);
                    // The root's key becomes the first path segment, and slashes in the relative
                    // part stay unescaped.
                    String encodedPath = Uri.encode((String) entry.getKey()) + '/' + Uri.encode(relativePath, "/");
                    Uri.Builder scheme = new Uri.Builder().scheme("content");
                    String authority = pathStrategy.a;
                    Uri build = scheme.authority(authority).encodedPath(encodedPath).build();
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(build, "application/vnd.android.package-archive");
                    intent.setFlags(268435457);
                    // A failure to start the installer, such as no app handling the type, is
                    // caught here.
                    try {
                        installActivity.startActivity(intent);
                        return;
                    } catch (Throwable error) {
                        a0.f_2.d(error);
                        return;
                    }
                } catch (IOException e) {
                    throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
                }
            default:
                j3.l_2 onPick = (j3.l_2) owner;
                List days = (List) target;
                // i is the clicked position, so days must list entries in the same order the
                // dialog showed them.
                onPick.i(days.get(i));
                return;
        }
    }
}
