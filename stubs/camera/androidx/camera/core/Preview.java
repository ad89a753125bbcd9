// Stand-in for CameraX, which no registry here serves: a camera is a device, so this copy holds only
// the classes and members the app's camera code calls, with no real camera behind them.
package androidx.camera.core;

/** Nothing is rendered: the surface provider is only handed over. */
public final class Preview extends UseCase {
    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
