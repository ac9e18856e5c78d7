/*
 * Login screen: the Entrar button turns active only once both fields hold text, and a tap checks
 * the fields and runs a login task through ArgumentariosService. On success the returned user is
 * kept in usuario and go() opens MainActivity and closes this screen. Errors re-enable the button
 * and are logged as analytics events. One fixed credential pair opens FactoryResetActivity
 * instead, and on emulators or development devices a long press on the logo fills both fields. The
 * activity registers on the event bus in onCreate and unregisters in onDestroy to receive download
 * events.
 */
package br.com.lanvevo.argumentarios.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.bus.DownloadEvent;
import br.com.lanvevo.argumentarios.domain.Usuario;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.exceptions.LogoutException;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.StringUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends SyncActivity {

    /**
     * Set by the login task; go() navigates only when it is non-null.
     */
    public Usuario usuario;
    private View btnEntrar;
    private TextView tLogin;
    private TextInputEditText tSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        registerBus(this);
        btnEntrar = findViewById(R.id.btnEntrar);
        // Starts with the grey drawable and no click listener, so the button does nothing until
        // both fields are filled.
        btnEntrar.setBackgroundResource(R.drawable.botao_login_cinza);
        tLogin = findViewById(R.id.tLogin);
        // Both fields use the same watcher logic, which rereads both texts on every change.
        tLogin.addTextChangedListener(onTextChanged());
        tSenha = findViewById(R.id.tSenha);
        tSenha.addTextChangedListener(onTextChanged());

        // The shortcut is added only on emulators or development devices; the empty click listener
        // makes a plain tap on the image do nothing while a long press fills the fields.
        if (AndroidUtils.isEmulador() || AndroidUtils.isDevelopmentDevice()) {
            findViewById(R.id.imgAdama).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            findViewById(R.id.imgAdama).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    tLogin.setText("admin");
                    tSenha.setText("<ADMIN_PASSWORD>");
                    return true;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.setCurrentScreen("Login");
    }

    private TextWatcher onTextChanged() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String login = getTextString(R.id.tLogin);
                String senha = getTextString(R.id.tSenha);
                boolean filled = StringUtils.isNotEmpty(login) && StringUtils.isNotEmpty(senha);
                // Each change first resets the drawable to grey; only when login and password are
                // both non-empty does it switch to the active drawable and attach the login
                // listener.
                btnEntrar.setBackgroundResource(R.drawable.botao_login_cinza);
                if (filled){
                    changeButton(filled);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    /**
     * true shows the active drawable and attaches the login listener; false keeps the same
     * drawable but removes the listener, which is how taps are ignored while a request runs.
     */
    private void changeButton(boolean enabled) {
        if (enabled) {
            btnEntrar.setBackgroundResource(R.drawable.botao_login);
            btnEntrar.setOnClickListener(onClickLogin());
        } else {
            btnEntrar.setBackgroundResource(R.drawable.botao_login);
            btnEntrar.setOnClickListener(null);
        }
    }


    private View.OnClickListener onClickLogin() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String login = getTextString(R.id.tLogin);
                String senha = getTextString(R.id.tSenha);
                // Login is checked first, so with both fields empty only the login field shows an
                // error.
                if (StringUtils.isEmpty(login)) {
                    tLogin.setError(getString(R.string.msg_required_login));
                } else if (StringUtils.isEmpty(senha)) {
                    tSenha.setError(getString(R.string.msg_required_senha));

                } else {
                    // Login para root opcoes tela oculta.
                    if ("root".equals(login) && "<ROOT_PASSWORD>".equals(senha)) {
                        // With this pair the login task and the analytics event are skipped; the
                        // reset screen opens and this one closes.
                        show(FactoryResetActivity.class);
                        finish();
                        return;
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("usuario", login);
                    FirebaseUtils.logEvent("click_entrar", params);
                    startTask(taskLogin(login, senha));
                }
            }
        };

    }

    private Task taskLogin(final String login, final String senha) {
        return new BaseTask() {
            @Override
            public void preExecute() throws Exception {
                // Removes the click listener, on the UI thread, while the request runs, so further
                // taps cannot start a second login.
                changeButton(false);
            }

            @Override
            public void execute() throws Exception {
                // The result goes into the shared usuario field, which both updateView and go()
                // read.
                usuario = ArgumentariosService.login(login, senha, false);
            }

            @Override
            public void updateView() {
                if (usuario != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("mensagem", "Login efetuado com sucesso!");
                    FirebaseUtils.logEventWithUser("login_sucesso", params);
                    FirebaseUtils.setUserId(usuario.login);
                    LoginActivity.this.go();
                }
                // The button is re-enabled whether or not a user came back; on success this
                // activity is already finishing.
                changeButton(true);
            }

            @Override
            public boolean onError(Throwable e) {
                changeButton(true);
                Map<String, String> params = new HashMap<>();
                String localizedMessage = e.getLocalizedMessage();
                // Network failures show the generic I/O alert and return true without calling
                // super; all other errors are logged and passed on to the base handler.
                if (e instanceof IOException) {
                    AlertUtils.alert(LoginActivity.this.getActivity(), R.string.msg_erro_io);
                    params.put("mensagem", LoginActivity.this.getString(R.string.msg_erro_io));
                    FirebaseUtils.logEvent("login_erro", params);
                    return true;
                }
                // For a LogoutException the raw message is logged instead of the localized one.
                params.put("mensagem", (e instanceof LogoutException) ? e.getMessage() : localizedMessage);
                FirebaseUtils.logEvent("login_erro", params);
                return super.onError(e);
            }
        };
    }

    @Override
    protected void go() {
        if (usuario != null) {
            show(MainActivity.class);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus(this);
    }

    /**
     * Otto delivers DownloadEvents here only while registered, between onCreate and onDestroy; the
     * download result is passed on to downloadEnd.
     */
    @Subscribe
    public void onBusDownload(DownloadEvent e) {
        downloadEnd(e.downloadOK);
    }

}
