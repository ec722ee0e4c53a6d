/*
 * Runs the app against a local ad server on a free loopback port and checks the ads end to end.
 * The checks cover parsing into the midlet's top and bottom slots, drawing on each screen, the
 * timed refetch, key focus, opening ad links, the About form, the Buy App and extra menu rows, and
 * the fallback pair. The served file is a temp copy that tests overwrite with serve() and put back
 * with restore(), so each test leaves the default ads for the next. Opened links are seen through
 * the emulator's message listener, which records them in opened.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

import adserver.AdServer;
import app.Phone;
import app.PhotoPuzzleCanvas;
import app.StartMidlet;

/**
 * Ads from the stand-in server, About, Buy App and the extra row. The first ad URL
 * is a closed port, so ads arrive only through the descriptor's IP link.
 */
public class AdsTest {

    /**
     * URLs taken from emulator messages; assertOpened removes each one it finds, so a second open
     * of the same link needs a new message.
     */
    private static final Vector opened = new Vector();
    private static String base;
    /**
     * The file the server answers /ads with; serve() overwrites it and restore() copies the
     * default back.
     */
    private static File data;
    private static StartMidlet midlet;
    private static PhotoPuzzleCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        // Both files go into one temp folder because the server serves any path other than /ads
        // from the data file's folder, and overwriting the copy leaves the checked-in ads.xml
        // untouched.
        File folder = Files.createTempDirectory("ads").toFile();
        data = new File(folder, "ads.xml");
        Files.copy(Paths.get("stubs/adserver/ads.xml"), data.toPath());
        Files.copy(Paths.get("stubs/adserver/banner.png"), new File(folder, "banner.png").toPath());
        // Binding port 0 lets the system pick a free port, which is read and released for the ad
        // server to bind.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = free.getLocalPort();
        free.close();
        AdServer.start(port, data);
        base = "http://127.0.0.1:" + port;
        Message.addListener((level, title, text, throwable) -> {
            if (text.contains("http")) {
                opened.addElement(text.substring(text.indexOf("http")));
            }
        });
        // Each argument is one descriptor attribute written as "Name: value".
        midlet = Phone.start("Ads-Url-1: http://127.0.0.1:1/ads", "Ads-IP-Link: " + base,
            "Buy-App-Link: " + base + "/buy", "Extra-App-Link: " + base + "/more");
        game = midlet.gameState;
        // Waits at most 100 × 50 ms = 5 s for both ad slots and does not fail here; the tests
        // assert the slots themselves.
        for (int i = 0; i < 100 && !(midlet.topAdReady && midlet.bottomAdReady); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * The app's own fetch, on the engine the screens use.
     */
    private static void fetch() throws Exception {
        // The engine is a private static field of AdManager, so it is read by reflection; the
        // update runs on the test thread while holding the engine's monitor.
        AdsManager engine = (AdsManager) adManager("engine");
        synchronized (engine) {
            engine.getAdsUpdate();
        }
    }

    private static Object adManager(String name) throws Exception {
        // get(null) works only because the field is static.
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void serve(String xml) throws Exception {
        // Any ${base} in the text is replaced by the server with its own address when /ads is
        // requested.
        Files.write(data.toPath(), xml.getBytes("UTF-8"));
    }

    private static void restore() throws Exception {
        Files.copy(Paths.get("stubs/adserver/ads.xml"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Refetching at once puts the default ads back into the midlet before the next test.
        fetch();
    }

    private static void assertOpened(String url) throws InterruptedException {
        // Polls up to 5 s, since links may be opened on another thread; the failure message lists
        // what was opened.
        for (int i = 0; i < 100 && !opened.contains(url); i++) {
            Thread.sleep(50);
        }
        assertTrue(opened + " holds " + url, opened.remove(url));
    }

    /**
     * Paints the screen off screen and tells whether column x holds the colour.
     */
    private static boolean shows(Object screen, int x, int rgb) throws Exception {
        // 240 × 320 is the size the column read below assumes; paint is protected on Canvas, hence
        // the reflective call on the screen.
        Image image = Image.createImage(240, 320);
        Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(screen, image.getGraphics());
        int[] column = new int[320];
        // Offset 0, scanlength 1, width 1 and height 320 copy the single column x, top to bottom,
        // into the array.
        image.getRGB(column, 0, 1, x, 0, 1, 320);
        return Phone.contains(column, rgb);
    }

    @Test
    public void adsAreFetchedParsedDrawnAndFetchedAgainOnTheTimer() throws Exception {
        // The first status carries a picture and a link, the second only text, so the bottom slot
        // has no image.
        assertEquals(236, midlet.topAdImage.getWidth());
        assertEquals(base + "/go?ad=101&to=user@puzzle", midlet.topAdUrl);
        assertEquals("101", AdStatusParser.topAdId);
        assertNull(midlet.bottomAdImage);
        assertEquals("Play the Photo Puzzle Pro", midlet.bottomAdText);
        assertEquals("102", AdStatusParser.bottomAdId);

        // Each of these screens must draw the top ad colour in column 120 and the bottom ad colour
        // in column 5; the board, checked after, draws only the bottom one.
        Object[] screens = {game, Phone.field(game, "helpScreen"), Phone.field(game, "scoresScreen"),
            game.customPuzzleScreen, Phone.field(game, "resumeScreen")};
        for (int i = 0; i < screens.length; i++) {
            assertTrue(screens[i] + " top", shows(screens[i], 120, 0xcc3300));
            assertTrue(screens[i] + " bottom", shows(screens[i], 5, 0x003399));
        }
        assertTrue(shows(game.board, 5, 0x003399));
        assertFalse(shows(game.board, 120, 0xcc3300));

        // Two text-only statuses, so after the refetch both slots show text.
        serve("<Ads><Status><Text>Fresh</Text><Link>${base}/1</Link><Title>7</Title></Status>"
            + "<Status><Text>News</Text><Link>${base}/2</Link><Title>8</Title></Status></Ads>");
        Field ticks = PhotoPuzzleCanvas.class.getDeclaredField("tickCount");
        ticks.setAccessible(true);
        // Sets the counter one short of AdManager's refresh interval so the refetch is due on the
        // next tick instead of after a full interval; the press then drives the canvas.
        ticks.set(game, AdManager.getRefreshTicks() - 1);
        Phone.press(game, 0);
        for (int i = 0; i < 100 && !"News".equals(midlet.bottomAdText); i++) {
            Thread.sleep(50);
        }
        assertEquals("News", midlet.bottomAdText);
        assertEquals("Fresh", midlet.topAdText);
        restore();
    }

    @Test
    public void movingPastTheListFocusesAnAdAndFireOpensItsLink() throws Exception {
        Phone.waitFor(PhotoPuzzleCanvas.class);
        // With the first menu row selected, moving up (-1) leaves the list and focuses the top ad,
        // drawn with a red mark in column 0 or 2.
        game.menu.selected = 0;
        Phone.press(game, -1);
        assertTrue(AdManager.isTopFocused());
        assertTrue(shows(game, 0, 0xff0000) || shows(game, 2, 0xff0000));
        Phone.press(game, -5);
        assertOpened(base + "/go?ad=101&to=user@puzzle");
        // Up again moves focus from the top ad to the bottom one, and only one ad is focused at a
        // time.
        Phone.press(game, -1);
        assertTrue(AdManager.isBottomFocused());
        assertFalse(AdManager.isTopFocused());
        Phone.press(game, -5);
        assertOpened(base + "/go?ad=102");
        // Two downs from the bottom ad end on menu row 0 with neither ad focused.
        Phone.press(game, -2, -2);
        assertEquals(0, game.menu.selected);
        assertFalse(AdManager.isTopFocused() || AdManager.isBottomFocused());
    }

    @Test
    public void aboutShowsNameVersionAndOpensTheWebsite() throws Exception {
        Phone.choose("About");
        Form about = Phone.waitFor(Form.class);
        assertEquals("About Product", about.getTitle());
        String text = ((javax.microedition.lcdui.StringItem) about.get(0)).getText();
        assertTrue(text, text.contains("Photo Puzzle") && text.contains("1.0.0"));
        Item website = about.get(1);
        assertEquals("Website :", website.getLabel());
        // The form's command listener is AdManager's private about field; calling commandAction
        // with its goCommand and the website item acts as if the user chose Go on that item.
        AboutForm listener = (AboutForm) adManager("about");
        listener.commandAction((javax.microedition.lcdui.Command) Phone.field(listener, "goCommand"), website);
        assertOpened("http://www.vendor.example");
        Phone.command(about, "Back");
        assertSame(game, Phone.waitFor(PhotoPuzzleCanvas.class));
    }

    @Test
    public void buyAppAndTheExtraRowOpenTheirLinks() throws Exception {
        // With Buy-App-Link and Extra-App-Link given, these two rows take indexes 3 and 4, ahead
        // of About, which StartTest finds at index 3 without them.
        assertEquals("App Power !", game.menuItems[3]);
        assertEquals("Buy App", game.menuItems[4]);
        Phone.choose("Buy App");
        assertOpened(base + "/buy");
        Phone.choose("App Power !");
        assertOpened(base + "/more");
    }

    @Test
    public void parserTakesSixItemsAndShowsWhatItCan() throws Exception {
        // A single status whose picture is a 404 and which has no Text: the top slot is still
        // ready, with no image and the text VIEW ADS, while the bottom slot stays empty.
        serve("<Ads><Status><Url>${base}/missing.png</Url><Link>${base}/x</Link><Title>5</Title></Status></Ads>");
        fetch();
        assertTrue(midlet.topAdReady);
        assertNull(midlet.topAdImage);
        assertEquals("VIEW ADS", midlet.topAdText);
        assertFalse(midlet.bottomAdReady);
        assertEquals("http://b:2/ads/x", AdsManager.resolveUrl("http://a:1/ads/x", "http://b:2"));
        restore();
        assertTrue(midlet.bottomAdReady);
    }

    @Test
    public void fallbackPairWhenTheServerIsDownOrAnswersNoAds() throws Exception {
        String ipLink = midlet.ipLink;
        try {
            // With no IP link and the first ad URL on a closed port, no server answers, so the
            // fetch must fill both slots from adOptionA and adOptionB.
            midlet.ipLink = null;
            AppMidlet.firstAdReady = false;
            midlet.firstAd = null;
            fetch();
            assertTrue(AppMidlet.firstAdReady && AppMidlet.secondAdReady);
            assertEquals(midlet.adOptionA, midlet.firstAd);
            assertEquals(midlet.adOptionB, midlet.secondAd);

            midlet.ipLink = ipLink;
            // A body that is not ad XML counts as no ads, so the first fallback fills the top slot
            // and the screen draws it in column 120.
            serve("Nothing today");
            AppMidlet.firstAdReady = false;
            midlet.topAdReady = false;
            fetch();
            assertTrue(AppMidlet.firstAdReady);
            assertEquals(midlet.adOptionA, midlet.firstAd);
            assertTrue(AdManager.hasTop());
            assertTrue(shows(game, 120, 0x003399));
        } finally {
            // Put back even when an assertion fails, so later tests see the server again.
            midlet.ipLink = ipLink;
            restore();
        }
    }
}
