/*
 * Holds one shared default text constant for the classes that implement it.
 */
package happy.util;

/**
 * 定义静态不可变的字符串常量数据
 */
public interface StringConstants {
	public static final String DEFAULT_TEXT = "";	
}
