package com.hs.plug.Const;

/**
 * 
 * 常量工具类
 * 
 * 有其他常量请在这里统一维护
 *
 */
public final class Const {

	/**
	 * 使用在字符串类型的属性中
	 * 参数的类型为List<HashMap<String, Object>>
	 */
	public final static String string_fieldsList = "string_fieldsList";
	
	/**
	 * 使用在引用数据类型的属性中
	 * 参数的类型为List<String>
	 */
	public final static String object_fieldsList = "object_fieldsList";
	
	/**
	 * 使用在列表类型的属性中
	 * 参数的类型为List<String>
	 */
	public final static String list_fieldsList = "list_fieldsList";
	
	/**
	 * 使用在请求参数属性中
	 * 参数的类型为List<HashMap<String, Object>>
	 */
	public final static String request_fieldsList = "request_fieldsList";
	
	/**
	 * 使用在域名列表中
	 * 参数的类型为List<String>
	 */
	public final static String hostList = "hostList";
	
	/**
	 * 使用在接口名列表中
	 * 参数的类型为List<String>
	 */
	public final static String interfaceNameList = "interfaceNameList";
	
	/**
	 * 使用在UrlRootBean类生成工具中
	 * 参数的类型为String
	 */
	public final static String host = "host";
	
	/**
	 * 使用在工具类中
	 * 参数的类型为String，并且指定为插件生成文件时使用的用户输入的包名
	 */
	public final static String packageName = "packageName";
	
	/**
	 * 使用在工具类中
	 * 参数的类型为String，并且指定为此次生成的bean类的类名
	 */
	public final static String fileName = "fileName";
	
	/**
	 * 使用在工具类中
	 * 参数的类型为String，并且指定为此次生成的bean类对应的接口接口名
	 */
	public final static String interfaceName = "interfaceName";
	
	/**
	 * 使用在工具类中
	 * 参数的类型为String，并且指定为此次生成的bean类的父类，没有时为UrlRootBean
	 */
	public final static String superClass = "superClass";
	
}
