// Stand-in for CameraX, which no registry here serves: a camera is a device, so this copy holds only
// the classes and members the app's camera code calls, with no real camera behind them.
package androidx.camera.core;

/** What bindToLifecycle binds: Preview and ImageCapture. */
public abstract class UseCase {
    UseCase() {
    }
}
