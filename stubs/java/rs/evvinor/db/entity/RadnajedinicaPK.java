/* Stand-in for the host ERP's RadnajedinicaPK: a unit's key (branch, unit code). */
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class RadnajedinicaPK implements Serializable {
	private static final long serialVersionUID = 1L;
	private String oznOgranak;
	private String oznRj;

	public RadnajedinicaPK() {
	}

	public RadnajedinicaPK(String oznOgranak, String oznRj) {
		this.oznOgranak = oznOgranak;
		this.oznRj = oznRj;
	}

	public String getOznOgranak() {
		return oznOgranak;
	}

	public String getOznRj() {
		return oznRj;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RadnajedinicaPK && Objects.equals(oznOgranak, ((RadnajedinicaPK) o).oznOgranak)
				&& Objects.equals(oznRj, ((RadnajedinicaPK) o).oznRj);
	}

	@Override
	public int hashCode() {
		return Objects.hash(oznOgranak, oznRj);
	}

	/** what a table shows in the key's column */
	@Override
	public String toString() {
		return oznOgranak + "/" + oznRj;
	}
}
