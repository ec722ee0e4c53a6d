package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.MenuLabels;

/**
 * The screens' side of the ad engine. Built once by the MIDlet, it builds AdsManager and the About
 * form; everything else is static. Two slots are kept: the top ad, drawn from the top edge, and
 * the bottom ad, drawn up from the bottom line given to layout. A slot holds the parsed ad, else
 * the fallback one AdsManager sets, and at most one slot has the focus, which draws a frame round
 * it and lets the fire key open its link.
 */
public final class AdManager implements Runnable {

	/**
	 * The timer tick (one a second) on which a screen fetches the ads again.
	 */
	private static final int REFRESH_TICKS = 30;

	private static AppMidlet midlet;
	private static AdManager instance;
	private static AdsManager engine;
	private static AboutForm about;
	private static Canvas game;
	private static boolean active = false;
	private static boolean topFocused = false;
	private static boolean bottomFocused = false;
	private static int width;
	private static int x;
	private static int bottomY;
	private static String buyLink;
	private static String extraLink;
	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	public AdManager(AppMidlet appMidlet, Canvas gameCanvas) {
		midlet = appMidlet;
		instance = this;
		game = gameCanvas;
		buyLink = appMidlet.getAppProperty("Buy-App-Link");
		extraLink = appMidlet.getAppProperty("Extra-App-Link");
		engine = new AdsManager(appMidlet);
		about = new AboutForm(appMidlet);
	}

	/**
	 * Fetches on its own thread, then repaints the main menu. Screens whose timers come due
	 * together wait for each other, so one parse never overwrites another's items.
	 */
	public final void run() {
		synchronized (engine) {
			engine.getAdsUpdate();
		}
		game.repaint();
	}

	// ---- ads on

	public static void startAds() {
		active = AppMidlet.isAdsEnabled();
	}

	public static boolean isActive() {
		return active;
	}

	/**
	 * Exit: ads off and neither slot focused.
	 */
	public static void reset() {
		active = false;
		topFocused = false;
		bottomFocused = false;
	}

	// ---- focus

	public static boolean isTopFocused() {
		return topFocused;
	}

	public static void setTopFocused(boolean focused) {
		topFocused = focused;
	}

	public static boolean isBottomFocused() {
		return bottomFocused;
	}

	public static void setBottomFocused(boolean focused) {
		bottomFocused = focused;
	}

	public static void selectTop() {
		topFocused = true;
		bottomFocused = false;
	}

	public static void selectBottom() {
		topFocused = false;
		bottomFocused = true;
	}

	// ---- slot contents

	/**
	 * The slot's ad: the parsed image or text, else the fallback text, else null.
	 */
	private static Object content(boolean top) {
		if (top ? midlet.topAdReady : midlet.bottomAdReady) {
			Image image = top ? midlet.topAdImage : midlet.bottomAdImage;
			if (image != null) {
				return image;
			}
			return top ? midlet.topAdText : midlet.bottomAdText;
		}
		if (top ? AppMidlet.firstAdReady : AppMidlet.secondAdReady) {
			return top ? midlet.firstAd : midlet.secondAd;
		}
		return null;
	}

	private static String link(boolean top) {
		if (top ? midlet.topAdReady : midlet.bottomAdReady) {
			return top ? midlet.topAdUrl : midlet.bottomAdUrl;
		}
		return top ? midlet.firstAdUrl : midlet.secondAdUrl;
	}

	private static int height(Object ad) {
		if (ad instanceof Image) {
			return ((Image) ad).getHeight();
		}
		return ad == null ? 0 : font.getHeight() + 4;
	}

	public static boolean hasTop() {
		return content(true) != null;
	}

	public static boolean hasBottom() {
		return content(false) != null;
	}

	public static int getTopHeight() {
		return height(content(true));
	}

	public static int getBottomHeight() {
		return height(content(false));
	}

	// ---- place and draw

	/**
	 * The screen width, the left margin x and the line the bottom ad stands on; the height is
	 * taken for the callers' sake only.
	 */
	public static void layout(int screenWidth, int screenHeight, int left, int bottomLine) {
		width = screenWidth;
		x = left;
		bottomY = bottomLine;
	}

	private static void drawSlot(Graphics g, boolean top) {
		Object ad = content(top);
		if (ad == null) {
			return;
		}
		int h = height(ad);
		int y = top ? 0 : bottomY - h;
		if (ad instanceof Image) {
			g.drawImage((Image) ad, width / 2, y, Graphics.TOP | Graphics.HCENTER);
		} else {
			g.setColor(0x003399);
			g.fillRect(x, y, width - 2 * x, h);
			g.setColor(0xffffff);
			g.setFont(font);
			g.drawString(ad.toString(), width / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
		}
		if (top ? topFocused : bottomFocused) {
			g.setColor(0xff0000);
			g.drawRect(x, y, width - 2 * x - 1, h - 1);
			g.drawRect(x + 1, y + 1, width - 2 * x - 3, h - 3);
		}
	}

	public static void drawTop(Graphics g) {
		drawSlot(g, true);
	}

	public static void drawBottom(Graphics g) {
		drawSlot(g, false);
	}

	// ---- links

	private static void open(String url) {
		try {
			midlet.openUrl(url);
		} catch (Exception e) {
			System.out.println("Open link = " + e);
		}
	}

	public static void openTopLink() {
		open(link(true));
	}

	public static void openBottomLink() {
		open(link(false));
	}

	// ---- fetching

	public static void updateAds() {
		new Thread(instance).start();
	}

	public static int getRefreshTicks() {
		return REFRESH_TICKS;
	}

	// ---- menu rows

	public static boolean hasExtraAd() {
		return extraLink != null;
	}

	/**
	 * The extra row keeps the label it has in the main menu list.
	 */
	public static String getExtraAdLabel() {
		return MenuLabels.mainMenuItems[3];
	}

	public static void openExtraLink() {
		open(extraLink);
	}

	public static boolean hasBuyAd() {
		return buyLink != null;
	}

	public static void openBuyLink() {
		open(buyLink);
	}

	public static void openAboutLink() {
		about.showAbout(0);
	}
}
