/*
 * Routes handler messages to a fragment: the what code of each message is passed to
 * onHandlerRefresh, and any exception that call throws is logged instead of propagating.
 */
package br.lanvevo.utils;

import android.os.Handler;
import android.os.Message;

import br.lanvevo.fragment.BaseFragment;

public class RefreshHelper {
	// Handler para refresh
	protected Handler handlerRefresh = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try{
				if (LogUtil.isLogOn()) {
					LogUtil.log(">>> handlerRefresh onRefresh()!");
				}
                int action = msg.what;
                baseFragment.onHandlerRefresh(action);
			} catch (Exception e) {
				LogUtil.logError(">>> handlerRefresh onRefresh(): "+e.getMessage(), e);
			}
		}
	};

    private BaseFragment baseFragment;

    public RefreshHelper(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public Handler getHandler(){
        return handlerRefresh;
    }
}
