/*
 * Database entity with one column per field not marked @Ignore: id, nome, segmentoId and
 * dif_culturas. ReflectionUtil stores the boolean as 1 or 0.
 */
package br.com.lanvevo.argumentarios.domain;

import br.lanvevo.db.Entity;
import br.lanvevo.db.Ignore;

public class Argumentario extends Entity {

	public Long id;
	public String nome;
	public Long segmentoId;
	public boolean dif_culturas;
	/**
	 * Crop chosen while browsing; not a column.
	 */
	@Ignore
	public Cultura cultura;
	/**
	 * Set by ArgumentariosService.search once the product header is in the list; not a column.
	 */
	@Ignore
	public boolean saved;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
