/*
 * Groups callback interfaces that pass zero to three typed values back to a caller, plus one that
 * returns a Cordova PluginResult with a worked flag.
 */
package com.talvifen.util;

import org.apache.cordova.PluginResult;

public class IPubBack {

	public interface iBack {
		void back();
	}

	public interface backParams<T> {
		void back(T params);
	}

	public interface backParamsMult<T, N> {
		void back(T param1, N param2);
	}

	public interface backParamsMult2<T, N, M> {
		void back(T param1, N param2, M param3);
	}


	public interface iBackWorker {
		void back(PluginResult pluginResult, boolean worked);
	}

}
