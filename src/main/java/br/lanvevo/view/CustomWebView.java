package br.lanvevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    // Interface utilizada para avisar quando o scroll chegou ao fim.
    public interface WebViewScrollEnd {
        public void onScrollEnd(int l, int t, int oldl, int oldt);
    }

    private WebViewScrollEnd delegate;

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        //  Checando se o usuário chegou ao fim do scroll
        int webViewContentHeight = (int)Math.floor(getContentHeight() * getScale());
        int webViewCurrentHeight = getMeasuredHeight();

        // Testando com 50 pixels próximo do fim do scroll, para dar um pouco de espaço
        // para o usuário interagir com a página quando já estiver próximo do fim.
        boolean didScrollReachEnd = (getScrollY() + webViewCurrentHeight + 50) >= webViewContentHeight;

        // Fires on every scroll change inside that margin, not only once.
        if (didScrollReachEnd) {
            // o scroll chegou ao fim !
            if (delegate != null) {
                delegate.onScrollEnd(l, t, oldl, oldt);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    // Adiciona a view que quer lidar com os eventos de scroll através da interface.
    public void setDelegate(WebViewScrollEnd delegate) {
        this.delegate = delegate;
    }
}
