package app;

import java.util.TimerTask;

/**
 * GameTickTask2.java
 *
 * Timer task that forwards each tick to the owning HelpCanvas.
 *
 */

final class GameTickTask2 extends TimerTask
{
    private HelpCanvas owner;

    public GameTickTask2(HelpCanvas owner)
    {
        this.owner = owner;
    }

    /**
     * Runs on the Timer's own thread, once per scheduled period.
     */
    public final void run()
    {
        owner.onTick();
    }
}
