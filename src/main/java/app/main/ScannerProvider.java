package app.main;

import com.zunhr.MainActivity;

import java.util.Arrays;
import java.util.HashMap;

import app.punch.ApiClient;
import app.punch.ClockAnchor;
import app.punch.ConfigHolder;
import app.punch.IdentityPrefs;
import app.punch.PunchRejectionLog;
import app.punch.PunchSyncer;

/**
 * Kinds 0 to 5 build a new service object on each call to c(). Kind 6 opens the QR scanner.
 */
public final class ScannerProvider extends k3.i_2 implements j3.a_2 {
    public final int kind;
    public final MainActivity activity;

    public ScannerProvider(MainActivity mainActivity, int i) {
        super(0);
        this.kind = i;
        this.activity = mainActivity;
    }

    public final void openScanner() {
        int i = this.kind;
        MainActivity mainActivity = this.activity;
        switch (i) {
            // Only QR codes are accepted, with a beep and the orientation left unlocked.
            case 6:
                e3.a_2 scanLauncher = mainActivity.pickerLauncher;
                u2.t_2 scanOptions = new u2.t_2();
                HashMap hashMap = scanOptions.a;
                hashMap.put("PROMPT_MESSAGE", "ส่องบัตรพนักงานให้อยู่ในกรอบ");
                scanOptions.b = Arrays.asList("QR_CODE");
                hashMap.put("BEEP_ENABLED", Boolean.TRUE);
                hashMap.put("SCAN_ORIENTATION_LOCKED", Boolean.FALSE);
                scanLauncher.k(scanOptions);
                return;
            default:
                mainActivity.buildLoginScreen();
                return;
        }
    }

    @Override
    public final Object c() {
        z2.h_2 unit = z2.h_2.a;
        int i = this.kind;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                return new ApiClient(mainActivity.getPrefs(), mainActivity.getClock());
            case 1:
                return new ClockAnchor(mainActivity.getPrefs().prefs);
            case 2:
                return new IdentityPrefs(mainActivity);
            case 3:
                return new ConfigHolder(mainActivity.getPrefs());
            case 4:
                // The cast assumes punchQueueHolder.a() yields a PunchRejectionLog.
                return new PunchSyncer(mainActivity.getPrefs(), mainActivity.getClock(), mainActivity.getApi(), (PunchRejectionLog) mainActivity.punchQueueHolder.a());
            case 5:
                return new PunchRejectionLog(mainActivity.getPrefs());
            case 6:
                openScanner();
                return unit;
            // Kinds above 6 reach openScanner's default branch, which builds the login screen
            // rather than scanning.
            default:
                openScanner();
                return unit;
        }
    }
}
