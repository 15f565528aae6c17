/*
 * Defines a dialog that collects a class name, a superclass, and a block of free text from which
 * field tokens are pulled. The superclass defaults to java.lang.Object and can be picked from
 * workspace types through a JDT type-selection dialog. When OK is pressed, buttonPressed stores
 * the class name and superclass, then splits the trimmed text into word tokens, and it refuses to
 * close if the text is blank. Each getter returns null until OK has been pressed, and getFields
 * returns null until the text check passes.
 */
package com.hs.plug.dialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.dialogs.FilteredTypesSelectionDialog;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WizardDialog extends Dialog {

	private Text fileNameText ;
	private String fileName ; 
	
	private Text superClassText ;
	private String superClass ; 
	
	private Text fields_text;
	private ArrayList<String> fields_list ; 
 
	protected WizardDialog(IShellProvider parentShell) {
		super(parentShell);
	}

	public WizardDialog(Shell parentShell) {
		super(parentShell);
	}

	
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		layout.horizontalSpacing = 30;
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL) ; 
		gd.horizontalSpan =  3 ;
		
		// The first label spans all three columns with no text and acts as a blank top row before
		// the class-name row.
		Label label = new Label(container, SWT.NONE);
		label.setLayoutData(gd);
		label = new Label(container, SWT.NONE);
		label.setText("类名:");
		fileNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fileNameText.setLayoutData(gd);
		fileNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
			}
		});
		// This button stays hidden and only fills the third column, so the class-name and
		// superclass rows line up with each other.
		Button button = new Button(container, SWT.PUSH);
		button.setVisible(false);
		
		label = new Label(container, SWT.NONE);
		label.setText("父类:");
		superClassText = new Text(container, SWT.BORDER | SWT.SINGLE);
		superClassText.setText("java.lang.Object") ; 
		gd = new GridData(GridData.FILL_HORIZONTAL);
		superClassText.setLayoutData(gd);
		button = new Button(container, SWT.PUSH);
		button.setText("选择");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				IJavaSearchScope searchScope = SearchEngine.createWorkspaceScope() ; 
				// The false argument gives single selection over all workspace types. A progress
				// monitor dialog reports the type search.
				FilteredTypesSelectionDialog dialog = new FilteredTypesSelectionDialog(getShell(), false, new ProgressMonitorDialog(getShell()), searchScope, IJavaSearchConstants.TYPE);
				dialog.setBlockOnOpen(true);
				dialog.setTitle("筛选javaBean的父类");
				if (dialog.open() == Dialog.OK) { 
					IType type = (IType) dialog.getFirstResult();
					// getFirstResult is cast to IType, and the '.' separator joins nested type
					// names with dots as well, for example "a.Outer.Inner".
					superClassText.setText(type.getFullyQualifiedName('.')) ; 
				}
			}
		});
		
		
		Label line = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		gd.grabExcessHorizontalSpace = true;
		line.setLayoutData(gd);
		
		
		Label fieldsLabel = new Label(container, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		fieldsLabel.setText("需要解析的字符串");
		fieldsLabel.setLayoutData(gd);
	
		fields_text = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 300;
		gd.horizontalSpan = 3;
		fields_text.setLayoutData(gd);

		
		container.setLayout(layout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		applyDialogFont(container);
		return container;
	}
	
	@Override
	public Button getButton(int id) {
		return super.getButton(id);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,"确定", true);
		createButton(parent, IDialogConstants.CANCEL_ID,"取消", false);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// The class name and superclass are stored before the text check, so they are updated
			// even when the dialog then refuses to close.
			fileName = fileNameText.getText() ; 
			superClass = superClassText.getText() ; 
			// With blank text the message is shown and the dialog stays open.
			String fields = fields_text.getText().trim();
			if(fields==null||"".equals(fields)){
				MessageDialog.openInformation(getShell(), "提示", "请填充要解析的内容") ; 
				return ;
			} else {
				fields_list = new ArrayList<String>() ; 
				// Each run of word characters becomes one entry, so "String name, int age" gives
				// [String, name, int, age], with type names included.
				Pattern pattern = Pattern.compile("\\w{1,}");
				 Matcher matcher = pattern.matcher(fields);
				 while(matcher.find()){
					 fields_list.add(matcher.group()) ; 
				 }
			}
		}
		// This is reached for OK only with non-blank text, and then closes the dialog. Cancel
		// leaves all stored values untouched.
		super.buttonPressed(buttonId);
	}

	public String getFileName() {
		return fileName;
	}

	public ArrayList<String> getFields() {
		return fields_list;
	}

	public String getSuperClass() {
		return superClass;
	}
	
}
