/*
 * Fetches a URL's body as a string, returning "Nodata" for any failure to connect, any status
 * other than 200, or a read error. The method is synchronized, so one instance serves one request
 * at a time, and loaded becomes true only after a body has been read and the connection closed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpFetcher
{
    protected boolean loaded = false;

    protected final synchronized String getDataFromUrl(String link)    {
        try
        {
            // Reset at the start of each call, so it reflects only the latest request.
            loaded = false;
            System.out.println(" For getDataFromUrl LINK=  " + link);
            StringBuffer sb = new StringBuffer();
            int ch;
            HttpConnection hc;
            try
            {
                hc = (HttpConnection) Connector.open(link);
            }
            catch (Exception exrt)
            {
                return "Nodata";
            }
            int rc;
            try
            {
                rc = hc.getResponseCode();
            }
            catch(Exception ex)
            {
                return "Nodata";
            }
            // Redirects and every other non-200 status end here; nothing is followed.
            if (rc != HttpConnection.HTTP_OK)
            {
                return "Nodata";
            }
            InputStream in;
            try
            {
                in = hc.openInputStream();
            }
            catch(IOException ioEx)
            {
                if(hc != null)
                {
                    hc.close();
                }
                return "Nodata";
            }
            try
            {
                // Each byte becomes one char, so multi-byte UTF-8 arrives as separate chars. With
                // a known length the loop runs exactly len times and simply appends nothing once
                // the stream ends early.
                long len = hc.getLength();
                if (len != -1) {
                    for (int i = 0; i < len; i++) {
                        if ((ch = in.read()) != -1) {
                            sb.append((char) ch);
                        }
                    }

                } else {
                    while ((ch = in.read()) != -1) {
                        in.available();
                        sb.append((char) ch);
                    }

                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return "Nodata";
            }
            if (in != null)
            {
                in.close();
            }
            if(hc != null)
            {
                hc.close();
            }
            System.out.println("");
            // A failure while closing is caught below and also yields "Nodata", with loaded still
            // false.
            loaded = true;
            return sb.toString();
        }
        catch (ConnectionNotFoundException ex)
        {
            ex.printStackTrace();
            return "Nodata";
        }
        catch (SecurityException ex)
        {
            ex.printStackTrace();
            return "Nodata";
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return "Nodata";
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "Nodata";
        }
    }
}
