/*
 * Join-table row: each pair of ids is one link, so an Argumentario with three crops has three
 * rows.
 */
package br.com.lanvevo.argumentarios.domain;

import br.lanvevo.db.Entity;

/**
 * Links a product (Argumentario) to a crop (Cultura).
 */
public class ArgumentarioCultura extends Entity {

	public Long id;
	public Long argumentarioId;
	public Long culturaId;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
