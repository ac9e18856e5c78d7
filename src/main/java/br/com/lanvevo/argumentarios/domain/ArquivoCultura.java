/*
 * Join-table row pairing arquivo_id with cultura_id, one row per link, keyed by its own id.
 */
package br.com.lanvevo.argumentarios.domain;

import br.lanvevo.db.Entity;

/**
 * Links a file (Arquivo) to a crop (Cultura).
 */
public class ArquivoCultura extends Entity {

	public Long id;
	public Long arquivo_id;
	public Long cultura_id;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
