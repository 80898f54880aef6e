/*
 * Carries two separate lists of BankCards, WebBankCards and QPBankCards, as serializable data;
 * each setter stores the caller's list reference as given, and both lists stay null until set.
 */
package com.dalralin.bean;

import java.io.Serializable;
import java.util.List;

public class UserBankCardListV2 implements Serializable {

	private static final long serialVersionUID = 4907243847567294747L;

	public List<BankCards> WebBankCards;

	public List<BankCards> QPBankCards;

	public List<BankCards> getWebBankCards() {
		return WebBankCards;
	}

	public void setWebBankCards(List<BankCards> webBankCards) {
		WebBankCards = webBankCards;
	}

	public List<BankCards> getQPBankCards() {
		return QPBankCards;
	}

	public void setQPBankCards(List<BankCards> qPBankCards) {
		QPBankCards = qPBankCards;
	}

	
	
}
