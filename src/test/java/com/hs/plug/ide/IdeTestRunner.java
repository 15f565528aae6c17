/*
 * An IStartup hook: once a workbench window exists it runs the three in-IDE test classes with
 * JUnitCore and prints each failure with its trace. Whatever happens, it then prints the totals
 * and closes all editors and the workbench.
 */
package com.hs.plug.ide;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Runs the in-IDE tests once the workbench is up, prints "N passed, N failed" and closes the
 * workbench (ide.sh --test).
 */
public class IdeTestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		// Starts from an empty Result so that the finally block can still report "0 passed, 0
		// failed" if waiting or running throws.
		Result result = new Result();
		try {
			Ui.waitFor(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			result = JUnitCore.runClasses(NewActionTest.class, MyHandlerTest.class, WizardTest.class);
			for (Failure failure : result.getFailures()) {
				System.out.println("FAILED " + failure.getTestHeader() + "\n" + failure.getTrace());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			int failed = result.getFailureCount();
			System.out.println("\n" + (result.getRunCount() - failed) + " passed, " + failed + " failed");
			// closeAllEditors(false) closes without saving, so edits the tests left in editors are
			// dropped.
			Ui.sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false));
			Ui.sync(() -> PlatformUI.getWorkbench().close());
		}
	}
}
