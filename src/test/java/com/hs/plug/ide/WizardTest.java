/*
 * Drives the JavaBean wizard and its class name dialog through the running workbench, typing into
 * fields and pressing buttons as a user would. It then checks the generated source or the dialog's
 * getters. openWizard selects elements, runs the New wizard command and returns the wizard's
 * shell. cancel closes that shell before the next openWizard call.
 */
package com.hs.plug.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.Test;

import com.hs.plug.dialog.WizardDialog;

/** The new JavaBean wizard, opened as File > New > Other… opens it, and the class name dialog. */
public class WizardTest {

	@Test
	public void newBeanWizardWritesTheBeanIntoTheSelectedPackage() throws Exception {
		IProject project = Ui.project("wizard");
		IFile main = Ui.file(project, "src/com/demo/MainActivity.java", "package com.demo;\npublic class MainActivity {\n}\n");
		// The folder's Java element is what the Package Explorer selects, and the wizard takes its
		// target package from that selection.
		Object pack = JavaCore.create(project.getFolder("src/com/demo"));
		Shell wizard = openWizard(new StructuredSelection(pack));
		// The field indexes match the assertions: 0 takes the class name, 1 the superclass and 2
		// the fields.
		Ui.type(wizard, 0, "UserInfo");
		Ui.type(wizard, 2, "userName, age");
		Ui.press(wizard, "&Finish");
		// Finish opens the new file in an editor, so the test waits for that editor before reading
		// the file.
		Ui.waitFor(() -> "UserInfo.java".equals(Ui.activeFile()));
		assertEquals("org.eclipse.jdt.ui.CompilationUnitEditor", Ui.sync(() -> Ui.page().getActiveEditor().getSite().getId()));
		IFile bean = project.getFile("src/com/demo/UserInfo.java");
		String code = new String(bean.getContents().readAllBytes(), "UTF-8");
		// With the superclass field left empty, the class extends UrlRootBean. Each
		// comma-separated name becomes a private String field with a getter and setter.
		for (String line : new String[] { "package com.demo;", "public class UserInfo extends UrlRootBean{", "private String userName;",
				"private String age;", "public void setUserName(String userName){", "public String getAge(){" }) {
			// The message carries the whole source, so a failure shows what was generated.
			assertTrue(line + "\n" + code, code.contains(line));
		}

		// Blank fields, and no package selected: the wizard says so.
		wizard = openWizard(new StructuredSelection(pack));
		// Only the name is typed, so the empty field text brings up the wizard's message.
		Ui.type(wizard, 0, "Blank");
		Ui.press(wizard, "&Finish");
		Ui.message("请填充要解析的内容");
		cancel(wizard);
		// An empty selection gives no package, so Finish reports that the file could not be
		// created.
		wizard = openWizard(StructuredSelection.EMPTY);
		Ui.type(wizard, 0, "Blank");
		Ui.type(wizard, 2, "name");
		Ui.press(wizard, "&Finish");
		Ui.message("创建文件失败");
		cancel(wizard);

		// Several selected elements: the first one's package.
		wizard = openWizard(new StructuredSelection(new Object[] { JavaCore.create(main), pack }));
		Ui.type(wizard, 0, "Several");
		Ui.type(wizard, 2, "name");
		Ui.press(wizard, "&Finish");
		Ui.waitFor(() -> "Several.java".equals(Ui.activeFile()));

		// From the Java editor, whose selection is its file, with a chosen superclass.
		Ui.open(main, "");
		// Passing null leaves the editor as the active part, so the wizard takes its selection
		// from the editor's file.
		wizard = openWizard(null);
		Ui.type(wizard, 0, "LoginInfo");
		Ui.type(wizard, 1, "com.demo.bean.BaseBean");
		Ui.type(wizard, 2, "name");
		Ui.press(wizard, "&Finish");
		Ui.waitFor(() -> "LoginInfo.java".equals(Ui.activeFile()));
		code = new String(project.getFile("src/com/demo/LoginInfo.java").getContents().readAllBytes(), "UTF-8");
		assertTrue(code, code.contains("public class LoginInfo extends com.demo.bean.BaseBean{"));
	}

	/** Selects the elements in the Package Explorer, unless null, and runs File > New's command for the registered wizard. */
	private static Shell openWizard(StructuredSelection selection) throws Exception {
		if (selection != null) {
			Ui.sync(() -> {
				((ISetSelectionTarget) Ui.page().showView(JavaUI.ID_PACKAGES)).selectReveal(selection);
				return null;
			});
		}
		// The command opens a modal wizard, so it is launched asynchronously and the test can go
		// on to find the wizard's shell.
		Ui.async(() -> Ui.sync(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(
				ParameterizedCommand.generateCommand(PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("org.eclipse.ui.newWizard"),
						Collections.singletonMap("newWizardId", "com.hs.plug.wizard.SampleBeanWizard")), null)));
		// The type is fully qualified because the imported WizardDialog is the plugin's own dialog
		// class.
		return Ui.dialog(org.eclipse.jface.wizard.WizardDialog.class);
	}

	private static void cancel(Shell wizard) throws Exception {
		Ui.press(wizard, "Cancel");
		// Waiting for disposal keeps the next lookup from finding the old shell.
		Ui.waitFor(() -> wizard.isDisposed());
	}

	@Test
	public void wizardDialogGivesTheClassNameAndFieldTokens() throws Exception {
		Shell workbench = Ui.sync(() -> Ui.page().getWorkbenchWindow().getShell());
		WizardDialog dialog = Ui.sync(() -> new WizardDialog(workbench));
		// open blocks until the dialog closes, so it runs asynchronously.
		Ui.async(() -> dialog.open());
		Shell shell = Ui.dialog(WizardDialog.class);
		Ui.type(shell, 0, "UserInfo");
		// The field text is split on whitespace and the semicolon is dropped: "private String
		// name;" gives private, String, name.
		Ui.type(shell, 2, "private String name;");
		Ui.press(shell, "确定");
		Ui.waitFor(() -> shell.isDisposed());
		assertEquals("UserInfo", dialog.getFileName());
		// A blank superclass field gives java.lang.Object.
		assertEquals("java.lang.Object", dialog.getSuperClass());
		assertEquals(Arrays.asList("private", "String", "name"), dialog.getFields());

		WizardDialog blank = Ui.sync(() -> new WizardDialog(workbench));
		Ui.async(() -> blank.open());
		Shell blankShell = Ui.dialog(WizardDialog.class);
		Ui.press(blankShell, "确定");
		// With nothing typed, OK shows the message and leaves the dialog open, so it is closed
		// with Cancel.
		Ui.message("请填充要解析的内容");
		Ui.press(blankShell, "取消");
		Ui.waitFor(() -> blankShell.isDisposed());
		// After Cancel no fields were parsed, so getFields returns null.
		assertNull(blank.getFields());
	}
}
