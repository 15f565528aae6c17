/*
 * Runs the Java editor commands by id through the handler service on files that Ui writes into
 * fresh Java projects, with the caret placed after a marker. It then checks the editor's text or
 * which file is active. chooseBean answers the modal search dialog that openJavaBeanDialog opens.
 */
package com.hs.plug.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

import sample.dialogs.OpenJavaTypeByAuthorDialog;

/** The Java editor's commands, run through their registered handler MyHandler. */
public class MyHandlerTest {

	@Test
	public void openXmlOrActivitySwitchesBetweenActivityAndLayout() throws Exception {
		// The activity names its layout through R.layout.chat_room, which is what links it to
		// res/layout/chat_room.xml.
		IProject project = Ui.project("switch");
		Ui.file(project, "res/layout/chat_room.xml", "<LinearLayout/>\n");
		IFile activity = Ui.file(project, "src/com/demo/ChatRoomActivity.java",
				"package com.demo;\npublic class ChatRoomActivity {\n\tvoid onCreate() {\n\t\tsetContentView(R.layout.chat_room);\n\t}\n}\n");
		Ui.open(activity, "");
		// The same command run twice goes from the activity to its layout and back.
		Ui.command("openXmlOrActivity");
		assertEquals("chat_room.xml", Ui.activeFile());
		Ui.command("openXmlOrActivity");
		assertEquals("ChatRoomActivity.java", Ui.activeFile());
	}

	@Test
	public void openJavaBeanDialogInsertsTheChosenBeansRequest() throws Exception {
		IProject project = Ui.project("request");
		// Only UrlRootBean and LoginBean, which extends it, should be listed; Other must not
		// appear.
		Ui.file(project, "src/com/demo/bean/UrlRootBean.java", "package com.demo.bean;\npublic class UrlRootBean {\n}\n");
		Ui.file(project, "src/com/demo/bean/LoginBean.java", "package com.demo.bean;\npublic class LoginBean extends UrlRootBean {\n"
				+ "\tpublic static LoginBean newRequestInstance(String userId,String page){\n\t\treturn new LoginBean();\n\t}\n}\n");
		Ui.file(project, "src/com/demo/bean/Other.java", "package com.demo.bean;\npublic class Other {\n}\n");
		IFile main = Ui.file(project, "src/com/demo/MainActivity.java",
				"package com.demo;\n\npublic class MainActivity {\n\tvoid onCreate() {\n\t\tint a = 0;\n\t}\n}\n");
		// The caret after "int a = 0;" decides where the request lines are inserted.
		ITextEditor editor = Ui.open(main, "int a = 0;");
		chooseBean("LoginBean");
		String text = Ui.text(editor);
		assertTrue(text, text.contains("import com.demo.bean.LoginBean;"));
		// The variable is the bean name with a lower-case first letter. The arguments userId,page
		// come from the parameter names of the bean's newRequestInstance.
		assertTrue(text, text.contains("\t\tint a = 0;\n\t\tLoginBean loginBean = LoginBean.newRequestInstance(userId,page);\n\t\trequestUrl(loginBean);\n\t}"));
		// The first run adds the marker comments after the class's method and the loginResponse
		// callback between them.
		assertTrue(text, text.contains("\t}\n//=====") && text.contains("protected void loginResponse(LoginBean bean){"));

		// A second run puts its callback just before the lower marker.
		Ui.sync(() -> editor.selectAndReveal(Ui.text(editor).indexOf("int a = 0;") + 10, 0));
		chooseBean("LoginBean");
		text = Ui.text(editor);
		// The second callback must come after the first and end right before the lower marker.
		int lower = text.indexOf("//===============================以上是网络请求回调方法");
		int second = text.lastIndexOf("protected void loginResponse(LoginBean bean){");
		assertTrue(text, second > text.indexOf("protected void loginResponse(LoginBean bean){"));
		assertTrue(text, text.substring(second, lower).endsWith("//TODO 在下方对正确的数据进行处理\n\t\t\n\t}\n"));
		// indexOf equal to lastIndexOf shows that the upper marker was not added a second time.
		assertEquals(text, text.indexOf("以下是网络请求回调方法"), text.lastIndexOf("以下是网络请求回调方法"));
	}

	/** Opens the dialog, checks that it lists the UrlRootBean classes only, narrows it and chooses. */
	private void chooseBean(String name) throws Exception {
		// Started without waiting, because the command blocks on the modal dialog until it is
		// closed.
		Ui.async(() -> Ui.command("openJavaBeanDialog"));
		Shell dialog = Ui.dialog(OpenJavaTypeByAuthorDialog.class);
		Table table = Ui.sync(() -> Ui.widgets(dialog, Table.class).get(0));
		// The list is sorted by name and labelled with the file's folder. Other is absent because
		// it does not extend UrlRootBean.
		Ui.waitFor(() -> table.getItemCount() == 2 && table.getItem(0).getText().startsWith("LoginBean - /request/src/com/demo/bean")
				&& table.getItem(1).getText().startsWith("UrlRootBean"));
		// Typing "Log" into the dialog's first text field narrows the list to LoginBean.
		Ui.type(dialog, 0, "Log");
		Ui.waitFor(() -> table.getItemCount() == 1 && table.getItem(0).getText().startsWith(name));
		Ui.sync(() -> {
			// setSelection fires no event, so Selection is sent by hand to let the dialog take the
			// chosen row.
			table.setSelection(0);
			table.notifyListeners(SWT.Selection, new Event());
		});
		Ui.press(dialog, "OK");
		// The dialog has returned its file once its shell is disposed.
		Ui.waitFor(() -> dialog.isDisposed());
	}

	@Test
	public void initViewWritesTheLayoutsViewCode() throws Exception {
		IProject project = Ui.project("views");
		// Views without an id are skipped, and so is the ImageView marked @string/unCreate. The
		// EditText marked @string/createAndClick gets both a field and a click listener. The
		// Button gets only a listener, with its text used in its click method's comment.
		Ui.file(project, "res/layout/user_info.xml", "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\">\n"
				+ "\t<Button android:id=\"@+id/btn_login_ok\" android:text=\"登录\"/>\n"
				+ "\t<TextView android:id=\"@+id/tv_name\"/>\n"
				+ "\t<TextView android:text=\"no id\"/>\n"
				+ "\t<ImageView android:id=\"@+id/iv_skip\" android:contentDescription=\"@string/unCreate\"/>\n"
				+ "\t<EditText android:id=\"@+id/et_pwd\" android:contentDescription=\"@string/createAndClick\"/>\n"
				+ "\t<View android:id=\"@+id/v_line\"/>\n"
				+ "</LinearLayout>\n");
		IFile activity = Ui.file(project, "src/com/demo/UserInfoActivity.java",
				"package com.demo;\n\npublic class UserInfoActivity {\n\tvoid onCreate() {\n\t\t\n\t}\n}\n");
		// The caret sits on onCreate's empty line, where the initView() call is inserted.
		ITextEditor editor = Ui.open(activity, "{\n\t\t");
		Ui.command("initView");
		String text = Ui.text(editor);
		// Ids become camel case: tv_name gives the field tvName, and btn_login_ok gives
		// onBtnLoginOkClick.
		assertTrue(text, text.contains("\tvoid onCreate() {\n\t\tinitView();\n\t}"));
		for (String line : new String[] { "import android.view.View;", "import android.widget.TextView;",
				"import android.widget.EditText;", "private TextView tvName;", "private EditText etPwd;", "private View vLine;",
				"\tprivate void initView(){\n\t\tfindViewById(R.id.btn_login_ok).setOnClickListener(this);"
						+ "\n\t\ttvName = (TextView) findViewById(R.id.tv_name);"
						+ "\n\t\tetPwd = (EditText) findViewById(R.id.et_pwd);\n\t\tetPwd.setOnClickListener(this);"
						+ "\n\t\tvLine = (View) findViewById(R.id.v_line);\n\t}",
				"/**登录(R.id.btn_login_ok)点击处理方法*/\n\tprivate void onBtnLoginOkClick(){",
				"private void onEtPwdClick(){",
				"public void onClick(View v){\n\t\tswitch (v.getId()) {\n\t\tcase R.id.btn_login_ok:\n\t\t\tonBtnLoginOkClick();"
						+ "\n\t\t\tbreak;\n\t\tcase R.id.et_pwd:\n\t\t\tonEtPwdClick();\n\t\t\tbreak;\n\t\tdefault:\n\t\t\tsuper.onClick(v);" }) {
			assertTrue(line + "\n" + text, text.contains(line));
		}
		// No ivSkip field, no Button import since the button has no field, and View is imported
		// from android.view only.
		assertFalse(text, text.contains("ivSkip") || text.contains("import android.widget.Button;") || text.contains("import android.widget.View;"));

		// Two layouts, one of them named twice: each view once, in one initView and one onClick.
		Ui.file(project, "res/layout/item_row.xml", "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\">\n"
				+ "\t<TextView android:id=\"@+id/tv_title\"/>\n</LinearLayout>\n");
		// Two layouts are referenced, user_info twice, so the command has to merge them without
		// repeating any view.
		editor = Ui.open(Ui.file(project, "src/com/demo/ProfileActivity.java", "package com.demo;\n\npublic class ProfileActivity {\n"
				+ "\tvoid onCreate() {\n\t\tsetContentView(R.layout.user_info);\n\t\tinflate(R.layout.item_row);\n\t\tinflate(R.layout.user_info);\n\t\t\n\t}\n}\n"),
				"inflate(R.layout.user_info);\n\t\t");
		Ui.command("initView");
		text = Ui.text(editor);
		// item_row's tv_title follows user_info's fields, and the second user_info reference adds
		// nothing.
		assertTrue(text, text.contains("tvName = (TextView) findViewById(R.id.tv_name);\n\t\tetPwd = (EditText) findViewById(R.id.et_pwd);"
				+ "\n\t\tetPwd.setOnClickListener(this);\n\t\tvLine = (View) findViewById(R.id.v_line);\n\t\ttvTitle = (TextView) findViewById(R.id.tv_title);\n\t}"));
		for (String once : new String[] { "private void initView(){", "public void onClick(View v){", "case R.id.btn_login_ok:", "tvName = " }) {
			// Splitting with limit -1 gives exactly 2 parts only when the text occurs exactly
			// once.
			assertEquals(text, 2, text.split(java.util.regex.Pattern.quote(once), -1).length);
		}
	}
}
