/*
 * Renders Java source for a UrlRootBean class extending BaseBean, with one public String constant
 * per host. The static create sets the line separator that NL picks up while the new instance is
 * initialised. generate then joins the fixed text pieces with packageName and hostList from a
 * HashMap argument.
 */
package com.hs.plug;

import java.util.HashMap;
import java.util.List;

/**
 * UrlRoot.java 代码解析器。
 *
 */
public class RequestUrlCodeParse {
  protected static String nl;
  public static synchronized RequestUrlCodeParse create(String lineSeparator)
  {
    // nl is read by the NL initializer during construction and reset afterwards, so instances made
    // with plain new fall back to the system line.separator; synchronized keeps concurrent create
    // calls from mixing separators.
    nl = lineSeparator;
    RequestUrlCodeParse result = new RequestUrlCodeParse();
    nl = null;
    return result;
  }
  
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "package ";
  protected final String TEXT_2 = ";" + NL + "" + NL + "import com.my.bean.BaseBean;" + NL + "" + NL + "public class UrlRootBean extends BaseBean{" + NL + "\t";
  protected final String TEXT_3 = NL + "\tpublic static final String HOST";
  protected final String TEXT_4 = " = \"";
  protected final String TEXT_5 = "\";";
  protected final String TEXT_6 = NL + "}";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    /**packageName : UrlRoot.java 群文件所属包名。*/
    String packageName = "packageName";
    /**hostlist : 返回所有host链接。*/
    String hostList = "hostList";
    
    HashMap<String, Object> map = (HashMap<String, Object>) argument;
    List<String> hosts = (List<String>)map.get(hostList);
   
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
    stringBuffer.append(TEXT_6);
    return stringBuffer.toString();
  }
}
