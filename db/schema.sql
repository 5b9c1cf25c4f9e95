-- Tabulky, ktere cte a zapisuje galrirex (router terminalu) a 001_functions (web).
CREATE TABLE IF NOT EXISTS tkategorie (
    Kategorie_Id INT PRIMARY KEY,
    pocetdot INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tvydejny (
    Vydejna_Id INT PRIMARY KEY,
    VydejnaTxt VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS tstravnici (
    Stravnik_Id INT PRIMARY KEY,
    StravnikJmeno VARCHAR(50),
    StravnikPrijmeni VARCHAR(50),
    Kategorie_Id INT NOT NULL,
    PlatnostOd DATE NOT NULL,
    PlatnostDo DATE NULL,
    SimulaceKr BOOLEAN NOT NULL DEFAULT 0,
    limitKr DECIMAL(10,2) NOT NULL DEFAULT 0,
    specialniPravidlo INT NOT NULL DEFAULT 0,
    DefVlastChodu_id INT NOT NULL DEFAULT 0,
    hromadny BOOLEAN NOT NULL DEFAULT 0,
    defaultVydejna INT,
    StravnikLoginName VARCHAR(50) UNIQUE,
    StravnikPassword VARCHAR(100),
    StravnikEMail VARCHAR(100),
    StravnikGSM VARCHAR(20),
    saveVydejna BOOLEAN NOT NULL DEFAULT 0,
    FixVyd BOOLEAN NOT NULL DEFAULT 0,
    velikostPorce INT NOT NULL DEFAULT 0
);

-- DruhChodu: skupina jidel pro vyber na terminalu (1 snidane, 2 svaciny, 3 obedy, 4 zakusky, 5 vecere)
CREATE TABLE IF NOT EXISTS tchody (
    Chod_Id INT PRIMARY KEY,
    ChodTxt VARCHAR(100),
    CisloChodu INT NOT NULL DEFAULT 1,
    SymbolTerminalu VARCHAR(10),
    DruhChodu INT NOT NULL DEFAULT 3
);

CREATE TABLE IF NOT EXISTS tcenik (
    Cenik_Id INT AUTO_INCREMENT PRIMARY KEY,
    Chod_Id INT NOT NULL,
    Kategorie_Id INT NOT NULL,
    Cena1VcetneDPH DECIMAL(10,2) NOT NULL,
    Cena2VcetneDPH DECIMAL(10,2) NOT NULL,
    PlatnostCenyOd DATE NOT NULL,
    PlatnostCenyDo DATE NULL,
    DotChod INT NOT NULL DEFAULT 0,
    PocetKusuDo INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tobjednavky (
    Objednavka_Id INT AUTO_INCREMENT PRIMARY KEY,
    Stravnik_Id INT NOT NULL,
    Chod_Id INT NOT NULL,
    Datum DATE NOT NULL,
    Kusu INT NOT NULL DEFAULT 1,
    KusuC1 INT NOT NULL DEFAULT 0,
    KusuC2 INT NOT NULL DEFAULT 0,
    VydanoKusu INT NOT NULL DEFAULT 0,
    Platne INT NOT NULL DEFAULT 1,
    Vydejna_Id INT NOT NULL,
    ZdrojObj_Id INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tuzaverka (
    Uzaverka_Id INT AUTO_INCREMENT PRIMARY KEY,
    Stravnik_Id INT NOT NULL,
    DatumUzaverky DATE NOT NULL,
    ZustatekKontaUz DECIMAL(10,2) NOT NULL
);

CREATE TABLE IF NOT EXISTS tdruhplatby (
    DruhPlatby_Id INT PRIMARY KEY,
    DruhPlatbyKonto INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tplatby (
    Platba_Id INT AUTO_INCREMENT PRIMARY KEY,
    Stravnik_Id INT NOT NULL,
    DruhPlatby_Id INT NOT NULL,
    Castka DECIMAL(10,2) NOT NULL
);

-- nabidka: kolik porci jidla cid se na miste Id_misto v den Datum vyda nejvyse
CREATE TABLE IF NOT EXISTS jidlo (
    Jidlo_Id INT AUTO_INCREMENT PRIMARY KEY,
    cid INT NOT NULL,
    Id_misto INT NOT NULL,
    Datum DATE NOT NULL,
    jidel_max INT
);

CREATE TABLE IF NOT EXISTS tcipy (
    Cip_Id INT PRIMARY KEY,
    Stravnik_Id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS tdodavatele (
    Dodavatel_Id INT PRIMARY KEY,
    Nazev VARCHAR(100),
    Provozovna INT NOT NULL DEFAULT 0
);

-- terminaly na lince; name je getTerminalName varianty (ClassicalAlt, ClassicalMl),
-- configuration jsou skupiny snidane,svaciny,obedy,zakusky,vecere (napr. true,true,true,true,true)
CREATE TABLE IF NOT EXISTS rtr_terminals (
    terminal_id INT PRIMARY KEY,
    address INT NOT NULL,
    name VARCHAR(20) NOT NULL,
    type INT NOT NULL DEFAULT 0,
    display BOOLEAN NOT NULL DEFAULT 1,
    place_id INT NOT NULL,
    implicit_week INT NOT NULL DEFAULT 0,
    reset_after INT NOT NULL DEFAULT 20,
    volume VARCHAR(10) NOT NULL DEFAULT '-1',
    configuration VARCHAR(50),
    printer BOOLEAN NOT NULL DEFAULT 0,
    printer_device VARCHAR(50) NOT NULL DEFAULT '/dev/lp0'
);

-- jidlo na tlacitku terminalu
CREATE TABLE IF NOT EXISTS rtr_buttons (
    terminal_id INT NOT NULL,
    button INT NOT NULL,
    meal_id INT NOT NULL,
    PRIMARY KEY (terminal_id, button, meal_id)
);
