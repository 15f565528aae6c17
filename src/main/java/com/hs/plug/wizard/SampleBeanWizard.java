/*
 * Creates a Java source file in the package picked in the workbench selection and opens it in the
 * Java editor. init stores the selection, and addPages builds the single input page and resolves
 * the target package fragment and its name from that selection. performFinish passes the page's
 * class name, field names and superclass to BeanParse as a key-value map, and the generated text
 * becomes the new compilation unit. doFinish reads the package fields that addPages sets, so init
 * must run before addPages, which runs before finishing is possible.
 */
package com.hs.plug.wizard;

import com.hs.plug.BeanParse;
import com.hs.plug.Const.Const;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.core.CompilationUnit;
import org.eclipse.jdt.internal.core.PackageFragment;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * 这个向导创建了一个新的JavaBean文件，并在编辑器中打开它。
 */

public class SampleBeanWizard extends Wizard implements INewWizard {
	private SampleNewWizardPage page;
	private ISelection selection;
	private String path;
	private String packageName; // java包名
	private String superClass;// 父类的名字
	/**
	 * Target package; it stays null unless the first selected element resolves to a package or a
	 * Java file, in which case the createCompilationUnit call in doFinish throws and the catch
	 * reports the failure.
	 */
	private IPackageFragment pf;

	/**
	 * 构造函数SampleBeanWizard.
	 */
	public SampleBeanWizard() {
		super();
		setNeedsProgressMonitor(true);
	}

	/**
	 * 在向导中添加页面.
	 */
	public void addPages() {
		page = new SampleNewWizardPage(selection);
		addPage(page);

		// 根据选中的包或Java文件确定目标包；选中的文件或文件夹先换成它的Java元素
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			// JavaCore.create gives null for resources it cannot map to a Java element, leaving
			// obj as the raw resource, which matches neither branch below.
			IJavaElement element = obj instanceof IResource ? JavaCore.create((IResource) obj) : null;
			if (element != null) {
				obj = element;
			}
			System.out.println(obj.getClass().getName());
			if (obj instanceof PackageFragment) {
				pf = (PackageFragment) obj;
				packageName = pf.getElementName();
			} else if (obj instanceof CompilationUnit) {
				packageName = ((CompilationUnit) obj).getParent().getElementName();
				// For a Java file the package is looked up by name in the file's source root, e.g.
				// a file under src/com/a gives packageName "com.a" and the fragment com.a of src.
				pf = ((CompilationUnit) obj).getPackageFragmentRoot().getPackageFragment(packageName);
			}
		}
		System.out.println(packageName);
	}

	/**
	 * 当“完成”按钮被点击后就会被调用.
	 * 
	 * @see IWizard#performFinish()
	 */
	public boolean performFinish() {
		// The wizard stays open when creation failed or the fields were left blank.
		return doFinish();
	}

	/**
	 * 在向导中处理完成
	 * 
	 */
	private boolean doFinish() {
		try {
			String fileName = page.getFileName();
			ArrayList<String> fieldsName = page.getFieldsName();
			// getFieldsName has already shown its own prompt when it returns null, so no message
			// is needed here.
			if (fieldsName == null) {
				return false;
			}
			superClass = page.getSuperClass();
			// 转换成模板传入的参数
			HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(Const.fileName, fileName);
				// The class name doubles as the interface name given to the template.
				map.put(Const.interfaceName, fileName);
				map.put(Const.packageName, packageName);
				map.put(Const.string_fieldsList, fieldsName);
				// java.lang.Object is the page's default: the bean then extends UrlRootBean.
				if (!"java.lang.Object".equals(superClass)) {
					map.put(Const.superClass, superClass);
				}
			
			BeanParse parse=new BeanParse();
			String code=parse.generate(map);
			// force=true replaces a file of the same name in the package instead of failing.
			ICompilationUnit icu = pf.createCompilationUnit(fileName + ".java",
							code, true, new NullProgressMonitor());
			// The unit's path is workspace-relative and starts with the project name; cutting name
			// length plus one, e.g. 5 characters of "/Demo/src/a/User.java" for project Demo,
			// leaves "/src/a/User.java".
			IFile java_file = pf.getJavaProject().getProject().getFile(icu
					.getPath().toString().substring(pf.getJavaProject().getProject().getName().length() + 1));

			IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage(), java_file,
					"org.eclipse.jdt.ui.CompilationUnitEditor");

			return true;
		} catch (Exception e) {
			// Any exception from generation, creation or opening the editor lands here, so the
			// file may already exist when the failure message appears.
			e.printStackTrace();
			MessageDialog.openInformation(getShell(), "提示", "创建文件失败");
			return false;
		}
	}

	/**
	 * 这个方法初始化数据
	 *
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Runs before addPages, which builds the page and the target package from this field.
		this.selection = selection;
	}

}
