/* Stand-in for the host ERP's entity Model: the model an article belongs to. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Model implements PzEntity {
	@Id
	private String oznModel;
	private String naziv;

	public String getOznModel() {
		return oznModel;
	}

	public String getNaziv() {
		return naziv;
	}
}
