/*
 * Wraps a single SmokeInfor as tobacco together with an integer code and an html string,
 * implementing Serializable itself rather than extending ResultCode.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class SmokeGet implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String html;
	private SmokeInfor tobacco;

	public int getCode() {
		return code;
	}

	public String getHtml() {
		return html;
	}

	public SmokeInfor getTobacco() {
		return tobacco;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setTobacco(SmokeInfor tobacco) {
		this.tobacco = tobacco;
	}
}
