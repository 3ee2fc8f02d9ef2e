/*
 * Converts Chinese text into one lowercase pinyin string through the pinyin4j library, with tones
 * removed, ü written as v and no separator between syllables. toPinyin accepts any output format
 * and builds that same default when given null; getPinYin always builds the default and delegates
 * to it. The characters 长 and 重 are replaced before conversion so they always read as chang and
 * chong.
 */
package com.braredex.parntermanager.utils;

import android.util.Log;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 基于pinyin4j的拼音转换
 */
public class PinyinUtils {
	private static final String TAG = "PinyinUtils";
	private static HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();
	
	static {
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE); // 设置大写/小写
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 设置-
																// 输出字符不带声调（默认为WITH_TONE_NUMBER）
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V); // 设置ü显示为v（默认为WITH_U_AND_COLON）
	}
	
    /**
     * 
     * @param format: 输出模式（大小写、音调、ü的输出等）
     * @param hanzi： 需要变换的汉子字符串
     */
	public static String toPinyin(HanyuPinyinOutputFormat format, String hanzi) {
		if (format == null) {
			format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE); // 设置大写/小写
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 设置-输出字符不带声调（默认为WITH_TONE_NUMBER）
			format.setVCharType(HanyuPinyinVCharType.WITH_V); // 设置ü显示为v（默认为WITH_U_AND_COLON）
		}
		String pinyin = "";
		try {
			// These characters have more than one reading, so they are swapped for fixed Latin
			// syllables before the library picks one; a null input throws here.
			if (hanzi.contains("长")) {
				hanzi = hanzi.replaceAll("长", "chang");
			} 
			if(hanzi.contains("重")){
				hanzi = hanzi.replaceAll("重", "chong");
			}
			// 调用转换
			pinyin = PinyinHelper.toHanyuPinyinString(hanzi, format, ""); // 第三个参数是拼音之间的链接符

		} catch (BadHanyuPinyinOutputFormatCombination ex) {
			Log.e(TAG, "exception when toPinyin, hanzi = " + hanzi, ex);
		}
		return pinyin; // 这里返回但是一串拼音字符串，然后根据需要变成拼音数组等
	}

	public String getPinYin(String inputString) {

		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		return toPinyin(format, inputString);
	}

}
