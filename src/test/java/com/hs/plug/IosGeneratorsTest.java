/*
 * Checks the Objective-C header and implementation texts that the iOS generators build from the
 * same kind of map as the Java ones, reusing AndroidGeneratorsTest.bean. It also checks which
 * inputs make them throw StringIndexOutOfBoundsException.
 */
package com.hs.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import com.hs.plug.Const.Const;

/** The Objective-C texts of the batch generator (J2). */
public class IosGeneratorsTest {

	@Test
	public void urlRootBeanDefinesHostsAndInterfaces() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(Const.hostList, Arrays.asList("http://a.com/", "http://b.com/"));
		map.put(Const.interfaceNameList, Arrays.asList("user/login.do", ".do"));
		String header = new UrlRootBeanIOSHParse().generate(map);
		assertTrue(header, header.startsWith("\n#define success_code @\"0\"\n#define HOST1 @\"http://a.com/\"\n#define HOST2 @\"http://b.com/\""
				+ "\n#define _host_userlogin @\"user/login.do?\"\n#define _host_do @\".do?\"\n\n@interface UrlRootBean : NSObject"));
		String implementation = new UrlRootBeanIOSMParse().generate(map);
		assertTrue(implementation, implementation.startsWith("#import \"UrlRootBean.h\"\n\n@implementation UrlRootBean"));
		// The generated checkResponse returns YES when the bean's respCode differs from
		// success_code.
		assertTrue(implementation, implementation.contains("if(![success_code isEqualToString:[bean respCode]]){\n\t\treturn YES;"));
	}

	@Test
	public void beanWithRequestFieldsDeclaresAndBuildsItsUrl() {
		// The object field profile becomes a strong pointer to the bean's own class. The string
		// field userName becomes a copy NSString.
		HashMap<String, Object> map = AndroidGeneratorsTest.bean("user/login.do", "userId", "page");
		map.put(Const.object_fieldsList, new ArrayList<String>(Arrays.asList("profile")));
		String header = new BeanIOSHParse().generate(map);
		assertTrue(header, header.startsWith("#import \"UrlRootBean.h\"\n\n@interface UserloginBean : UrlRootBean"
				+ "\n@property (strong, nonatomic) UserloginBean *profile;\n@property (copy, nonatomic) NSString *userName;"));
		// The first request field is capitalised into the selector name (userId gives
		// getRequestUrlWithUserId:), and each later one is a plain keyword such as page:.
		assertTrue(header, header.endsWith("\n+ (NSString *)getRequestUrlWithUserId:(NSString *)userId page:(NSString *)page;\n\n@end"));
		String implementation = new BeanIOSMParse().generate(map);
		// The URL starts from the host define named in the map's host, HOST1, plus the interface
		// define. As in the Java bean, only non-final parameters append "&".
		for (String line : new String[] { "\n#import \"UserloginBean.h\"\n\n@implementation UserloginBean\n+ (NSString *)getRequestUrlWithUserId:(NSString *)userId page:(NSString *)page{",
				"NSMutableString *path = [NSMutableString stringWithFormat:@\"%@%@\",HOST1,_host_userlogin];",
				"\tif (userId && ![@\"\" isEqualToString:userId]) {\n\t\t[path appendString:@\"userId=\"];\n\t\t[path appendString:userId];\n\t\t[path appendString:@\"&\"];\n    }",
				"\tif (page && ![@\"\" isEqualToString:page]) {\n\t\t[path appendString:@\"page=\"];\n\t\t[path appendString:page];\n    }\n\treturn path;\n}" }) {
			assertTrue(line + "\n" + implementation, implementation.contains(line));
		}
	}

	@Test
	public void beanWithoutRequestFieldsHasAPlainGetter() {
		HashMap<String, Object> map = AndroidGeneratorsTest.bean("user/info.do");
		assertTrue(new BeanIOSHParse().generate(map).contains("\n+ (NSString *)getRequestUrl;"));
		// Without request fields the class method takes no arguments and returns the host and
		// interface defines formatted together; the whole implementation text is compared exactly.
		assertEquals("\n#import \"UserloginBean.h\"\n\n@implementation UserloginBean+ (NSString *)getRequestUrl{\n\t\treturn [NSString stringWithFormat:@\"%@%@\",HOST1,_host_userinfo];\n}\n\n@end",
				new BeanIOSMParse().generate(map));
	}

	@Test
	public void beanNeedsAFirstRequestNameAndAHostConstant() {
		// An empty first request name gives the header nothing to capitalise, so generate throws.
		HashMap<String, Object> map = AndroidGeneratorsTest.bean("user/login.do", "", "page");
		try {
			new BeanIOSHParse().generate(map);
			throw new AssertionError("an empty first request name");
		} catch (StringIndexOutOfBoundsException expected) {
		}
		map = AndroidGeneratorsTest.bean("user/login.do");
		// The implementation cuts the "UrlRootBean." prefix off the host. "HOST1" is shorter than
		// that prefix, so substring throws.
		map.put(Const.host, "HOST1");
		try {
			new BeanIOSMParse().generate(map);
			throw new AssertionError("a host shorter than UrlRootBean.");
		} catch (StringIndexOutOfBoundsException expected) {
		}
	}
}
