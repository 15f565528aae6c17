/*
 * Renders the Objective-C implementation that matches the UrlRootBean header. Its
 * checkResponseErro returns YES when the bean is nil or its respCode differs from success_code,
 * and NO otherwise. generate returns TEXT_1 with the line separator chosen at creation.
 */
package com.hs.plug;

import java.util.HashMap;
import java.util.List;

public class UrlRootBeanIOSMParse {
  protected static String nl;
  public static synchronized UrlRootBeanIOSMParse create(String lineSeparator)
  {
    nl = lineSeparator;
    UrlRootBeanIOSMParse result = new UrlRootBeanIOSMParse();
    nl = null;
    return result;
  }
  
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * YES here signals an error, the reverse of the Java checkResponse, which returns true on
   * success.
   */
  protected final String TEXT_1 = "#import \"UrlRootBean.h\"" + NL + "" + NL + "@implementation UrlRootBean" + NL + "" + NL + "+ (BOOL)checkResponseErro:(UrlRootBean *)bean{" + NL + "\tif(!bean){" + NL + "\t\treturn YES;" + NL + "\t}" + NL + "\tif(![success_code isEqualToString:[bean respCode]]){" + NL + "\t\treturn YES;" + NL + "\t}" + NL + "\treturn NO;" + NL + "}" + NL + "@end";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    /**hostlist : 返回所有host链接。*/
    String hostList = "hostList";
    HashMap<String, Object> map = (HashMap<String, Object>) argument;
    List<?> hosts = (List<?>)map.get(hostList);
    List<?> interfaceNameList = (List<?>)map.get("interfaceNameList");
    //generate 方法 负责对模板渲染
    stringBuffer.append(TEXT_1);
    return stringBuffer.toString();
  }
}
