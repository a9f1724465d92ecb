/*
 * Defines the request and response types for starting a flow run. Request hands its base class
 * "POST" and keeps chained setters typed as this subclass. Result reads flowRunId from a JSON
 * response, and onOptResult runs that parse on a body.
 */
package com.huawei.fgc.virtual.bean;

import android.text.TextUtils;

import com.huawei.fgc.util.c;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略执行
 */
public class FlowExecute extends AbsFlowOpt {

	private static final String LOG_TAG = "FGC_Library";

	/**
	 * 攻略执行request
	 */
	public static class Request extends AbsFlowOpt.Request {

		/**
		 * 构造函数
		 *
		 */
		public Request() {
			super("POST");
		}

		/**
		 * Returning this Request rather than the base type keeps a chain such as new
		 * Request().setEventType(t).setFlowId(id) typed as FlowExecute.Request.
		 */
		@Override
		public Request setEventType(String eventType) {
			super.setEventType(eventType);
			return this;
		}

		@Override
		public Request setFlowId(String flowId) {
			super.setFlowId(flowId);
			return this;
		}
	}

	/**
	 * 攻略执行实体
	 */
	public static class Result {
		public String flowRunId;

		/**
		 * 构造函数
		 */
		private Result() {

		}

		/**
		 * 获取运行id
		 * @return 运行id
		 */
		public String getFlowRunId() {
			return flowRunId;
		}

		/**
		 * 解析json
		 *
		 * @param input 攻略执行响应json
		 */
		public void parse(String input) {
			// Empty or null input, unparsable JSON, or a missing flowRunId key each leave
			// flowRunId null.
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

			try {
				this.flowRunId = body.getString("flowRunId");
			} catch (JSONException e) {
				c.b(LOG_TAG, "flowRunId#" + "JSONException");
			}
		}
	}

	@Override
	public int onOptResult(String body) {
		c.c(LOG_TAG, "success to execute");
		new Result().parse(body);
		// Returns 0 whatever the body holds, even when parsing fails.
		return 0;
	}

}
