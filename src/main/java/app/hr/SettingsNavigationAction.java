package app.hr;

import android.provider.Settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument action that maps kind to a navigation step. Kinds 0 and 3 open the location source
 * settings, 2 and 4 open Wi-Fi settings, 1 opens app settings, and anything else pops the current
 * page. invoke always delegates to runNavigation and returns Unit.
 */
public final class SettingsNavigationAction extends Lambda implements Function0 {
    public final int kind;

    public final PunchController owner;

    public SettingsNavigationAction(PunchController owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    public final void runNavigation() {
        switch (kind) {
            case 0:
                PunchController.startAction(owner, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                break;
            case 1:
                PunchController.openAppSettings(owner);
                break;
            case 2:
                PunchController.startAction(owner, Settings.ACTION_WIFI_SETTINGS);
                break;
            case 3:
                PunchController.startAction(owner, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                break;
            case 4:
                PunchController.startAction(owner, Settings.ACTION_WIFI_SETTINGS);
                break;
            // Any other kind, negative ones included, ends up here. owner.host must be an
            // AttendanceScreen, or the cast throws ClassCastException.
            default:
                ((AttendanceScreen) owner.host).popPage();
        }
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        // Every branch calls runNavigation, so the kind-specific choice is made there alone.
        switch (kind) {
            case 0:
                runNavigation();
                break;
            case 1:
                runNavigation();
                break;
            case 2:
                runNavigation();
                break;
            case 3:
                runNavigation();
                break;
            case 4:
                runNavigation();
                break;
            default:
                runNavigation();
        }
        return unit;
    }
}
