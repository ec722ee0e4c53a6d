package unnamed;

/**
 * Writes the captured bytes through ImageSaver off the caller's thread.
 */
final class SaveTask implements Runnable
{
    private ImageSaver saver;
    private byte[] data;
    private boolean imgGot;

    SaveTask(ImageSaver saver, byte[] data, boolean imgGot)
    {
        this.saver = saver;
        this.data = data;
        this.imgGot = imgGot;
    }

    public final void run()
    {
        saver.writeFile(data, imgGot);
    }
}
