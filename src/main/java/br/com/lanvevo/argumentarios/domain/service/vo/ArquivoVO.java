/*
 * Sync payload entry for a downloadable file: id, name, URL, size text and byte count as strings,
 * extension, the owning argumentario id, and culture ids. Unknown JSON properties are ignored.
 */
package br.com.lanvevo.argumentarios.domain.service.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArquivoVO implements Serializable {
    public Long id;
    public String nome;
    public String url;
    public String size;
    public String sizeBytes;
    public String extensao;
    @SerializedName(value = "argumentarioId")
    public Long argumentarioId;
    @SerializedName(value = "culturasId")
    public List<Long> culturasId = new ArrayList<>();
}
