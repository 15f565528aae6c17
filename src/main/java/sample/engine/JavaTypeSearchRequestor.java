package sample.engine;

import java.util.function.Consumer;

import sample.dialogs.JavaTypeNameMatch;

/**
 * Hands the engine the dialog's filter and puts every match the engine finds into the dialog's
 * list.
 */
public class JavaTypeSearchRequestor {

	private JavaTypeItemsFilter filter;

	private Consumer<JavaTypeNameMatch> list;

	public JavaTypeSearchRequestor(JavaTypeItemsFilter filter, Consumer<JavaTypeNameMatch> list) {
		this.filter = filter;
		this.list = list;
	}

	public JavaTypeItemsFilter getPluginSearchFilter() {
		return filter;
	}

	public void add(JavaTypeNameMatch match) {
		list.accept(match);
	}
}
