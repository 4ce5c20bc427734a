/* Stand-in for the host ERP's key of a document line (document id, article), shared by the line entities. */
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class ArtikaldokumentPK implements Serializable {
	private static final long serialVersionUID = 1L;
	private int idDok;
	private String sfrProizvod;

	public int getIdDok() {
		return idDok;
	}

	public String getSfrProizvod() {
		return sfrProizvod;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ArtikaldokumentPK && idDok == ((ArtikaldokumentPK) o).idDok
				&& Objects.equals(sfrProizvod, ((ArtikaldokumentPK) o).sfrProizvod);
	}

	@Override
	public int hashCode() {
		return Objects.hash(idDok, sfrProizvod);
	}
}
