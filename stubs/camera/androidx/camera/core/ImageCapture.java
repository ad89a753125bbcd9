// Stand-in for CameraX, which no registry here serves: a camera is a device, so this copy holds only
// the classes and members the app's camera code calls, with no real camera behind them.
package androidx.camera.core;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    /**
     * Test hook: the JPEG bytes the camera sees, handed to every later capture as one upright
     * plane. Null is a device with no camera: takePicture then reports an ImageCaptureException
     * with CameraX's ERROR_INVALID_CAMERA (4).
     */
    public static volatile byte[] testPicture;

    ImageCapture() {
    }

    /** Like CameraX, answers later through the executor, never from inside this call. */
    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        byte[] jpeg = testPicture;
        executor.execute(() -> {
            if (jpeg == null) {
                callback.onError(new ImageCaptureException(4, "Not bound to a valid Camera", null));
            } else {
                callback.onCaptureSuccess(new Picture(jpeg));
            }
        });
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class Builder {
        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    private static final class Picture implements ImageProxy, ImageProxy.PlaneProxy, ImageInfo {
        private final ByteBuffer buffer;

        Picture(byte[] jpeg) {
            this.buffer = ByteBuffer.wrap(jpeg.clone());
        }

        public void close() {
        }

        public PlaneProxy[] getPlanes() {
            return new PlaneProxy[] {this};
        }

        public ImageInfo getImageInfo() {
            return this;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public int getRotationDegrees() {
            return 0;
        }
    }
}
