/*
 * Sync payload entry for one podcast: id, name, date and size as text, title, description, and the
 * names and URLs of its image and icon plus its own URL. Unknown JSON properties are ignored.
 */
package br.com.lanvevo.argumentarios.domain.service.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PodcastVO implements Serializable {
    public Long id;
    public String nome;
    public String data;
    public String size;
    public String titulo;
    public String descricao;
    public String nomeImagem;
    public String nomeIcone;
    public String url;
    public String urlImagem;
    public String urlIcone;
}
