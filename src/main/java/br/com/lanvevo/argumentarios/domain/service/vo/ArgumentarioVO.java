/*
 * Sync payload entry for one argumentario: its id, segment id, name, the dif_culturas flag, and
 * the ids of its chapters and cultures. Unknown JSON properties are ignored.
 */
package br.com.lanvevo.argumentarios.domain.service.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArgumentarioVO implements Serializable {
    public Long id;
    public Long segmentoId;
    public String nome;
    public boolean dif_culturas;
    public List<Long> capitulosId;
    public List<Long> culturasId;
}
