package sample.dialogs;

import org.eclipse.core.resources.IFile;

/**
 * One entry of the search dialog's list: a Java file and the name of its UrlRootBean class.
 */
public class JavaTypeNameMatch {

	private IFile file;

	private String typeName;

	public JavaTypeNameMatch(IFile file, String typeName) {
		this.file = file;
		this.typeName = typeName;
	}

	public IFile getFile() {
		return file;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * The list's label: the class name and the folder the file lies in.
	 */
	@Override
	public String toString() {
		return typeName + " - " + file.getParent().getFullPath();
	}
}
