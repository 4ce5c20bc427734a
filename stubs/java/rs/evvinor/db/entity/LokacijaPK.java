/* Stand-in for the host ERP's LokacijaPK: the key of an article's shelf address in a unit. */
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class LokacijaPK implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sfrProizvod;
	private String oznOgranak;
	private String oznRj;

	public LokacijaPK() {
	}

	public LokacijaPK(String sfrProizvod, String oznOgranak, String oznRj) {
		this.sfrProizvod = sfrProizvod;
		this.oznOgranak = oznOgranak;
		this.oznRj = oznRj;
	}

	public LokacijaPK(String sfrProizvod, Radnajedinica rj) {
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
		if (!(o instanceof LokacijaPK))
			return false;
		LokacijaPK k = (LokacijaPK) o;
		return Objects.equals(sfrProizvod, k.sfrProizvod) && Objects.equals(oznOgranak, k.oznOgranak) && Objects.equals(oznRj, k.oznRj);
	}

	@Override
	public int hashCode() {
		return Objects.hash(sfrProizvod, oznOgranak, oznRj);
	}
}
