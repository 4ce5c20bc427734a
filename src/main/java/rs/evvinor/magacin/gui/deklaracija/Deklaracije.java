/*
 * Plain data holder marked as a JAXB root element, so an instance can be written to or read from
 * XML. Its nine fields are reached through public getter and setter pairs, and it is filled either
 * through the full constructor or one setter at a time.
 */
package rs.evvinor.magacin.gui.deklaracija;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Deklaracije {
	/**
	 * Fields have package access, so JAXB's default access binds the public getter/setter pairs
	 * and the XML names follow the property names.
	 */
	String sifra;
    String  naziv;
    String proizvodjac;
    String zemljaPorekla;
    String uvoznik;
    String format;
    int brKopija;
    int pozicija;
    String opis;
    
    /**
     * JAXB needs this no-argument constructor to create the object before calling the setters;
     * every String field starts as null and both ints as 0.
     */
    public Deklaracije(){}
    
    /**
     * Each parameter is stored in the field of the same name; the assignments are independent, so
     * their order does not matter.
     */
    public Deklaracije( String sifra, String naziv, String proizvodjac, String zemljaPorekla, String uvoznik, String format, 
    		            int brKopija, int pozicija, String opis){
    	this.sifra         = sifra;
    	this.naziv         = naziv;
    	this.proizvodjac   = proizvodjac;
    	this.zemljaPorekla = zemljaPorekla;
    	this.uvoznik       = uvoznik;
    	this.brKopija      = brKopija;
    	this.format        = format;
    	this.pozicija      = pozicija;
    	this.opis          = opis;
    	
    }

	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public String getProizvodjac() {
		return proizvodjac;
	}

	public void setProizvodjac(String proizvodjac) {
		this.proizvodjac = proizvodjac;
	}

	public String getZemljaPorekla() {
		return zemljaPorekla;
	}

	public void setZemljaPorekla(String zemljaPorekla) {
		this.zemljaPorekla = zemljaPorekla;
	}

	public String getUvoznik() {
		return uvoznik;
	}

	public void setUvoznik(String uvoznik) {
		this.uvoznik = uvoznik;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getBrKopija() {
		return brKopija;
	}

	public void setBrKopija(int brKopija) {
		this.brKopija = brKopija;
	}

	public int getPozicija() {
		return pozicija;
	}

	public void setPozicija(int pozicija) {
		this.pozicija = pozicija;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
    
    
}
