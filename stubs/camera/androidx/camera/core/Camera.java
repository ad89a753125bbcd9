// Stand-in for CameraX, which no registry here serves: a camera is a device, so this copy holds only
// the classes and members the app's camera code calls, with no real camera behind them.
package androidx.camera.core;

/** What bindToLifecycle returns; the app only checks that binding did not throw. */
public interface Camera {
}
