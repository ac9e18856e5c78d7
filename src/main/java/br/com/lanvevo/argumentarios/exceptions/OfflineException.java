/*
 * A checked exception that holds only a message and adds no state of its own.
 */
package br.com.lanvevo.argumentarios.exceptions;

public class OfflineException extends Exception {

    public OfflineException(String msg) {
        super(msg);
    }

}
