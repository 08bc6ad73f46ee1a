/*
 * Holds one recharge option with its coin amount, price, type codes, text fields and a click flag.
 * It exposes them both as public fields and through getters and setters, and every field starts at
 * zero, empty or false.
 */
package happy.entity;

import java.io.Serializable;

public class UserPayInfor implements Serializable {
	private static final long serialVersionUID = 3292905204813749369L;
	public int id = 0;
	public int amount = 0;// 充值金币值
	public int cash = 0;// 充值人民币
	public int type = 0;
	public int mode = 0;
	public int paytype = 0; // 支付方式
	public int vvtext = 0;    // 礼包代码
	/**
	 * Strings start empty rather than null, so they can be concatenated or compared before any
	 * setter runs.
	 */
	public String subject = "";
	public String urlparam = "";
	public String desc = ""; // 商品描述
	public boolean isClick;// 是否被点击

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public int getVvtext() {
		return vvtext;
	}

	public void setVvtext(int vvtext) {
		this.vvtext = vvtext;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUrlparam() {
		return urlparam;
	}

	public void setUrlparam(String urlparam) {
		this.urlparam = urlparam;
	}

	@Override
	public String toString() {
		// Leaves out id, mode, desc and isClick.
		return "UserPayInfor [amount=" + amount + ", cash=" + cash + ", type="
				+ type + ", paytype=" + paytype + ", vvtext=" + vvtext
				+ ", subject=" + subject + ",  urlparam="
				+ urlparam + "]";
	}
}
