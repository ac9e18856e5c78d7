/*
 * Declares the database file name, its version and the entity classes whose tables SqlUtils
 * creates and drops. onCreate builds all tables for a new install. Any change of DB_VERSION makes
 * onUpgrade throw away every table and its rows, so no data survives an upgrade.
 */
package br.com.lanvevo.argumentarios;

import android.database.sqlite.SQLiteDatabase;

import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.ArgumentarioCultura;
import br.com.lanvevo.argumentarios.domain.Arquivo;
import br.com.lanvevo.argumentarios.domain.ArquivoCultura;
import br.com.lanvevo.argumentarios.domain.Capitulo;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.HistoricoBusca;
import br.com.lanvevo.argumentarios.domain.Html;
import br.com.lanvevo.argumentarios.domain.Podcast;
import br.com.lanvevo.argumentarios.domain.Regiao;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.lanvevo.db.DatabaseHelper;
import br.lanvevo.db.Entity;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.utils.Pref;

import java.util.Arrays;
import java.util.List;

/**
 * The app's SQLite database: one table per entity, built by SqlUtils from getDomainClasses.
 */
public class ArgumentariosDatabaseHelper extends DatabaseHelper {

    /** The DB version SyncVO keeps in the "db_version" preference. */
    private static final int DB_VERSION = 10;

    /**
     * Each class listed gets a table. An installed database gets a new class's table only through
     * onUpgrade, that is after DB_VERSION changes.
     */
    private static final List<Class<? extends Entity>> DOMAIN_CLASSES = Arrays.asList(
            Argumentario.class, ArgumentarioCultura.class, Arquivo.class, ArquivoCultura.class, Capitulo.class,
            Cultura.class, HistoricoBusca.class, Html.class, Podcast.class, Regiao.class, Segmento.class);

    public ArgumentariosDatabaseHelper() {
        super("argumentarios.db", DB_VERSION);
    }

    @Override
    public List<Class<? extends Entity>> getDomainClasses() {
        return DOMAIN_CLASSES;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SqlUtils.execSQL(db, SqlUtils.getSqlCreateDatabase());
    }

    /**
     * Rebuilds the empty schema and clears "db_version", so the next launch runs a full sync.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first means the create statements never meet existing tables.
        SqlUtils.execSQL(db, SqlUtils.getSqlDropDatabase());
        onCreate(db);
        Pref.setInt("db_version", 0);
    }
}
