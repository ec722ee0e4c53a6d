/*
 * Builds and shows the app's two about screens. The constructor loads a logo and turns two
 * delimiter-separated strings into multi-line texts. showAbout picks one text, and showAboutForm
 * builds a fresh Form holding that text and a hyperlink item. The form takes the back command,
 * which returns to the midlet's main menu. The link item takes the open command, which hands
 * eprintUrl to the midlet's openUrl.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

final class AboutForm implements CommandListener, ItemCommandListener {

	private AppMidlet midlet;
	private Image logo;
	/**
	 * This is what the link's open command actually opens; urlString is only the text the link
	 * displays.
	 */
	protected String eprintUrl = "http://www.vendor.example";
	private String urlString = "http://www.vendor.example";
	private StringItem urlItem;
	private String productAboutText = "";
	private String companyAboutText = "";
	private Form aboutForm;
	private Command backCommand;
	private Command goCommand;

	public AboutForm(AppMidlet midlet) {
		try {
			this.midlet = midlet;
			// Image.createImage throws when the resource cannot be loaded. That jumps to the outer
			// catch and skips the text building below, so both texts stay empty.
			this.logo = Image.createImage("/newMigitalEngine/migitallogo.png");
			if(this.logo == null) {
				this.logo = Image.createImage(109, 38);
			}

			try {
				this.productAboutText = AppMidlet.appName + " ~ Licensed Version " + AppMidlet.appVersion + " ~ Acme Mobile Co. ~  ~ copyright(c)2006-2011 ~ All Rights Reserved ~ ";
				String[] productLines = AppMidlet.split(this.productAboutText, "~");
				String productJoined = "";

				// Each piece returned by AppMidlet.split is followed by a newline, so each '~' in
				// the source becomes a line break and the text ends with one.
				for(int i = 0; i < productLines.length; ++i) {
					productJoined = productJoined + productLines[i] + "\n";
				}

				this.productAboutText = productJoined;
				this.companyAboutText = "Acme Mobile Co. ! Email: info@vendor.example ! Sales: sales@vendor.example !  Support: support@vendor.example !  ! Phone: +1-555-0100 ! Fax: +1-555-0101 !  copyright(c)2006-2011 ! All Rights Reserved ! ";
				String[] companyLines = AppMidlet.split(this.companyAboutText, "!");
				String companyJoined = "";

				for(int i = 0; i < companyLines.length; ++i) {
					companyJoined = companyJoined + companyLines[i] + "\n";
				}

				this.companyAboutText = companyJoined;
			} catch (Exception e) {
				System.out.println("setaboutsubMenu Exception in set_MenuString_about_sub = " + e);
			}
		} catch (Exception e) {
			System.out.println("Exception in about = " + e);
		}

	}

	private void showMessage(String message) {
		try {
			Alert alert = new Alert("", message, null, AlertType.INFO);
			alert.setTimeout(Alert.FOREVER);
			alert.addCommand(Alert.DISMISS_COMMAND);
			this.midlet.showScreen(alert);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void commandAction(Command command, Item item) {
		// The label test must match the label given to urlItem in showAboutForm; renaming either
		// one disables the link.
		if(command == this.goCommand && item.getLabel().equals("Website :")) {
			String url = this.eprintUrl;

			try {
				// Only links beginning with "http:" are opened; anything else is ignored without a
				// message.
				if(!url.startsWith("http:")) {
					return;
				}

				this.midlet.openUrl(url);
			} catch (SecurityException e) {
				this.showMessage("Unable to establish Connection !");
			} catch (Exception e) {
				this.showMessage("Unable to establish Connection !");
			}
		}

	}

	public final void commandAction(Command command, Displayable displayable) {
		if(command == this.backCommand) {
			try {
				this.midlet.showMainMenu();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void showAboutForm(String title, String text) {
		// The form, item and commands are rebuilt on each call, so both commandAction methods
		// compare against the most recently built commands.
		this.aboutForm = new Form(title);
		this.urlItem = new StringItem("Website :", this.urlString, StringItem.HYPERLINK);
		this.backCommand = new Command("Back", Command.BACK, 0);
		this.goCommand = new Command("Open", Command.BACK, 1);
		this.aboutForm.addCommand(this.backCommand);
		// Only the company page gets the logo, and this depends on the exact title string passed
		// by showAbout.
		if(title.equals("About Company")) {
			this.aboutForm.append(this.logo);
		}

		this.aboutForm.append("\n" + text);
		this.aboutForm.append(this.urlItem);
		this.urlItem.setDefaultCommand(this.goCommand);
		this.urlItem.setItemCommandListener(this);
		this.aboutForm.setCommandListener(this);
		this.midlet.showScreen(this.aboutForm);
	}

	/**
	 * 0 selects the product text and 1 the company text; any other value shows nothing.
	 */
	protected final void showAbout(int which) {
		if(which == 0) {
			this.showAboutForm("About Product", this.productAboutText);
		} else if(which == 1) {
			this.showAboutForm("About Company", this.companyAboutText);
		}

	}
}
