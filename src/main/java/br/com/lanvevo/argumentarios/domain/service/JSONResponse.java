/*
 * Envelope for every server reply. create parses the raw text into this object and keeps that
 * text. checkError turns any non-OK status into a DomainException carrying the server message. The
 * public fields hold whichever payload the endpoint sends: user, chapters, sync data,
 * notifications or a total.
 */
package br.com.lanvevo.argumentarios.domain.service;

import br.com.lanvevo.argumentarios.domain.Capitulo;
import br.com.lanvevo.argumentarios.domain.Usuario;
import br.com.lanvevo.argumentarios.domain.service.vo.SyncVO;
import br.com.lanvevo.argumentarios.push.domain.NotificacaoVO;
import br.lanvevo.exception.DomainException;
import br.lanvevo.utils.JSONUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;

import java.util.List;

public class JSONResponse<T> {
    public String status;
    public String errorCode;
    public String message;
    public String json;

    public Usuario user;

    public List<Capitulo> capitulos;
    public SyncVO sync;
    public List<NotificacaoVO> notifications;

    public int total;

    public boolean isOk() {
        // The comparison ignores case, so "ok" also passes, and a null status counts as not OK.
        return "OK".equalsIgnoreCase(status);
    }

    public static JSONResponse create(String json) throws DomainException {
        if (StringUtils.isNotEmpty(json)) {
            try {
                JSONResponse response = JSONUtils.fromJSON(json, JSONResponse.class);
                // Keeps the raw reply so toString returns exactly the text the server sent.
                response.json = json;
                return response;
            } catch (Exception e) {
                LogUtil.logError(e.getMessage(), e);
                // Parse failures are logged and then rethrown unchanged.
                throw e;
            }
        }
        // A null or empty body ends up here and becomes a generic request-error DomainException.
        throw new DomainException("Ocorreu um erro na requisição");
    }

    public void checkError() throws DomainException {
        // Falls back to a fixed invalid-reply message when the server gives no message text.
        if (!isOk()) {
            throw new DomainException(StringUtils.isNotEmpty(this.message) ? this.message : "Retorno inválido do servidor.");
        }
    }

    @Override
    public String toString() {
        return this.json;
    }
}
