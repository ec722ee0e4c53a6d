/*
 * Timer task that calls refresh on the given PhotoPuzzleCanvas each time the timer fires.
 */
package app;

import java.util.TimerTask;

final class GameTickTask extends TimerTask {
    
    private PhotoPuzzleCanvas game;
  
    
    public GameTickTask(PhotoPuzzleCanvas game) {
        this.game = game;
    }
    
    public final void run() {
        game.refresh();
    }
}
