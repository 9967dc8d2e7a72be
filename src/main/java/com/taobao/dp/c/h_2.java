/*
 * Finds a class by name through reflection and calls its static getUtdid(Context). Returns an
 * empty string when the result is null or contains "?", and also when any exception occurs.
 */
package com.taobao.dp.c;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 用于获取utdid
 * 
 */
public final class h_2 {
	
	public static String a(Context context) {
		String utdid = null;
		/* Try to get utdid */
		try {

			Method pmethod = null;

			Class<?> cls = Class.forName("") ;

			pmethod = cls.getMethod("getUtdid", Context.class);
			utdid = (String) pmethod.invoke(null, context);

			if (utdid != null) {
				if (utdid.contains("?"))
					utdid = "";
			}
		} catch (Exception e) {

		}

		if (utdid == null) {
			utdid = "";
		}
		return utdid;
	}
}
