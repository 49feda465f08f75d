/*
 * Callback for HttpClient.send, which passes one Result holding an integer code and a JSON object;
 * send catches anything onResponse throws.
 */
package network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调方法
 */
public interface ResponseCallback {
	/**
	 * code is 0 on success, the server status otherwise, or 2 to 6 for local failures, where json
	 * holds only a msg entry.
	 */
	public class Result {

		private int code;
		private JSONObject json;

		public Result(int code, JSONObject json) {
			this.code = code;
			this.json = json;
		}

		public int getCode() {
			return code;
		}

		public JSONObject getJson() {
			return json;
		}
	}

	void onResponse(Result result) throws JSONException;
}
