package app;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        final StartMidlet midlet = Phone.start();
        // After Exit the MIDlet is gone, and the last repaint of its key handler never returns.
        Thread exit = new Thread() {
            public void run() {
                try {
                    Phone.choose("Exit");
                } catch (Exception e) {
                }
            }
        };
        exit.setDaemon(true);
        exit.start();
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
