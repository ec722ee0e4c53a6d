/*
 * Timer task that, each firing, runs the static GameCanvas.tick and then refreshes the given
 * canvas.
 */
package app;

import java.util.TimerTask;

final class LogicTickTask extends TimerTask {
    private GameCanvas logic;

    public LogicTickTask(GameCanvas logic) {
        this.logic = logic;
    }

    public final void run() {
        GameCanvas.tick();
        this.logic.refresh();
    }
}
