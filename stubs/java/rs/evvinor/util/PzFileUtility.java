/* Stand-in for the host ERP's rs.evvinor.util.PzFileUtility: classpath resources and stream copying. */
package rs.evvinor.util;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class PzFileUtility {
	/** Parses the XML resource at cpPath of the given class loader. */
	public static Document loadXML(String cpPath, ClassLoader loader) throws Exception {
		try (InputStream in = getReportFileAsInputStream(cpPath, loader)) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
	}

	/** Opens the resource at cpPath of the given class loader; the caller closes it. */
	public static InputStream getReportFileAsInputStream(String cpPath, ClassLoader loader) throws Exception {
		InputStream in = loader.getResourceAsStream(cpPath);
		if (in == null)
			throw new FileNotFoundException("classpath:" + cpPath);
		return in;
	}

	/** Copies everything from in to out, then closes both. */
	public static void copyFile(InputStream in, OutputStream out) throws Exception {
		try (InputStream i = in; OutputStream o = out) {
			i.transferTo(o);
		}
	}
}
