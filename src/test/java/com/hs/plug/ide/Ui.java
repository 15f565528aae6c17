package com.hs.plug.ide;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/** What the in-IDE tests do as a user would, from the test thread. */
final class Ui {

	static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Runs on the UI thread and waits for the result. */
	static <T> T sync(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		display().syncExec(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw new IllegalStateException(error.get());
		}
		return result.get();
	}

	static void sync(Runnable run) {
		sync(() -> {
			run.run();
			return null;
		});
	}

	/** Starts on the UI thread without waiting, for what opens a modal dialog. */
	static void async(Runnable run) {
		display().asyncExec(run);
	}

	/** Polls on the UI thread until the answer is neither null nor false. */
	static <T> T waitFor(Callable<T> call) throws Exception {
		return poll(() -> sync(call));
	}

	static <T> T poll(Callable<T> call) throws Exception {
		T value = poll(call, 300);
		if (value == null) {
			fail("timed out");
		}
		return value;
	}

	/** Asks every 100 ms, at most this many times; null if the answer stayed null or false. */
	static <T> T poll(Callable<T> call, int tries) throws Exception {
		for (int i = 0; i < tries; i++) {
			T value = call.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		return null;
	}

	/** The open dialog of this type (JFace's Window is its shell's data). */
	static Shell dialog(Class<?> type) throws Exception {
		return waitFor(() -> {
			for (Shell shell : display().getShells()) {
				if (shell.isVisible() && type.isInstance(shell.getData())) {
					return shell;
				}
			}
			return null;
		});
	}

	/** Waits for the message box, checks its message and closes it. */
	static void message(String message) throws Exception {
		Shell box = dialog(MessageDialog.class);
		assertTrue(labels(box), labels(box).contains(message));
		press(box, IDialogConstants.OK_LABEL);
		waitFor(() -> box.isDisposed());
	}

	static <W extends Control> List<W> widgets(Composite parent, Class<W> type) {
		List<W> found = new ArrayList<W>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(widgets((Composite) child, type));
			}
		}
		return found;
	}

	static void type(Shell shell, int index, String text) {
		sync(() -> widgets(shell, Text.class).get(index).setText(text));
	}

	/** Clicks the button without waiting, since a click may open a modal dialog. */
	static void press(Shell shell, String label) {
		Button button = sync(() -> {
			for (Button candidate : widgets(shell, Button.class)) {
				if (label.equals(candidate.getText())) {
					return candidate;
				}
			}
			throw new IllegalStateException("no button " + label);
		});
		async(() -> button.notifyListeners(SWT.Selection, new Event()));
	}

	/** The texts of a dialog's labels, such as a message box's message. */
	static String labels(Shell shell) {
		return sync(() -> {
			StringBuilder texts = new StringBuilder();
			for (Label label : widgets(shell, Label.class)) {
				texts.append(label.getText()).append('\n');
			}
			return texts.toString();
		});
	}

	/** A Java project with the source folder src. */
	static IProject project(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		JavaCore.create(project).setRawClasspath(
				new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath().append("src")) },
				project.getFullPath().append("bin"), null);
		return project;
	}

	static IFile file(IProject project, String path, String content) throws Exception {
		IFile file = project.getFile(path);
		for (int i = 1; i < file.getProjectRelativePath().segmentCount(); i++) {
			IFolder folder = project.getFolder(file.getProjectRelativePath().uptoSegment(i));
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** Opens the file in its editor with the caret after the marker. */
	static ITextEditor open(IFile file, String marker) {
		return sync(() -> {
			ITextEditor editor = (ITextEditor) IDE.openEditor(page(), file);
			editor.selectAndReveal(text(editor).indexOf(marker) + marker.length(), 0);
			return editor;
		});
	}

	static String text(ITextEditor editor) {
		return sync(() -> editor.getDocumentProvider().getDocument(editor.getEditorInput()).get());
	}

	static String activeFile() {
		return sync(() -> page().getActiveEditor().getEditorInput().getName());
	}

	static void command(String id) {
		sync(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(id, null));
	}

	/** Selects the element in the Package Explorer, on the UI thread. */
	static IPackagesViewPart select(Object element) throws Exception {
		IPackagesViewPart view = (IPackagesViewPart) page().showView(JavaUI.ID_PACKAGES);
		view.selectAndReveal(element);
		return view;
	}

	/** Selects the element in the Package Explorer and clicks HS插件 > label in its context menu. */
	static void menu(Object element, String label) {
		async(() -> {
			try {
				IPackagesViewPart view = select(element);
				Menu menu = view.getTreeViewer().getTree().getMenu();
				menu.notifyListeners(SWT.Show, new Event());
				menu = item(menu, "HS插件").getMenu();
				menu.notifyListeners(SWT.Show, new Event());
				item(menu, label).notifyListeners(SWT.Selection, new Event());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static MenuItem item(Menu menu, String label) {
		for (MenuItem item : menu.getItems()) {
			if (label.equals(item.getText())) {
				return item;
			}
		}
		throw new IllegalStateException("no menu item " + label);
	}

	/**
	 * Answers the native file chooser with this title as a user would: types the path, then Return.
	 * On a busy machine a key can go astray while the chooser opens its location field; while the
	 * chooser stays open the path is typed again, and the Return of a try that an error box took
	 * closes that box.
	 */
	static void chooseFile(String title, String path) throws Exception {
		String window = poll(() -> xdotool("search", "--onlyvisible", "--name", title)).split("\n")[0];
		for (int attempt = 0; attempt < 5; attempt++) {
			xdotool("windowfocus", "--sync", window);
			// "/" opens the location field; Ctrl+A then selects what it holds, for the path to replace.
			xdotool("type", "/");
			Thread.sleep(1000);
			xdotool("key", "ctrl+a");
			xdotool("type", "--delay", "50", path);
			Thread.sleep(500);
			xdotool("key", "Return");
			if (poll(() -> xdotool("search", "--onlyvisible", "--name", title) == null, 100) != null) {
				return;
			}
		}
		fail("the file chooser did not take " + path);
	}

	private static String xdotool(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add("xdotool");
		for (String arg : args) {
			command.add(arg);
		}
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		if (!process.waitFor(10, TimeUnit.SECONDS)) {
			process.destroy();
			return null;
		}
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		return process.exitValue() == 0 && !out.isEmpty() ? out : null;
	}
}
