/*
 * Entity stored as a table row and also read from JSON by Jackson, where unknown keys are skipped
 * instead of failing the read. ReflectionUtil maps its fields to columns.
 */
package br.com.lanvevo.argumentarios.domain;

import br.lanvevo.db.Entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Crop. img and imgFenologico are paths relative to the content dir.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Cultura extends Entity {

	public Long id;
	public String nome;
	public String img;
	public String imgFenologico;
	public String imgWeb;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
