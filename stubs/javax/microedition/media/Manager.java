/*
 * Gives the tests a camera player and refuses any other locator.
 */
package javax.microedition.media;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.media.control.VideoControl;

/**
 * Stand-in for the phone's camera. It comes before MicroEmulator's jar, whose Manager has no
 * camera: createPlayer("capture://...") gives a camera Player that realizes, prefetches, starts
 * and closes, and whose VideoControl snapshot is the bytes of the picture file named by the
 * system property camera.snapshot. No live picture is drawn.
 */
public final class Manager {

    /**
     * A null locator gives NullPointerException here, unlike JSR-135, which throws
     * IllegalArgumentException.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!locator.startsWith("capture://")) {
            throw new MediaException("No player for " + locator);
        }
        return new Camera();
    }

    private static final class Camera implements Player, VideoControl {

        private int state = UNREALIZED;

        /**
         * None of these state changes checks anything: unlike a JSR-135 Player, calls after
         * close() never throw IllegalStateException.
         */
        public void realize() {
            state = REALIZED;
        }

        public void prefetch() {
            state = PREFETCHED;
        }

        public void start() {
            state = STARTED;
        }

        public void stop() {
            state = PREFETCHED;
        }

        public void deallocate() {
            state = REALIZED;
        }

        public void close() {
            state = CLOSED;
        }

        public int getState() {
            return state;
        }

        public Control getControl(String type) {
            return type.endsWith("VideoControl") ? this : null;
        }

        public Control[] getControls() {
            return new Control[] {this};
        }

        public byte[] getSnapshot(String imageType) throws MediaException {
            String picture = System.getProperty("camera.snapshot");
            if (picture == null) {
                throw new MediaException("No camera picture: camera.snapshot is not set");
            }
            try {
                return Files.readAllBytes(Paths.get(picture));
            } catch (IOException e) {
                throw new MediaException(e.toString());
            }
        }

        public Object initDisplayMode(int mode, Object arg) {
            return null;
        }

        public void setDisplayLocation(int x, int y) {
        }

        public void setDisplaySize(int width, int height) {
        }

        public void setVisible(boolean visible) {
        }

        public long setMediaTime(long now) {
            return 0;
        }

        public long getMediaTime() {
            return TIME_UNKNOWN;
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        public String getContentType() {
            return "image/jpeg";
        }

        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
        }

        public void removePlayerListener(PlayerListener listener) {
        }
    }
}
