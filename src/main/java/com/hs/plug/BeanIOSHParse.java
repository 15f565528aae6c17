/*
 * Builds the text of an Objective-C header from a HashMap of field-name lists. The header declares
 * an interface named by fileName that subclasses UrlRootBean, has one property per listed field,
 * and declares one class method that returns a request URL. The line separator is fixed per
 * instance when it is built, either through create or from the system line separator. generate
 * then appends the constant pieces and the map values into one StringBuffer in a fixed order.
 */
package com.hs.plug;

import java.util.ArrayList;
import java.util.HashMap;

public class BeanIOSHParse
{
  protected static String nl;
  /**
   * NL reads the static nl while the constructor runs, so nl is set just before construction and
   * reset to null right after; synchronized keeps two concurrent create calls from building
   * instances with each other's separator.
   */
  public static synchronized BeanIOSHParse create(String lineSeparator)
  {
    nl = lineSeparator;
    BeanIOSHParse result = new BeanIOSHParse();
    nl = null;
    return result;
  }

  /**
   * Field initializers run in textual order, so every TEXT_ field below sees the chosen separator
   * here rather than null.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#import \"UrlRootBean.h\"" + NL + NL + "@interface ";
  protected final String TEXT_2 = " : UrlRootBean";
  protected final String TEXT_3 = NL + "@property (strong, nonatomic) NSMutableArray *";
  protected final String TEXT_4 = ";";
  protected final String TEXT_5 = NL + "@property (strong, nonatomic) ";
  protected final String TEXT_6 = " *";
  protected final String TEXT_7 = ";";
  protected final String TEXT_8 = NL + "@property (copy, nonatomic) NSString *";
  protected final String TEXT_9 = ";";
  protected final String TEXT_10 = NL;
  protected final String TEXT_11 = NL + "+ (NSString *)getRequestUrlWith";
  protected final String TEXT_12 = ":";
  protected final String TEXT_13 = ";";
  protected final String TEXT_14 = "+ (NSString *)getRequestUrl;";
  protected final String TEXT_15 = NL + NL + "@end";

  /**
   * The argument must be a HashMap or the cast fails; each of the three field lists may be null,
   * and its properties are then skipped.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    final HashMap map = (HashMap) argument;
    final ArrayList<String> string_fieldsList = (ArrayList<String>) map.get("string_fieldsList");
    final ArrayList<String> object_fieldsList = (ArrayList<String>) map.get("object_fieldsList");
    final ArrayList<String> list_fieldsList = (ArrayList<String>) map.get("list_fieldsList");
    final ArrayList<String> request_fieldsList = (ArrayList<String>) map.get("request_fieldsList");
    final String packageName = (String) map.get("packageName");
    final String fileName = (String) map.get("fileName");
    final String interfaceName = (String) map.get("interfaceName");
    final String host = (String) map.get("host");

    stringBuffer.append(TEXT_1);
    stringBuffer.append(fileName);
    stringBuffer.append(TEXT_2);
    if (list_fieldsList != null)
    {
      for (String name : list_fieldsList)
      {
        name = name.toString();
        stringBuffer.append(TEXT_3);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_4);
      }
    }
    /**
     * object
     */
    if (object_fieldsList != null)
    {
      for (String name : object_fieldsList)
      {
        name = name.toString();
        stringBuffer.append(TEXT_5);
        // Object properties are typed with fileName, the generated class's own name, not with a
        // per-field type.
        stringBuffer.append(fileName);
        stringBuffer.append(TEXT_6);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_7);
      }
    }

    /**
     * string
     */
    if (string_fieldsList != null)
    {
      for (String name : string_fieldsList)
      {
        name = name.toString();
        stringBuffer.append(TEXT_8);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_9);
      }
    }
    stringBuffer.append(TEXT_10);

    /**
     * 设置请求参数start
     */
    if (request_fieldsList != null && request_fieldsList.size() > 0)
    {
      stringBuffer.append(TEXT_11);
      // The selector is getRequestUrlWith plus the first request field capitalized, and an empty
      // first name makes substring(0, 1) throw; for [page, size] the line reads + (NSString
      // *)getRequestUrlWithPage:(NSString *)page size:(NSString *)size;
      stringBuffer.append(request_fieldsList.get(0).substring(0, 1).toUpperCase() + request_fieldsList.get(0).substring(1));
      stringBuffer.append(TEXT_12);
      String paras = "";
      if (request_fieldsList != null)
      {
        for (String pname : request_fieldsList)
        {
          pname = pname.toString();
          if ("".equals(paras))
          {
            paras = "(NSString *)" + pname;
          } else
          {
            paras = paras + " " + pname + ":(NSString *)" + pname;

          }
        }
      }
      stringBuffer.append(paras);
      stringBuffer.append(TEXT_13);
    } else
    {
      stringBuffer.append(TEXT_14);
    }
    /**
     * 设置请求参数end
     */
    stringBuffer.append(TEXT_15);
    return stringBuffer.toString();
  }

}
