/*
 * Exception for AR session failures, where getErrorMessage returns the same text the constructor
 * passes to Exception.
 */
package DrabeLia.Framework.AR.session;

public final class SessionException
  extends Exception
{
  private String message = "";
  
  public SessionException(int code, String message)
  {
    super(message);
    this.message = message;
  }
  
  public final String getErrorMessage()
  {
    return this.message;
  }
}
