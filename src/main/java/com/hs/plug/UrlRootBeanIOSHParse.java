/*
 * Renders an Objective-C header: a success_code define, one HOST define per host numbered from 1,
 * and one _host_ define per interface name. It ends with an @interface UrlRootBean declaring
 * respCode, respMsg and a checkResponseErro class method. The HashMap argument must hold both
 * hostList and interfaceNameList. NL comes from the same create scheme as the other template
 * classes.
 */
package com.hs.plug;

import java.util.HashMap;
import java.util.List;

public class UrlRootBeanIOSHParse {
  protected static String nl;
  public static synchronized UrlRootBeanIOSHParse create(String lineSeparator)
  {
    nl = lineSeparator;
    UrlRootBeanIOSHParse result = new UrlRootBeanIOSHParse();
    nl = null;
    return result;
  }
  
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = NL + "#define success_code @\"0\"";
  protected final String TEXT_2 = NL + "#define HOST";
  protected final String TEXT_3 = " @\"";
  protected final String TEXT_4 = "\"";
  protected final String TEXT_5 = NL + "#define _host_";
  protected final String TEXT_6 = " @\"";
  protected final String TEXT_7 = "?\"";
  protected final String TEXT_8 = NL + "" + NL + "@interface UrlRootBean : NSObject" + NL + "" + NL + "@property (strong, nonatomic) NSString *respCode;" + NL + "@property (strong, nonatomic) NSString *respMsg;" + NL + "" + NL + "+ (BOOL)checkResponseErro:(UrlRootBean *)bean;" + NL + "" + NL + "@end";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    /**hostlist : 返回所有host链接。*/
    String hostList = "hostList";
    HashMap<String, Object> map = (HashMap<String, Object>) argument;
    List<String> hosts = (List<String>)map.get(hostList);
    List<String> interfaceNameList = (List<String>)map.get("interfaceNameList");
    //generate 方法 负责对模板渲染
    stringBuffer.append(TEXT_1);
    for(int i = 0;i < hosts.size();i++){
	    stringBuffer.append(TEXT_2);
	    stringBuffer.append(i + 1);
	    stringBuffer.append(TEXT_3);
	    stringBuffer.append(hosts.get(i));
	    stringBuffer.append(TEXT_4);
	   }
    for(int i = 0;i < interfaceNameList.size();i++){
    	String name = interfaceNameList.get(i);
    	int lastIndex = name.lastIndexOf(".");
    	stringBuffer.append(TEXT_5);
    	// The define name loses the text after the last dot and all non-word characters, while the
    	// value keeps the full name plus a trailing ?. For example, user/login.do gives #define
    	// _host_userlogin @"user/login.do?". A dot at index 0 is not cut off here.
    	stringBuffer.append(lastIndex > 0 ? name.substring(0,lastIndex).replaceAll("\\W", "") : name.replaceAll("\\W", ""));
    	stringBuffer.append(TEXT_6);
    	stringBuffer.append(name);
    	stringBuffer.append(TEXT_7);
    }
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }
}
