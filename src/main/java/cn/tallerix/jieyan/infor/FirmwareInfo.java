/*
 * Describes one firmware release on top of ResultCode: a numeric and a named version, an enforce
 * flag, two download URLs each with its own MD5 string, a creation string and a description. Each
 * field has a plain getter and setter, and toString joins every field into one readable line for
 * logging.
 */
package cn.tallerix.jieyan.infor;

public class FirmwareInfo extends ResultCode {
	private static final long serialVersionUID = 1L;
	private int versionCode;
	private String versionName;
	/**
	 * A boxed Boolean, so it is null when never set; unboxing the result of isEnforce into a
	 * boolean would then throw NullPointerException.
	 */
	private Boolean enforce;
	private String urlA;
	private String md5A;
	private String urlB;
	private String md5B;
	private String createAt;
	private String description;

	public String getCreateAt() {
		return createAt;
	}

	public String getDescription() {
		return description;
	}

	public String getMd5A() {
		return md5A;
	}

	public String getMd5B() {
		return md5B;
	}

	public String getUrlA() {
		return urlA;
	}

	public String getUrlB() {
		return urlB;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public Boolean isEnforce() {
		return enforce;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnforce(Boolean enforce) {
		this.enforce = enforce;
	}

	/**
	 * The parameter differs from the field only in case, so plain assignment reaches the field
	 * without this.
	 */
	public void setMd5A(String md5a) {
		md5A = md5a;
	}

	public void setMd5B(String md5b) {
		md5B = md5b;
	}

	public void setUrlA(String urlA) {
		this.urlA = urlA;
	}

	public void setUrlB(String urlB) {
		this.urlB = urlB;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	@Override
	public String toString() {
		return "FirmwareUpdate [ versionCode=" + versionCode + ", versionName=" + versionName + ", enforce=" + enforce
				+ ", urlA=" + urlA + ", md5A=" + md5A + ", urlB=" + urlB + ", md5B=" + md5B + ", createAt=" + createAt
				+ ", description=" + description + "]";
	}
}
