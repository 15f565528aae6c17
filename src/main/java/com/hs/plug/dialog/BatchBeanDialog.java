/*
 * Builds and shows a dialog that asks for a Java package name and an Excel file, then reads the
 * file's first sheet into per-row property maps for bean generation. The file is picked with the
 * "选择" button, and the chosen path is kept in file_path. When OK is pressed, buttonPressed checks
 * both inputs, opens the workbook, and walks rows from index 1 down to the last row. Each row
 * fills a map from columns 0 to 5 and adds to the shared host and interface-name lists. Callers
 * read the results through the getters after the dialog closes with OK.
 */
package com.hs.plug.dialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BatchBeanDialog extends Dialog {

	/**
	 * One map per accepted row, holding host, interfaceName, fileName, packageName and up to four
	 * token lists keyed by the request, string, list and object field-list names.
	 */
	private ArrayList<HashMap<String, Object>> propertyList = new ArrayList<HashMap<String, Object>>();
	private String packageName = "com.bean.urlbean";
	/**
	 * Counts every non-null data row read, including rows whose map ends up empty and is not added
	 * to propertyList.
	 */
	private int count;
	private Text packageText ;
	private String file_path ; 
	/**
	 * Distinct non-blank column-0 values in sheet order; a row's "UrlRootBean.HOSTn" reference is
	 * this list's size when that row is read.
	 */
	private ArrayList<String> hostList = new ArrayList<String>() ;
	private ArrayList<String> interfaceNameList = new ArrayList<String>(); 
	
	public BatchBeanDialog(Shell parentShell) {
		super(parentShell);
	}

	public BatchBeanDialog(IShellProvider parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		layout.numColumns = 3;
		layout.verticalSpacing = 20;
		layout.horizontalSpacing = 10;

		GridData packageGD = new GridData(GridData.FILL_HORIZONTAL);
		Label packageLabel = new Label(container, SWT.NONE);
		packageLabel.setLayoutData(packageGD);
		packageLabel.setText("包名:");
		packageText = new Text(container, SWT.NONE);
		packageText.setText(packageName) ;
		packageGD = new GridData(GridData.FILL_HORIZONTAL) ; 
		packageText.setLayoutData(packageGD) ; 
		
		// The invisible button fills the third grid column, so the file row below starts in the
		// first column.
		Button hiddenButton = new Button(container, SWT.PUSH);
		hiddenButton.setVisible(false);
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		Label label = new Label(container, SWT.NONE);
		label.setLayoutData(gd);
		label.setText("选择文件:");
		final Text path_label = new Text(container, SWT.NONE) ; 
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 300 ;
		path_label.setEnabled(false);
		path_label.setLayoutData(gd) ;
		Button button = new Button(container, SWT.PUSH);
		button.setText("选择");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(getShell(), SWT.MULTI) ;
				fd.setFilterExtensions(new String[] {"*.xlsx","*.xls"});
				fd.setText("请选择模板文件");
				// SWT's open returns the first selected path, or null on cancel; null is shown as
				// an empty field and later fails the OK check.
				file_path = fd.open() ;
				path_label.setText(file_path == null ? "" : file_path) ; 
				
			}
		});

		container.setLayout(layout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		applyDialogFont(container);
		return container;
	}

	@Override
	protected int getShellStyle() {
		return super.getShellStyle() | SWT.RESIZE | SWT.MAX;
	}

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
			// Both checks return without calling super, so the dialog stays open for correction.
			packageName = packageText.getText() ; 
			if(packageName==null||"".equals(packageName)){
				MessageDialog.openInformation(getShell(), "提示", "包名不能为空。") ; 
				return ; 
			}
			if(file_path == null|| "".equals(file_path)){
				MessageDialog.openInformation(getShell(), "提示", "模板文件不能为空。") ; 
				return ; 
			}
			
			InputStream is = null ;
			try {
				File excelFile = new File(file_path);
				if (!excelFile.exists()) {  
		            MessageDialog.openInformation(getShell(), "提示", "模板文件不存在。") ;  
		            return ;  
		        }
				is = new FileInputStream(excelFile);
				Workbook book = null;
				try {
					book = new XSSFWorkbook(is);
				} catch (Exception ex) {
					// the failed xlsx attempt has consumed the stream, so reopen it for the xls reader
					is.close();
					is = new FileInputStream(excelFile);
					book = new HSSFWorkbook(is);
				}
				Sheet sheet = book.getSheetAt(0);
				
				// getLastRowNum is the zero-based index of the last row, so the loop runs up to
				// and including it; starting at 1 skips row 0 as a header.
				int rows = sheet.getLastRowNum();
				String host = null ; 
				for (int i = 1; i <= rows; i++) {
					Row row = sheet.getRow(i);
					if (row == null) {
						continue;
					}
					count++ ; 
					HashMap<String, Object> property = new HashMap<String, Object>() ;  
					// POI returns one past the last cell index here, and -1 for a row with no
					// cells, in which case the inner loop does not run. Columns beyond index 5 are
					// read but ignored.
					int cellnum = row.getLastCellNum();
					String cellStr ;  
					for(int j=0;j<cellnum;j++){
						Cell cell = row.getCell(j);
						if(cell==null){
							cellStr = "" ; 
						}else if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
							cellStr = String.valueOf(cell.getBooleanCellValue());
						} else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
							// Numeric cells become their double text, so a cell holding 1 gives
							// "1.0".
							cellStr = cell.getNumericCellValue() + "";
						} else {
							cellStr = cell.getStringCellValue();
						}
						cellStr = cellStr.trim() ; 
						if(j==0){
							if(!"".equals(cellStr)){
								hostList.add(cellStr) ; 	
							}
							// A blank host cell reuses the last host index. For example, hosts
							// "a", blank, "b" in three rows give HOST1, HOST1, HOST2. A blank in
							// the first data row gives HOST0.
							host = "UrlRootBean.HOST"+hostList.size() ; 
						}else if(j==1){
							property.put("host", host) ; 
							property.put("interfaceName",cellStr) ; 
							interfaceNameList.add(cellStr); 
							// Example: "user/login.do" loses ".do", then non-word characters are
							// removed to give "userlogin", and the first letter is capitalised to
							// give "UserloginBean". An empty result still yields "Bean".
							if(cellStr.lastIndexOf(".")!=-1){
								cellStr = cellStr.substring(0, cellStr.lastIndexOf(".")) ; 
							}
							cellStr = cellStr.replaceAll("\\W", "") ; 
							
							String fileName = cellStr+"Bean" ; 
							fileName = fileName.substring(0,1).toUpperCase()+fileName.substring(1,fileName.length()) ; 
							property.put("fileName",fileName) ; 
							property.put("packageName",packageName) ; 
						}else if(j==2){
							parseString(cellStr,property,"request_fieldsList") ; 
						}else if(j==3){
							parseString(cellStr,property,"string_fieldsList") ; 
						}else if(j==4){
							parseString(cellStr,property,"list_fieldsList") ; 
						}else if(j==5){
							parseString(cellStr,property,"object_fieldsList") ;
						}
					}
					// A row with only column 0 produces an empty map and is skipped, though its
					// host was already recorded.
					if(!property.isEmpty()){
						propertyList.add(property) ; 
					}
				}
			} catch (Exception e) {
				// After a parse failure the rows read so far are dropped and the dialog stays open.
				MessageDialog.openInformation(getShell(), "提示", "解析失败。") ;
				propertyList.clear() ;
				hostList.clear() ;
				interfaceNameList.clear() ;
				return ;
			}finally{
				if(is!=null){
					try {
						is.close() ;
					} catch (IOException e) {
					}
				}
			}
		}
		// For OK, this runs only after a full parse, and JFace then closes the dialog with the OK
		// return code. Cancel goes straight here.
		super.buttonPressed(buttonId);
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public int getCount() {
		return count;
	}
	
	/**
	 * Stores every run of word characters found in cellStr under key, in order. Type names are
	 * kept as well, so "String fname, String mname" gives [String, fname, String, mname]. An empty
	 * cell stores an empty list.
	 */
	private void parseString(String cellStr, HashMap<String, Object> property,
			String key) {
		ArrayList<String> list = new ArrayList<String>();
		
		// 正则解析参数列表 如: string_fieldsList: String fname, String mname,
		// String lname
		Pattern pattern = Pattern.compile("\\w{1,}");
		Matcher matcher = pattern.matcher(cellStr);
		while (matcher.find()) {
			String fieldName = matcher.group() ;
			fieldName = fieldName.substring(0,1).toLowerCase()+fieldName.substring(1,fieldName.length()) ; 
			list.add(matcher.group()) ; 
		}
		property.put(key, list);
	}

	/**
	 * Returns the live list, so the contents are complete only after a successful OK.
	 */
	public ArrayList<HashMap<String, Object>> getPropertyList() {
		return propertyList;
	}

	public ArrayList<String> getHostList() {
		return hostList;
	}

	public ArrayList<String> getInterfaceNameList() {
		return interfaceNameList;
	}
	
}
