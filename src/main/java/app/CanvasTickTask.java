/*
 * Timer task whose every run calls PuzzleCanvas.onTick; PuzzleCanvas schedules it once per second.
 */
package app;

import java.util.TimerTask;

final class CanvasTickTask extends TimerTask{
    
    private PuzzleCanvas canvas;
    
    public CanvasTickTask(PuzzleCanvas canvas){
        this.canvas = canvas;
    }
    
    public final void run() {
        canvas.onTick();
    }
}
