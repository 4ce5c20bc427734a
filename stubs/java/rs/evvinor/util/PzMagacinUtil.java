/* Stand-in for the host ERP's rs.evvinor.util.PzMagacinUtil: receiving orders made from documents. */
package rs.evvinor.util;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import javax.persistence.EntityManager;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Artikal;
import rs.evvinor.db.entity.Artikaldokument;
import rs.evvinor.db.entity.Artikalnalogprijem;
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
		Collection<? extends Artikaldokument> stavke = dok instanceof Kalkulacija ? ((Kalkulacija) dok).getArtikalkalkulacijas()
				: dok instanceof Interniracun ? ((Interniracun) dok).getArtikalinterniracuns()
				: dok instanceof Konsignacija ? ((Konsignacija) dok).getArtikalkonsignacijas()
				: dok instanceof Nivelacija ? ((Nivelacija) dok).getArtikalnivelacijas() : Collections.emptyList();
		for (Artikaldokument a : stavke)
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
