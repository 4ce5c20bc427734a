/* Stand-in for the host ERP's StanjePK: the key of an article's stock in a unit. */
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class StanjePK implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sfrProizvod;
	private String oznOgranak;
	private String oznRj;

	public StanjePK() {
	}

	public StanjePK(String sfrProizvod, String oznOgranak, String oznRj) {
		this.sfrProizvod = sfrProizvod;
		this.oznOgranak = oznOgranak;
		this.oznRj = oznRj;
	}

	public StanjePK(String sfrProizvod, Radnajedinica rj) {
		this(sfrProizvod, rj.getId().getOznOgranak(), rj.getId().getOznRj());
	}

	public String getSfrProizvod() {
		return sfrProizvod;
	}

	public String getOznOgranak() {
		return oznOgranak;
	}

	public String getOznRj() {
		return oznRj;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StanjePK))
			return false;
		StanjePK k = (StanjePK) o;
		return Objects.equals(sfrProizvod, k.sfrProizvod) && Objects.equals(oznOgranak, k.oznOgranak) && Objects.equals(oznRj, k.oznRj);
	}

	@Override
	public int hashCode() {
		return Objects.hash(sfrProizvod, oznOgranak, oznRj);
	}
}
