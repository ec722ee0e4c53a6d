package unnamed;

/**
 * Lists the photos folder for ImageBrowser off the caller's thread.
 */
final class DirectoryLoader implements Runnable
{
    private ImageBrowser browser;

    DirectoryLoader(ImageBrowser browser)
    {
        this.browser = browser;
    }

    public final void run()
    {
        browser.showImageDirectory();
    }
}
