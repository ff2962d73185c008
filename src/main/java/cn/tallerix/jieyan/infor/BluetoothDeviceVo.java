/*
 * Serializable copy of a Bluetooth device's name and address plus a user id; ActionReceiver reads
 * one from an intent extra to connect a device.
 */
package cn.tallerix.jieyan.infor;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class BluetoothDeviceVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	private String userid;

	public BluetoothDeviceVo() {
	}

	/**
	 * Copies the name and address from the device, and userid stays null until setUserid is
	 * called. The name may be null when the device reports none.
	 */
	public BluetoothDeviceVo(BluetoothDevice device) {
		this.name = device.getName();
		this.address = device.getAddress();
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getUserid() {
		return userid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
