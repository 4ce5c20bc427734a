/* Stand-in for the host ERP's TipDokumentConfig: the document type codes stored in dokument.tip. */
package rs.evvinor.globals;

public class TipDokumentConfig {
	private static final TipDokumentConfig INSTANCE = new TipDokumentConfig();

	public final String KALKULACIJA = "KALKULACIJA";
	public final String NIVELACIJA = "NIVELACIJA";
	public final String INTERNI_NALOG = "INTERNI_NALOG";

	public static TipDokumentConfig get() {
		return INSTANCE;
	}
}
