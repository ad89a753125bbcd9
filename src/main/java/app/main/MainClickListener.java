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
        MainActivity this$0 = activity;
        switch (type) {
            case 0: {
                int i = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                ScanOptions options = new ScanOptions();
                options.setPrompt("สแกน QR จากหน้าอุปกรณ์และแอปในระบบหลังร้าน");
                options.setDesiredBarcodeFormats(Arrays.asList("QR_CODE"));
                options.setBeepEnabled(true);
                options.setOrientationLocked(false);
                this$0.pairingScanLauncher.launch(options);
                return;
            }
            case 1: {
                int i2 = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                EditText materialDesignEntry = this$0.pairingCodeField;
                if (materialDesignEntry == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pairingCode");
                    throw null;
                }
                String upperCase = materialDesignEntry.getText().toString();
                // codeOrDesignEntry is only trimmed, so the link checks see it unchanged.
                // replaceAll is upper-cased with whitespace and hyphens removed, e.g. " ab-12 34 "
                // becomes "AB1234".
                String codeOrDesignEntry = StringsKt.trim(upperCase).toString();
                Locale locale = Locale.US;
                Intrinsics.checkNotNullExpressionValue(locale, "US");
                String upperCase2 = codeOrDesignEntry.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
                Pattern compile = Pattern.compile("[\\s-]");
                Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                String replaceAll = compile.matcher(upperCase2).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
                EditText codeFieldEntry = this$0.pairingServerField;
                if (codeFieldEntry == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pairingHost");
                    throw null;
                }
                String upperCase3 = codeFieldEntry.getText().toString();
                CharSequence trim = StringsKt.trim(upperCase3);
                String str = trim.toString();
                // The link checks run before the length rules, so a link is never treated as a
                // code.
                boolean zStartsWith$default = StringsKt.startsWith(codeOrDesignEntry, "zunpos://", true);
                if (!zStartsWith$default) {
                    zStartsWith$default = StringsKt.startsWith(codeOrDesignEntry, "zunhr://", true);
                }
                if (!zStartsWith$default) {
                    zStartsWith$default = StringsKt.startsWith(codeOrDesignEntry, "http", true);
                }
                if (zStartsWith$default) {
                    this$0.handlePairingLink(codeOrDesignEntry);
                    return;
                }
                // Exactly six normalized characters pair through pairDevice. A blank server field
                // falls back to the saved default server URL.
                if (replaceAll.length() == 6) {
                    String strDefaultServerUrl = StringsKt.isBlank(str) ? this$0.getPrefs().getCentralUrl() : str;
                    this$0.setPairingBusy(true);
                    CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this$0);
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> JobsKt.pairDevice(this$0, replaceAll, strDefaultServerUrl, c));
                    return;
                }
                // Codes of 8 to 10 characters need a non-blank server. The name field is passed
                // untrimmed.
                if (8 <= replaceAll.length() && replaceAll.length() < 11 && !StringsKt.isBlank(str)) {
                    EditText nameFieldEntry = this$0.pairingNameField;
                    if (nameFieldEntry == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pairingName");
                        throw null;
                    }
                    String upperCase4 = nameFieldEntry.getText().toString();
                    this$0.submitPairing(str, replaceAll, upperCase4);
                    return;
                }
                // Any other length, or 8 to 10 characters with a blank server, ends here.
                this$0.showToast("กรอกรหัสจับคู่จากหน้า อุปกรณ์ หรือสแกน QR");
                return;
            }
            case 2: {
                int i3 = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.buildMainScreen();
                return;
            }
            case 3: {
                int i4 = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                CoroutineScope scope2 = LifecycleOwnerKt.getLifecycleScope(this$0);
                BuildersKt.launch(scope2, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> JobsKt.sendQueuedPunches(this$0, c));
                return;
            }
            case 4: {
                int i5 = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.showAboutDialog();
                return;
            }
            case 5: {
                int i6 = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                View view = this$0.loginError;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loginError");
                    throw null;
                }
                // 8 is View.GONE.
                view.setVisibility(8);
                // The busy callback is cleared, so this retried scan runs without one.
                this$0.onLoginBusy = null;
                this$0.startQrScan();
                return;
            }
            default: {
                int i7 = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                String strReadServerUrl = this$0.readServerUrl();
                android.widget.EditText editTextEntry = this$0.loginCodeField;
                if (editTextEntry == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loginCode");
                    throw null;
                }
                String upperCase5 = editTextEntry.getText().toString();
                CharSequence trim2 = StringsKt.trim(upperCase5);
                String str2 = trim2.toString();
                EditText editTextEntry2 = this$0.loginPinField;
                if (editTextEntry2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loginPin");
                    throw null;
                }
                String upperCase6 = editTextEntry2.getText().toString();
                CharSequence trim3 = StringsKt.trim(upperCase6);
                String str3 = trim3.toString();
                View view2 = this$0.loginError;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loginError");
                    throw null;
                }
                // Any earlier error is hidden before validating again.
                view2.setVisibility(8);
                String strM;
                // The checks run in order: server, staff code, then PIN. Only the first blank one
                // is reported.
                if (StringsKt.isBlank(strReadServerUrl)) {
                    strM = "ใส่ชื่อร้านก่อน (ผู้ดูแลเป็นคนบอก เช่น myshop)";
                } else if (StringsKt.isBlank(str2)) {
                    strM = "ใส่รหัสพนักงานของคุณ";
                } else if (StringsKt.isBlank(str3)) {
                    strM = "ใส่ PIN ลงเวลา 6 หลัก";
                } else {
                    // Login goes ahead when the device is not configured yet, or when nothing is
                    // pending. A configured device with pending entries is blocked.
                    if (!this$0.getPrefs().isConfigured() || this$0.getPendingStore().queueDepth() <= 0) {
                        this$0.setLoginButtonBusy(true);
                        CoroutineScope scope3 = LifecycleOwnerKt.getLifecycleScope(this$0);
                        BuildersKt.launch(scope3, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> LoginJobKt.loginJob(this$0, str2, str3, strReadServerUrl, cont));
                        return;
                    }
                    strM = "เครื่องนี้ยังมีการตอกบัตรค้างส่ง " + this$0.getPendingStore().queueDepth() + " รายการ — ต่ออินเทอร์เน็ตให้ส่งครบก่อน";
                }
                this$0.showLoginError(strM);
                return;
            }
        }
    }
}
