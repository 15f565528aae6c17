package sample.dialogs;

import org.eclipse.core.resources.IFile;

/**
 * One entry of the search dialog's list: a Java file and the name of its UrlRootBean class.
 */
public class JavaTypeNameMatch {

	private IFile file;

	private String authorName;

	public JavaTypeNameMatch(IFile file, String authorName) {
		this.file = file;
		this.authorName = authorName;
	}

	public IFile getFile() {
		return file;
	}

	public String getAuthorName() {
		return authorName;
	}

	/**
	 * The list's label: the class name and the folder the file lies in.
	 */
	@Override
	public String toString() {
		return authorName + " - " + file.getParent().getFullPath();
	}
}
