package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.MediaException;

/**
 * Writes captured image bytes to a new file in the photos folder on a background thread.
 */
public final class ImageSaver
{
    CameraCanvas callback;
    private String fileName = "CapturedImage";
    public static String savedName = "";


    public ImageSaver(CameraCanvas camera)
    {
        callback = camera;
    }

    public final void save(byte[] data, boolean imgGot)
    {
        // The write runs off the caller's thread, since file access can block or raise a
        // permission prompt.
        Thread t = new Thread(new SaveTask(this, data, imgGot));
        t.start();
    }

    /**
     * Synchronized, so saves started close together write one after the other and each keeps its
     * own name.
     */
    final synchronized void writeFile(byte[] data, boolean imgGot)
    {
        Runtime rt = Runtime.getRuntime();
        // The data must be strictly smaller than the free heap; otherwise the user is alerted, the
        // camera is stopped and nothing is written.
        boolean enoughMemory = data.length< rt.freeMemory();
        if (!enoughMemory)
        {
            callback.showAlert("free Memory", "Not enough memory to save image free Some memory first");
            callback.stopCamera();
            return;
        }
        System.out.println("data len************************************************ = " + data.length);

        boolean isPNGSupported;
        boolean isJPEGSupported;
        FileConnection fconn = null;
        OutputStream ostrm = null;
        try
        {
            String encodings = System.getProperty("video.snapshot.encodings");
            // These are plain substring tests on the property. The file is named .jpg whichever
            // encoding is listed.
            isPNGSupported = encodings != null && encodings.indexOf("png") != -1;
            isJPEGSupported = encodings != null && encodings.indexOf("jpeg") != -1;
            if (!isPNGSupported && !isJPEGSupported)
            {
                throw new Exception("Png encoding is not supported!");
            }
            String rootDir = System.getProperty("fileconn.dir.photos");
            if (rootDir == null)
            {
                throw new Exception("Unable to get photos folder name");
            }
           // The name uses the second half of the millisecond time's digits. For example,
           // 1300000000123 has 13 digits, 13/2 = 6, giving "0000123" and "MyImg0000123.jpg". Seven
           // digits repeat every 10^7 ms, about 2.8 hours, and an existing file is then opened and
           // emptied, not created.
           Date d = new Date();
           long time = d.getTime();
           String timeText = String.valueOf(time);
           int size=timeText.length();
           String digits=timeText.substring(size/2,size);

              System.out.println("Date==="+time+"  ss"+digits);
              savedName="MyImg"+digits+".jpg";
            // When imgGot is false, fileName keeps its previous value: the last saved path or the
            // initial "CapturedImage".
            if (imgGot)
            {
                fileName = rootDir + savedName;
            }

            System.out.println("Save this image with This Name = " + fileName);
            fconn = (FileConnection) Connector.open(fileName, Connector.READ_WRITE );
            // If no exception is thrown, then the URI is valid, but the file may not exist.
            if (!fconn.exists())
            {
                fconn.create();  // create the file if it doesn't exist
            }
            else
            {
                // An existing file is emptied first, so no old bytes stay past the new ones.
                fconn.truncate(0);
            }
            ostrm =  fconn.openOutputStream();            
            ostrm.write(data, 0, data.length);
        }
        catch (IOException ioe)
        {
            showError("Application Access Set to Not Allowed",  "please check phone memory or Applcation settings");
        }
        catch (MediaException me)
        {
            showError("Application Access Set to Not Allowed 222",  "please check your Applcation settings");
        }
        catch (Exception e)
        {
            showError("Application Access Set to Not Allowed 333",  "please check your Applcation settings");
        }
        finally
        {
            // The stream is closed before its connection, and errors while closing are ignored.
            try
            {
                if (ostrm != null)
                {
                    ostrm.close();
                }
                if (fconn != null)
                {
                    fconn.close();
                }
            }
            catch (Exception ioe)
            {
            }
        }
    }

    private void showError(String title, String message)
    {
        callback.showAlert(title, message);
    }
   
}
