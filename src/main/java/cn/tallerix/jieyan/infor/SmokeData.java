/*
 * Groups five Days pairs on top of ResultCode, one each for tar, smoking, money, CO and nicotine,
 * so every measure offers a today and a total figure. All five stay null until set.
 */
package cn.tallerix.jieyan.infor;

public class SmokeData extends ResultCode{
	private static final long serialVersionUID = 1L;
	private Days tar;
	private Days smoking;
	private Days money;
	private Days CO;
	private Days nicotine;
	public Days getTar() {
		return tar;
	}
	public Days getSmoking() {
		return smoking;
	}
	public Days getMoney() {
		return money;
	}
	public Days getCO() {
		return CO;
	}
	public Days getNicotine() {
		return nicotine;
	}
	public void setTar(Days tar) {
		this.tar = tar;
	}
	public void setSmoking(Days smoking) {
		this.smoking = smoking;
	}
	public void setMoney(Days money) {
		this.money = money;
	}
	public void setCO(Days cO) {
		CO = cO;
	}
	public void setNicotine(Days nicotine) {
		this.nicotine = nicotine;
	}
	

}
