/*
 * Sends web-service calls queued in the local database. Each execute, on the worker thread
 * BaseService starts, loads the entries with enviado 0, turns each param string into a map and
 * calls its url by POST or GET according to tipo. It then saves the entry with enviado 1. An entry
 * whose call throws IOException keeps enviado 0, so a later start sends it again.
 */
package br.veltaren.service;

import android.content.Intent;

import br.lanvevo.db.HttpHelperDB;
import br.lanvevo.http.HttpHelper;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WSService extends BaseService {

	@Override
	protected void execute(Intent intent) throws Exception {
		HttpHelperDB db = new HttpHelperDB(this.getApplicationContext());
		
		List<WebServiceVO> list = db.findByEnviado(0);
		if (list != null && list.size() > 0) {
			for (WebServiceVO ws : list) {
				
				// Executa o ws
				HttpHelper httpHelper = getHttpHelper();
				
				Map<String, String> params = getHttpParams(ws);
				LogUtil.logV("WS-params: " + params.toString() );
				
				try {
					String url = ws.url;
					if(StringUtils.equals(ws.tipo, "post")) {
						httpHelper.doPost(url, params);
					} else if(StringUtils.equals(ws.tipo, "get")) {
						httpHelper.doGet(url,params);
					}
					// This is reached only when the call did not throw IOException; a tipo other
					// than "post" or "get" sends nothing but is still marked as sent here.
					ws.enviado = 1;
					db.saveOrUpdateWS(ws);
				} catch (IOException e) {
					e.printStackTrace();
				}
				LogUtil.logV(httpHelper.getString());
			}
		}
	}

	/**
	 * Parses a query-style string, e.g. "a=1&b=2" gives a→1, b→2. A repeated key keeps its last
	 * value; a key with no "=" gets no value, and an empty segment is skipped.
	 */
	private Map<String, String> getHttpParams(WebServiceVO ws) {
		Map<String, String> params = new HashMap<String, String>();
		String s = ws.param;
		String[] split = s.split("&");
		for (String str : split) {
			if (str.isEmpty()) {
				continue;
			}
			String[] keyValue = str.split("=", 2);
			params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : null);
		}
		
		return params;
	}

	private static HttpHelper getHttpHelper() {
		// Connect and read timeouts both get 60000 ms.
		return getHttpHelper(60*1000);
	}

	private static HttpHelper getHttpHelper(int timeout) {
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.setConnectTimeout(timeout);
		httpHelper.setReadTimeout(timeout);
		return httpHelper;
	}

}
