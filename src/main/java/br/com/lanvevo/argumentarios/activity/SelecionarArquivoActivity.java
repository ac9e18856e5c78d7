/*
 * Shows a screen that lets the user choose between the files and the chapters of the Argumentario,
 * Cultura and Segmento passed in the launching intent's extras. onCreate reads the extras first,
 * because the toolbar color, the title and the Firebase screen name all come from the fields that
 * readParams fills. The files button passes the same extras on to ArquivosActivity. The chapters
 * button first runs an offline task that asks ArgumentariosService whether chapters exist, then
 * opens CapitulosActivity with that answer added. Each click is logged with whichever names are
 * present.
 */
package br.com.lanvevo.argumentarios.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ColorUtils;

import java.util.HashMap;
import java.util.Map;

public class SelecionarArquivoActivity extends BaseActivity {

	private Argumentario argumentario;
	private Cultura cultura;
	private Segmento segmento;
	private boolean fromProdutos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_arquivo);
        
        readParams();

		Toolbar toolbar = setupToolbar(true);
        // The toolbar is recolored only when a segment came in the extras; otherwise it is left as
        // setupToolbar made it.
        if (toolbar != null && segmento != null) {
            toolbar.setBackgroundColor(ColorUtils.getColorHexa(segmento.cor));
		}
        
		String t = getToolbarTitle();
        setTitle(t);
        // The screen name always starts with "Cultura: ", even when fromProdutos makes the title
        // the argumentario name.
        FirebaseUtils.setCurrentScreen("Cultura: "+t);

        findViewById(R.id.btnArquivos).setOnClickListener(onclickArquivos());
        findViewById(R.id.btnCapitulos).setOnClickListener(onclickCapitulos());
	}

	private void readParams() {
		Bundle b = getIntent().getExtras();
		// Without extras, all four fields keep their defaults (null objects and fromProdutos
		// false), which leads to an empty title.
		if(b != null) {
			argumentario = (Argumentario) b.getSerializable("Argumentario");
			cultura = (Cultura) b.getSerializable("cultura");
			segmento = (Segmento) b.getSerializable("segmento");
			fromProdutos = b.getBoolean("fromProdutos", false);
		}
	}

	private View.OnClickListener onclickArquivos() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logEvent("click_arquivos");
				show(ArquivosActivity.class, getIntent().getExtras());
			}
		};
	}
	
	private View.OnClickListener onclickCapitulos() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logEvent("click_argumentarios");
				// The check runs as a task, and its result is used only in updateView, so
				// CapitulosActivity opens after execute has finished.
				startTaskOffline(taskGetCapitulos(), false);
			}
		};
	}
	
	private void ga() {
		trackEvent(getString(R.string.ga_category_adamabook), getString(R.string.ga_action_click_argumentarios), getString(R.string.argumentarios));
		
		// Indice argumentario
		if(argumentario!=null && cultura != null){
			trackScreenView(getString(R.string.ga_screenview_indice_argumentario , argumentario.nome, cultura.nome));
		}
    }

	private Task taskGetCapitulos() {
		return new BaseTask() {

			// Set by execute and read by updateView, which the task runs after it.
			boolean hascapitulos;
			
			@Override
			public void execute() throws Exception {
				// Reads the ids of both argumentario and cultura, so it depends on both having
				// come in the extras.
				hascapitulos = ArgumentariosService.hascapitulos(argumentario.id, cultura.id);
			}
			
			@Override
			public void updateView() {
				Bundle b = getIntent().getExtras();
				// With no extras, CapitulosActivity is opened with a null bundle and no
				// has_capituloas flag.
				if (b != null) {
	                b.putBoolean("has_capituloas", hascapitulos);
				}
				show(CapitulosActivity.class, b);
			}
		};
	}
	
	@Override
	protected void onActionBarHomePressed() {
		finish();
	}
	
	public String getToolbarTitle() {
		if(fromProdutos) {
			// Example: fromProdutos true with no argumentario gives "", and the cultura name is
			// not used as a fallback.
			return argumentario != null ? argumentario.nome :"";
		}
		return cultura != null ? cultura.nome :"";
	}
	
	public void logEvent(String name) {
		// Only non-null objects add an entry; with just a cultura, the event carries the single
		// key "cultura".
		Map<String, String> params = new HashMap<>();
		
		if(argumentario != null) {
			params.put("produto", argumentario.nome);
		}
		if(segmento != null) {
			params.put("segmento", segmento.nome);
		}
		if(cultura != null) {
			params.put("cultura", cultura.nome);
		}
		
		FirebaseUtils.logEventWithUser(name, params);
	}
}
