/*
 * Converts robot language program files into the upload XML document held by the base class. main
 * builds the uploader from the parameter array and creates default accuracy and motion profiles.
 * It then runs processRobotProgram on the main program, on each extra file from parameter 12, and
 * on the programs named in CALL statements. Each file is read twice by processRobotProgramLines:
 * pass one stores position records from TRANS, AUXDATA and JOINTS sections in hash tables keyed by
 * tag name, and pass two matches lines against m_keywords and dispatches each to a handler that
 * creates activities, profiles or frames. Handlers share the current program, motion, accuracy,
 * tool, object and configuration names, plus queued comment and unparsed lines that attach to the
 * next motion activity. A log writer opened for the first file records unparsed lines and errors;
 * it is closed after the last file, and then the XML is written out.
 */
import com.dassault_systemes.DNBIgpOlpJavaBase.DNBIgpOlpUploaderTools.DNBIgpOlpUploadBaseClass;
import com.dassault_systemes.DNBIgpOlpJavaBase.DNBIgpOlpUploaderTools.DNBIgpOlpUploadEnumeratedTypes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One instance serves a whole upload: main creates it once and parses every file through it,
 * including called programs, so counters, hash tables and queued comment lines carry over from one
 * file to the next.
 */
public class KawasakiUploader extends DNBIgpOlpUploadBaseClass
{
    /**
     * Written with the next constant at the top of the log when the first program file is
     * processed.
     */
    private static final String VERSION = "Northwind Robotics Kawasaki AS Uploader Version 1 Release 19 SP0.\n";
    private static final String COPYRIGHT = "Copyright Northwind Robotics 1986-2008, All Rights Reserved.\n";
    /**
     * Numbers motion activities as RobotMotion.N for the whole upload; each motion handler reads
     * it and then increments it, so the first motion is RobotMotion.1 and names stay unique across
     * files.
     */
    private int m_moveCounter = 1;
    /**
     * Numbers Signal activities; the SIGNAL and PULSE handlers and processTIMERStatement all
     * advance it, so a TIMER line leaves a gap in the Signal numbering.
     */
    private int m_signalCounter = 1;
    /**
     * Suffix for the ObjectFrameN profiles created by the TRANS motion handlers, advanced once per
     * frame created.
     */
    private int m_objectFrameCounter = 1;
    private int m_spotPickCounter = 1;
    /**
     * Kept equal to the size of programCallNames by processCALLStatement; main reads it afresh on
     * every pass of its called-program loop.
     */
    private int programCallCount;
    private int commentCount;
    private String m_accuracyProfileName = "Default";
    private String ioName = "DO[";
    /**
     * The DOM document from the base class, fetched in the constructor after the base constructor
     * has run.
     */
    private Document m_xmlDoc;
    private String m_currentTagPoint;
    private int m_currentToolNumber;
    /**
     * Built by compileKeywords; a pattern's index is its case number in the dispatch switch of
     * processRobotProgramLines, and the lowest matching index wins, so reordering entries changes
     * which handler a line reaches.
     */
    private Pattern[] m_keywords;
    /**
     * Axis type names from the base class, read by position: entry ii decides whether joint ii+1
     * of a joint target is rotational ("Rotational" in any case) or translational.
     */
    private String[] m_axisTypes;
    /**
     * Tool names indexed by the tool number read from TOOL.CND; it has 100 slots, so numbers 0 to
     * 99 fit.
     */
    private String[] m_toolProfileNames;
    private ArrayList m_listOfSpeedValues = new ArrayList();
    /**
     * Comment lines waiting to be attached to the next motion activity; setCommentStatements
     * drains it.
     */
    private ArrayList m_listOfCommentLines = new ArrayList();
    /**
     * Unrecognized lines waiting for the next motion activity; setUnparsedStatements drains it.
     */
    private ArrayList m_listOfUnparsedStatements = new ArrayList();
    /**
     * Names of programs reached by CALL and not yet known as program names, in first-call order;
     * main uploads each from the directory of the file being processed.
     */
    private ArrayList programCallNames;
    private ArrayList commentLines;
    private ArrayList inputNameNum;
    private ArrayList outputNameNum;
    /**
     * Character set used to decode every program file; with a single-byte set the file size in
     * bytes equals the character count that serves as the mark limit.
     */
    private String prgFileEncoding = "US-ASCII";
    /**
     * Compared in processToolFile: only the two style names tested there let TOOL.CND names
     * replace names already stored for a tool number.
     */
    private String uploadStyle = "General";

    /**
     * Tag name to TRANS record, filled in pass one. Each value is a seven-token string whose token
     * 0 is the name and tokens 1 to 6 are three coordinates, which readers divide by 1000, and
     * three angles, which is why every reader parses from index 1.
     */
    private Hashtable m_htTransVals = new Hashtable();
    /**
     * Tag name to trimmed AUXDATA record, the fallback source after m_htTransVals in every
     * cartesian tag lookup.
     */
    private Hashtable m_htAuxVals = new Hashtable();
    /**
     * Tag name to trimmed JOINTS record, read first by the joint move handlers before they fall
     * back to m_htAuxVals.
     */
    private Hashtable m_htJointVals = new Hashtable();
    /**
     * Profile name to DELOlpJProfile tracker; createSpeedProfile reads the entry for the current
     * motion profile name to choose between revising it and creating a new profile. The default
     * profile made in main is not entered here, so the first SPEED, ACCEL or DECEL line creates a
     * new profile.
     */
    private Hashtable m_htMotionProfiles = new Hashtable();
    /**
     * Static, so main clears it explicitly; once set, TOOL.CND is not read again during the
     * upload, even from another directory.
     */
    private static boolean toolFileExists = false;

    /**
     * The current-name fields are static and read by every motion handler when it writes motion
     * attributes; statements update them in file order, so a value set in one file still applies
     * at the start of the next.
     */
    private static String m_sCurrentProgramName = "Default";
    private static String m_sCurrentMotionProfileName = "Default";
    private static String m_sCurrentToolProfileName = "Default";
    private static String m_sCurrentAccuracyProfileName = "Default";
    private static String m_sCurrentObjectProfileName = "Default";
    /**
     * Set by the wrist statements to one of Config_1 to Config_8 and passed with each cartesian
     * target.
     */
    private static String m_sCurrentConfig = "Config_1";

    /**
     * Token separator: a run of whitespace, or a comma with whitespace on at least one side. A
     * comma with no whitespace around it is not a separator, so "P1 , 10, 20 30" gives P1, 10, 20,
     * 30 but "10,20" stays one token.
     */
    private String m_split_comma_or_space = "\\s+,\\s+|\\s+,|,\\s+|\\s+";

    /**
     * Byte length of the file about to be read, used by processRobotProgramLines as the mark
     * limit; main sets it before every processRobotProgram call, including those for called
     * programs.
     */
    private static int _FileLength = 0;

    /**
     * Counts .PROGRAM statements plus one: it names unnamed programs RobotTask.N and, less one,
     * gives the tag group number in processJMOVEStatement.
     */
    private int m_RobotTaskCounter = 1;
    /**
     * Suffix for duplicate program names in mangleTaskName; reset to 1 whenever that method
     * returns.
     */
    private int m_RobotTaskCounter2 = 1;
    private int m_RobotTagGroupCounter = 1;
    private int m_RobotTagGroupCounter2 = 1;
    /**
     * Every program name created so far, after de-duplication; checked by mangleTaskName and by
     * processCALLStatement so that a called program already declared is not queued.
     */
    private ArrayList m_sProgramNames;
    /**
     * Tag group names recorded by processJMOVEStatement, one entry per JMOVE line, so a name can
     * repeat; mangleTagGroupName tests it.
     */
    private ArrayList m_sTagGroupNames;

    private ArrayList p_listOfRobotTargets;
    private ArrayList p_listOfAuxTargets;
    private ArrayList p_listOfExtTargets;
    private Hashtable p_targetTypes;
    private Hashtable p_targetTools;
    private Hashtable p_tagNames;

    private Hashtable m_targetTypes;
    private Hashtable m_targetTools;
    private Hashtable m_tagNames;

    private Hashtable m_toolNumberMapping;

    private ArrayList m_listOfRobotTargets;
    private ArrayList m_listOfAuxTargets;
    private ArrayList m_listOfExtTargets;

    private ArrayList m_listOfAccuracyValues;


    private int[] m_bcAxisMapping;
    private int[] m_ecAxisMapping;
    private double[] m_resolution;
    private double[] m_zeroOffset;
    private ArrayList mountedTools;
    private String m_mountedTool;
    private int m_targetType;
    private int m_numCStatements;

    /**
     * Axis counts from the base class; their sum is the number of joint values each joint target
     * needs and the length of the per-axis arrays.
     */
    private int m_numRobotAxes;
    private int m_numAuxAxes;
    private int m_numExtAxes;
    private int m_numWorkAxes;

    private int m_commentCounter;
    private int m_rbtLangCounter;
    private int m_delayCounter;

    private int m_motionProfNum;
    private int m_accProfNum;
    private int m_toolProfNum;

    private int jobCount;
    private int arcStartCount;
    private int arcEndCount;

    private static boolean firstCircular;
    private boolean EndOfArmToolingFirst;

    /**
     * Log writer shared by all methods: main opens it before the first file and closes it after
     * the last, and handlers and error paths write to it in between, so no file may be parsed
     * outside that window.
     */
    private static BufferedWriter bw = null;

    /**
     * Extra program files from parameter 12, uploaded after the main program in the order given.
     */
    private static String[] m_multipleRobotPrograms;

    /**
     * A sample parameter array in the index order the uploader reads: entry 3 holds three
     * tab-separated profile numbers, entry 6 the mounted tool, and entry 12 tab-separated extra
     * program files.
     */
    private static String parameters2[] = {
            "D:\\00_Incident_Reports\\Kawasaki Uploader\\MultipleUpload2\\RobotTask1.as",
            "c:\\Tmp\\simImport.xml",
            "",
            "2\t1\t5",
            "Rotational\tRotational\tRotational\tRotational\tRotational\tRotational\tTranslational\t",
            "6\t0\t1\t0",
            "ROCKER1.1", // Tool Origin
            "Default\tROCKER1.1.ToolFrame\tutool_1\tTOOL1\tTOOL2\tTOOL3\t",
            "c:\\Tmp\\uploadLog.txt",
            "Home_1\tHome_2\t",
            "D:\\Workspaces\\NIZ_R19_INT\\intel_a\\startup\\Olp\\XSchemas\\Upload.xsd",
            "Default\tObject.1\tObjectFrame1\t",
            "D:\\00_Incident_Reports\\Kawasaki Uploader\\MultipleUpload2\\RobotTask2.as"+
            "\t"+"D:\\00_Incident_Reports\\Kawasaki Uploader\\MultipleUpload2\\RobotTask3.as"+
            "\t"+"D:\\00_Incident_Reports\\Kawasaki Uploader\\MultipleUpload2\\RobotTask4.as"
    };

    /**
     * The base constructor must run first, because processParameters calls base getters for the
     * axis counts and axis types; main later relies on fields it sets, such as
     * m_multipleRobotPrograms.
     */
    public KawasakiUploader(
            String[] parameters)
            throws ParserConfigurationException
    {
        super(parameters);
        m_xmlDoc = super.getDOMDocument();
        processParameters(parameters);
    }

    /**
     * Runs one upload: defaults first, then each program file in order together with the programs
     * it calls, and only after the last file the log summary and the XML output. An exception that
     * escapes the loop, such as a NumberFormatException from a malformed number in a statement,
     * ends main before the log is closed or the XML is written.
     */
    public static void main(String[] parameters)
            throws SAXException, ParserConfigurationException, TransformerConfigurationException, NumberFormatException,
            StringIndexOutOfBoundsException, IOException, TransformerException
    {
        int errCode = 0;
        int calledProgramIndex = 0; // called programs are uploaded once per upload, not once per file
        KawasakiUploader uploader = new KawasakiUploader(parameters);
        toolFileExists = false; // the tool file is read once per upload

        // Creates the zero-level default accuracy profile and makes it current before any file is
        // read, so motions ahead of the first ACCURACY statement refer to it.
        uploader.createAccuracyProfile("0.0", "Kawasaki_Default");
        m_sCurrentAccuracyProfileName = "Kawasaki_Default";

        Element motionProfileList = uploader.getMotionProfileListElement();
        // Creates the default percent-based motion profile and makes it current so early motions
        // reference it; it is not entered in m_htMotionProfiles.
        uploader.createMotionProfile(motionProfileList, "Kawasaki_Default", DNBIgpOlpUploadEnumeratedTypes.MotionBasis.PERCENT,
                10.0, 10.0, 1.0, 1.0);
        m_sCurrentMotionProfileName = "Kawasaki_Default";

        if (motionProfileList.hasChildNodes() == false)
        {
            uploader.createSpeedProfile("%50", "Default"); // Create default speeds
        }

        // Builds the file list: index 0 is the main program and 1..n the extra files; with two
        // extras the list has three entries and the log is closed when i reaches 2.
        int nmultipleprogramsize = m_multipleRobotPrograms.length;
        String[] allRobotPrograms = new String[nmultipleprogramsize + 1];
        String sRobotProgramPath = uploader.getPathToRobotProgramFile();
        allRobotPrograms[0] = sRobotProgramPath;
        System.arraycopy(m_multipleRobotPrograms, 0, allRobotPrograms, 1, nmultipleprogramsize);

        for (int i = 0; i < nmultipleprogramsize + 1; i++)
        {
            String robotProgramName = allRobotPrograms[i];

            // for the tool positions
            File f = new File(robotProgramName);
            _FileLength = (int) f.length();
            // The directory of the current file; TOOL.CND and every called program are looked up
            // there.
            String path = f.getParent() + File.separator;
            File toolCND = new File(path + "TOOL.CND");

            // TOOL.CND is read from the first file's directory that has one, before that file's
            // statements are parsed.
            if (toolCND.exists() == true && toolFileExists == false)
            {
                uploader.processToolFile(toolCND);
                toolFileExists = true;
            }

            String uploadInfoFileName = uploader.getPathToErrorLogFile();

            try
            {

                // The log is created, truncating any earlier log, only for the first file; later
                // files keep writing through the same open writer.
                if (i == 0)
                {
                    bw = new BufferedWriter(new FileWriter(uploadInfoFileName, false));

                    bw.write(VERSION);
                    bw.write(COPYRIGHT);
                    bw.write("\nStart of java parsing.\n\n");
                }

                // Per-file error codes are summed, so one failing file makes the final summary
                // report failure.
                int fileErrCode = uploader.processRobotProgram(robotProgramName);
                errCode += fileErrCode;

                // Called programs are expanded only after a file parsed without error.
                // calledProgramIndex persists across files and the loop bound is re-read on each
                // pass, so each queued name is uploaded once, and names queued by the called
                // programs themselves are picked up by the same loop. For example, CALL sub1 in
                // dir/main.as opens dir/sub1, with no extension added.
                if (fileErrCode == 0)
                {
                    for (; calledProgramIndex < uploader.programCallCount; calledProgramIndex++)
                    {
                        String calledProgName = (String) uploader.programCallNames.get(calledProgramIndex);
                        robotProgramName = path + calledProgName;
                        // Refreshes the mark limit for the called file before parsing it.
                        _FileLength = (int) new File(robotProgramName).length();
                        errCode += uploader.processRobotProgram(robotProgramName);
                    }
                }

                // Only on the last file: write the summary and close the log; nothing may be
                // written to bw after this.
                if (i == nmultipleprogramsize)
                {
                    if (errCode == 0)
                    {
                        bw.write("All the program statements have been parsed.\n");
                        bw.write("\nJava parsing completed successfully.\n");
                    }
                    else
                    {
                        bw.write("\nERROR-Robot program upload failed.\n");
                    }

                    bw.write("\nEnd of java parsing.\n");
                    bw.flush();
                    bw.close();
                }
            }
            catch (IOException e)
            {
                throw e;
            }

            // The XML is written once, after every file and called program has been parsed.
            if (i == nmultipleprogramsize)
            {
                try
                {
                    uploader.writeXMLStreamToFile();
                }

                catch (IOException e)
                {
                    throw e;
                }
                catch (TransformerException e)
                {
                    throw e;
                }
            }
        }
    }

    /**
     * Opens one program file, writes its header to the log and parses it. It returns 0 on success,
     * or 1 when the file cannot be opened or read, logging the message instead of throwing. The
     * keyword patterns are rebuilt on every call, with the same content each time.
     */
    private int processRobotProgram(String robotProgramName)
    {
        int errCode;

        // Keyword vector contains the robot language commands that are
        // supported by kawasaki AS
        compileKeywords();

        try
        {
            FileInputStream FIStream = new FileInputStream(robotProgramName);
            // Decodes with prgFileEncoding; the close after processRobotProgramLines has already
            // closed the reader has no effect.
            BufferedReader rbt = new BufferedReader(new InputStreamReader(FIStream, prgFileEncoding));

            bw.write("Unparsed entities from the file \"");

            bw.write(robotProgramName);
            bw.write("\":\n\n");

            errCode = processRobotProgramLines(rbt);
            rbt.close();
        }

        catch (IOException e)
        {
            try
            {
                bw.write("ERROR: " + e.getMessage() + "\n");
            }
            catch (IOException bwe)
            {
            }
            errCode = 1;
        }

        return (errCode);
    }

    /**
     * Parses one open program in two passes over the same reader. Pass one stores position records
     * from .TRANS, .AUXDATA and .JOINTS sections and builds frame and tool profiles from UFRAME
     * and tool records; pass two dispatches every non-empty line by keyword until a line equal to
     * END. It returns 0 on success and 1 on an I/O or index error. activityListElem starts null
     * and becomes the current program's activity list at each .PROGRAM line.
     */
    private int processRobotProgramLines(BufferedReader rbt)
    {
        int i = 0;
        String line;
        Matcher match;
        Element activityListElem = null;
        String[] sTransStatements;

        try
        {
            System.out.println("--Read Trans and AUXDATA---");

            // The limit is the file length plus one so pass one can read the whole file and reset
            // still succeeds; if more characters are read than the limit, reset throws and the
            // method returns 1.
            rbt.mark(_FileLength + 1);

            // We want to read through the program here
            // and store Transformation values in a hash table
            line = "";
            while ((line != null))
            {
                line = rbt.readLine();// read in the next line

                System.out.println("reading " + line);

                if (line == null)
                {
                    break;
                }

                if (line.equals(""))
                {
                    continue;// skip empty lines !
                }

                // Pattern 15 accepts any single character before TRANS, such as the period of
                // .TRANS; the section runs until a line matching pattern 17.
                match = m_keywords[15].matcher(line);
                if (match.find()) // Transformation Values
                {
                    while ((line != null))
                    {
                        line = rbt.readLine();// read in the next line

                        if (line == null)
                        {
                            break;
                        }

                        if (line.equals(""))
                        {
                            continue;// skip empty lines !
                        }

                        match = m_keywords[17].matcher(line);
                        if (match.find())
                        {
                            break;
                        }

                        // A section line may hold several records; processTRANSStatement regroups
                        // its tokens into seven-token records.
                        sTransStatements = processTRANSStatement(line, activityListElem);

                        for (i = 0; i < sTransStatements.length; i++)
                        {
                            // UFRAME is tested first, then the tool pattern, then the generic
                            // record pattern, because UFRAME and tool records also fit pattern 16;
                            // only plain records reach m_htTransVals, keyed by
                            // getHashFromIdPlusSixtuple.
                            match = m_keywords[23].matcher(sTransStatements[i]);
                            if (match.find())
                            {
                                processUFRAMEStatement(sTransStatements[i], activityListElem);
                            }
                            else
                            {
                                match = m_keywords[38].matcher(sTransStatements[i]);
                                if (match.find())
                                {
                                    processTOOLStatement(sTransStatements[i], activityListElem);
                                }
                                else
                                {
                                    match = m_keywords[16].matcher(sTransStatements[i]);
                                    if (match.find())
                                    {
                                        String shashKey;
                                        String shashValue;
                                        shashKey = getHashFromIdPlusSixtuple(sTransStatements[i]);
                                        shashValue = sTransStatements[i];
                                        m_htTransVals.put(shashKey, shashValue);
                                    }
                                }
                            }
                        }
                    }
                    // Resumes the outer scan with the line after the section end.
                    continue;
                }

                // AUXDATA records are taken one per line without regrouping, tested in the same
                // UFRAME, tool, record order as TRANS.
                match = m_keywords[19].matcher(line);
                if (match.find())
                {
                    while ((line != null))
                    {
                        line = rbt.readLine();// read in the next line

                        if (line == null)
                        {
                            break;
                        }

                        if (line.equals(""))
                        {
                            continue;
                        }

                        match = m_keywords[17].matcher(line);
                        if (match.find())
                        {
                            break;
                        }

                        match = m_keywords[23].matcher(line); // Grinder
                        // Auxillary Data
                        if (match.find())
                        {
                            processUFRAMEStatement(line, activityListElem);
                        }
                        else
                        {

                            match = m_keywords[38].matcher(line);
                            if (match.find())
                            {
                                processTOOLStatement(line, activityListElem);
                            }
                            else
                            {
                                match = m_keywords[16].matcher(line);
                                if (match.find())
                                {
                                    String shashKey;

                                    shashKey = getHashFromIdPlusSixtuple(line);
                                    // Stored trimmed, unlike TRANS records, which keep the leading
                                    // space added by processTRANSStatement; readers trim before
                                    // splitting.
                                    line = line.trim();
                                    m_htAuxVals.put(shashKey, line);
                                }
                            }
                        }
                    }
                    continue;
                }

                // JOINTS records are only stored by name; no frame or tool profiles come from this
                // section.
                match = m_keywords[18].matcher(line);
                if (match.find()) // Joint Values
                {
                    while ((line != null))
                    {
                        line = rbt.readLine();// read in the next line

                        if (line == null)
                        {
                            break;
                        }

                        if (line.equals(""))
                        {
                            continue;
                        }

                        match = m_keywords[17].matcher(line);
                        if (match.find())
                        {
                            break;
                        }

                        match = m_keywords[16].matcher(line);
                        if (match.find())
                        {
                            String shashKey;

                            shashKey = getHashFromIdPlusSixtuple(line);
                            m_htJointVals.put(shashKey, line.trim());
                        }
                    }
                }
            }

            // Returns to the mark set before pass one, so pass two sees the file from its first
            // line.
            rbt.reset(); // Move pointer back to the beginning of the file

            // read the program again from the start until the end
            line = rbt.readLine();

            System.out.println("reading line " + line);

            while (line != null)
            {
                if (line.equals(""))
                {
                    line = rbt.readLine();
                    continue;
                }

                // Look at this line and determine the robot language command
                // used
                for (i = 0; i < m_keywords.length; i++)
                {
                    // Patterns are tried in index order and the first match wins; its index
                    // selects the switch case. When none matches, the unparsed handler runs at the
                    // last index and i ends at m_keywords.length, which has no case.
                    match = m_keywords[i].matcher(line);
                    if (match.find())
                    {
                        break;
                    }
                    else
                    {
                        // line should be appended to list of unrecognized
                        // commands
                        if (i == m_keywords.length - 1)
                        {
                            processUNPARSEDStatement(line, activityListElem);
                        }
                    }
                }

                switch (i)
                {
                    case 0:
                        processCOMMENTStatement(line, activityListElem);
                        break;
                    case 1:
                        // The returned list replaces activityListElem, so every later statement of
                        // this program adds to that program's list.
                        activityListElem = processPROGRAMStatement(line, activityListElem);
                        break;
                    case 2:
                    case 3:
                        processSPEEDStatement(line, activityListElem);
                        break;
                    case 4:
                        processACCELStatement(line, activityListElem);
                        break;
                    case 5:
                        processDECELStatement(line, activityListElem);
                        break;
                    case 6:
                        processACCURACYStatement(line, activityListElem);
                        break;
                    case 7:
                        processUWRISTBELOWRIGHTYStatement(line, activityListElem);
                        break;
                    case 8:
                        processUWRISTABOVERIGHTYStatement(line, activityListElem);
                        break;
                    case 9:
                        processUWRISTBELOWLEFTYStatement(line, activityListElem);
                        break;
                    case 10:
                        processUWRISTABOVELEFTYStatement(line, activityListElem);
                        break;
                    case 11:
                        processDWRISTBELOWRIGHTYStatement(line, activityListElem);
                        break;
                    case 12:
                        processDWRISTABOVERIGHTYStatement(line, activityListElem);
                        break;
                    case 13:
                        processDWRISTBELOWLEFTYStatement(line, activityListElem);
                        break;
                    case 14:
                        processDWRISTABOVELEFTYStatement(line, activityListElem);
                        break;
                    // This is object initialization section
                    case 15: // "TRANS"
                    case 16: // "TRANSVAL"
                    case 17: // "END"
                    case 18: // "JOINTS"
                    case 19: // "AUXDATA"
                        // Pass one already stored these records, so pass two only steps over
                        // section headers, record lines and section ends.
                        break;
                    case 20:
                        processTOOLNAMEStatement(line, activityListElem);
                        break;
                    case 21:
                        processBASEStatement(line, activityListElem);
                        break;
                    case 22:
                        processBASEStatement2(line, activityListElem);
                        break;
                    case 23:
                        processUFRAMEStatement(line, activityListElem);
                        break;
                    case 24:
                        processSIGNALStatement(line, activityListElem);
                        break;
                    case 25:
                        processSIGNALStatement2(line, activityListElem);
                        break;
                    case 26:
                        processPULSEStatement(line, activityListElem);
                        break;
                    case 27:
                        processTIMERStatement(line, activityListElem);
                        break;
                    case 28:
                        processWAITStatement(line, activityListElem);
                        break;
                    case 29:
                        processWAITStatement2(line, activityListElem);
                        break;
                    case 30:
                        processTWAITStatement(line, activityListElem);
                        break;
                    case 31:
                        processCALLStatement(line, activityListElem);
                        break;
                    case 32:
                        processJAPPROStatement(line, activityListElem);
                        break;
                    case 33:
                        processLAPPROStatement(line, activityListElem);
                        break;
                    case 34:
                        processC1MoveStatement(line, activityListElem);
                        break;
                    case 35:
                        processC2MoveStatement(line, activityListElem);
                        break;
                    case 36:
                        processJMOVEStatement(line, activityListElem);
                        break;
                    case 37:
                        processLMOVEStatement(line, activityListElem);
                        break;
                    // Index 38 has no case: a line whose first match is the tool record pattern is
                    // ignored in pass two; pass one makes tool profiles only from records inside
                    // sections.
                    case 39:
                        processJMOVETRANSStatement(line, activityListElem,
                                DNBIgpOlpUploadEnumeratedTypes.MotionType.JOINT_MOTION);
                        break;
                    case 40:
                        processJMOVEJOINTStatement(line, activityListElem);
                        break;
                    case 41:
                        processJMOVETRANSPLUSTRANSStatement(line, activityListElem);
                        break;
                    case 42:
                        processJMOVETRANSPLUSTAGStatement(line, activityListElem);
                        break;
                    case 43:
                        processLMOVETRANSStatement(line, activityListElem);
                        break;
                    case 44:
                        processLMOVEJOINTStatement(line, activityListElem);
                        break;
                    case 45:
                        processLMOVETRANSPLUSTRANSStatement(line, activityListElem);
                        break;
                    case 46:
                        processLMOVETRANSPLUSTAGStatement(line, activityListElem);
                        break;
                    case 47:
                        // clamp statements are recognized but not uploaded
                        break;
                }

                // check if it is the end of the program
                if (line.equalsIgnoreCase("END"))
                {
                    // Only a line that is exactly END, in any case, stops parsing; section ends
                    // such as .END do not, and a file without such a line is read to its last
                    // line.
                    break;
                }

                line = rbt.readLine();
            }

            rbt.close();
            return (0);

        }
        // add a catch for IOException
        catch (IOException e)
        {
            // Also reached when reset fails after pass one.
            return (1);

        }

        // catch some exceptions here e.g. ArrayIndexOutOfBoundsException
        catch (IndexOutOfBoundsException e)
        {
            // Any index error from a handler, such as a missing token or a joint record with fewer
            // values than axes, ends this file and is logged with this one fixed message whatever
            // its cause.
            try
            {
                bw.write("ERROR-Robot must have an external axis to upload Servo Gun program.\n");
            }
            catch (IOException bwe)
            {
            }
            return (1);
        }

    }

    /**
     * Fills m_keywords and returns 0. Every slot first gets a placeholder pattern so no slot is
     * null in the matching loop; slots 48 to 199 can match only a line containing the placeholder
     * word, and the switch has no case for them.
     */
    private int compileKeywords()
    {
        int ii;

        m_keywords = new Pattern[200];
        // Initialize the keywords to a default matching nothing
        for (ii = 0; ii < m_keywords.length; ii++)
        {
            m_keywords[ii] = Pattern.compile("dontMatchNothing", Pattern.CASE_INSENSITIVE);
        }

        // One number: digits, minus signs and commas with at most one decimal point, e.g. -12.5 or
        // 100; a sixtuple is six of these separated by optional whitespace and an optional comma.
        String dec_number = "[-,0-9]+[.]?[-,0-9]*";
        String sixtuple = dec_number + "\\s*[,]?\\s*" + dec_number + "\\s*[,]?\\s*" + dec_number + "\\s*[,]?\\s*" + dec_number
                + "\\s*[,]?\\s*" + dec_number + "\\s*[,]?\\s*" + dec_number;
        // Patterns allow leading digits and whitespace before the keyword and ignore case; those
        // ending in $ must match the whole line.
        m_keywords[0] = Pattern.compile("^;", Pattern.CASE_INSENSITIVE); // Comment
        // lines
        m_keywords[1] = Pattern.compile("^\\d*\\s*.PROGRAM\\s*", Pattern.CASE_INSENSITIVE); // Program
        // name
        m_keywords[2] = Pattern.compile("^\\d*\\s*SPEED\\s*\\d{1,3}\\s*ALWAYS", Pattern.CASE_INSENSITIVE); // Speed
        // in
        // percent of
        // max speed
        m_keywords[3] = Pattern.compile("^\\d*\\s*SPEED\\s*\\d{1,3}\\s*MM/s\\s*ALWAYS", Pattern.CASE_INSENSITIVE); // Speed
        // in
        // mm/sec
        m_keywords[4] = Pattern.compile("^\\d*\\s*ACCEL\\s*\\d{1,3}\\s*ALWAYS", Pattern.CASE_INSENSITIVE); // Accelerations
        m_keywords[5] = Pattern.compile("^\\d*\\s*DECEL\\s*\\d{1,3}\\s*ALWAYS", Pattern.CASE_INSENSITIVE); // Decelerations
        m_keywords[6] = Pattern.compile("^\\d*\\s*ACCURACY\\s*\\d{1,3}\\s*ALWAYS", Pattern.CASE_INSENSITIVE); // Accuracy
        m_keywords[7] = Pattern.compile("^\\d*\\s*UWRIST\\s*BELOW\\s*RIGHTY\\s*$", Pattern.CASE_INSENSITIVE); // UPPER
        // WRIST
        // SITUATION
        m_keywords[8] = Pattern.compile("^\\d*\\s*UWRIST\\s*ABOVE\\s*RIGHTY\\s*$", Pattern.CASE_INSENSITIVE); // UPPER
        // WRIST
        // SITUATION
        m_keywords[9] = Pattern.compile("^\\d*\\s*UWRIST\\s*BELOW\\s*LEFTY\\s*$", Pattern.CASE_INSENSITIVE); // UPPER
        // WRIST
        // SITUATION
        m_keywords[10] = Pattern.compile("^\\d*\\s*UWRIST\\s*ABOVE\\s*LEFTY\\s*$", Pattern.CASE_INSENSITIVE); // UPPER
        // WRIST
        // SITUATION
        m_keywords[11] = Pattern.compile("^\\d*\\s*DWRIST\\s*BELOW\\s*RIGHTY\\s*$", Pattern.CASE_INSENSITIVE); // DOWN
        // SITUATION
        m_keywords[12] = Pattern.compile("^\\d*\\s*DWRIST\\s*ABOVE\\s*RIGHTY\\s*$", Pattern.CASE_INSENSITIVE); // DOWN
        // SITUATION
        m_keywords[13] = Pattern.compile("^\\d*\\s*DWRIST\\s*BELOW\\s*LEFTY\\s*$", Pattern.CASE_INSENSITIVE); // DOWN
        // SITUATION
        // BELOW
        // LEFTY
        m_keywords[14] = Pattern.compile("^\\d*\\s*DWRIST\\s*ABOVE\\s*LEFTY\\s*$", Pattern.CASE_INSENSITIVE); // DOWN
        // SITUATION
        // ABOVE
        // LEFTY
        m_keywords[15] = Pattern.compile("^\\d*\\s*.TRANS", Pattern.CASE_INSENSITIVE); // Transformation
        // values
        m_keywords[16] = Pattern.compile("^\\d*\\s*[#]?\\s*\\w+\\s*" + sixtuple, Pattern.CASE_INSENSITIVE); // Transformation
        // values
        m_keywords[17] = Pattern.compile("^\\d*\\s*.END{1}", Pattern.CASE_INSENSITIVE); // END
        m_keywords[18] = Pattern.compile("^\\d*\\s*.JOINTS", Pattern.CASE_INSENSITIVE); // JOINTS
        m_keywords[19] = Pattern.compile("^\\d*\\s*.AUXDATA\\s*$", Pattern.CASE_INSENSITIVE); // AUXDATA
        m_keywords[20] = Pattern.compile("^\\d*\\s*TOOL\\s*\\w+", Pattern.CASE_INSENSITIVE); // TOOL
        m_keywords[21] = Pattern.compile("^\\d*\\s*\\w*base|BASE{1}\\w*\\s*" + sixtuple, Pattern.CASE_INSENSITIVE); // BASE
        m_keywords[22] = Pattern.compile("^\\d*BASE|base{1}\\s*uframe_\\d*", Pattern.CASE_INSENSITIVE); // BASE
        // A whole-line frame record: a word containing UFRAME followed by exactly six numbers.
        m_keywords[23] = Pattern.compile("^\\d*\\s*\\w*UFRAME\\w*\\s*" + sixtuple + "\\s*$", Pattern.CASE_INSENSITIVE); // UFRAME
        // Index 24 comes before 25 and \d* may match nothing, so a line such as SIGNAL -5 matches
        // here; processSIGNALStatement handles the sign.
        m_keywords[24] = Pattern.compile("^\\d*\\s*SIGNAL\\s*\\d*", Pattern.CASE_INSENSITIVE); // Set Signal
        m_keywords[25] = Pattern.compile("^\\d*\\s*SIGNAL\\s*-\\s*\\d*", Pattern.CASE_INSENSITIVE); // Reset Signal
        m_keywords[26] = Pattern.compile("^\\d*\\s*PULSE\\s*\\d*\\s*\\d*", Pattern.CASE_INSENSITIVE); // Pulse signal
        m_keywords[27] = Pattern.compile("^\\d*\\s*TIMER\\s*\\d*\\s*/=\\s*\\d*", Pattern.CASE_INSENSITIVE); // Timer
        m_keywords[28] = Pattern.compile(
                "^\\d*\\s*WAIT\\s*SIG\\s*/(\\s*\\d*\\s*/)\\s*OR\\s*TIMER\\s*/(\\S*\\d*\\s*/)\\s*\\d*",
                Pattern.CASE_INSENSITIVE); // Wait
        // Pos input
        m_keywords[29] = Pattern.compile(
                "^\\d*\\s*WAIT\\s*SIG\\s*/(\\s*/-\\s*\\d*\\s*/)\\s*OR\\s*TIMER\\s*/(\\S*\\d*\\s*/)\\s*\\d*",
                Pattern.CASE_INSENSITIVE); // Wait
        // Neg input
        m_keywords[30] = Pattern.compile("^\\d*\\s*TWAIT\\s*\\d*", Pattern.CASE_INSENSITIVE); // Timed
        // Wait
        m_keywords[31] = Pattern.compile("^\\d*\\s*CALL\\s*\\w+", Pattern.CASE_INSENSITIVE); // Call Program
        m_keywords[32] = Pattern.compile("^\\d*\\s*JAPPRO\\s*\\w+", Pattern.CASE_INSENSITIVE); // Approach
        // Position
        m_keywords[33] = Pattern.compile("^\\d*\\s*LAPPRO\\s*\\w+", Pattern.CASE_INSENSITIVE); // Approach
        // Position
        m_keywords[34] = Pattern.compile("^\\d*\\s*C1MOVE\\s*\\w+", Pattern.CASE_INSENSITIVE); // CIRCULARVIA
        // Motion
        m_keywords[35] = Pattern.compile("^\\d*\\s*C2MOVE\\s*\\w+", Pattern.CASE_INSENSITIVE); // CIRCULAR
        // Motion
        m_keywords[36] = Pattern.compile("^\\d*\\s*JMOVE\\s*\\w+\\s*$", Pattern.CASE_INSENSITIVE); // JMOVE
        // Tag
        m_keywords[37] = Pattern.compile("^\\d*\\s*LMOVE\\s*\\w+\\s*$", Pattern.CASE_INSENSITIVE); // Straight
        // line
        m_keywords[38] = Pattern.compile("^\\d*\\s*\\w*tool|TOOL{1}\\w*\\s*" + sixtuple, Pattern.CASE_INSENSITIVE); // Tool values
        // Patterns 39 and 43 require the line to end after the closing parenthesis, so moves with
        // a + term fall through to 41, 42, 45 or 46.
        m_keywords[39] = Pattern.compile("^\\d*\\s*JMOVE\\s*TRANS\\s*\\(\\s*" + sixtuple + "\\s*\\)\\s*$",
                Pattern.CASE_INSENSITIVE);// JMOVE trans()

        // A # before the name marks a joint-value tag, looked up in m_htJointVals.
        m_keywords[40] = Pattern.compile("^\\d*\\s*JMOVE\\s+#\\s*\\w+\\s*$", Pattern.CASE_INSENSITIVE); // JMOVE Joint
        m_keywords[41] = Pattern.compile("^\\d*\\s*JMOVE\\s*TRANS\\s*\\(" + sixtuple + "\\)" + "\\s*"
                + "\\+\\s*TRANS\\s*\\(" + sixtuple + "\\)", Pattern.CASE_INSENSITIVE);
        m_keywords[42] = Pattern.compile("^\\d*\\s*JMOVE\\s*TRANS\\s*\\(\\s*" + sixtuple + "\\s*\\)\\s*"
                + "\\+\\s*\\w*\\s*$", Pattern.CASE_INSENSITIVE); // JMOVE
        // Tag+Pallet
        m_keywords[43] = Pattern.compile("^\\d*\\s*LMOVE\\s*TRANS\\s*\\(\\s*" + sixtuple + "\\s*\\)\\s*$",
                Pattern.CASE_INSENSITIVE);// LMOVE trans()
        m_keywords[44] = Pattern.compile("^\\d*\\s*LMOVE\\s+#\\s*\\w+\\s*$", Pattern.CASE_INSENSITIVE); // LMOVE Joint
        m_keywords[45] = Pattern.compile("^\\d*\\s*LMOVE\\s*TRANS\\s*\\(" + sixtuple + "\\)" + "\\s*"
                + "\\+\\s*TRANS\\s*\\(" + sixtuple + "\\)", Pattern.CASE_INSENSITIVE);
        m_keywords[46] = Pattern.compile(
                "^\\d*\\s*LMOVE\\s*TRANS\\s*\\(" + sixtuple + "\\)" + "\\s*" + "\\+\\w*\\d*\\s*", Pattern.CASE_INSENSITIVE); // LMOVE
        // Tag+Pallet
        m_keywords[47] = Pattern.compile("^\\d*\\s*CLOSE\\s*\\d*\\s*$", Pattern.CASE_INSENSITIVE); // Spot

        return (0);

    }

    // setting of comment and unparsed statements under the closing tag
    private void setCommentStatements(Element activityListElem)
    {
        int k;
        // Adds each queued comment line to the element as a Comment attribute and then clears the
        // queue, so a comment attaches once, to the next motion activity; comments after a file's
        // last motion stay queued and attach to the first motion of a later file.
        int numbercomments = m_listOfCommentLines.size();
        if (numbercomments > 0)
        {
            for (k = 0; k < numbercomments; k++)
            {
                addAttribute(activityListElem, "Comment", (String) m_listOfCommentLines.get(k));
            }

        }

        m_listOfCommentLines.clear();
    }

    /**
     * Same as setCommentStatements, for unrecognized lines, under the Robot Language attribute
     * name.
     */
    private void setUnparsedStatements(Element activityListElem)
    {
        int k;
        int numberunparsed = m_listOfUnparsedStatements.size();
        if (numberunparsed > 0)
        {
            for (k = 0; k < numberunparsed; k++)
            {
                addAttribute(activityListElem, "Robot Language", (String) m_listOfUnparsedStatements.get(k));
            }
        }

        m_listOfUnparsedStatements.clear();
    }

    /**
     * Wraps one name and value into the one-element arrays that the base createAttributeList
     * takes.
     */
    private void addAttribute(Element actElem, String attrName, String attrVal)
    {
        String[] attrNames = {attrName};
        String[] attrValues = {attrVal};

        super.createAttributeList(actElem, attrNames, attrValues);

    }

    /**
     * Creates a motion profile, or updates the current one, from a speed, acceleration or deceleration value.
     * 
     * @param speedString
     *            A String of the speed value to be used in the upload. A leading % marks a percent of max speed, otherwise
     *            the value is in mm/s.
     * @param profileName
     *            A String of the profile name; it decides whether speed or acceleration is set.
     */
    public void createSpeedProfile(
            String speedString,
            String profileName)
    {

        // The basis and value both come from the string; only the name decides which profile
        // fields are set.
        DNBIgpOlpUploadEnumeratedTypes.MotionBasis moBasis = DNBIgpOlpUploadEnumeratedTypes.MotionBasis.ABSOLUTE;
        double spd = 0.0;
        // A leading % gives a percent value, "%50" becoming 50.0; otherwise the value is divided
        // by 1000, "500" becoming 0.5 with the absolute basis.
        if (speedString.startsWith("%"))
        {
            moBasis = DNBIgpOlpUploadEnumeratedTypes.MotionBasis.PERCENT;
            spd = Double.parseDouble(speedString.substring(1));
        }
        else
        {
            moBasis = DNBIgpOlpUploadEnumeratedTypes.MotionBasis.ABSOLUTE;
            spd = Double.parseDouble(speedString) / 1000.0;
        }

        // The name chooses the branch: processSPEEDStatement names start with SPEED and
        // processACCELStatement and processDECELStatement names with ACCEL or DECEL, so both of
        // the latter set acceleration. SPEED is matched in upper case only.
        if (profileName.indexOf("SPEED") > -1)
        {
            DELOlpJProfile foundProfile = (DELOlpJProfile) m_htMotionProfiles.get(m_sCurrentMotionProfileName);

            // A new profile is made when there is no tracker for the current name or its speed is
            // already set; otherwise the current profile is revised in place, in the DOM and in
            // the tracker.
            if ((foundProfile == null || foundProfile.SpeedSet() == true))
            {

                // New speed profiles take 100.0 as acceleration and become current, so later
                // motions use them.
                DELOlpJProfile profileTracker = new DELOlpJProfile(profileName, spd, 100.0, moBasis);
                profileTracker.Speed(spd);
                m_htMotionProfiles.put(profileTracker.Name(), profileTracker);
                m_sCurrentMotionProfileName = profileTracker.Name();

                Element motionProfileListElement = super.getMotionProfileListElement();
                // Here we create this profile immediately
                super.createMotionProfile(motionProfileListElement, profileName, moBasis, spd, 100.0, 1.0, 1.0);

            }
            else
            { // Revise the prior Profile

                // There must exist a profile and the Speed attribute isn't set yet, so
                // update the prior Profile
                SetDOMMotionProfileElementValue(m_sCurrentMotionProfileName, "Speed", spd);
                foundProfile.Speed(spd);
            }
        }

        if (profileName.indexOf("ACCEL") > -1 || profileName.indexOf("accel") > -1 || profileName.indexOf("DECEL") > -1
                || profileName.indexOf("decel") > -1)
        {
            DELOlpJProfile foundProfile = (DELOlpJProfile) m_htMotionProfiles.get(m_sCurrentMotionProfileName);

            if ((foundProfile == null || foundProfile.AccelerationSet() == true))
            {

                DELOlpJProfile profileTracker = null;
                // A new acceleration profile copies speed and basis from the current tracker when
                // there is one; its acceleration is the value times 0.01, so ACCEL 80 gives "%80",
                // then 80.0, then 0.8.
                if (foundProfile != null)
                {
                    profileTracker = new DELOlpJProfile(profileName, foundProfile.Speed(), foundProfile.Acceleration(),
                            foundProfile.MotionBasis());
                }
                else
                {
                    // Without a current tracker, speed defaults to 100.0 and the basis comes from
                    // the value string.
                    profileTracker = new DELOlpJProfile(profileName, 100.0, spd * 0.01, moBasis);
                }

                profileTracker.Acceleration(spd * 0.01);
                // Add this to content holder
                m_htMotionProfiles.put(profileTracker.Name(), profileTracker);
                m_sCurrentMotionProfileName = profileTracker.Name();
                Element motionProfileListElement = super.getMotionProfileListElement();
                super.createMotionProfile(motionProfileListElement, profileTracker.Name(), profileTracker.MotionBasis(),
                        profileTracker.Speed(), spd * 0.01, 1.0, 1.0);

            }
            else
            {
                // There must exist a profile and the Accel Attribute isn't set yet, so
                // update the prior Profile
                SetDOMMotionProfileElementValue(m_sCurrentMotionProfileName, "Accel", spd * 0.01);
                foundProfile.Acceleration(spd);
            }
        }
    }

    /**
     * Creates a speed based fly-by accuracy profile.
     * 
     * @param accuracyString
     *            A String of the accuracy level; -1 is taken as 0.
     * @param profileName
     *            A String of the profile name.
     * @throws NumberFormatException
     *             if accuracyString is not a number.
     */
    public void createAccuracyProfile(
            String accuracyString,
            String profileName)
            throws NumberFormatException
    {

        Element accuracyProfileList = super.getAccuracyProfileListElement();
        boolean flyByMode = true;
        double pLevel = Double.parseDouble(accuracyString);
        double accuracyVal;
        if (pLevel == -1)
            accuracyVal = 0.0;
        else
            accuracyVal = pLevel;

        // Every profile made here is speed-type with fly-by on; only the name and level vary.
        super.createAccuracyProfile(accuracyProfileList, profileName, DNBIgpOlpUploadEnumeratedTypes.AccuracyType.SPEED,
                flyByMode, accuracyVal);
    }

    private void processUNPARSEDStatement(
            String line,
            Element activityListElem)
    {
        // Queues the line for the next motion activity and echoes it to the log; a failed log
        // write is ignored.
        m_listOfUnparsedStatements.add(line);
        try
        {
            bw.write(line + "\n");
        }
        catch (IOException bwe)
        {
        }
    }

    /**
     * Starts a new program: token 1 of the whitespace split is the name, or RobotTask.N when
     * absent. An argument list is cut off, the name is made unique and recorded, becomes the
     * current program for CALL activities, and gets a new activity list appended to the resource
     * element.
     */
    private Element processPROGRAMStatement(
            String line,
            Element activityListElem)
    {
        String sprogramName = "";
        // split the line into individual components
        String[] spComponents = line.split("\\s+");

        if (spComponents.length > 1)
        {
            sprogramName = spComponents[1];
        }
        else
            sprogramName = "RobotTask." + m_RobotTaskCounter;

        // strip any argument list from the program name
        for (int i = sprogramName.length() - 1; i > 0; i--)
        {
            // Characters are tested from the last down to index 1, never index 0; for main(a,b)
            // the ( sits at index 4 and is found when i is 5, leaving main.
            String stemp = sprogramName.substring(i - 1, i);
            if (stemp.equals("("))
            {
                sprogramName = sprogramName.substring(0, i - 1);
                break;
            }
        }

        // De-duplicated before recording, so a second .PROGRAM main in the same upload becomes
        // main.1.
        sprogramName = mangleTaskName(sprogramName);
        m_sProgramNames.add(sprogramName);
        m_RobotTaskCounter++;

        m_sCurrentProgramName = sprogramName;
        // The static current program name; CALL activities created later are named after it.
        activityListElem = super.createActivityList(sprogramName);

        // attach this program's activity list to the resource element
        Element resourceElem = super.getResourceElement();
        resourceElem.appendChild(activityListElem);
        return (activityListElem);
    }

    /**
     * Returns taskName unchanged when it is not yet recorded; otherwise appends .N, retrying
     * through recursion with the next N until the name is free. For example, with main and main.1
     * taken, main becomes main.2. The counter is reset before returning, so each call starts again
     * at 1.
     */
    private String mangleTaskName(String taskName)
    {
        String strtemp = taskName;

        if (m_sProgramNames.contains(taskName) == true)
        {
            strtemp = taskName + "." + m_RobotTaskCounter2;
            m_RobotTaskCounter2++;
            if (m_sProgramNames.contains(strtemp) == true)
                strtemp = mangleTaskName(taskName);
        }
        m_RobotTaskCounter2 = 1;
        return strtemp;
    }

    /**
     * Unlike mangleTaskName, appends .N whenever any tag group name is recorded, whether or not
     * taskName itself is taken; X becomes X.1 when the list holds only KWTagGroup1. It then steps
     * N until the result is not in the list.
     */
    private String mangleTagGroupName(String taskName)
    {
        String strtemp = taskName;

        if (m_sTagGroupNames.isEmpty() == false)
        {
            strtemp = taskName + "." + m_RobotTagGroupCounter2;
            m_RobotTagGroupCounter2++;
            if (m_sTagGroupNames.contains(strtemp) == true)
                strtemp = mangleTagGroupName(taskName);
        }
        m_RobotTagGroupCounter2 = 1;
        return strtemp;
    }

    // processSPEED function is needed to take the SPEED that the robot is running at into account
    private void processSPEEDStatement(
            String line,
            Element activityListElem)
    {
        String speedString = "";
        String motionProfileName = "Default";
        String[] spComponents;

        line = line.trim(); // remove all leading and trailing white spaces

        // e.g. speed 100 always
        // split the line into speed and units
        spComponents = line.split("\\s+");

        // get the second element of this array - this should be the speed
        speedString = spComponents[1];
        speedString = speedString.trim();

        // SPEED 50 ALWAYS gives profile SPEED 50 with value %50; SPEED 500 MM/S ALWAYS gives SPEED
        // 500 MM/S with value 500, which createSpeedProfile turns into 0.5. Units are recognized
        // only when written exactly as MM/S or mm/s.
        if (line.indexOf("MM/S") == -1 && line.indexOf("mm/s") == -1)
        {
            motionProfileName = "SPEED " + speedString;
            speedString = "%" + speedString;
        }
        else
        {
            motionProfileName = "SPEED " + speedString + " MM/S";
        }

        // create a speed profile
        createSpeedProfile(speedString, motionProfileName);
    }

    // processACCEL function is needed to take the ACCELERATION that the robot is running at into account
    private void processACCELStatement(
            String line,
            Element activityListElem)
    {
        String speedString = "";
        String motionProfileName = "Default";
        String[] spComponents;

        line = line.trim();

        // e.g. ACCEL 100 always
        // split the line into components
        spComponents = line.split("\\s+");
        // ACCEL 60 ALWAYS gives profile ACCEL 60 and value %60, which createSpeedProfile turns
        // into an acceleration of 0.6.
        speedString = spComponents[1].trim();

        if (line.indexOf("MM/S") == -1 && line.indexOf("mm/s") == -1)
        {
            motionProfileName = "ACCEL " + speedString;
            speedString = "%" + speedString;
        }
        else
        {
            motionProfileName = "ACCEL " + speedString + " MM/S";
        }

        createSpeedProfile(speedString, motionProfileName);
    }

    // processDECEL function is needed to take the DECEALERATION that the robot is running at into account
    private void processDECELStatement(
            String line,
            Element activityListElem)
    {
        String speedString = "";
        String motionProfileName = "Default";
        // Holds at most six tokens; a longer line overflows it, and the index error ends the file
        // through the handler in processRobotProgramLines. The DECEL name sends the value to the
        // acceleration branch of createSpeedProfile.
        String[] spComponents = new String[6];
        int i = 0;
        StringTokenizer st = new StringTokenizer(line);

        // e.g. DECEL 100 always
        // split the line into components
        while (st.hasMoreTokens())
        {
            spComponents[i] = st.nextToken();
            i++;
        }

        // get the second element of this array - this should be the deceleration
        speedString = spComponents[1].trim();

        if (line.indexOf("MM/S") == -1 && line.indexOf("mm/s") == -1)
        {
            motionProfileName = "DECEL " + speedString;
            speedString = "%" + speedString;
        }
        else
        {
            motionProfileName = "DECEL " + speedString + " MM/S";
        }

        createSpeedProfile(speedString, motionProfileName);
    }

    private void processACCURACYStatement(
            String line,
            Element activityListElem)
    {
        String speedString = "";
        String motionProfileName = "Default";
        // Same six-token limit as processDECELStatement. No % is added: ACCURACY 10 ALWAYS makes
        // accuracy profile ACCURACY 10 with level 10.0 and makes it current, with a new profile
        // for each such line.
        String[] spComponents = new String[6];
        int i = 0;
        StringTokenizer st = new StringTokenizer(line);

        // e.g. ACCURACY 10 always
        // split the line into components
        while (st.hasMoreTokens())
        {
            spComponents[i] = st.nextToken();
            i++;
        }

        // get the second element of this array - this should be the accuracy value
        speedString = spComponents[1].trim();

        if (line.indexOf("MM/S") == -1 && line.indexOf("mm/s") == -1)
        {
            motionProfileName = "ACCURACY " + speedString;
        }
        else
        {
            motionProfileName = "ACCURACY " + speedString + " MM/S";
        }

        createAccuracyProfile(speedString, motionProfileName);
        m_sCurrentAccuracyProfileName = motionProfileName;
    }

    private void processUWRISTStatement(
            String line,
            Element activityListElem)
    {
        m_sCurrentConfig = "Config_1";

    }

    private void processDWRISTStatement(
            String line,
            Element activityListElem)
    {
        m_sCurrentConfig = "Config_2";

    }

    private void processTAGNAMEStatement(
            String line,
            Element activityListElem)
    {
        String[] spComponents = line.split(m_split_comma_or_space);

        if (spComponents.length > 7)
        {

        }

    }

    /**
     * Regroups a section line into seven-token records, each a name plus six values joined with a
     * leading space. For example, the 14 tokens P1 10 20 30 0 90 0 P2 1 2 3 4 5 6 give two
     * records; tokens left over after the last full group of seven are dropped by the integer
     * division.
     */
    private String[] processTRANSStatement(
            String line,
            Element activityListElem)
    {

        line = line.trim();
        String[] spComponents = line.split(m_split_comma_or_space);

        int nsize = spComponents.length;
        int lines_size = nsize / 7;

        String[] spLines = new String[lines_size];
        int j = 0;
        for (int i = 0; i < lines_size; i++)
        {

            spLines[i] = "";
            for (j = (i * 7); j < ((i * 7) + 7); j++)
            {
                spLines[i] = spLines[i] + " " + spComponents[j];
            }

        }
        return spLines;
    }

    private void processJOINTSStatement(
            String line,
            Element activityListElem)
    {
    }

    /**
     * Builds an on-robot tool profile from a record: token 0 is the name, tokens 1-3 are divided
     * by 1000 and tokens 4-6 kept, so TOOL1 0 0 150 0 0 0 gives a Z of 0.15. Fewer than seven
     * tokens throws an index error; a non-numeric token throws NumberFormatException, which no
     * method here catches.
     */
    private void processTOOLStatement(
            String line,
            Element activityListElem)
    {
        line = line.trim();
        String[] spComponents = line.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        String toolName = spComponents[0];
        double dlocation;
        double[] dtoolValues = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0}; // X Y Z W P R
        for (int i = 1; i < 7; i++)
        {
            dlocation = Double.parseDouble(spComponents[i]);
            if (i < 4)
                dtoolValues[i - 1] = dlocation / 1000;
            else
                dtoolValues[i - 1] = dlocation;
        }
        Element tpfList = super.getToolProfileListElement();
        super.createToolProfile(tpfList, toolName, DNBIgpOlpUploadEnumeratedTypes.ToolType.ON_ROBOT, dtoolValues, null, null,
                null);
    }

    private void processTOOLNAMEStatement(
            String line,
            Element activityListElem)
    {
        // TOOL gripper makes gripper the tool profile name for later motions; no profile is
        // checked or created.
        String[] spComponents = line.split("\\s+");
        m_sCurrentToolProfileName = spComponents[1];
    }

    private void processBASEStatement(
            String line,
            Element activityListElem)
    {
    }

    private void processBASEStatement2(
            String line,
            Element activityListElem)
    {
    }

    /**
     * Builds a robot-base object frame profile from a whole-line UFRAME record, with tokens 1-3
     * divided by 1000, so UFRAME1 100 0 0 0 0 90 gives (0.1, 0, 0, 0, 0, 90). The split is on
     * whitespace only, so a comma attached to a value makes it fail to parse.
     */
    private void processUFRAMEStatement(
            String line,
            Element activityListElem)
    {
        line = line.trim();
        String[] spComponents = line.split("\\s+");
        String frameName = spComponents[0];
        double dlocation;
        double[] dframeValues = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0}; // X Y Z W P R
        for (int i = 1; i < 7; i++)
        {
            dlocation = Double.parseDouble(spComponents[i]);
            dframeValues[i - 1] = (i < 4) ? dlocation / 1000 : dlocation;
        }
        Element frameListElement = super.getObjectFrameProfileListElement();
        boolean bapplyOffsetToTags = true;
        createObjectFrameProfile(frameListElement, frameName, DNBIgpOlpUploadEnumeratedTypes.ObjectFrameType.ROBOT_BASE,
                dframeValues, bapplyOffsetToTags);
    }

    private void processSIGNALStatement(
            String line,
            Element activityListElem)
    {
        // Token 1 is the port; a value below 1 is negated and turns the signal off, so SIGNAL 5
        // sets port 5 on, SIGNAL -5 sets port 5 off, and SIGNAL 0 sets port 0 off. Each call uses
        // the next SignalN name and a duration of 1.0.
        String[] spComponents = line.split("\\s+");
        String sActivityName = "uninitialized";
        boolean bSignalValue = true;
        String sSignalName = "Signal" + m_signalCounter;
        m_signalCounter++;
        int intVal = Integer.parseInt(spComponents[1]);
        if (intVal < 1)
        {
            intVal = -intVal; // a negative port number turns the signal off
            bSignalValue = false;
        }
        Integer iPortNumber = new Integer(intVal);
        Double dSignalDuration = new Double(1.0);
        super.createSetIOActivity(activityListElem, sActivityName, bSignalValue, sSignalName, iPortNumber, dSignalDuration);
    }

    private void processSIGNALStatement2(
            String line,
            Element activityListElem)
    {
        // Takes token 1 as the port exactly as written, sign included, and always sets the signal
        // on.
        String[] spComponents = line.split("\\s+");
        String sActivityName = "uninitialized";
        boolean bSignalValue = true;
        String sSignalName = "Signal" + m_signalCounter;
        m_signalCounter++;

        Integer iPortNumber = new Integer(spComponents[1]);

        Double dSignalDuration = new Double(1.0);
        super.createSetIOActivity(activityListElem, sActivityName, bSignalValue, sSignalName, iPortNumber, dSignalDuration);
    }

    private void processPULSEStatement(
            String line,
            Element activityListElem)
    {
        // A pulse is written as a set-on activity like SIGNAL, with duration 1.0 whatever else the
        // line holds.
        String[] spComponents = line.split("\\s+");
        String sActivityName = "uninitialized";
        boolean bSignalValue = true;
        String sSignalName = "Signal" + m_signalCounter;
        m_signalCounter++;

        Integer iPortNumber = new Integer(spComponents[1]);

        Double dSignalDuration = new Double(1.0);
        super.createSetIOActivity(activityListElem, sActivityName, bSignalValue, sSignalName, iPortNumber, dSignalDuration);
    }

    private void processTIMERStatement(
            String line,
            Element activityListElem)
    {
        // Only advances m_signalCounter and creates no activity; token 1 is still parsed, so a
        // non-integer there throws NumberFormatException.
        String[] spComponents = line.split("\\s+");
        m_signalCounter++;

        Integer iPortNumber = new Integer(spComponents[1]);
    }

    private void processWAITStatement(
            String line,
            Element activityListElem)
    {

    }

    private void processWAITStatement2(
            String line,
            Element activityListElem)
    {

    }

    private void processTWAITStatement(
            String line,
            Element activityListElem)
    {

    }

    private void processCALLStatement(
            String line,
            Element activityListElem)
    {
        // Adds a call activity named after the calling program; CALL sub1 calls sub1. The name is
        // queued for upload only if it is neither queued already nor a recorded program name, and
        // programCallCount grows with the list.
        line = line.trim();
        String[] spComponents = line.split("\\s+");
        String sActivityName = m_sCurrentProgramName; // Will be the name of the
        // calling program
        String sCalledTaskName = spComponents[1];
        createCallTaskActivity(activityListElem, sActivityName, sCalledTaskName);
        if (programCallNames.contains(sCalledTaskName) == false && m_sProgramNames.contains(sCalledTaskName) == false)
        {
            programCallNames.add(sCalledTaskName);
            programCallCount++;
        }
    }

    private void processJAPPROStatement(
            String line,
            Element activityListElem)
    {
        // JAPPRO P1, 100 splits into JAPPRO, P1, 100: token 1 is the tag, and token 2 must exist
        // or an index error ends the file.
        String[] spComponents = line.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        String stagName = spComponents[1];
        String sapproachDistance = spComponents[2]; // IGNORED
        double[] dtagLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

        // Loads the tag's stored position, or all zeros when the tag is in neither table; the
        // target is the tag position itself.
        getTagFromAuxOrTrans(stagName, dtagLocation);

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);

        String motionProfileName = m_sCurrentMotionProfileName;
        String toolProfileName = m_sCurrentToolProfileName;
        String accuracyProfileName = m_sCurrentAccuracyProfileName;
        String objectProfileName = m_sCurrentObjectProfileName;
        super.createMotionAttributes(actElem, motionProfileName, accuracyProfileName, toolProfileName, objectProfileName,
                DNBIgpOlpUploadEnumeratedTypes.MotionType.JOINT_MOTION);

        // MOTION Target - The tags specify the motion features and not the
        // activity name
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.CARTESIAN, bIsViaPoint);
        Element cartesianTargetElem = super.createCartesianTarget(targetElem, dtagLocation, m_sCurrentConfig);
        super.createTag(cartesianTargetElem, stagName);

        // Drains queued comment and unparsed lines onto this motion; every motion handler ends
        // with these two calls.
        setCommentStatements(actElem);
        setUnparsedStatements(actElem);

    }

    /**
     * Same as processJAPPROStatement except that the motion is linear.
     */
    private void processLAPPROStatement(
            String line,
            Element activityListElem)
    {
        String[] spComponents = line.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        String stagName = spComponents[1];
        String sapproachDistance = spComponents[2]; // IGNORED
        double[] dtagLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

        getTagFromAuxOrTrans(stagName, dtagLocation);

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);

        String motionProfileName = m_sCurrentMotionProfileName;
        String toolProfileName = m_sCurrentToolProfileName;
        String accuracyProfileName = m_sCurrentAccuracyProfileName;
        String objectProfileName = m_sCurrentObjectProfileName;
        super.createMotionAttributes(actElem, motionProfileName, accuracyProfileName, toolProfileName, objectProfileName,
                DNBIgpOlpUploadEnumeratedTypes.MotionType.LINEAR_MOTION);

        // MOTION Target - The tags specify the motion features and not the
        // activity name
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.CARTESIAN, bIsViaPoint);
        Element cartesianTargetElem = super.createCartesianTarget(targetElem, dtagLocation, m_sCurrentConfig);
        super.createTag(cartesianTargetElem, stagName);

        setCommentStatements(actElem);
        setUnparsedStatements(actElem);

    }

    private void processC1MoveStatement(
            String line,
            Element activityListElem)
    {
        String[] spComponents = line.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        String stagName = spComponents[1];

        // Looks the tag up in the TRANS table, then AUXDATA, and otherwise uses a string of seven
        // zeros so the six values still parse.
        String sTagValue = (String) m_htTransVals.get(stagName);
        if (sTagValue == null)
        {
            sTagValue = (String) m_htAuxVals.get(stagName);
            if (sTagValue == null)
            {
                sTagValue = "0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0";
            }
        }

        double flocation;
        double[] ftagLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0}; // X Y Z W P R
        sTagValue = sTagValue.trim();
        String[] spTagComponents = sTagValue.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        for (int i = 1; i < 7; i++)
        {
            // Values go through Float.parseFloat, so they keep only float precision before being
            // stored as doubles; 1234.56789 becomes about 1234.5679.
            flocation = Float.parseFloat(spTagComponents[i]);
            if (i < 4)
                ftagLocation[i - 1] = flocation / 1000;
            else
                ftagLocation[i - 1] = flocation;

        }

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);
        super.createMotionAttributes(actElem, m_sCurrentMotionProfileName, m_sCurrentAccuracyProfileName,
                m_sCurrentToolProfileName, m_sCurrentObjectProfileName,
                DNBIgpOlpUploadEnumeratedTypes.MotionType.CIRCULARVIA_MOTION);

        // MOTION Target
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.CARTESIAN, bIsViaPoint);
        Element cartesianTargetElem = super.createCartesianTarget(targetElem, ftagLocation, m_sCurrentConfig);
        super.createTag(cartesianTargetElem, stagName);
        setCommentStatements(actElem);
        setUnparsedStatements(actElem);
    }

    /**
     * Same lookup and float parsing as processC1MoveStatement, with circular motion.
     */
    private void processC2MoveStatement(
            String line,
            Element activityListElem)
    {
        String[] spComponents = line.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        String stagName = spComponents[1];
        String sTagValue = (String) m_htTransVals.get(stagName);
        if (sTagValue == null)
        {
            sTagValue = (String) m_htAuxVals.get(stagName);
            if (sTagValue == null)
            {
                sTagValue = "0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0";
            }
        }

        double flocation;
        double[] ftagLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0}; // X Y Z W P R
        sTagValue = sTagValue.trim();
        String[] spTagComponents = sTagValue.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        for (int i = 1; i < 7; i++)
        {
            flocation = Float.parseFloat(spTagComponents[i]);
            if (i < 4)
                ftagLocation[i - 1] = flocation / 1000;
            else
                ftagLocation[i - 1] = flocation;

        }

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);
        super.createMotionAttributes(actElem, m_sCurrentMotionProfileName, m_sCurrentAccuracyProfileName,
                m_sCurrentToolProfileName, m_sCurrentObjectProfileName,
                DNBIgpOlpUploadEnumeratedTypes.MotionType.CIRCULAR_MOTION);

        // MOTION Target
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.CARTESIAN, bIsViaPoint);
        Element cartesianTargetElem = super.createCartesianTarget(targetElem, ftagLocation, m_sCurrentConfig);
        super.createTag(cartesianTargetElem, stagName);
        setCommentStatements(actElem);
        setUnparsedStatements(actElem);
    }

    /**
     * Plain JMOVE to a named tag: same lookup as processC1MoveStatement but parsed as doubles, and
     * the tag also gets a tag group and metre units.
     */
    private void processJMOVEStatement(
            String line,
            Element activityListElem)
    {
        String[] spComponents = line.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        String stagName = spComponents[1];
        String sTagValue = (String) m_htTransVals.get(stagName);
        if (sTagValue == null)
        {
            sTagValue = (String) m_htAuxVals.get(stagName);
            if (sTagValue == null)
            {
                sTagValue = "0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0";
            }
        }

        double dlocation;
        double[] dtagLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0}; // X Y Z W P R
        sTagValue = sTagValue.trim();
        String[] spTagComponents = sTagValue.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        for (int i = 1; i < 7; i++)
        {
            dlocation = Double.parseDouble(spTagComponents[i]);
            if (i < 4)
                dtagLocation[i - 1] = dlocation / 1000;
            else
                dtagLocation[i - 1] = dlocation;

        }

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);
        super.createMotionAttributes(actElem, m_sCurrentMotionProfileName, m_sCurrentAccuracyProfileName,
                m_sCurrentToolProfileName, m_sCurrentObjectProfileName,
                DNBIgpOlpUploadEnumeratedTypes.MotionType.JOINT_MOTION);

        // MOTION Target
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.CARTESIAN, bIsViaPoint);

        Element cartesianTargetElem = super.createCartesianTarget(targetElem, dtagLocation, m_sCurrentConfig);
        Element tagElem = super.createTag(cartesianTargetElem, spComponents[1]);
        if (tagElem != null)
        {
            // Tags of plain JMOVE lines are grouped per program: after the first .PROGRAM the
            // counter is 2, giving KWTagGroup1. Each call adds the name to m_sTagGroupNames again.
            String stagGroupName = "KWTagGroup" + (m_RobotTaskCounter - 1);
            m_sTagGroupNames.add(stagGroupName);
            tagElem.setAttribute("TagGroup", stagGroupName);

            // Marks every Position under this target as metres, matching the division by 1000
            // above.
            SetDOMTagPositionUnits("m", targetElem);
        }

        setCommentStatements(actElem);
        setUnparsedStatements(actElem);

    }

    /**
     * Unlike JMOVE, uses getTagFromAuxOrTrans and sets no tag group or units.
     */
    private void processLMOVEStatement(
            String line,
            Element activityListElem)
    {
        String[] spComponents = line.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        String stagName = spComponents[1];
        double[] dtagLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

        getTagFromAuxOrTrans(stagName, dtagLocation);

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);
        super.createMotionAttributes(actElem, m_sCurrentMotionProfileName, m_sCurrentAccuracyProfileName,
                m_sCurrentToolProfileName, m_sCurrentObjectProfileName,
                DNBIgpOlpUploadEnumeratedTypes.MotionType.LINEAR_MOTION);

        // MOTION Target
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.CARTESIAN, bIsViaPoint);

        Element cartesianTargetElem = super.createCartesianTarget(targetElem, dtagLocation, m_sCurrentConfig);
        super.createTag(cartesianTargetElem, spComponents[1]);

        setCommentStatements(actElem);
        setUnparsedStatements(actElem);

    }

    /**
     * The whole line, including its leading ;, is queued.
     */
    private void processCOMMENTStatement(
            String line,
            Element activityListElem)
    {
        // Filling up M_listofcommentlines
        m_listOfCommentLines.add(line);
    }

    /**
     * Handles TRANS(x, y, z, a, b, c) moves for joint and linear motion. The split treats ( and )
     * and the comma-or-whitespace separators as delimiters, so JMOVE TRANS(100, 0, 50, 0, 90, 0)
     * gives JMOVE, TRANS, then the six values at indexes 2-7, the first three divided by 1000.
     */
    private void processJMOVETRANSStatement(
            String line,
            Element activityListElem,
            DNBIgpOlpUploadEnumeratedTypes.MotionType motionType)
    {
        String[] spComponents = line.split("\\s*\\(\\s*|\\s*\\)\\s*|\\s+,\\s+|\\s+,|,\\s+|\\s+");
        double[] dtagLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0}; // X Y Z W P R

        for (int i = 0; i < 6; i++)
        {
            dtagLocation[i] = Double.parseDouble(spComponents[i + 2]);
            if (i < 3)
                dtagLocation[i] = dtagLocation[i] / 1000;
        }

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);
        super.createMotionAttributes(actElem, m_sCurrentMotionProfileName, m_sCurrentAccuracyProfileName,
                m_sCurrentToolProfileName, m_sCurrentObjectProfileName,
                motionType);

        // MOTION Target
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.CARTESIAN, bIsViaPoint);
        super.createCartesianTarget(targetElem, dtagLocation, m_sCurrentConfig);

        // Create default Object frame
        Element frameListElement = super.getObjectFrameProfileListElement();
        boolean bapplyOffsetToTags = true;
        // Each call also adds a zero WORLD object frame named ObjectFrameN and advances the
        // counter; the motion above keeps the current object profile name.
        String sframeName = "ObjectFrame" + m_objectFrameCounter;

        m_objectFrameCounter++;
        double[] dframeValues = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0}; // X Y Z W P R

        createObjectFrameProfile(frameListElement, sframeName, DNBIgpOlpUploadEnumeratedTypes.ObjectFrameType.WORLD,
                dframeValues, bapplyOffsetToTags);

        setCommentStatements(actElem);
        setUnparsedStatements(actElem);
    }

    private void processJMOVEJOINTStatement(
            String line,
            Element activityListElem)
    {
        String[] spComponents = line.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        String stagName = spComponents[1];
        // Joint records are looked up by the full token, # included: JMOVE #P1 looks for #P1,
        // which getHashFromIdPlusSixtuple keeps as the key. The fallback of ten zeros leaves nine
        // values after the first is dropped, enough for up to nine axes.
        String sTagValue = (String) m_htJointVals.get(stagName);
        if (sTagValue == null)
        {
            sTagValue = (String) m_htAuxVals.get(stagName);
            if (sTagValue == null)
            {
                sTagValue = "0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0";
            }
        }

        String[] scomps = sTagValue.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        // The above splits the tag IDs into components where the order is
        // id0, id1, id2. Of these we're interested in id1, id2, id3, id4, id5, id6
        ArrayList sTagCompsList = new ArrayList();
        for (int i = 0; i < scomps.length; i++)
        {
            sTagCompsList.add(scomps[i]);
        }

        // Only take in the needed components
        if (sTagCompsList.size() > 6)
        {
            // Token 0 is dropped as the name only when there are more than six tokens; a record of
            // exactly six tokens is used whole. #P1 10 20 30 40 50 60 leaves the six joint values.
            sTagCompsList.remove(0);
        }

        // First that the total number of degrees of freedom
        // equals the size of the following data structure
        // oaJointTarget[numOfDOF]

        // Loop through the number of values for each joint
        // and create a data structure consisting of
        // Joint{i}, value, DOF #, DOF Type

        int numOfDOF = m_numRobotAxes + m_numAuxAxes + m_numExtAxes + m_numWorkAxes;

        // One entry per axis: name JointN, value, 1-based DOF number and DOF type. If the record
        // has fewer values than axes, get throws an index error that ends the file.
        ArrayList[] oaJointTarget = new ArrayList[numOfDOF];

        for (int ii = 0; ii < numOfDOF; ii++)
        {
            oaJointTarget[ii] = new ArrayList();

            String sJointName = "Joint" + (ii + 1);
            oaJointTarget[ii].add(0, sJointName);
            Double DjointValue = new Double((String) sTagCompsList.get(ii));
            oaJointTarget[ii].add(1, DjointValue);
            Integer iDOFValue = new Integer(ii + 1);
            oaJointTarget[ii].add(2, iDOFValue);
            DNBIgpOlpUploadEnumeratedTypes.DOFType eDofType = m_axisTypes[ii].equalsIgnoreCase("Rotational")
                    ? DNBIgpOlpUploadEnumeratedTypes.DOFType.ROTATIONAL : DNBIgpOlpUploadEnumeratedTypes.DOFType.TRANSLATIONAL;
            oaJointTarget[ii].add(3, eDofType);

        }

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);
        super.createMotionAttributes(actElem, m_sCurrentMotionProfileName, m_sCurrentAccuracyProfileName,
                m_sCurrentToolProfileName, m_sCurrentObjectProfileName,
                DNBIgpOlpUploadEnumeratedTypes.MotionType.JOINT_MOTION);

        // MOTION Target - The tags specify the motion features and not the
        // activity name
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.JOINT, bIsViaPoint);
        super.createJointTarget(targetElem, oaJointTarget);

        setCommentStatements(actElem);
        setUnparsedStatements(actElem);
    }

    /**
     * The split also treats a bare comma and )+ as delimiters, so JMOVE TRANS(10,20,30,0,0,0)+P1
     * gives JMOVE, TRANS, six numbers and P1, and token 8 is the tag. Only the tag is used: the
     * target is its stored TRANS or AUXDATA position, or zeros when it is unknown.
     */
    private void processJMOVETRANSPLUSTAGStatement(
            String line,
            Element activityListElem)
    {
        String[] spComponents = line.split("\\s*\\(\\s*|\\s*\\)\\s*\\+\\s*|\\s*,\\s*|\\s+");
        String stagName = spComponents[8];

        String sTagValue = (String) m_htTransVals.get(stagName);
        if (sTagValue == null)
        {
            sTagValue = (String) m_htAuxVals.get(stagName);
            if (sTagValue == null)
            {
                sTagValue = "0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0";
            }
        }

        double dlocation;
        double[] dtagLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0}; // X Y Z W P R
        sTagValue = sTagValue.trim();
        String[] spTagComponents = sTagValue.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        for (int i = 1; i < 7; i++)
        {
            dlocation = Double.parseDouble(spTagComponents[i]);
            dtagLocation[i - 1] = (i < 4) ? dlocation / 1000 : dlocation;
        }

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);
        super.createMotionAttributes(actElem, m_sCurrentMotionProfileName, m_sCurrentAccuracyProfileName,
                m_sCurrentToolProfileName, m_sCurrentObjectProfileName,
                DNBIgpOlpUploadEnumeratedTypes.MotionType.JOINT_MOTION);

        // MOTION Target
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.CARTESIAN, bIsViaPoint);
        Element cartesianTargetElem = super.createCartesianTarget(targetElem, dtagLocation, m_sCurrentConfig);
        super.createTag(cartesianTargetElem, stagName);

        setCommentStatements(actElem);
        setUnparsedStatements(actElem);
    }

    /**
     * Handles TRANS(frame)+TRANS(target): the first six numbers become a new WORLD object frame
     * ObjectFrameN and the last six the target, which the motion references through that frame.
     * JMOVE TRANS(100,0,0,0,0,0)+TRANS(10,20,30,0,0,90) gives frame (0.1,0,0,0,0,0) and target
     * (0.01,0.02,0.03,0,0,90).
     */
    private void processJMOVETRANSPLUSTRANSStatement(
            String line,
            Element activityListElem)
    {
        // The )+ alternative is listed before the lone ) so the two characters form one delimiter;
        // the final ) leaves an empty last token, which split drops.
        String[] spComponents = line.split("\\s*\\(\\s*|\\s*\\)\\s*\\+\\s*|\\s*\\)\\s*|\\s*,\\s*|\\s+");
        ArrayList listComponents = new ArrayList();

        for (int i = 0; i < spComponents.length; i++)
        {
            listComponents.add(spComponents[i]);
        }

        // Removes the keyword and both TRANS tokens, matched exactly in upper case, leaving the
        // twelve numbers at indexes 0-11.
        if (listComponents.contains("JMOVE"))
        {
            listComponents.remove("JMOVE");
        }
        if (listComponents.contains("TRANS"))
        {
            listComponents.remove("TRANS");
        }
        if (listComponents.contains("TRANS"))
        {
            listComponents.remove("TRANS");
        }

        double[] doframeLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        for (int j = 0; j < 6; j++)
        {
            doframeLocation[j] = (Double.parseDouble((String) listComponents.get(j))) / (j < 3 ? 1000.0 : 1.0);

        }
        double[] dtagLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        for (int k = 6; k < 12; k++)
        {
            dtagLocation[k - 6] = (Double.parseDouble((String) listComponents.get(k))) / (k < 9 ? 1000.0 : 1.0);

        }

        // Create Object Frame using first set of XYZ values
        Element frameListElement = super.getObjectFrameProfileListElement();
        boolean bapplyOffsetToTags = true;
        String frameName = "ObjectFrame" + m_objectFrameCounter;
        m_objectFrameCounter++;
        createObjectFrameProfile(frameListElement, frameName, DNBIgpOlpUploadEnumeratedTypes.ObjectFrameType.WORLD,
                doframeLocation, bapplyOffsetToTags);

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);
        super.createMotionAttributes(actElem, m_sCurrentMotionProfileName, m_sCurrentAccuracyProfileName,
                m_sCurrentToolProfileName, frameName, DNBIgpOlpUploadEnumeratedTypes.MotionType.JOINT_MOTION);

        // MOTION Target
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.CARTESIAN, bIsViaPoint);
        super.createCartesianTarget(targetElem, dtagLocation, m_sCurrentConfig);

        setCommentStatements(actElem);
        setUnparsedStatements(actElem);
    }

    /**
     * Linear form of processJMOVETRANSStatement.
     */
    private void processLMOVETRANSStatement(
            String line,
            Element activityListElem)
    {
        processJMOVETRANSStatement(line, activityListElem, DNBIgpOlpUploadEnumeratedTypes.MotionType.LINEAR_MOTION);
    }

    /**
     * Same joint lookup and target building as processJMOVEJOINTStatement, with linear motion.
     */
    private void processLMOVEJOINTStatement(
            String line,
            Element activityListElem)
    {
        String[] spComponents = line.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        String stagName = spComponents[1];
        String sTagValue = (String) m_htJointVals.get(stagName);
        if (sTagValue == null)
        {
            sTagValue = (String) m_htAuxVals.get(stagName);
            if (sTagValue == null)
            {
                sTagValue = "0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0";
            }
        }

        String[] scomps = sTagValue.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        // The above splits the tag IDs into components where the order is
        // id0, id1, id2. Of these we're interested in id1, id2, id3, id4, id5, id6
        ArrayList sTagCompsList = new ArrayList();
        for (int i = 0; i < scomps.length; i++)
        {
            sTagCompsList.add(scomps[i]);
        }

        // Only take in the needed components
        if (sTagCompsList.size() > 6)
        {
            sTagCompsList.remove(0);
        }

        // First that the total number of degrees of freedom
        // equals the size of the following data structure
        // oaJointTarget[numOfDOF]

        // Loop through the number of values for each joint
        // and create a data structure consisting of
        // Joint{i}, value, DOF #, DOF Type

        int numOfDOF = m_numRobotAxes + m_numAuxAxes + m_numExtAxes + m_numWorkAxes;

        ArrayList[] oaJointTarget = new ArrayList[numOfDOF];

        for (int ii = 0; ii < numOfDOF; ii++)
        {
            oaJointTarget[ii] = new ArrayList();

            String sJointName = "Joint" + (ii + 1);
            oaJointTarget[ii].add(0, sJointName);
            Double DjointValue = new Double((String) sTagCompsList.get(ii));
            oaJointTarget[ii].add(1, DjointValue);
            Integer iDOFValue = new Integer(ii + 1);
            oaJointTarget[ii].add(2, iDOFValue);
            DNBIgpOlpUploadEnumeratedTypes.DOFType eDofType = m_axisTypes[ii].equalsIgnoreCase("Rotational")
                    ? DNBIgpOlpUploadEnumeratedTypes.DOFType.ROTATIONAL : DNBIgpOlpUploadEnumeratedTypes.DOFType.TRANSLATIONAL;
            oaJointTarget[ii].add(3, eDofType);

        }

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);
        super.createMotionAttributes(actElem, m_sCurrentMotionProfileName, m_sCurrentAccuracyProfileName,
                m_sCurrentToolProfileName, m_sCurrentObjectProfileName,
                DNBIgpOlpUploadEnumeratedTypes.MotionType.LINEAR_MOTION);

        // MOTION Target - The tags specify the motion features and not the
        // activity name
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.JOINT, bIsViaPoint);
        super.createJointTarget(targetElem, oaJointTarget);

        setCommentStatements(actElem);
        setUnparsedStatements(actElem);
    }

    /**
     * Same as processJMOVETRANSPLUSTRANSStatement, with LMOVE removed instead of JMOVE and linear
     * motion.
     */
    private void processLMOVETRANSPLUSTRANSStatement(
            String line,
            Element activityListElem)
    {

        String[] spComponents = line.split("\\s*\\(\\s*|\\s*\\)\\s*\\+\\s*|\\s*\\)\\s*|\\s*,\\s*|\\s+");
        ArrayList listComponents = new ArrayList();

        for (int i = 0; i < spComponents.length; i++)
        {
            listComponents.add(spComponents[i]);
        }

        if (listComponents.contains("LMOVE"))
        {
            listComponents.remove("LMOVE");
        }
        if (listComponents.contains("TRANS"))
        {
            listComponents.remove("TRANS");
        }
        if (listComponents.contains("TRANS"))
        {
            listComponents.remove("TRANS");
        }

        double[] doframeLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        for (int j = 0; j < 6; j++)
        {
            doframeLocation[j] = (Double.parseDouble((String) listComponents.get(j))) / (j < 3 ? 1000.0 : 1.0);

        }
        double[] dtagLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        for (int k = 6; k < 12; k++)
        {
            dtagLocation[k - 6] = (Double.parseDouble((String) listComponents.get(k))) / (k < 9 ? 1000.0 : 1.0);

        }

        // Create Object Frame using first set of XYZ values
        Element frameListElement = super.getObjectFrameProfileListElement();
        boolean bapplyOffsetToTags = true;
        String frameName = "ObjectFrame" + m_objectFrameCounter;
        m_objectFrameCounter++;
        createObjectFrameProfile(frameListElement, frameName, DNBIgpOlpUploadEnumeratedTypes.ObjectFrameType.WORLD,
                doframeLocation, bapplyOffsetToTags);

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);
        super.createMotionAttributes(actElem, m_sCurrentMotionProfileName, m_sCurrentAccuracyProfileName,
                m_sCurrentToolProfileName, frameName, DNBIgpOlpUploadEnumeratedTypes.MotionType.LINEAR_MOTION);

        // MOTION Target
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.CARTESIAN, bIsViaPoint);
        super.createCartesianTarget(targetElem, dtagLocation, m_sCurrentConfig);

        setCommentStatements(actElem);
        setUnparsedStatements(actElem);
    }

    /**
     * Same as processJMOVETRANSPLUSTAGStatement, with linear motion.
     */
    private void processLMOVETRANSPLUSTAGStatement(
            String line,
            Element activityListElem)
    {
        String[] spComponents = line.split("\\s*\\(\\s*|\\s*\\)\\s*\\+\\s*|\\s*,\\s*|\\s+");
        String stagName = spComponents[8];
        String sTagValue = (String) m_htTransVals.get(stagName);
        if (sTagValue == null)
        {
            sTagValue = (String) m_htAuxVals.get(stagName);
            if (sTagValue == null)
            {
                sTagValue = "0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0";
            }
        }

        double dlocation;
        double[] dtagLocation = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0}; // X Y Z W P R
        sTagValue = sTagValue.trim();
        String[] spTagComponents = sTagValue.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        for (int i = 1; i < 7; i++)
        {
            dlocation = Double.parseDouble(spTagComponents[i]);
            dtagLocation[i - 1] = (i < 4) ? dlocation / 1000 : dlocation;
        }

        String sActivityName = "RobotMotion." + m_moveCounter;
        m_moveCounter++;

        Element actElem = super.createMotionActivityHeader(activityListElem, sActivityName);
        super.createMotionAttributes(actElem, m_sCurrentMotionProfileName, m_sCurrentAccuracyProfileName,
                m_sCurrentToolProfileName, m_sCurrentObjectProfileName,
                DNBIgpOlpUploadEnumeratedTypes.MotionType.LINEAR_MOTION);

        // MOTION Target
        boolean bIsViaPoint = true;
        Element targetElem = super.createTarget(actElem, DNBIgpOlpUploadEnumeratedTypes.TargetType.CARTESIAN, bIsViaPoint);
        Element cartesianTargetElem = super.createCartesianTarget(targetElem, dtagLocation, m_sCurrentConfig);
        super.createTag(cartesianTargetElem, stagName);

        setCommentStatements(actElem);
        setUnparsedStatements(actElem);
    }

    /**
     * The eight wrist statements map to Config_1 to Config_8: UWRIST gives odd numbers and DWRIST
     * even, in the order BELOW RIGHTY, ABOVE RIGHTY, BELOW LEFTY, ABOVE LEFTY, so UWRIST ABOVE
     * LEFTY is Config_7 and DWRIST BELOW RIGHTY is Config_2. The value applies to every later
     * cartesian target until changed.
     */
    private void processUWRISTBELOWRIGHTYStatement(
            String line,
            Element activityListElem)
    {
        m_sCurrentConfig = "Config_1";

    }

    private void processUWRISTABOVERIGHTYStatement(
            String line,
            Element activityListElem)
    {
        m_sCurrentConfig = "Config_3";

    }

    private void processUWRISTBELOWLEFTYStatement(
            String line,
            Element activityListElem)
    {
        m_sCurrentConfig = "Config_5";

    }

    private void processUWRISTABOVELEFTYStatement(
            String line,
            Element activityListElem)
    {
        m_sCurrentConfig = "Config_7";

    }

    private void processDWRISTBELOWRIGHTYStatement(
            String line,
            Element activityListElem)
    {
        m_sCurrentConfig = "Config_2";

    }

    private void processDWRISTABOVERIGHTYStatement(
            String line,
            Element activityListElem)
    {
        m_sCurrentConfig = "Config_4";

    }

    private void processDWRISTBELOWLEFTYStatement(
            String line,
            Element activityListElem)
    {
        m_sCurrentConfig = "Config_6";

    }

    private void processDWRISTABOVELEFTYStatement(
            String line,
            Element activityListElem)
    {
        m_sCurrentConfig = "Config_8";

    }

    // This function extracts the Hash range from an input string that contains 8 components like this
    // TRANSVAL TAG7 0.0 0.0 0.000 0.00 0.00 0.0
    // or 7 components
    // TRANSVAL 0.0 0.0 0.000 0.00 0.00 0.0
    private String getHashFromIdPlusSixtuple(
            String IdPlusSixtuple)
    {
        IdPlusSixtuple = IdPlusSixtuple.trim();
        String[] stempSplit = IdPlusSixtuple.split(m_split_comma_or_space);
        String shashKey = null;
        // With eight tokens, token 0 is a prefix and token 1 the key, unless token 0 starts with
        // #, which keeps token 0 as the key; any other count also uses token 0, so P1 10 20 30 0
        // 90 0 gives P1.
        if (stempSplit.length == 8 && stempSplit[0].startsWith("#") == false)
        {
            shashKey = stempSplit[1];
        }
        else
        {
            shashKey = stempSplit[0]; // No First code number
        }

        return shashKey;
    }

    /**
     * Builds a spot pick action in the given list with the clamp number from token 1 as its only
     * attribute; the action name, type, gun name and Operation attribute are fixed strings.
     */
    private void processCloseClampNumberStatement(
            String line,
            Element activityListElem)
    {
        String[] spComponents = line.split("\\s+");
        String clampNumber = spComponents[1];
        String sActivityName = "KawasakiASSpotPick";

        String gunName = "Mounted Gun";
        Element actionElem = super.createActionHeader(activityListElem, sActivityName, "KawasakiASSpotPick", gunName);
        actionElem.setAttribute("Operation", "Operation" + 123);

        // Would be nice to have the gun internal name filled in here: - Use
        // Mounted Gun for now.
        String[] attribNames = {"Clamp Number"};
        String[] attribValues = {clampNumber};

        super.createAttributeList(actionElem, attribNames, attribValues);
    }

    /**
     * Finds each MotionProfile whose first Name element's text equals sProfileName and sets the
     * Value attribute of its first sElementName descendant, so 0.8 is written as "0.8". Every
     * matching profile is updated, not just the first. An empty Name element or a missing Value
     * attribute leads to a NullPointerException.
     */
    private void SetDOMMotionProfileElementValue(
            String sProfileName,
            String sElementName,
            double dVal)
    {
        int i;
        // Get the Motion Profile list element
        Element motionProfileListElement = super.getMotionProfileListElement();
        NodeList motionProfileNodeList = motionProfileListElement.getElementsByTagName("MotionProfile");
        int nlistlength = motionProfileNodeList.getLength();

        if (nlistlength > 0)
        {
            for (i = 0; i < nlistlength; i++)
            {
                Element currentMotionProfileElement = (Element) motionProfileNodeList.item(i);

                NodeList nameNodeList = currentMotionProfileElement.getElementsByTagName("Name");

                int nnamelength = nameNodeList.getLength();
                if (nnamelength > 0)
                {
                    Node nameNode = nameNodeList.item(0);
                    if (nameNode != null)
                    {
                        Node nameNodeChild = nameNode.getFirstChild();
                        String ChildName = nameNodeChild.getNodeValue();
                        if (ChildName != null && ChildName.equals(sProfileName))
                        {
                            NodeList elementNodeList = currentMotionProfileElement.getElementsByTagName(sElementName);
                            int nelementlength = elementNodeList.getLength();
                            if (nelementlength > 0)
                            {
                                Node element = elementNodeList.item(0);
                                NamedNodeMap attribMap = element.getAttributes();

                                Node theattrib = attribMap.getNamedItem("Value");

                                String sValue = Double.toString(dVal);
                                theattrib.setNodeValue(sValue);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets Units on every Position element below targetElem, once for each CartesianTarget found;
     * with the single cartesian target that processJMOVEStatement creates, each Position is set
     * once.
     */
    private void SetDOMTagPositionUnits(
            String sUnits,
            Element targetElem)
    {
        NodeList tagTargetNodeList = targetElem.getElementsByTagName("CartesianTarget");
        int nlistlength = tagTargetNodeList.getLength();

        for (int i = 0; i < nlistlength; i++)
        {
            Element currentTagTargetNodeListElement = (Element) tagTargetNodeList.item(i);

            if (currentTagTargetNodeListElement != null)
            {
                NodeList tagPositionNodeList = targetElem.getElementsByTagName("Position");
                int ntagposlen = tagPositionNodeList.getLength();

                for (int j = 0; j < ntagposlen; j++)
                {
                    Element currentTagPositionNodeListElement = (Element) tagPositionNodeList.item(j);
                    currentTagPositionNodeListElement.setAttribute("Units", sUnits);
                }
            }
        }
    }

    /**
     * Reads TOOL.CND as repeating records: a //TOOL N header, a name line whose text from column 8
     * is the name (TOOL N when blank or short), and a line of six comma-separated values, the
     * first three divided by 1000. Each record becomes an on-robot tool profile. An IOException is
     * logged and stops the read, and tool numbers above 99 overflow m_toolProfileNames with an
     * index error that reaches main uncaught.
     */
    private void processToolFile(
            File toolf)
    {
        String line;
        String toolName;
        int ii, toolNum;
        Element tpfList = super.getToolProfileListElement();

        double[] toolValues = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0}; // X Y Z W P R

        try
        {
            BufferedReader tool = new BufferedReader(new FileReader(toolf));

            line = tool.readLine();
            while (line != null)
            {
                // For the header //TOOL 3, substring(7) is 3.
                toolNum = Integer.parseInt(line.substring(7).trim());
                toolName = "TOOL " + toolNum;

                line = tool.readLine();
                if (line.length() > 8)
                {
                    toolName = line.substring(8).trim();
                    if (toolName.length() == 0)
                        toolName = "TOOL " + toolNum;
                }

                // For the OperationComments and Honda styles the name from TOOL.CND always replaces the stored name;
                // otherwise it is only stored when no name is known yet for this tool number.
                if (uploadStyle.equalsIgnoreCase("OperationComments") || uploadStyle.equalsIgnoreCase("Honda"))
                {
                    m_toolProfileNames[toolNum] = toolName;
                }
                else
                {
                    if (m_toolProfileNames[toolNum] == null)
                    {
                        m_toolProfileNames[toolNum] = toolName;
                    }
                }

                line = tool.readLine();
                String pos[] = line.split(",");
                for (ii = 0; ii < 3; ii++)
                {
                    toolValues[ii] = (Double.parseDouble(pos[ii].trim())) / 1000;
                }
                for (ii = 3; ii < 6; ii++)
                {
                    toolValues[ii] = Double.parseDouble(pos[ii].trim());
                }

                // Write out tool value
                super.createToolProfile(tpfList, toolName, DNBIgpOlpUploadEnumeratedTypes.ToolType.ON_ROBOT, toolValues, null,
                        null, null);

                // Need to read in 3 lines to next tool values, and accommodate added blank line before and after each TOOL.CND
                // entry
                line = tool.readLine();
                line = tool.readLine();
                line = tool.readLine();

                // Three lines are skipped after the values; if the third is not the next //TOOL
                // header, two more are skipped to pass the blank lines around an entry. At end of
                // file readLine returns null, which ends the loop.
                if (line != null && !line.startsWith("//TOOL "))
                {
                    line = tool.readLine();
                    line = tool.readLine();
                }
            }
            tool.close();
        }
        catch (IOException e)
        {
            try
            {
                bw.write("ERROR: " + e.getMessage() + "\n");
            }
            catch (IOException bwe)
            {
            }
        }
    }

    /**
     * Fills dTagLocation from the TRANS table, then AUXDATA, with tokens 1-3 divided by 1000. It
     * returns 0 when the tag is found, and -1 with all zeros left when the tag is in neither
     * table, so an unknown tag becomes a target at the origin.
     */
    private int getTagFromAuxOrTrans(
            String stagName,
            double[] dTagLocation)
    {
        for (int i = 0; i < 6; i++)
            dTagLocation[i] = 0.0;

        String sTagValue = (String) m_htTransVals.get(stagName);
        if (sTagValue == null)
        {
            sTagValue = (String) m_htAuxVals.get(stagName);
            if (sTagValue == null)
                return (-1);
        }

        double dlocation;
        sTagValue = sTagValue.trim();
        String[] spTagComponents = sTagValue.split("\\s+,\\s+|\\s+,|,\\s+|\\s+");
        for (int i = 1; i < 7; i++)
        {
            dlocation = Double.parseDouble(spTagComponents[i]);
            dTagLocation[i - 1] = (i < 4) ? dlocation / 1000 : dlocation;
        }

        return (0);
    }

    /**
     * Reads the upload parameters and sizes the per-upload state; the array needs at least 13
     * entries. Entry 3 holds three integers separated by tabs, e.g. 2, 1 and 5 give the motion,
     * accuracy and tool profile numbers; entry 6 is the mounted tool; entry 12 lists extra program
     * files separated by tabs, or none when it is empty.
     */
    private void processParameters(
            String[] parameters)
    {
        String[] profileNumbers = parameters[3].split("[\\t]+");
        m_motionProfNum = Integer.parseInt(profileNumbers[0]);
        m_accProfNum = Integer.parseInt(profileNumbers[1]);
        m_toolProfNum = Integer.parseInt(profileNumbers[2]);
        m_mountedTool = parameters[6];
        mountedTools = new ArrayList(1);
        mountedTools.add(0, m_mountedTool);

        m_multipleRobotPrograms = parameters[12].length() == 0 ? new String[0] : parameters[12].split("[\\t]+");

        // Axis counts and types come from base class getters; the per-axis arrays below are sized
        // from their sum.
        m_numRobotAxes = super.getNumberOfRobotAxes();
        m_numAuxAxes = super.getNumberOfRailAuxiliaryAxes();
        m_numExtAxes = super.getNumberOfToolAuxiliaryAxes();
        m_numWorkAxes = super.getNumberOfWorkpiecePositionerAuxiliaryAxes();

        m_bcAxisMapping = new int[m_numAuxAxes];
        m_ecAxisMapping = new int[m_numExtAxes + m_numWorkAxes];

        m_resolution = new double[m_numRobotAxes + m_numAuxAxes + m_numExtAxes + m_numWorkAxes];

        m_zeroOffset = new double[m_numRobotAxes + m_numAuxAxes + m_numExtAxes + m_numWorkAxes];

        m_currentTagPoint = "";
        m_currentToolNumber = 0;

        m_axisTypes = super.getAxisTypes();

        m_listOfRobotTargets = new ArrayList(5);
        m_listOfAuxTargets = new ArrayList(2);
        m_listOfExtTargets = new ArrayList(2);

        m_listOfSpeedValues = new ArrayList(5);

        m_listOfAccuracyValues = new ArrayList(3);

        m_targetTypes = new Hashtable();
        m_targetTools = new Hashtable();
        m_tagNames = new Hashtable();

        m_toolNumberMapping = new Hashtable();
        m_toolProfileNames = new String[100]; // by the tool numbers of TOOL.CND

        p_listOfRobotTargets = new ArrayList(5);
        p_listOfAuxTargets = new ArrayList(2);
        p_listOfExtTargets = new ArrayList(2);
        p_targetTypes = new Hashtable();
        p_targetTools = new Hashtable();
        p_tagNames = new Hashtable();

        programCallNames = new ArrayList(1);
        commentLines = new ArrayList(2);
        inputNameNum = new ArrayList(1);
        outputNameNum = new ArrayList(1);
        m_sProgramNames = new ArrayList(5);
        m_sTagGroupNames = new ArrayList(5);
    }
}
