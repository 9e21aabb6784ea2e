/*
 * Stand-in for the collector host framework's collector type, written from its callers in this
 * project so that the collector can be built and run without the host. Not the host's own code.
 */
package com.ibm.jac;

import java.util.Vector;

/**
 * The type that the host calls. Collectors inherit {@link CollectorTable} from it.
 */
public interface CollectorV2
{
   String[] getCompatibleOS();

   CollectorTable[] getTables();

   int getReleaseNumber();

   String getDescription();

   Vector getParameters();

   Message[] executeV2();

   /**
    * A table that a collector writes: its name and its columns, in order.
    */
   class CollectorTable
   {
      private final String tableName;
      private final Vector columns = new Vector();

      public CollectorTable( String tableName )
      {
         this.tableName = tableName;
      }

      public String getTableName()
      {
         return tableName;
      }

      @SuppressWarnings("unchecked")
      public void addColumn( Column column )
      {
         columns.addElement( column );
      }

      public Vector getColumns()
      {
         return columns;
      }

      /**
       * A column: its name, its java.sql.Types type, its size and an optional SQL constraint.
       */
      public static class Column
      {
         private final String name;
         private final int sqlType;
         private final int size;
         private final String constraint;

         public Column( String name, int sqlType, int size )
         {
            this( name, sqlType, size, null );
         }

         public Column( String name, int sqlType, int size, String constraint )
         {
            this.name = name;
            this.sqlType = sqlType;
            this.size = size;
            this.constraint = constraint;
         }

         public String getName()
         {
            return name;
         }
      }
   }
}
