/*
 * Renders Java source for UrlRootBean extending RequestBean. The class holds a success code,
 * numbered HOST constants, a URL constant and a request id per interface, respCode and respMsg
 * with accessors, and a static checkResponse. generate reads packageName, hostList,
 * interfaceNameList and propertyList from the HashMap argument. propertyList is indexed in step
 * with interfaceNameList, so it needs at least as many entries.
 */
package com.hs.plug;

import java.util.HashMap;
import java.util.List;

/**
 * 群文件解析帮助文件。
 *
 */
public class UrlRootBeanParse {
  protected static String nl;
  public static synchronized UrlRootBeanParse create(String lineSeparator)
  {
    nl = lineSeparator;
    UrlRootBeanParse result = new UrlRootBeanParse();
    nl = null;
    return result;
  }
  
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "package ";
  protected final String TEXT_2 = ";" + NL + "" + NL + "import com.my.bean.RequestBean;" + NL + "" + NL + "public class UrlRootBean extends RequestBean{" + NL + "\t//接口状态码  成功的值 " + NL + "\tpublic static final String success_code = \"0000\";" + NL + "\t";
  protected final String TEXT_3 = NL + "\tpublic static final String HOST";
  protected final String TEXT_4 = " = \"";
  protected final String TEXT_5 = "\";";
  protected final String TEXT_6 = NL + "\t";
  protected final String TEXT_7 = "public static final String ";
  protected final String TEXT_8 = "_HOST = ";
  protected final String TEXT_9 = "+\"";
  protected final String TEXT_10 = "?\";" + NL + "\tpublic static final int ";
  protected final String TEXT_11 = "_requestID = ";
  protected final String TEXT_12 = ";" + NL + "\t";
  /**
   * The generated checkResponse returns true only for a non-null bean whose respCode equals
   * success_code "0000".
   */
  protected final String TEXT_13 = NL + "\t" + NL + "\t//接口返回状态码" + NL + "\tprivate String respCode;" + NL + "\t//接口返回的说明" + NL + "\tprivate String respMsg;" + NL + "\t" + NL + "\tpublic String getRespCode(){" + NL + "\t\treturn respCode;" + NL + "\t}" + NL + "\tpublic void setRespCode(String respCode){" + NL + "\t\tthis.respCode = respCode;" + NL + "\t}" + NL + "\t" + NL + "\tpublic String getRespMsg(){" + NL + "\t\treturn respMsg;" + NL + "\t}" + NL + "\tpublic void setRespMsg(String respMsg){" + NL + "\t\tthis.respMsg = respMsg;" + NL + "\t}" + NL + "\t" + NL + "\tpublic static boolean checkResponse(UrlRootBean bean){" + NL + "\t\tif(bean == null){" + NL + "\t\t\treturn false;" + NL + "\t\t}" + NL + "\t\t//判断接口返回的状态码 是否是成功的状态吗" + NL + "\t\tif(!success_code.equals(bean.getRespCode())){" + NL + "\t\t\treturn false;" + NL + "\t\t}\t" + NL + "\t\treturn true;" + NL + "\t}" + NL + "}";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    /**packageName : UrlRoot.java 群文件所属包名。*/
    String packageName = "packageName";
    /**hostlist : 返回所有host链接。*/
    String hostList = "hostList";
    /**interfaceNameList : 所有接口名称。*/
    String interfaceList = "interfaceNameList";
    
    HashMap<String, Object> map = (HashMap<String, Object>) argument;
    List<String> hosts = (List<String>)map.get(hostList);
    List<String> interfaces = (List<String>)map.get(interfaceList);
    // Each propertyList entry's host value is written unquoted, so it must be Java expression
    // text, such as HOST1, that refers to a constant emitted above.
    List<HashMap<String, Object>> propertyList = (List<HashMap<String, Object>>)map.get("propertyList");
   
    //generate 方法 负责对模板渲染
    stringBuffer.append(TEXT_1);
    stringBuffer.append(map.get(packageName));
    stringBuffer.append(TEXT_2);
    for(int i = 0;i < hosts.size();i ++){
    
    stringBuffer.append(TEXT_3);
    stringBuffer.append(i + 1);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(hosts.get(i));
    stringBuffer.append(TEXT_5);
    }
    // Separates the host constants from the per-interface block; TEXT_12 ends each entry with the
    // same newline and tab.
    stringBuffer.append(TEXT_6);
    for(int i = 0;i < interfaces.size();i++){
    	String interfaceNameStr = interfaces.get(i);
    	// Only the text after the last dot is removed, and then every non-word character, so
    	// user/login.do becomes userlogin, which names both constants for that interface.
    	if(interfaceNameStr.lastIndexOf(".") != -1){
    		interfaceNameStr = interfaceNameStr.substring(0, interfaceNameStr.lastIndexOf("."));
    	}
    	interfaceNameStr = interfaceNameStr.replaceAll("\\W","");
    	
    stringBuffer.append(TEXT_7);
    stringBuffer.append(interfaceNameStr);
    stringBuffer.append(TEXT_8);
    // Example: with host HOST1 and interface user/login.do the output is userlogin_HOST =
    // HOST1+"user/login.do?"; the full interface name, dot included, goes into the string.
    stringBuffer.append(propertyList.get(i).get("host"));
    stringBuffer.append(TEXT_9);
    stringBuffer.append(interfaces.get(i));
    stringBuffer.append(TEXT_10);
    stringBuffer.append(interfaceNameStr);
    stringBuffer.append(TEXT_11);
    // Request ids follow list order from 10000, so the third interface gets 10002.
    stringBuffer.append( 10000 + i);
    stringBuffer.append(TEXT_12);
    }
    stringBuffer.append(TEXT_13);
    return stringBuffer.toString();
  }
}
