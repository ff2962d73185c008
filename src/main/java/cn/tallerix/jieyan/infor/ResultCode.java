/*
 * Serializable base with a read-only int code and message; the response classes in this package
 * extend it to add their payload.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class ResultCode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
