// Stand-in for the StringUtils of the utdid library bundled with the Alipay SDK: hands on to commons-lang.
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return org.apache.commons.lang.StringUtils.isEmpty(str);
	}
}
