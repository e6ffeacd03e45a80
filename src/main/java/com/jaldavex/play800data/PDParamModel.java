package com.jaldavex.play800data;

/** One cached event: its row id, the url it was posted to and the form-encoded body. */
public class PDParamModel {
	private int id;
	private String url;
	private String param;

	public PDParamModel(int id, String url, String param) {
		this.id = id;
		this.url = url;
		this.param = param;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getParam() {
		return param;
	}
}
