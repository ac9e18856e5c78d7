/*
 * Keeps the app's local SQL copy of argumentarios, chapters, cultures, files and podcasts in step
 * with the server, and answers the screens' queries against that copy. A sync runs in order:
 * checkUpdates asks for changes since the stored timestamps, download queues the zip when one is
 * offered, and installZipAndJSON unzips it, applies the deltas through sync, and only then stores
 * the new timestamps. Progress goes to the application's event bus as ProgressEvent values from 1
 * to 100. Login state, push registration and the sync timestamps live in Pref, which all these
 * static methods share.
 */
package br.com.lanvevo.argumentarios.domain.service;

import android.content.Context;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.bus.ProgressEvent;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.ArgumentarioCultura;
import br.com.lanvevo.argumentarios.domain.Arquivo;
import br.com.lanvevo.argumentarios.domain.ArquivoCultura;
import br.com.lanvevo.argumentarios.domain.Capitulo;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.Html;
import br.com.lanvevo.argumentarios.domain.Podcast;
import br.com.lanvevo.argumentarios.domain.Regiao;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.domain.Usuario;
import br.com.lanvevo.argumentarios.domain.input.FeedbackPushInput;
import br.com.lanvevo.argumentarios.domain.input.LoginInput;
import br.com.lanvevo.argumentarios.domain.input.RegisterInput;
import br.com.lanvevo.argumentarios.domain.input.UnregisterInput;
import br.com.lanvevo.argumentarios.domain.service.vo.ArgumentarioVO;
import br.com.lanvevo.argumentarios.domain.service.vo.ArquivoVO;
import br.com.lanvevo.argumentarios.domain.service.vo.PodcastVO;
import br.com.lanvevo.argumentarios.domain.service.vo.SyncVO;
import br.com.lanvevo.argumentarios.domain.service.vo.ZipVO;
import br.com.lanvevo.argumentarios.exceptions.LogoutException;
import br.com.lanvevo.argumentarios.exceptions.OfflineException;
import br.com.lanvevo.argumentarios.push.domain.FilterVO;
import br.com.lanvevo.argumentarios.push.domain.NotificacaoVO;
import br.com.lanvevo.argumentarios.utils.DownloadManagerUtil;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.com.lanvevo.argumentarios.utils.ZipUtils;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.exception.DomainException;
import br.lanvevo.http.HttpHelper;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.FileUtils;
import br.lanvevo.utils.JSONUtils;
import br.lanvevo.utils.ListUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.NumberUtils;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;
import br.lanvevo.utils.ThreadUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class ArgumentariosService {

    /**
     * Used for both connect and read timeouts of HttpHelper calls, in milliseconds, so a single
     * slow request can wait up to about 3 minutes per phase.
     */
    private static final int TIMEOUT = 180000; // 3min (para conexao 3G)	60 seg = 1 minuto
    /**
     * Sent as the page size in every notification FilterVO, so each call of getNotifications
     * returns at most this many items.
     */
    public static final int PAGE_SIZE_NOTIFICATIONS = 10;

    /**
     * Read once at class load, so changing the application's log flag later has no effect on this
     * class.
     */
    private static final boolean LOG_ON = ArgumentariosApplication.getInstance().isLogOn();

    /**
     * Static initializers run top to bottom, so the application instance and context must already
     * exist when this class is first touched, and URL_BASE is fixed for the life of the process.
     */
    private static final String URL_BASE = getContext().getString(R.string.url_base);

    static {

        // Runs after the fields above, so in dev mode SQL logging is switched off and HTTP logging
        // on before any request or query is made.
        if (ArgumentariosApplication.getInstance().isDevOn()) {
            SqlUtils.LOG_ON = false;
            HttpHelper.LOG_ON = true;
        }
    }

    /**
     * Checks connectivity before every Retrofit call so callers get an OfflineException with a
     * user-facing message instead of a network error; post and get do not do this check.
     */
    private static RetrofitApi getRetrofitApi() throws OfflineException {

        if (!AndroidUtils.isNetworkAvailable()) {
            throw new OfflineException("Você parece estar off-line, verifique sua conexão de rede");
        }

        return RetrofitClient.getInstance(URL_BASE).getApi();
    }

    private static Context getContext() {
        return AndroidUtils.getContext();
    }

    /**
     * The stored user is read before it is cleared so its login can still be sent to unregister;
     * when the device is offline the push server is not told and only the local session is
     * dropped.
     */
    public static void logout() throws Exception {

        Usuario user = Pref.getJson("User", Usuario.class);

        Pref.setJson("User", null);

        if (AndroidUtils.isNetworkAvailable()) {
            unregisterPushServer(user.login);
        }
    }

    /**
     * Server-side failure is signalled three ways: a non-empty errorCode becomes an IOException, a
     * null user during auto-login forces logout plus LogoutException with the server's message,
     * and a null user otherwise is left to response.checkError, after which null is returned.
     */
    public static Usuario login(String login, String senha, boolean autologin) throws Exception {

        LoginInput input = new LoginInput(login, senha);
        JSONResponse response = post("/login", input);

        if (StringUtils.isNotEmpty(response.errorCode)) {
            throw new IOException("Timeout LDAP");
        }

        Usuario user = response.user;

        if (user != null) {
            // salva senha localmente
            user.login = login;
            user.senha = senha;

            // Stores the whole user, including the password just set, as JSON under "User";
            // relogin and logout read it back from this key.
            Pref.setJson("User", user);
            Pref.setString("user_login", user.login);

        } else {
            if (autologin) {
                logout();
                throw new LogoutException(response.message);
            }

            // login inválido?
            response.checkError();
        }
        return user;
    }

    /**
     * Relogin automatico
     */
    public static Usuario relogin() throws Exception {

        final Usuario u = Pref.getJson("User", Usuario.class);

        if (u != null) {
            String login = u.login;
            String senha = u.senha;
            try {
                login(login, senha, true);
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());

                if (e instanceof LogoutException) {
                    throw e;
                }
            }
        }
        return null;
    }

    /**
     * Unlike get, this turns off HttpHelper's response-code validation and keeps its default HTTP
     * params, so whatever body the server sends is passed to JSONResponse.create.
     */
    private static JSONResponse post(String path, Object in) throws DomainException, IOException {
        HttpHelper http = new HttpHelper();
        http.setConnectTimeout(TIMEOUT);
        http.setReadTimeout(TIMEOUT);
        http.setValidateHttpResponseCode(false);
        http.setContentType("application/json;charset=UTF-8");

        // Parametros json
        String json = JSONUtils.toJSON(in);

        String url = URL_BASE + path;

        // The object is serialized with JSONUtils and sent as the raw request body, and the
        // response text is read with the same "UTF_8" encoding name.
        http.doPost(url, json, "UTF_8");

        String s = http.getString();

        return JSONResponse.create(s);
    }

    /**
     * Método GET simples
     */
    private static JSONResponse get(String path) throws DomainException, IOException {
        HttpHelper http = new HttpHelper();
        http.setConnectTimeout(TIMEOUT);
        http.setReadTimeout(TIMEOUT);
        // Turns off HttpHelper's default params for GET, while post keeps them.
        http.setAddDefaultHttpParams(false);
        http.setContentType("application/json;charset=UTF-8");

        String url = URL_BASE + path;
        http.doGet(url, "UTF_8");
        String s = http.getString();

        return JSONResponse.create(s);
    }

    public static List<Argumentario> getArgumentarios() throws DomainException, IOException {
        String orderBy = "nome asc";
        return SqlUtils.findAllOrderBy(Argumentario.class, orderBy);
    }

    /**
     * The query orders by name, then the list is re-sorted by date descending (data2 compared to
     * data1); Collections.sort is stable, so podcasts with the same date stay in name order.
     */
    public static List<Podcast> getPodcasts() throws DomainException, IOException {
        String orderBy = "nome asc";
        List<Podcast> podcasts = SqlUtils.findAllOrderBy(Podcast.class, orderBy);

        Collections.sort(podcasts, (p1, p2) -> {
            Date data1 = DateUtils.toDate(p1.data);
            Date data2 = DateUtils.toDate(p2.data);
            return DateUtils.compareTo(data2, data1);
        });

        return podcasts;
    }

    /**
     * Segment ids are collected from every argumentario row, so the same id can appear many times;
     * the IN clause makes each segment come back once.
     */
    public static List<Segmento> getSegmentos() throws DomainException, IOException {
        String rawQuery = "select SEGMENTO_ID from argumentario";
        List<String[]> query = SqlUtils.queryList(rawQuery);

        List<Long> ids = new ArrayList<Long>();
        for (String[] d : query) {
            String segmentoId = d[0];
            Long sId = NumberUtils.toLong(segmentoId);
            ids.add(sId);
        }

        String in = SqlUtils.toSQLIn(ids);
        return SqlUtils.findAll(Segmento.class, "id in (" + in + ")");
    }

    /**
     * Returns each culture linked either to some argumentario through ARGUMENTARIO_CULTURA or to
     * some file through ARQUIVO_CULTURA; DISTINCT removes the repeats produced by the join.
     */
    public static List<Cultura> getCulturas() throws DomainException, IOException {
        String rawQuery = "SELECT DISTINCT C.ID, C.IMG, C.IMG_FENOLOGICO, C.IMG_WEB, C.NOME FROM CULTURA AS C "
                + "JOIN ARGUMENTARIO_CULTURA AS AC ON C.ID = AC.CULTURA_ID "
                + "OR C.ID IN (SELECT DISTINCT ARQC.CULTURA_ID FROM ARQUIVO_CULTURA AS ARQC "
                + "JOIN ARQUIVO AS ARQ ON ARQ.ID = ARQC.ARQUIVO_ID) "
                + "ORDER BY C.NOME";

        return SqlUtils.query(Cultura.class, rawQuery);
    }

    public static Segmento getSegmento(Long segmentoId) throws DomainException, IOException {
        String whereClause = "id=?";

        return SqlUtils.find(Segmento.class, whereClause, segmentoId);
    }

    /**
     * Loads the argumentario's chapters in numero order and fills each one's htmls with a further
     * query, one per chapter.
     */
    public static List<Capitulo> getCapitulosPorProduto(Argumentario argumentario) throws DomainException, IOException {
        String whereClause = "argumentario_id = ? order by numero";

        List<Capitulo> capitulos = SqlUtils.findAll(Capitulo.class, whereClause, argumentario.id);

        // Capitulos sem diferenca de cultura
        for (Capitulo capitulo : capitulos) {
            // carrega os htmls do capitulo
            capitulo.htmls = SqlUtils.findAll(Html.class, "capitulo_id=?", capitulo.id);
        }
        return capitulos;
    }

    /**
     * argumentario.cultura must be set; when its id or the argumentario id is null an empty list
     * is returned without a query.
     */
    public static List<Capitulo> getCapitulosPorCultura(Argumentario argumentario) throws DomainException, IOException {
        Long culturaId = argumentario.cultura.id;
        Long argumentarioId = argumentario.id;
        List<Capitulo> capitulos = new ArrayList<>();

        if (culturaId != null && argumentarioId != null) {
            String whereClause = "cultura_id=? and argumentario_id = ? order by numero";

            // Capitulos com diferenca de cultura
            capitulos = SqlUtils.findAll(Capitulo.class, whereClause, culturaId, argumentarioId);

            for (Capitulo capitulo : capitulos) {
                capitulo.htmls = SqlUtils.findAll(Html.class, "capitulo_id=?", capitulo.id);
            }
        }
        return capitulos;
    }

    public static SyncVO checkUpdates() throws Exception {
        return checkUpdates(false);
    }


    /**
     * A full sync sends only the argument 1; an incremental one also sends the two stored
     * timestamps, which are empty strings before the first successful install.
     */
    public static SyncVO checkUpdates(boolean syncFull) throws Exception {

        RetrofitApi api = getRetrofitApi();
        Response<JSONResponse> response = null;

        String timestamp = Pref.getString("TIMESTAMP_SYNC", "");
        String timestampAWS = Pref.getString("TIMESTAMP_SYNC_AWS", "");

        if (syncFull) {
            response = api.getUpdate(1).execute();
        } else {
            response = api.getUpdate(1, timestamp, timestampAWS).execute();
        }

        JSONResponse body = response.body();
        // An error response has no body, so its error JSON is parsed into the same JSONResponse
        // shape, letting the server's message reach the SyncVO below.
        if (body == null && response.errorBody() != null) {
            String errorBody = response.errorBody().string();
            body = new Gson().fromJson(errorBody, JSONResponse.class);
        }

        SyncVO vo = body.sync;

        // mensagem (pode ser erro)
        vo.message = body.message;

        // jsonSize is the length of the Java serialization of the sync object, not the size of the
        // JSON the server sent.
        byte[] buff = getBytes(body.sync);

        vo.jsonSize = buff.length;

        return vo;
    }

    /**
     * Serializes with ObjectOutputStream into memory and returns null on IOException; both streams
     * are closed in finally with their close errors ignored.
     */
    private static byte[] getBytes(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                // ignore close exception
            }
            try {
                bos.close();
            } catch (IOException ex) {
                // ignore close exception
            }
        }
    }

    /**
     * Network and parse failures come back from getResponse as DomainException and offline as
     * OfflineException, and both are rethrown; anything else, or an empty notifications list,
     * yields an empty list.
     */
    public static List<NotificacaoVO> getNotifications(int page) throws Exception {
        try {
            Response<JSONResponse> response = getRetrofitApi().getNotifications(new FilterVO(page, PAGE_SIZE_NOTIFICATIONS, null)).execute();
            JSONResponse body = getResponse(response, JSONResponse.class);

            if (ListUtils.isNotEmpty(body.notifications)) {
                return body.notifications;
            }
        } catch (Exception e) {
            throwAvailableExceptions(e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns normally for every other exception type, which lets the caller fall through to its
     * default result.
     */
    private static void throwAvailableExceptions(Exception e) throws Exception {
        if (e instanceof DomainException || e instanceof OfflineException) {
            throw e;
        }
    }

    /**
     * Returns true when a DownloadManager job was queued and its id saved on the SyncVO for the
     * later install step; when no zip is offered the timestamps are stored at once and false is
     * returned.
     */
    public static boolean download(Context ctx, SyncVO sync) throws Exception {

        // Baixar ZIP
        ZipVO zip = sync.zip;
        boolean hasDownload = sync.hasZipDownload();
        if (hasDownload) {

            File file = Utils.getFile(ctx, zip.nome);

            if (LOG_ON) {
                LogUtil.log("Baixando zip: " + zip + " para: " + file);
            }

            // iniciar download
            File destFile = Utils.getFile(ctx, zip.nome);
            long downloadId = DownloadManagerUtil.startDownloadManager(zip.url, destFile, ctx.getString(R.string.app_name), ctx.getString(R.string.msg_download));

            // Persists the downloading flag and id, so the install step can pick up the download
            // after the call returns.
            sync.downloading = true;
            sync.downloadId = downloadId;
            sync.save();

            return true;
        } else {
            savePrefsDataUpdated(sync, true);
        }

        return false;
    }

    /**
     * Returns false without touching the database when the SyncVO reports no update. Deletes run
     * before inserts, so an id the server both deletes and resends ends up present. Chapter HTML
     * is read from files, so the zip must already be unpacked.
     */
    public static boolean sync(Context ctx, SyncVO sync) throws Exception {
        if (sync != null && !sync.hasUpdate()) {
            return false;
        }

        String sql = "";

        // Exclui
        if (ListUtils.isNotEmpty(sync.deleteArgumentarios)) {
            sql = "delete from argumentario where id in (" + SqlUtils.toSQLIn(sync.deleteArgumentarios) + ")";
            SqlUtils.execSQL(sql);

            sql = "delete from ARGUMENTARIO_CULTURA where ARGUMENTARIO_ID in (" + SqlUtils.toSQLIn(sync.deleteArgumentarios) + ")";
            SqlUtils.execSQL(sql);
        }
        if (ListUtils.isNotEmpty(sync.deleteSegmentos)) {
            sql = "delete from segmento where id in (" + SqlUtils.toSQLIn(sync.deleteSegmentos) + ")";
            SqlUtils.execSQL(sql);
        }
        if (ListUtils.isNotEmpty(sync.deleteCulturas)) {
            sql = "delete from cultura where id in (" + SqlUtils.toSQLIn(sync.deleteCulturas) + ")";
            SqlUtils.execSQL(sql);

            sql = "delete from ARGUMENTARIO_CULTURA where CULTURA_ID in (" + SqlUtils.toSQLIn(sync.deleteCulturas) + ")";
            SqlUtils.execSQL(sql);
        }
        if (ListUtils.isNotEmpty(sync.deleteCapitulos)) {
            sql = "delete from capitulo where id in (" + SqlUtils.toSQLIn(sync.deleteCapitulos) + ")";
            SqlUtils.execSQL(sql);
        }
        if (ListUtils.isNotEmpty(sync.deleteRegioes)) {
            sql = "delete from regiao where id in (" + SqlUtils.toSQLIn(sync.deleteRegioes) + ")";
            SqlUtils.execSQL(sql);
        }
        if (ListUtils.isNotEmpty(sync.deleteArquivos)) {
            sql = "delete from ARQUIVO where id in (" + SqlUtils.toSQLIn(sync.deleteArquivos) + ")";
            SqlUtils.execSQL(sql);

            sql = "delete from ARQUIVO_CULTURA where ARQUIVO_ID in (" + SqlUtils.toSQLIn(sync.deleteArquivos) + ")";
            SqlUtils.execSQL(sql);
        }
        if (ListUtils.isNotEmpty(sync.deletePodcasts)) {
            sql = "delete from PODCAST where id in (" + SqlUtils.toSQLIn(sync.deletePodcasts) + ")";
            SqlUtils.execSQL(sql);
        }

        // Shared by the chapter, argumentario and file loops, each of which resets it to 0 before
        // counting its own items.
        int index = 0;

        // Insere ou atualiza
        if (ListUtils.isNotEmpty(sync.segmentos)) {
            if (LOG_ON) {
                LogUtil.log("Salvando segmentos " + sync.segmentos.size());
            }

            // Segments, cultures and regions are saved in one transaction per list through
            // saveInTx, while podcasts are mapped from their VOs and saved one at a time.
            SqlUtils.saveInTx(sync.segmentos);
        }
        if (ListUtils.isNotEmpty(sync.culturas)) {
            if (LOG_ON) {
                LogUtil.log("Salvando culturas " + sync.culturas.size());
            }
            SqlUtils.saveInTx(sync.culturas);
        }

        if (ListUtils.isNotEmpty(sync.regioes)) {
            if (LOG_ON) {
                LogUtil.log("Salvando regioes" + sync.regioes.size());
            }
            SqlUtils.saveInTx(sync.regioes);
        }

        if (ListUtils.isNotEmpty(sync.podcasts)) {
            for (PodcastVO podcastVO : sync.podcasts) {
                Podcast podcast = new Podcast();
                podcast.mapFromVO(podcastVO);
                podcast.save();
            }
        }

        // progressBar
        int progress = 50;
        updateProgressBar(progress);

        if (ListUtils.isNotEmpty(sync.capitulos)) {
            if (LOG_ON) {
                LogUtil.log("Salvando capitulos " + sync.capitulos.size());
            }

            final int total = sync.capitulos.size();

            int intervalo = 5; // incremento da barra de progresso

            // Chapter saving covers 50 to 90 percent. The step is total/8 rounded down: with 80
            // chapters it is 10, and the bar is posted at chapters 10, 20, ... 80 with 50, 55, ...
            // 85. With fewer than 8 chapters the step is 0 and no intermediate update is sent.
            int stepProgressBar = total * intervalo / 40;

            index = 0;
            for (Capitulo capitulo : sync.capitulos) {

                capitulo.save();

                if (ListUtils.isNotEmpty(capitulo.htmls)) {
                    for (Html html : capitulo.htmls) {
                        // Copies the chapter's argumentario id onto each html, because search
                        // later reads argumentarioId from matching html rows to find their
                        // argumentarios.
                        html.argumentarioId = capitulo.argumentarioId;

                        // Coloca o HTML no campo "html"
                        String filePath = Utils.getFilePath(ctx, html.path);
                        File file = null;
                        if (filePath != null) {
                            file = new File(filePath);
                        }
                        if (FileUtils.exists(file)) {
                            html.html = FileUtils.getString(file);
                        }
                    }

                    // Salva no BD
                    SqlUtils.saveInTx(capitulo.htmls);
                }

                index++;

                // progressbar
                if (stepProgressBar > 0 && index % stepProgressBar == 0) {
                    updateProgressBar(progress);
                    progress += intervalo;
                }
            }
        }

        // progressBar
        progress = 90;
        updateProgressBar(progress);

        if (ListUtils.isNotEmpty(sync.argumentarios)) {

            if (LOG_ON) {
                LogUtil.log("Salvando " + sync.argumentarios.size() + " argumentários");
            }

            final int total = sync.argumentarios.size();

            int intervalo = 5; // incremento da barra de progresso

            // total*5/5 equals total, so the bar moves only once, at the last argumentario; with
            // 20 items it posts 90 at the 20th and progress becomes 95.
            int stepProgressBar = total * intervalo / 5;

            index = 0;

            for (ArgumentarioVO a : sync.argumentarios) {
                Argumentario p = new Argumentario();
                p.id = a.id;
                p.nome = a.nome;
                p.segmentoId = a.segmentoId;
                p.dif_culturas = a.dif_culturas;
                p.save();

                // The argumentario's culture links are wiped before the new ones are inserted, so
                // the server's culturasId list replaces the local links instead of adding to them;
                // an empty list leaves no links.
                String deleteArgumentariosCultura = "delete from argumentario_cultura where argumentario_id = " + a.id;
                SqlUtils.execSQL(deleteArgumentariosCultura);

                if (ListUtils.isNotEmpty(a.culturasId)) {
                    for (Long culturaId : a.culturasId) {
                        ArgumentarioCultura ac = new ArgumentarioCultura();
                        ac.argumentarioId = a.id;
                        ac.culturaId = culturaId;
                        ac.save();
                    }
                }
                index++;
                // progressbar
                if (stepProgressBar > 0 && index % stepProgressBar == 0) {
                    updateProgressBar(progress);
                    progress += intervalo;
                }
            }
        }

        if (ListUtils.isNotEmpty(sync.arquivos)) {
            final int total = sync.arquivos.size();

            int intervalo = 5; // incremento da barra de progresso

            // Carries on from the progress value the argumentario loop left, posting once at the
            // last file, for example 95 when the previous loop ended at 95.
            int stepProgressBar = total * intervalo / 5;

            index = 0;
            for (ArquivoVO a : sync.arquivos) {
                Arquivo arq = new Arquivo();
                arq.id = a.id;
                arq.argumentario_id = a.argumentarioId;
                arq.nome = a.nome;
                arq.url = a.url;
                arq.extensao = a.extensao;
                arq.size = a.size;
                arq.sizeBytes = a.sizeBytes;
                arq.save();

                // Rebuilds the file's culture links the same way as for argumentarios: the old
                // rows are deleted, then one ArquivoCultura is saved per id sent.
                String deleteArquivosCulturas = "delete from arquivo_cultura where arquivo_id = " + a.id;
                SqlUtils.execSQL(deleteArquivosCulturas);

                if (ListUtils.isNotEmpty(a.culturasId)) {
                    for (Long culturaId : a.culturasId) {
                        ArquivoCultura ac = new ArquivoCultura();
                        ac.arquivo_id = a.id;
                        ac.cultura_id = culturaId;
                        ac.save();
                    }
                }

                index++;
                // progressbar
                if (stepProgressBar > 0 && index % stepProgressBar == 0) {
                    updateProgressBar(progress);
                    progress += intervalo;
                }
            }

            if (LOG_ON) {
                LogUtil.log("Salvando arquivos " + sync.arquivos.size());
            }
        }

        // Always ends by posting 100, whatever value the loops reached.
        updateProgressBar(100);
        ThreadUtils.sleep(200L);

        return true;
    }

    /**
     * Envia um barramento (Event Bus)
     */
    private static void updateProgressBar(int progress) {
        try {
            ArgumentariosApplication.getInstance().getBus().post(new ProgressEvent(progress));
        } catch (Exception e) {
            LogUtil.logError("updateProgressBar" + e.getMessage());
        }
    }

    /**
     * msg is a string resource id carried with the progress so the screen can change its caption,
     * as installZipAndJSON does between the unzip and install phases.
     */
    private static void updateProgressBar(int progress, int msg) {
        try {
            ArgumentariosApplication.getInstance().getBus().post(new ProgressEvent(progress, msg));
        } catch (Exception e) {
            LogUtil.logError("updateProgressBar" + e.getMessage());
        }
    }

    /**
     * Salva timestamp no preferences
     */
    public static void savePrefsDataUpdated(SyncVO syncAlreadyDownloaded, boolean primeiroSync) {

        // Data da última sincronização
        if (primeiroSync) {
            if (StringUtils.isNotEmpty(syncAlreadyDownloaded.dataUpdate)) {
                Pref.setString("TIMESTAMP_SYNC", syncAlreadyDownloaded.dataUpdate);
            }
            if (StringUtils.isNotEmpty(syncAlreadyDownloaded.dataUpdateAmazon)) {
                Pref.setString("TIMESTAMP_SYNC_AWS", syncAlreadyDownloaded.dataUpdateAmazon);
            }
            if (LOG_ON) {
                LogUtil.log("Salvanco timestamp: " + syncAlreadyDownloaded.dataUpdate + " , timestampAWS: " + syncAlreadyDownloaded.dataUpdateAmazon);
            }
        }
    }

    /**
     * Unzip comes first because sync reads chapter HTML from the extracted files. Timestamps are
     * saved only after sync returns, so if it throws, the next check asks for the same changes
     * again. A null vo does nothing.
     */
    public static void installZipAndJSON(Context ctx, SyncVO vo) throws Exception {
        if (vo != null) {
            LogUtil.log(vo.toString());

            updateProgressBar(1, R.string.msg_install_zip);
            File zip = unzip(ctx, vo);

            // Progress jumps to 50 here with the install caption, after the unzip callback has
            // reported its own values.
            updateProgressBar(50, R.string.msg_install);
            sync(ctx, vo);

            if (zip != null && zip.exists()) {
                deleteZip(zip);
            }

            SyncVO.setZipFullInstalled();
            SyncVO.saveDBVersion();
            savePrefsDataUpdated(vo, true);

            // Called last, after the install flags, DB version and timestamps have been written.
            SyncVO.clear();
        }
    }

    /**
     * Após baixar o Zip, descompacta o arquivo.
     */
    public static File unzip(Context ctx, SyncVO sync) throws IOException {
        ZipVO zip = sync.zip;
        boolean ok = zip != null && zip.isOk();
        if (ok) {

            File file = Utils.getFile(ctx, zip.nome);
            if (FileUtils.exists(file)) {

                // espera o arquivo ter conteudo
                boolean waited = false;
                int attempts = 0;
                // attempts runs from 0 to 10, so the length is checked up to 11 times with 300 ms
                // sleeps, about 3.3 seconds in all, to wait for the downloaded file to gain
                // content.
                while (!waited && attempts <= 10) {

                    waited = file.length() > 0;
                    if (waited) {
                        unzip(file);
                        return file;
                    }

                    if (LOG_ON) {
                        LogUtil.log("wait (" + attempts + "), length==0");
                    }
                    attempts++;
                    ThreadUtils.sleep(300L);
                }

                return null;
            }
        }

        return null;
    }


    public static List<File> unzip(File zip) throws IOException {

        if (LOG_ON) {
            LogUtil.log(">> Unzip: " + zip);
        }

        // The extraction callback forwards ZipUtils' progress straight to the event bus.
        List<File> unzip = ZipUtils.unzip(zip, true, new ZipUtils.callbackProgress() {
            @Override
            public void updateProgress(int progress) {
                updateProgressBar(progress);
            }
        });

        if (LOG_ON) {
            LogUtil.log("   OK: " + unzip.size() + " descompactados.");
        }
        return unzip;
    }

    private static void deleteZip(File file) {
        if (LOG_ON) {
            LogUtil.log("Deletando zip " + file);
        }

        FileUtils.delete(file);

        if(LOG_ON) {
            LogUtil.log(" >> Delete OK.");
        }
    }


    /**
     * Faz busca por palavras texto no conteúdo das strings, html dos produtos.
     */
    public static List<Object> search(String s) throws DomainException, IOException {
        List<Object> lista = new ArrayList<Object>();

        if (StringUtils.isNotEmpty(s)) {

            // HTML localizados
            String sql = "select * from html where html like ?";
            List<Html> htmlsFilhos = SqlUtils.query(Html.class, sql, "%" + s + "%");

            if (ListUtils.isNotEmpty(htmlsFilhos)) {

                // Many html rows can share a chapter or argumentario, so these id lists hold
                // repeats; the IN queries return each row once.
                List<Capitulo> capitulosSearch = getCapitulosSearch(htmlsFilhos);
                List<Argumentario> argumentarios = getArgumentariosSearch(htmlsFilhos);

                // Starts at -1 so the first chapter with a culture always gets a header; it is set
                // only in the culture branch and is not reset between argumentarios.
                Long culturaAnterior = -1L;
                for (Argumentario a : argumentarios) {
                    // ARGUMENTARIO com diferenca de CULTURA
                    if (a.dif_culturas) {
                        // Chapters come back ordered by CULTURA_ID, so chapters of one culture sit
                        // together and a header is added only when the culture changes; for
                        // cultures 3,3,5 headers go before the first and third chapters.
                        List<Capitulo> capitulos = getCapitulosOrderCultura(a, capitulosSearch);

                        for (Capitulo c : capitulos) {
                            // The header is a fresh Argumentario loaded for the chapter, with its
                            // cultura set, so each culture group carries its own object; chapters
                            // whose argumentario or culture cannot be loaded are skipped.
                            Argumentario argumentario = getArgumentario(c.argumentarioId);
                            if (argumentario == null) {
                                continue;
                            }

                            argumentario.cultura = getCultura(c.culturaId);
                            if (argumentario.cultura == null) {
                                continue;
                            }

                            if (!argumentario.cultura.id.equals(culturaAnterior)) {
                                lista.add(argumentario);
                            }

                            lista.add(c);

                            culturaAnterior = argumentario.cultura.id;
                        }
                    }
                    // ARGUMENTARIO sem diferenca de CULTURA
                    else {
                        List<Capitulo> capitulos = getCapitulos(a, capitulosSearch);
                        for (Capitulo c : capitulos) {

                            // The saved flag on the object from getArgumentariosSearch makes the
                            // header appear once, before the first matching chapter; an
                            // argumentario with no matching chapters adds nothing.
                            if (!a.saved) {
                                lista.add(a);
                            }

                            lista.add(c);

                            a.saved = true;
                        }
                    }
                }
            }
        }
        return lista;
    }

    /**
     * Keeps only the chapters of argumentario p, reloads them by id ordered by CULTURA_ID, and
     * loads each one's full set of htmls, not just the ones that matched.
     */
    public static List<Capitulo> getCapitulosOrderCultura(Argumentario p, List<Capitulo> capitulos) throws DomainException, IOException {

        // Filtra os capitulos do argumentario correto
        List<Long> ids = new ArrayList<>();

        for (Capitulo c : capitulos) {
            if (c.argumentarioId.equals(p.id)) {
                ids.add(c.id);
            }
        }

        String in = SqlUtils.toSQLIn(ids);
        List<Capitulo> all = SqlUtils.findAll(Capitulo.class, "id in (" + in + ") order by CULTURA_ID asc");
        for (Capitulo c : all) {
            // carrega os htmls do capitulo
            c.htmls = SqlUtils.findAll(Html.class, "capitulo_id=?", c.id);
        }
        return all;
    }


    /**
     * Same filtering and reload as getCapitulosOrderCultura, but ordered by ARGUMENTARIO_ID, which
     * keeps the database's order within a single argumentario.
     */
    public static List<Capitulo> getCapitulos(Argumentario p, List<Capitulo> capitulos) throws DomainException, IOException {
        // Filtra os capitulos do argumentario correto
        List<Long> ids = new ArrayList<>();
        for (Capitulo c : capitulos) {
            if (c.argumentarioId.equals(p.id)) {
                ids.add(c.id);
            }
        }
        String in = SqlUtils.toSQLIn(ids);
        List<Capitulo> all = SqlUtils.findAll(Capitulo.class, "id in (" + in + ") order by ARGUMENTARIO_ID asc");
        for (Capitulo c : all) {
            // carrega os htmls do capitulo
            c.htmls = SqlUtils.findAll(Html.class, "capitulo_id=?", c.id);
        }
        return all;
    }

    /**
     * Returns null for a null id without querying, which search uses to skip the chapter.
     */
    private static Argumentario getArgumentario(Long argumentarioId) {
        if (argumentarioId == null) {
            return null;
        }
        return SqlUtils.find(Argumentario.class, "id=?", argumentarioId);
    }

    public static Cultura getCultura(Long culturaId) {
        if (culturaId == null) {
            return null;
        }
        return SqlUtils.find(Cultura.class, "id=?", culturaId);
    }

    /**
     * Builds the IN list from every matching html's capituloId, so a chapter with several hits is
     * still returned once.
     */
    private static List<Capitulo> getCapitulosSearch(List<Html> htmls) {
        List<Long> capituloIds = new ArrayList<Long>();
        for (Html h : htmls) {
            capituloIds.add(h.capituloId);
        }
        String in = SqlUtils.toSQLIn(capituloIds);
        return SqlUtils.findAll(Capitulo.class, "id in (" + in + ")");
    }

    private static List<Argumentario> getArgumentariosSearch(List<Html> htmls) {
        List<Long> ids = new ArrayList<Long>();
        for (Html h : htmls) {
            ids.add(h.argumentarioId);
        }
        String in = SqlUtils.toSQLIn(ids);
        return SqlUtils.findAll(Argumentario.class, "id in (" + in + ")");
    }

    // Traz todos os argumentarios vinculados a cultura,
    // conferindo na Argumentario_cultura e na Arquivo_Cultura através do vinculo dos produtos
    public static List<Argumentario> getArgumentariosPorCultura(final Long culturaId) {

        String rawQuery = "SELECT DISTINCT ARG.ID, ARG.DIF_CULTURAS, ARG.NOME, ARG.SEGMENTO_ID "
                + "FROM ARGUMENTARIO AS ARG "
                + " JOIN ARGUMENTARIO_CULTURA AS ARGC ON ARG.ID = ARGC.ARGUMENTARIO_ID AND ARGC.CULTURA_ID = ? "
                + " OR ARG.ID IN (SELECT DISTINCT ARQ.ARGUMENTARIO_ID FROM ARQUIVO AS ARQ "
                + " JOIN ARQUIVO_CULTURA AS ARQC ON ARQC.ARQUIVO_ID = ARQ.ID AND ARQC.CULTURA_ID = ?) "
                + "ORDER BY ARG.NOME";

        return SqlUtils.query(Argumentario.class, rawQuery, culturaId, culturaId);
    }

    public static List<Argumentario> getArgumentariosPorSegmento(final Long segmentoId) {

        String whereClause = "segmento_id=? order by nome asc";

        return SqlUtils.findAll(Argumentario.class, whereClause, segmentoId);
    }

    /**
     * Mirror of getArgumentariosPorCultura: cultures linked to the argumentario directly or
     * through any of its files, with argumentarioId bound twice.
     */
    public static List<Cultura> getCulturasPorProduto(Long argumentarioId) {

        String rawQuery = " SELECT DISTINCT C.ID, C.IMG, C.IMG_FENOLOGICO, C.IMG_WEB, C.NOME FROM CULTURA AS C "
                + " JOIN ARGUMENTARIO_CULTURA AS AC ON C.ID = AC.CULTURA_ID AND AC.ARGUMENTARIO_ID = ? "
                + " OR C.ID IN (SELECT DISTINCT ARQC.CULTURA_ID FROM ARQUIVO_CULTURA AS ARQC "
                + "JOIN ARQUIVO AS ARQ ON ARQC.ARQUIVO_ID = ARQ.ID AND ARQ.ARGUMENTARIO_ID = ? ) "
                + "ORDER BY C.NOME";

        return SqlUtils.query(Cultura.class, rawQuery, argumentarioId, argumentarioId);
    }

    /**
     * Takes the first culture linked in ARGUMENTARIO_CULTURA; at least one link row must exist,
     * since ids.get(0) throws IndexOutOfBoundsException on an empty list.
     */
    public static Cultura getCulturaPorProduto(final Long argumentarioId) {

        String rawQuery = "select cultura_id from argumentario_cultura where argumentario_id=?";
        List<String[]> query = SqlUtils.queryList(rawQuery, argumentarioId);

        List<Long> ids = new ArrayList<Long>();
        for (String[] d : query) {
            String culturaId = d[0];
            Long cId = NumberUtils.toLong(culturaId);
            ids.add(cId);
        }
        return SqlUtils.find(Cultura.class, "id=?", ids.get(0));
    }

    /**
     * Returns an empty list unless the chapter varies by region and has htmls loaded; region ids
     * repeated across htmls give one Regiao each.
     */
    public static List<Regiao> getRegioes(final Capitulo capitulo) {
        List<Regiao> regioes = new ArrayList<Regiao>();

        List<Long> ids = new ArrayList<Long>();

        if (capitulo != null && capitulo.dif_regiao && capitulo.htmls != null) {

            for (Html h : capitulo.htmls) {
                ids.add(h.regiaoId);
            }

            String in = SqlUtils.toSQLIn(ids);

            regioes = SqlUtils.findAll(Regiao.class, "id in (" + in + ")");
        }

        return regioes;
    }

    /**
     * Answers from the ARGUMENTARIO_CULTURA link table only, true when at least one link row for
     * the pair exists; the capitulo table is not queried.
     */
    public static boolean hascapitulos(Long argumentarioId, Long culturaId) {
        List<ArgumentarioCultura> all = SqlUtils.findAll(ArgumentarioCultura.class, "argumentario_id = ? and cultura_id = ?", argumentarioId, culturaId);
        return ListUtils.isNotEmpty(all);
    }

    /**
     * Returns null, not an empty list, when either argument is null. Otherwise it returns the
     * argumentario's files that are also linked to the culture, by name.
     */
    public static List<Arquivo> getArquivos(Argumentario p, Cultura cultura) {

        if (p == null || cultura == null) {
            return null;
        }

        String rawQuery = "select arquivo_id from arquivo_cultura where cultura_id=?";
        List<String[]> query = SqlUtils.queryList(rawQuery, cultura.id);

        List<Long> ids = new ArrayList<Long>();
        for (String[] d : query) {
            String arquivoId = d[0];
            Long aId = NumberUtils.toLong(arquivoId);
            ids.add(aId);
        }

        String in = SqlUtils.toSQLIn(ids);
        return SqlUtils.findAll(Arquivo.class, "argumentario_id=? and id in (" + in + ") order by nome asc", p.id);
    }

    /**
     * Le o corpo da resposta ou, se vazio, faz o parser do corpo de erro.
     */
    private static <T> T getResponse(Response<T> response, Class<T> tipo) throws Exception {
        try {
            T body = response.body();
            if (body == null && response.errorBody() != null) {
                String errorJson = response.errorBody().string();
                if (StringUtils.isNotEmpty(errorJson)) {
                    body = new Gson().fromJson(errorJson, TypeToken.get(tipo).getType());
                }
            }
            if (body == null) {
                throw new DomainException("O Servidor retornou uma resposta inválida ou não reconhecida.");
            }
            return body;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DomainException("Ocorreu um erro, por favor tente mais tarde.");
        }
    }


    /**
     * synchronized, so concurrent feedback posts run one at a time. The push id and type go in the
     * URL path, and the body is an empty FeedbackPushInput. HTTP and domain errors are printed and
     * swallowed.
     */
    public static synchronized void feedbackNotificacao(String pushId, String tipo) throws Exception {
        try {
            String url = String.format("/push/feedback/%s/tipo/%s", pushId, tipo);
            FeedbackPushInput in = new FeedbackPushInput();
            JSONResponse response = post(url, in);
            LogUtil.log(response.message);
        } catch (DomainException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * user_login is stored only when the server answers ok; failures are printed and not rethrown,
     * so a failed registration leaves the earlier value unchanged.
     */
    public static void registerPushServer(String login) throws Exception {
        try {
            RegisterInput in = new RegisterInput(login);

            JSONResponse response = post("/push/register", in);
            if (response.isOk()) {
                Pref.setString("user_login", login);
            }
        } catch (DomainException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored reg_id and user_login only on an ok answer; on failure both keep their
     * values, while logout has already removed the user.
     */
    public static void unregisterPushServer(String login) throws Exception {
        try {
            UnregisterInput in = new UnregisterInput(login);
            JSONResponse response = post("/push/unregister", in);
            if (response.isOk()) {

                // Limpa os prefs de push
                Pref.setString("reg_id", "");
                Pref.setString("user_login", "");
            }
        } catch (DomainException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
