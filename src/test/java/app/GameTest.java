/*
 * End-to-end tests that drive the photo puzzle through Phone's emulator helpers by calling each
 * screen's keyPressed and command listener directly. One MIDlet is started for the whole class,
 * and its PhotoPuzzleCanvas is shared. Record stores, high scores and GameCanvas's static clock,
 * score and level also carry over from one test to the next. Because JUnit does not fix test
 * order, each test waits for the main menu before it ends, so the next one can start with
 * Phone.choose. The helpers newGame, leaveSolved and enterScore wrap the key sequences several
 * tests repeat.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The default puzzle, its menus, saves, scores and help, with ads off.
 */
public class GameTest {

    /**
     * The main menu canvas of the single MIDlet. Tests read its menu selection and its saveManager
     * through it.
     */
    private static PhotoPuzzleCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        // No extra descriptor lines are passed, and Phone.start strips every Ads- and -Link: line,
        // so all tests run with ads and link rows off.
        game = Phone.start().gameState;
    }

    /**
     * Main menu -> Puzzle (Default) (New Game when a game is saved) -> mode row -> pieces row.
     */
    private static GameCanvas newGame(int mode, int pieces) throws Exception {
        Phone.choose("Puzzle (Default)");
        // A saved game puts the GameCanvas2 resume screen first; its second row (down, fire)
        // discards the save and opens the play menu, so newGame always starts fresh.
        if (!PhotoPuzzleCanvas.inPlayMenu) {
            Phone.press(Phone.waitFor(GameCanvas2.class), -2, -5);
            Phone.waitFor(PhotoPuzzleCanvas.class);
        }
        // The row indexes traced by the tests: pieces 0 gives a 3x3 board, pieces 1 a 4x4 and
        // pieces 2 a 5x5.
        for (int i = 0; i < mode; i++) {
            Phone.press(game, -2);
        }
        Phone.press(game, -5);
        for (int i = 0; i < pieces; i++) {
            Phone.press(game, -2);
        }
        Phone.press(game, -5);
        return Phone.waitFor(GameCanvas.class);
    }

    /**
     * Right soft key on a solved board: saves, and the name form when the score made the table.
     */
    private static void leaveSolved(GameCanvas board) throws Exception {
        Phone.press(board, -7);
        // Waits up to ten seconds for the board to be replaced. The replacement is either the name
        // form, when the score made the table, or the menu directly.
        for (int i = 0; i < 200 && Phone.current() instanceof GameCanvas; i++) {
            Thread.sleep(50);
        }
        if (Phone.current() instanceof Form) {
            Phone.command(Phone.current(), "Cancel");
        }
        Phone.waitFor(PhotoPuzzleCanvas.class);
    }

    private static void enterScore(int score, String name) throws Exception {
        // showNameEntry is called directly with a chosen score, so the table can be filled without
        // playing.
        GameCanvas.score = score;
        game.saveManager.showNameEntry();
        Form form = Phone.waitFor(Form.class);
        ((TextField) form.get(0)).setString(name);
        Phone.command(form, "Ok");
        Phone.waitFor(PhotoPuzzleCanvas.class);
    }

    @Test
    public void mainMenuMovesAndWraps() throws Exception {
        Phone.waitFor(PhotoPuzzleCanvas.class);
        // Six rows: -1 on row 0 wraps to row 5, and KEY_NUM8 moves like -2, wrapping 5 back to 0
        // and then 1 to 2.
        assertEquals(0, game.menu.selected);
        Phone.press(game, -1);
        assertEquals(5, game.menu.selected);
        Phone.press(game, Canvas.KEY_NUM8);
        assertEquals(0, game.menu.selected);
        Phone.press(game, -2, Canvas.KEY_NUM8);
        assertEquals(2, game.menu.selected);
        Phone.press(game, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
    }

    @Test
    public void defaultPuzzleGoesThroughModeAndPiecesToAShuffledBoard() throws Exception {
        Phone.choose("Puzzle (Default)");
        if (!PhotoPuzzleCanvas.inPlayMenu) {
            Phone.press(Phone.waitFor(GameCanvas2.class), -2, -5);
            Phone.waitFor(PhotoPuzzleCanvas.class);
        }
        assertTrue(PhotoPuzzleCanvas.inPlayMenu);
        // -7 backs out of the play menu to the main menu, and -5 -5 reenters it and passes the
        // mode row, so levelReady means the pieces row is showing.
        Phone.press(game, -7);
        assertTrue(PhotoPuzzleCanvas.onMainMenu);
        Phone.press(game, -5, -5);
        assertTrue(PhotoPuzzleCanvas.levelReady);
        Phone.press(game, -7);
        assertTrue(PhotoPuzzleCanvas.inPlayMenu);
        // Mode row 0, then pieces row 2, which gives the 5x5 board asserted below.
        Phone.press(game, -5, -2, -2, -5);

        GameCanvas board = Phone.waitFor(GameCanvas.class);
        assertEquals(5, board.board.length);
        assertEquals(0, GameCanvas.gameMode);
        assertEquals(0, GameCanvas.level);
        assertFalse(Phone.inOrder(board));
        // Sleeps past one second so the running clock must have counted at least one second.
        Thread.sleep(1600);
        assertTrue(GameCanvas.seconds > 0);

        // Left soft opens the in-game menu, and its fourth row goes back to the main menu.
        Phone.press(board, -6, -2, -2, -2, -5);
        Phone.waitFor(PhotoPuzzleCanvas.class);
    }

    @Test
    public void easyBoardSolvedStopsTheClockAndScores() throws Exception {
        GameCanvas board = newGame(0, 0);
        assertEquals(3, board.board.length);
        assertEquals(board.cursor, board.selected);

        // The asserted cells follow a 3-wide grid: up twice from 8 gives 8-3-3 = 2, down gives 2+3
        // = 5, and the 6 key steps one cell right to 6.
        Phone.press(board, -3);
        assertEquals(8, board.cursor);
        Phone.press(board, -1, -1);
        assertEquals(2, board.cursor);
        Phone.press(board, -2);
        assertEquals(5, board.cursor);
        Phone.press(board, Canvas.KEY_NUM6);
        assertEquals(6, board.cursor);

        Phone.solve(board);
        assertTrue(board.solved);
        assertTrue(GameCanvas.score > 0);
        // Waits longer than a tick; seconds still reading 0 shows the clock no longer runs after
        // the solve.
        Thread.sleep(1200);
        assertEquals(0, GameCanvas.seconds);
        leaveSolved(board);
    }

    @Test
    public void moderateSwapsNeighboursOnlyAndScoresModeAndSize() throws Exception {
        GameCanvas board = newGame(1, 1);
        assertEquals(1, GameCanvas.gameMode);
        int[] before = board.board[2].clone();
        // Cell 10 is not next to the selected cell 0, so the fire changes nothing and the
        // selection stays at 0.
        Phone.swapWith(board, 10);
        assertArrayEquals(before, board.board[2]);
        assertEquals(0, board.selected);

        // Cell 5 is diagonal to 0 on a 4x4 board. The swap succeeds and the selection follows the
        // moved tile, so diagonals count as neighbours in this mode.
        int diagonal = Phone.at(board, 5);
        Phone.swapWith(board, 5);
        assertEquals(diagonal, Phone.at(board, 0));
        assertEquals(5, board.selected);

        // One neighbour swap from the solved order, with a clock so long that the time bonus is 0.
        for (int p = 0; p < 16; p++) {
            // Builds the solved order 1..16 except cells 14 and 15, which hold 16 and 15, so one
            // neighbour swap solves it.
            board.board[p / 4][p % 4] = p == 14 ? 16 : p == 15 ? 15 : p + 1;
        }
        board.selected = 14;
        // Thirteen hours on the clock makes the time part of the score 0, leaving exactly the 2 *
        // 400 + 600 = 1400 that the test asserts.
        GameCanvas.hours = 13;
        GameCanvas.score = 0;
        assertFalse(board.solved);
        Phone.swapWith(board, 15);
        assertTrue(board.solved);
        assertEquals(2 * 400 + 600, GameCanvas.score);
        leaveSolved(board);
    }

    @Test
    public void fiveLevelsThenTheCompletionMessage() throws Exception {
        GameCanvas board = newGame(0, 0);
        for (int level = 0; level < 5; level++) {
            assertEquals(level, GameCanvas.level);
            Object picture = Phone.field(board, "background");
            Phone.solve(board);
            assertTrue(board.solved);
            // On a solved board, left soft moves to the next level. Before the fifth level, the
            // next board must be shuffled with a new background picture.
            Phone.press(board, -6);
            if (level < 4) {
                assertFalse(board.solved);
                assertFalse(Phone.inOrder(board));
                assertNotEquals(picture, Phone.field(board, "background"));
            }
        }
        assertEquals(Boolean.TRUE, Phone.field(board, "gameFinished"));
        leaveSolved(board);
        // loadSettings rereads the record store into SaveManager's static fields. Finishing all
        // five levels leaves no saved game.
        game.saveManager.loadSettings();
        assertFalse(SaveManager.hasSavedGame);
    }

    @Test
    public void inGameOptionsContinueResetChangeOptionsAndMainMenu() throws Exception {
        GameCanvas board = newGame(0, 0);
        int[][] start = new int[3][];
        for (int i = 0; i < 3; i++) {
            start[i] = board.board[i].clone();
        }
        // The in-game menu rows in order: Continue, Reset, Change Options, Main Menu.
        Phone.press(board, -6);
        assertTrue(board.menuOpen);
        Phone.press(board, -5);
        assertFalse(board.menuOpen);

        Phone.swapWith(board, 4);
        // Reset must bring back the exact shuffle the level started with.
        Phone.press(board, -6, -2, -5);
        assertArrayEquals(start, board.board);

        Phone.press(board, -6, -2, -2, -5);
        PuzzleMenuCanvas options = Phone.waitFor(PuzzleMenuCanvas.class);
        // Right soft on the options screen returns to the same board object, unchanged.
        Phone.press(options, -7);
        assertSame(board, Phone.waitFor(GameCanvas.class));
        Phone.press(board, -6, -2, -2, -5);
        Phone.press(options, -5, -2, -2, -5);
        assertEquals(2, PuzzleMenuCanvas.difficultyOption);
        Phone.press(options, -2, -5, -2, -5);
        assertEquals(1, PuzzleMenuCanvas.modeOption);
        Phone.press(options, -2, -5);
        Phone.waitFor(GameCanvas.class);
        // The option indexes 2 and 1 set above give game mode 2 and a 4x4 board, and play goes on.
        assertEquals(2, GameCanvas.gameMode);
        assertEquals(4, board.board.length);
        assertTrue(board.playing);

        Phone.press(board, -6, -2, -2, -2, -5);
        Phone.waitFor(PhotoPuzzleCanvas.class);
        assertTrue(PhotoPuzzleCanvas.onMainMenu);
    }

    @Test
    public void imageViewShowsThePictureAndBackResumes() throws Exception {
        GameCanvas board = newGame(0, 0);
        Phone.swapWith(board, 3);
        int[] row = board.board[1].clone();
        Phone.press(board, -7);
        // Right soft pauses into the picture view and stops play. The clock value set during the
        // pause must survive the second press that resumes.
        assertTrue(board.paused);
        assertFalse(board.playing);
        GameCanvas.minutes = 5;
        Phone.press(board, -7);
        assertTrue(board.playing);
        assertArrayEquals(row, board.board[1]);
        assertEquals(5, GameCanvas.minutes);
        Phone.press(board, -6, -2, -2, -2, -5);
        Phone.waitFor(PhotoPuzzleCanvas.class);
    }

    @Test
    public void leavingSavesAndResumeRestoresOrNewGameClears() throws Exception {
        GameCanvas board = newGame(1, 0);
        Phone.swapWith(board, 1);
        int[][] played = new int[3][];
        for (int i = 0; i < 3; i++) {
            played[i] = board.board[i].clone();
        }
        Phone.press(board, -6, -2, -2, -2, -5);
        Phone.waitFor(PhotoPuzzleCanvas.class);
        // Leaving from the in-game menu writes the board, mode, size and level; inProgress stays
        // false because the level was not solved.
        game.saveManager.loadSettings();
        assertTrue(SaveManager.hasSavedGame);
        assertFalse(SaveManager.inProgress);
        assertEquals(1, SaveManager.gameMode);
        assertEquals(0, SaveManager.boardSize);
        assertEquals(0, SaveManager.level);
        assertArrayEquals(played, SaveManager.board);

        Phone.choose("Puzzle (Default)");
        GameCanvas2 resume = Phone.waitFor(GameCanvas2.class);
        // Right soft on the resume screen leaves the save in place and returns to the main menu
        // with row 0 selected.
        Phone.press(resume, -7);
        Phone.waitFor(PhotoPuzzleCanvas.class);
        assertEquals(0, game.menu.selected);
        Phone.choose("Puzzle (Default)");
        Phone.press(Phone.waitFor(GameCanvas2.class), -5);
        // Fire on the first resume row reuses the same board object with the saved tiles and mode.
        assertSame(board, Phone.waitFor(GameCanvas.class));
        assertArrayEquals(played, board.board);
        assertEquals(1, GameCanvas.gameMode);

        // After a solve, Resume starts the next level.
        GameCanvas.gameMode = 0;
        Phone.solve(board);
        leaveSolved(board);
        game.saveManager.loadSettings();
        assertTrue(SaveManager.inProgress);
        Phone.choose("Puzzle (Default)");
        Phone.press(Phone.waitFor(GameCanvas2.class), -5);
        Phone.waitFor(GameCanvas.class);
        // A save made after a solve resumes at the next level, 1, with a fresh shuffle.
        assertEquals(1, GameCanvas.level);
        assertFalse(Phone.inOrder(board));
        Phone.press(board, -6, -2, -2, -2, -5);

        Phone.choose("Puzzle (Default)");
        Phone.press(Phone.waitFor(GameCanvas2.class), -2, -5);
        Phone.waitFor(PhotoPuzzleCanvas.class);
        assertTrue(PhotoPuzzleCanvas.inPlayMenu);
        game.saveManager.loadSettings();
        assertFalse(SaveManager.hasSavedGame);
        // Right soft takes the play menu back to the main menu for the next test.
        Phone.press(game, -7);
    }

    @Test
    public void highScoresKeepFiveHighestFirstAndEmptyNameIsNoName() throws Exception {
        // Five named scores fill the table. 100006 with an empty name then pushes out the lowest,
        // 100001, and is stored as No Name.
        for (int score = 100001; score <= 100005; score++) {
            enterScore(score, "P" + score);
        }
        enterScore(100006, "");
        // A cancelled name form stores nothing, even for the highest score, 200000.
        GameCanvas.score = 200000;
        game.saveManager.showNameEntry();
        Phone.command(Phone.waitFor(Form.class), "Cancel");
        Phone.waitFor(PhotoPuzzleCanvas.class);

        Phone.choose("Scores");
        ScoreCanvas scores = Phone.waitFor(ScoreCanvas.class);
        assertArrayEquals(new int[] {100006, 100005, 100004, 100003, 100002}, SaveManager.scores);
        assertArrayEquals(new String[] {"No Name", "P100005", "P100004", "P100003", "P100002"}, SaveManager.names);
        Phone.press(scores, -7);
        Phone.waitFor(PhotoPuzzleCanvas.class);
    }

    @Test
    public void helpWrapsAndScrolls() throws Exception {
        Phone.choose("Help");
        HelpCanvas help = Phone.waitFor(HelpCanvas.class);
        java.util.Vector lines = (java.util.Vector) Phone.field(help, "lines");
        // The help text must need scrolling, and every wrapped line must fit 10 pixels inside the
        // screen width in the header font.
        assertTrue(lines.size() > (Integer) Phone.field(help, "visibleLines"));
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(Fonts.headerFont.stringWidth((String) lines.elementAt(i)) < help.getWidth() - 10);
        }
        Phone.press(help, -1);
        assertEquals(0, Phone.field(help, "topLine"));
        Phone.press(help, -2, -2);
        assertEquals(2, Phone.field(help, "topLine"));
        Phone.press(help, -1);
        assertEquals(1, Phone.field(help, "topLine"));
        Phone.press(help, -7);
        Phone.waitFor(PhotoPuzzleCanvas.class);

        // A text that does not end in a space keeps its last line.
        help.setText("Swap the tiles");
        lines = (java.util.Vector) Phone.field(help, "lines");
        assertEquals("Swap the tiles", ((String) lines.lastElement()).trim());
    }
}
