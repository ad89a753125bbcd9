/*
 * Receives activity results for MainActivity's launchers. kind names the source: pairing scan,
 * join scan, kiosk punch scan, permission request or document pick. Scan kinds pass non-null
 * contents on to MainActivity handlers or to the punch controller. A null content, which is what a
 * cancelled scan gives, is ignored. Permission and document results go to one-shot listeners that
 * request and pick store on the activity before launching, so a listener is already in place when
 * the result arrives.
 */
package app.main;

import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.zunhr.MainActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.hr.AttendanceScreen;
import app.hr.KioskPunchJob;
import app.hr.PunchController;

public final class ResultHandler implements ActivityResultCallback {
    public final int kind;
    public final MainActivity activity;

    public ResultHandler(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                ScanIntentResult scanResult = (ScanIntentResult) obj;
                String pairingText = scanResult.getContents();
                if (pairingText != null) {
                    mainActivity.handlePairingLink(pairingText);
                    return;
                }
                return;
            case 1:
                ScanIntentResult joinResult = (ScanIntentResult) obj;
                String joinText = joinResult.getContents();
                if (joinText != null) {
                    mainActivity.handleJoinLink(joinText);
                    return;
                }
                return;
            case 2:
                ScanIntentResult punchResult = (ScanIntentResult) obj;
                String scannedText = punchResult.getContents();
                AttendanceScreen attendanceScreen;
                String message;
                // Nothing happens when the scan gave no text or no attendance screen is set.
                if (scannedText == null || (attendanceScreen = mainActivity.mainScreen) == null) {
                    return;
                }
                String code = StringsKt.trim(scannedText).toString();
                // The prefix test ignores case, so "ZUNHR:KIOSK:ab" also counts as a kiosk code.
                boolean isKioskCode = StringsKt.startsWith(code, "zunhr:kiosk:", true);
                AppCompatActivity hostActivity = attendanceScreen.context;
                if (isKioskCode) {
                    // 12 is the length of "zunhr:kiosk:". For code "zunhr:kiosk: ab", kioskPart is
                    // " ab" and kioskToken is "ab".
                    String kioskPart = code.substring(12);
                    String kioskToken = StringsKt.trim(kioskPart).toString();
                    if (!StringsKt.isBlank(kioskToken)) {
                        PunchController punchController = attendanceScreen.punchController.getValue();
                        // Ignore further scans while a punch is already running
                        if (!punchController.busy) {
                            // busy is set before the launch, so a scan result that arrives before
                            // the job finishes is dropped. This handler never clears the flag.
                            punchController.busy = true;
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(punchController.context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new KioskPunchJob(punchController, kioskToken).run(cont));
                            return;
                        }
                        return;
                    }
                    // Reached when the kiosk prefix is present but nothing follows it except
                    // spaces.
                    message = "อ่านรหัสจากจอตู้ไม่ได้ ลองสแกนใหม่";
                    Toast.makeText(hostActivity, message, Toast.LENGTH_LONG).show();
                    return;
                }
                // Codes without the kiosk prefix only get a toast. The employee-card prefix gets
                // its own hint, and anything else gets a generic message.
                if (StringsKt.startsWith(code, "zunhr:emp:", true)) {
                    message = "นี่คือบัตรพนักงาน — ใช้ที่จอตู้ ไม่ใช่ที่มือถือ";
                } else {
                    message = "QR นี้ไม่ใช่รหัสตอกบัตรจากจอตู้";
                }
                Toast.makeText(hostActivity, message, Toast.LENGTH_LONG).show();
                return;
            case 3:
                Map map = (Map) obj;
                Function1 listener = mainActivity.permissionListener;
                // The listener is cleared before it is invoked, so it fires once per request and a
                // repeated result finds null.
                mainActivity.permissionListener = null;
                if (listener != null) {
                    // true when at least one value of the result map is true
                    boolean anyTrue = false;
                    Collection values = map.values();
                    // An empty map leaves anyTrue false. Otherwise the loop stops at the first
                    // true value, so {CAMERA=false, LOCATION=true} gives true.
                    if (!(values instanceof Collection) || !values.isEmpty()) {
                        Iterator it = values.iterator();
                        while (it.hasNext()) {
                            if ((Boolean) it.next()) {
                                anyTrue = true;
                                break;
                            }
                        }
                    }
                    listener.invoke(anyTrue);
                    return;
                }
                return;
            default:
                Uri uri = (Uri) obj;
                Function1 uriListener = mainActivity.documentListener;
                // The same one-shot rule applies as for the permission listener: clear first, then
                // call once with the returned Uri.
                mainActivity.documentListener = null;
                if (uriListener != null) {
                    uriListener.invoke(uri);
                    return;
                }
                return;
        }
    }

    /** Kind 3: asks for the given permissions; onResult learns once whether any was granted. */
    public final void request(String[] permissions, Function1<? super Boolean, Unit> onResult) {
        // The listener is stored before the launch so the callback can find it. A second request
        // made before the first result arrives replaces the earlier listener, which is then never
        // called.
        activity.permissionListener = (Function1) onResult;
        activity.permissionRequest.launch(permissions);
    }

    /** Kind 4: lets the user pick a document of the given types; onPicked gets its Uri, or null, once. */
    public final void pick(String[] mimeTypes, Function1<? super Uri, Unit> onPicked) {
        activity.documentListener = (Function1) onPicked;
        activity.documentLauncher.launch(mimeTypes);
    }
}
