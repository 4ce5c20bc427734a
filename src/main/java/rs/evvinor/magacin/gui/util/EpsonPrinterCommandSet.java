/*
 * Declares an empty public class with no fields or methods.
 */
package rs.evvinor.magacin.gui.util;

public class EpsonPrinterCommandSet
{
}
