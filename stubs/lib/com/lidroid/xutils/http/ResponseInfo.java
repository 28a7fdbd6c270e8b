// Stand-in for xUtils 2 (com.lidroid.xutils) ResponseInfo: the reply body in the public field result. Not the real library.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * No statusCode, unlike xUtils 2's ResponseInfo.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
