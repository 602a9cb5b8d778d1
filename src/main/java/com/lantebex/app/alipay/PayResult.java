/*
 * Parses a result string of key={value} parts joined by semicolons into status, result and memo.
 * Unknown keys are ignored and absent ones stay null, as do all three for a null or empty input.
 */
package com.lantebex.app.alipay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's result string, "resultStatus={9000};result={...};memo={...}", split into its parts.
 */
public class PayResult {
	/**
	 * The value match is lazy and stops only at a } followed by ;key={ or by the end, so braces
	 * inside a value survive. DOTALL lets a value span lines.
	 */
	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|;?$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		Matcher matcher = PART.matcher(rawResult);
		while (matcher.find()) {
			String key = matcher.group(1);
			if ("resultStatus".equals(key)) {
				resultStatus = matcher.group(2);
			} else if ("result".equals(key)) {
				result = matcher.group(2);
			} else if ("memo".equals(key)) {
				memo = matcher.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
