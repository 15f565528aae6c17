/*
 * Checked exception that carries a lower-level exception as its cause.
 */
package sample.exception;

public class OpenJavaTypeByAuthorException extends Exception{
	public OpenJavaTypeByAuthorException(Exception e) {
		super(e);
	}
}
