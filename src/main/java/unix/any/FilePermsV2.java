/*
 * Collects one row per file (permissions, owner, group, size, whether it exists, link target) into
 * a single output table, driven by the FILES list and optional filter and limit parameters.
 * executeV2 calls init and then internalExecute. That method builds a header row from getTables,
 * calls parseParameters to check and default the options, then walks the FILES vector. Wildcard
 * entries are expanded in place into that same vector, and entries ending in separator-star are
 * scanned recursively through UnixFile. A TreeSet of emitted paths keeps existing paths to one row
 * each, and CollectorException failures are turned into error messages by executeV2.
 */
package unix.any;

import any.common.CollectorException;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import com.ibm.jacx.AbstractCollector;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

import unix.utils.UnixFile;

/**
* FilePermsV2 collector provides file permissions and other attributes (owner, group) of the file specified in FILES parameter
* Can handle wildcards in filename. Output is in UNIX_FILE_PERMS_V2 table, one entry per file.
* A filename ending with "/*" is scanned recursively.
* Remote (NFS-mounted) file systems are scanned by default unless SCAN_REMOTE is set to 0.
* Collector will work on HPUX, and AIX, Linux, Sun.
* <p>
* For data dictionary please consult with serialized instance of
* <code>CollectorTable[] FilePermsV2.getTables()</code>
* </p>
*
* @see CollectorV2
* @see CollectorTable
**/
public class FilePermsV2 extends AbstractCollector
{
   private static final int RELEASE = 16;
   /**
    * Output table names; index i pairs with row i of TABLE_DEFINITION and with stats[i] in
    * internalExecute, so these arrays must keep the same length and order.
    */
   private static final String TABLENAME[] = { "UNIX_FILE_PERMS_V2" };
   private static final String DESCRIPTION = "Collects the UNIX file permissions for a specified list of files and directories on local and remote file systems.\n Command: /bin/ls \n Default Parameters:\n Parameter Name: \n PERM Default Value: null \n OWNER Default Value: null \n GROUP Default Value: null \n SCAN_LOCAL Default Value: 1 (true) \n SCAN_REMOTE Default Value: 1 (true)\n MAX_SCAN Default value: 100000\n MAX_RETURN Default value: 3000";
   /**
    * Names offered by getParameters; all but FILES are read in parseParameters, while FILES is
    * read in internalExecute.
    */
   private static final String PARAMETERS[] = { "FILES", "PERM", "OWNER", "GROUP", "SCAN_LOCAL", "SCAN_REMOTE", "SCAN_LINKS", "MAX_SCAN", "MAX_RETURN" };

   /**
    * Column order is the record layout used in internalExecute: 0 path, 1 text permissions, 2
    * octal permissions, 3 owner, 4 group, 5 size, 6 exists flag, 7 link. Records built by hand
    * there must use the same positions.
    */
   private static final CollectorTable.Column[][] TABLE_DEFINITION =
   {
      { new CollectorTable.Column( "FILE", Types.VARCHAR, 570, "not null" ),
        new CollectorTable.Column( "TEXT_PERMISSIONS", Types.VARCHAR, 16 ),
        new CollectorTable.Column( "OCTAL_PERMISSIONS", Types.VARCHAR, 4 ),
        new CollectorTable.Column( "OWNER", Types.VARCHAR, 32 ),
        new CollectorTable.Column( "GROUP", Types.VARCHAR, 64 ),
        new CollectorTable.Column( "FILE_SIZE", Types.BIGINT, 0 ),
        new CollectorTable.Column( "FILE_EXIST", Types.SMALLINT, 0 ),
        new CollectorTable.Column( "LINK", Types.VARCHAR, 570 )
      }
   };

   private static final int NOF_COLS = TABLE_DEFINITION[0].length;
   /**
    * The defaults of MAX_RETURN and MAX_SCAN.
    */
   public static final int MAX_OUTPUT_RECORDS = 3000;
   /**
    * Default for MAX_SCAN. For either limit, a user value of 0 makes internalExecute skip no
    * recursive entry, and 0 is passed on to UnixFile unchanged.
    */
   public static final int MAX_PROCESSED_FILES = 100000;

   private static final String[] COMPATIBLE_OS = { "Linux", "AIX", "SunOS", "HP-UX" };
   private final String COLLECTOR_NAME = getClass().getName();

   private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
   /**
    * Trace name for entry, exit and stackTrace. parseParameters calls exit with it before each
    * throw, so the trace closes the entry made in internalExecute.
    */
   private static final String EXECUTE_METHOD_NAME = "executeV2()";

   private static final Logger log = Logger.getLogger( FilePermsV2.class );
   @SuppressWarnings("static-access")
   @Override
	public String[] getCompatibleOS()
   {
	  return COMPATIBLE_OS; 
   }

   /**
   * {@inheritDoc}
   **/
   @SuppressWarnings("rawtypes")
   @Override
   public CollectorTable[] getTables()
   {
      // Builds a fresh table set on each call: one CollectorTable per name, filled with the
      // columns of the matching TABLE_DEFINITION row in declared order.
      final CollectorTable[] tables = new CollectorTable[TABLENAME.length];
      for ( int i = 0; i < TABLENAME.length ; i++ )
      {
         tables[i] = new CollectorTable( TABLENAME[i] );
         for ( int j = 0; j < TABLE_DEFINITION[i].length; j++ )
            tables[i].addColumn( TABLE_DEFINITION[i][j] );
      }
      return tables;
   }

   /**
   * {@inheritDoc}
   **/
   @Override
public int getReleaseNumber()
   {
      return RELEASE;
   }

   /**
   * {@inheritDoc}
   **/
public String getDescription()
   {
      return DESCRIPTION;
   }

   /**
   * {@inheritDoc}
   **/
   @SuppressWarnings("unchecked")
@Override
public Vector getParameters()
   {
      // Returns a new Vector on each call, holding the names in PARAMETERS order, so a caller can
      // change it without touching the constant array.
      final Vector params = new Vector();
      params.addAll( Arrays.asList( PARAMETERS ) );
      return params;
   }

   //returned array contents:
   //0: permission filter
   //1: owner filter
   //2: group filter
   //3: scan local files (Boolean)
   //4: scan remote files (Boolean)
   //5: scan through links
   //6: int - MAX_SCAN files
   //7: int - MAX_RETURN files
   @SuppressWarnings("unchecked")
private Object[] parseParameters() throws CollectorException
   {
      // Slots 0 to 2 stay null when no filter value is given, and internalExecute passes them on
      // to UnixFile as null.
      final Object[] output = new Object[8];
      final Vector perm = getParameterValues("PERM");
      final Vector owner = getParameterValues("OWNER");
      final Vector group = getParameterValues("GROUP");
      final Vector local = getParameterValues("SCAN_LOCAL");
      final Vector remote = getParameterValues("SCAN_REMOTE");
      final Vector scanThruLinks = getParameterValues("SCAN_LINKS");
      final Vector maxScan = getParameterValues("MAX_SCAN");
      final Vector maxReturn = getParameterValues("MAX_RETURN");

      // Each filter joins its non-empty values, trimmed, with commas; for example, PERM values "
      // rwx " and "r-x" become "rwx,r-x".
      final StringBuffer perm_filter = new StringBuffer();
      final StringBuffer owner_filter = new StringBuffer();
      final StringBuffer group_filter = new StringBuffer();

      for( int cnt=0; cnt<perm.size(); cnt++ )
      {
         final String e = (String)perm.elementAt( cnt );
         if( !(e==null || e.equals("")) )
         {
            if( perm_filter.length()!=0 )
               perm_filter.append( ',' );
            perm_filter.append( e.trim() );
         }
      }
      for( int cnt=0; cnt<owner.size(); cnt++ )
      {
         final String e = (String)owner.elementAt( cnt );
         if( !(e==null || e.equals("")) )
         {
            if( owner_filter.length()!=0 )
               owner_filter.append( ',' );
            owner_filter.append( e.trim() );
         }
      }
      for( int cnt=0; cnt<group.size(); cnt++ )
      {
         final String e = (String)group.elementAt( cnt );
         if( !(e==null || e.equals("")) )
         {
            if( group_filter.length()!=0 )
               group_filter.append( ',' );
            group_filter.append( e.trim() );
         }
      }

      if( perm_filter.length()!=0 )
         output[0] = perm_filter.toString();
      if( owner_filter.length()!=0 )
         output[1] = owner_filter.toString();
      if( group_filter.length()!=0 )
         output[2] = group_filter.toString();
      // Defaults before user values are applied: scan local and remote file systems, and do not
      // scan through links.
      output[3] = new Boolean( true );
      output[4] = new Boolean( true );
      output[5] = new Boolean( false );

      // Each on/off switch accepts only "0" or "1" after trimming and blank removal. More than one
      // value, or anything else such as "yes", raises a CollectorException after exit is traced.
      removeNullEmptyValues(local);
      if( local.size() > 1 )
      {
         exit(this, EXECUTE_METHOD_NAME);
         throw new CollectorException("HCVHC0010E", COMMON_MESSAGE_CATALOG, "Parameter {0} cannot have more than one value.", new Object[] {"SCAN_LOCAL"});
      }
      if( !local.isEmpty() )
      {
		 if( ((String)local.elementAt( 0 )).trim().equals( "0" ) )
           output[3] = new Boolean( false );
		 else if( ((String)local.elementAt( 0 )).trim().equals( "1" ) )
		   output[3] = new Boolean( true );
	     else
	     {
	       exit(this, EXECUTE_METHOD_NAME);
           throw new CollectorException("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} were specified.", new Object[] {"SCAN_LOCAL"});
	     }
      }

      removeNullEmptyValues(remote);
      if( remote.size() > 1 )
      {
         exit(this, EXECUTE_METHOD_NAME);
         throw new CollectorException("HCVHC0010E", COMMON_MESSAGE_CATALOG, "Parameter {0} cannot have more than one value.", new Object[] {"SCAN_REMOTE"});
      }

      if( !remote.isEmpty() )
      {
		 if( ((String)remote.elementAt( 0 )).trim().equals( "0" ) )
           output[4] = new Boolean( false );
		 else if( ((String)remote.elementAt( 0 )).trim().equals( "1" ) )
		   output[4] = new Boolean( true );
	     else
	     {
	       exit(this, EXECUTE_METHOD_NAME);
           throw new CollectorException("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} were specified.", new Object[] {"SCAN_REMOTE"});
	     }
      }

      removeNullEmptyValues(scanThruLinks);
      if( scanThruLinks.size() > 1 )
      {
         exit(this, EXECUTE_METHOD_NAME);
         throw new CollectorException("HCVHC0010E", COMMON_MESSAGE_CATALOG, "Parameter {0} cannot have more than one value.", new Object[] {"SCAN_LINKS"});
      }

      if ( !scanThruLinks.isEmpty() )
      {
		 if( ((String)scanThruLinks.elementAt( 0 )).trim().equals( "0" ) )
           output[5] = new Boolean( false );
		 else if( ((String)scanThruLinks.elementAt( 0 )).trim().equals( "1" ) )
		   output[5] = new Boolean( true );
	     else
	     {
	       exit(this, EXECUTE_METHOD_NAME);
           throw new CollectorException("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} were specified.", new Object[] {"SCAN_LINKS"});
	     }
      }

      // Limit defaults, replaced below when a value is given.
      output[6] = new Integer( MAX_PROCESSED_FILES );
      output[7] = new Integer( MAX_OUTPUT_RECORDS );

      removeNullEmptyValues(maxScan);
      if( maxScan.size() > 1 )
      {
         exit(this, EXECUTE_METHOD_NAME);
         throw new CollectorException("HCVHC0010E", COMMON_MESSAGE_CATALOG, "Parameter {0} cannot have more than one value.", new Object[] {"MAX_SCAN"});
      }

      if( !maxScan.isEmpty() )
      {
        try
        {
          // Integer.decode also takes hexadecimal, leading-zero octal and signed forms, so "0x10"
          // gives 16 and "010" gives 8.
          output[6] = Integer.decode( maxScan.elementAt( 0 ).toString().trim() );
        }
        catch( NumberFormatException ex )
        {
          exit(this, EXECUTE_METHOD_NAME);
          throw new CollectorException("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} were specified. (" + ex.getMessage() +")", new Object[] {"MAX_SCAN"});
        }
      }

      removeNullEmptyValues(maxReturn);
      if( maxReturn.size() > 1 )
      {
         exit(this, EXECUTE_METHOD_NAME);
         throw new CollectorException("HCVHC0010E", COMMON_MESSAGE_CATALOG, "Parameter {0} cannot have more than one value.", new Object[] {"MAX_RETURN"});
      }

      if( !maxReturn.isEmpty() )
      {
        try
        {
          output[7] = Integer.decode( maxReturn.elementAt( 0 ).toString().trim() );
        }
        catch( NumberFormatException ex )
        {
          exit(this, EXECUTE_METHOD_NAME);
          throw new CollectorException("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} were specified. (" + ex.getMessage() +")", new Object[] {"MAX_RETURN"});
        }
      }

      // Checked last, once both switches are resolved, so a run that would scan no file system is
      // rejected.
      if( !((Boolean)output[3]).booleanValue() && !((Boolean)output[4]).booleanValue() )
      {
		exit(this, EXECUTE_METHOD_NAME);
		throw new CollectorException("HCVHC0015E", COMMON_MESSAGE_CATALOG, "Both the {0} and {1} parameters have been set to 0 (false). At least one must be set to 1 (true).", new Object[]{"SCAN_LOCAL","SCAN_REMOTE"});
      }

      return output;
   }

   @SuppressWarnings({ "unchecked", "deprecation" })
private Message[] internalExecute() throws Exception
   {
	  // Paths already emitted. Rows for missing parents and for existing files check it first, so
	  // an existing file matched by several FILES entries appears once.
	  final TreeSet uniqueFiles = new TreeSet();
      entry(this, EXECUTE_METHOD_NAME);
      // One Message per table, each starting with a header row of column names from getTables, so
      // data rows follow from index 1.
      final Message[] stats = new Message[TABLENAME.length];
      final Vector[] columns = new Vector[TABLENAME.length];
      final CollectorTable[] tables = getTables();
      for( int i=0; i < TABLENAME.length; i++ )
      {
         stats[i] = new Message( TABLENAME[i] );
         columns[i] = tables[i].getColumns();
         final String[] headers = new String[columns[i].size()];
         for( int j=0; j < columns[i].size(); j++ )
            headers[j] = ((CollectorTable.Column)columns[i].elementAt( j )).getName();
         stats[i].getDataVector().addElement( headers );
      }
      // May throw a CollectorException, which executeV2 turns into error messages; no table rows
      // are returned in that case.
      final Object[] parameters = parseParameters();
      final Vector files = getParameterValues("FILES");
      log.info("Start parameters parsing");
      final String perm_string = (String)parameters[0];
      final String owner_string = (String)parameters[1];
      final String group_string = (String)parameters[2];
      final boolean scan_local = ((Boolean)parameters[3]).booleanValue();
      final boolean scan_remote = ((Boolean)parameters[4]).booleanValue();
      final boolean scanThroughLinks = ((Boolean)parameters[5]).booleanValue();
      int maxScan = ((Integer)parameters[6]).intValue();
      int maxReturn = ((Integer)parameters[7]).intValue();
      int scannedFiles = 0;
      int returnFiles = 0;
      
      log.info("End of parameters parsing");
      // Blank and null entries are dropped first, so an all-blank FILES list gives the
      // missing-parameter error below.
      removeNullEmptyValues(files);
      if( !files.isEmpty() )
      {
    	 boolean recurse = false;
    	 String[] remoteFS = null;
         // The remote mount list is fetched once, and only when remote scanning is off. Entries
         // whose text starts with any mount prefix are skipped without a row; if the list is null,
         // no entry is skipped.
         if( !scan_remote )
            remoteFS = UnixFile.getMountedRemoteFileSystems();

         // files.size() is re-read on each pass because wildcard matches are inserted after the
         // current index and missing parents remove the current entry.
         for( int cnt=0; cnt<files.size(); cnt++ )
         {
            String filename = (String)files.elementAt( cnt );

   	        if( !scan_remote && remoteFS != null )
   	        {
   	           boolean remoteFile = false;
   	           for( int i=0; i<remoteFS.length; i++ )
   	           {
   	              if( filename.startsWith( remoteFS[i] ) )
   	              {
   	                 remoteFile = true;
   	                 break;
   	              }
   	           }

   	           if( remoteFile )
   	           	  continue;
   	        }

            if( filename.endsWith(File.separatorChar + "*" ) )
            {
            	filename = filename.substring( 0, filename.lastIndexOf( File.separatorChar )+1 );
            	if( filename.equals("") )
            		filename = File.separator;
            	recurse = true;
            }
            else
            	recurse = false;

            // Taken after the star is cut, so for a recursive entry it points at the trailing
            // separator.
            final int separatorIndex = filename.lastIndexOf( File.separatorChar );

            if( filename.indexOf("*") != -1 )
            {
               File parentDir = null;
               // The parent is the text before the last separator: "/etc/ho*" gives "/etc" and
               // "/ab*" gives the root. A relative "conf/a*" is resolved against user.dir, and a
               // bare "a*" uses user.dir itself.
               if( filename.startsWith( File.separator ) )
                  parentDir = new File( filename.substring( 0, separatorIndex ).equals("") ? File.separator : filename.substring( 0, separatorIndex ) );
               else
                  if( separatorIndex != -1 )
                     parentDir = new File( System.getProperty("user.dir") + File.separator + filename.substring( 0, separatorIndex ) );
                  else
                     parentDir = new File( System.getProperty("user.dir") );

               // A missing parent drops the entry from files, and cnt-- keeps the next entry from
               // being skipped after the shift. One not-found row is added for the parent path, at
               // most once, and it does not count toward the limits.
               if( !parentDir.exists() )
               {
                  files.remove( cnt );
                  cnt--;

                  final Object[] record = new Object[columns[0].size()];
                  if( !uniqueFiles.contains( parentDir.getAbsolutePath() ) )
                  {
                     record[0] = parentDir.getAbsolutePath();
                     log.debug("PATH: " + record[0]);
                     record[1] = null;
                     record[2] = null;
                     record[3] = null;
                     record[4] = null;
                     record[5] = null;
                     record[6] = UnixFile.FILE_EXISTS_FALSE;
                     record[7] = null;

                     stats[0].getDataVector().addElement( record );
                     uniqueFiles.add(parentDir.getAbsolutePath());
                  }
                  continue;
               }


               // Only the last path component can hold the pattern; wildcardIndex is the first
               // star within it.
               final String fname = filename.substring( separatorIndex + 1 );


           	   final int wildcardIndex = fname.indexOf( "*" );

               // "*.*" matches every name. A leading star matches by suffix, so "*.log" accepts
               // "a.log". Otherwise a trailing star matches by the text before the first star, so
               // "ab*" and "ab*c*" accept names starting with "ab". A star only in the middle, as
               // in "a*b", matches nothing.
               final FilenameFilter filter = new FilenameFilter()
               {
           	  public boolean accept( File dir, String name )
           	  {
                 	   if( fname.equals( "*.*" ) )
                 		   return true;
			   			if( fname.startsWith( "*" ) )
			   			   return name.endsWith( fname.substring( 1 ) );
							
                 	   if( fname.endsWith( "*" ) )
                 		   return name.startsWith( fname.substring( 0, wildcardIndex ) );
                 	   
                 	   return false; 
           	  }
            	   };

                  final String[] children = parentDir.list( filter );
                  // With no matches, or when the parent cannot be listed, the pattern falls through
                  // and is looked up literally as a file name below.
                  if( children != null && children.length>0 )
                  {
                     // Matches are inserted right after the current entry as absolute paths, in
                     // the order list returned them, so the loop handles them next. continue skips
                     // the literal lookup of the pattern.
                     if( files.capacity() < files.size() + children.length )
                        files.ensureCapacity( 2*(files.size()+children.length) );

                     for( int fileCnt = 0; fileCnt < children.length; fileCnt++ )
                        files.add( cnt + fileCnt + 1, parentDir.getAbsolutePath() + File.separator + children[fileCnt] );
                     continue;
                  }
            }

            final File file = new File( filename );
            if( file.exists() )
            {
               if( !recurse )
               {
                  //result - Object[8] (path,text permissions,octal permissions,owner,group,file_size,file_exists,link)
                  Object[] record = UnixFile.getAttributesWithSize( filename, perm_string, owner_string, group_string, scan_local, scan_remote, scanThroughLinks );

                  if( record != null )
                  {
					 // Duplicates are dropped before counting, so the counters grow only for new
					 // rows.
					 if( !uniqueFiles.contains( record[0] ) )
                     {
                        log.debug("PATH: " + record[0]);
                        record[6] = UnixFile.FILE_EXISTS_TRUE;
                        stats[0].getDataVector().addElement( record );
                        uniqueFiles.add(record[0]);
                        scannedFiles++;
                        returnFiles++;
                     }
                  }
                  else
                  {
					 if( !uniqueFiles.contains( filename ) )
                     {
                        record = new Object[columns[0].size()];
                     	record[0] = filename;
                     	log.debug("PATH: " + filename);
                        record[6] = UnixFile.FILE_EXISTS_TRUE;
                     	stats[0].getDataVector().addElement( record );
                     	uniqueFiles.add(filename);
                        scannedFiles++;
                        returnFiles++;
                     }
                  }
               }
               else
               {
                  // Once either limit is reached, later recursive entries are skipped with no row;
                  // a limit of 0 or below never causes a skip.
                  if( maxScan > 0 && scannedFiles >= maxScan )
                     continue;
                  if( maxReturn > 0 && returnFiles >= maxReturn )
                     continue;

                  // Remaining budget for this scan: with MAX_SCAN 100 and 40 files already
                  // counted, the scan gets 60. A limit of 0 stays 0.
                  final int maxScanLocal = maxScan==0? 0 : maxScan-scannedFiles;
                  final int maxReturnLocal = maxReturn==0? 0 : maxReturn-returnFiles;

                  //result - Collection of Object[8] (path,text permissions,octal permissions,owner,group,file_size,file_exists,link)
                  final Collection scanResults = UnixFile.getAttributesRecursive( file, null, perm_string, owner_string, group_string, true, scan_local, scan_remote, scanThroughLinks, maxScanLocal, maxReturnLocal );

                  // Read from UnixFile's static getters right after the call, before any other
                  // scan runs, and added before duplicates are dropped below.
                  scannedFiles += UnixFile.getProcessedFiles();
                  returnFiles += UnixFile.getFilesReturn();

                  if( scanResults != null && scanResults.size()>0 )
                  {
                     final Iterator resultIterator = scanResults.iterator();
                     final Vector returnedValues = stats[0].getDataVector();
                     while( resultIterator.hasNext() )
                     {
                        final Object[] data = (Object[])resultIterator.next();
                        // A result row is kept only if its path is new, and its exists flag is set
                        // here.
                        if( !uniqueFiles.contains(data[0]) )
                        {
							uniqueFiles.add(data[0]);
							log.debug("PATH: " + data[0]);
	                        data[6] = UnixFile.FILE_EXISTS_TRUE;
	                        returnedValues.addElement( data );
                        }
                     }
                  }
                  else
                  {
					 // A null or empty result still yields one row for the directory itself, which
					 // does not count toward the limits.
					 if( !uniqueFiles.contains( filename ) )
                     {
                        final Object[] record = new Object[columns[0].size()];
                     	record[0] = filename;
                     	log.debug("PATH: " + filename);
                        record[6] = UnixFile.FILE_EXISTS_TRUE;
                     	stats[0].getDataVector().addElement( record );
                     	uniqueFiles.add(filename);
                     }
                  }
               }
            }
            else
            {
               // A path that does not exist gets a row with null attributes and the not-found
               // flag. This branch does no duplicate check, so a missing path listed twice yields
               // two rows, and each row counts toward both limits.
               final Object[] record = new Object[columns[0].size()];
               record[0] = filename;
               log.debug("PATH: " + filename);
               record[1] = null;
               record[2] = null;
               record[3] = null;
               record[4] = null;
               record[5] = null;
               record[6] = UnixFile.FILE_EXISTS_FALSE;
               record[7] = null;

               stats[0].getDataVector().addElement( record );
               scannedFiles++;
               returnFiles++;
            }
         }

         exit(this, EXECUTE_METHOD_NAME);
         return stats;
      }
      else
      {
      	exit(this, EXECUTE_METHOD_NAME);
         // With no usable FILES value, this error is the only message returned, without the table.
         return new Message[] { errorMessage("HCVHC0008E", COMMON_MESSAGE_CATALOG, "Required parameter {0} is missing.",new Object[] { "FILES" }) };
      }
   }

   /**
   * {@inheritDoc}
   **/
   @SuppressWarnings("rawtypes")
   public Message[] executeV2()
   {
      // init runs before each execution. A CollectorException supplies its own messages, while any
      // other exception is traced and converted, so callers get messages instead of an exception.
      init();
      try
      {
        return internalExecute();
      }
      catch (final CollectorException colE)
      {
        return colE.getErrorMessages( this );
      }
      catch (final Exception e)
      {
        stackTrace(e, this, EXECUTE_METHOD_NAME);
        return CollectorException.createErrorMessagesFromException( this, e );
      }
   }
   
   @SuppressWarnings({ "rawtypes", "deprecation" })
private void removeNullEmptyValues( Vector param)
   {
   	   entry(this, "removeNullEmptyValues");
	   for ( int i = 0; i < param.size(); i++ )
	   {
		   // Whitespace-only values count as empty. i-- re-checks the element that shifted into
		   // the removed slot, so adjacent blanks are both removed; the caller's vector is changed
		   // in place.
		   if ( ( param.elementAt( i ) == null ) || ( ((String)param.elementAt( i )).trim().length() == 0 ) )
	       {
	           param.remove( i );
	           i--;
	       } 
       }
	   exit(this, "removeNullEmptyValues");
   }
}
