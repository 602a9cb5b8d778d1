/*
 * Sorts a contact list in place by an uppercase pinyin key built from each name. A key is computed
 * once per contact before sorting, and the comparator only looks keys up. Keys that do not start
 * with A–Z are given a high prefix so they sort after all letter keys.
 */
package com.lantebex.app.helper;

import com.lantebex.app.entity.ContactPerson;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 联系人按姓名拼音排序，非字母开头的排在最后
 */
public class ChineseSort {

	public static void sort(List<ContactPerson> contacts) {
		// Identity keys give each contact object its own entry even if two contacts are equal, and
		// they spare the comparator any repeated pinyin conversion.
		final Map<ContactPerson, String> keys = new IdentityHashMap<ContactPerson, String>();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		for (ContactPerson person : contacts) {
			String key = toPinyin(person.getName(), format);
			if (key.length() == 0 || key.charAt(0) < 'A' || key.charAt(0) > 'Z') {
				key = "\uffff" + key;
			}
			keys.put(person, key);
		}
		Collections.sort(contacts, new Comparator<ContactPerson>() {
			@Override
			public int compare(ContactPerson a, ContactPerson b) {
				return keys.get(a).compareTo(keys.get(b));
			}
		});
	}

	private static String toPinyin(String name, HanyuPinyinOutputFormat format) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : name.trim().toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			if (readings != null && readings.length > 0) {
				// For characters with several readings, only the first is used. For example, 张三
				// becomes ZHANGSAN.
				sb.append(readings[0]);
			} else {
				// Non-Chinese characters are uppercased, so "li" and "LI" produce the same key.
				sb.append(String.valueOf(c).toUpperCase(Locale.US));
			}
		}
		return sb.toString();
	}
}
