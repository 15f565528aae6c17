/*
 * Named separator entry holding a fixed label for a type list.
 */
package sample.dialogs;

public class JavaTypeItemsListSeparator {

	private String name;

	public JavaTypeItemsListSeparator(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
