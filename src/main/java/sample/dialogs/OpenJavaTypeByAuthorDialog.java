/*
 * Lets the user pick classes from a FilteredItemsSelectionDialog whose list is filled by running
 * JavaTypeSearchEngine. fillContentProvider wraps the typed pattern in a JavaTypeItemsFilter for
 * the engine, together with a JavaTypeSearchRequestor whose callback adds each JavaTypeNameMatch
 * to the content provider. The dialog's own ItemsFilter then matches, and the comparator sorts, by
 * getElementName, which is the match's type name. computeResult turns the chosen matches into
 * their IFiles.
 */
package sample.dialogs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

import sample.constants.JavaTypeConstants;
import sample.engine.JavaTypeItemsFilter;
import sample.engine.JavaTypeSearchEngine;
import sample.engine.JavaTypeSearchRequestor;
import sample.exception.OpenJavaTypeByAuthorException;

/**
 * Lists the classes of OpenJavaTypeByAuthorAction.project that are UrlRootBean or extend it, narrowed
 * by the typed name; its result is the chosen class's IFile.
 */
public class OpenJavaTypeByAuthorDialog extends FilteredItemsSelectionDialog {

	public OpenJavaTypeByAuthorDialog(Shell shell) {
		super(shell);
		// LabelProvider shows each item's toString, so a row reads like "LoginBean -
		// /request/src/com/demo/bean".
		setListLabelProvider(new LabelProvider());
	}

	@Override
	protected String getMessage() {
		String message = super.getMessage();
		return message == null || message.trim().isEmpty() ? JavaTypeConstants.LABEL_SEARCH_PATTERN : message;
	}

	@Override
	protected Control createExtendedContentArea(Composite parent) {
		return null;
	}

	@Override
	protected IDialogSettings getDialogSettings() {
		// A new in-memory DialogSettings is built on every call, so nothing the dialog stores in
		// one is there on the next call.
		return new DialogSettings(getClass().getName());
	}

	@Override
	protected IStatus validateItem(Object item) {
		return Status.OK_STATUS;
	}

	@Override
	protected ItemsFilter createFilter() {
		return new ItemsFilter() {
			{
				// The dialog searches only for a pattern that is not empty: a blank one lists all.
				if (getPattern().isEmpty()) {
					patternMatcher.setPattern("*");
				}
			}

			@Override
			public boolean matchItem(Object item) {
				return matches(getElementName(item));
			}

			@Override
			public boolean isConsistentItem(Object item) {
				return true;
			}
		};
	}

	@Override
	protected Comparator getItemsComparator() {
		// String.compareTo orders by type name, case-sensitive, so LoginBean sorts before
		// UrlRootBean.
		return (a, b) -> getElementName(a).compareTo(getElementName(b));
	}

	@Override
	protected void fillContentProvider(AbstractContentProvider contentProvider, ItemsFilter itemsFilter,
			IProgressMonitor progressMonitor) throws CoreException {
		JavaTypeItemsFilter filter = new JavaTypeItemsFilter(itemsFilter.getPattern());
		try {
			// Every match the engine reports is offered to the content provider with itemsFilter,
			// whose matchItem decides whether the row is shown.
			new JavaTypeSearchEngine(new JavaTypeSearchRequestor(filter, match -> contentProvider.add(match, itemsFilter))).search();
		} catch (OpenJavaTypeByAuthorException e) {
			// The engine's own exception is rewrapped because this override may only throw
			// CoreException.
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}

	@Override
	public String getElementName(Object item) {
		// The cast holds because fillContentProvider only ever adds JavaTypeNameMatch items.
		return ((JavaTypeNameMatch) item).getTypeName();
	}

	@Override
	protected void computeResult() {
		List<IFile> files = new ArrayList<IFile>();
		for (Object item : getSelectedItems().toList()) {
			files.add(((JavaTypeNameMatch) item).getFile());
		}
		setResult(files);
	}
}
