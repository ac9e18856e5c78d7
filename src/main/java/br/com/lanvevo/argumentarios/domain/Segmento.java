/*
 * Entity read from JSON by Jackson, with unknown keys ignored. Its id, nome and cor become
 * columns, and ArquivosActivity paints its toolbar from cor.
 */
package br.com.lanvevo.argumentarios.domain;

import br.lanvevo.db.Entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Product segment. cor is a hex colour such as "#RRGGBB".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Segmento extends Entity {

	public Long id;
	public String nome;
	public String cor;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
