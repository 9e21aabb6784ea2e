package unix.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File attributes as /bin/ls shows them, for single files and for recursive scans of directories.
 * A record is an Object[8] in the column order of UNIX_FILE_PERMS_V2: path, text permissions,
 * octal permissions, owner, group, size, file exists (left for the caller), link target.
 */
public class UnixFile
{
   /** Values of the SMALLINT column FILE_EXIST. */
   public static final Integer FILE_EXISTS_TRUE = Integer.valueOf( 1 );
   public static final Integer FILE_EXISTS_FALSE = Integer.valueOf( 0 );

   private static final String LS = "/bin/ls";
   /** Linux keeps its mount table in /proc/mounts, Solaris and HP-UX in /etc/mnttab. */
   private static final String[] MOUNT_TABLES = { "/proc/mounts", "/etc/mnttab" };
   private static final Set REMOTE_TYPES = new HashSet( Arrays.asList( new String[] {
      "nfs", "nfs3", "nfs4", "cifs", "smbfs", "smb3", "afs", "ncpfs", "fuse.sshfs" } ) );

   /**
    * A line of ls -l: permissions, links, owner, group, size (or "major, minor" for a device),
    * three date fields, then the name, with " -> target" for a symbolic link.
    */
   private static final Pattern LS_LINE = Pattern.compile(
      "(\\S+)\\s+\\S+\\s+(\\S+)\\s+(\\S+)\\s+(\\d+(?:,\\s*\\d+)?)\\s+\\S+\\s+\\S+\\s+\\S+ (.*)" );

   private static int processedFiles;
   private static int filesReturn;

   /** Entries examined by the last getAttributesRecursive call. */
   public static int getProcessedFiles()
   {
      return processedFiles;
   }

   /** Records collected by the last getAttributesRecursive call. */
   public static int getFilesReturn()
   {
      return filesReturn;
   }

   /**
    * The mount points of the network file systems mounted on this machine.
    */
   public static String[] getMountedRemoteFileSystems() throws IOException
   {
      final List mounts = new ArrayList();
      for( int i = 0; i < MOUNT_TABLES.length; i++ )
      {
         final File table = new File( MOUNT_TABLES[i] );
         if( !table.canRead() )
            continue;
         // Each line: device, mount point, file system type, options, ...
         for( Iterator lines = readLines( new FileInputStream( table ) ).iterator(); lines.hasNext(); )
         {
            final String[] fields = ((String)lines.next()).trim().split( "\\s+" );
            if( fields.length > 2 && REMOTE_TYPES.contains( fields[2] ) )
               mounts.add( fields[1] );
         }
         break;
      }
      return (String[])mounts.toArray( new String[mounts.size()] );
   }

   /**
    * The record of one file, or null when the file is left out: when its file system is not to be
    * scanned, or when it fails a filter. PERM, OWNER and GROUP are each null or a comma-separated
    * list that must hold the file's octal permissions, owner or group. A symbolic link is
    * described as itself, with its target in the last column.
    */
   public static Object[] getAttributesWithSize( String path, String perm, String owner, String group, boolean scanLocal, boolean scanRemote, boolean scanLinks ) throws IOException
   {
      final Iterator lines = ls( "-ld", path ).iterator();
      final Object[] record = lines.hasNext() ? parse( (String)lines.next() ) : null;
      if( record == null )
         return null;
      record[0] = path;

      // The folder's real path is looked up only when there are mount points to compare it with.
      final String[] remoteFS = remoteFileSystems( scanLocal, scanRemote );
      final File file = new File( path ).getAbsoluteFile();
      final File parent = file.getParentFile();
      final boolean remote = remoteFS.length > 0
         && isRemote( parent == null ? file.getPath() : new File( parent.getCanonicalFile(), file.getName() ).getPath(), remoteFS );
      return ( remote ? scanRemote : scanLocal ) && matches( record, perm, owner, group ) ? record : null;
   }

   /**
    * The records of the entries below dir, one /bin/ls call per directory, added to results (a new
    * collection when null). Subdirectories are descended into when recurse is true, symbolic links
    * to directories only when scanLinks is also true, and directories on network file systems only
    * when scanRemote is true. The scan stops once maxScan entries have been examined or maxReturn
    * records collected; 0 is no limit.
    */
   public static Collection getAttributesRecursive( File dir, Collection results, String perm, String owner, String group, boolean recurse, boolean scanLocal, boolean scanRemote, boolean scanLinks, int maxScan, int maxReturn ) throws IOException
   {
      processedFiles = 0;
      filesReturn = 0;
      final Collection records = results == null ? new ArrayList() : results;
      final String[] remoteFS = remoteFileSystems( scanLocal, scanRemote );
      final Set visited = new HashSet();
      final LinkedList pending = new LinkedList();
      pending.add( dir );
      while( !pending.isEmpty() && !limitReached( maxScan, maxReturn ) )
      {
         final File current = (File)pending.removeFirst();
         final String canonical = current.getCanonicalPath();
         if( !visited.add( canonical ) )
            continue;
         // The trailing separator makes ls list the directory that a symbolic link points to.
         for( Iterator lines = ls( "-la", current.getPath() + File.separator ).iterator(); lines.hasNext() && !limitReached( maxScan, maxReturn ); )
         {
            final Object[] record = parse( (String)lines.next() );
            if( record == null || record[0].equals( "." ) || record[0].equals( ".." ) )
               continue;
            processedFiles++;
            final File file = new File( current, (String)record[0] );
            record[0] = file.getPath();

            final boolean remote = isRemote( new File( canonical, file.getName() ).getPath(), remoteFS );
            if( ( remote ? scanRemote : scanLocal ) && matches( record, perm, owner, group ) )
            {
               records.add( record );
               filesReturn++;
            }
            final char type = ((String)record[1]).charAt( 0 );
            if( recurse && ( scanRemote || !remote ) && ( type == 'd' || type == 'l' && scanLinks && file.isDirectory() ) )
               pending.add( file );
         }
      }
      return records;
   }

   private static boolean limitReached( int maxScan, int maxReturn )
   {
      return ( maxScan > 0 && processedFiles >= maxScan ) || ( maxReturn > 0 && filesReturn >= maxReturn );
   }

   /** The mount table is read only when one kind of file system is left out. */
   private static String[] remoteFileSystems( boolean scanLocal, boolean scanRemote ) throws IOException
   {
      return scanLocal && scanRemote ? new String[0] : getMountedRemoteFileSystems();
   }

   private static boolean isRemote( String path, String[] remoteFS )
   {
      for( int i = 0; i < remoteFS.length; i++ )
      {
         final String mount = remoteFS[i];
         if( path.equals( mount ) || path.startsWith( mount.endsWith( "/" ) ? mount : mount + "/" ) )
            return true;
      }
      return false;
   }

   private static boolean matches( Object[] record, String perm, String owner, String group )
   {
      return inList( perm, (String)record[2], true ) && inList( owner, (String)record[3], false ) && inList( group, (String)record[4], false );
   }

   /**
    * True when list is null or holds value. Octal permissions also match without leading zeros,
    * so "644" matches "0644".
    */
   private static boolean inList( String list, String value, boolean octal )
   {
      if( list == null )
         return true;
      final String[] entries = list.split( "," );
      for( int i = 0; i < entries.length; i++ )
      {
         final String entry = entries[i].trim();
         if( entry.equals( value ) )
            return true;
         if( octal && entry.matches( "[0-7]{1,4}" ) && Integer.parseInt( entry, 8 ) == Integer.parseInt( value, 8 ) )
            return true;
      }
      return false;
   }

   /**
    * A record from one line of ls -l, with the name as ls printed it; null when the line holds no
    * entry (such as the "total" line).
    */
   private static Object[] parse( String line )
   {
      final Matcher m = LS_LINE.matcher( line );
      if( !m.matches() )
         return null;
      final String text = m.group( 1 );
      final String size = m.group( 4 );
      String name = m.group( 5 );
      String link = null;
      final int arrow = name.indexOf( " -> " );
      if( text.charAt( 0 ) == 'l' && arrow != -1 )
      {
         link = name.substring( arrow + 4 );
         name = name.substring( 0, arrow );
      }
      return new Object[] { name, text, octal( text ), m.group( 2 ), m.group( 3 ),
                            size.indexOf( ',' ) == -1 ? Long.valueOf( size ) : null, null, link };
   }

   /**
    * Four octal digits from text permissions, the setuid/setgid/sticky digit first:
    * "-rwsr-xr-x" gives "4755". An upper-case S or T (or l, mandatory locking) marks the special
    * bit without the execute bit.
    */
   private static String octal( String text )
   {
      int mode = 0;
      for( int i = 0; i < 9; i++ )
      {
         final char c = text.charAt( i + 1 );
         if( "rwxst".indexOf( c ) != -1 )
            mode |= 1 << ( 8 - i );
         if( "sSl".indexOf( c ) != -1 )
            mode |= i == 2 ? 04000 : 02000;
         if( "tT".indexOf( c ) != -1 )
            mode |= 01000;
      }
      return String.format( "%04o", new Object[] { Integer.valueOf( mode ) } );
   }

   private static List ls( String option, String path ) throws IOException
   {
      final ProcessBuilder builder = new ProcessBuilder( new String[] { LS, option, "--", path } );
      // The C locale keeps the date in three fields.
      builder.environment().put( "LC_ALL", "C" );
      builder.redirectError( ProcessBuilder.Redirect.to( new File( "/dev/null" ) ) );
      final Process process = builder.start();
      final List lines = readLines( process.getInputStream() );
      try
      {
         process.waitFor();
      }
      catch( InterruptedException e )
      {
         Thread.currentThread().interrupt();
      }
      return lines;
   }

   private static List readLines( InputStream in ) throws IOException
   {
      final List lines = new ArrayList();
      final BufferedReader reader = new BufferedReader( new InputStreamReader( in ) );
      try
      {
         for( String line; ( line = reader.readLine() ) != null; )
            lines.add( line );
      }
      finally
      {
         reader.close();
      }
      return lines;
   }
}
