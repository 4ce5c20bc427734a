/*
 * Writes text to a printer device that is opened as a file, and replaces tag markers in that text
 * with character sequences from one static map. A call to initialize must succeed before
 * printWithTags or lineFeed write anything. Until then, and after close, both methods return
 * without writing. The streamOpenSuccess flag gates every write and is cleared by close.
 */
package rs.evvinor.magacin.gui.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

public class ESCPrinter
{
    private String printer;
    private boolean streamOpenSuccess; 
    private FileOutputStream ostream;
    private PrintStream pstream;
    /**
     * The map is static, so every instance shares it. Each key K replaces every occurrence of the
     * text <K> in printWithTags.
     */
    private static HashMap<String,char[]> commands = new HashMap<String,char[]>();
    
    
    static
    {
        commands.put("", new char[]{});
        
        //FF
        commands.put("FF", new char[]{});
    }
    
    
    private boolean escp24pin;

    public ESCPrinter(String printer, boolean escp24pin)
    {
        this.printer = printer;
        this.escp24pin = escp24pin;
    }
    
    /**
     * otvara fajl stampaca
     */
    public boolean initialize()
    {
        // a stream opened earlier is closed before the printer file is opened again
        close();
        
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

    /**
     * salje tekst stampacu, a tagove iz mape komandi zamenjuje njihovim komandama
     */
    public void printWithTags(String text)
    {
        if (!streamOpenSuccess)
            return;
        // Each tag is replaced in the order the map iterates. The whole text is rewritten once per
        // entry before anything is printed.
        for (String tag : commands.keySet())
            text = text.replace("<" + tag + ">", new String(commands.get(tag)));
        pstream.print(text);
        pstream.flush();
    }

    public void lineFeed()
    {
        if (streamOpenSuccess)
        {
            pstream.print("\n");
            pstream.flush();
        }
    }

    /**
     * The stream is closed only if the open succeeded. The flag is cleared either way, so writes
     * do nothing until initialize succeeds again.
     */
    public void close()
    {
        if (streamOpenSuccess)
            pstream.close();
        streamOpenSuccess = false;
    }
}
