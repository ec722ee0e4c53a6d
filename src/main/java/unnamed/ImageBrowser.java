/*
 * Lets the user pick a picture from the phone's photos folder for a custom puzzle. The constructor
 * shows a loading screen and loadRootDirectory hands the browser to a DirectoryLoader on a new
 * thread. showImageDirectory fills an implicit list with entry names while imagePaths keeps the
 * matching full paths at the same indexes. commandAction either loads the selected file, scales it
 * to 180 by 180 into PuzzleCanvas.selectedImage and opens the custom puzzle screen, or previews it
 * full size, setting active so Back reloads the list.
 */
package unnamed;

import app.ImageAssets;
import app.PhotoPuzzleCanvas;
import app.PuzzleCanvas;
import app.StartMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

//This Class Is Used For Open File Manager..File Brows And View Image From Phone Memory......
public final class ImageBrowser
  implements CommandListener
{
    /**
     * Set to "/" by loadRootDirectory and replaced by the photos folder URL in showImageDirectory.
     */
    private String rootPath = "";
    /**
     * View Image has the lowest priority value, so it is the most prominent.
     */
    private Command backCommand = new Command("Back", Command.BACK, 3);
    private Command addImageCommand = new Command("Add Image", Command.OK, 4);
    private Command viewImageCommand = new Command("View Image", Command.SCREEN, 1);
    private PreviewCanvas previewCanvas;
    /**
     * Shared icon for every row; if the resource cannot be read it stays null and rows show names
     * only.
     */
    private Image placeholderImage;
    public PhotoPuzzleCanvas owner;
    private Display display;
    private LoadingScreen loadingScreen;
    /**
     * Stream and connection are fields used by both load branches; each finally closes them and
     * resets imageStream to null.
     */
    private InputStream imageStream;
    private FileConnection fileConnection = null;
    private List imageList;
    private Vector imagePaths = new Vector();

    /**
     * Decides what Back does: true reloads the directory and clears the flag, false returns to the
     * puzzle screen. It starts false, so Back from a freshly listed folder leaves the browser.
     */
    public boolean active = false;

    /**
     * The loading screen is made current before the loader thread starts, so it stays up until a
     * later call replaces it.
     */
    public ImageBrowser(Display display, StartMidlet startMIDlet, PhotoPuzzleCanvas puzzleCanvas)
    {
        this.display = display;
        this.owner = puzzleCanvas;
        previewCanvas = new PreviewCanvas(this);
        loadingScreen = new LoadingScreen("Getting Images");
        display.setCurrent(loadingScreen);
        
        try {
        	placeholderImage = Image.createImage("/file.png");
        }
        catch (IOException e) {
        	placeholderImage = null;
        }
        loadRootDirectory();

    }

    /**
     * Returns at once; the directory work runs on the new thread, so a call from commandAction
     * does not wait for it.
     */
    final void loadRootDirectory()
    {
        rootPath = "/";
        Thread t = new Thread(new DirectoryLoader(this));
        t.start();
    }

    /**
     * Replaces the list with the entries of the photos folder and makes it current. Each full path
     * goes into imagePaths at the same index its name has in the list.
     */
    public final void showImageDirectory()
    {
        // Null on the first call, before any list exists.
        if (imageList != null)
  	  {
  		  imageList.deleteAll();
  	  }
        try
        {
			// The property value is the folder's file URL, so appending an entry name gives that
			// entry's URL; if it is missing, the open fails and the inner catch shows the alert.
			rootPath = System.getProperty("fileconn.dir.photos");
            Enumeration root;
            try
            {
                FileConnection connection = (FileConnection)Connector.open(rootPath, Connector.READ_WRITE);
                // list returns subfolders too, with a trailing slash, and they are listed and
                // stored like files.
                root = connection.list();
                // Choosing an entry of an IMPLICIT list fires List.SELECT_COMMAND, which is
                // handled like View Image.
                imageList = new List("Image List", List.IMPLICIT);
                imageList.deleteAll();
                // Emptied with the list, so each row keeps the path of its own entry.
                imagePaths.removeAllElements();
                while (root.hasMoreElements())
                {
                    String name = (String)root.nextElement();
                    imagePaths.addElement(rootPath + name);
                    imageList.append(name, placeholderImage);
                }
                if (connection != null)
                {
                    connection.close();
                }
                imageList.addCommand(this.addImageCommand);
				imageList.addCommand(this.viewImageCommand);
                imageList.addCommand(this.backCommand);
                imageList.setCommandListener(this);
                display.setCurrent(imageList);
            }
            catch (Exception exc) {
                System.out.println("IOException in show = " + exc);
                String message = "In showCurrDir()";
                Alert alert = new Alert("Alert", message, null, AlertType.INFO);
                alert.setTimeout(1000);
                display.setCurrent(alert);
            }
            return;
        }
        catch(SecurityException e)
        {
            Alert alert = new Alert("Error", "You are not authorized to access the restricted API",null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
		   		  
            Form f = new Form("Cannot access FileConnection");
            f.append(new StringItem(null, "You cannot run this MIDlet with the current permissions." +
                    " Sign the MIDlet suite, or run it in a different security domain"));
            f.addCommand(this.backCommand);
            f.setCommandListener(this);
            return;
        }
        catch(Exception e)
        {
        	System.out.println("Exception " );
        	e.printStackTrace();
        }
    }

   
    /**
     * Loading reads the whole file through Image.createImage; an OutOfMemoryError or IOException
     * shows a one-second alert, and any other exception is only printed.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        // On an empty list getSelectedIndex returns -1, which elementAt would reject, so Add
        // Image does nothing there.
        if (command == addImageCommand && imageList.size() != 0)
        {
            int index = imageList.getSelectedIndex();
            // The selected row index doubles as the imagePaths index, which holds because both are
            // filled in the same loop.
            final String path = (String)imagePaths.elementAt(index);
            System.out.println("view the Image: " + path);
            try
            {
                fileConnection = (FileConnection) Connector.open(path,Connector.READ);
                // A hidden file is not read, yet the steps after the finally still set the name
                // and switch screens.
                if(!fileConnection.isHidden())
                { 
                    // Cleared before loading, so a failed load leaves no earlier picture behind
                    // for the puzzle.
                    PuzzleCanvas.selectedImage = null;
					
                    imageStream = fileConnection.openInputStream();
					System.out.println("Input Stream in viewImage1 : "+imageStream);
                    Image image = Image.createImage(imageStream);
					System.out.println("Image CReated!!");
					// Only the 180 by 180 scaled copy is stored for the puzzle.
					PuzzleCanvas.selectedImage = ImageAssets.scaleImage(image, 180, 180);
					imageStream.close();
					fileConnection.close();                            
                    System.gc();
                }
               
            }
            catch(OutOfMemoryError ee)
            {
                Alert alert = new Alert("Alert", "Image cannot be loaded", null, AlertType.INFO);
                alert.setTimeout(1000);
                display.setCurrent(alert);
            }
            catch (IOException e)
            {
                Alert alert = new Alert("Info:", "Image cannot be loaded", null, AlertType.INFO);
                alert.setTimeout(1000);
                display.setCurrent(alert);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println("View Image Exception block fileBrowser1 : " + e.getMessage());
            }
            finally
            {
                try
                {
                    // The stream is closed here too, for a load that failed before closing it.
                    if(imageStream != null)
                    {
                        imageStream.close();
                    }
                    if(fileConnection != null)
                    { 
                        fileConnection.close();
                    }
					imageStream = null;
                    System.gc();
                 }
                catch(IOException fileCloseEx)
                {
                    fileCloseEx.printStackTrace();
                    Alert alert = new Alert("Alert", "Image cannot be loaded", null, AlertType.INFO);
                    alert.setTimeout(1000);
                    display.setCurrent(alert);
                }
            }
			// Runs whatever the load's outcome, so after a failure the puzzle screen opens with
			// selectedImage null and the chosen name set.
			PuzzleCanvas.imageName = imageList.getString(index);
			PuzzleCanvas.firstPaintDone = false;
			owner.controller.midlet.showScreen(owner.customPuzzleScreen);
        }
        else if (command == backCommand)
        {
            if (!active)
            {
                active = false;
                PuzzleCanvas.firstPaintDone = false;
                display.setCurrent(owner.customPuzzleScreen);
            }
            else if (active)
            {
                active = false;
                // Back from the preview rebuilds the directory on a new thread, because the
                // preview step emptied the list.
                loadRootDirectory();
            }
        }
        else if (command == viewImageCommand ||(command == List.SELECT_COMMAND))
        {
			// Reached from View Image and from choosing a row of the implicit list; an empty list
			// is ignored, which keeps getSelectedIndex's -1 away from elementAt.
			System.out.println(" Into View Command.. ");
			if(imageList.size()!=0){
            int index = imageList.getSelectedIndex();
            final String path = (String)imagePaths.elementAt(index);
            System.out.println("view the Image: " + path);
			// Recorded before loading, so the name is set even if loading fails.
			PuzzleCanvas.imageName = imageList.getString(index);
            try
            {
                fileConnection = (FileConnection) Connector.open(path,Connector.READ);
                if(!fileConnection.isHidden())
                { 
					
                    imageStream = fileConnection.openInputStream();
					System.out.println("Input Stream in viewImage1 : "+imageStream);
                    Image image = Image.createImage(imageStream);
					System.out.println("Image CReated!!");
                    
					System.out.println(" Thumbnail created !!");
					// The list is emptied before the preview shows, which is why Back with active
					// set reloads the directory.
					imageList.deleteAll();

					// The preview receives the full-size image, unscaled, unlike the Add Image
					// path.
					previewCanvas.image = image;
					System.out.println("Set image :");
					System.out.println("set");
				// Set before the switch so the next Back from the preview reloads the list instead
				// of leaving the browser.
				active=true;
				previewCanvas.repaint();
				System.out.println("repaint");
					
					display.setCurrent(previewCanvas);
                 	imageStream.close();
					fileConnection.close();                            
                }
               
            }
            catch(OutOfMemoryError ee)
            {
                Alert alert = new Alert("Alert", "Image cannot be loaded", null, AlertType.INFO);
                alert.setTimeout(1000);
                display.setCurrent(alert);
            }
            catch (IOException e)
            {
                Alert alert = new Alert("Info:", "Image cannot be loaded", null, AlertType.INFO);
                alert.setTimeout(1000);
                display.setCurrent(alert);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println("View Image Exception block fileBrowser1 : " + e.getMessage());
            }
            finally
            {
                try
                {
                    // The stream is closed here too, for a load that failed before closing it.
                    if(imageStream != null)
                    {
                        imageStream.close();
                    }
                    if(fileConnection != null)
                    { 
                        fileConnection.close();
                    }
					imageStream = null;
                    System.gc();
                 }
                catch(IOException fileCloseEx)
                {
                    fileCloseEx.printStackTrace();
                    Alert alert = new Alert("Alert", "Image cannot be loaded", null, AlertType.INFO);
                    alert.setTimeout(1000);
                    display.setCurrent(alert);
                }
            }
                       
		}
		}
    }

}
