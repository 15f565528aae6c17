/*
 * Builds the one input page of the bean wizard: a path label for a single selected resource,
 * package or Java file, a class name field, a superclass field that a workspace type search dialog
 * can fill, and a multi-line text whose word runs become field names. Controls sit in a
 * three-column grid, so each row needs three cells or a full-width span. The wizard reads the page
 * only through its getters, which query the controls directly, so createControl must have run
 * first.
 */
package com.hs.plug.wizard;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.core.CompilationUnit;
import org.eclipse.jdt.internal.core.PackageFragment;
import org.eclipse.jdt.internal.ui.dialogs.FilteredTypesSelectionDialog;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 向导中的页面，用于填写类名、父类和需要解析的内容。
 */

public class SampleNewWizardPage extends WizardPage {
	private Text fileNameText;
	private Text fields_text;
	private Text superClassText;
	
	/**
	 * Used only to fill the path label; the wizard resolves the target package itself.
	 */
	private ISelection selection;

	/**
	 * Constructor for SampleNewWizardPage.
	 * 
	 * @param selection
	 */
	public SampleNewWizardPage(ISelection selection) {
		super("wizardPage");
		setTitle("请设置Bean文件的属性");
		setDescription("这个向导可以创建一个新的JavaBean文件");
		this.selection = selection;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		createFile(parent);
		setControl(parent);
	}

	
	/**
	 * 创建页面上的控件
	 * 
	 */

	private void createFile(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Three columns per row: a label, an input and a button cell.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		layout.horizontalSpacing = 30;

		Label label = new Label(container, SWT.NULL);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		// The path label is filled only when exactly one element is selected; otherwise it stays
		// blank but still takes the first row.
		if (selection != null && !selection.isEmpty()
				&& selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).size() == 1) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			Object obj = ssel.getFirstElement();

			if (obj instanceof IResource) {
				IContainer resourceContainer;
				// A selected file shows its parent folder, while a selected folder or project
				// shows itself.
				if (obj instanceof IContainer)
					resourceContainer = (IContainer) obj;
				else
					resourceContainer = ((IResource) obj).getParent();
				label.setText("路径：    "
						+ resourceContainer.getFullPath().toString());
			} else if (obj instanceof PackageFragment) {
				PackageFragment pg = (PackageFragment) obj;
				// The path is converted through File, so its separators follow the operating
				// system.
				label.setText("路径：    " + pg.getPath().toFile().getPath());
			} else if (obj instanceof CompilationUnit) {
				CompilationUnit cu = (CompilationUnit) obj;
				label.setText("路径：    "
						+ cu.getParent().getPath().toFile().getPath());
			}

		}
		label = new Label(container, SWT.NULL);
		label.setText("类名:");
		fileNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fileNameText.setLayoutData(gd);
		fileNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			}
		});
		Button button = new Button(container, SWT.PUSH);
		// Invisible but still occupying the third grid cell, so the superclass label starts the
		// next row.
		button.setVisible(false);
		label = new Label(container, SWT.NULL);
		label.setText("父类:");
		superClassText = new Text(container, SWT.BORDER | SWT.SINGLE);
		// Default value that doFinish treats as no explicit superclass.
		superClassText.setText("java.lang.Object");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		superClassText.setLayoutData(gd);
		
		
		button = new Button(container, SWT.PUSH);
		button.setText("选择");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				IJavaSearchScope searchScope = SearchEngine
						.createWorkspaceScope();

				// Types are searched across the whole workspace, and false restricts the dialog to
				// picking one type.
				FilteredTypesSelectionDialog dialog = new FilteredTypesSelectionDialog(
						getShell(), false, new ProgressMonitorDialog(
								getShell()), searchScope,
						IJavaSearchConstants.TYPE);
				dialog.setBlockOnOpen(true);
				dialog.setTitle("筛选javaBean的父类");
				if (dialog.open() == Dialog.OK) {
					// Single-selection mode, so the first result is the only one.
					IType obj = (IType) dialog.getFirstResult();
					// The fully qualified name, with the enclosing class of a nested type and no
					// package for the default package.
					superClassText.setText(obj.getFullyQualifiedName('.'));
				}
			}
		});
		 Label line = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.BORDER);
         gd = new GridData(GridData.FILL_HORIZONTAL); 
         // The separator spans all three columns to divide the form from the field input.
         gd.horizontalSpan = 3 ;
         gd.grabExcessHorizontalSpace = true ;
         line.setLayoutData(gd);
         
         Label fieldsLabel = new Label(container, SWT.NULL);
         gd = new GridData(GridData.FILL_HORIZONTAL); 
         gd.horizontalSpan = 3 ;
         fieldsLabel.setText("需要解析的内容");
         fieldsLabel.setLayoutData(gd);
         
         fields_text = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
         // The input area fills the row and is 300 pixels high.
         gd = new GridData(GridData.FILL_HORIZONTAL);
         gd.heightHint = 300;
         gd.horizontalSpan=3;
         fields_text.setLayoutData(gd);

	}

	public String getFileName() {
		// Raw text, neither trimmed nor checked, used as both the file name and the type name.
		return fileNameText.getText();
	}

	public String getSuperClass() {
		return superClassText.getText();
	}
	
	/**
	 * 获取需要解析的字段
	 * 
	 */
	public ArrayList<String> getFieldsName(){
		// trim makes whitespace-only input count as empty.
		String fields=fields_text.getText().trim();
		if(fields==null||"".equals(fields)){
			 MessageDialog.openInformation(getShell(),
	                    "提示", "请填充要解析的内容");
			 // null tells doFinish to keep the wizard open; the prompt has already been shown.
			 return null;
		}
		ArrayList<String> list=new ArrayList<String>();
		// Each run of letters, digits or underscores becomes one entry, e.g. "id, user_name; 2x"
		// gives [id, user_name, 2x]; spaces, punctuation and, with default flags, non-ASCII
		// letters only separate entries, and duplicates are kept.
		Pattern pattern = Pattern.compile("\\w{1,}");
		Matcher matcher = pattern.matcher(fields);
		while(matcher.find()){
			list.add(matcher.group());
		}
		return list;
	}
}
