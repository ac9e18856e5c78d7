/*
 * Podcast record copied from a PodcastVO by mapFromVO, with a local downloaded flag that starts
 * false. getFileName derives the stored file name from id and the url's extension. equals compares
 * all fields from the VO except the icon fields.
 */
package br.com.lanvevo.argumentarios.domain;

import br.com.lanvevo.argumentarios.domain.service.vo.PodcastVO;
import br.lanvevo.db.Entity;

public class Podcast extends Entity {
	public static final String KEY = "Podcast";

	public Long id;
	public String titulo;
	public String descricao;
	public String url; //URL
	public String urlImagem;
	public String nome;
	public String nomeImagem;
	public String size;
	public String data;
	public String urlIcone;
	public String nomeIcone;

	public boolean downloaded = false;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void mapFromVO(PodcastVO vo) {
		// Every field is overwritten except downloaded, so a flag already set on this object
		// survives a refresh from the service.
		this.id = vo.id;
		this.titulo = vo.titulo;
		this.descricao = vo.descricao;
		this.url = vo.url;
		this.urlImagem = vo.urlImagem;
		this.urlIcone = vo.urlIcone;
		this.nomeIcone = vo.nomeIcone;
		this.nome = vo.nome;
		this.nomeImagem = vo.nomeImagem;
		this.size = vo.size;
		this.data = vo.data;
	}

	public String getFileName() {
		// Takes the text after the last dot: id 7 with url ending "ep1.mp3" gives "podcast_7.mp3".
		// url must be non-null.
		String[] parts = url.split("\\.");
		String extension = parts.length == 0 ? "mp3" : parts[parts.length - 1];
		return "podcast_" + id + "." + extension;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj instanceof Podcast) {
			Podcast vo = (Podcast) obj;

			// A null id in obj (a row SqlUtils.fill has not filled yet) gives false; the other
			// fields of obj are dereferenced, so they must be non-null. urlIcone, nomeIcone and
			// downloaded are not compared.
			boolean ret = vo.id != null && vo.id.equals(this.id);
			ret = ret && vo.titulo.equals(this.titulo);
			ret = ret && vo.descricao.equals(this.descricao);
			ret = ret && vo.url.equals(this.url);
			ret = ret && vo.urlImagem.equals(this.urlImagem);
			ret = ret && vo.nome.equals(this.nome);
			ret = ret && vo.nomeImagem.equals(this.nomeImagem);
			ret = ret && vo.size.equals(this.size);
			ret = ret && vo.data.equals(this.data);
			return ret;
		}

		// Objects that are not a Podcast fall back to Entity's equals.
		return super.equals(obj);
	}
}
