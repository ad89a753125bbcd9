package app.main;

import android.net.Uri;
import android.widget.Toast;

import com.zunhr.MainActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import app.hr.AttendanceScreen;
import app.hr.DownloadPdfJob;
import app.hr.PunchController;

/**
 * One handler for several MainActivity result callbacks. kind picks the branch, and each branch's
 * cast of obj must match what that callback delivers.
 */
public final class ResultHandler implements d.c_2 {
    public final int kind;
    public final MainActivity activity;

    public ResultHandler(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void a(Object obj) {
        int i = this.kind;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                u2.s_2 scanResult = (u2.s_2) obj;
                String pairingText = scanResult.a;
                // A result whose text is null is dropped without any message.
                if (pairingText != null) {
                    mainActivity.handlePairingLink(pairingText);
                    return;
                }
                return;
            case 1:
                u2.s_2 joinResult = (u2.s_2) obj;
                String joinText = joinResult.a;
                if (joinText != null) {
                    mainActivity.handleJoinLink(joinText);
                    return;
                }
                return;
            case 2:
                u2.s_2 punchResult = (u2.s_2) obj;
                String scannedText = punchResult.a;
                AttendanceScreen attendanceScreen;
                String message;
                // Nothing happens when no attendance screen is shown, even for a valid kiosk code.
                if (scannedText == null || (attendanceScreen = mainActivity.mainScreen) == null) {
                    return;
                }
                String code = q3.e_2.i0(scannedText).toString();
                boolean isKioskCode = q3.e_2.c0(code, "zunhr:kiosk:", true);
                g.m_2 hostActivity = attendanceScreen.context;
                if (isKioskCode) {
                    // "zunhr:kiosk:" is 12 characters, so substring(12) keeps only what follows
                    // it. For example, "zunhr:kiosk:abc" gives "abc".
                    String kioskPart = code.substring(12);
                    String kioskToken = q3.e_2.i0(kioskPart).toString();
                    if (!q3.e_2.W(kioskToken)) {
                        PunchController punchController = (PunchController) attendanceScreen.employeeViewModel.a();
                        // Ignore further scans while a punch is already running
                        if (!punchController.busy) {
                            // busy is set before the job is launched, so a second scan arriving
                            // meanwhile is dropped. Nothing in this class clears it.
                            punchController.busy = true;
                            e3.a_2.l(a0.f_2.k(punchController.context), null, new DownloadPdfJob(punchController, kioskToken, null), 3);
                            return;
                        }
                        return;
                    }
                    message = "อ่านรหัสจากจอตู้ไม่ได้ ลองสแกนใหม่";
                    Toast.makeText(hostActivity, message, Toast.LENGTH_LONG).show();
                    return;
                }
                // A code without the kiosk prefix only produces a toast. An employee card code
                // gets a different message from any other code.
                if (q3.e_2.c0(code, "zunhr:emp:", true)) {
                    message = "นี่คือบัตรพนักงาน — ใช้ที่จอตู้ ไม่ใช่ที่มือถือ";
                } else {
                    message = "QR นี้ไม่ใช่รหัสตอกบัตรจากจอตู้";
                }
                Toast.makeText(hostActivity, message, 1).show();
                return;
            case 3:
                Map map = (Map) obj;
                j3.l_2 listener = mainActivity.sessionListener;
                // The listener is taken and cleared before it runs, so each registration answers
                // at most one result.
                mainActivity.sessionListener = null;
                if (listener != null) {
                    // true when at least one value of the result map is true
                    boolean anyTrue = false;
                    Collection values = map.values();
                    // An empty map skips the loop and reports false.
                    if (!(values instanceof Collection) || !values.isEmpty()) {
                        Iterator it = values.iterator();
                        while (it.hasNext()) {
                            if ((Boolean) it.next()) {
                                anyTrue = true;
                                break;
                            }
                        }
                    }
                    listener.i(anyTrue);
                    return;
                }
                return;
            default:
                Uri uri = (Uri) obj;
                j3.l_2 uriListener = mainActivity.updateListener;
                // The same one-shot rule applies as for the session listener: clear first, then
                // call once with the returned Uri.
                mainActivity.updateListener = null;
                if (uriListener != null) {
                    uriListener.i(uri);
                    return;
                }
                return;
        }
    }
}
