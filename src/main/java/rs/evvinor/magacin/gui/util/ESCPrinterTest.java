/*
 * Builds an ESCPrinter, initializes it, prints a tagged text string and then feeds one line, in
 * that order, when run from the command line.
 */
package rs.evvinor.magacin.gui.util;

public class ESCPrinterTest
{
    public ESCPrinterTest()
    {
    }

    public static void main(String args[])
    {
        ESCPrinter p = new ESCPrinter("" +
            "", false);
        p.initialize();
        String text = ""+
            "" +
            "" +
            "" +
            "" +
            "" +
            "" +
            "" +
            "";
        p.printWithTags(text);
        p.lineFeed();
    }
}
