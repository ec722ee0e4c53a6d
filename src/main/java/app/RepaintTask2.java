package app;

import java.util.TimerTask;

/**
 * Timer task that forwards each run to ScoreCanvas.onTick.
 */
final class RepaintTask2 extends TimerTask {

    private ScoreCanvas canvas;

    public RepaintTask2(ScoreCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.onTick();
    }
}
