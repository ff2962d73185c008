/*
 * Response that carries a User beside the inherited code and message.
 */
package cn.tallerix.jieyan.infor;

public class BindData extends ResultCode {
	private static final long serialVersionUID = 1L;
	private User user;

	public User getUser() {
		return user;
	}
}
