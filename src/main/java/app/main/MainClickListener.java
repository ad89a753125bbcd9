/*
 * Routes clicks from the activity's buttons by type, reading the activity's EditText fields and
 * either calling activity methods directly or launching coroutines on its lifecycle scope. The
 * pairing branch normalizes the entered code and chooses between link handling, six-character
 * pairing and longer-code submission. The login branch checks server, code and PIN in turn and
 * refuses to log in while punches are still queued. Each branch performs one action and returns.
 */
package app.main;

import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwnerKt;

import com.journeyapps.barcodescanner.ScanOptions;
import com.zunhr.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

/** Dispatches every click handler (switch on type). Shares the outer MainActivity. */
public final class MainClickListener implements View.OnClickListener {

    /**
     * Selects the onClick branch; fixed at construction.
     */
    public final int type;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    /**
     * type 0 opens the QR scanner, 1 submits pairing, 2 builds the main screen, 3 launches
     * sendQueuedPunches, 4 shows About, 5 retries the scan, and anything else logs in.
     */
    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                // Restricts the scanner to QR codes with a beep and free orientation, then hands
                // the options to the activity's pairing launcher.
                ScanOptions options = new ScanOptions();
                options.setPrompt("สแกน QR จากหน้าอุปกรณ์และแอปในระบบหลังร้าน");
                options.setDesiredBarcodeFormats(Arrays.asList("QR_CODE"));
                options.setBeepEnabled(true);
                options.setOrientationLocked(false);
                activity.pairingScanLauncher.launch(options);
                return;
            }
            case 1: {
                EditText codeField = activity.pairingCodeField;
                if (codeField == null) {
                    // throwUninitializedPropertyAccessException always throws, naming the unset
                    // field, so the throw null after it is never reached; the same guard precedes
                    // each field read below.
                    Intrinsics.throwUninitializedPropertyAccessException("pairingCode");
                    throw null;
                }
                String codeText = codeField.getText().toString();
                // codeOrLink is only trimmed, so the link checks see it unchanged.
                // code is upper-cased with whitespace and hyphens removed, e.g. " ab-12 34 "
                // becomes "AB1234".
                String codeOrLink = StringsKt.trim(codeText).toString();
                Locale locale = Locale.US;
                Intrinsics.checkNotNullExpressionValue(locale, "US");
                String upperCode = codeOrLink.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperCode, "toUpperCase(...)");
                Pattern separators = Pattern.compile("[\\s-]");
                Intrinsics.checkNotNullExpressionValue(separators, "compile(...)");
                String code = separators.matcher(upperCode).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(code, "replaceAll(...)");
                EditText serverField = activity.pairingServerField;
                if (serverField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pairingHost");
                    throw null;
                }
                String serverText = serverField.getText().toString();
                CharSequence trimmedServer = StringsKt.trim(serverText);
                String server = trimmedServer.toString();
                // Each test is a case-insensitive prefix match on the trimmed text, and the http
                // prefix also matches https, so any link wins over the code-length rules below.
                boolean isLink = StringsKt.startsWith(codeOrLink, "zunpos://", true);
                if (!isLink) {
                    isLink = StringsKt.startsWith(codeOrLink, "zunhr://", true);
                }
                if (!isLink) {
                    isLink = StringsKt.startsWith(codeOrLink, "http", true);
                }
                if (isLink) {
                    activity.handlePairingLink(codeOrLink);
                    return;
                }
                // Exactly six normalized characters pair through pairDevice. A blank server field
                // falls back to the saved default server URL.
                if (code.length() == 6) {
                    String pairingServer = StringsKt.isBlank(server) ? activity.getPrefs().getCentralUrl() : server;
                    // Pairing is marked busy before the coroutine starts; pairDevice runs in the
                    // lifecycle scope, which is cancelled when the activity is destroyed.
                    activity.setPairingBusy(true);
                    CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> JobsKt.pairDevice(activity, code, pairingServer, c));
                    return;
                }
                // Codes of 8 to 10 normalized characters need a typed server, since there is no
                // fallback here. For example "ABCD-1234" becomes eight characters and is submitted
                // only when the server field is not blank. The device name is passed untrimmed.
                if (8 <= code.length() && code.length() < 11 && !StringsKt.isBlank(server)) {
                    EditText nameField = activity.pairingNameField;
                    if (nameField == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pairingName");
                        throw null;
                    }
                    String deviceName = nameField.getText().toString();
                    activity.submitPairing(server, code, deviceName);
                    return;
                }
                // Reached for codes of 0 to 5, 7, or 11 or more characters, and for 8 to 10
                // characters with a blank server.
                activity.showToast("กรอกรหัสจับคู่จากหน้า อุปกรณ์ หรือสแกน QR");
                return;
            }
            case 2: {
                activity.buildMainScreen();
                return;
            }
            case 3: {
                CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                // Starts sending the queued punches with no busy indicator or result handling in
                // this branch.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> JobsKt.sendQueuedPunches(activity, c));
                return;
            }
            case 4: {
                activity.showAboutDialog();
                return;
            }
            case 5: {
                View errorView = activity.loginError;
                if (errorView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loginError");
                    throw null;
                }
                // Hides the previous error and clears the busy callback before scanning again,
                // unlike DispatchAction kind 0, which sets that callback.
                errorView.setVisibility(View.GONE);
                activity.onLoginBusy = null;
                activity.startQrScan();
                return;
            }
            default: {
                String serverUrl = activity.readServerUrl();
                EditText codeField = activity.loginCodeField;
                if (codeField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loginCode");
                    throw null;
                }
                String codeText = codeField.getText().toString();
                CharSequence trimmedCode = StringsKt.trim(codeText);
                String code = trimmedCode.toString();
                EditText pinField = activity.loginPinField;
                if (pinField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loginPin");
                    throw null;
                }
                String pinText = pinField.getText().toString();
                CharSequence trimmedPin = StringsKt.trim(pinText);
                String pin = trimmedPin.toString();
                View errorView = activity.loginError;
                if (errorView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loginError");
                    throw null;
                }
                // The old error is hidden first, so a successful launch leaves no stale message on
                // screen.
                errorView.setVisibility(View.GONE);
                String error;
                // Checks run in a fixed order and only the first blank field is reported.
                if (StringsKt.isBlank(serverUrl)) {
                    error = "ใส่ชื่อร้านก่อน (ผู้ดูแลเป็นคนบอก เช่น myshop)";
                } else if (StringsKt.isBlank(code)) {
                    error = "ใส่รหัสพนักงานของคุณ";
                } else if (StringsKt.isBlank(pin)) {
                    error = "ใส่ PIN ลงเวลา 6 หลัก";
                } else {
                    // Login proceeds when the device is not yet configured or nothing is queued. A
                    // configured device with queueDepth 3 stops here, and the message shows that
                    // count.
                    if (!activity.getPrefs().isConfigured() || activity.getPendingStore().queueDepth() <= 0) {
                        // The button is marked busy before loginJob is launched on the lifecycle
                        // scope.
                        activity.setLoginButtonBusy(true);
                        CoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(activity);
                        BuildersKt.launch(lifecycleScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> LoginJobKt.loginJob(activity, code, pin, serverUrl, cont));
                        return;
                    }
                    error = "เครื่องนี้ยังมีการตอกบัตรค้างส่ง " + activity.getPendingStore().queueDepth() + " รายการ — ต่ออินเทอร์เน็ตให้ส่งครบก่อน";
                }
                activity.showLoginError(error);
                return;
            }
        }
    }
}
