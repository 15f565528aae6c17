/*
 * Finds Java types that are the class UrlRootBean or directly extend it, by walking every folder
 * under the project held in OpenJavaTypeByAuthorAction and parsing each .java file with the JDT
 * AST parser. search starts the recursive walk, getUrlRootBeanName decides per file, and each hit
 * is passed to the requestor as a JavaTypeNameMatch. The name filter comes from the same requestor
 * and is consulted only when its pattern is non-empty.
 */
package sample.engine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;

import sample.actions.OpenJavaTypeByAuthorAction;
import sample.dialogs.JavaTypeNameMatch;
import sample.exception.OpenJavaTypeByAuthorException;

public class JavaTypeSearchEngine {

	private JavaTypeItemsFilter filter;

	private JavaTypeSearchRequestor requestor;

	public JavaTypeSearchEngine(JavaTypeSearchRequestor requestor){
		this.requestor = requestor;
		// The filter reference is taken once here, so the requestor must already have its filter
		// when the engine is built.
		filter = this.requestor.getPluginSearchFilter();
	}

	public void search() throws OpenJavaTypeByAuthorException{
		// OpenJavaTypeByAuthorAction.project must be set before calling search.
		searchForJavaFile(OpenJavaTypeByAuthorAction.project);
	}

	private void searchForJavaFile(final IContainer parent) throws OpenJavaTypeByAuthorException {
		IResource[] members;
		try {
			members = parent.members();
		} catch (CoreException e) {
			throw new OpenJavaTypeByAuthorException(e);
		}
		for (final IResource resource : members) {
			if (resource instanceof IContainer) {
				// Depth-first recursion, so files in nested folders are reported in walk order.
				searchForJavaFile((IContainer) resource);
			} else if (resource instanceof IFile) {
				IFile file = (IFile) resource;
				// Only an extension of exactly java qualifies; files without an extension yield
				// null and are skipped.
				if ("java".equals(file.getFileExtension())) { //$NON-NLS-1$
					String typeName = getUrlRootBeanName(file);
					if (typeName!=null) {
						// An empty pattern accepts every recognised type without calling matches.
						if ("".equals(filter.getPattern())) {
							requestor.add(new JavaTypeNameMatch(file,typeName));
						}else {
							if (filter.matches(typeName)) {
								requestor.add(new JavaTypeNameMatch(file,typeName));
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Returns the name of the file's first top-level class when it qualifies, else null; read or
	 * parse errors are printed and turn into null instead of being thrown.
	 */
	public String getUrlRootBeanName(IFile file) throws OpenJavaTypeByAuthorException{
		try {
			//获取IFile输入流。
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			try (InputStream is = file.getContents()) {
				byte[] buffer = new byte[2048];
				int bytesRead = -1;  //读取长度
				while((bytesRead = is.read(buffer))!= -1){  
					content.write(buffer,0,bytesRead);  
				}  
			}
			//创建解析器。
			ASTParser parser = ASTParser.newParser(AST.JLS4);
			//设置解析器解析kind。
			parser.setKind(ASTParser.K_COMPILATION_UNIT);
			//设置解析器解析内容。
			parser.setSource(content.toString().toCharArray());
			//接收解析结果。
			CompilationUnit cu = (CompilationUnit) parser.createAST(null);
			//取出第一个TypeDeclaration。
			if (cu.types().get(0) instanceof TypeDeclaration) {
				// Only the first top-level type is checked; a file with no types makes get(0)
				// throw, which the catch turns into null.
				TypeDeclaration typeDec = (TypeDeclaration) cu.types().get(0);
				if ("UrlRootBean".equals(typeDec.getName().toString())) { //基类本身
					return typeDec.getName().toString();
				}
				Type type = typeDec.getSuperclassType();
				// Only a direct superclass written as UrlRootBean matches; a grandchild class or a
				// qualified name like x.UrlRootBean does not.
				if (type instanceof SimpleType && "UrlRootBean".equals(((SimpleType)type).getName().toString())) {
					return typeDec.getName().toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
