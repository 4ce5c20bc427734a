-- Stand-in for the host ERP's data: a small demo set to try every screen. INSERT IGNORE, so loading it twice is harmless.

INSERT IGNORE INTO pzuser (pzusername, fullName, oznMagacin) VALUES
	('admin', 'Administrator', '%'),
	('magacioner', 'Petar Petrović', 'B2');
INSERT IGNORE INTO firma (idFirma, naziv, adresa, grad) VALUES (1, 'Demo Auto-delovi d.o.o.', 'Glavna 1', 'Beograd');
INSERT IGNORE INTO parameter (name, value) VALUES ('GLAVNI_MAGACIN', 'A');
INSERT IGNORE INTO radnajedinica (oznOgranak, oznRj, naziv, tip) VALUES
	('1', '01', 'Veleprodaja Beograd', 'V'),
	('1', '02', 'Veleprodaja Novi Sad', 'VR'),
	('1', '10', 'Maloprodaja Centar', 'E'),
	('1', '20', 'Centralni magacin', 'T');
INSERT IGNORE INTO komitent (sfrKomitent, naziv, adresa, grad, zemljaKomitenta) VALUES
	('1001', 'Dobavljač Alfa', 'Industrijska 5', 'Novi Sad', 'Srbija'),
	('1002', 'Kupac Beta', 'Savska 12', 'Beograd', 'Srbija'),
	('1003', 'Proizvođač Gama', 'Werkstrasse 3', 'Stuttgart', 'Nemačka'),
	('1004', 'Proizvođač Omega', 'Via Roma 8', 'Torino', 'Italija');
INSERT IGNORE INTO model (oznModel, naziv) VALUES ('M1', 'Putnička vozila'), ('M2', 'Teretna vozila');
INSERT IGNORE INTO robnagrupa (oznRobGr, naziv) VALUES ('01', 'Filteri'), ('02', 'Kočnice');
INSERT IGNORE INTO artikal (sfrProizvod, naziv, bliziOpis, barKod, jedMere, standPak, dobSifra, katBroj, sfrSort,
		sfrProizvodjac, oznModel, oznRobGr, duzina, sirina, visina, fi, tezina, opis) VALUES
	('100001', 'Filter ulja', 'za benzince', '8600000000011', 'kom', 10, 'G-OF1', 'K-101', '0001', '1003', 'M1', '01', '', '', '90', '76', '0.3', 'Filter ulja'),
	('100002', 'Filter vazduha', 'pravougaoni', '8600000000028', 'kom', 5, 'G-AF2', 'K-102', '0002', '1003', 'M1', '01', '250', '180', '50', '', '0.4', 'Filter vazduha'),
	('100003', 'Kočione pločice', 'prednje', '8600000000035', 'set', 1, 'O-BP3', 'K-201', '0003', '1004', 'M1', '02', '120', '60', '18', '', '1.2', 'Kočione pločice'),
	('100004', 'Kočioni disk', 'ventilisan', '8600000000042', 'kom', 2, 'O-BD4', 'K-202', '0004', '1004', 'M2', '02', '', '', '25', '280', '5.1', 'Kočioni disk'),
	('100005', 'Filter goriva', 'dizel', '8600000000059', 'kom', 10, 'G-FF5', 'K-103', '0005', '1003', 'M2', '01', '', '', '150', '85', '0.5', 'Filter goriva'),
	('100006', 'Filter ulja HD', 'za dizel', '8600000000066', 'kom', 10, 'G-OF6', 'K-104', '0006', '1003', 'M2', '01', '', '', '120', '93', '0.6', 'Filter ulja HD');
INSERT IGNORE INTO stanje (sfrProizvod, oznOgranak, oznRj, kolicina, alocKolicina, prodCena, kumIzlaza) VALUES
	('100001', '1', '01', 40, 0, 1200.00, 0), ('100001', '1', '10', 12, 0, 1450.00, 0), ('100001', '1', '20', 100, 0, 1200.00, 0),
	('100002', '1', '01', 25, 0, 1850.00, 0), ('100002', '1', '10', 6, 0, 2200.00, 0), ('100002', '1', '20', 60, 0, 1850.00, 0),
	('100003', '1', '01', 15, 0, 4300.00, 0), ('100003', '1', '10', 4, 0, 5100.00, 0), ('100003', '1', '20', 30, 0, 4300.00, 0),
	('100004', '1', '01', 8, 0, 6900.00, 0), ('100004', '1', '10', 2, 0, 8200.00, 0), ('100004', '1', '20', 20, 0, 6900.00, 0),
	('100005', '1', '01', 0, 0, 990.00, 0), ('100005', '1', '10', 0, 0, 1190.00, 0), ('100005', '1', '20', 0, 0, 990.00, 0),
	('100006', '1', '01', 0, 0, 1500.00, 0), ('100006', '1', '10', 0, 0, 1790.00, 0), ('100006', '1', '20', 0, 0, 1500.00, 0);
INSERT IGNORE INTO lokacija (sfrProizvod, oznOgranak, oznRj, stalaza, nivo, paleta) VALUES
	('100001', '1', '01', 'A1', '01', '01'), ('100002', '1', '01', 'A1', '02', '01'), ('100003', '1', '01', 'B2', '01', '01'),
	('100004', '1', '01', 'B2', '02', '03'), ('100005', '1', '01', 'A2', '01', '01'), ('100006', '1', '01', 'A2', '02', '01'),
	('100001', '1', '20', 'A1', '01', '01'), ('100002', '1', '20', 'A1', '01', '02'), ('100003', '1', '20', 'B1', '01', '01'),
	('100004', '1', '20', 'B1', '02', '01'), ('100005', '1', '20', 'A3', '01', '01'), ('100006', '1', '20', 'A3', '01', '02');

-- archived documents, one of each kind
INSERT IGNORE INTO dokument (idDok, klasa, tip, podTip, oznDokumenta, rBroj, rbrDok, datum, datValute, iznos, arhiviran, storno,
		proknjizen, sfrKomitent, oznOgranak, oznRj, izlOznOgranak, izlOznRj, idOriginal) VALUES
	(1, 'Kalkulacija', 'KALKULACIJA', NULL, 'KAL-1', 1, 1, CURDATE(), CURDATE() + INTERVAL 30 DAY, 21250, 1, 0, 0, '1001', '1', '01', NULL, NULL, NULL),
	(2, 'Interniracun', 'INTERNI_NALOG', NULL, 'IN-1', 1, 2, CURDATE(), CURDATE(), 15500, 1, 0, 0, NULL, '1', '10', '1', '20', NULL),
	(3, 'Nivelacija', 'NIVELACIJA', NULL, 'NIV-1', 1, 3, CURDATE(), CURDATE(), 0, 1, 0, 0, NULL, '1', '01', NULL, NULL, NULL),
	(4, 'Konsignacija', 'KONSIGNACIJA_PRIJEM_V', NULL, 'KON-1', 1, 4, CURDATE(), CURDATE() + INTERVAL 60 DAY, 63700, 1, 0, 0, '1004', '1', '20', NULL, NULL, NULL),
	(5, 'Faktura', 'FAKTURA', 'REDOVNO', 'F-1', 1, 5, CURDATE(), CURDATE() + INTERVAL 15 DAY, 14600, 1, 0, 0, '1002', '1', '01', NULL, NULL, NULL),
	(6, 'Faktura', 'OTPREMNICA', NULL, 'O-1', 1, 6, CURDATE(), CURDATE(), 8750, 1, 0, 0, '1002', '1', '01', NULL, NULL, NULL);
INSERT IGNORE INTO artikalkalkulacija (idDok, sfrProizvod, kolicina, prodCena) VALUES (1, '100001', 10, 1200.00), (1, '100002', 5, 1850.00);
INSERT IGNORE INTO artikalinterniracun (idDok, sfrProizvod, kolicina) VALUES (2, '100003', 2), (2, '100004', 1);
INSERT IGNORE INTO artikalnivelacija (idDok, sfrProizvod, kolicina, cenaNova) VALUES (3, '100001', 40, 1250), (3, '100003', 15, 4400);
INSERT IGNORE INTO artikalkonsignacija (idDok, sfrProizvod, kolicina) VALUES (4, '100003', 10), (4, '100004', 3);

-- orders to the warehouse for the two invoices
INSERT IGNORE INTO nalogmagacinu (oznNalogMagacinu, redniBroj, datum, koVozi, brTure, vremePreuzimanja, idDok) VALUES
	(1, 1, CURDATE(), 'KUPAC', 1, NULL, 5),
	(2, 2, CURDATE(), 'BRZA_POSTA', 1, NULL, 6);
INSERT IGNORE INTO artikalnalog (idArtikalNalog, oznNalogMagacinu, stalaza, sfrProizvod, naziv, jedMere, kolicina) VALUES
	(1, 1, 'A1', '100001', 'Filter ulja', 'kom', 5), (2, 1, 'B2', '100003', 'Kočione pločice', 'set', 2),
	(3, 2, 'B2', '100004', 'Kočioni disk', 'kom', 1), (4, 2, 'A1', '100002', 'Filter vazduha', 'kom', 1);
INSERT IGNORE INTO koplaca (idKoplaca, naziv, oznNalogMagacinu) VALUES (1, 'Kupac', 1), (2, 'Prodavac', 2);

-- for the DBF export: VAT group, picture, OEM numbers and replacements of each article
INSERT IGNORE INTO tarifnagrupa (oznTarGr, naziv, oznVrstaTG, stopa) VALUES ('1', 'Opšta stopa', 'PDV', 20.0), ('2', 'Posebna stopa', 'PDV', 10.0);
INSERT IGNORE INTO tgartikal (oznTarGr, sfrProizvod) VALUES
	('1', '100001'), ('1', '100002'), ('1', '100003'), ('1', '100004'), ('2', '100005'), ('1', '100006');
INSERT IGNORE INTO artikalslika (sfrProizvod, fileName) VALUES
	('100001', '100001.jpg'), ('100002', '100002.jpg'), ('100003', '100003.jpg'),
	('100004', '100004.jpg'), ('100005', '100005.jpg'), ('100006', '100006.jpg');
INSERT IGNORE INTO oebroj (sfrProizvod, oem, proizvodjac, oemStripped) VALUES
	('100001', '11-42-7.508.969', 'BMW', '11427508969'), ('100002', '1444.TT', 'PEUGEOT', '1444TT'),
	('100003', '0 986 494 033', 'BOSCH', '0986494033'), ('100004', 'DF4294', 'TRW', 'DF4294');
INSERT IGNORE INTO zamena (artikal, zamena) VALUES ('100001', '100006'), ('100005', '100002');
