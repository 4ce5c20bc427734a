/*
 * Static helpers that change Stanje quantities for a Nalogprijem, manage Nalepnica rows held in a
 * PzTable, and show Jasper reports. azurirajStanje finds the Stanje row for each order item in the
 * work unit of the order's document and moves the allocated and cumulative-out quantities in one
 * direction. The label helpers read entities from the table and save them with the given
 * EntityManager, either by merge or by table insert. azurirajCene also reads stock through
 * PzEntityManager.getEm(). azurirajStanje, createNalepnice and azurirajCene pass failures to
 * PzMysqlExceptionHandler instead of throwing them.
 */
package rs.evvinor.magacin.gui.util;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.format.BDConverter;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.Artikal;
import rs.evvinor.db.entity.Artikalnalogprijem;
import rs.evvinor.db.entity.Nalepnica;
import rs.evvinor.db.entity.Nalogprijem;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Stanje;
import rs.evvinor.db.entity.StanjePK;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.reports.engine.standard.PzBeanDataSourceAdapter;
import rs.evvinor.reports.engine.standard.PzDataSourceExtended;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.util.PzDateUtility;

public class PzMagacinUtil {

    /**
     * odredjuje da li je magacin pripada grupaciji
     * @param magacin
     * @param ch
     * @return 
     */
    public static Boolean postojiMagacin(String magacin, Character ch){
        // Splits the list at commas and compares each piece with ch as a one-character string;
        // "A,B,C" with 'B' gives true, but "A, B" with 'B' gives false because the piece " B"
        // keeps its space. The loop does not stop at a match and prints every piece.
        Boolean res = false;
        String[] magacini = magacin.split(",");
        for (int i = 0; i < magacini.length; i++) {
            System.out.println(magacini[i]);
            if(magacini[i].equals(ch.toString())){
                res = true;
            }
        }
        return res;
    }
    /**
     * Ova metoda azurira stanje artikala naloga u radnoj jedinici dokumenta
     * @param nalog
     * @param alociranje - ako je true znaci alociramo artikle inace odalociramo
     * @param em
     * @return 
     */
    public static Boolean azurirajStanje(Nalogprijem nalog, Boolean alociranje, EntityManager em) {
        try {


            for (Artikalnalogprijem anp : nalog.getArtikalnalogprijems()) {
                // The key joins the item's product code with the branch and unit codes of the
                // document's Radnajedinica, so every item changes stock in that single unit.
                StanjePK spk = new StanjePK(anp.getSfrProizvod(),
                        nalog.getDokument().getRadnajedinica().getId().getOznOgranak(),
                        nalog.getDokument().getRadnajedinica().getId().getOznRj());
                // If no Stanje row exists, find returns null, and the exception from the next use
                // is handled below, so the method returns false.
                Stanje s = em.find(Stanje.class, spk);
                // Allocating adds the item quantity to both alocKolicina and kumIzlaza, and
                // releasing subtracts it from both; alloc 5, kum 20 and quantity 3 give 8 and 23,
                // or 2 and 17 when released. The last-out date becomes the order date in both
                // cases.
                if (alociranje) {
                    s.setAlocKolicina(s.getAlocKolicina() + anp.getKolicina());
                    s.setDatZadIzlaza(new java.sql.Date(nalog.getDatNaloga().getTime()));
                    s.setKumIzlaza(s.getKumIzlaza() + anp.getKolicina());
                }else{
                    s.setAlocKolicina(s.getAlocKolicina() -  anp.getKolicina());
                    s.setDatZadIzlaza(new java.sql.Date(nalog.getDatNaloga().getTime()));
                    s.setKumIzlaza(s.getKumIzlaza() - anp.getKolicina());
                }
                PzEntityManager.update(s, em);
            }
            // An order with no items also returns true.
            return true;
        } catch (Exception e) {
            // The exception is handled here and not rethrown, so the caller sees only false.
            PzMysqlExceptionHandler.handle(e);
        }
        return false;
    }
    /**
     * Ispisuje nalog magacinu
     * @param parent
     * @param nalog
     * @throws Exception 
     */
    public static void showReports(PzDialog parent, Nalogprijem nalog) throws Exception {
        System.out.println("NALOG IMA STAVKI:"+nalog.getArtikalnalogprijems().size());
        // The company, the order and its document are the header objects, and the order's items
        // are the detail rows.
        List<Object> data = new Vector<Object>();
        data.add(PzFirma.getFirma());
        data.add(nalog);
        data.add(nalog.getDokument());

        PzDataSourceExtended ds =
                new PzDataSourceExtended(data,
                nalog.getArtikalnalogprijems());
        ds.setAdapter(new PzBeanDataSourceAdapter());
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("title", "NALOG MAGACINU DA PRIMI ROBU");
        params.put("reklama", "");

        // The compiled template is loaded through the parent dialog's class loader, so it has to
        // be on that loader's classpath.
        PzReportManager.createAndShowReport(parent,
                ds, parent.getClass().getClassLoader().getResource(
                "rs/evvinor/magacin/resource/reports/compiled/nalogprijem.jasper"),
                params, null, PzReportManager.REPORT_TYPE_JASPER);
    }
     /*
     *  Ispisuje artikle iz tabele
     * @param parent
     * @param dataArtikli
     * @param fname
     * @param subtitle
     * @throws Exception 
     */
    public static void showReports(PzDialog parent,
            Vector<PzEntity> dataArtikli, String fname, String subtitle) throws Exception {
        
        // Only the company is a header object here; the caller's entities are the rows, and fname
        // is the template resource path given to the parent's class loader.
        List<Object> data = new Vector<Object>();
        data.add(PzFirma.getFirma());

        PzDataSourceExtended ds =
                new PzDataSourceExtended(data,
                dataArtikli);
        ds.setAdapter(new PzBeanDataSourceAdapter());
        Map<String, Object> params = new HashMap<String, Object>();
          
        // The title stays fixed whatever template fname names; the current date goes in as datum.
        params.put("title", "PREGLED NESPAKOVANIH ARTIKALA");
        params.put("reklama", "");
        params.put("subtitle", subtitle);
        params.put("datum", PzDateUtility.getCurrentDate());

        PzReportManager.createAndShowReport(parent,
                ds, parent.getClass().getClassLoader().getResource(fname),
                params, null, PzReportManager.REPORT_TYPE_JASPER);
    }
    
     /**
     * oznacava kao spakovane sve naloge prijema sa statusom 2
     * @param tabela
     * @param em
     */
    public static void cistiTabelu(PzTable tabela, EntityManager em){
        
        // Every row is cast to Nalogprijem, so a table holding any other entity type throws
        // ClassCastException.
        List<PzEntity> data = tabela.getAllEntities();
        Iterator i = data.iterator();
        System.out.println("naloga ima "+ data.size());
        while (i.hasNext())
            {
                Nalogprijem nalog = (Nalogprijem) i.next();
                // Only rows with status 2 get spakovano 1 and are merged. Nothing is committed or
                // flushed here, so the caller owns the transaction.
                if(nalog.getStatus()==2){
                    nalog.setSpakovano(1);
                    em.merge(nalog);
                }
            }
    }
    /**
     * Odredjuje da li vec postoji artikal u tabeli
     * @param sifra
     * @param em
     * @return 
     */
    public static Boolean postojiArtikal(PzTable tabela,String sifra, int kolicina, EntityManager em){
        
        Boolean res = false;
        
        // Scans the rows in order and stops at the first Nalepnica whose product code equals
        // sifra. Its label count grows by kolicina, so 4 plus 2 gives 6. When no row matches,
        // nothing changes and the method returns false.
        for (int i = 0; i < tabela.getRowCount(); i++) {
            
            Nalepnica n = (Nalepnica) tabela.getEntity(i);
            if(n.getSfrProizvod().equals(sifra)){
                n.setBrNalepnica(n.getBrNalepnica() + kolicina);
                em.merge(n);
                res = true;
                break;
            }
        }
        
        return res;
    }
    //Pravi nalepnice
    public static void createNalepnice(PzTable tabela,Artikal art, BigDecimal cena, int brojNalepnica, String firma, EntityManager em){
        
        try {           
        
            // Copies the article fields into a new label; firma is used as both distributer and
            // uvoznik.
            Nalepnica n = new Nalepnica();
            n.setSfrProizvod(art.getSfrProizvod());
            n.setNaziv(art.getNaziv());
            n.setBliziOpis(art.getBliziOpis());
            n.setBarKod(art.getBarKod());
            n.setStandPak(new BigDecimal(art.getStandPak()));
            n.setBrNalepnica(brojNalepnica);            
            n.setDistributer(firma);
            n.setJedMere(art.getJedMere());
            n.setUvoznik(firma);
            n.setDobSifra(art.getDobSifra());
            
            // A null or zero price is not copied; azurirajCene treats a null or zero cena as
            // missing and fills it from stock.
            if (cena != null && (cena.compareTo(BigDecimal.ZERO) != 0)) {
                n.setCena(cena);
            }
            
            // The label is tied to the user logged into the current application session.
            n.setPzuser(PzApplication.getApplication().getSession().getLoggedUser());
            
            // Without a producer, the producer and country fields become empty strings rather than
            // null.
            if(art.getProizvodjac() == null){
                n.setProizvodjac("");
                n.setZemlja("");
            }else{
                n.setProizvodjac(art.getProizvodjac().getSfrKomitent());
                n.setZemlja(art.getProizvodjac().getZemljaKomitenta());
            }
            
            // The label is inserted through the table with em; any failure while building or
            // inserting it is handled below.
            tabela.insert(n, em);
        } catch (Exception e) {
           PzMysqlExceptionHandler.handle(e);
        }
    }
    /**
     * Azurira cene prema lageru
     * @param tabela
     * @param rj1 - radna jedinica iz koje se uzima cena kada nalepnica nema cenu
     * @param rj2 - radna jedinica za pomocnu cenu, moze biti null
     * @param em 
     */
    public static void azurirajCene(PzTable tabela, Radnajedinica rj1, Radnajedinica rj2, EntityManager em){
        try {
            for (PzEntity entity : tabela.getAllEntities()) {
                
                Nalepnica nal = (Nalepnica) entity;
                // The rj1 stock is read through PzEntityManager.getEm(), not em, and it is looked
                // up even when the label already has a price.
                Stanje stanjeArt1 = PzEntityManager.getEm().find(Stanje.class, new StanjePK(nal.getSfrProizvod(), rj1));
                // Only a missing or zero price is replaced; with no stock row, the price is built
                // from 0.0 by BDConverter.getProdCena.
                if(nal.getCena() == null || nal.getCena().compareTo(BigDecimal.ZERO)==0){
                    nal.setCena(BDConverter.getProdCena(stanjeArt1 == null ? 0.0 : stanjeArt1.getProdCena()));
                }
                
                // When rj2 is given, pomCena is overwritten for every label from rj2 stock, again
                // using 0.0 if there is no row.
                if(rj2!=null){
                    Stanje stanjeArt2 = PzEntityManager.getEm().find(Stanje.class, new StanjePK(nal.getSfrProizvod(), rj2));
                    nal.setPomCena(BDConverter.getProdCena(stanjeArt2 == null ? 0.0 : stanjeArt2.getProdCena()));
                }
                
                em.merge(nal);                
            }
            // commitUpdate runs once after all rows are merged; an exception in any row skips it
            // for the whole table.
            tabela.commitUpdate();
            
        } catch (Exception e) {
            PzMysqlExceptionHandler.handle(e);
        }
    }
}
