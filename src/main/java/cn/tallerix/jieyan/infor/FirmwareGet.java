/*
 * Has the same shape as ApkGet, with a code, a renew flag and a payload, but the payload is a
 * FirmwareInfo; it implements Serializable directly instead of extending ResultCode.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class FirmwareGet implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private boolean renew;
	private FirmwareInfo update;

	public int getCode() {
		return code;
	}

	public FirmwareInfo getUpdate() {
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

	public void setUpdate(FirmwareInfo update) {
		this.update = update;
	}
}
