package rs.evvinor.magacin.gui.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

public class PzESCPrinter
{
    private String printer;
    private boolean streamOpenSuccess; 
    private FileOutputStream ostream;
    private PrintStream pstream;
    private static HashMap<String,char[]> commands = new HashMap<String,char[]>();
    
    
    static
    {
        commands.put("", new char[]{});
        
        //FF
        commands.put("FF", new char[]{});
    }
    
    
    public PzESCPrinter(String printer)
    {
        this.printer = printer;
    }
    
    /**
     * otvara fajl stampaca
     */
    public boolean initialize()
    {
        streamOpenSuccess = false;
        
        try
        {
            ostream = new FileOutputStream(printer);
            pstream = new PrintStream(ostream);
            streamOpenSuccess = true;
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return streamOpenSuccess;
    }
}
