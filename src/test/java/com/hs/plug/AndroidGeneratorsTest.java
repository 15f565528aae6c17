/*
 * Checks the Java source text that the generators build from a HashMap keyed by Const names. Each
 * test fills a map, calls generate and checks fragments with contains. It counts occurrences by
 * comparing indexOf with lastIndexOf, which are equal only when a fragment appears once. The bean
 * helper is shared with IosGeneratorsTest.
 */
package com.hs.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import com.hs.plug.Const.Const;

/** The Java texts of the batch generator (J1), the request callback (J7) and RequestUrlCodeParse (J11). */
public class AndroidGeneratorsTest {

	/**
	 * One template row: package, file name UserloginBean, the given interface name, the host as a
	 * UrlRootBean constant, the given request fields and one string field userName.
	 */
	static HashMap<String, Object> bean(String interfaceName, String... requestFields) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(Const.packageName, "com.demo.net");
		map.put(Const.fileName, "UserloginBean");
		map.put(Const.interfaceName, interfaceName);
		map.put(Const.host, "UrlRootBean.HOST1");
		// The varargs are copied into an ArrayList, so the map holds a modifiable list rather than
		// the fixed-size view of Arrays.asList.
		map.put(Const.request_fieldsList, new ArrayList<String>(Arrays.asList(requestFields)));
		map.put(Const.string_fieldsList, new ArrayList<String>(Arrays.asList("userName")));
		return map;
	}

	@Test
	public void beanWithRequestFieldsBuildsItsUrlFromTheSetValues() {
		HashMap<String, Object> map = bean("user/login.do", "userId", "page");
		map.put(Const.list_fieldsList, new ArrayList<String>(Arrays.asList("friends")));
		String code = new BeanParse().generate(map);
		// The interface name gives the constant prefix: "user/login.do" becomes userlogin, so the
		// constructor reads UrlRootBean.userlogin_HOST and userlogin_requestID.
		String[] lines = { "package com.demo.net;\nimport java.util.ArrayList;\npublic class UserloginBean extends UrlRootBean{",
				"\tprivate ArrayList<UserloginBean> friends;", "\tprivate String userName;",
				"\tpublic UserloginBean(){\n\t\tsuper();\n\t}",
				"\tpublic UserloginBean(String userId,String page){\n\t\tsuper();\n\t\tStringBuilder sb= new StringBuilder(UrlRootBean.userlogin_HOST);",
				"\t\tif(userId != null && !\"\".equals(userId)){\n\t\t\tsb.append(\"userId=\");\n\t\t\tsb.append(userId);\n\t\t\tsb.append(\"&\");\n\t\t}",
				"\t\tif(page != null && !\"\".equals(page)){\n\t\t\tsb.append(\"page=\");\n\t\t\tsb.append(page);\n\t\t}",
				"\t\tthis.request_url = sb.toString();\n\t\tthis.request_id = UrlRootBean.userlogin_requestID;",
				"\tpublic void setFriends(ArrayList<UserloginBean> friends){", "\tpublic String getUserName(){\n\t\treturn userName;\n\t}",
				"\tpublic static UserloginBean newRequestInstance(String userId,String page){\n\t\treturn new UserloginBean(userId,page);\n\t}\n}" };
		for (String line : lines) {
			assertTrue(line + "\n" + code, code.contains(line));
		}
		// With two request fields only userId is followed by "&": the separator goes between
		// parameters, never after the last one.
		assertEquals(code.indexOf("sb.append(\"&\");"), code.lastIndexOf("sb.append(\"&\");"));
	}

	@Test
	public void beanWithoutRequestFieldsHasOneConstructorAndNoImport() {
		String code = new BeanParse().generate(bean("user.info.do"));
		// With no list field there is no ArrayList to import.
		assertFalse(code, code.contains("import"));
		// Without request fields the no-argument constructor builds the URL itself, so it is the
		// only constructor, and "user.info.do" yields the prefix userinfo.
		assertEquals(code, code.indexOf("public UserloginBean("), code.lastIndexOf("public UserloginBean("));
		assertTrue(code, code.contains("public UserloginBean(){\n\t\tsuper();\n\t\tStringBuilder sb= new StringBuilder(UrlRootBean.userinfo_HOST);"));
		assertTrue(code, code.contains("public static UserloginBean newRequestInstance(){\n\t\treturn new UserloginBean();"));
		// An interface name with no dot is kept whole.
		assertTrue(new BeanParse().generate(bean("login")).contains("UrlRootBean.login_requestID;"));
	}

	@Test(expected = NullPointerException.class)
	public void beanNeedsAnInterfaceName() {
		// A null interface name makes generate throw NullPointerException.
		new BeanParse().generate(bean(null));
	}

	@Test
	public void urlRootBeanNumbersHostsAndRequestIds() {
		// Hosts are numbered from 1 in list order. Request ids start at 10000 and rise by one per
		// interface in list order, so user/login.do gets 10000 and user/info.do gets 10001.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(Const.packageName, "com.demo.net");
		map.put(Const.hostList, Arrays.asList("http://a.com/", "http://b.com/"));
		map.put(Const.interfaceNameList, Arrays.asList("user/login.do", "user/info.do"));
		map.put("propertyList", Arrays.asList(bean("user/login.do"), bean("user/info.do")));
		((HashMap<String, Object>) ((java.util.List<?>) map.get("propertyList")).get(1)).put(Const.host, "UrlRootBean.HOST2");
		// Each interface constant takes its host from its own bean map: the second map was
		// switched to HOST2, so userinfo_HOST starts from UrlRootBean.HOST2.
		String code = new UrlRootBeanParse().generate(map);
		for (String line : new String[] { "package com.demo.net;\n\nimport com.my.bean.RequestBean;\n\npublic class UrlRootBean extends RequestBean{",
				"\tpublic static final String HOST1 = \"http://a.com/\";\n\tpublic static final String HOST2 = \"http://b.com/\";",
				"\tpublic static final String userlogin_HOST = UrlRootBean.HOST1+\"user/login.do?\";\n\tpublic static final int userlogin_requestID = 10000;",
				"\tpublic static final String userinfo_HOST = UrlRootBean.HOST2+\"user/info.do?\";\n\tpublic static final int userinfo_requestID = 10001;",
				"\tpublic static boolean checkResponse(UrlRootBean bean){" }) {
			assertTrue(line + "\n" + code, code.contains(line));
		}
	}

	@Test
	public void requestUrlCodeParseWritesUrlRootBeanOnBaseBean() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(Const.packageName, "com.demo.net");
		map.put(Const.hostList, Arrays.asList("http://a.com/", "http://b.com/"));
		// RequestUrlCodeParse writes only the host constants, on BaseBean instead of RequestBean,
		// and the whole text is compared exactly.
		assertEquals("package com.demo.net;\n\nimport com.my.bean.BaseBean;\n\npublic class UrlRootBean extends BaseBean{\n\t"
				+ "\n\tpublic static final String HOST1 = \"http://a.com/\";\n\tpublic static final String HOST2 = \"http://b.com/\";\n}",
				new RequestUrlCodeParse().generate(map));
	}

	@Test
	public void responseMethodChecksTheBeansResponse() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("methodName", "loginResponse");
		map.put("beanName", "LoginBean");
		String code = new ResponseMethod().generate(map);
		// The callback's doc comment names the bean without its last four characters: "LoginBean"
		// becomes "Login".
		assertTrue(code, code.startsWith("\t\n\t/**\n\t*请求完Login的回调方法"));
		assertTrue(code, code.contains("\tprotected void loginResponse(LoginBean bean){\n\t\t//对返回的数据进行判断\n\t\tif(!LoginBean.checkResponse(bean)){"));
		// "Bea" is shorter than the four characters generate cuts off, so substring throws. The
		// AssertionError is reached only if generate returns, and the catch does not take it.
		map.put("beanName", "Bea");
		try {
			new ResponseMethod().generate(map);
			throw new AssertionError("a bean name under four characters");
		} catch (StringIndexOutOfBoundsException expected) {
		}
	}
}
