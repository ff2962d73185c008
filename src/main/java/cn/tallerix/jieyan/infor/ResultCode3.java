package cn.tallerix.jieyan.infor;

public class ResultCode3 extends ResultCode {
	private static final long serialVersionUID = 1L;
	private String expiresIn;
	private Token token;
	private User user;
	public String getExpiresIn() {
		return expiresIn;
	}
	public Token getToken() {
		return token;
	}
	public User getUser() {
		return user;
	}
	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
	public void setToken(Token token) {
		this.token = token;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
}
