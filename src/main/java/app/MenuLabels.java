/*
 * Fixed label tables for the menus and dialogs. PuzzleCanvas indexes selectLabels by its cursor
 * row, and reads difficultyNames and pieceCounts by the stored choice indexes, so the order of
 * each table must match those indexes.
 */
package app;

public final class MenuLabels {

    public final static String[] titles = new String[]{"Photo Puzzle", "Mode", "Options"};
    public static String[] mainMenuItems = new String[]{"Puzzle (Default)", "My Puzzle", "Scores", "App Power !", "Help", "About", "Exit"};
    public final static String pieceCounts[] = {"9 Pieces", "16 Pieces", "25 Pieces"};
    public final static String difficultyNames[] = {"Easy", "Moderate", "Difficult"};
    /**
     * The last entry is the Start row, which PuzzleCanvas draws as a button instead of an option
     * row.
     */
    public final static String selectLabels[] = {"Select Image   ", "Difficulty Mode", "Puzzle Mode    ", "Start"};
    public final static String imageSources[] = {"From Camera", "From Gallery"};
    public final static String resultMessages[] = {"Congrates!!!", "Go for Next?"};
    public final static String pauseMenuItems[] = {"Continue", "Reset", "Change Options", "Main Menu"};
    public final static String startMenuItems[] = {"Resume", "New Game"};
    public final static String completeMessages[] = {"Congrates!!!", "You completed..."};
}
