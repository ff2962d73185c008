/*
 * Describes one tobacco product: barcode, brand and product name, tar, nicotine and CO values as
 * floats, length, price, package count and type, several integer status and id fields, and
 * creation and update strings. Every field has a plain getter and setter with no checks, so any
 * value, including null strings, is stored as given. SmokeList and SmokeGet carry instances of it.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class SmokeInfor implements Serializable {

	/**
	 * Strings stay null when not set, while the numeric fields default to zero, so a zero price or
	 * tar cannot be told apart from a missing one.
	 */
	private String barcode;
	private String brandName;
	private float CO;
	private String createdOn;
	private int from;
	private String html;
	private float length;
	private String name;
	private float nicotine;
	private int numberOfPackage;
	private int packageType;
	private float price;
	private int productStatus;
	private int status;
	private float tar;
	/**
	 * tempId, tobaccoBrandId and tobaccoId are separate int fields; no link between them is
	 * checked here.
	 */
	private int tempId;
	private int tobaccoBrandId;
	private int tobaccoId;
	private int type;
	private String updatedOn;

	public String getBarcode() {
		return barcode;
	}
	public String getBrandName() {
		return brandName;
	}
	public float getCO() {
		return CO;
	}
	public String getCreatedOn() {
		return createdOn;
	}
	public int getFrom() {
		return from;
	}
	public String getHtml() {
		return html;
	}
	public float getLength() {
		return length;
	}
	public String getName() {
		return name;
	}
	public float getNicotine() {
		return nicotine;
	}
	public int getNumberOfPackage() {
		return numberOfPackage;
	}
	public int getPackageType() {
		return packageType;
	}
	public float getPrice() {
		return price;
	}
	public int getProductStatus() {
		return productStatus;
	}
	public int getStatus() {
		return status;
	}
	public float getTar() {
		return tar;
	}
	public int getTempId() {
		return tempId;
	}
	public int getTobaccoBrandId() {
		return tobaccoBrandId;
	}
	public int getTobaccoId() {
		return tobaccoId;
	}
	public int getType() {
		return type;
	}
	public String getUpdatedOn() {
		return updatedOn;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	/**
	 * The field CO is upper case and the parameter cO differs only in case, so plain assignment
	 * reaches the field without this.
	 */
	public void setCO(float cO) {
		CO = cO;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public void setLength(float length) {
		this.length = length;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNicotine(float nicotine) {
		this.nicotine = nicotine;
	}
	public void setNumberOfPackage(int numberOfPackage) {
		this.numberOfPackage = numberOfPackage;
	}
	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public void setProductStatus(int productStatus) {
		this.productStatus = productStatus;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTar(float tar) {
		this.tar = tar;
	}
	public void setTempId(int tempId) {
		this.tempId = tempId;
	}
	public void setTobaccoBrandId(int tobaccoBrandId) {
		this.tobaccoBrandId = tobaccoBrandId;
	}
	public void setTobaccoId(int tobaccoId) {
		this.tobaccoId = tobaccoId;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUpdatedOn(String updatedOn) {
		this.updatedOn = updatedOn;
	}
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class is recompiled,
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

}
