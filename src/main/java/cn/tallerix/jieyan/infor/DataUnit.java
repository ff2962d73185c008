/*
 * Bundles a MAC string with a raw byte array and an optional uuid; the two-argument constructor
 * leaves uuid null.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class DataUnit implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mac;
	/**
	 * The array reference is kept as passed, so later changes by the caller show through getData.
	 */
	private byte[] data;
	private String uuid;

	public DataUnit(String mac, byte[] data) {
		this.mac = mac;
		this.data = data;
	}

	public DataUnit(String mac, byte[] data, String uuid) {
		this.mac = mac;
		this.data = data;
		this.uuid = uuid;
	}

	public byte[] getData() {
		return data;
	}

	public String getMac() {
		return mac;
	}

	public String getUuid() {
		return uuid;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
