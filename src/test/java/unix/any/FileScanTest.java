/*
 * Builds a small tree of files, directories and symbolic links in a temporary folder, runs
 * FilePermsV2 on it through CollectorRunner and checks the rows by path. Each row has eight cells:
 * path, text permissions, octal permissions, owner, group, size, FILE_EXIST and link target. A
 * single named file that fails a filter or is left out by SCAN_LOCAL still gets a bare row, with
 * only the path and FILE_EXIST 1. A missing file gets FILE_EXIST 0. Files found by a scan that
 * fail a filter are left out altogether.
 */
package unix.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.CollectorRunner;
import com.ibm.jac.Message;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File attributes read by UnixFile, through FilePermsV2 as the runner starts it.
 */
public class FileScanTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private String root;
   private String owner;
   private String group;

   @Before
   public void makeFiles() throws Exception
   {
      root = tmp.getRoot().getPath();
      // data.txt has 5 bytes and mode 0640. The expected owner and group are read back from it, so
      // the checks hold for whichever account runs the tests.
      final Path data = write( "data.txt", "12345", "rw-r-----" );
      final PosixFileAttributes attributes = Files.readAttributes( data, PosixFileAttributes.class );
      owner = attributes.owner().getName();
      group = attributes.group().getName();
      write( "tool", "#!/bin/sh", "rwxr-xr-x" );
      // Setuid is set with chmod because PosixFilePermission has only the nine rwx bits.
      assertEquals( 0, new ProcessBuilder( "chmod", "4755", root + "/tool" ).start().waitFor() );
      tmp.newFolder( "tree", "sub", "deep" );
      write( "tree/t1", "", "rw-r--r--" );
      write( "tree/sub/t2", "", "rw-r--r--" );
      write( "tree/sub/deep/t3", "", "rw-------" );
      // The link target is the relative name data.txt, which ls prints after " -> " and which ends
      // up in cell 7 as given.
      Files.createSymbolicLink( new File( root, "link" ).toPath(), new File( "data.txt" ).toPath() );
   }

   @Test
   public void fileDirectoryLinkAndMissingFile() throws Exception
   {
      final Map<String, Object[]> rows = rows( "FILES=" + root + "/data.txt", "FILES=" + root + "/tool", "FILES=" + root + "/tree",
                                              "FILES=" + root + "/link", "FILES=" + root + "/missing" );
      // 5L because the size cell is a Long, and FILE_EXIST is 1 for a file that exists.
      assertArrayEquals( new Object[] { root + "/data.txt", "-rw-r-----", "0640", owner, group, 5L, 1, null }, rows.get( root + "/data.txt" ) );
      // "-rwsr-xr-x": the s in the owner's execute place sets both that execute bit and 04000,
      // which gives 4755.
      assertArrayEquals( new Object[] { "-rwsr-xr-x", "4755" }, slice( rows.get( root + "/tool" ), 1, 3 ) );
      assertTrue( ((String)rows.get( root + "/tree" )[1]).startsWith( "d" ) );
      // The link is described as itself, not its target, so its mode is 0777.
      assertArrayEquals( new Object[] { "lrwxrwxrwx", "0777" }, slice( rows.get( root + "/link" ), 1, 3 ) );
      assertEquals( "data.txt", rows.get( root + "/link" )[7] );
      // A missing file keeps its path, has null attribute cells and FILE_EXIST 0.
      assertArrayEquals( new Object[] { root + "/missing", null, null, null, null, null, 0, null }, rows.get( root + "/missing" ) );
   }

   /**
    * Fails the test if the calls in it take longer than 20 seconds in all.
    */
   @Test(timeout = 20000)
   public void wildcardsAndMissingParents() throws Exception
   {
      write( "a.log", "", "rw-r--r--" );
      write( "b.log", "", "rw-r--r--" );
      write( "app1", "", "rw-r--r--" );
      // *.log matches a.log and b.log but not app1 or data.txt.
      assertEquals( set( root + "/a.log", root + "/b.log" ), rows( "FILES=" + root + "/*.log" ).keySet() );
      assertEquals( set( root + "/app1" ), rows( "FILES=" + root + "/app*" ).keySet() );
      // A pattern under a missing folder gives one FILE_EXIST 0 row for that folder.
      assertEquals( 0, rows( "FILES=" + root + "/no*/*" ).get( root + "/no*" )[6] );
      assertEquals( 0, rows( "FILES=" + root + "/none/*.log" ).get( root + "/none" )[6] );
      // A parent that cannot be listed leaves the pattern to be looked up as a name.
      assertEquals( 0, rows( "FILES=" + root + "/a.log/x*" ).get( root + "/a.log/x*" )[6] );
   }

   @Test
   public void recursiveScanFollowsLinksOnlyWhenAskedAndStopsAtLimits() throws Exception
   {
      // up points to the absolute path of other, which does not exist until the next line creates
      // it.
      Files.createSymbolicLink( new File( root, "tree/sub/up" ).toPath(), new File( root, "other" ).toPath() );
      tmp.newFolder( "other" );
      write( "other/o1", "", "rw-r--r--" );
      final String tree = root + "/tree";
      final Map<String, Object[]> all = rows( "FILES=" + tree + "/*" );
      // Six rows from tree and its subdirectories; up is listed, but nothing is found through it,
      // because links are descended into only with SCAN_LINKS.
      assertEquals( set( tree + "/t1", tree + "/sub", tree + "/sub/t2", tree + "/sub/up", tree + "/sub/deep", tree + "/sub/deep/t3" ), all.keySet() );
      // rw------- gives 0600.
      assertEquals( "0600", all.get( tree + "/sub/deep/t3" )[2] );
      // The file found through the link is named by the link's path, not by other.
      assertTrue( rows( "FILES=" + tree + "/*", "SCAN_LINKS=1" ).containsKey( tree + "/sub/up/o1" ) );
      // No entry fails a filter here, so a scan stopped after 2 examined entries returns 2 rows.
      assertEquals( 2, rows( "FILES=" + tree + "/*", "MAX_SCAN=2" ).size() );
      assertEquals( 3, rows( "FILES=" + tree + "/*", "MAX_RETURN=3" ).size() );
      // 0 means no limit, so all six rows come back.
      assertEquals( 6, rows( "FILES=" + tree + "/*", "MAX_RETURN=0" ).size() );
   }

   @Test
   public void filtersGiveBareRowsForSingleFilesAndLeaveOutScannedOnes() throws Exception
   {
      final String data = "FILES=" + root + "/data.txt";
      // With two PERM values, the file matches 640 and gets its full row.
      assertEquals( "0640", rows( data, "PERM=644", "PERM=640" ).get( root + "/data.txt" )[2] );
      // 0644 does not match mode 0640, so the single named file comes back bare.
      assertArrayEquals( bare( root + "/data.txt" ), rows( data, "PERM=0644" ).get( root + "/data.txt" ) );
      assertEquals( group, rows( data, "OWNER=" + owner, "GROUP=" + group ).get( root + "/data.txt" )[4] );
      assertArrayEquals( bare( root + "/data.txt" ), rows( data, "OWNER=no-such-user" ).get( root + "/data.txt" ) );
      assertArrayEquals( bare( root + "/data.txt" ), rows( data, "GROUP=no-such-group" ).get( root + "/data.txt" ) );
      // In a scan, every entry other than t3, the only file with mode 0600, is left out,
      // directories included.
      assertEquals( set( root + "/tree/sub/deep/t3" ), rows( "FILES=" + root + "/tree/*", "PERM=600" ).keySet() );
   }

   @Test
   public void scanLocalOffGivesBareRowForLocalFile() throws Exception
   {
      // The temporary folder is on a local file system, so SCAN_LOCAL=0 leaves data.txt bare.
      assertArrayEquals( bare( root + "/data.txt" ), rows( "FILES=" + root + "/data.txt", "SCAN_LOCAL=0" ).get( root + "/data.txt" ) );
   }

   private Path write( String name, String text, String perms ) throws Exception
   {
      final Path path = new File( root, name ).toPath();
      Files.write( path, text.getBytes() );
      // The mode is set after the write so that it does not depend on the umask used when the file
      // was created.
      Files.setPosixFilePermissions( path, PosixFilePermissions.fromString( perms ) );
      return path;
   }

   /** The file rows of the collector's message, by path; the column names row is left out. */
   private static Map<String, Object[]> rows( String... parameters ) throws Exception
   {
      // Checks that the run gave the data table, then skips row 0, the column names. LinkedHashMap
      // keeps the rows in order, and a repeated path replaces the earlier row.
      final Message[] messages = CollectorRunner.run( "unix.any.FilePermsV2", parameters );
      assertEquals( "UNIX_FILE_PERMS_V2", messages[0].getTable() );
      final Map<String, Object[]> rows = new LinkedHashMap<String, Object[]>();
      for( int i = 1; i < messages[0].getDataVector().size(); i++ )
      {
         final Object[] row = (Object[])messages[0].getDataVector().get( i );
         rows.put( (String)row[0], row );
      }
      return rows;
   }

   private static Object[] bare( String path )
   {
      return new Object[] { path, null, null, null, null, null, 1, null };
   }

   private static Set<String> set( String... paths )
   {
      return new HashSet<String>( Arrays.asList( paths ) );
   }

   private static Object[] slice( Object[] row, int from, int to )
   {
      // to is exclusive, so slice(row, 1, 3) gives the text and octal permissions.
      return Arrays.copyOfRange( row, from, to );
   }
}
