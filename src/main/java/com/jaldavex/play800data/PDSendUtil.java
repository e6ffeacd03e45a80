package com.jaldavex.play800data;

/** Sends one cached event again and removes its row once the server took it. */
public class PDSendUtil {
	private int id;
	private String url;
	private String param;

	public PDSendUtil(int id, String url, String param) {
		this.id = id;
		this.url = url;
		this.param = param;
	}

	public void sendDataToServer() {
		new Thread() {
			@Override
			public void run() {
				if (PDCommon.post(url, param)) {
					DBHelper db = new DBHelper(Play800Data.getInstance().getContext());
					db.deleteData(id);
					db.close();
				}
			}
		}.start();
	}
}
