/* Stand-in for the host ERP's entity Nalepnica: a shelf label waiting to be printed by a user. */
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import rs.evvinor.db.PzEntity;

@Entity
public class Nalepnica implements PzEntity {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int idNalepnica;
	private String sfrProizvod;
	private String naziv;
	private String bliziOpis;
	private String barKod;
	private String jedMere;
	private BigDecimal cena;
	private int brNalepnica;
	private BigDecimal pomCena;
	private BigDecimal standPak;
	private String dobSifra;
	private String proizvodjac;
	private String zemlja;
	private String uvoznik;
	private String distributer;
	private String adresa;
	@ManyToOne
	@JoinColumn(name = "pzusername")
	private Pzuser pzuser;
	@Transient
	private Artikal artikal;

	public int getIdNalepnica() {
		return idNalepnica;
	}

	public String getSfrProizvod() {
		return sfrProizvod;
	}

	public void setSfrProizvod(String sfrProizvod) {
		this.sfrProizvod = sfrProizvod;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public String getBliziOpis() {
		return bliziOpis;
	}

	public void setBliziOpis(String bliziOpis) {
		this.bliziOpis = bliziOpis;
	}

	public String getBarKod() {
		return barKod;
	}

	public void setBarKod(String barKod) {
		this.barKod = barKod;
	}

	public String getJedMere() {
		return jedMere;
	}

	public void setJedMere(String jedMere) {
		this.jedMere = jedMere;
	}

	public BigDecimal getCena() {
		return cena;
	}

	public void setCena(BigDecimal cena) {
		this.cena = cena;
	}

	public int getBrNalepnica() {
		return brNalepnica;
	}

	public void setBrNalepnica(int brNalepnica) {
		this.brNalepnica = brNalepnica;
	}

	public BigDecimal getPomCena() {
		return pomCena;
	}

	public void setPomCena(BigDecimal pomCena) {
		this.pomCena = pomCena;
	}

	public BigDecimal getStandPak() {
		return standPak;
	}

	public void setStandPak(BigDecimal standPak) {
		this.standPak = standPak;
	}

	public String getDobSifra() {
		return dobSifra;
	}

	public void setDobSifra(String dobSifra) {
		this.dobSifra = dobSifra;
	}

	public String getProizvodjac() {
		return proizvodjac;
	}

	public void setProizvodjac(String proizvodjac) {
		this.proizvodjac = proizvodjac;
	}

	public String getZemlja() {
		return zemlja;
	}

	public void setZemlja(String zemlja) {
		this.zemlja = zemlja;
	}

	public String getUvoznik() {
		return uvoznik;
	}

	public void setUvoznik(String uvoznik) {
		this.uvoznik = uvoznik;
	}

	public String getDistributer() {
		return distributer;
	}

	public void setDistributer(String distributer) {
		this.distributer = distributer;
	}

	public String getAdresa() {
		return adresa;
	}

	public void setAdresa(String adresa) {
		this.adresa = adresa;
	}

	public Pzuser getPzuser() {
		return pzuser;
	}

	public void setPzuser(Pzuser pzuser) {
		this.pzuser = pzuser;
	}

	public Artikal getArtikal() {
		return artikal;
	}

	public void setArtikal(Artikal artikal) {
		this.artikal = artikal;
	}
}
