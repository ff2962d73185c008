/*
 * Response that adds only a token string to the inherited code and message.
 */
package cn.tallerix.jieyan.infor;

public class ResultCode5 extends ResultCode {
	private static final long serialVersionUID = 1L;
	private String token;

	public String getToken() {
		return token;
	}
}
