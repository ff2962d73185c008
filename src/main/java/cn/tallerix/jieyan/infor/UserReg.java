/*
 * Response type that adds nothing to the inherited code and message.
 */
package cn.tallerix.jieyan.infor;

public class UserReg extends ResultCode {
	private static final long serialVersionUID = 1L;
}
