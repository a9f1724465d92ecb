/*
 * Queries the state of a flow run with a GET request and maps the JSON reply to an integer status
 * code. queryFlowStatus takes the RestClient from NetworkManager and derives a client with its own
 * timeouts. It sends the status call and returns true only when the parsed code equals
 * STATUS_RUNNING. onOptResult parses a body through Result and returns its statusCode, or
 * STATUS_ERROR for an empty body.
 */
package com.huawei.fgc.virtual.bean;

import android.text.TextUtils;

import com.huawei.fgc.network.NetworkManager;
import com.huawei.fgc.util.c;
import com.huawei.fgc.virtual.service.ScenarioService;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.restclient.RestClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略状态查询
 */
public class FlowStatus extends AbsFlowOpt {
	private static final String LOG_TAG = "FGC_Library";

	/**
	 * 运行成功
	 */
	public static final int STATUS_SUCCESS = 0;

	/**
	 * 被取消
	 */
	public static final int STATUS_CANCELED = 1;

	/**
	 * 执行中
	 */
	public static final int STATUS_RUNNING = 2;

	/**
	 * 执行失败
	 */
	public static final int STATUS_FAILED = 3;

	/**
	 * 部分成功
	 */
	public static final int PARTIAL_SUCCESS = 4;

	/**
	 * 错误
	 */
	public static final int STATUS_ERROR = -1;

	/**
	 * 状态信息
	 */
	public static class Result {
		public String status;
		public String flowRunId;
		public int statusCode;

		private Result() {

		}

		/**
		 * 获取状态信息
		 * @return 状态信息
		 */
		public String getStatus() {
			return status;
		}

		/**
		 * 获取运行id
		 * @return 运行id
		 */
		public String getFlowRunId() {
			return flowRunId;
		}

		/**
		 * 获取状态码
		 * @return 状态码
		 */
		public int getStatusCode() {
			return statusCode;
		}

		/**
		 * 解析json
		 *
		 * @param input 攻略状态响应json
		 */
		public void parse(String input) {
			if (TextUtils.isEmpty(input)) {
				c.b(LOG_TAG, "illegal input");
				return;
			}
			JSONObject body;

			try {
				body = new JSONObject(input);
			} catch (JSONException e) {
				c.b(LOG_TAG, "input#" + "JSONException");
				return;
			}

			// Each field has its own try, so one missing key does not stop the others from being
			// read. A missing statusCode leaves the int at 0, which equals STATUS_SUCCESS.
			try {
				this.statusCode = body.getInt("statusCode");
			} catch (JSONException e) {
				c.b(LOG_TAG, "statusCode#" + "JSONException");
			}

			try {
				this.status = body.getString("status");
			} catch (JSONException e) {
				c.b(LOG_TAG, "status#" + "JSONException");
			}

			try {
				this.flowRunId = body.getString("flowRunId");
			} catch (JSONException e) {
				c.b(LOG_TAG, "flowRunId#" + "JSONException");
			}
		}
	}

	/**
	 * 攻略状态查询request
	 */
	public static class Request extends AbsFlowOpt.Request {
		/**
		 * 构造函数
		 *
		 */
		public Request() {
			super("GET");
		}

		@Override
		public Request setFlowId(String flowId) {
			super.setFlowId(flowId);
			return this;
		}
	}

	/**
	 * 查询攻略是否执行中
	 * @param requestId 攻略id
	 * @return true：执行中，false：未执行中或查询失败
	 */
	public boolean queryFlowStatus(String requestId) {
		RestClient client = NetworkManager.getInstance().getRestClient();
		// A missing client returns false, the same answer as "not running", so callers can't tell
		// this failure from an idle flow.
		if (client == null) {
			c.b(LOG_TAG, "client is empty");
			return false;
		}
		// The derived client uses 10000 ms (10 s) read and connect timeouts for this query.
		client = client.newBuilder()
				.httpClient(
						new HttpClient.Builder().readTimeout(10000).
								connectTimeout(10000).build())
				.build();

		try {
			// requestId is passed as both leading arguments and also as the Request's flowId.
			Response response = client.create(ScenarioService.class).getStatus(requestId,
					requestId, new Request().setFlowId(requestId)).execute();

			// Only HTTP 200 goes on to read the body. For example, a result of 2 (STATUS_RUNNING)
			// returns true, while 0 or 3 returns false.
			if (200 == response.getCode()) {
				return STATUS_RUNNING == onOptBody((String) response.getBody());
			} else {
				c.b(LOG_TAG, "http response error#" + response.getCode());
			}
		} catch (IOException e) {
			c.b(LOG_TAG, "query scenario status fail, IOException");
		}
		return false;
	}

	@Override
	public int onOptResult(String body) {
		if (TextUtils.isEmpty(body)) {
			c.b(LOG_TAG, "illegal input");
			return STATUS_ERROR;
		}
		Result result = new Result();
		result.parse(body);
		c.a(LOG_TAG, "status#" + result.getStatus());
		return result.getStatusCode();
	}

}
