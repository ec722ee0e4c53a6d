package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The ad engine's MIDlet. It reads the name, version and ad settings from the application
 * descriptor, holds the top and bottom ad slots that AdsManager and AdStatusParser fill, and
 * opens links in the phone's browser.
 */
public abstract class AppMidlet extends MIDlet {

	public static String appName;
	public static String appVersion;
	private static boolean adsEnabled = false;
	protected static boolean firstAdReady = false;
	protected static boolean secondAdReady = false;

	// Descriptor settings: ipLink replaces the host of adsUrls[0] when it is an http:// link.
	protected String ipLink;
	protected String[] adsUrls = new String[3];

	// The fallback pair, used when no usable ad XML arrives.
	protected String adOptionA = "More Puzzles";
	protected String adOptionB = "Top Games";
	protected String firstAd;
	protected String secondAd;
	protected String firstAdUrl;
	protected String secondAdUrl;

	// The parsed ads: an image, or a text when the image is null.
	protected boolean topAdReady = false;
	protected Image topAdImage;
	protected String topAdText;
	protected String topAdUrl;
	protected Image defaultTopImage;
	protected boolean bottomAdReady = false;
	protected Image bottomAdImage;
	protected String bottomAdText;
	protected String bottomAdUrl;
	protected Image defaultBottomImage;

	protected AppMidlet() {
		appName = getAppProperty("MIDlet-Name");
		appVersion = getAppProperty("MIDlet-Version");
		ipLink = getAppProperty("Ads-IP-Link");
		for (int i = 0; i < adsUrls.length; i++) {
			adsUrls[i] = getAppProperty("Ads-Url-" + (i + 1));
		}
		// Ads are on when the descriptor names at least the first ad URL.
		adsEnabled = adsUrls[0] != null;
		try {
			defaultTopImage = Image.createImage("/newMigitalEngine/migitallogo.png");
			defaultBottomImage = defaultTopImage;
		} catch (Exception e) {
			System.out.println("Default ad image = " + e);
		}
	}

	public static boolean isAdsEnabled() {
		return adsEnabled;
	}

	/**
	 * Cuts text at every separator. Empty pieces are kept, and the text after the last separator
	 * is the last piece.
	 */
	public static String[] split(String text, String separator) {
		Vector pieces = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) != -1) {
			pieces.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		pieces.addElement(text.substring(start));
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}

	/**
	 * Hands the link to the phone's browser.
	 */
	public void openUrl(String url) throws ConnectionNotFoundException {
		platformRequest(url);
	}

	public abstract void showScreen(Displayable screen);

	public abstract void showMainMenu();
}
