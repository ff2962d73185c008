/*
 * Holds a user's profile together with a session token: ids, names, contact details, avatar,
 * several boolean status flags, smoking-related integers, and the token with its expiry kept as a
 * string. All members are plain accessors that store and return values unchanged.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Accessors for quitSmokingType sit before the field declarations; Java allows this because
	 * fields are visible throughout the class body.
	 */
	public int getQuitSmokingType() {
		return quitSmokingType;
	}

	public void setQuitSmokingType(int quitSmokingType) {
		this.quitSmokingType = quitSmokingType;
	}

	private String avatar;
	private boolean emailStatus;
	/**
	 * The field is named isManager, but its accessor pair is isManager() and setManager(), so its
	 * bean-style property name is manager.
	 */
	private boolean isManager;
	private String token;
	private String name;
	private String nickName;
	private boolean phoneStatus;
	private boolean lighterStatus;
	/**
	 * regFrom, sex, smokeYear and userGrade are raw ints with no range check in their setters, so
	 * any value is stored.
	 */
	private int regFrom;
	private int sex;
	private int smokeYear;
	// Token的过期时间
	private String tokenExpire;
	private boolean tobaccoStatus;
	private int userGrade;
	/**
	 * userId is a primitive int and reads as zero until set.
	 */
	private int userId;
	private String email;
	private String phoneNumber;
	// 戒烟类型
	private int quitSmokingType;

	public String getAvatar() {
		return avatar;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getRegFrom() {
		return regFrom;
	}

	public int getSex() {
		return sex;
	}

	public int getSmokeYear() {
		return smokeYear;
	}

	/**
	 * Returns the stored string unchanged; nothing here compares it against tokenExpire.
	 */
	public String getToken() {
		return token;
	}

	public String getTokenExpire() {
		return tokenExpire;
	}

	public int getUserGrade() {
		return userGrade;
	}

	public int getUserId() {
		return userId;
	}

	public boolean isEmailStatus() {
		return emailStatus;
	}

	public boolean isLighterStatus() {
		return lighterStatus;
	}

	public boolean isManager() {
		return isManager;
	}

	public boolean isPhoneStatus() {
		return phoneStatus;
	}

	public boolean isTobaccoStatus() {
		return tobaccoStatus;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailStatus(boolean emailStatus) {
		this.emailStatus = emailStatus;
	}

	public void setLighterStatus(boolean lighterStatus) {
		this.lighterStatus = lighterStatus;
	}

	/**
	 * The parameter isManager shadows the field, so this is required here; without it the
	 * parameter would be assigned to itself.
	 */
	public void setManager(boolean isManager) {
		this.isManager = isManager;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickName(String nickname) {
		this.nickName = nickname;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPhoneStatus(boolean phoneStatus) {
		this.phoneStatus = phoneStatus;
	}

	public void setRegFrom(int regFrom) {
		this.regFrom = regFrom;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSmokeYear(int smokeYear) {
		this.smokeYear = smokeYear;
	}

	public void setTobaccoStatus(boolean tobaccoStatus) {
		this.tobaccoStatus = tobaccoStatus;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenExpire(String tokenExpire) {
		this.tokenExpire = tokenExpire;
	}

	public void setUserGrade(int userGrade) {
		this.userGrade = userGrade;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
