/*
 * Mirrors the version-check reply; Gson fills the private fields directly, since no setters exist.
 */
package com.brarero.jianpinhui.model;

/** 检查新版本的返回结果（Gson 解析） */
public class VersionEntity {

	private String success;
	private Data data;

	public String getSuccess() {
		return success;
	}

	public Data getData() {
		return data;
	}

	public static class Data {

		private String verName;
		/**
		 * verCode is a string, so comparing it with an integer version code needs parsing first.
		 */
		private String verCode;
		private String url;

		public String getVerName() {
			return verName;
		}

		public String getVerCode() {
			return verCode;
		}

		public String getUrl() {
			return url;
		}
	}
}
