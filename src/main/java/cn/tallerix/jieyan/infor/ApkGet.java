/*
 * Carries an integer code, a renew flag and an UpdateInfo object as one serializable value; it
 * does not extend ResultCode and keeps its own code field.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class ApkGet implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private boolean renew;
	private UpdateInfo update;

	public int getCode() {
		return code;
	}

	public UpdateInfo getUpdate() {
		return update;
	}

	public boolean isRenew() {
		return renew;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setRenew(boolean renew) {
		this.renew = renew;
	}

	public void setUpdate(UpdateInfo update) {
		this.update = update;
	}
}
