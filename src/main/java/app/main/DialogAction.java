/*
 * Click listener whose behaviour is picked by kind, with owner and target cast to the types that
 * kind needs. Kind 0 saves an edited central URL into the shared preferences. Kind 1 starts the
 * system installer for a package file. Any other kind passes the clicked list entry to a callback.
 * Each construction site must pair a kind with matching owner and target objects, or the casts
 * throw ClassCastException.
 */
package app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.zunhr.MainActivity;

import java.io.File;
import java.util.List;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import app.punch.IdentityPrefs;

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
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.owner;
                EditText editText = (EditText) this.target;
                IdentityPrefs prefs = mainActivity.getPrefs();
                String url = editText.getText().toString();
                // When the entered text is blank, the built-in default URL is stored instead.
                if (StringsKt.isBlank(url)) {
                    url = "https://central.example";
                }
                prefs.prefs.edit().putString("central_url", StringsKt.trimEnd(StringsKt.trim(url).toString(), '/')).apply();
                return;
            case 1:
                MainActivity installActivity = (MainActivity) this.owner;
                File file = (File) this.target;
                // The authority is the package name plus ".fileprovider". It must match a provider
                // declared for the app, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(installActivity, installActivity.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK lets the installer run as its own task, and READ_URI_PERMISSION lets it
                // read the content Uri.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    installActivity.startActivity(intent);
                    return;
                } catch (Throwable error) {
                    ResultKt.createFailure(error);
                    return;
                }
            default:
                Function1 onPick = (Function1) this.owner;
                List days = (List) this.target;
                // which is the clicked position, so days must list entries in the same order the
                // dialog showed them.
                onPick.invoke(days.get(which));
                return;
        }
    }
}
