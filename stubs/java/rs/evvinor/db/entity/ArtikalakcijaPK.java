/* Stand-in for the host ERP's ArtikalakcijaPK: the key of a user's export article (user, article). */
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class ArtikalakcijaPK implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pzusername;
	private String sfrProizvod;

	public ArtikalakcijaPK() {
	}

	public ArtikalakcijaPK(String pzusername, String sfrProizvod) {
		this.pzusername = pzusername;
		this.sfrProizvod = sfrProizvod;
	}

	public String getPzusername() {
		return pzusername;
	}

	public String getSfrProizvod() {
		return sfrProizvod;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ArtikalakcijaPK && Objects.equals(pzusername, ((ArtikalakcijaPK) o).pzusername)
				&& Objects.equals(sfrProizvod, ((ArtikalakcijaPK) o).sfrProizvod);
	}

	@Override
	public int hashCode() {
		return Objects.hash(pzusername, sfrProizvod);
	}

	/** what a table shows in the key's column */
	@Override
	public String toString() {
		return sfrProizvod;
	}
}
