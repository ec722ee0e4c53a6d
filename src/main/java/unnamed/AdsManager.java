/*
 * Fetches ad XML over HTTP and decides which ads the midlet shows. The constructor first settles
 * an id: it reads one from the "imAddImei" record store, or derives one from the current time and
 * stores it. It then normalizes the id and creates the AdStatusParser. getAdsUpdate picks URLs
 * from the midlet, fetches them through getDataFromUrl, and either parses a reply starting with
 * "<Ads>" or installs the midlet's fallback ads. The two methods share the adsReady flag:
 * getDataFromUrl clears it on entry and sets it only after a complete read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStoreException;

final class AdsManager {
	protected AppMidlet midlet;
	private AdStatusParser adsView;
	/**
	 * Static so other classes read the same id; the constructor replaces this initial value.
	 */
	protected static String imei = "358584031043848";
	private Random random;
	private String userAgent = "Nokia5800d-1b/20.2.014; Profile/MIDP-2.1 Configuration/CLDC-1.1";
	private FileNameStore imeiStore;
	protected static String previousImei = "";
	/**
	 * Index into midlet.adsUrls of the last URL tried; it is reset to 0 when default ads are
	 * installed.
	 */
	protected static int linkCounter = 0;
	/**
	 * True only when the latest getDataFromUrl call read its whole response and closed its
	 * streams.
	 */
	private boolean adsReady = false;

	protected AdsManager(AppMidlet midlet) {
		this.midlet = midlet;

		try {
			new ImeiBootstrap(this);
			this.random = new Random();
			this.imeiStore = new FileNameStore("imAddImei");
			if(this.imeiStore.hasRecords()) {
				imei = this.imeiStore.readFileName();
			} else {
				Date now = new Date();
				imei = String.valueOf(now.getTime());
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream output = new DataOutputStream(bytes);

				try {
					output.writeUTF(imei);
					byte[] data = bytes.toByteArray();
					// An empty store gets a new record; otherwise record 1 is overwritten, so one
					// id is kept.
					if(this.imeiStore.store.getNumRecords() == 0) {
						this.imeiStore.store.addRecord(data, 0, data.length);
					} else {
						System.out.println("set record name = " + imei);
						this.imeiStore.store.setRecord(1, data, 0, data.length);
					}
				} catch (IOException e) {
					System.out.println(e);
					e.printStackTrace();
				} catch (RecordStoreException e) {
					System.out.println(e);
					e.printStackTrace();
				}
			}

			// previousImei keeps the stored form, and only imei is normalized.
			previousImei = imei;
			imei = normalizeImei(false, imei);
			if(imei.equals("Error")) {
				imei = "0";
			}

			this.adsView = new AdStatusParser(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Extends the id with its odd-position characters, then pads it with zeros
	private static String normalizeImei(boolean noUse, String value) {
		int length = value.length();
		char[] chars = value.toCharArray();

		int parity;
		// The shift binds looser than the subtraction, so the bound is (15 - length) * 2. For a
		// 13-character value the bound is 4, so indices 1 and 3 are appended. The result then has
		// 15 characters and skips the padding.
		for (int index = 0; index < 15 - length << (1) && index <= chars.length - 1; ++index) {
			parity = index % 2;
			if (parity != 0) {
				value = value + chars[index];
			}
		}

		if (value.length() < 15) {
			for (int count = 0; count < 15 - value.length(); ++count) {
				value = value + "0";
			}

			return value;
		} else {
			return value;
		}
	}

	// Keeps the part of urlString from its third '/' on and puts url in front of it
	protected static String resolveUrl(String urlString, String url) {
		char[] chars = urlString.toCharArray();
		int pathStart = 0;
		int slashCount = 0;
		String newUrlString = "";
		int index;
		for (index = 0; index < chars.length; ++index) {
			if (chars[index] == '/') {
				++slashCount;
			}
			if (slashCount >= 3) {
				pathStart = index;
				break;
			}
		}

		// With fewer than three slashes, pathStart stays 0 and the whole urlString follows url.
		newUrlString = urlString.substring(pathStart, urlString.length());
		newUrlString = url + newUrlString;
		return newUrlString;
	}

	protected final void getAdsUpdate() {
		try {
			if(!AppMidlet.isAdsEnabled()) {
				return;
			}

			String response;
			// A usable ipLink replaces the scheme and host of the first ad URL and keeps its path.
			if(this.midlet.ipLink != null && this.midlet.ipLink.length() > 3 && this.midlet.ipLink.startsWith("http://")) {
				response = this.midlet.adsUrls[0];
				response = resolveUrl(response, this.midlet.ipLink);
				response = getDataFromUrl(response);
				System.out.println("response in getAdsUpdate IP LINK :: " + response);
			} else {
				linkCounter = 0;
				response = getDataFromUrl(this.midlet.adsUrls[linkCounter]);
				// The next URL is tried only when the last fetch completed but did not start with
				// "<Ads>". A failed connection leaves adsReady false and ends the chain, so at
				// most indices 0 to 2 are tried.
				if(this.adsReady && linkCounter == 0 && !response.startsWith("<Ads>")) {
					++linkCounter;
					response = getDataFromUrl(this.midlet.adsUrls[linkCounter]);
				}

				if(this.adsReady && linkCounter == 1 && !response.startsWith("<Ads>")) {
					++linkCounter;
					response = getDataFromUrl(this.midlet.adsUrls[linkCounter]);
				}

				System.out.println("response in getAdsUpdate LinkCounter=" + linkCounter + " :: " + response);
			}

			if(this.adsReady && !response.equals("Nodata") && response.startsWith("<Ads>")) {
				// The parser receives the text with each '?' turned into '*' and each '@' into
				// '^'.
				String adsXml = response.replace('?', '*');
				adsXml = adsXml.replace('@', '^');
				this.adsView.parse(adsXml);
			} else {
				// Any other reply, including "Nodata" and "Nodata *", makes adOptionA the first ad
				// and adOptionB the second. Both are marked ready with the same fixed landing URL.
				linkCounter = 0;
				int order = 0;
				// the random draw is discarded, so the first order is always used
				Math.abs(this.random.nextInt());
				if(order == 0) {
					this.midlet.firstAd = this.midlet.adOptionA;
					this.midlet.secondAd = this.midlet.adOptionB;
				} else {
					this.midlet.firstAd = this.midlet.adOptionB;
					this.midlet.secondAd = this.midlet.adOptionA;
				}

				AppMidlet.firstAdReady = true;
				AppMidlet.secondAdReady = true;
				this.midlet.firstAdUrl = "http://vendor.example/scms/wap/index.aspx";
				this.midlet.secondAdUrl = "http://vendor.example/scms/wap/index.aspx";
			}
		} catch (NullPointerException e) {
			System.out.println("NullPointerException in getStream =" + e);
		} catch (Exception e) {
			System.out.println("NullPointerException in getStream =" + e);
		}

	}

	private String getDataFromUrl(String adsUrl) {
		// A null URL, or the literal text "null", yields "Nodata" without opening a connection.
		if(adsUrl != null && !adsUrl.equals("null")) {
			try {
				this.adsReady = false;
				System.out.println(" For Ads getDataFromUrl =  " + adsUrl);
				StringBuffer buff = new StringBuffer();
				HttpConnection httpcon = null;

				try {
					try {
						httpcon = (HttpConnection)Connector.open(adsUrl);
					} catch (Exception e) {
						httpcon = null;
						return "Nodata";
					}

					try {
						// The User-Agent is built from the device's platform, profile and
						// configuration properties; the fixed string is used only if that throws.
						this.userAgent = System.getProperty("microedition.platform") + ";Profile/" + System.getProperty("microedition.profiles") + " Configuration/" + System.getProperty("microedition.configuration");
					} catch (Exception e) {
						this.userAgent = "Nokia5800d-1b/20.2.014; Profile/MIDP-2.1 Configuration/CLDC-1.1";
					}

					httpcon.setRequestProperty("User-Agent", this.userAgent);
				} catch (Exception e) {
					if(httpcon != null) {
						httpcon.close();
					}

					return "Nodata";
				}

				InputStream httpinput = null;

				try {
					httpinput = httpcon.openInputStream();
				} catch (IOException e) {
					if(httpcon != null) {
						httpcon.close();
					}

					return "Nodata";
				}

				try {
					// With a known length, exactly that many reads are made and -1 results are
					// skipped; otherwise bytes are read until end of stream. Each byte becomes one
					// char with no charset decoding, so multi-byte characters arrive split.
					long length = httpcon.getLength();
					if(length != -1L) {
						for(int count = 0; count < length; ++count) {
							int ch = httpinput.read();
							if(ch != -1) {
								buff.append((char)ch);
							}
						}
					} else {
						int ch;
						while((ch = httpinput.read()) != -1) {
							httpinput.available();
							buff.append((char)ch);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "Nodata";
				}

				if(httpinput != null) {
					httpinput.close();
				}

				if(httpcon != null) {
					httpcon.close();
				}

				this.adsReady = true;
				return buff.toString();
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
				return "Nodata";
			} catch (SecurityException e) {
				e.printStackTrace();
				return "Nodata";
			} catch (IOException e) {
				e.printStackTrace();
				// getAdsUpdate treats this like "Nodata", since it lacks the "<Ads>" prefix.
				return "Nodata *";
			} catch (Exception e) {
				e.printStackTrace();
				return "Nodata";
			}
		} else {
			return "Nodata";
		}
	}
}
