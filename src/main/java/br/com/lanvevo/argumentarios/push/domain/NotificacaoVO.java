/*
 * Plain public-field record of one listed notification: id, date text, title and body.
 */
package br.com.lanvevo.argumentarios.push.domain;

public class NotificacaoVO {
  public int id;
  public String data;
  public String titulo;
  public String texto;
}
