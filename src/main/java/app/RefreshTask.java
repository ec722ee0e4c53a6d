package app;

import java.util.TimerTask;

/**
 * Timer task that forwards each run to PuzzleMenuCanvas.tick.
 */
final class RefreshTask extends TimerTask {

    private PuzzleMenuCanvas canvas;

    public RefreshTask(PuzzleMenuCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.tick();
    }
}
