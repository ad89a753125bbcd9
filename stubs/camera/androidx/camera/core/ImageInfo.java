// Stand-in for CameraX, which no registry here serves: a camera is a device, so this copy holds only
// the classes and members the app's camera code calls, with no real camera behind them.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
