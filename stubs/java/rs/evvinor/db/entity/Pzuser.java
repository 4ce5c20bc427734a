/* Stand-in for the host ERP's entity Pzuser: a user of the program and the warehouses he serves. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Pzuser implements PzEntity {
	@Id
	private String pzusername;
	private String fullName;
	private String oznMagacin;

	public String getPzusername() {
		return pzusername;
	}

	public void setPzusername(String pzusername) {
		this.pzusername = pzusername;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getOznMagacin() {
		return oznMagacin;
	}

	public void setOznMagacin(String oznMagacin) {
		this.oznMagacin = oznMagacin;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Pzuser && pzusername != null && pzusername.equals(((Pzuser) o).pzusername);
	}

	@Override
	public int hashCode() {
		return pzusername == null ? 0 : pzusername.hashCode();
	}

	@Override
	public String toString() {
		return pzusername;
	}
}
