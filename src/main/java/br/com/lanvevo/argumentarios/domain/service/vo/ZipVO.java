/*
 * Zip download details from a sync reply, with name, URL, size text, byte count and date all as
 * strings.
 */
package br.com.lanvevo.argumentarios.domain.service.vo;

import br.lanvevo.utils.StringUtils;

import java.io.Serializable;

public class ZipVO implements Serializable {
    public String nome;
    public String url;
    public String size;
    public String sizeBytes;
    public String data;

    public boolean isOk() {
        // Usable only when both name and URL are non-empty; the size and date fields are not
        // checked.
        return StringUtils.isNotEmpty(this.nome) && StringUtils.isNotEmpty(this.url);
    }

    @Override
    public String toString() {
        // Only name and URL are shown; size and date are left out.
        final StringBuilder sb = new StringBuilder("Zip{");
        sb.append("nome='").append(nome).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
