/*
 * Holds a contact's name and phone, plus the uppercase pinyin key that
 * ChineseTransferUtils.sortIndex computes and writes back for sorting.
 */
package com.dalralin.bean;

/**
 * 通讯录联系人；只有名字的是字母分组的标题行
 */
public class ContactsPerson {
	private String name;
	/**
	 * Null until sortIndex sets it, unless the three-argument constructor was used.
	 */
	private String pinyinName;
	private String phone;

	public ContactsPerson() {
	}

	/**
	 * Leaves pinyinName and phone null.
	 */
	public ContactsPerson(String name) {
		this.name = name;
	}

	public ContactsPerson(String name, String pinyinName, String phone) {
		this.name = name;
		this.pinyinName = pinyinName;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyinName() {
		return pinyinName;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
