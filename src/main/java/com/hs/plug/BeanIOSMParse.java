/*
 * Builds the matching Objective-C implementation text for the same map: it imports fileName.h,
 * opens @implementation fileName and emits one class method that returns a URL string. With
 * request fields, the method takes one NSString per field and appends a name=value pair for each
 * field that is non-nil and non-empty. Without request fields, it returns a fixed formatted
 * string. Both variants format host minus its first 12 characters together with _host_ followed by
 * a key taken from interfaceName.
 */
package com.hs.plug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BeanIOSMParse
{
  protected static String nl;
  /**
   * NL reads the static nl during construction, so nl is set just before and cleared right after;
   * synchronized keeps concurrent calls from mixing separators.
   */
  public static synchronized BeanIOSMParse create(String lineSeparator)
  {
    nl = lineSeparator;
    BeanIOSMParse result = new BeanIOSMParse();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = NL + "#import \"";
  protected final String TEXT_2 = ".h\"" + NL + NL + "@implementation ";
  protected final String TEXT_3 = NL + "+ (NSString *)getRequestUrlWith";
  protected final String TEXT_4 = ":";
  protected final String TEXT_5 = "{" + NL + "	" + NL + "	NSMutableString *path = [NSMutableString stringWithFormat:@\"%@%@\",";
  protected final String TEXT_6 = ",_host_";
  protected final String TEXT_7 = "];" + NL + "	";
  protected final String TEXT_8 = NL + "	if (";
  protected final String TEXT_9 = " && ![@\"\" isEqualToString:";
  protected final String TEXT_10 = "]) {" + NL + "		[path appendString:@\"";
  protected final String TEXT_11 = "=\"];" + NL + "		[path appendString:";
  protected final String TEXT_12 = "];";
  protected final String TEXT_13 = NL + "		[path appendString:@\"&\"];";
  protected final String TEXT_14 = NL + "    }";
  protected final String TEXT_15 = NL + "	return path;" + NL + "}";
  protected final String TEXT_16 = "+ (NSString *)getRequestUrl{" + NL + "		return [NSString stringWithFormat:@\"%@%@\",";
  protected final String TEXT_17 = ",_host_";
  protected final String TEXT_18 = "];" + NL + "}";
  protected final String TEXT_19 = NL + NL + "@end";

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
    stringBuffer.append(fileName);
    /**
     * 设置请求参数start
     */
    if (request_fieldsList != null && request_fieldsList.size() > 0)
    {
      stringBuffer.append(TEXT_3);
      // The selector text is built exactly as in the header builder, so the declaration and the
      // implementation agree.
      stringBuffer.append(request_fieldsList.get(0).substring(0, 1).toUpperCase() + request_fieldsList.get(0).substring(1));
      stringBuffer.append(TEXT_4);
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
      stringBuffer.append(TEXT_5);
      // Fails for a null host or one shorter than 12 characters; the result becomes the first %@
      // argument of the format.
      stringBuffer.append(host.substring(12));
      stringBuffer.append(TEXT_6);
      // For the key, interfaceName is cut at its last dot when that dot lies past index 0, then
      // stripped of non-word characters: user/list.do gives userlist, so the second argument is
      // _host_userlist. A name with a leading dot, such as .do, keeps all its text and gives do.
      stringBuffer.append(interfaceName.lastIndexOf(".") > 0 ? interfaceName.substring(0, interfaceName.lastIndexOf(".")).replaceAll("\\W", "") : interfaceName.replaceAll("\\W", ""));
      stringBuffer.append(TEXT_7);
      if (request_fieldsList != null)
      {
        Iterator<String> i = request_fieldsList.iterator();
        while (i.hasNext())
        {
          String pname = i.next().toString();
          stringBuffer.append(TEXT_8);
          stringBuffer.append(pname);
          stringBuffer.append(TEXT_9);
          stringBuffer.append(pname);
          stringBuffer.append(TEXT_10);
          stringBuffer.append(pname);
          stringBuffer.append(TEXT_11);
          stringBuffer.append(pname);
          stringBuffer.append(TEXT_12);
          // The & goes inside the block of each field that has a successor, so for [page, size]
          // the path gets page=<page>& and then size=<size>.
          if (i.hasNext())
          {
            stringBuffer.append(TEXT_13);
          }
          stringBuffer.append(TEXT_14);
        }
      }
      // The method is closed only after every per-field block, so each pair appends to the same
      // path before it is returned.
      stringBuffer.append(TEXT_15);
    } else
    {
      stringBuffer.append(TEXT_16);
      stringBuffer.append(host.substring(12));
      stringBuffer.append(TEXT_17);
      stringBuffer.append(interfaceName.lastIndexOf(".") > 0 ? interfaceName.substring(0, interfaceName.lastIndexOf(".")).replaceAll("\\W", "") : interfaceName.replaceAll("\\W", ""));
      stringBuffer.append(TEXT_18);
    }
    /**
     * 设置请求参数end
     */
    stringBuffer.append(TEXT_19);
    return stringBuffer.toString();
  }
}
