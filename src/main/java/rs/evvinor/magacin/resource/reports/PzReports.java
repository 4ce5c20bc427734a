/*
 * Holds the classpath locations of compiled report templates for the warehouse module: receipt
 * orders, item overviews, price labels and declarations. Each constant appends a file name to
 * PATH.
 */
package rs.evvinor.magacin.resource.reports;

public class PzReports {
	/**
	 * The trailing slash lets each constant below be formed by simple concatenation with a bare
	 * file name.
	 */
	public static final String PATH = "rs/evvinor/magacin/resource/reports/compiled/";

	/**
	 * Resolves to rs/evvinor/magacin/resource/reports/compiled/nalogprijem.jasper.
	 */
	public static final String NALOGPRIJEM = PATH + "nalogprijem.jasper";

	/**
	 * The detailed and summary overviews exist both for all items and per RJ, each in its own
	 * template file.
	 */
	public static final String PREGLED_SVI_ARTIKLI_DETALJNO = PATH
			+ "pregled.sviArtikli.jasper";
	public static final String PREGLED_PO_RJ_DETALJNO = PATH
			+ "pregled.porj.jasper";

	public static final String PREGLED_SVI_ARTIKLI_ZBIRNO = PATH
			+ "pregled.svi.artikli.zbirno.jasper";

	public static final String PREGLED_PORJ_ZBIRNO = PATH
			+ "pregled.porj.zbirno.jasper";
	
	public static final String NALEPNICE_JEDNA_CENA = PATH + "nalepnice.jedna.cena.jasper";
	
	public static final String NALEPNICE_DVE_CENE = PATH + "nalepnice.dve.cene.jasper";
	
	public static final String DEKLARACIJA_48X25 = PATH + "deklaracija1.jasper";
	
	public static final String DEKLARACIJA_38X21 = PATH + "deklaracija2.jasper";
	
	

}
