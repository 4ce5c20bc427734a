/* Stand-in for the host ERP's rs.evvinor.util.PzMagacinUtil: receiving orders made from documents. */
package rs.evvinor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.EntityManager;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Artikal;
import rs.evvinor.db.entity.Artikalinterniracun;
import rs.evvinor.db.entity.Artikalkalkulacija;
import rs.evvinor.db.entity.Artikalkonsignacija;
import rs.evvinor.db.entity.Artikalnalogprijem;
import rs.evvinor.db.entity.Artikalnivelacija;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Interniracun;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Konsignacija;
import rs.evvinor.db.entity.Nalogprijem;
import rs.evvinor.db.entity.Nivelacija;
import rs.evvinor.db.entity.Stanje;
import rs.evvinor.db.entity.StanjePK;

public class PzMagacinUtil {
	/** Persists, in the caller's transaction, a new receiving order with one line per document line. */
	public static Nalogprijem createNalogPrijem(PzDokument dok, Object unused, EntityManager em) throws Exception {
		Nalogprijem nalog = new Nalogprijem();
		nalog.setStatus(0);
		nalog.setSpakovano(0);
		nalog.setDatNaloga(new Date());
		nalog.setPzuser(PzApplication.getApplication().getSession().getLoggedUser());
		nalog.setDokument((Dokument) dok);
		if (dok instanceof Kalkulacija)
			for (Artikalkalkulacija a : ((Kalkulacija) dok).getArtikalkalkulacijas())
				addStavka(nalog, a.getSifra(), a.getKolicina(), em);
		else if (dok instanceof Interniracun)
			for (Artikalinterniracun a : ((Interniracun) dok).getArtikalinterniracuns())
				addStavka(nalog, a.getSifra(), a.getKolicina(), em);
		else if (dok instanceof Konsignacija)
			for (Artikalkonsignacija a : ((Konsignacija) dok).getArtikalkonsignacijas())
				addStavka(nalog, a.getSifra(), a.getKolicina(), em);
		else if (dok instanceof Nivelacija)
			for (Artikalnivelacija a : ((Nivelacija) dok).getArtikalnivelacijas())
				addStavka(nalog, a.getSifra(), a.getKolicina(), em);
		em.persist(nalog);
		return nalog;
	}

	private static void addStavka(Nalogprijem nalog, String sfrProizvod, double kolicina, EntityManager em) {
		Artikalnalogprijem stavka = new Artikalnalogprijem();
		stavka.setNalogprijem(nalog);
		stavka.setSfrProizvod(sfrProizvod);
		stavka.setKolicina(kolicina);
		Artikal artikal = em.find(Artikal.class, sfrProizvod);
		if (artikal != null)
			stavka.setNaziv(artikal.getNaziv());
		nalog.getArtikalnalogprijems().add(stavka);
	}

	/** Sets, in the caller's transaction, the shelf life of the unit's stock from each line's dat (yyyyMMdd). */
	public static void azurirajRokTrajanja(Nalogprijem nalog, EntityManager em) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		for (Artikalnalogprijem stavka : nalog.getArtikalnalogprijems()) {
			if (stavka.getDat() == null || stavka.getDat().trim().isEmpty())
				continue;
			Stanje stanje = em.find(Stanje.class, new StanjePK(stavka.getSfrProizvod(), nalog.getDokument().getRadnajedinica()));
			if (stanje == null)
				continue;
			stanje.setRokTrajanja(format.parse(stavka.getDat().trim()));
			em.merge(stanje);
		}
	}
}
