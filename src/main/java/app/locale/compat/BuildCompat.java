/*
 * Checks the platform release level in two ways: a static initializer queries SDK extension
 * versions when the class loads, and a method reports whether the device runs Tiramisu or a
 * preview leading to it. isAtLeastTiramisu keeps no state and reads Build.VERSION fields on each
 * call.
 */
package app.locale.compat;

import android.os.Build;
import android.os.ext.SdkExtensions;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs once at class load and reads extension levels from SdkExtensions only on devices at API 30 or
 * higher.
 */
public abstract class BuildCompat {
    static {
        int sdkInt = Build.VERSION.SDK_INT;
        // Every guard tests R because SdkExtensions exists only from API 30; the argument picks
        // which extension is read.
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU);
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
        }
    }

    public static final boolean isAtLeastTiramisu() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        // Below S_V2 no build can be a Tiramisu preview, so only release levels count; from S_V2
        // up, the codename is checked.
        if (sdkInt < Build.VERSION_CODES.S_V2) {
            return false;
        }
        String codename = Build.VERSION.CODENAME;
        Intrinsics.checkNotNullExpressionValue(codename, "CODENAME");
        // A release build reports "REL", which must not count as a preview.
        if (Intrinsics.areEqual("REL", codename)) {
            return false;
        }
        Locale locale = Locale.ROOT;
        String upperCodename = codename.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCodename, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        String upperTiramisu = "Tiramisu".toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperTiramisu, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        // Codenames compare alphabetically after upper-casing with Locale.ROOT: "Sv2" becomes
        // "SV2", which sorts before "TIRAMISU" and gives false, while "UpsideDownCake" sorts after
        // it and gives true.
        return upperCodename.compareTo(upperTiramisu) >= 0;
    }
}
