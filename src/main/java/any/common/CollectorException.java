package any.common;

import com.ibm.jac.Message;
import com.ibm.jacx.AbstractCollector;

/**
 * A collector error that is reported to the host as an error message: a message id in a message
 * catalog, the default text of that message and the arguments that fill it.
 */
public class CollectorException extends Exception
{
   /**
    * The id and catalog under which an unexpected exception is reported.
    */
   public static final String UNEXPECTED_ERROR_ID = "HCVHC0000E";
   public static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

   private final String msgId;
   private final String catalog;
   private final String defaultText;
   private final Object[] args;

   public CollectorException( String msgId, String catalog, String defaultText, Object[] args )
   {
      super( msgId + ": " + defaultText );
      this.msgId = msgId;
      this.catalog = catalog;
      this.defaultText = defaultText;
      this.args = args;
   }

   /**
    * The error message for this exception, made by the collector that reports it.
    */
   public Message[] getErrorMessages( AbstractCollector collector )
   {
      return new Message[] { collector.errorMessage( msgId, catalog, defaultText, args ) };
   }

   /**
    * The error message for an exception that is not a CollectorException: it carries the
    * exception's text.
    */
   public static Message[] createErrorMessagesFromException( AbstractCollector collector, Exception e )
   {
      return new Message[] { collector.errorMessage( UNEXPECTED_ERROR_ID, COMMON_MESSAGE_CATALOG, "{0}", new Object[] { e.toString() } ) };
   }
}
