/*
 * Response that adds a token, a long expiresIn value and a User to the inherited code and message;
 * unlike most of its siblings, it also has setters.
 */
package cn.tallerix.jieyan.infor;

public class ResultCode2 extends ResultCode {
	private static final long serialVersionUID = 1L;
	private long expiresIn;
	private String token;
	private User user;
	public long getExpiresIn() {
		return expiresIn;
	}
	public String getToken() {
		return token;
	}
	public User getUser() {
		return user;
	}
	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
}
