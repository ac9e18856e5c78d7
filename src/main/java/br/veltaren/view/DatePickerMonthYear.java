package br.veltaren.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

public class DatePickerMonthYear extends DatePickerDialog {
  
  /**
   * Kept so onDateChanged can restore it. It stays null until setPermanentTitle is called.
   */
  private CharSequence title;
  
  public DatePickerMonthYear(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
    super(context, listener, year, month, dayOfMonth);
  }
  
  /** Define um título fixo para o diálogo */
  public void setPermanentTitle(CharSequence title) {
    this.title = title;
    setTitle(title);
  }
  
  @Override
  public void onDateChanged(DatePicker view, int year, int month, int day) {
    // The parent call rewrites the title from the date, so the title must be set after it.
    super.onDateChanged(view, year, month, day);
    // Coloca sempre o mesmo título, mesmo ele mudando por conta da data selecionada
    setTitle(title);
  }
}
