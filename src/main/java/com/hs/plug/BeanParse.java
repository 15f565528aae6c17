/*
 * Builds Java source text for a request bean class from a map that holds field lists, a package, a
 * class name, an interface name and an optional superclass. The output has a package line, an
 * ArrayList import only when list fields exist, private fields, and a constructor that builds
 * request_url from constants on UrlRootBean keyed by the interface name. It also has getter/setter
 * pairs and a static newRequestInstance factory. generate walks the lists in the same order (list,
 * object, string) for both fields and accessors, and reuses the constructor's parameter text for
 * the factory.
 */
package com.hs.plug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BeanParse
{
  protected static String nl;

  /**
   * NL's initializer reads the static nl during construction, so nl is set just before and
   * restored to null after; synchronized stops concurrent calls from building instances with each
   * other's separator.
   */
  public static synchronized BeanParse create(String lineSeparator)
  {
    nl = lineSeparator;
    BeanParse result = new BeanParse();
    nl = null;
    return result;
  }

  /**
   * Declared before the TEXT_ fields so that each of their initializers uses the resolved
   * separator.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "package ";
  protected final String TEXT_2 = ";";
  protected final String TEXT_3 = NL + "import java.util.ArrayList;";
  protected final String TEXT_4 = NL + "public class ";
  protected final String TEXT_5 = " extends UrlRootBean{" + NL + "	";
  protected final String TEXT_6 = NL + "	private ArrayList<";
  protected final String TEXT_7 = "> ";
  protected final String TEXT_8 = ";";
  protected final String TEXT_9 = NL + "	private ";
  protected final String TEXT_10 = " ";
  protected final String TEXT_11 = ";";
  protected final String TEXT_12 = NL + "	private String ";
  protected final String TEXT_13 = ";";
  protected final String TEXT_14 = NL + "	public ";
  protected final String TEXT_15 = "(){" + NL + "		super();" + NL + "	}";
  protected final String TEXT_16 = NL + "	public ";
  protected final String TEXT_17 = "(";
  protected final String TEXT_18 = "){" + NL + "		";
  /**
   * The constant prefix stays UrlRootBean even when a superClass is given, because only TEXT_5 is
   * rewritten for the extends clause.
   */
  protected final String TEXT_19 = "super();" + NL + "		StringBuilder sb= new StringBuilder(UrlRootBean.";
  protected final String TEXT_20 = "_HOST);" + NL + "		";
  /**
   * TEXT_21 to TEXT_27 form one if block per request field; TEXT_20 and TEXT_27 end with the
   * indentation for the next statement, which is why TEXT_21 and TEXT_28 carry none.
   */
  protected final String TEXT_21 = "if(";
  protected final String TEXT_22 = " != null && !\"\".equals(";
  protected final String TEXT_23 = "))" + "{" + NL + "			sb.append(";
  protected final String TEXT_24 = ");" + NL + "			sb.append(";
  protected final String TEXT_25 = ");";
  protected final String TEXT_26 = NL + "			sb.append(\"&\");";
  protected final String TEXT_27 = NL + "		}" + NL + "		";
  protected final String TEXT_28 = "this.request_url = sb.toString();" + NL + "		this.request_id = UrlRootBean.";
  protected final String TEXT_29 = "_requestID;" + NL + "	}" + NL + "	";
  protected final String TEXT_30 = NL + "	public void ";
  protected final String TEXT_31 = "(ArrayList<";
  protected final String TEXT_32 = "> ";
  protected final String TEXT_33 = "){" + NL + "		this.";
  protected final String TEXT_34 = " = ";
  protected final String TEXT_35 = ";" + NL + "	}" + NL + "	public ArrayList<";
  protected final String TEXT_36 = "> ";
  protected final String TEXT_37 = "(){" + NL + "		return ";
  protected final String TEXT_38 = ";" + NL + "	}";
  protected final String TEXT_39 = NL + "	public void ";
  protected final String TEXT_40 = "(";
  protected final String TEXT_41 = " ";
  protected final String TEXT_42 = "){" + NL + "		this.";
  protected final String TEXT_43 = " = ";
  protected final String TEXT_44 = ";" + NL + "	}" + NL + "	public ";
  protected final String TEXT_45 = " ";
  protected final String TEXT_46 = "(){" + NL + "		return ";
  protected final String TEXT_47 = ";" + NL + "	}";
  protected final String TEXT_48 = NL + "	public void ";
  protected final String TEXT_49 = "(String ";
  protected final String TEXT_50 = "){" + NL + "		this.";
  protected final String TEXT_51 = " = ";
  protected final String TEXT_52 = ";" + NL + "	}" + NL + "	public String ";
  protected final String TEXT_53 = "(){" + NL + "		return ";
  protected final String TEXT_54 = ";" + NL + "	}";
  protected final String TEXT_55 = NL + "	public static ";
  protected final String TEXT_56 = " newRequestInstance(";
  protected final String TEXT_57 = "){" + NL + "		";
  protected final String TEXT_58 = "return new ";
  protected final String TEXT_59 = "(";
  protected final String TEXT_60 = ");" + NL + "	}" + NL + "}";

  /**
   * interfaceName must be non-null, because the key is derived from it unconditionally; each list
   * may be null, and its field and accessor sections are then skipped.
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
    final String superClass = (String) map.get("superClass");
    /**
     * 设置包名start
     */
    stringBuffer.append(TEXT_1);
    stringBuffer.append(packageName);
    stringBuffer.append(TEXT_2);
    // The import is emitted only when list_fieldsList is non-empty, because ArrayList appears only
    // in list fields and their accessors.
    if (list_fieldsList != null && !list_fieldsList.isEmpty())
    {
      stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    stringBuffer.append(fileName);
    // A superClass in the map takes the place of UrlRootBean.
    stringBuffer.append(superClass == null ? TEXT_5 : TEXT_5.replace("UrlRootBean", superClass));
    /**
     * 设置成员属性start
     */
    if (list_fieldsList != null)
    {
      for (String name : list_fieldsList)
      {
        name = name.toString();
        stringBuffer.append(TEXT_6);
        // List and object fields use fileName as their element or field type, so they hold
        // instances of the generated class itself.
        stringBuffer.append(fileName);
        stringBuffer.append(TEXT_7);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_8);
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
        stringBuffer.append(TEXT_9);
        stringBuffer.append(fileName);
        stringBuffer.append(TEXT_10);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_11);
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
        stringBuffer.append(TEXT_12);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_13);
      }
    }

    /**
     * 设置成员属性end
     */

    /**
     * 初始化默认constructor
     */
    if (request_fieldsList != null && request_fieldsList.size() > 0)
    {
      // The no-argument constructor is added only when request fields exist; otherwise the
      // parameter constructor below has no parameters itself, and emitting both would declare the
      // same constructor twice.
      stringBuffer.append(TEXT_14);
      stringBuffer.append(fileName);
      stringBuffer.append(TEXT_15);
    }

    /**
     * 初始化constructor
     */
    stringBuffer.append(TEXT_16);
    stringBuffer.append(fileName);
    stringBuffer.append(TEXT_17);
    // Parameters are joined with a comma and no space, so [page, size] gives String page,String
    // size; this same text is reused for newRequestInstance.
    String paras = "";
    if (request_fieldsList != null)
    {
      for (String pname : request_fieldsList)
      {
        pname = pname.toString();
        if ("".equals(paras))
        {
          paras = "String " + pname;
        } else
        {
          paras += "," + "String " + pname;

        }
      }
    }
    stringBuffer.append(paras);
    stringBuffer.append(TEXT_18);
    String key = interfaceName;
    // The key drops everything from the last dot and then all non-word characters, so user/list.do
    // becomes userlist and the constructor reads UrlRootBean.userlist_HOST and
    // UrlRootBean.userlist_requestID. Unlike the Objective-C builder, a dot at index 0 also cuts,
    // so .do yields an empty key.
    if (key.lastIndexOf(".") != -1)
    {
      key = key.substring(0, key.lastIndexOf("."));
    }
    key = key.replaceAll("\\W", "");
    stringBuffer.append(TEXT_19);
    stringBuffer.append(key);
    stringBuffer.append(TEXT_20);
    if (request_fieldsList != null)
    {
      Iterator<String> i = request_fieldsList.iterator();
      while (i.hasNext())
      {
        String pname = i.next().toString();
        stringBuffer.append(TEXT_21);
        stringBuffer.append(pname);
        stringBuffer.append(TEXT_22);
        stringBuffer.append(pname);
        stringBuffer.append(TEXT_23);
        // Emits a quoted literal such as "page=" before the value; for [page, size] the URL gets
        // page=<page>& and then size=<size>, with the & added only when another field follows and
        // only inside that field's non-empty check.
        stringBuffer.append("\"" + pname + "=\"");
        stringBuffer.append(TEXT_24);
        stringBuffer.append(pname);
        stringBuffer.append(TEXT_25);
        if (i.hasNext())
        {
          stringBuffer.append(TEXT_26);
        }
        stringBuffer.append(TEXT_27);
      }
    }
    // request_url is assigned after all the per-field appends, so it holds the host constant
    // followed by every pair that passed its check.
    stringBuffer.append(TEXT_28);
    stringBuffer.append(key);
    stringBuffer.append(TEXT_29);

    /**
     * 设置属性getter|setter
     */
    if (list_fieldsList != null)
    {
      for (String name : list_fieldsList)
      {
        name = name.toString();
        // Accessor names capitalize the first character, so items gives setItems and getItems; an
        // empty name makes substring(0, 1) throw.
        String getMethodName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
        String setMethodName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
        stringBuffer.append(TEXT_30);
        stringBuffer.append(setMethodName);
        stringBuffer.append(TEXT_31);
        stringBuffer.append(fileName);
        stringBuffer.append(TEXT_32);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_33);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_34);
        stringBuffer.append(name);
        // List setters take, and getters return, ArrayList<fileName>, matching the field declared
        // for the same name.
        stringBuffer.append(TEXT_35);
        stringBuffer.append(fileName);
        stringBuffer.append(TEXT_36);
        stringBuffer.append(getMethodName);
        stringBuffer.append(TEXT_37);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_38);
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
        String getMethodName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
        String setMethodName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
        stringBuffer.append(TEXT_39);
        stringBuffer.append(setMethodName);
        stringBuffer.append(TEXT_40);
        stringBuffer.append(fileName);
        stringBuffer.append(TEXT_41);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_42);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_43);
        stringBuffer.append(name);
        // Object accessors use fileName as the value type, so each one stores or returns the
        // generated class itself.
        stringBuffer.append(TEXT_44);
        stringBuffer.append(fileName);
        stringBuffer.append(TEXT_45);
        stringBuffer.append(getMethodName);
        stringBuffer.append(TEXT_46);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_47);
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
        String getMethodName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
        String setMethodName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
        stringBuffer.append(TEXT_48);
        stringBuffer.append(setMethodName);
        stringBuffer.append(TEXT_49);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_50);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_51);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_52);
        stringBuffer.append(getMethodName);
        stringBuffer.append(TEXT_53);
        stringBuffer.append(name);
        stringBuffer.append(TEXT_54);
      }
    }

    /**
     * 添加static newRequestInstance()方法start
     */
    stringBuffer.append(TEXT_55);
    stringBuffer.append(fileName);
    stringBuffer.append(TEXT_56);
    // The factory repeats the constructor's parameter list and passes the names on in order, so
    // newRequestInstance(String page,String size) returns new <fileName>(page,size).
    stringBuffer.append(paras);
    stringBuffer.append(TEXT_57);
    String para = "";
    if (request_fieldsList != null)
    {
      Iterator<String> i = request_fieldsList.iterator();
      while (i.hasNext())
      {
        // para holds the bare names joined by commas, in the same order as paras, so the arguments
        // line up with the constructor's parameters.
        para += i.next().toString();
        if (i.hasNext())
        {
          para += ",";
        }
      }
    }
    stringBuffer.append(TEXT_58);
    stringBuffer.append(fileName);
    stringBuffer.append(TEXT_59);
    stringBuffer.append(para);
    stringBuffer.append(TEXT_60);
    return stringBuffer.toString();
  }
}
