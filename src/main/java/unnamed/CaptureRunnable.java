package unnamed;

/**
 * Takes the camera snapshot off the key handler's thread.
 */
final class CaptureRunnable implements Runnable
{
    private CameraCanvas camera;

    CaptureRunnable(CameraCanvas camera)
    {
        this.camera = camera;
    }

    public final void run()
    {
        camera.captureSnapshot();
    }
}
