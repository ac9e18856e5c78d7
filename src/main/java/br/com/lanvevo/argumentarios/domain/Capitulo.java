/*
 * Chapter record whose htmls list is marked @Ignore for the database and filled separately, while
 * unknown JSON fields are skipped by Jackson. getHtml returns the last html's path, or
 * "notFound.html" when there is none. getHtmlRegiao returns the first path whose regiaoId matches
 * the given region.
 */
package br.com.lanvevo.argumentarios.domain;

import br.lanvevo.db.Entity;
import br.lanvevo.db.Ignore;
import br.lanvevo.utils.JSONUtils;
import br.lanvevo.utils.ListUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Capitulo extends Entity {
	public static final String KEY = "Capitulo";

	public Long id;
	public Long numero;
	public String nome;
	public boolean dif_regiao;
	@Ignore
	public List<Html> htmls;
	public Long culturaId;
	public Long argumentarioId;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getHtml() {
		String htmlPath = "notFound.html";
		if (ListUtils.size(htmls) > 0) {
			// Takes the last element: with three htmls, index 2.
			Html html = htmls.get(htmls.size() - 1);
			htmlPath = html.path;
		}
		return htmlPath;
	}

	@Override
	public String toString() {
		return JSONUtils.toJSON(this);
	}

	public String getHtmlRegiao(Regiao regiao) {
		if(regiao != null && ListUtils.isNotEmpty(htmls)) {
			for (Html html : htmls) {
				// regiao.id must be non-null; an html with a null regiaoId never matches, and no
				// match leads to null.
				if(regiao.id.equals(html.regiaoId)){
					return html.path;
				}
			}
		}
		return null;
	}
}
