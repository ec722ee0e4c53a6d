/*
 * Persists settings and a high-score table in two RMS record stores, "pkp000" and "pkp001", and
 * exposes what it reads through static fields. loadSettings fills boardSize, gameMode, level,
 * board and the two flags, which other classes read directly. Scores are kept as at most five
 * records of UTF name plus int score. Once five exist, a new score overwrites the lowest.
 * showNameEntry and commandAction bracket name entry: the form is shown, and either button saves
 * or drops the score before returning the board to the menu.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveManager implements CommandListener
{

	private PhotoPuzzleCanvas game;
	private RecordStore settingsStore;
    private RecordStore scoreStore;
    /**
     * The static fields below are shared by every instance and stay stale until the next
     * loadSettings or loadScores call.
     */
    public static int boardSize;
    public static int gameMode;
    public static int level;
    public static int [][]board;
    public static boolean hasSavedGame = false;
    public static boolean inProgress=false;
    /**
     * Filled by loadScores as parallel arrays sorted by score, highest first.
     */
    public static int scores[];
    public static String names[];
    private Form nameForm;
    private Command okCommand;
    private Command cancelCommand;
    private TextField nameField;
    
    public SaveManager(PhotoPuzzleCanvas game)
    {
        this.game = game;
        
        try {
            // Both stores are created if absent; a failure here is silently ignored.
            settingsStore = RecordStore.openRecordStore("pkp000", true);
            scoreStore = RecordStore.openRecordStore("pkp001", true);
        } catch(Exception e) {}

        // Seeds five placeholder entries, so loadScores' fixed five-slot sort finds data on a
        // fresh install.
        initScoreTable();
    }
    
    private void initScoreTable() 
    {
    	if(!hasScores()) 
    	{
    		for (int i = 1; i <= 5; i++) 
    		{
    			// Entries are "*****1" through "*****5", each with score 0.
    			saveScore("*****" + i,0);
    		}
    	}
    }
    
    private boolean hasScores() 
    {
		try 
		{
			// Any record counts; a store error is printed and treated as no scores.
			if(scoreStore.getNumRecords() > 0) 
			{
				return true;
			}
		} 
		catch(RecordStoreException e) 
		{
			System.out.println(e); 
			e.printStackTrace();
		}
		return false;
	}
    
    public final void showNameEntry()
    {
    	System.out.println("come in Enter Name");
		nameForm = new Form("");
	 	// Names are capped at 12 characters.
	 	nameField = new TextField("Enter name: ", "", 12, TextField.ANY);
	 	okCommand = new Command("Ok", Command.OK, 2);
	 	cancelCommand = new Command("Cancel", Command.CANCEL, 2);
	 	nameForm.append(nameField);
	 	nameForm.addCommand(okCommand);
	 	nameForm.addCommand(cancelCommand);
	 	nameForm.setCommandListener(this);
	 	// Marks the game ended while the form is up; commandAction clears it on either button.
	 	game.board.ended = true;
    	game.controller.midlet.display.setCurrent(nameForm);
    }
    
    
  // Score Entry Form
    public final void commandAction(Command c, Displayable d) 
    {
    	if (c == okCommand) 
    	{
    		String name = nameField.getString();
    		// An empty entry is stored as "No Name".
    		if (name.length() == 0) 
    			name = "No Name";
    		saveScore(name, GameCanvas.score);
    		game.board.ended = false;
    		game.board.returnToMenu();
    	} 
    	else if(c == cancelCommand) 
    	{
    		game.board.ended = false;
			game.board.returnToMenu();
    	}
    	// The form is rebuilt on each showNameEntry, so it is dropped after any command.
    	nameForm = null;
    	nameField = null;
	}
    
    /**
     * Under five records, the entry is appended; otherwise it replaces the record findWorstRecord
     * picks. For example, with scores 10, 0, 20, 0, 5, one of the two 0 entries is overwritten. A
     * failure anywhere is printed and the score is lost.
     */
    private void saveScore(String name, int score) 
    {
		try 
		{
			scoreStore=
		            RecordStore.openRecordStore("pkp001", true);
			/* Write procedure */
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(name);
			dos.writeInt(score);
			dos.flush();
			byte[] byteData = baos.toByteArray();

			if (scoreStore.getNumRecords() < 5) 
			{
				scoreStore.addRecord(byteData, 0, byteData.length);
			}
			else 
			{
				int pos = findWorstRecord();
				scoreStore.setRecord(pos, byteData, 0, byteData.length);
			}
			baos.reset();
			baos.close();
			dos.close();
			// Closes the store opened above and any open left by findWorstRecord.
			scoreStore.closeRecordStore();
		} 
		catch(Exception ex) 
		{
			System.out.println("Problen in Write Score DB=" + ex );
		}
 
	}
    private int findWorstRecord() 
    {
		// Starting value: only a record scoring at or below it can be picked.
		int min = 147483647;
		int pos = 0;
		String name;
	  
		try 
		{
			scoreStore=
				RecordStore.openRecordStore("pkp001", true);
			ByteArrayInputStream bais = null;
			DataInputStream dis = null;
			byte[] byteData = null;
			// With no filter or comparator, every record is visited.
			RecordEnumeration re = scoreStore.enumerateRecords(null,null, true);
			while(re.hasNextElement()) {
				int id = re.nextRecordId();
				byteData = scoreStore.getRecord(id);
				bais = new ByteArrayInputStream(byteData);
				dis = new DataInputStream(bais);
				name = dis.readUTF();
				int score=dis.readInt();
				System.out.println("UserName = "+name);
				// Using <= means that among tied lowest scores, the one enumerated last wins.
				if (score <= min) 
				{
					min = score;
					pos = id;
				}
			}
			// Left open: saveScore writes the record next, and a close here would close the store
			// under it where the platform keeps no count of opens.
 
		} 
		catch(Exception e) 
		{
			System.out.println("line no 272"+e );
			e.printStackTrace();
		}
		// Returns 0 if nothing matched or reading failed. Record ids start at 1, so saveScore's
		// setRecord then throws and is caught there.
		return(pos);
	}
    
    public final void loadScores()
    {
    	try 
		{
    		scoreStore=
    			RecordStore.openRecordStore("pkp001", true);
			// One 100-byte buffer is reused for each record; getRecord copies into it from offset
			// 0, and bais.reset rewinds the stream to that start.
			byte [] b = new byte[100];
			
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			DataInputStream dis = new DataInputStream(bais);
			
			 scores=new int[scoreStore.getNumRecords()];
			 names=new String[scoreStore.getNumRecords()];
	
			// Reads ids 1 to n in turn, which matches the store while records are only added or
			// overwritten, never deleted.
			for (int i = 1; i <= scoreStore.getNumRecords() ; i++) 
			{
				scoreStore.getRecord(i, b, 0);
				names[i-1]=dis.readUTF();
				scores[i-1] = dis.readInt();
				bais.reset();
			}
			
			// Sorts the first five slots, highest score first, by swapping. Example: 3, 9, 1, 9, 0
			// becomes 9, 3, 1, 9, 0, then 9, 9, 1, 3, 0, then 9, 9, 3, 1, 0. Fewer than five
			// records throw, and the error is printed.
			for(int i=0;i<4;i++)
			{
				for(int j=i+1;j<5;j++)
				{
					if(scores[i]<scores[j])
					{
						int tint=scores[i];
						String tName=names[i];
						scores[i]=scores[j];
						names[i]=names[j];
						scores[j]=tint;
						names[j]=tName;
					}
				}
				
				
			}
			
			bais.close();
			dis.close();
			scoreStore.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println("Problen in Read Score DB=" + e );
		}
    	
    	
    }
    
	//////////////////////////Setting Database ...///////////////////////
	public final void saveSettings(boolean savedGame, boolean inProgress, int gameMode, int boardSize, int level, int history[][])
    {
        try 
        {
        	settingsStore =
            RecordStore.openRecordStore("pkp000", true);
      
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(baos);
	        // Layout: two booleans, gameMode, boardSize, level, the history grid row by row, then
	        // gameMode again. loadSettings reads the same order.
	        dos.writeBoolean(savedGame);
	        dos.writeBoolean(inProgress);
	        dos.writeInt(gameMode);
	        dos.writeInt(boardSize);
	        dos.writeInt(level);
	        
	        for (int i=0; i<history.length; i++){
	            for (int j=0; j<history[i].length; j++){
	                dos.writeInt(history[i][j]);
	            }
	        }
	
	        dos.writeInt(gameMode);
			dos.flush();
	        byte[] byteData = baos.toByteArray();
            if(settingsStore.getNumRecords() > 0) 
            {
            	// Ends as the last id the enumeration yields, which is the one overwritten.
            	int recId = 1;
            	RecordEnumeration rE = settingsStore.enumerateRecords(null,null,true);
            	while(rE.hasNextElement()) 
            	{
            		recId = rE.nextRecordId();
            	}
            	settingsStore.setRecord(recId,byteData,0,byteData.length);
            } 
            else 
            {
            	settingsStore.addRecord(
        			byteData, 0, byteData.length);//Packing DataOut to ByteArr
            }
            baos.reset();
            baos.close();
            dos.close();
            settingsStore.closeRecordStore();            
        } 
        catch(Exception ex) 
        {
        	System.out.println("Problen in Write Setting DB=" + ex );
        }
   }
	
	/**
	 * Reads every settings record in turn, each overwriting the static fields, so the last one
	 * read wins. The trailing gameMode copy is never read. A missing store or a read error is
	 * printed and leaves the fields as they were.
	 */
	public final void loadSettings()
	{
		  try{
				settingsStore=
	                RecordStore.openRecordStore("pkp000",true);
				// Shared 1500-byte buffer; a record is copied in at offset 0 and parsed from the
				// start.
				byte [] b = new byte[1500];
	            ByteArrayInputStream bais = new ByteArrayInputStream(b);
	            DataInputStream dis = new DataInputStream(bais);
	
	            for (int i = 1; i <= settingsStore.getNumRecords() ; i++) 
	            {
	                settingsStore.getRecord(i, b, 0);
            
	                hasSavedGame = dis.readBoolean();
	                inProgress = dis.readBoolean();
	                gameMode = dis.readInt();
	                boardSize = dis.readInt();
	                level = dis.readInt();
	                
	                int height=0;
	                int width=0 ;
	                
	                if(boardSize==0)
	                {
	                
	                	 width=3; height=3 ;
	                }
	                else
	                if(boardSize==1)
	                {
	                	 width=4; height=4 ;
	                }
	                else
	                if(boardSize==2)
	                {
	                	 width=5; height=5 ;
	                }
	                
	                // A fresh array on each read. A boardSize outside 0 to 2 yields an empty 0x0
	                // grid, and no history values are read.
	                board=new int [height][width];
	                
	                for (int k=0; k<height; k++){
	                    for (int j=0; j<width; j++){
	                    	board[k][j]= dis.readInt();
	                    }
	                }
	                
	                // Rewinds the stream to the buffer start for the next record.
	                bais.reset();
	            }
	            
	            bais.close();
	            dis.close();
	            settingsStore.closeRecordStore();
	    		}
		  catch(Exception ex){
                System.out.println("Problen in Read Setting DB=" + ex );
		  }
	}
}
