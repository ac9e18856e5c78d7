/*
 * Base class for persisted records. save and delete delegate to SqlUtils, and the table name comes
 * from the concrete class. equals, hashCode and the fallback toString rest on the id supplied by
 * subclasses.
 */
package br.lanvevo.db;

import android.database.sqlite.SQLiteDatabase;

import br.lanvevo.utils.JSONUtils;
import br.lanvevo.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity Super classe. Herde todas as suas classes de BD desta classe.
 * 
 */
public abstract class Entity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		
		// Falls back to "table:id" when JSON conversion fails.
		try {
			return JSONUtils.toJSON(this);
		} catch (Exception e) {
			SqlUtils.logError(e.getMessage(), e);
		}
		
		Long id = this.getId();
		return SqlUtils.toSQLName(this.getClass()) + ":" + id;
	}

	/**
	 * Grava o registro no BD.
	 */
	public long save() {
		return SqlUtils.save(this, true);
	}

	/**
	 * Grava o registro no BD informado.
	 */
	public long save(SQLiteDatabase db) {
		return SqlUtils.save(db, this, true);
	}

	public boolean delete() {
		return SqlUtils.delete(this);
	}

	/**
	 * Retorna o nome da tabela desta classe.
	 */
	public <T> String getTableName() {
		return SqlUtils.toSQLName(this.getClass());
	}

	public abstract Long getId();

	public abstract void setId(Long id);

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Requires an exact class match, so a subclass instance never equals a parent-class
		// instance with the same id.
		if (o == null || getClass() != o.getClass())
			return false;

		Entity entity = (Entity) o;

		Long id = getId();
		Long uId = entity.getId();
		// Same-class entities are equal when their ids are equal or both null, so two unsaved
		// entities compare equal.
		if (id != null ? !id.equals(uId) : uId != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		Long id = getId();
		// All unsaved entities hash to 0.
		return id != null ? id.hashCode() : 0;
	}

	public static List<Long> getIds(List<? extends Entity> list) {
		List<Long> ids = new ArrayList<Long>();
		// A null or empty list gives an empty list; null ids are kept in list order.
		if (ListUtils.isNotEmpty(list)) {
			for (Entity entity : list) {
				ids.add(entity.getId());
			}
		}
		return ids;
	}
}
