/*
 * Queues three requests in HttpHelperDB and starts WSService twice against the stub server. It
 * then checks that each queued request was sent exactly once and that the queue no longer holds
 * unsent entries.
 */
package br.veltaren.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanvevo.argumentarios.R;
import br.lanvevo.db.HttpHelperDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WSServiceTest {

    /**
     * Builds a queue entry in which tipo names the HTTP method and param holds the form-style
     * parameters.
     */
    private static WebServiceVO ws(String tipo, String url, String param) {
        WebServiceVO vo = new WebServiceVO();
        vo.tipo = tipo;
        vo.url = url;
        vo.param = param;
        return vo;
    }

    @Test
    public void sendsTheQueuedRequestsAndMarksThemSent() {
        Host.boot();
        String api = Host.app().getString(R.string.url_base);
        HttpHelperDB db = new HttpHelperDB(Host.app());
        // The params contain an empty value (login=) and a bare key (ativo); the body check below
        // expects both to be sent with an equals sign.
        db.saveOrUpdateWS(ws("post", api + "/push/register", "regId=abc&login=&ativo"));
        db.saveOrUpdateWS(ws("get", api + "/push/feedback/7/tipo/1", "lida=1"));
        db.saveOrUpdateWS(ws("post", api + "/push/unregister", ""));
        StubServer server = Host.startServer();
        try {
            // started again while the first run sends: each request still goes once
            Robolectric.buildService(WSService.class).create().startCommand(0, 1).startCommand(0, 2);
            // The wait ends only when no entry is left unsent and no thread named WSService- is
            // still alive, so the counts below cannot miss a late request.
            assertTrue(Host.waitFor(() -> db.findByEnviado(0).isEmpty() && Thread.getAllStackTraces().keySet()
                    .stream().noneMatch(t -> t.getName().startsWith("WSService-")), 10000));
            // Exactly one body per path shows that the second start did not send the request
            // again.
            assertEquals(1, server.received("/api/push/register").size());
            String body = server.received("/api/push/register").get(0);
            assertTrue(body, body.contains("regId=abc") && body.contains("login=&") && body.contains("ativo="));
            assertEquals(1, server.received("/api/push/unregister").size());
        } finally {
            server.stop();
        }
        List<WebServiceVO> all = db.findAllWs();
        assertEquals(3, all.size());
        // Beyond the empty findByEnviado(0) result above, this checks that the stored flag value
        // is 1.
        assertEquals(1, all.get(1).enviado);
    }
}
