/*
 * getPinyin turns a name into an uppercase letter key with pinyin4j, and sortIndex uses it to tag
 * every contact and build a sorted index of section headers and contact keys.
 */
package com.dalralin.utils;

import com.dalralin.bean.ContactsPerson;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * 汉字转拼音，并按拼音给联系人排序
 */
public class ChineseTransferUtils {

	/** 汉字转为大写拼音，其他字符原样（字母转大写） */
	public static String getPinyin(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder pinyin = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] all = null;
			try {
				all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				throw new IllegalStateException(e);
			}
			// Characters pinyin4j can't convert, such as letters, digits and symbols, are kept;
			// polyphonic characters take the first reading.
			if (all != null && all.length > 0) {
				pinyin.append(all[0]);
			} else {
				pinyin.append(Character.toUpperCase(c));
			}
		}
		return pinyin.toString().toUpperCase(Locale.ROOT);
	}

	/**
	 * 给每个联系人写上拼音，返回排好序的索引：首字母（非字母为"#"）作标题，
	 * 其后是"拼音+4位序号"的联系人项
	 */
	public static String[] sortIndex(List<ContactsPerson> persons) {
		TreeSet<String> index = new TreeSet<String>();
		for (int i = 0; i < persons.size(); i++) {
			ContactsPerson person = persons.get(i);
			String pinyin = getPinyin(person.getName() == null ? "" : person.getName());
			person.setPinyinName(pinyin);
			// An empty pinyin from a null or empty name goes under #, as does any first character
			// outside A-Z.
			char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
			index.add(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
			// The list-position suffix keeps equal names apart in the set and lets a caller
			// recover the person: person 12 named Tom gives TOM0012, which sorts after the header
			// T.
			index.add(pinyin + String.format(Locale.ROOT, "%04d", i));
		}
		return index.toArray(new String[index.size()]);
	}
}
