/*
 * Timer task whose each firing calls tick on the GameCanvas2 it was given.
 */
package app;

import java.util.TimerTask;

final class CanvasTickTask2 extends TimerTask {
  private GameCanvas2 canvas;

  public CanvasTickTask2(GameCanvas2 canvas) {
    this.canvas = canvas;
  }

  public final void run() {
    canvas.tick();
  }
}
