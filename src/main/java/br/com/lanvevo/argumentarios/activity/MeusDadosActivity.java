/*
 * Shows the signed-in user's name and email on a profile screen, with a logout button and a
 * long-press on the name row that registers the push token again. onCreate reads the cached user
 * once into the user field, and the logout handler reuses that field for analytics. Logout runs a
 * task whose updateView opens LoginActivity as a fresh task and finishes this screen.
 */
package br.com.lanvevo.argumentarios.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Usuario;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AndroidUtils;

import java.util.HashMap;

public class MeusDadosActivity extends BaseActivity {
	/**
	 * Set once in onCreate from Usuario.get(). Its name and email are read there without a null
	 * check, so this screen expects a signed-in user.
	 */
	Usuario user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meusdados);
		setupToolbar();
		setTitle(R.string.meus_dados);

		user = Usuario.get();

		setText(R.id.tNome, user.nome);
		setText(R.id.tEmail, user.email);

		trackEvent(getString(R.string.ga_category_adamabook), getString(R.string.ga_action_click_meusdados), user.login);

		ActionBar ab = getSupportActionBar();
		if(ab != null){
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}

		findViewById(R.id.btnEncerrarSessao).setOnClickListener(onClickLogout());
		findViewById(R.id.lnName).setOnLongClickListener(onLongClickName());
	}

	private View.OnLongClickListener onLongClickName() {
		return new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Registra o token de push novamente
				if (AndroidUtils.isNetworkAvailable()) {
					startTask(taskRegisterPush(), false);
				}

				// Returning false leaves the long click unconsumed, so Android may still deliver a
				// normal click to the same view.
				return false;
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		FirebaseUtils.setCurrentScreen("Perfil");
	}

	private View.OnClickListener onClickLogout() {
		return new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				FirebaseUtils.logEventWithUser("click_encerrar_sessao", new HashMap<>());
				trackEvent(getString(R.string.ga_category_adamabook), getString(R.string.ga_action_click_logout), user.login);
				startTaskOffline(taskLogout());
			}
		};
	}

	private Task taskLogout(){
		return new BaseTask(){
			@Override
			public void execute() throws Exception {
				ArgumentariosService.logout();
			}

			@Override
			public void updateView() {
				Intent i = new Intent(MeusDadosActivity.this, LoginActivity.class);
				// CLEAR_TASK only takes effect together with NEW_TASK. The pair removes every
				// activity in the current task, so Back from the login screen cannot return to
				// signed-in screens.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}

			@Override
			public boolean onError(Throwable e) {
				return true;
			}
		};
	}

	private Task taskRegisterPush(){
		return new BaseTask() {
			@Override
			public void execute() throws Exception {
				// The user is read again when the task runs rather than taken from the field, and
				// registration is skipped if nobody is signed in by then.
				Usuario usuario = Usuario.get();
				if(usuario != null){
					ArgumentariosService.registerPushServer(usuario.login);
				}
			}

			@Override
			public void updateView() {
			}

			@Override
			public boolean onError(Throwable e) {
				return true;
			}

			@Override
			public boolean onErrorNetworkUnavailable() {
				return true;
			}
		};
	}

	@Override
	protected void onActionBarHomePressed() {
		finish();
	}
}
