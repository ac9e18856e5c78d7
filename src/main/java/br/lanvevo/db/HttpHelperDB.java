/*
 * Keeps a local queue of web-service calls in a SQLite table named webservice, one row per call
 * holding its type, URL, parameters and a sent flag. saveOrUpdateWS inserts or updates a row from
 * a WebServiceVO. The finders read rows back into WebServiceVO objects through toList. Every
 * method opens the database and closes it before returning.
 */
package br.lanvevo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.veltaren.service.WebServiceVO;

import java.util.ArrayList;
import java.util.List;

public class HttpHelperDB extends SQLiteOpenHelper {
	private static final int VERSAO_BANCO = 1;
	private static final String NOME_BANCO = "httphelper";
	private Context context;
	
	public HttpHelperDB(Context context) {
		super(context, NOME_BANCO, null, VERSAO_BANCO);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is autoincrement, so insert assigns it; enviado is an int flag that findByEnviado
		// matches exactly.
		String create = "create table webservice(id integer primary key autoincrement, tipo text, url text, param text, enviado int);";
		db.execSQL(create);
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public void saveOrUpdateWS(WebServiceVO vo) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tipo", vo.tipo);
		values.put("url", vo.url);
		values.put("param", vo.param);
		values.put("enviado", vo.enviado);
		
		
		// id 0 means a new row; any other id updates that row, and an id with no matching row
		// neither updates nor inserts anything.
		if(vo.id!=0){
			String whereClause = "id=?";
			String[] whereArgs = new String[] { String.valueOf(vo.id) };
			db.update("webservice", values , whereClause, whereArgs);
		} else{
			// The new id is not written back to vo, so saving the same unsaved vo twice adds two
			// rows.
			db.insert("webservice", "", values);
		}
		// Closed after each call, so the next call reopens it through getWritableDatabase.
		db.close();
	}
	
	public List<WebServiceVO> findByEnviado(int enviado) {
		
		SQLiteDatabase db = getReadableDatabase();
		try {
			Cursor c  = db.query("webservice", null, "enviado=?", new String[] { String.valueOf(enviado) }, null, null, null);
			// toList reads every row and closes the cursor before the finally block closes the
			// database.
			return toList(c);
		} finally {
			db.close();
		}
		
	}
	
	public List<WebServiceVO> findAllWs() {
		SQLiteDatabase db = getReadableDatabase();
		try {
			Cursor c  = db.query("webservice", null,null, null, null,null, null, null);
			return toList(c);
		} finally {
			db.close();
		}		
	}
	
	private List<WebServiceVO> toList(Cursor c) {
		List<WebServiceVO> list = new ArrayList<WebServiceVO>();
		// An empty result yields an empty list, not null.
		if(c.moveToFirst()){ 
			do {
				WebServiceVO ws = new WebServiceVO();
				// Columns are looked up by name, so they must match the names created in onCreate.
				ws.id = c.getLong(c.getColumnIndex("id"));
				ws.tipo = c.getString(c.getColumnIndex("tipo"));
				ws.url = c.getString(c.getColumnIndex("url"));
				ws.param = c.getString(c.getColumnIndex("param"));
				ws.enviado = c.getInt(c.getColumnIndex("enviado"));
				list.add(ws);
			}while(c.moveToNext()); 
		} 
		c.close();
		return list;
	}
	
}
