/*
 * Stand-in for the collector host: it does the host's part and no more. It creates the collector
 * named by the first argument, hands it the NAME=value arguments as parameter values, runs it and
 * prints each returned message's table and its rows, one line a row.
 */
package com.ibm.jac;

import com.ibm.jacx.AbstractCollector;

import java.util.Arrays;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class CollectorRunner
{
   public static Message[] run( String collectorClass, String... parameters ) throws Exception
   {
      final AbstractCollector collector = (AbstractCollector)Class.forName( collectorClass ).newInstance();
      for( String parameter : parameters )
      {
         final int eq = parameter.indexOf( '=' );
         if( eq < 1 )
            throw new IllegalArgumentException( "Not NAME=value: " + parameter );
         collector.addParameterValue( parameter.substring( 0, eq ), parameter.substring( eq + 1 ) );
      }
      return collector.executeV2();
   }

   public static void main( String[] args ) throws Exception
   {
      if( args.length == 0 )
      {
         System.err.println( "Usage: CollectorRunner <collector class> NAME=value ..." );
         System.exit( 2 );
      }
      final Logger root = Logger.getRootLogger();
      root.addAppender( new ConsoleAppender( new PatternLayout( "%p %c: %m%n" ), ConsoleAppender.SYSTEM_ERR ) );
      root.setLevel( Level.WARN );

      for( Message message : run( args[0], Arrays.copyOfRange( args, 1, args.length ) ) )
      {
         System.out.println( "Table: " + message.getTable() );
         for( Object row : message.getDataVector() )
            System.out.println( Arrays.toString( (Object[])row ) );
      }
   }
}
