/*
 * Timer task that asks the given SplashCanvas to repaint each time the timer fires.
 */
package app;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
    
    private SplashCanvas canvas;
    
    public RepaintTask(SplashCanvas canvas) {
        this.canvas = canvas;
    }
    
    public final void run() {
        canvas.repaint();
    }
}
