/* Stand-in for the host ERP's entity Parameter: a named setting stored in the database. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Parameter implements PzEntity {
	@Id
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
