/* Stand-in for the host ERP's entity Koplaca: who pays the transport of an order to the warehouse. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.evvinor.db.PzEntity;

@Entity
public class Koplaca implements PzEntity {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int idKoplaca;
	private String naziv;
	@ManyToOne
	@JoinColumn(name = "oznNalogMagacinu")
	private Nalogmagacinu nalogmagacinu;

	public int getIdKoplaca() {
		return idKoplaca;
	}

	public String getNaziv() {
		return naziv;
	}

	public Nalogmagacinu getNalogmagacinu() {
		return nalogmagacinu;
	}
}
