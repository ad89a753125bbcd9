// Stand-in for CameraX, which no registry here serves: a camera is a device, so this copy holds only
// the classes and members the app's camera code calls, with no real camera behind them.
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
