/*
 * Entity with only id and nome. Jackson skips unknown JSON keys when reading it, so extra keys in
 * the input do not fail the parse.
 */
package br.com.lanvevo.argumentarios.domain;

import br.lanvevo.db.Entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Regiao extends Entity {

	public Long id;
	public String nome;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
