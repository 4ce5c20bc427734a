/* Stand-in for the host ERP's entity Robnagrupa: a goods group of articles. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Robnagrupa implements PzEntity {
	@Id
	private String oznRobGr;
	private String naziv;

	public String getOznRobGr() {
		return oznRobGr;
	}

	public String getNaziv() {
		return naziv;
	}
}
