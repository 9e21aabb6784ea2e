/*
 * Runs the same collection as FilePermsV2 but reports it under test table names. These names are
 * worked out once in the constructor and used for both the table definitions and the result
 * messages.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

public class FilePermsV2test extends FilePermsV2
{

   private String tableNames[];

   private String modifyTableName( String tableName )
   {
      // "UNIX_FILE_PERMS_V2" becomes "UNIX_FILE_PERMS_T2" by replacing the V after the last "_V";
      // a name without "_V" has its first character replaced by '$'.
      int idx = tableName.lastIndexOf( "_V" );
      if( idx == -1 )
         return '$' + tableName.substring( 1 );

      StringBuffer sb = new StringBuffer();
      sb.append( tableName.substring( 0, idx+1 ) );
      sb.append( "T" );
      sb.append( tableName.substring( idx+2 ) );
      return sb.toString();
   }

   public FilePermsV2test()
   {
      CollectorTable[] stockTables = super.getTables();
      tableNames = new String[stockTables.length];
      for( int i=0 ; i<stockTables.length ; i++)
      {
        tableNames[i] = modifyTableName(stockTables[i].getTableName());
      }
   }

   public CollectorTable[] getTables()
   {
      CollectorTable[] stockTables = super.getTables();
      CollectorTable[] newTables = new CollectorTable[stockTables.length];
      for( int i=0 ; i<newTables.length ; i++ )
      {
         newTables[i] = new CollectorTable( tableNames[i] );
         for( int j=0; j<stockTables[i].getColumns().size(); j++ )
         {
           newTables[i].addColumn( (CollectorTable.Column)stockTables[i].getColumns().get(j) );
         }
      }
      return newTables;
   }

   public Message[] executeV2()
   {
      Message[] stockMessages = super.executeV2();

      for( int i=0 ; i<stockMessages.length ; i++ )
      {
         // Error messages keep their table; any other message at index i takes tableNames[i], so
         // messages must come in table order.
         if( !stockMessages[i].getTable().equals( "ERROR_LOG" ) )
        	{
           stockMessages[i].setTable( tableNames[i] );
        	}
      }

      return stockMessages;
   }
}
