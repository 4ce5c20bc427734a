/* Stand-in for the host ERP's entity Lokacija: the shelf address (rack, level, pallet) of an article in a unit. */
package rs.evvinor.db.entity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

import rs.evvinor.db.PzEntity;

@Entity
public class Lokacija implements PzEntity {
	@EmbeddedId
	private LokacijaPK id;
	private String stalaza;
	private String nivo;
	private String paleta;

	public Lokacija() {
	}

	public Lokacija(Artikal artikal, Radnajedinica rj) {
		id = new LokacijaPK(artikal.getSfrProizvod(), rj);
	}

	public LokacijaPK getId() {
		return id;
	}

	public String getStalaza() {
		return stalaza;
	}

	public void setStalaza(String stalaza) {
		this.stalaza = stalaza;
	}

	public String getNivo() {
		return nivo;
	}

	public void setNivo(String nivo) {
		this.nivo = nivo;
	}

	public String getPaleta() {
		return paleta;
	}

	public void setPaleta(String paleta) {
		this.paleta = paleta;
	}
}
