// Stand-in for the native host-setup library; it reports this machine's host information where Java can read it.
package com.dell.storage.setupapi;

/** The outcome of a call: 0 for success (or "no" for questions), 1 for "yes", else an error. */
public class ApiResult {

	private final int resultCode;
	private final String resultMsg;

	public ApiResult(int resultCode, String resultMsg) {
		this.resultCode = resultCode;
		this.resultMsg = (resultMsg == null) ? "" : resultMsg;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	@Override
	public String toString() {
		return "[" + resultCode + "] " + resultMsg;
	}
}
