/*
 * A DomainException subtype that only passes its message to its superclass.
 */
package br.com.lanvevo.argumentarios.exceptions;

import br.lanvevo.exception.DomainException;

public class LogoutException extends DomainException {

    public LogoutException(String msg) {
        super(msg);
    }
}
