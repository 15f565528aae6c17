/*
 * Runs one of several editor actions chosen by the action id. The two batch branches read a
 * BatchBeanDialog, put its values into a map, and hand that map to generator classes. The Android
 * branch saves the results as compilation units in a package under the project's "src" folder. The
 * iOS branch writes .h/.m files into an "iosBean" directory there. The openFile branch picks a
 * start directory from the selected element and opens the chosen file in an editor, and
 * createRequest parses the active editor's source. selectionChanged must store a selection before
 * run, because the project is derived from it.
 */
package com.hs.plug.actions;

import com.hs.plug.BeanIOSHParse;
import com.hs.plug.BeanIOSMParse;
import com.hs.plug.BeanParse;
import com.hs.plug.UrlRootBeanIOSHParse;
import com.hs.plug.UrlRootBeanIOSMParse;
import com.hs.plug.UrlRootBeanParse;
import com.hs.plug.Const.Const;
import com.hs.plug.dialog.BatchBeanDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.internal.resources.Folder;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jdt.internal.core.PackageFragment;
import org.eclipse.jdt.internal.core.PackageFragmentRoot;
import org.eclipse.jdt.internal.ui.packageview.PackageFragmentRootContainer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * 编辑器动作：批量生成android/ios的bean类、选择文件打开等
 */
public class NewAction implements IEditorActionDelegate{

	/**
	 * Last selection passed to selectionChanged. It stays null until that first call, and then
	 * getCurrentProject returns null.
	 */
	private ISelection selection = null;
	/**
	 * Parent shell for every dialog. It is reassigned in setActiveEditor and again at the start of
	 * each run.
	 */
	private Shell shell;

	/**
	 * Resolves the editor through the active workbench window and page, so it ignores any editor
	 * handed in by the caller.
	 */
	public IEditorPart getEditor(){
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}
	
	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		try {
			// Uses the active editor, not targetEditor. If the lookup throws, the trace is printed
			// and the previous shell is kept.
			shell = getEditor().getSite().getShell();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run(final IAction action) {
		try {
			// The project comes from the stored selection, not from the edited file.
			final IJavaProject project = JavaCore.create(getCurrentProject());
			shell = getEditor().getSite().getShell();
			// An id matching no branch only reaches the showDialog check after the try block.
			final String id = action.getId();
			if ("batch_android_bean".equals(id)) {
				//批量生成android的bean类
				final BatchBeanDialog bbd = new BatchBeanDialog(shell);
				// If the dialog is cancelled, nothing is generated.
				if (bbd.open() == Dialog.OK) {
					ProgressMonitorDialog pmd = new ProgressMonitorDialog(shell);
					// The runnable runs in a forked thread after the dialog has closed, so it
					// reads the values back through the final bbd reference.
					IRunnableWithProgress rwp = new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException {
							try {
								ArrayList<HashMap<String, Object>> properties = bbd.getPropertyList();
								UrlRootBeanParse urbp = new UrlRootBeanParse();
								HashMap<String, Object> map = new HashMap<>();
								map.put(Const.packageName, bbd.getPackageName());
								map.put(Const.hostList, bbd.getHostList());
								map.put(Const.interfaceNameList, bbd.getInterfaceNameList());
								// Unlike the other entries, the full list of bean maps goes in
								// under a literal key, not a Const name.
								map.put("propertyList", properties);
								String code = urbp.generate(map);
								IFolder srcFolder = project.getProject().getFolder("src");
								// The total is size + 2, but only size + 1 units are reported
								// before done(). For example, 3 beans give a total of 5, then 4
								// worked calls, then done.
								monitor.beginTask("正在创建数据包", properties.size() + 2);
								// findPackageFragmentRoot returns null when "src" is not a source
								// root. The next call then throws, and the failure is reported by
								// the outer catch.
								IPackageFragmentRoot root = project.findPackageFragmentRoot(srcFolder.getFullPath());
								// With force set to true, an existing package is reused.
								IPackageFragment pf = root.createPackageFragment(bbd.getPackageName(), true, null);
								monitor.worked(1);
								monitor.subTask("正在创建公共父类");
								// With force set to true, an existing UrlRootBean.java is
								// replaced.
								pf.createCompilationUnit("UrlRootBean.java", code, true, null);
								
								int size = properties.size();
								for (int i= 0; i < size; i++) {
									// Each map is the whole input for one BeanParse call and holds
									// keys such as Const.fileName.
									HashMap<String, Object> argument = properties.get(i);
									String name = (String) argument.get(Const.fileName);
									monitor.worked(1);
									monitor.subTask("正在创建" + name);
									BeanParse bp = new BeanParse();
									String subCode = bp.generate(argument);
									// When fileName is absent, the file is "null.java".
									pf.createCompilationUnit(name + ".java", subCode, true, null);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Wrapping the error lets ProgressMonitorDialog.run rethrow it to
								// the caller. monitor.done is skipped on this path.
								throw new InvocationTargetException(e);
							}
							monitor.done();
						}
					};
					// Forked and not cancelable. A failure inside the runnable reaches the outer
					// catch, which shows "创建文件失败".
					pmd.run(true, false, rwp);
				}
			} else if ("batch_ios_bean".equals(id)) {
				//批量生成ios的bean类
				final BatchBeanDialog bbd = new BatchBeanDialog(shell);
				if (bbd.open() == Dialog.OK) {
					ProgressMonitorDialog pmd = new ProgressMonitorDialog(shell);
					IRunnableWithProgress rwp = new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException {
							try {
								ArrayList<HashMap<String, Object>> properties = bbd.getPropertyList();
								UrlRootBeanIOSHParse urbph = new UrlRootBeanIOSHParse();
								UrlRootBeanIOSMParse urbpm = new UrlRootBeanIOSMParse();
								HashMap<String, Object> map = new HashMap<>();
								map.put(Const.packageName, bbd.getPackageName());
								map.put(Const.hostList, bbd.getHostList());
								map.put(Const.interfaceNameList, bbd.getInterfaceNameList());
								// The header and the implementation come from the same map, which
								// here has no property list.
								String hcode = urbph.generate(map);
								String mcode = urbpm.generate(map);
								IFolder srcFolder = project.getProject().getFolder("src");
								// The same size + 2 total is used, with 1 + size units reported.
								monitor.beginTask("正在创建数据包", properties.size() + 2);
								monitor.worked(1);
								monitor.subTask("正在创建公共父类");
								// The files are written through java.io at the folder's
								// file-system location, so this code does not notify the workspace
								// of them.
								File file = srcFolder.getLocation().makeAbsolute().toFile();
								File rootBeanHFile = new File(file, "iosBean/UrlRootBean.h");
								File rootBeanMFile = new File(file, "iosBean/UrlRootBean.m");
								if (!rootBeanHFile.getParentFile().exists()) {
									// mkdir creates only the iosBean directory, so the src
									// directory itself must already exist.
									rootBeanHFile.getParentFile().mkdir();
								}
								writeFile(rootBeanHFile, hcode);
								writeFile(rootBeanMFile, mcode);
								
								int size = properties.size();
								for (int i= 0; i < size; i++) {
									HashMap<String, Object> argument = properties.get(i);
									String name = (String) argument.get(Const.fileName);
									String interfaceName = (String) argument.get(Const.interfaceName);
									monitor.worked(1);
									monitor.subTask("正在创建" + name);
									BeanIOSHParse bph = new BeanIOSHParse();
									BeanIOSMParse bpm = new BeanIOSMParse();
									String hsubCode = bph.generate(argument);
									String msubCode = bpm.generate(argument);
									// A missing name gives "iosBean/null.h".
									File subBeanFileh = new File(file, "iosBean/" + name + ".h");
									File subBeanFilem = new File(file, "iosBean/" + name + ".m");
									writeFile(subBeanFileh, hsubCode);
									writeFile(subBeanFilem, msubCode);
								}
							} catch (Exception e) {
								e.printStackTrace();
								throw new InvocationTargetException(e);
							}
							monitor.done();
						}
						
						// Encodes the code with the platform default charset and overwrites any
						// existing file.
						private void writeFile(File file, String code) throws FileNotFoundException, IOException {
							OutputStream hos = new FileOutputStream(file);
							hos.write(code.getBytes());
							hos.flush();
							hos.close();
						}
					};
					// Runs forked and not cancellable, like the Android branch.
					pmd.run(true, false, rwp);
				}
			} else if ("openFile".equals(id)) {
				//选择文件打开
				if (selection instanceof StructuredSelection) {
					StructuredSelection ss = (StructuredSelection) selection;
					Object obj = ss.getFirstElement();
					String path = project.getProject().getLocation().makeAbsolute().toString();
					// Dropping the last segment of the project location gives its parent
					// directory, to which workspace paths starting with "/project" are appended.
					// For example, /ws/demo becomes /ws, and a unit /demo/src/a/B.java yields
					// /ws/demo/src/a/B.java, then /ws/demo/src/a.
					path = path.substring(0, path.lastIndexOf("/"));
					if (obj instanceof org.eclipse.jdt.internal.core.CompilationUnit) {
						path += ((org.eclipse.jdt.internal.core.CompilationUnit) obj).getPath().toString();
						path = path.substring(0, path.lastIndexOf("/"));
					}
					// Package, root and project paths are directories, so they are appended
					// without trimming.
					if (obj instanceof PackageFragment) {
						path += ((PackageFragment) obj).getPath().toString();
					}
					if (obj instanceof PackageFragmentRoot) {
						path += ((PackageFragmentRoot) obj).getPath().toString();
					}
					if (obj instanceof JavaProject) {
						path += ((JavaProject) obj).getPath().toString();
					}
					// Folders and files replace the whole path with their own absolute location.
					// For a file, its parent directory is kept.
					if (obj instanceof Folder) {
						path = ((Folder) obj).getLocation().makeAbsolute().toString();
					}
					if (obj instanceof org.eclipse.core.internal.resources.File) {
						path = ((org.eclipse.core.internal.resources.File) obj).getLocation().makeAbsolute().toString();
						path = path.substring(0, path.lastIndexOf("/"));
					}
					// Multiple selection is allowed, but open() returns only the first chosen
					// path.
					FileDialog fd = new FileDialog(shell, SWT.MULTI);
					fd.setText("查看文件");
					fd.setFilterPath(path);
					String choosePath = fd.open();
					// open() returns null when the dialog is cancelled.
					if (choosePath == null || "".equals(choosePath)) {
						return ;
					}
					// Removing the project's absolute location turns the chosen path into a
					// project-relative one. For example, /ws/demo/src/a/B.java becomes
					// /src/a/B.java.
					IFile chosenFile = project.getProject().getFile(choosePath.replace(project.getProject().getLocation().makeAbsolute().toString(), ""));
					IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), chosenFile);
				}
			}
			// This is a separate if, not part of the else chain, but the ids are distinct, so at
			// most one branch runs.
			if ("createRequest".equals(id)) {
				// 解析当前编辑器中的java文件并打印其父类名
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IEditorInput input = page.getActiveEditor().getEditorInput();
				if (input instanceof FileEditorInput) {
					IFile file = ((FileEditorInput) input).getFile();
					InputStream is = file.getContents();
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					byte[] b = new byte[2048];
					int i = -1;
					// Copies the contents in chunks of up to 2048 bytes until read returns -1.
					while ((i = is.read(b)) != -1) {
						// The whole file is decoded at once with the platform default charset.
						content.write(b, 0, i);
					}
					is.close();
					// Parses at the JLS4 language level as a whole compilation unit. A null
					// monitor is passed to createAST.
					ASTParser parser = ASTParser.newParser(AST.JLS4);
					parser.setKind(ASTParser.K_COMPILATION_UNIT);
					parser.setSource(content.toString().toCharArray());
					CompilationUnit cu = (CompilationUnit) parser.createAST(null);
					// Needs the first top-level type to be a class. With no extends clause,
					// getSuperclassType is null and getName throws; a parameterized superclass
					// fails the SimpleType cast. Either error reaches the outer catch.
					TypeDeclaration typeDec = (TypeDeclaration) cu.types().get(0);
					System.out.println(((SimpleType) typeDec.getSuperclassType()).getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception from any branch, including createRequest, shows this same message.
			MessageDialog.openInformation(shell, "提示", "创建文件失败");
		}
		
		// This check sits outside the try, so it runs even after a failure above.
		String id = action.getId();
		if ("showDialog".equals(id)) {
			MessageDialog.openInformation(shell, "提示", "显示dialog");
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Read later by getCurrentProject and by the openFile branch.
		this.selection = selection;
	}
	
	/** 获取当前项目 **/  
    public IProject getCurrentProject()
    {
        // Stays null when the selection is not structured or its first element matches none of the
        // three checks.
        IProject project = null;
        if (this.selection instanceof IStructuredSelection) {
        	IStructuredSelection structuredSelection = (IStructuredSelection) this.selection;
        	Object element = structuredSelection.getFirstElement();
        	// Resources are checked first, then the package view's root container, then any Java
        	// element, each mapped to its owning project.
        	if (element instanceof IResource) {
                project = ((IResource) element).getProject();
            } else if (element instanceof PackageFragmentRootContainer) {
                IJavaProject jProject = ((PackageFragmentRootContainer) element).getJavaProject();
                project = jProject.getProject();
            } else if (element instanceof IJavaElement) {
                IJavaProject jProject = ((IJavaElement) element).getJavaProject();
                project = jProject.getProject();
            }
        }
        return project;
    }

}
