-- Stand-in for the host ERP's MariaDB schema: the tables the entities map, the tables only native SQL reads, and the view stanjeartikal.
-- Needs lower_case_table_names=1 (the code spells Lokacija/lokacija, StanjeArtikal/Stanjeartikal). Loading it twice is harmless.

CREATE TABLE IF NOT EXISTS pzuser (
	pzusername VARCHAR(30) PRIMARY KEY,
	fullName VARCHAR(100),
	oznMagacin VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS parameter (
	name VARCHAR(60) PRIMARY KEY,
	value VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS firma (
	idFirma INT PRIMARY KEY,
	naziv VARCHAR(100),
	adresa VARCHAR(100),
	grad VARCHAR(60)
);
CREATE TABLE IF NOT EXISTS komitent (
	sfrKomitent VARCHAR(20) PRIMARY KEY,
	naziv VARCHAR(100),
	adresa VARCHAR(100),
	grad VARCHAR(60),
	zemljaKomitenta VARCHAR(60)
);
CREATE TABLE IF NOT EXISTS model (
	oznModel VARCHAR(10) PRIMARY KEY,
	naziv VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS robnagrupa (
	oznRobGr VARCHAR(10) PRIMARY KEY,
	naziv VARCHAR(100) NOT NULL
);
-- tip: unit-type code V, VR, VS (wholesale), E (retail), T (warehouse)
CREATE TABLE IF NOT EXISTS radnajedinica (
	oznOgranak VARCHAR(5),
	oznRj VARCHAR(9),
	naziv VARCHAR(100),
	tip VARCHAR(5),
	PRIMARY KEY (oznOgranak, oznRj)
);
CREATE TABLE IF NOT EXISTS artikal (
	sfrProizvod VARCHAR(20) PRIMARY KEY,
	naziv VARCHAR(100),
	bliziOpis VARCHAR(100),
	barKod VARCHAR(30),
	jedMere VARCHAR(10),
	standPak DOUBLE NOT NULL DEFAULT 1,
	dobSifra VARCHAR(30),
	katBroj VARCHAR(30),
	sfrSort VARCHAR(30),
	sfrProizvodjac VARCHAR(20),
	oznModel VARCHAR(10),
	oznRobGr VARCHAR(10),
	duzina VARCHAR(20),
	sirina VARCHAR(20),
	visina VARCHAR(20),
	fi VARCHAR(20),
	tezina VARCHAR(20),
	opis VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS stanje (
	sfrProizvod VARCHAR(20),
	oznOgranak VARCHAR(5),
	oznRj VARCHAR(9),
	kolicina DOUBLE NOT NULL DEFAULT 0,
	alocKolicina DOUBLE NOT NULL DEFAULT 0,
	prodCena DECIMAL(15,2) NOT NULL DEFAULT 0,
	kumIzlaza DOUBLE NOT NULL DEFAULT 0,
	datZadIzlaza DATE,
	rokTrajanja DATE,
	PRIMARY KEY (sfrProizvod, oznOgranak, oznRj)
);
-- shelf address: rack (stalaza), level (nivo), pallet (paleta), 2 characters each
CREATE TABLE IF NOT EXISTS lokacija (
	sfrProizvod VARCHAR(20),
	oznOgranak VARCHAR(5),
	oznRj VARCHAR(9),
	stalaza VARCHAR(5),
	nivo VARCHAR(5),
	paleta VARCHAR(5),
	PRIMARY KEY (sfrProizvod, oznOgranak, oznRj)
);
CREATE OR REPLACE VIEW stanjeartikal AS
	SELECT s.sfrProizvod, s.oznOgranak, s.oznRj, s.kolicina, s.alocKolicina, s.prodCena,
		a.naziv, a.bliziOpis, a.barKod, a.jedMere, a.dobSifra, a.opis, a.oznRobGr, a.oznModel,
		a.duzina, a.sirina, a.visina, a.fi, a.tezina, a.standPak, a.sfrProizvodjac,
		m.naziv AS nazivModela, k.naziv AS nazivProizvodjac, l.stalaza, l.nivo, l.paleta
	FROM stanje s JOIN artikal a ON a.sfrProizvod = s.sfrProizvod
		LEFT JOIN lokacija l ON l.sfrProizvod = s.sfrProizvod AND l.oznOgranak = s.oznOgranak AND l.oznRj = s.oznRj
		LEFT JOIN komitent k ON k.sfrKomitent = a.sfrProizvodjac
		LEFT JOIN model m ON m.oznModel = a.oznModel;
CREATE TABLE IF NOT EXISTS nalepnica (
	idNalepnica INT AUTO_INCREMENT PRIMARY KEY,
	sfrProizvod VARCHAR(20),
	naziv VARCHAR(100),
	bliziOpis VARCHAR(100),
	barKod VARCHAR(30),
	jedMere VARCHAR(10),
	cena DECIMAL(15,2),
	brNalepnica INT NOT NULL DEFAULT 0,
	pomCena DECIMAL(15,2),
	standPak DECIMAL(15,3),
	dobSifra VARCHAR(30),
	proizvodjac VARCHAR(100),
	zemlja VARCHAR(60),
	uvoznik VARCHAR(100),
	distributer VARCHAR(100),
	adresa VARCHAR(20),
	pzusername VARCHAR(30)
);
-- every document kind in one table; klasa is the entity class (Kalkulacija, Interniracun, Nivelacija, Konsignacija, Faktura)
CREATE TABLE IF NOT EXISTS dokument (
	idDok INT AUTO_INCREMENT PRIMARY KEY,
	klasa VARCHAR(31) NOT NULL,
	tip VARCHAR(30),
	podTip VARCHAR(30),
	oznDokumenta VARCHAR(30),
	rBroj INT NOT NULL DEFAULT 0,
	rbrDok INT NOT NULL DEFAULT 0,
	datum DATE,
	datValute DATE,
	iznos DOUBLE,
	arhiviran INT NOT NULL DEFAULT 0,
	storno INT NOT NULL DEFAULT 0,
	proknjizen INT NOT NULL DEFAULT 0,
	sfrKomitent VARCHAR(20),
	oznOgranak VARCHAR(5),
	oznRj VARCHAR(9),
	izlOznOgranak VARCHAR(5),
	izlOznRj VARCHAR(9),
	idOriginal INT
);
CREATE TABLE IF NOT EXISTS artikalkalkulacija (
	idDok INT,
	sfrProizvod VARCHAR(20),
	kolicina DOUBLE NOT NULL DEFAULT 0,
	prodCena DECIMAL(15,2),
	PRIMARY KEY (idDok, sfrProizvod)
);
CREATE TABLE IF NOT EXISTS artikalnivelacija (
	idDok INT,
	sfrProizvod VARCHAR(20),
	kolicina DOUBLE NOT NULL DEFAULT 0,
	cenaNova DOUBLE NOT NULL DEFAULT 0,
	PRIMARY KEY (idDok, sfrProizvod)
);
CREATE TABLE IF NOT EXISTS artikalinterniracun (
	idDok INT,
	sfrProizvod VARCHAR(20),
	kolicina DOUBLE NOT NULL DEFAULT 0,
	PRIMARY KEY (idDok, sfrProizvod)
);
CREATE TABLE IF NOT EXISTS artikalkonsignacija (
	idDok INT,
	sfrProizvod VARCHAR(20),
	kolicina DOUBLE NOT NULL DEFAULT 0,
	PRIMARY KEY (idDok, sfrProizvod)
);
-- receiving order: status 0 new, 1 being packed, 2 packed; spakovano 1 = cleared from the list
CREATE TABLE IF NOT EXISTS nalogprijem (
	oznNalogPrijem INT AUTO_INCREMENT PRIMARY KEY,
	idDok INT,
	status INT NOT NULL DEFAULT 0,
	spakovano INT NOT NULL DEFAULT 0,
	datNaloga DATETIME,
	datPakovanja DATE,
	potpis VARCHAR(100),
	pzusername VARCHAR(30)
);
-- dat: expiry date as text yyyyMMdd
CREATE TABLE IF NOT EXISTS artikalnalogprijem (
	idArtikalNalogPrijem INT AUTO_INCREMENT PRIMARY KEY,
	oznNalogPrijem INT,
	sfrProizvod VARCHAR(20),
	naziv VARCHAR(100),
	kolicina DOUBLE NOT NULL DEFAULT 0,
	kbr VARCHAR(30),
	dat VARCHAR(8)
);
-- order to the warehouse; koVozi: PRODAVAC, KUPAC, BRZA_POSTA, TRANZIT
CREATE TABLE IF NOT EXISTS nalogmagacinu (
	oznNalogMagacinu INT AUTO_INCREMENT PRIMARY KEY,
	redniBroj INT NOT NULL DEFAULT 0,
	datum DATE,
	koVozi VARCHAR(20),
	brTure INT NOT NULL DEFAULT 0,
	vremePreuzimanja DATETIME,
	idDok INT
);
CREATE TABLE IF NOT EXISTS nalogmagacinu_pzuser (
	oznNalogMagacinu INT,
	pzusername VARCHAR(30),
	PRIMARY KEY (oznNalogMagacinu, pzusername)
);
CREATE TABLE IF NOT EXISTS artikalnalog (
	idArtikalNalog INT AUTO_INCREMENT PRIMARY KEY,
	oznNalogMagacinu INT,
	stalaza VARCHAR(10) NOT NULL,
	sfrProizvod VARCHAR(20),
	naziv VARCHAR(100),
	jedMere VARCHAR(10),
	kolicina DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS koplaca (
	idKoplaca INT AUTO_INCREMENT PRIMARY KEY,
	naziv VARCHAR(100),
	oznNalogMagacinu INT
);
CREATE TABLE IF NOT EXISTS artikalakcija (
	pzusername VARCHAR(30),
	sfrProizvod VARCHAR(20),
	naziv VARCHAR(100),
	cena DOUBLE NOT NULL DEFAULT 0,
	PRIMARY KEY (pzusername, sfrProizvod)
);
CREATE TABLE IF NOT EXISTS standardnaporuka (
	idStandardnaporuka INT AUTO_INCREMENT PRIMARY KEY,
	naziv VARCHAR(60),
	sadrzaj TEXT
);

-- read only by the DBF export's native SQL
CREATE TABLE IF NOT EXISTS artikalslika (
	sfrProizvod VARCHAR(20) PRIMARY KEY,
	fileName VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS tarifnagrupa (
	oznTarGr VARCHAR(10) PRIMARY KEY,
	naziv VARCHAR(60),
	oznVrstaTG VARCHAR(10),
	stopa DOUBLE
);
CREATE TABLE IF NOT EXISTS tgartikal (
	oznTarGr VARCHAR(10),
	sfrProizvod VARCHAR(20),
	PRIMARY KEY (oznTarGr, sfrProizvod)
);
-- zamena: the article that replaces artikal
CREATE TABLE IF NOT EXISTS zamena (
	artikal VARCHAR(20),
	zamena VARCHAR(20),
	PRIMARY KEY (artikal, zamena)
);
CREATE TABLE IF NOT EXISTS oebroj (
	sfrProizvod VARCHAR(20),
	oem VARCHAR(20),
	proizvodjac VARCHAR(20),
	oemStripped VARCHAR(20),
	PRIMARY KEY (sfrProizvod, oem)
);
