package br.lanvevo.sync;

import br.lanvevo.BaseApplication;
import br.lanvevo.db.ReflectionUtil;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static entry points that push local changes and read lists, picking the data source from the
 * helper's SyncMode.
 */
public class SyncService {
	private static final String TAG = BaseApplication.getInstance().getTag() + "_SyncService";

    private static boolean isNetworkAvailable(){
        return AndroidUtils.isNetworkAvailable();
    }

	/**
	 * Sync Mode = OFFLINE_FIRST
	 * 
	 *  Faz o sync dos dados modificados no banco do Android.
	 *  O processo de modificar os dados de alguma tabela é podem ser:
	 * +) a inclusão de uma nova row
	 * +) a alteração de uma row existente no banco do servidor
	 * +) a exclusão de alguma row
	 * 
	 * Depois do sync dos dados o Android baixa os novos dados para fazer o merge com os dados do Android
	 * 
	 * Todo esse processo funciona através do campo toDelete, que é preenchido com a flag true quando alguma row é deletado do banco do Android e depois enviado para o banco do Servidor
	 * 
	 * @param syncHelper
	 * @param params
	 * @param merge
	 * @throws Exception
	 */
	public static <T extends SyncEntity> boolean sync(SyncHelper syncHelper, Map<String, Object> params, boolean merge) throws Exception{
		// 0) Verifica conectividade
		boolean networkOk = isNetworkAvailable();	

		log(">> networkOk: " + networkOk);
		// With no network nothing is pushed and false is returned. True means every step ran.
		if (!networkOk) {
			return false;
		}
		
		Class<T> cls = syncHelper.getDomainClass();

		// The domain class must extend SyncEntity and declare toDelete and idServer, because the
		// queries below filter on to_delete and id_server.
		if (!ReflectionUtil.isClassOf(cls, SyncEntity.class)) {
			throw new IllegalArgumentException("Fa\u00c3\u00a7a a sua Entity herdar de SyncEntity");
		}

		// 1) verfica se a class herda de SyncEntity para realizar o SYNC
		if(!ReflectionUtil.hasField(cls, "toDelete")){
			throw new IllegalArgumentException("Fa\u00c3\u00a7a a sua Entity herdar de SyncEntity, e coloque o atributo 'toDelete' OK?");
		}
		if(!ReflectionUtil.hasField(cls, "idServer")){
			throw new IllegalArgumentException("Fa\u00c3\u00a7a a sua Entity herdar de SyncEntity, e coloque o atributo 'idServer' OK?");
		}
		
		// 1) SYNC -ONLINE
			
		// 1.1) DELETE --> Deletar do Servidor e remover do db local
		List<T> listDelete = SqlUtils.findAll(cls, "to_delete = 1");
		// Steps run in this order: delete, then create, then update. Only the ids returned by
		// postDeleteWs are removed locally, so unconfirmed rows stay flagged for the next sync.
		if(listDelete != null && listDelete.size()>0){
			List<Long> idsDeleted= syncHelper.postDeleteWs(listDelete, params);
			for (Long id : idsDeleted) {
				boolean ok = SqlUtils.delete(cls, id);
				log("SyncService.delete cls ["+cls.getSimpleName()+"], id ["+id+"], ok [" + ok + "]");
			}
		}
		
		// 1.2) CREATE  --> Insert no servidor

		List<T> listSave = SqlUtils.findAll(cls, "id_server is null");
		// Rows without id_server are new to the server. The returned ids are only logged and no
		// local column is changed here.
		if( listSave != null && listSave.size()>0 ){
			List<Long> idsCreated = syncHelper.postSaveWs(listSave, params);
			for (Long id : idsCreated) {
				log("SyncService.save cls ["+cls.getSimpleName()+"], id ["+id+"]");					
			
			}
		}
		
		// 1.3) UPDATE --> Update no servidor e altera a flag na tabela
		List<T> listUpdate = SqlUtils.findAll(cls, "id_server is not null and to_update = 1");
		// Only the ids the server returned get to_update reset to 0. Any other row stays flagged
		// and is sent again next time.
		if (listUpdate != null && listUpdate.size() > 0) {
			List<Long> ids= syncHelper.postSaveWs(listUpdate, params);
			// Update no app para mudar a flag to_update = 0
			String idsIn = SqlUtils.toSQLIn(ids);
			SqlUtils.execSQL("update "+SqlUtils.toSQLName(cls)+" set to_update=0 where id in (" + idsIn + ")");
			log("SyncService.update cls ["+cls.getSimpleName()+"], ids ["+ids+"]");
		}
		
		log("<< SyncService.MERGE! ");
		// Merge replaces local rows with the server list. It runs after the pushes so that local
		// changes reach the server before they are overwritten.
		if(merge){
			listOnlineFirst(syncHelper, params);
		}
		
		log("<< SyncService.sync");
		
		return true;
	}

	/**
	 * 
	 * Sync Mode = ONLINE_FIRST
	 * 
	 * Você sempre terá a listagem atualizada.
	 * 
	 * +) Limpará a lista anterior
	 * +) Funciona em ONLINE. Quando estiver OFFLINE, mostrará os dados gerados na última vez em que ONLINE estava ativo
	 * 
	 * 
	 * Sync Mode = OFFLINE_FIRST
	 * 
	 * Faz o get (ws ou bd) e salva no banco do Android.
	 * Quando o banco estiver vazio ou for pedido refresh, busca os dados do servidor e os salva no banco do Android.
	 * 
	 * @param syncHelper
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static <T extends SyncEntity> List<T> list(SyncHelper syncHelper, Map<String, Object> params) throws Exception{
		return list(syncHelper, params, false);
	}

	/**
	 * VERSION and ONLINE_FIRST are matched by name. Any other mode, including null, is treated as
	 * OFFLINE_FIRST.
	 */
	public static <T extends SyncEntity> List<T> list(SyncHelper syncHelper, Map<String, Object> params, boolean refresh) throws Exception {

		List<T> list = null;
		
		SyncMode mode = syncHelper.getSyncMode();
		if(SyncMode.VERSION.equals(mode)){
			list = listVersion(syncHelper, params, refresh);
		
		}else if(SyncMode.ONLINE_FIRST.equals(mode)){
			list = listOnlineFirst(syncHelper, params);
		
		} else {
			list = listOfflineFirst(syncHelper, params, refresh);
		
		}
	
		return list;
	}

	/**
	 * GET the list and check the versions.
	 * 
	 * If version updated down the new list and replace at DB.
	 * 
	 * @param syncHelper
	 * @param params
	 * @param refresh
	 * @return
	 * @throws Exception
	 */
	private static <T extends SyncEntity> List<T> listVersion(SyncHelper syncHelper, Map<String, Object> params, boolean refresh)
			throws Exception {
		List<T> list;

		boolean networkAvailable = isNetworkAvailable();

		SyncUpdate updateResult = syncHelper.hasUpdate();

		boolean hasUpdate = updateResult != null && updateResult.hasUpdate;

		// The server is asked only when hasUpdate reports a newer version and the network is up.
		// Otherwise the local list is returned.
		if (hasUpdate && networkAvailable) {
			// 1) download by web service
			List<T> listWS = (List<T>) syncHelper.getListFromWS(getParams(params));
			log("ws : " + (listWS != null ? listWS.size() : 0) + " objects");
			if (listWS != null && listWS.size() != 0) {
				// Limpa os objetos para não duplicar dados
				log("refresh delete all");
				syncHelper.deleteAllBeforeRefresh(getParams(params));

				log("save : " + listWS.size() + " objects");

				// Salva o objeto para funcionar offline
				syncHelper.save(listWS, params);

				// Seta o app atual levando em consideração a versão do servidor
				if (hasUpdate && listWS.size() > 0) {
					log("<< Save appVersion: " + updateResult);
					// The version is recorded only after the save, so an exception in save leaves
					// the update pending for the next call.
					syncHelper.setUpdated(updateResult);
				}

				log("<< SyncService.list: " + listWS.size() + " objects");

				return listWS;
			}
			// An empty server list returns null and leaves both the table and the stored version
			// untouched.
			return null;
		}

		List<T> listDB = (List<T>) syncHelper.getListFromDB(getParams(params));

		log("<< bd : " + listDB.size() + " objects");

		return listDB;
	}

	private static <T extends SyncEntity> List<T> listOfflineFirst(SyncHelper syncHelper, Map<String, Object> params, boolean refresh)
			throws Exception {

		// Verifica a conectividade
		boolean networkAvailable = isNetworkAvailable();

		// Verificar se já está no banco --> DB
		List<T> listDB = (List<T>) syncHelper.getListFromDB(getParams(getParams(params)));
		boolean hasDB = listDB != null && listDB.size() > 0;

		log("<< SyncService.list bd: " + (listDB != null ? listDB.size() : 0) + " objects");

		// Local rows win unless the table is empty or a refresh was requested.
		if (hasDB && !refresh) {
			return listDB;
		}

		log(">> networkOk: " + networkAvailable);

		if (networkAvailable) {
			// 1) Vindo do Servidor
			List<T> listWS = (List<T>) syncHelper.getListFromWS(getParams(getParams(params)));
			log("ws : " + (listWS != null ? listWS.size() : 0) + " objects");

			boolean hasWS = listWS != null && listWS.size() > 0;
			// An empty server answer never clears the table, and the local list is returned
			// instead.
			if (hasWS) {

				// Limpa os objetos para não duplicar dados
				log("delete All");
				syncHelper.deleteAllBeforeRefresh(getParams(params));

				log("save : " + listWS.size() + " objects");

				// Salva o objeto para funcionar offline
				syncHelper.save(listWS, getParams(getParams(params)));

				log("<< SyncService.list ws: " + listWS.size() + " objects");

				return listWS;
			}
		} else {
			// TODO Mostrar mensagem - Sem conexão
			log("offline, no network");
		}

		// 3) Se falhou a conexão com o servidor, retornará os dados já listados
		log("<< SyncService.list bd: " + listDB.size() + " objects");

		return listDB;
	}

	/**
	 * A null map is replaced with an empty one so helpers never receive null. A non-null map is
	 * returned as the same instance.
	 */
	private static Map<String, Object> getParams(Map<String, Object> params) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		return params;
	}
	
	private static <T extends SyncEntity> List<T> listOnlineFirst(SyncHelper syncHelper, Map<String, Object> params)
			throws Exception {
		
		// Verifica a conectividade
		boolean networkAvailable = isNetworkAvailable();

		log(">> networkOk: " + networkAvailable);

		// A non-empty server list replaces the local rows. Being offline or getting an empty
		// answer falls back to the database.
		if (networkAvailable) {

			// 1) Vindo do Servidor
			List<T> listWS = (List<T>) syncHelper.getListFromWS(getParams(params));
			log("ws : " + (listWS != null ? listWS.size() : 0) + " objects");

			boolean hasWS = listWS != null && listWS.size() > 0;
			if (hasWS) {
				// Limpa os objetos para não duplicar dados
				log("delete All");
				syncHelper.deleteAllBeforeRefresh(getParams(params));

				log("save : " + listWS.size() + " objects");

				// Salva o objeto para funcionar offline
				syncHelper.save(listWS, getParams(params));

				log("<< SyncService.list ws: " + listWS.size() + " objects");

				return listWS;
			}
		
		}

		// 3) Se falhou a conexão com o servidor, retornará os dados já listados
		List<T> listDB = (List<T>) syncHelper.getListFromDB(getParams(params));
		log("<< SyncService.list bd: " + listDB.size() + " objects");

		return listDB;
	}

	private static void log(String msg) {
		LogUtil.log(TAG, msg);
	}
}
