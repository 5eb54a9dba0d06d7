-- The d390_loader database (PostgreSQL): the declarations and operations that cyrano.v0.DbAccessImpl
-- loads. Each function gives the message and the code first (code 0 on success), then takes its
-- inputs in DbAccessImpl's bind order. An operation belongs to the declaration inserted last on the
-- same connection; end_declaratie records the host's id on that declaration.

CREATE SCHEMA IF NOT EXISTS d390_loader;

CREATE TABLE IF NOT EXISTS d390_loader.declaratie390 (
    id serial PRIMARY KEY,
    id_declaratie integer,
    luna smallint,
    an smallint,
    d_rec smallint,
    nume_declar varchar(75),
    prenume_declar varchar(75),
    functie_declar varchar(50),
    cui varchar(10),
    den varchar(200),
    adresa varchar(1000),
    telefon varchar(15),
    fax varchar(15),
    mail varchar(200),
    totalPlata_A numeric(18),
    nr_pag smallint,
    nrOPI bigint,
    bazaL numeric(18),
    bazaT numeric(18),
    bazaA numeric(18),
    bazaP numeric(18),
    bazaS numeric(18),
    total_baza numeric(18)
);

CREATE TABLE IF NOT EXISTS d390_loader.operatie (
    id serial PRIMARY KEY,
    id_declaratie390 integer NOT NULL REFERENCES d390_loader.declaratie390,
    tip varchar(1),
    tara varchar(2),
    codO varchar(12),
    denO varchar(200),
    baza numeric(18)
);

CREATE OR REPLACE FUNCTION d390_loader.insert_declaratie390(OUT message varchar, OUT code integer,
    p_luna varchar, p_an varchar, p_d_rec varchar, p_nume_declar varchar, p_prenume_declar varchar,
    p_functie_declar varchar, p_cui varchar, p_den varchar, p_adresa varchar, p_telefon varchar,
    p_fax varchar, p_mail varchar, p_totalPlata_A varchar, p_nr_pag varchar, p_nrOPI varchar,
    p_bazaL varchar, p_bazaT varchar, p_bazaA varchar, p_bazaP varchar, p_bazaS varchar,
    p_total_baza varchar) AS $$
BEGIN
    INSERT INTO d390_loader.declaratie390 (luna, an, d_rec, nume_declar, prenume_declar, functie_declar,
        cui, den, adresa, telefon, fax, mail, totalPlata_A, nr_pag, nrOPI, bazaL, bazaT, bazaA, bazaP,
        bazaS, total_baza)
    VALUES (p_luna::smallint, p_an::smallint, p_d_rec::smallint, p_nume_declar, p_prenume_declar,
        p_functie_declar, p_cui, p_den, p_adresa, p_telefon, p_fax, p_mail, p_totalPlata_A::numeric,
        p_nr_pag::smallint, p_nrOPI::bigint, p_bazaL::numeric, p_bazaT::numeric, p_bazaA::numeric,
        p_bazaP::numeric, p_bazaS::numeric, p_total_baza::numeric);
    message := 'ok';
    code := 0;
EXCEPTION WHEN OTHERS THEN
    message := SQLERRM;
    code := 2;
END $$ LANGUAGE plpgsql;

CREATE OR REPLACE FUNCTION d390_loader.insert_operatie(OUT message varchar, OUT code integer,
    p_tip varchar, p_tara varchar, p_codO varchar, p_denO varchar, p_baza varchar) AS $$
BEGIN
    INSERT INTO d390_loader.operatie (id_declaratie390, tip, tara, codO, denO, baza)
    VALUES (currval(pg_get_serial_sequence('d390_loader.declaratie390', 'id')), p_tip, p_tara, p_codO,
        p_denO, p_baza::numeric);
    message := 'ok';
    code := 0;
EXCEPTION WHEN OTHERS THEN
    message := SQLERRM;
    code := 2;
END $$ LANGUAGE plpgsql;

CREATE OR REPLACE FUNCTION d390_loader.end_declaratie(OUT message varchar, OUT code integer,
    p_id_declaratie integer) AS $$
BEGIN
    UPDATE d390_loader.declaratie390 SET id_declaratie = p_id_declaratie
    WHERE id = currval(pg_get_serial_sequence('d390_loader.declaratie390', 'id'));
    message := 'ok';
    code := 0;
EXCEPTION WHEN OTHERS THEN
    message := SQLERRM;
    code := 2;
END $$ LANGUAGE plpgsql;
