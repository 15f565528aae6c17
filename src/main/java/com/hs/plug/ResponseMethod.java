package com.hs.plug;

import java.util.HashMap;

/**
 * 生成解析器方法
 *
 */
public class ResponseMethod {
  protected static String nl;
  public static synchronized ResponseMethod create(String lineSeparator)
  {
    nl = lineSeparator;
    ResponseMethod result = new ResponseMethod();
    nl = null;
    return result;
  }
  
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "\t" + NL + "\t/**" + NL + "\t*请求完";
  protected final String TEXT_2 = "的回调方法" + NL + "\t*@param bean 返回的数据封装类。" + NL + "\t*/" + NL + "\tprotected void ";
  protected final String TEXT_3 = "(";
  protected final String TEXT_4 = " bean){" + NL + "\t\t//对返回的数据进行判断" + NL + "\t\tif(!";
  protected final String TEXT_5 = ".checkResponse(bean)){" + NL + "\t\t\t//此处对非正确数据进行处理" + NL + "\t\t\treturn;" + NL + "\t\t}" + NL + "\t\t//TODO 在下方对正确的数据进行处理" + NL + "\t\t" + NL + "\t}";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    /** methodName : 方法名称 */
    String methodName = "methodName";
    /** beanName : 接收解析参数model类名称 */
    String beanName = "beanName";
    
    HashMap<String, Object> map = (HashMap<String, Object>) argument;
    String mName = (String)map.get(methodName);
    String bName = (String)map.get(beanName);
    
    // Drops the last four characters of the bean name for the Javadoc text, e.g. LoginBean gives
    // Login; a name shorter than four characters throws here.
    String className = bName.substring(0, bName.length() - 4);
    //generate 方法 负责对模板渲染
    stringBuffer.append(TEXT_1);
    stringBuffer.append(className);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(mName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(bName);
    stringBuffer.append(TEXT_4);
    // The bean name appears twice: as the parameter type and as the class whose static
    // checkResponse is called.
    stringBuffer.append(bName);
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
