/*
 * Wraps one RMS record store, opened or created by name in the constructor, and reads a single UTF
 * string from it. readFileName returns the string from the first record the enumeration yields, or
 * "Error" when the store is empty or reading fails; hasRecords reports whether the store holds
 * anything.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class FileNameStore
{
    private String storeName = "";
    /**
     * Left null when the open fails; hasRecords then answers false through its catch.
     */
    RecordStore store;

    protected FileNameStore(String rmsStore)
    {
        storeName = rmsStore;
        try
        {
            store = RecordStore.openRecordStore(storeName, true);
        }
        catch (Exception e)
        {
            System.out.println("" + e);
        }
    }

    public final String readFileName()
    {
        try
        {
            // With no comparator the enumeration order is implementation-defined, so with several
            // records the first one returned need not be the oldest.
            RecordEnumeration enumRec = store.enumerateRecords(null, null, true);
            String fileName = "";
            if (enumRec.hasNextElement())
            {
                if (enumRec.numRecords() > 0)
                {
                    int recordId = enumRec.nextRecordId();
                    byte[] data = store.getRecord(recordId);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(bais);
                    // Expects the record to start with the two-byte length prefix written by
                    // writeUTF; a shorter record raises EOFException and yields "Error".
                    fileName = dis.readUTF();
                    System.out.println("name = " + fileName);
                    return fileName;
                }
                else
                {
                    return "Error";
                }
            }
            // A stored name equal to "Error" cannot be told apart from a failure by the caller.
            return "Error";
        }
        catch (RecordStoreException rse) 
		{            
			System.out.println(rse);            
				rse.printStackTrace();            
					return "Error";        
		}
        catch(EOFException eofException)
		{
            System.out.println("getfileName seting EOFException" +eofException);
            eofException.printStackTrace();
            return "Error";
        }
		
        catch(IOException ioException) {
            System.out.println(ioException);
            ioException.printStackTrace();
            return "Error";
        }
		
    }

    public final boolean hasRecords()
    {
        try    
		{
            if(store.getNumRecords() <= 0)
            {
                return false;
            }
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }
}
