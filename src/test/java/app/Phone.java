package app;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts StartMidlet in MicroEmulator's headless mode, as the README's start command does, with
 * a home folder of its own (record stores in memory, the JSR-75 photos folder under it).
 */
public final class Phone {

    public static StartMidlet midlet;
    public static File photos;

    /**
     * The shipped descriptor without its ad and link settings, plus the lines given.
     */
    public static StartMidlet start(String... descriptorLines) throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        photos = new File(home, ".microemulator/filesystem/c/photos");
        photos.mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty("supports.video.capture", "true");
        System.setProperty("video.snapshot.encodings", "encoding=jpeg encoding=png");
        System.setProperty("fileconn.dir.photos", "file:///c/photos/");
        StringBuilder jad = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get("PhotoPuzzle.jad"))) {
            if (!line.startsWith("Ads-") && !line.contains("-Link:")) {
                jad.append(line).append('\n');
            }
        }
        for (String line : descriptorLines) {
            jad.append(line).append('\n');
        }
        File descriptor = new File(home, "test.jad");
        Files.write(descriptor.toPath(), jad.toString().getBytes("UTF-8"));
        Headless.main(new String[] {"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem",
            "--propertiesjad", descriptor.getPath(), "app.StartMidlet"});
        for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof StartMidlet); i++) {
            Thread.sleep(100);
        }
        midlet = (StartMidlet) MIDletBridge.getCurrentMIDlet();
        waitFor(PhotoPuzzleCanvas.class);
        return midlet;
    }

    public static Displayable current() {
        return midlet.display.getCurrent();
    }

    /**
     * Waits up to ten seconds for a screen of that type to be current.
     */
    public static <T> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        if (!type.isInstance(current())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", current is " + current());
        }
        return type.cast(current());
    }

    /**
     * Hands the key codes to the canvas's own keyPressed, one after another.
     */
    public static void press(Displayable canvas, int... keys) throws Exception {
        Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        for (int key : keys) {
            keyPressed.invoke(canvas, key);
        }
    }

    /**
     * Gives the screen's command of that label to the screen's own command listener.
     */
    public static void command(Displayable screen, String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getLabel().equals(label)) {
                ((CommandListener) listener.invoke(screen)).commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /**
     * Moves the main menu to the row of that label and fires.
     */
    public static void choose(String row) throws Exception {
        PhotoPuzzleCanvas menu = waitFor(PhotoPuzzleCanvas.class);
        for (int i = 0; i < 20 && !(menu.menu.selected < menu.menuItems.length
                && row.equals(menu.menuItems[menu.menu.selected])); i++) {
            press(menu, -2);
        }
        press(menu, -5);
    }

    public static int at(GameCanvas board, int position) {
        return board.board[position / board.board.length][position % board.board.length];
    }

    public static boolean inOrder(GameCanvas board) {
        for (int p = 0; p < board.board.length * board.board.length; p++) {
            if (at(board, p) != p + 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Right key until the cursor is there, then fire: swaps with the selected tile.
     */
    public static void swapWith(GameCanvas board, int position) throws Exception {
        while (board.cursor != position) {
            Phone.press(board, -4);
        }
        Phone.press(board, -5);
    }

    /**
     * Easy mode: each fire puts the tile that belongs under the selected marker there.
     */
    public static void solve(GameCanvas board) throws Exception {
        Thread.sleep(1100);
        int cells = board.board.length * board.board.length;
        for (int moves = 0; moves < 3 * cells && !inOrder(board); moves++) {
            int want = board.selected + 1;
            int target = 0;
            for (int p = 0; p < cells; p++) {
                if (at(board, board.selected) != want ? at(board, p) == want : at(board, p) != p + 1) {
                    target = p;
                    break;
                }
            }
            swapWith(board, target);
        }
    }

    /**
     * Tells whether any of the pixels, read with getRGB, has that colour.
     */
    public static boolean contains(int[] pixels, int rgb) {
        for (int pixel : pixels) {
            if ((pixel & 0xffffff) == rgb) {
                return true;
            }
        }
        return false;
    }

    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
