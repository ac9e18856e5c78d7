/*
 * After a yes/no confirmation, puts the app back in its first state: it drops and recreates the
 * local database, clears the full-download preference and deletes the app directory. When that
 * finishes it shows a toast and closes the screen.
 */
package br.com.lanvevo.argumentarios.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.service.vo.SyncVO;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.FileUtils;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.ToastUtils;

import java.io.File;

public class FactoryResetActivity extends SyncActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_factory_reset);
		setupToolbar();
		setTitle(R.string.title_factory_reset);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public void onClickFactoryReset(View view) {
		// Only the confirming button starts the reset task; the negative action is an empty
		// Runnable, so declining changes nothing.
		AlertUtils.alertConfirm(getActivity(), getString(R.string.msg_confirm_factory_reset), R.string.sim, R.string.nao, new Runnable() {
			@Override
			public void run() {
				startTaskOffline(taskFactoryReset());
			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	private BaseTask taskFactoryReset() {
		return new BaseTask() {
			@Override
			public void execute() throws Exception {
				FactoryResetActivity.this.log("Zerando banco de dados...");
				// Order: drop and recreate the database empty, then mark the zip as not installed,
				// then delete the app directory.
				SQLiteDatabase db = SqlUtils.getDatabase();
				// Drop must run before create so the recreate starts with no tables; the handle is
				// closed before the directory is deleted.
				SqlUtils.execSQL(db, SqlUtils.getSqlDropDatabase());
				SqlUtils.execSQL(db, SqlUtils.getSqlCreateDatabase());
				SqlUtils.close(db);
				FactoryResetActivity.this.log("Banco de dados zerados com sucesso.");

				Pref.setBoolean(SyncVO.PREFS_DOWNLOAD_FULL_KEY, false);
				FactoryResetActivity.this.log("Prefs assets zerada com sucesso");

				File dir = Utils.getDir(FactoryResetActivity.this.getContext());
				FactoryResetActivity.this.log("Limpando pasta: "+dir);
				// The boolean result is only logged; the task goes on to updateView either way.
				boolean delete = FileUtils.delete(dir);
				FactoryResetActivity.this.log("Pasta excluida com sucesso: " +delete);
			}

			@Override
			public void updateView() {
				// Runs once execute has finished without throwing; finish() then closes this
				// screen.
				ToastUtils.toast(FactoryResetActivity.this.getActivity(), "Banco de dados zerado para o estado inicial.");
				finish();
			}
		};
	}

	@Override
	protected void onActionBarHomePressed() {
		finish();
	}
}
