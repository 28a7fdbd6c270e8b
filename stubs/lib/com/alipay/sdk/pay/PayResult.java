// Stand-in for the Alipay demo's PayResult: splits "resultStatus={..};result={..};memo={..}". Not the real library.
package com.alipay.sdk.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = Pattern.compile("(resultStatus|result|memo)=\\{(.*?)\\}(?=;|$)").matcher(rawResult);
		while (m.find()) {
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (m.group(1).equals("result")) {
				result = m.group(2);
			} else {
				memo = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
