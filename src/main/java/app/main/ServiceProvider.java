/*
 * Function0 whose result is picked by kind. Service kinds build collaborators from the activity's
 * prefs, clock, API client and rejection log. Those objects are fetched at the moment invoke runs,
 * so the getters must already work by then. Kinds 6 and up go through openScanner, which checks
 * kind again to choose between the kiosk scanner and the login screen, and then return Unit.
 */
package app.main;

import androidx.activity.result.ActivityResultLauncher;

import com.journeyapps.barcodescanner.ScanOptions;
import com.zunhr.MainActivity;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.punch.ApiClient;
import app.punch.ClockAnchor;
import app.punch.ConfigHolder;
import app.punch.IdentityPrefs;
import app.punch.PunchRejectionLog;
import app.punch.PunchSyncer;

/**
 * Kinds 0 to 5 build a new service object on each call to invoke(). Kind 6 opens the kiosk QR
 * scanner, and any higher kind builds the login screen.
 */
public final class ServiceProvider extends Lambda implements Function0 {
    public final int kind;
    public final MainActivity activity;

    public ServiceProvider(MainActivity mainActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = mainActivity;
    }

    public final void openScanner() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 6:
                ActivityResultLauncher<ScanOptions> scanLauncher = mainActivity.kioskScanLauncher;
                ScanOptions scanOptions = new ScanOptions();
                scanOptions.setPrompt("ส่อง QR ที่จอหน้าร้านให้อยู่ในกรอบ");
                // Decoding is limited to QR codes. Orientation is left unlocked, so the scanner
                // view follows the device's rotation.
                scanOptions.setDesiredBarcodeFormats(Arrays.asList("QR_CODE"));
                scanOptions.setBeepEnabled(true);
                scanOptions.setOrientationLocked(false);
                // The scan result does not come back here. It arrives through kioskScanLauncher's
                // registered callback.
                scanLauncher.launch(scanOptions);
                return;
            default:
                mainActivity.buildLoginScreen();
                return;
        }
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                // A new client is built on every invoke call, so any caching is up to the caller.
                return new ApiClient(mainActivity.getPrefs(), mainActivity.getClock());
            case 1:
                return new ClockAnchor(mainActivity.getPrefs().prefs);
            case 2:
                return new IdentityPrefs(mainActivity);
            case 3:
                return new ConfigHolder(mainActivity.getPrefs());
            case 4:
                // Besides prefs and clock, this pulls in the API client and the rejection log's
                // value, and each of these is obtained when this line runs.
                return new PunchSyncer(mainActivity.getPrefs(), mainActivity.getClock(), mainActivity.getApi(), mainActivity.rejectionLog.getValue());
            case 5:
                return new PunchRejectionLog(mainActivity.getPrefs());
            case 6:
                openScanner();
                return Unit.INSTANCE;
            default:
                openScanner();
                return Unit.INSTANCE;
        }
    }
}
