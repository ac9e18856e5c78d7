/*
 * Serializable value holding a page number, a page size and a search text, all set only by the
 * constructor.
 */
package br.com.lanvevo.argumentarios.push.domain;

import java.io.Serializable;

public class FilterVO implements Serializable {
  private int page;
  private int max;
  private String search;

  public FilterVO(int page, int max, String search) {
    this.page = page;
    this.max = max;
    this.search = search;
  }
}
