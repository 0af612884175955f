package com.s.core.language;

/**
 * 
 * 语言数据
 * 
 */
public interface SLanguageFinal {
	/** 跟随系统 */
	public static final int AUTOMATIC = -1;
	/** 简体中文 */
	public static final int SIMPLIFIED_CHINESE = 0;
	/** 繁体中文 */
	public static final int TRADITIONAL_CHINESE = 1;
	/** 英语 */
	public static final int ENGLISH = 2;
	/** 泰语 */
	public static final int THAI = 3;
	/** 韩文 */
	public static final int KOREAN = 4;
	/** 法语 */
	public static final int FRANCE = 5;
	/** 德语 */
	public static final int GERMANY = 6;
	/** 西班牙语 */
	public static final int SPAIN = 7;
	/** 印尼语 */
	public static final int INDONESIA = 8;
	/** 日语 */
	public static final int JAPANESE = 10;
}
