/*
 * Stored HTML page of a chapter, linked by capituloId, regiaoId and argumentarioId. findByPath
 * picks one from a list by its path.
 */
package br.com.lanvevo.argumentarios.domain;

import br.lanvevo.db.Entity;
import br.lanvevo.utils.JSONUtils;
import br.lanvevo.utils.ListUtils;
import br.lanvevo.utils.StringUtils;

import java.util.List;

public class Html extends Entity {

	public Long id;
	public String path;
	public String url;
	public Long regiaoId;
	public Long capituloId;
	public String html;
	public Long argumentarioId;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public static Html findByPath(List<Html> htmls, String footerName) {
		if(ListUtils.isNotEmpty(htmls)) {
			for (Html html : htmls) {
				// Exact, case-sensitive path match; the first match wins, and an empty list or no
				// match returns null.
				if(StringUtils.equals(html.path, footerName)) {
					return html;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return JSONUtils.toJSON(this);
	}
}
