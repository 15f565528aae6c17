package sample.engine;

import org.eclipse.ui.dialogs.SearchPattern;

/**
 * The search dialog's filter as the engine sees it: the pattern typed in the dialog and the class
 * names it matches (prefix, camel case, or * and ? wildcards).
 */
public class JavaTypeItemsFilter {

	private SearchPattern patternMatcher = new SearchPattern();

	public JavaTypeItemsFilter(String pattern) {
		patternMatcher.setPattern(pattern);
	}

	public String getPattern() {
		return patternMatcher.getPattern();
	}

	public boolean matches(String text) {
		return patternMatcher.matches(text);
	}
}
