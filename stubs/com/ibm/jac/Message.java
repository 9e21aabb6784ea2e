/*
 * Stand-in for the collector host framework's message: the rows that a collector returns for one
 * table. Written from its callers in this project; not the host's own code.
 */
package com.ibm.jac;

import java.util.Vector;

public class Message
{
   private String table;
   private final Vector dataVector = new Vector();

   public Message( String table )
   {
      this.table = table;
   }

   public String getTable()
   {
      return table;
   }

   public void setTable( String table )
   {
      this.table = table;
   }

   /**
    * The rows of the message, each an array of column values.
    */
   public Vector getDataVector()
   {
      return dataVector;
   }
}
