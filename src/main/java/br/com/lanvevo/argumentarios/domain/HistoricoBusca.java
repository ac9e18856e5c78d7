/*
 * Stored search-history entry keyed by its titulo, with a lookup used to tell whether a search
 * title was already saved.
 */
package br.com.lanvevo.argumentarios.domain;

import br.lanvevo.db.Entity;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.utils.ListUtils;
import br.lanvevo.utils.StringUtils;

import java.util.List;

public class HistoricoBusca extends Entity {
	public static final String KEY = HistoricoBusca.class.getSimpleName();

	public Long id;
	public String titulo;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Verifica se já existe a busca pelo nome
	 */
	public static HistoricoBusca containsHistorico(String nome) {
		// Loads every stored row on each call and scans them in order, returning the first
		// case-insensitive title match, or null; cost grows with the size of the history.
		List<HistoricoBusca> allHistorico = SqlUtils.findAll(HistoricoBusca.class);
		if (ListUtils.isNotEmpty(allHistorico)) {
			for (HistoricoBusca historico : allHistorico) {
				if (StringUtils.equalsIgnoreCase(historico.titulo, nome)) {
					return historico;
				}
			}
		}
		return null;
	}

}
