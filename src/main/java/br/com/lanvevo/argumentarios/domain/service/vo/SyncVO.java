/*
 * Sync reply payload together with the stored state around it. It carries new or changed records,
 * ids to delete, and optional zip download details, and is kept as JSON under the syncJson
 * preference through save, get and clear. Static helpers keep preference flags for the full zip
 * install, the stored app version code and the database version. Others combine the saved sync
 * with the DownloadManager status to tell whether an update download is running or has finished.
 */
package br.com.lanvevo.argumentarios.domain.service.vo;

import android.app.DownloadManager;

import br.com.lanvevo.argumentarios.domain.Capitulo;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.Regiao;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.utils.DownloadManagerUtil;
import br.lanvevo.utils.JSONUtils;
import br.lanvevo.utils.NumberUtils;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncVO implements Serializable {
    private static final String db_version = "db_version";
    public static final String KEY = SyncVO.class.getSimpleName();
    public static final String TIMESTAMP = "TIMESTAMP_SYNC";
    public static final String TIMESTAMP_AWS = "TIMESTAMP_SYNC_AWS";
    public static final String PREFS_DOWNLOAD_FULL_KEY = "DOWNLOAD_FULL_KEY";

    public String dataUpdate;
    public String dataUpdateAmazon;
    public String message;
    public int jsonSize;
    public boolean downloading;
    public List<Capitulo> capitulos;
    public List<ArquivoVO> arquivos;
    public List<ArgumentarioVO> argumentarios;
    public List<Cultura> culturas;
    public List<Regiao> regioes;
    public List<Segmento> segmentos;
    public List<PodcastVO> podcasts;

    public ZipVO zip;
    /**
     * Ids the server says to remove, one list per entity type, matching the record lists above.
     */
    public List<Long> deleteCapitulos;
    public List<Long> deleteArquivos;
    public List<Long> deleteArgumentarios;
    public List<Long> deleteCulturas;
    public List<Long> deleteRegioes;
    public List<Long> deleteSegmentos;
    public List<Long> deletePodcasts;

    private boolean hasUpdate;

    // id do objeto retornado pelo DownloadManager
    public long downloadId;

    public boolean hasUpdate() {
        // Any zip object counts as an update, even with an empty name or URL; hasZipDownload
        // applies that stricter check.
        return this.hasUpdate || this.zip != null;
    }

    public boolean hasZipDownload() {
        return this.zip != null && this.zip.isOk();
    }

    public static boolean isZipFullInstalled() {
        // False until setZipFullInstalled has run once, and nothing shown here resets it.
        return Pref.getBoolean(PREFS_DOWNLOAD_FULL_KEY, false);
    }

    public static void setZipFullInstalled() {
        Pref.setBoolean(PREFS_DOWNLOAD_FULL_KEY, true);
    }

    public String getDownLoadSize(SyncVO sync) {
        Double mb;
        String size = "";

        // The choice between zip size and JSON size depends on the argument's zip, but the size
        // text and jsonSize are read from this object.
        boolean isZip = sync.zip != null ? true : false;

        if (isZip) {
            // usa o tamanho informado para o zip
            size = String.format("\n\nTamanho estimado do download :%s", zip.size);
        } else {
            // calcula o tamanho do json em kb
            if (this.jsonSize != 0) {
                // Divides jsonSize by 1024 and shows two decimals, labelled kb: 2560 gives 2.50 kb
                // (the separator follows the default locale). A jsonSize of 0 returns empty text.
                mb = NumberUtils.toDouble(String.valueOf(this.jsonSize)) / 1024;
                DecimalFormat df = new DecimalFormat("#0.00");
                size = String.format("\n\nTamanho estimado do download :%s", df.format(mb) + " kb ");
            }
        }

        return size;
    }

    public static SyncVO get() {
        // Reads the copy written by save, with null as the default when nothing is stored.
        String json = Pref.getString("syncJson", null);
        return JSONUtils.fromJSON(json, SyncVO.class);
    }

    public void save() {
        String json = JSONUtils.toJSON(this);
        Pref.setString("syncJson", json);
    }

    @Override
    public String toString() {
        return JSONUtils.toJSON(this);
    }

    public static void clear() {
        // Writes null under syncJson, so a later get reads the null default.
        Pref.setString("syncJson", null);
    }

    /*Versao do app gravada nas preferencias*/
    private static String getVersionCod() {
        return Pref.getString("version_cod", null);
    }

    public static void setVersionCod() {
        // Records 17 as the app version code; isCurrentVersionCod compares with the same 17, so
        // both must change together.
        Pref.setString("version_cod", String.valueOf(17));
    }

    public static boolean isCurrentVersionCod() {
        // Text comparison that ignores case; false when nothing has been stored.
        return StringUtils.equalsIgnoreCase(getVersionCod(), String.valueOf(17));
    }

    /*Versao do banco de dados gravada nas preferencias*/
    public static void saveDBVersion() {
        // Writes 10, the value isCurrentDBVersion expects. An unset value reads as 8, so until
        // this runs the database counts as an older version.
        Pref.setInt(db_version, 10);
    }

    private static int getPrefsDBVersion() {
        return Pref.getInt(db_version, 8);
    }

    public static boolean isCurrentDBVersion() {
        return 10 == getPrefsDBVersion();
    }

    //Verifica se está downloading
    public static boolean isDownloading() {
        // status do download da atualizacao: 0 ou STATUS_FAILED indicam que nao esta baixando
        SyncVO sync = SyncVO.get();
        boolean downloading = true;
        int status = DownloadManagerUtil.getStatus();

        // Status 0 or STATUS_FAILED means no download, and a missing saved sync also gives false,
        // which keeps sync.downloading from being read on null.
        if (sync == null || (status == 0 || status == DownloadManager.STATUS_FAILED)) {
            downloading = false;
        }

        // Status and flag must agree: status RUNNING with a saved downloading flag of false still
        // gives false.
        return downloading ? sync.downloading : false;
    }

    public boolean isZipSizeInMB() {
        if (this.zip != null && this.zip.sizeBytes != null) {
            // Parses sizeBytes as an int and counts 1000000 or more as megabytes: "2500000" gives
            // true, "999999" false. Text that is not an int throws NumberFormatException.
            int bytes = Integer.parseInt(this.zip.sizeBytes);
            if (bytes >= 1000000) {
                return true;
            }
        }

        return false;
    }

    //Verifica se terminou o download do zip de atualização
    public static boolean isDownloadFinished() {
        SyncVO sync = SyncVO.get();
        boolean finished = false;
        int status = DownloadManagerUtil.getStatus();

        // Unlike isDownloading, status 0 counts here as finished, together with STATUS_SUCCESSFUL,
        // provided a sync is saved.
        if (sync != null && (status == 0 || status == DownloadManager.STATUS_SUCCESSFUL)) {
            finished = true;
        }

        return finished;
    }
}
