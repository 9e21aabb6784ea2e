/*
 * Runs collectors through CollectorRunner, which creates the collector by class name, adds each
 * NAME=value argument as one parameter value and calls executeV2, then checks the returned
 * messages. Data comes back as a table message whose first row holds the column names, followed by
 * one row per file. Parameter errors and unexpected exceptions come back instead as a single
 * ERROR_LOG message whose row is the message id and the formatted text. Each test makes its files
 * in a TemporaryFolder, so a run sees only its own files.
 */
package unix.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.CollectorRunner;
import com.ibm.jac.Message;

import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CollectorRunTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void returnsOneRowPerFileAfterTheColumnNames() throws Exception
   {
      final String a = tmp.newFile( "a" ).getPath();
      final String b = tmp.newFile( "b" ).getPath();
      // Giving FILES twice hands the collector two values, because addParameterValue appends to
      // the list kept for each name.
      final Message[] messages = CollectorRunner.run( "unix.any.FilePermsV2", "FILES=" + a, "FILES=" + b );

      assertEquals( 1, messages.length );
      assertEquals( "UNIX_FILE_PERMS_V2", messages[0].getTable() );
      // Three rows: the column names row, then one row for each FILES value, in the order the
      // values were given.
      assertEquals( 3, messages[0].getDataVector().size() );
      assertEquals( "FILE", ((Object[])messages[0].getDataVector().get( 0 ))[0] );
      assertEquals( a, ((Object[])messages[0].getDataVector().get( 1 ))[0] );
      assertEquals( b, ((Object[])messages[0].getDataVector().get( 2 ))[0] );
   }

   @Test
   public void parameterErrorsComeBackAsErrorLogMessages() throws Exception
   {
      final String file = "FILES=" + tmp.newFile( "a" ).getPath();
      // No FILES at all; each assertError call builds a new collector, so no parameters carry over
      // from the other calls.
      assertError( "HCVHC0008E", "Required parameter FILES is missing.", "PERM=644" );
      assertError( "HCVHC0009E", "Incorrect values for parameter SCAN_LOCAL were specified.", file, "SCAN_LOCAL=2" );
      // The text of the failed number parse is expected in parentheses after the fixed message.
      assertError( "HCVHC0009E", "Incorrect values for parameter MAX_SCAN were specified. (For input string: \"ten\")", file, "MAX_SCAN=ten" );
      assertError( "HCVHC0010E", "Parameter SCAN_LINKS cannot have more than one value.", file, "SCAN_LINKS=0", "SCAN_LINKS=1" );
      // "SCAN_REMOTE= 0 " has spaces around the 0 and is still expected to count as 0.
      assertError( "HCVHC0015E", "Both the SCAN_LOCAL and SCAN_REMOTE parameters have been set to 0 (false). At least one must be set to 1 (true).",
                   file, "SCAN_LOCAL=0", "SCAN_REMOTE= 0 " );
   }

   @Test
   public void unexpectedExceptionComesBackWithItsText() throws Exception
   {
      // A host value that is not a String fails inside the collector.
      final Message[] messages = new FilePermsV2()
      {
         // Every parameter name gets an Integer here instead of the Strings that addParameterValue
         // stores, so the collector fails before it can produce any data.
         public Vector getParameterValues( String name )
         {
            return new Vector<Object>( Arrays.asList( Integer.valueOf( 1 ) ) );
         }
      }.executeV2();
      final Object[] row = (Object[])messages[0].getDataVector().get( 0 );
      assertEquals( "ERROR_LOG", messages[0].getTable() );
      // The second cell of the error row holds the exception's toString, which starts with the
      // exception's class name.
      assertTrue( row[1].toString().startsWith( "java.lang.ClassCastException" ) );
   }

   @Test
   public void variantRenamesDataTablesButNotErrorLog() throws Exception
   {
      final Message[] data = CollectorRunner.run( "unix.any.FilePermsV2test", "FILES=" + tmp.getRoot().getPath() );
      assertEquals( "UNIX_FILE_PERMS_T2", data[0].getTable() );
      assertEquals( "UNIX_FILE_PERMS_T2", new FilePermsV2test().getTables()[0].getTableName() );
      // Run with no parameters, the variant still reports its error under ERROR_LOG, not under a
      // renamed table.
      assertEquals( "ERROR_LOG", CollectorRunner.run( "unix.any.FilePermsV2test" )[0].getTable() );
   }

   @Test
   public void messagesBundleIsFoundUnderItsClassName()
   {
      final String text = ResourceBundle.getBundle( FilePermsV2Messages.CLASS_NAME ).getString( FilePermsV2Messages.description );
      assertTrue( text.contains( "Command: /bin/ls" ) );
   }

   private void assertError( String msgId, String text, String... parameters ) throws Exception
   {
      final Message[] messages = CollectorRunner.run( "unix.any.FilePermsV2", parameters );
      assertEquals( 1, messages.length );
      assertEquals( "ERROR_LOG", messages[0].getTable() );
      // The first row must be exactly the message id and the text with its arguments filled in,
      // with no further cells.
      assertArrayEquals( new Object[] { msgId, text }, (Object[])messages[0].getDataVector().get( 0 ) );
   }
}
