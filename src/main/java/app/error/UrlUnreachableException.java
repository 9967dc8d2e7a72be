/*
 * A checked exception whose getMessage and toString both return the fixed text in its message
 * field.
 */
package app.error;

public class UrlUnreachableException extends Exception{
	private static final long serialVersionUID = 6036804082071755020L;
	String message = "All url is unreached!";
    
    @Override
    public String getMessage() {
       return this.message;
    }
    
    @Override
    public String toString() {
       return this.message;
    }
}
