/*
 * Handles workbench commands: for the id openXmlOrActivity it switches between an Activity source
 * file and its layout XML, and hands every other id to OpenJavaTypeByAuthorAction. From a .java
 * file it reads the source text, takes the first R.layout reference and opens
 * res/layout/<name>.xml in the project. From an .xml file it turns the file name into a class name
 * and finds that source by walking the project folder on disk with getActivityPath. An exception
 * in that branch leads to a printed trace and an information dialog.
 */
package com.hs.plug;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.core.PackageFragment;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

import sample.actions.OpenJavaTypeByAuthorAction;

public class MyHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The command id selects the branch; only openXmlOrActivity is handled directly here.
		String id = event.getCommand().getId();
		if("openXmlOrActivity".equals(id)){//正在打开Activity或者对应的xml布局文件
			try{
				IWorkbenchWindow ww = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		    	IWorkbenchPage wp = ww.getActivePage();
		    	IEditorPart ep = wp.getActiveEditor();//活动的编辑器
		    	IEditorInput input = ep.getEditorInput();
		    	IFile file = ((FileEditorInput)input).getFile();
		    	IProject project = file.getProject();
		    	// Base name without the last extension, e.g. LoginActivity.java gives
		    	// LoginActivity; it serves both for the Activity test and as the source of the
		    	// class name built from a layout file.
		    	String fileName = file.getName().substring(0,file.getName().lastIndexOf("."));
		    	
		    	// A Java file counts only when its base name ends with Activity; a file that is
		    	// neither that nor .xml falls through, and nothing opens.
		    	if(input instanceof FileEditorInput){
		    		if(file.getName().endsWith(".java") && fileName.endsWith("Activity")){//当前选中的是Activity文件，需要打开对应的xml文件
		    			IJavaElement ije = JavaCore.create(file);
		    			PackageFragment pf = (PackageFragment) ije.getParent();
		    			ICompilationUnit icu = pf.getCompilationUnit(file.getName());
		    			IBuffer buffer = icu.getBuffer();
		    			
		    			//要找到java代码里面的  R.layout.xxxxxx字符，并找到R.layout. 后面的字符串
		    			String codes=buffer.getContents();
		    			// \w+ stops at the first non-word character, so
		    			// setContentView(R.layout.chat_main); yields R.layout.chat_main; only the
		    			// first match in the source counts.
		    			Pattern p = Pattern.compile("R\\.layout\\.\\w+");
		    			Matcher m = p.matcher(codes);
		    			String xmlName="";
		    			if(m.find()){
		    				xmlName = m.group(); 
		    			}else{
		    				MessageDialog.openInformation(ww.getShell(), "提示", "没有找到布局文件");
		    				return null;
		    			}
		    			// Keeps the text after the last dot: R.layout.chat_main becomes chat_main.
		    			xmlName=xmlName.substring(xmlName.lastIndexOf(".")+1);
		    			String xmlPath = project.getLocation().makeAbsolute().toString()+"/res/layout/"+xmlName+".xml";
		    			// Stripping the project location turns the absolute path back into the
		    			// project-relative /res/layout/chat_main.xml that IProject.getFile
		    			// expects.
		    			IFile layoutFile = project.getFile(xmlPath.replace(project.getLocation().makeAbsolute().toString(), ""));
		    			IDE.openEditor(PlatformUI.getWorkbench()  
		    					.getActiveWorkbenchWindow().getActivePage(),  
		    					layoutFile);  
		    		}else if(file.getName().endsWith(".xml")){//表示当前选中的xml文件,需要打开对应的Activity
		    			
		    			//将文件名 chat_activity转换成 ChatActivity
		    			char[] arr = fileName.toCharArray();
		    			StringBuilder sb = new StringBuilder();
		    			boolean upper=true;
		    			// Each underscore is dropped and makes the next character upper case;
		    			// other characters are copied unchanged. Example: main_home becomes
		    			// MainHome, and with the suffix added below the search looks for
		    			// MainHomeActivity.java.
		    			for (int i = 0; i < arr.length; i++) {
		    				char c= arr[i];
		    				if(c=='_'){
		    					upper = true;
		    					continue;
		    				}
		    				if(upper){
		    					sb.append(Character.toUpperCase(c));
		    				}else{
		    					sb.append(c);
		    				}
		    				upper=false;
		    			}
		    			fileName = sb.toString()+"Activity.java";
		    			File root = new File(project.getLocation().makeAbsolute().toString());
		    			// Searches the whole project folder on disk, not only the source folders.
		    			// The first file with that name wins. Its path takes '/' as separator, as the
		    			// project location does.
		    			String activityPath = getActivityPath(root, fileName);
		    			// If no file matched, activityPath is null and the replace call throws,
		    			// which the catch below reports as a failed open.
		    			IFile activity_file = project.getFile(activityPath.replace(File.separatorChar, '/').replace(project.getLocation().makeAbsolute().toString(),""));
		    			IDE.openEditor(PlatformUI.getWorkbench()  
		    					.getActiveWorkbenchWindow().getActivePage(),  
		    					activity_file);
		    		}
		    	}
			}catch(Exception e){
				// Any exception from the steps above ends here: the trace is printed and a dialog
				// reports that the file could not be opened.
				e.printStackTrace();
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "提示", "打开文件失败");
			}
		}else{
			// The command id is passed on as the action's id before run is called.
			OpenJavaTypeByAuthorAction action = new OpenJavaTypeByAuthorAction();
			action.setId(id);
			action.setActionDefinitionId("sample.actions.OpenJavaTypeByAuthorAction");
			action.run(action);
		}
	    return null;  
	}
	
	/**
	 * Depth-first search below file for an entry whose name equals name exactly. Entries are
	 * checked in listFiles order, and a match inside a subdirectory is returned before later
	 * siblings are looked at. Returns the absolute path of the first match, or null.
	 */
	private String getActivityPath(File file,String name){
		File[] arr = file.listFiles();
		for (int i = 0; i < arr.length; i++) {
			File f = arr[i];
			if(f.isDirectory()){//如果是目录，就取出下面的子文件进行判断
				String path = getActivityPath(f,name);
				if(path!=null){//如果下级的子文件或目录中找到了，就直接返回
					return path;
					
			    }
			}else if(f.getName().equals(name)){//如果在当前目录中找到了就直接返回
				return f.getAbsolutePath();
			}
		}
		return null;
	}

}
