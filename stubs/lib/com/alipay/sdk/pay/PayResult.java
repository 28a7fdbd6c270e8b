// Stand-in for the Alipay demo's PayResult: reads resultStatus and result from "resultStatus={..};result={..};memo={..}". Not the real library.
package com.alipay.sdk.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {

	private String resultStatus;
	/**
	 * Unlike the demo's PayResult, memo is not kept.
	 */
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = Pattern.compile("(resultStatus|result)=\\{(.*?)\\}(?=;|$)").matcher(rawResult);
		while (m.find()) {
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
