/*
 * Clicks the "HS插件" context-menu actions in the Package Explorer through Ui.menu, answers their
 * dialogs, and, for templates, the native file chooser. Generated files are read from the
 * project's folder on disk, and each failure is checked by the message box it shows.
 * chooseTemplate writes a two-row xlsx template that the batch tests share.
 */
package com.hs.plug.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.hs.plug.dialog.BatchBeanDialog;

/** The explorer's context menu actions, run through their registered NewAction. */
public class NewActionTest {

	@Test
	public void batchAndroidBeanWritesUrlRootBeanAndOneBeanPerRow() throws Exception {
		// The project opens an editor first, since the action takes its shell from the active
		// editor.
		IProject project = projectWithAnEditor("android");
		Ui.menu(JavaCore.create(project), "批量生成android的bean类");
		Shell dialog = Ui.dialog(BatchBeanDialog.class);
		// Its checked mistakes keep it open: an empty package name, then no template.
		Ui.type(dialog, 0, "");
		Ui.press(dialog, "确定");
		Ui.message("包名不能为空。");
		Ui.type(dialog, 0, "com.demo.net");
		Ui.press(dialog, "确定");
		Ui.message("模板文件不能为空。");
		chooseTemplate(dialog);

		// Files are written after the dialog closes, so the test polls for the last bean,
		// UserinfoBean, before reading.
		Ui.poll(() -> exists(project, "src/com/demo/net/UserinfoBean.java"));
		String root = read(project, "src/com/demo/net/UrlRootBean.java");
		// Request ids follow template row order: 10000, then 10001. The second row, whose host
		// cell is blank, still gets UrlRootBean.HOST1.
		for (String line : new String[] { "package com.demo.net;", "public static final String HOST1 = \"http://a.com/\";",
				"public static final String userlogin_HOST = UrlRootBean.HOST1+\"user/login.do?\";",
				"public static final int userlogin_requestID = 10000;",
				"public static final String userinfo_HOST = UrlRootBean.HOST1+\"user/info.do?\";",
				"public static final int userinfo_requestID = 10001;" }) {
			assertTrue(line + "\n" + root, root.contains(line));
		}
		String bean = read(project, "src/com/demo/net/UserloginBean.java");
		// The request cell "userId, page" is split into the two parameters userId and page.
		for (String line : new String[] { "public class UserloginBean extends UrlRootBean{", "private String userName;",
				"private ArrayList<UserloginBean> friends;", "private UserloginBean profile;",
				"public UserloginBean(String userId,String page){", "StringBuilder sb= new StringBuilder(UrlRootBean.userlogin_HOST);",
				"sb.append(\"&\");", "this.request_id = UrlRootBean.userlogin_requestID;",
				"public static UserloginBean newRequestInstance(String userId,String page){\n\t\treturn new UserloginBean(userId,page);" }) {
			assertTrue(line + "\n" + bean, bean.contains(line));
		}
		// The second row has no request fields, so its bean gets only the no-argument constructor.
		assertTrue(read(project, "src/com/demo/net/UserinfoBean.java").contains("public UserinfoBean(){"));

		// A package name that Java does not take fails, and the action says so.
		Ui.menu(JavaCore.create(project), "批量生成android的bean类");
		dialog = Ui.dialog(BatchBeanDialog.class);
		// The hyphen makes "com.demo-net" an invalid package name, so writing fails and the
		// failure message appears.
		Ui.type(dialog, 0, "com.demo-net");
		chooseTemplate(dialog);
		Ui.message("创建文件失败");
	}

	@Test
	public void batchIosBeanWritesHeaderAndImplementationFiles() throws Exception {
		// iOS files go under src/iosBean, whatever package the dialog holds.
		IProject project = projectWithAnEditor("ios");
		Ui.menu(JavaCore.create(project), "批量生成ios的bean类");
		chooseTemplate(Ui.dialog(BatchBeanDialog.class));

		Ui.poll(() -> exists(project, "src/iosBean/UserinfoBean.m"));
		String root = read(project, "src/iosBean/UrlRootBean.h");
		assertTrue(root, root.contains("#define HOST1 @\"http://a.com/\"\n#define _host_userlogin @\"user/login.do?\"\n#define _host_userinfo @\"user/info.do?\""));
		assertTrue(read(project, "src/iosBean/UrlRootBean.m").contains("@implementation UrlRootBean"));
		String header = read(project, "src/iosBean/UserloginBean.h");
		assertTrue(header, header.contains("@interface UserloginBean : UrlRootBean"));
		assertTrue(header, header.contains("+ (NSString *)getRequestUrlWithUserId:(NSString *)userId page:(NSString *)page;"));
		String implementation = read(project, "src/iosBean/UserloginBean.m");
		assertTrue(implementation, implementation.contains("[NSMutableString stringWithFormat:@\"%@%@\",HOST1,_host_userlogin];"));
		assertTrue(read(project, "src/iosBean/UserinfoBean.m").contains("+ (NSString *)getRequestUrl{"));

		// Without the src folder nothing can be written, and the action says so.
		IProject noSource = Ui.project("ios-nosrc");
		// Deleting src leaves no folder for the iOS files, which leads to the failure message.
		noSource.getFolder("src").delete(true, null);
		Ui.menu(JavaCore.create(noSource), "批量生成ios的bean类");
		chooseTemplate(Ui.dialog(BatchBeanDialog.class));
		Ui.message("创建文件失败");
	}

	/** NewAction takes its shell from the active editor. */
	private static IProject projectWithAnEditor(String name) throws Exception {
		IProject project = Ui.project(name);
		Ui.open(Ui.file(project, "src/com/demo/MainActivity.java", "package com.demo;\npublic class MainActivity {\n}\n"), "");
		return project;
	}

	/** Two rows, the second with a blank host and no request fields, answered through the file chooser. */
	private void chooseTemplate(Shell dialog) throws Exception {
		// The template is a temporary xlsx, removed when the JVM exits.
		File template = File.createTempFile("template", ".xlsx");
		template.deleteOnExit();
		try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(template)) {
			Sheet sheet = book.createSheet();
			// A header row, then the columns host, interface, request, string, list and object for
			// each bean.
			String[][] rows = { { "host", "interface", "request", "string", "list", "object" },
					{ "http://a.com/", "user/login.do", "userId, page", "userName", "friends", "profile" },
					{ "", "user/info.do", "", "nickName", "", "" } };
			for (int i = 0; i < rows.length; i++) {
				Row row = sheet.createRow(i);
				for (int j = 0; j < rows[i].length; j++) {
					row.createCell(j).setCellValue(rows[i][j]);
				}
			}
			book.write(out);
		}
		// The chooser is modal, so press does not wait. The path must appear in the dialog's
		// second text field before OK is pressed.
		Ui.press(dialog, "选择");
		Ui.chooseFile("请选择模板文件", template.getPath());
		Ui.waitFor(() -> Ui.widgets(dialog, org.eclipse.swt.widgets.Text.class).get(1).getText().equals(template.getPath()));
		Ui.press(dialog, "确定");
	}

	private static boolean exists(IProject project, String path) {
		// Reads the file system through the project's location rather than the workspace.
		return new File(project.getLocation().toFile(), path).exists();
	}

	private static String read(IProject project, String path) throws Exception {
		return new String(Files.readAllBytes(new File(project.getLocation().toFile(), path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void openFileOpensTheChosenFile() throws Exception {
		IProject project = projectWithAnEditor("files");
		IFile other = Ui.file(project, "src/com/demo/Other.java", "package com.demo;\npublic class Other {\n}\n");
		// The action runs on the src/com/demo package fragment; choosing Other.java must make it
		// the active editor.
		Ui.menu(JavaCore.create(project).findPackageFragment(project.getFullPath().append("src/com/demo")), "选择文件打开");
		Ui.chooseFile("查看文件", other.getLocation().toString());
		Ui.waitFor(() -> "Other.java".equals(Ui.activeFile()));
	}

	@Test
	public void createRequestPrintsTheEditedClassesSuperclass() throws Exception {
		IProject project = Ui.project("superclass");
		Ui.open(Ui.file(project, "src/com/demo/LoginBean.java", "package com.demo;\npublic class LoginBean extends UrlRootBean {\n}\n"), "");
		// System.out is swapped for a buffer to catch what the action prints, and the finally
		// block restores it even if polling fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Ui.menu(project, "打印当前编辑器中类的父类");
			// The action prints asynchronously, so the test waits for a newline before reading.
			Ui.poll(() -> printed.toString().contains("\n"));
		} finally {
			System.setOut(out);
		}
		assertEquals("UrlRootBean", printed.toString().trim());

		// A class with no superclass fails, and the action says so.
		Ui.open(Ui.file(project, "src/com/demo/Plain.java", "package com.demo;\npublic class Plain {\n}\n"), "");
		// Plain has no superclass, so the action fails and shows the failure message.
		Ui.menu(project, "打印当前编辑器中类的父类");
		Ui.message("创建文件失败");
	}

	@Test
	public void showDialogShowsItsMessage() throws Exception {
		// The action shows a message box whose text is its own menu label.
		Ui.menu(projectWithAnEditor("message"), "显示dialog");
		Ui.message("显示dialog");
	}
}
