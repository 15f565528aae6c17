/*
 * Generates Android boilerplate in the Java file open in the active editor, choosing one of two
 * jobs by the action id. For "openJavaBeanDialog" the user picks a bean file; its
 * newRequestInstance parameters are read from a parsed AST, a request declaration and requestUrl
 * call replace the editor selection, the bean is imported, and a response callback method is
 * inserted between marker comments. For "initView" the selection becomes an initView() call, and
 * each referenced layout XML is read to create view fields, a generated initView method, click
 * stubs and an onClick switch. Both jobs edit the compilation unit's buffer, then reconcile it;
 * the static project set at the start of run locates the layout files.
 */
package sample.actions;

import com.hs.plug.ResponseMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.internal.core.PackageFragment;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.part.FileEditorInput;
import org.xmlpull.mxp1.MXParserFactory;
import org.xmlpull.v1.XmlPullParser;

import sample.dialogs.OpenJavaTypeByAuthorDialog;

/**
 * Our sample action implements workbench action delegate. The action proxy will
 * be created by the workbench and shown in the UI. When the user tries to use
 * the action, this delegate will be created and execution will be delegated to
 * it.
 * 
 * @see IWorkbenchWindowActionDelegate
 */
public class OpenJavaTypeByAuthorAction extends Action implements
		IWorkbenchWindowActionDelegate ,IActionDelegate,IActionDelegate2,IEditorActionDelegate{

	private ISelection selection;
	/**
	 * Static, so shared by all instances; run sets it from the active editor's file, and the
	 * initView job builds layout paths under its location.
	 */
	public static IProject project = null;
	private Shell shell;

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * The action has been activated. The argument of the method represents the
	 * 'real' action sitting in the workbench UI.
	 * 
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) {
		// Assumes an active window, page and editor exist.
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		IEditorInput input = page.getActiveEditor().getEditorInput();
		if(input instanceof FileEditorInput){
			project = ((FileEditorInput)input).getFile().getProject();
		}
		try{
			// Cast regardless of the check above; a non-file input throws here and ends in the
			// failure dialog.
			IFile currentFile = ((FileEditorInput)input).getFile();
			SelectionDialog dialog;
			final Shell parent = window.getShell();
			String id = action.getId();
			System.out.println(id);
			// Any other action id does nothing.
			if("openJavaBeanDialog".equals(id)){
				dialog = new OpenJavaTypeByAuthorDialog(parent);
				dialog.setTitle("请选择封装网络数据的bean文件");
				dialog.setMessage("");
				// Only OK proceeds, and only the first selected result is used, as an IFile.
				if(dialog.open() == Window.OK){
					Object[] files = dialog.getResult();
					String para = "";
					String beanName = "";
					if ((files != null) && (files.length > 0)) {
						IFile file = (IFile)files[0];
						// Strips the extension, e.g. "LoginBean.java" gives "LoginBean".
						beanName = file.getName().substring(0,file.getName().lastIndexOf("."));
						InputStream is = file.getContents();
						ByteArrayOutputStream content = new ByteArrayOutputStream();
						byte[] bytes = new byte[2048];
						int bytesRead = -1;
						while((bytesRead = is.read(bytes)) != -1){
							content.write(bytes, 0, bytesRead);
						}
						is.close();
						ASTParser parser = ASTParser.newParser(AST.JLS4);
						parser.setKind(ASTParser.K_COMPILATION_UNIT);
						// The file text is decoded with the platform default charset before
						// parsing.
						parser.setSource(content.toString().toCharArray());
						CompilationUnit cu = (CompilationUnit)parser.createAST(null);
						// Takes the first top-level type; a parse without bindings is enough
						// because only names and parameter text are read.
						TypeDeclaration typeDec = (TypeDeclaration)cu.types().get(0);
						MethodDeclaration[] methods = typeDec.getMethods();
						for(MethodDeclaration method :methods){
							// Only the first method named newRequestInstance counts; its
							// parameters print as "String user", so the text after the last space
							// is kept. For (String user, int age) para becomes "user,age"; with no
							// such method para stays empty and the call gets no arguments.
							if("newRequestInstance".equals(method.getName().toString())){
								List list = method.parameters();
								if(list != null && !list.isEmpty()){
									for(int i=0;i<list.size();i++){
										Object obj = list.get(i);
										int start = obj.toString().lastIndexOf(" ")+1;
										int end = obj.toString().length();
										para += obj.toString().substring(start, end);
										if(i != list.size()-1){
											para += ",";
										}
									}
								}
								break;
							}
						}
						// Lowercases the first letter: "LoginBean" gives "loginBean".
						String requestName = beanName.substring(0, 1).toLowerCase() + beanName.substring(1,beanName.length());
						// E.g. "LoginBean loginBean = LoginBean.newRequestInstance(user,age);"
						// followed by "requestUrl(loginBean);".
						String code1 = beanName +" "+ requestName+" = "+beanName+".newRequestInstance("+
								para+");";
						String code2 = "requestUrl(" +requestName+");";

						TextSelection ts = (TextSelection)page.getSelection();
						IJavaElement javaElement = JavaCore.create(currentFile);
						// Code is inserted only when the editor file belongs to a package
						// fragment; otherwise nothing changes.
						if(javaElement.getParent() instanceof PackageFragment){
							PackageFragment pf = (PackageFragment)(javaElement.getParent());
							ICompilationUnit icu = pf.getCompilationUnit(currentFile.getName());
							IBuffer buffer = icu.getBuffer();
							// take the indentation of the current line as the prefix for the inserted code
							int position = ts.getOffset();
							int end = position;
							char ch = buffer.getChar(end);
							// A caret sitting on a line break is moved back one character so the
							// backward scan stays on the caret's line.
							if(ch == '\n'){
								end --;
							}
							int start = end;
							while(buffer.getChar(start)!='\n'){
								start--;
							}
							// The indent keeps the leading '\n' found above plus the spaces and
							// tabs after it, e.g. "\n\t\t", so each generated statement starts on
							// a new line indented like the current one.
							end = start+1;
							while((buffer.getChar(end) == ' ')||(buffer.getChar(end) == '\t')){
								end++;
							}
							String indent = buffer.getText(start, end-start);
							String code = indent+code1+indent+code2;
							buffer.replace(ts.getOffset(),ts.getLength(), code);
							// For "/proj/src/com/x/LoginBean.java" the segments are "", "proj",
							// "src", "com", "x", "LoginBean.java"; indexes 3 up to length-3 add
							// "com.", then segment length-2 adds "x", giving the import
							// "com.x.LoginBean". This assumes the source folder is one segment
							// under the project.
							String path = file.getFullPath().toString();
							String[] segs = path.split("/");
							StringBuffer packageName = new StringBuffer();
							for(int s=3;s<segs.length-2;s++){
								packageName.append(segs[s] +".");
							}
							if((segs.length-2) >=3){
								packageName.append(segs[segs.length-2]);
							}
							String importName = packageName.toString()+"."+beanName;
							// The import is created only when it is not already present.
							if(!icu.getImport(importName).exists()){
								icu.createImport(importName, null, null);
							}
							//添加回调方法接口
							//得到activity类
							IType type = icu.getTypes()[0];
							HashMap<String,Object> map = new HashMap<String,Object>();
							// Drops the last four characters and adds "Response": "loginBean"
							// gives "loginResponse".
							map.put("methodName", requestName.substring(0, requestName.length()-4)+"Response");
							map.put("beanName", beanName);
							//填写请求成功的回调方法信息
							ResponseMethod rm = new ResponseMethod();
							String response_up_tag = "//===============================以下是网络请求回调方法===============================";
							String response_down_tag = "//===============================以上是网络请求回调方法===============================";
							String method_str = rm.generate(map);
							// The type needs at least one method, since its last method anchors
							// the first insertion.
							IMethod im = type.getMethods()[type.getMethods().length - 1];
							// When the closing marker exists, new callbacks go just before it, so
							// they collect inside the marked block; otherwise they go after the
							// last method, wrapped in both markers.
							int index = buffer.getContents().indexOf(response_down_tag);
							if(index == -1){
								index = buffer.getContents().indexOf(im.getSource());
								index += im.getSource().length();
								method_str = response_up_tag+"\n"+method_str+"\n"+response_down_tag;
							}
							
							buffer.replace(index, 0, "\n"+method_str+"\n");
						// Reconciling brings the Java model in line with the edited buffer before
						// it is closed.
						JavaModelUtil.reconcile(icu);
						buffer.close();
						}
					}
				}

			}else if("initView".equals(id)){
				TextSelection ts = (TextSelection)page.getSelection();
				IJavaElement javaElement = JavaCore.create(currentFile);
				if(javaElement.getParent() instanceof PackageFragment){
					PackageFragment pf = (PackageFragment)(javaElement.getParent());
					ICompilationUnit icu = pf.getCompilationUnit(currentFile.getName());
					IBuffer buffer = icu.getBuffer();
					IType type = icu.getTypes()[0];
					// The source is captured before the selection is replaced; it is only searched
					// for layout names, never used for offsets.
					String codes = buffer.getContents();
					String code1 = "initView();";
					buffer.replace(ts.getOffset(),ts.getLength(), code1);
					
					// The generated onClick takes a View parameter.
					if(!icu.getImport("android.view.View").exists()){
						icu.createImport("android.view.View", null, null);
					}
					
					
					// "UserInfoActivity.java" gives "UserInfo", then "userInfo", then the loop
					// below turns each uppercase letter into "_" plus its lowercase, giving
					// "user_info". A name without "Activity" keeps its ".java".
					String resourceName = currentFile.getName();
					if(resourceName.contains("Activity")){
						resourceName = resourceName.substring(0, resourceName.indexOf("Activity"));
					}
					resourceName = tofirstLowerCase(resourceName);
					
					Pattern name_p = Pattern.compile("\\p{Upper}");
					Matcher name_m = name_p.matcher(resourceName);
					while(name_m.find()){
						String s = name_m.group();
						resourceName = resourceName.replace(s,"_"+s.toLowerCase());
					}
					
					Pattern pattern = Pattern.compile("R\\.layout\\.\\w+");
					Matcher matcher = pattern.matcher(codes);
					// If the source names no R.layout reference, the matcher is reset onto the
					// single text "R.layout.<derived name>", so the loop below reads just that
					// layout.
					if(!matcher.find()){
						matcher = matcher.reset("R.layout."+ resourceName);
					}else{
						matcher.reset();
					}
					// Three builders collect the initView body, the onClick switch cases and the
					// empty click-handler stubs across all layouts.
					StringBuilder clickSB = new StringBuilder( "\n\tpublic void onClick(View v){");
					clickSB.append("\n\t\tswitch (v.getId()) {");
					StringBuilder sb = new StringBuilder("\n\tprivate void initView(){");
					StringBuilder clickMethodSB = new StringBuilder();
					HashSet<String> xmlNames = new HashSet<String>();
					/***循环遍历*/
					while(matcher.find()){
						String xmlName = matcher.group();
						xmlName = xmlName.substring(xmlName.lastIndexOf(".")+1);
						// A layout named twice is read once.
						if(!xmlNames.add(xmlName)){
							continue;
						}
						// A missing layout file throws, which ends in the failure dialog.
						File file = new File(project.getLocation().makeAbsolute().toString()+"/res/layout/"+xmlName+".xml");
						InputStream is = new FileInputStream(file);
						XmlPullParser parser = MXParserFactory.newInstance().newPullParser();
						parser.setInput(is, "utf-8");
						int eventType = parser.getEventType();
						// Only start tags are handled; each break in the switch skips the rest of
						// that tag.
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								String viewName = parser.getName();
								String viewId = parser.getAttributeValue(null,"android:id");
								// Tags without an id get no code.
								if(viewId == null){
									break;
								}
								String contentDescription = parser.getAttributeValue(null, "android:contentDescription");
								// Views marked with the "@string/unCreate" content description are
								// skipped.
								if("@string/unCreate".equals(contentDescription)){
									break;
								}
								// "@+id/btn_login" gives "btn_login".
								viewId = viewId.substring(viewId.indexOf("/")+1);
								
								// turn the underscore-separated id into a camel-case field name
								String fieldName = viewId;
								int index = fieldName.indexOf('_');
								while(index!=-1){
									// An underscore with a following character becomes that
									// character uppercased, so "btn_login" gives "btnLogin"; a
									// trailing underscore is just removed, so the loop ends once
									// none remain.
									if(index < fieldName.length()-1){
										char f = fieldName.charAt(index+1);
										fieldName = fieldName.replace("_"+f, String.valueOf(Character.toUpperCase(f)));
										index = fieldName.indexOf('_');
									}else{
										fieldName = fieldName.replace("_", "");
										index = fieldName.indexOf('_');
									}
								}
								
								// The view text labels the generated stub's comment; a missing
								// text becomes empty.
								String text = parser.getAttributeValue(null,"android:text");
								text = text==null?"":text;
								//添加onClick方法
								if("@string/onlyClick".equals(contentDescription) || ("Button".equals(viewName))){
									sb.append("\n\t\t");
									sb.append("findViewById(R.id."+viewId+").setOnClickListener(this);");
									clickSB.append("\n\t\tcase R.id."+viewId+":");
									clickSB.append("\n\t\t\ton"+ tofirstUpperCase(fieldName)+"Click();");
									clickSB.append("\n\t\t\tbreak;");
									clickMethodSB.append("\n\t/**"+text+"(R.id."+viewId+")点击处理方法*/");
									clickMethodSB.append("\n\tprivate void on"+tofirstUpperCase(fieldName)+"Click(){");
									clickMethodSB.append("\n\n\t}");
									break;
								}
								// View, ViewStub, SurfaceView and TextureView are in android.view,
								// WebView in android.webkit, the other bare tag names in
								// android.widget. Qualified custom view names are used as written.
								String importName = (viewName.matches("View|ViewStub|SurfaceView|TextureView") ? "android.view."
										: "WebView".equals(viewName) ? "android.webkit." : "android.widget.") + viewName;
								// Qualified custom view names contain a dot and need no import.
								if(!viewName.contains(".") && !icu.getImport(importName).exists()){
									icu.createImport(importName, null, null);
								}
								// Force is true, so a field of the same name does not stop
								// creation.
								type.createField("private "+viewName+" "+ fieldName + ";", null, true, null);
								
								sb.append("\n\t\t");
								sb.append(fieldName);
								sb.append(" = ");
								sb.append("("+viewName+") findViewById(R.id."+viewId+");");
								// "@string/createAndClick" views get both the field and the click
								// wiring.
								if("@string/createAndClick".equals(contentDescription)){
									sb.append("\n\t\t");
									sb.append(fieldName+".setOnClickListener(this);");
									clickSB.append("\n\t\tcase R.id."+viewId+":");
									clickSB.append("\n\t\t\ton"+ tofirstUpperCase(fieldName)+"Click();");
									clickSB.append("\n\t\t\tbreak;");
									clickMethodSB.append("\n\t/**"+text+"(R.id."+viewId+")点击处理方法*/");
									clickMethodSB.append("\n\tprivate void on"+tofirstUpperCase(fieldName)+"Click(){");
									
									clickMethodSB.append("\n\n\t}");
									
								}
								break;
							}
							eventType = parser.next();
						}
						is.close();
					}
					// Once every layout is read, this closes initView and the onClick switch. The
					// generated default branch calls super.onClick(v), so the class compiles only if
					// its superclass declares onClick(View).
					sb.append("\n\t}");

					clickSB.append("\n\t\tdefault:");
					clickSB.append("\n\t\t\tsuper.onClick(v);");
					clickSB.append("\n\t\t\tbreak;");
					clickSB.append("\n\t\t}");
					clickSB.append("\n\t}");
					// Generated methods go after the source of the type's last method, in the
					// order initView, click stubs, onClick.
					IMethod im = type.getMethods()[type.getMethods().length - 1];
					int index = buffer.getContents().indexOf(im.getSource());
					index += im.getSource().length();
					buffer.replace(index, 0, sb.toString()+clickMethodSB+clickSB.toString());
					JavaModelUtil.reconcile(icu);
					buffer.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any exception in either job is printed and reported with this dialog.
			MessageDialog.openInformation(window.getShell(), "提示", "生成代码失败");
		}
		
	}

	/**
	 * Selection in the workbench has been changed. We can change the state of
	 * the 'real' action here if we want, but this can only happen after the
	 * delegate has been created.
	 * 
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	@Override
	public void init(IAction action) {
		
	}

	@Override
	public void runWithEvent(IAction action, Event event) {
		// The event is ignored; both entry points behave the same.
		run(action);
	}

	/**
     * @return the active editor, or <code>null</code> if none
     */
    public IEditorPart getEditor() {
        // Resolves through the active window and page on each call.
        return PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    }

    @Override
	public void setActiveEditor(IAction action,
			IEditorPart targetEditor) {
		try{
            // Any exception while resolving the shell is swallowed, leaving the field unchanged.
            this.shell = getEditor().getSite().getShell();
        }
        catch(Exception e){}
	}
    /**
     * Null or empty input comes back unchanged; "UserInfo" gives "userInfo".
     */
    public static String tofirstLowerCase(String str){
    	if (str != null && str.length() > 0) {
            StringBuilder sb = new StringBuilder(str);
            sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
            return sb.toString();
        }
        return str;
    }
    
    /**
     * Same rule with uppercase: "btnLogin" gives "BtnLogin", used in stub method names.
     */
    public static String tofirstUpperCase(String str){
    	if (str != null && str.length() > 0) {
            StringBuilder sb = new StringBuilder(str);
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            return sb.toString();
        }
        return str;
    }

}
