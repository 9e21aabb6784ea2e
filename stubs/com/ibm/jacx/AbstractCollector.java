/*
 * Stand-in for the collector host framework's base collector, written from its callers in this
 * project: it holds the parameter values that the host hands in, traces to log4j and builds
 * ERROR_LOG messages. Not the host's own code; the host's message catalogs are not included.
 */
package com.ibm.jacx;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class AbstractCollector implements CollectorV2
{
   public static final String ERROR_TABLE = "ERROR_LOG";

   private static final Logger log = Logger.getLogger( AbstractCollector.class );

   private final Map<String, Vector<String>> parameterValues = new HashMap<String, Vector<String>>();

   /**
    * Called by the host once for each value of a parameter; a name given twice has two values.
    */
   public void addParameterValue( String name, String value )
   {
      Vector<String> values = parameterValues.get( name );
      if( values == null )
      {
         values = new Vector<String>();
         parameterValues.put( name, values );
      }
      values.addElement( value );
   }

   /**
    * A new Vector of the parameter's values, empty when it has none; the caller may change it.
    */
   public Vector getParameterValues( String name )
   {
      final Vector<String> values = parameterValues.get( name );
      return values == null ? new Vector<String>() : new Vector<String>( values );
   }

   /**
    * Called at the start of each run; this stand-in has nothing to prepare.
    */
   public void init()
   {
   }

   public void entry( Object caller, String method )
   {
      log.debug( "Entering " + caller.getClass().getName() + "." + method );
   }

   public void exit( Object caller, String method )
   {
      log.debug( "Leaving " + caller.getClass().getName() + "." + method );
   }

   public void stackTrace( Throwable t, Object caller, String method )
   {
      log.error( caller.getClass().getName() + "." + method, t );
   }

   /**
    * A message of table ERROR_LOG with one row: the message id and the default text formatted
    * with its arguments. The catalog is the host's and is not read here.
    */
   public Message errorMessage( String msgId, String catalog, String defaultText, Object[] args )
   {
      final Message message = new Message( ERROR_TABLE );
      message.getDataVector().addElement( new Object[] { msgId, MessageFormat.format( defaultText, args ) } );
      return message;
   }
}
