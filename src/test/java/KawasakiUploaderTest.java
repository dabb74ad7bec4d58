/*
 * Runs the uploader end to end on small robot programs and checks the upload XML and log it leaves
 * behind. Each test writes program files into a fresh temporary folder, calls upload to run
 * KawasakiUploader.main with a fixed host argument list, and then reads the resulting document
 * with XPath through x, all and pose. The fields xmlFile, logFile and axisCounts feed that
 * argument list, so a test changes them before it calls upload. JUnit makes a new instance for
 * each test method, so those changes do not carry into other tests.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

// Each test runs the uploader as the host does, through KawasakiUploader.main, and reads the XML and log it writes.
class KawasakiUploaderTest
{
    @TempDir
    Path dir;

    /**
     * Tab-separated axis counts in the order robot, rail, tool, workpiece positioner. Setting the
     * third count to 1 gives a robot with one tool axis, which the servo gun tests use.
     */
    String axisCounts = "6\t0\t0\t0";
    String xmlFile = "upload.xml";
    String logFile = "uploadLog.txt";

    private Path write(String name, String... lines) throws IOException
    {
        return Files.write(dir.resolve(name), Arrays.asList(lines));
    }

    private Document upload(Path program, String... morePrograms) throws Exception
    {
        // By the stub's parameter layout, index 0 is the program, 1 the XML file, 4 the axis
        // types, 5 the axis counts and 8 the log file. Extra program paths are joined with tabs
        // into the last argument, which is empty when there are none. The seventh axis type is
        // Translational, so a seventh joint is typed TRANSLATIONAL.
        KawasakiUploader.main(new String[] {program.toString(), dir.resolve(xmlFile).toString(), "", "2\t1\t5",
                "Rotational\tRotational\tRotational\tRotational\tRotational\tRotational\tTranslational", axisCounts,
                "ROCKER1.1", "Default\t", dir.resolve(logFile).toString(), "Home_1\t", "", "Default\t",
                String.join("\t", morePrograms)});
        // The XML must exist for the parse to succeed, so every test that gets a Document also
        // shows that the XML was written, even when the upload failed.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve(xmlFile).toFile());
    }

    private String log() throws IOException
    {
        // This reads the default log name rather than logFile. The only test that changes logFile
        // never calls log.
        return Files.readString(dir.resolve("uploadLog.txt"));
    }

    private static String x(Document d, String path) throws Exception
    {
        return XPathFactory.newInstance().newXPath().evaluate(path, d);
    }

    private static List<String> all(Document d, String path) throws Exception
    {
        NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, d, XPathConstants.NODESET);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            values.add(nodes.item(i).getTextContent());
        }
        return values;
    }

    // X Y Z / yaw pitch roll of the Position and Orientation under the element at path
    private static String pose(Document d, String path) throws Exception
    {
        String t = path + "/";
        // XPath concat turns a missing attribute into an empty string, so a missing pose gives a
        // string such as "  /  " instead of throwing.
        return x(d, "concat(" + t + "Position/@X,' '," + t + "Position/@Y,' '," + t + "Position/@Z,' / ',"
                + t + "Orientation/@Yaw,' '," + t + "Orientation/@Pitch,' '," + t + "Orientation/@Roll)");
    }

    @Test
    void uploadWritesActivityListTargetCommentAndLog() throws Exception
    {
        Path program = write("main.as", ".PROGRAM main()", "; first move", "JMOVE p1", ".END", ".TRANS",
                "p1 100 200 300 0 90 0", ".END");
        Document d = upload(program);

        String motion = "//ActivityList[@Task='main']/Activity[1]";
        assertEquals("p1", x(d, motion + "/Target/CartesianTarget/Tag"));
        // Positions are divided by 1000 (100 200 300 becomes 0.1 0.2 0.3), while angles keep their
        // values as doubles (90 becomes 90.0).
        assertEquals("0.1 0.2 0.3 / 0.0 90.0 0.0", pose(d, motion + "/Target/CartesianTarget"));
        // The comment line just before the motion is attached to that motion's attribute list.
        assertEquals("; first move", x(d, motion + "/AttributeList/Attribute[AttributeName='Comment']/AttributeValue"));
        assertTrue(log().contains("Java parsing completed successfully."), log());
    }

    @Test
    void logOrXmlThatCannotBeWrittenStopsTheRunWithItsError() throws Exception
    {
        Path program = write("main.as", ".PROGRAM main()", ".END");
        logFile = "missing/uploadLog.txt";
        // The folder "missing" is never created. Writing the log there throws an IOException out
        // of main.
        assertThrows(IOException.class, () -> upload(program));

        // The log path is restored first so that only the XML write fails. The transformer in
        // writeXMLStreamToFile then throws a TransformerException.
        logFile = "uploadLog.txt";
        xmlFile = "missing/upload.xml";
        assertThrows(TransformerException.class, () -> upload(program));
    }

    @Test
    void severalProgramsGiveAnActivityListEach() throws Exception
    {
        Path first = write("first.as", ".PROGRAM first()", "JMOVE p1", ".END", ".TRANS", "p1 1 2 3 0 0 0", ".END");
        Path second = write("second.as", ".PROGRAM second()", "JMOVE p2", ".END", ".TRANS", "p2 4 5 6 0 0 0", ".END");
        Document d = upload(first, second.toString());

        assertEquals(Arrays.asList("first", "second"), all(d, "//ActivityList/@Task"));
        assertEquals("p2", x(d, "//ActivityList[@Task='second']/Activity/Target/CartesianTarget/Tag"));
        assertTrue(log().contains("Java parsing completed successfully."), log());
    }

    @Test
    void signalsSetTheirPortsOnAndOff() throws Exception
    {
        Document d = upload(write("io.as", ".PROGRAM io()", "SIGNAL 3", "SIGNAL -4", "PULSE 5", ".END"));

        // A negative SIGNAL port turns that port Off and is stored without its sign. PULSE sets
        // its port On.
        assertEquals(Arrays.asList("3", "4", "5"), all(d, "//SetIOAttributes/@PortNumber"));
        assertEquals(Arrays.asList("On", "Off", "On"), all(d, "//SetIOAttributes/@SignalValue"));
    }

    @Test
    void wristStatementsSetTheConfigurationOfTheMotionsAfterThem() throws Exception
    {
        Document d = upload(write("wrist.as", ".PROGRAM wrist()", "UWRIST ABOVE LEFTY", "JMOVE p1", "DWRIST BELOW RIGHTY",
                "JMOVE p1", ".END", ".TRANS", "p1 1 2 3 0 0 0", ".END"));

        // The configuration from UWRIST ABOVE LEFTY is expected as Config_7 and the one from
        // DWRIST BELOW RIGHTY as Config_2. Each one applies to the JMOVE that follows it.
        assertEquals(Arrays.asList("Config_7", "Config_2"), all(d, "//CartesianTarget/@Config"));
    }

    @Test
    void jointMoveTakesTheValuesOfItsJointsEntry() throws Exception
    {
        Document d = upload(write("joints.as", ".PROGRAM joints()", "LMOVE #j1", ".END", ".JOINTS",
                "#j1 10 20 30 40 50 60", ".END"));

        // The target is a joint entry (#j1), yet the motion stays linear because the motion type
        // comes from LMOVE.
        assertEquals("LINEAR_MOTION", x(d, "//Activity/MotionAttributes/MotionType"));
        assertEquals(Arrays.asList("10.0", "20.0", "30.0", "40.0", "50.0", "60.0"), all(d, "//JointTarget/Joint/@Value"));
        assertEquals(Collections.nCopies(6, "ROTATIONAL"), all(d, "//JointTarget/Joint/@JointType"));
    }

    @Test
    void accelUpdatesTheSpeedProfileOnceThenMakesANewOne() throws Exception
    {
        Document d = upload(write("speed.as", ".PROGRAM speed()", "SPEED 50 ALWAYS", "ACCEL 80 ALWAYS", "JMOVE p1",
                "ACCEL 30 ALWAYS", "JMOVE p1", ".END", ".TRANS", "p1 1 2 3 0 0 0", ".END"));

        String speed50 = "//MotionProfile[Name='SPEED 50']";
        // ACCEL 80 changes the existing SPEED 50 profile, giving Accel 80 / 100 = 0.8, instead of
        // creating a new profile.
        assertEquals("50.0 0.8", x(d, "concat(" + speed50 + "/Speed/@Value,' '," + speed50 + "/Accel/@Value)"));
        String accel30 = "//MotionProfile[Name='ACCEL 30']";
        // The second ACCEL creates a new profile named "ACCEL 30". It keeps the current speed of
        // 50.0 and takes 30 / 100 = 0.3 as its Accel.
        assertEquals("50.0 0.3", x(d, "concat(" + accel30 + "/Speed/@Value,' '," + accel30 + "/Accel/@Value)"));
        assertEquals(Arrays.asList("SPEED 50", "ACCEL 30"), all(d, "//Activity/MotionAttributes/MotionProfile"));
    }

    @Test
    void missingProgramFileFailsTheUpload() throws Exception
    {
        // none.as is never written, so the program file is missing. The run still writes an XML
        // file that can be parsed, and it reports the failure in the log.
        upload(dir.resolve("none.as"));

        assertTrue(log().contains("ERROR: "), log());
        assertTrue(log().contains("ERROR-Robot program upload failed."), log());
    }

    @Test
    void callUploadsTheCalledProgramOnceAsTheTaskItNames() throws Exception
    {
        // CALL sub appears twice, sub calls main back, and the CALL leaf line is indented. Even
        // so, each task is expected exactly once, in the order it is first reached. The called
        // programs are found as files named after the call, with no extension, in the same folder.
        Path main = write("main.as", ".PROGRAM main()", "CALL sub", "CALL sub", "  CALL leaf", ".END");
        write("sub", ".PROGRAM sub()", "; sub is longer than main, and calls back", "JMOVE p1", "CALL main", ".END",
                ".TRANS", "p1 1 2 3 0 0 0", ".END");
        write("leaf", ".PROGRAM leaf()", ".END");
        Document d = upload(main);

        assertEquals(Arrays.asList("main", "sub", "leaf"), all(d, "//ActivityList/@Task"));
        assertEquals("sub", x(d, "//ActivityList[@Task='main']/Activity[1]/CallName"));
        assertEquals("p1", x(d, "//ActivityList[@Task='sub']/Activity/Target/CartesianTarget/Tag"));
        assertTrue(log().contains("Java parsing completed successfully."), log());
    }

    @Test
    void programCalledFromTwoFilesIsUploadedOnceAndNamesTakenGetASuffix() throws Exception
    {
        Path first = write("first.as", ".PROGRAM main()", "CALL sub", ".END");
        Path second = write("second.as", ".PROGRAM main()", "CALL sub", ".END");
        write("sub", ".PROGRAM sub()", ".END");
        Document d = upload(first, second.toString());

        // Both files define main. The second one becomes "main.1", and sub, which both files call,
        // is uploaded only once.
        assertEquals(Arrays.asList("main", "sub", "main.1"), all(d, "//ActivityList/@Task"));
    }

    @Test
    void missingCalledProgramFailsTheUploadAndStillWritesTheXml() throws Exception
    {
        Document d = upload(write("main.as", ".PROGRAM main()", "CALL gone", ".END"));

        // The call activity is still written for a program that cannot be found. Only the log
        // records the failure.
        assertEquals("gone", x(d, "//ActivityList[@Task='main']/Activity/CallName"));
        assertTrue(log().contains("ERROR: "), log());
        assertTrue(log().contains("ERROR-Robot program upload failed."), log());
    }

    @Test
    void toolFileBesideTheProgramGivesToolProfiles() throws Exception
    {
        // TOOL.CND sits beside the program file. Tool 1 is named gun1. Tool 2 has an empty NAME
        // line and is expected under the name "TOOL 2".
        write("TOOL.CND", "//TOOL 1", "NAME    gun1", "0, 0, 120, 0, 0, 0", "", "", "//TOOL 2", "NAME", "10, 0, 200, 0, 90, 0",
                "", "");
        Document d = upload(write("main.as", ".PROGRAM main()", "TOOL gun1", "JMOVE p1", ".END", ".TRANS",
                "p1 1 2 3 0 0 0", ".END"));

        assertEquals("0.0 0.0 0.12 / 0.0 0.0 0.0", pose(d, "//ToolProfile[Name='gun1']/TCPOffset"));
        // 10, 0, 200 becomes 0.01 0.0 0.2 by the same division by 1000 used for targets, and the
        // angles 0, 90, 0 are kept.
        assertEquals("0.01 0.0 0.2 / 0.0 90.0 0.0", pose(d, "//ToolProfile[Name='TOOL 2']/TCPOffset"));
        assertEquals("gun1", x(d, "//ActivityList[@Task='main']/Activity/MotionAttributes/ToolProfile"));
        assertTrue(log().contains("Java parsing completed successfully."), log());
    }

    @Test
    void accuracyStatementMakesTheAccuracyProfileOfTheMotionsAfterIt() throws Exception
    {
        Document d = upload(write("acc.as", ".PROGRAM acc()", "SPEED 500 MM/S ALWAYS", "ACCURACY 10 ALWAYS", "JMOVE p1",
                ".END", ".TRANS", "p1 1 2 3 0 0 0", ".END"));

        assertEquals("ACCURACY 10", x(d, "//Activity/MotionAttributes/AccuracyProfile"));
        assertEquals("10.0", x(d, "//AccuracyProfile[Name='ACCURACY 10']/AccuracyValue/@Value"));
        assertEquals("SPEED 500 MM/S", x(d, "//Activity/MotionAttributes/MotionProfile"));
        // Two motion profiles are expected, with Accel values 10.0 and then 100.0 in document
        // order. The motion uses the "SPEED 500 MM/S" profile and the "ACCURACY 10" profile.
        assertEquals(Arrays.asList("10.0", "100.0"), all(d, "//MotionProfile/Accel/@Value"));
    }

    @Test
    void lmoveTransGivesALinearMotionAtItsPose() throws Exception
    {
        Document d = upload(write("lin.as", ".PROGRAM lin()", "LMOVE TRANS(150, 250, 350, 10, 80, 5)", ".END"));

        assertEquals("LINEAR_MOTION", x(d, "//Activity/MotionAttributes/MotionType"));
        assertEquals("0.15 0.25 0.35 / 10.0 80.0 5.0", pose(d, "//Activity/Target/CartesianTarget"));
    }

    @Test
    void everyMotionFormGivesMetresDegreesAndTheTagAsWritten() throws Exception
    {
        Document d = upload(write("forms.as", ".PROGRAM forms()", "JMOVE p1", "LMOVE p1", "JAPPRO p1, 100", "LAPPRO p1, 50",
                "C1MOVE p1", "JMOVE TRANS(10, 20, 30, 0, 0, 0)+p1", "LMOVE TRANS(10, 20, 30, 0, 0, 0)+p1",
                "JMOVE TRANS(100, 200, 300, 0, 90, 0)", "JMOVE TRANS(10, 20, 30, 0, 0, 0)+TRANS(100, 200, 300, 0, 90, 0)",
                "LMOVE TRANS(10, 20, 30, 0, 0, 0)+TRANS(100, 200, 300, 0, 90, 0)", ".END", ".TRANS",
                "p1 100 200 300 0 90 0", "uframe1 10 20 30 0 0 90", ".END"));

        // Each of the ten motions is expected at p1's pose, 0.1 0.2 0.3 / 0 90 0. A TRANS(...)+
        // prefix goes into an object frame and does not move the target.
        for (int i = 1; i <= 10; i++)
        {
            assertEquals("0.1 0.2 0.3 / 0.0 90.0 0.0", pose(d, "(//CartesianTarget)[" + i + "]"), "motion " + i);
            // Only the seven motions that name p1 get a tag. Motions 8 to 10 use a literal TRANS,
            // so the XPath string of the missing Tag is "".
            assertEquals(i <= 7 ? "p1" : "", x(d, "(//CartesianTarget)[" + i + "]/Tag"), "motion " + i);
        }
        // A uframe1 entry under .TRANS becomes an object frame profile with its own pose. Its 10
        // 20 30 becomes 0.01 0.02 0.03, and its roll of 90 is kept.
        assertEquals("0.01 0.02 0.03 / 0.0 0.0 90.0", pose(d, "//ObjectFrameProfile[Name='uframe1']/ObjectFrame"));
        String frame = "//ObjectFrameProfile[Name=//Activity[last()]/MotionAttributes/ObjectFrameProfile]/ObjectFrame";
        // For the last motion, the leading TRANS(10, 20, 30, 0, 0, 0) is expected as the object
        // frame, while the target stays at 100 200 300 / 0 90 0.
        assertEquals("0.01 0.02 0.03 / 0.0 0.0 0.0", pose(d, frame));
    }

    @Test
    void jointEntryOfAServoGunRobotIsStoredUnderItsName() throws Exception
    {
        // With one tool axis, the robot has 6 + 1 = 7 joints, so the joint entry #j7 must carry
        // seven values.
        axisCounts = "6\t0\t1\t0";
        Document d = upload(write("gun.as", ".PROGRAM gun()", "JMOVE #j7", ".END", ".JOINTS", "#j7 10 20 30 40 50 60 70",
                ".END"));

        assertEquals(Arrays.asList("10.0", "20.0", "30.0", "40.0", "50.0", "60.0", "70.0"),
                all(d, "//JointTarget/Joint/@Value"));
        assertEquals(Arrays.asList("ROTATIONAL", "ROTATIONAL", "ROTATIONAL", "ROTATIONAL", "ROTATIONAL", "ROTATIONAL",
                "TRANSLATIONAL"), all(d, "//JointTarget/Joint/@JointType"));
    }

    @Test
    void jointEntryShortOfTheServoGunAxisFailsTheUploadAndStillWritesTheXml() throws Exception
    {
        axisCounts = "6\t0\t1\t0";
        // #r1 has only six values while the robot needs seven. The upload fails, but task g is
        // still written to the XML.
        Document d = upload(write("g.as", ".PROGRAM g()", "JMOVE #r1", ".END", ".JOINTS", "#r1 5 10 15 20 25 30", ".END"));

        assertEquals(Arrays.asList("g"), all(d, "//ActivityList/@Task"));
        assertTrue(log().contains("ERROR-Robot must have an external axis to upload Servo Gun program.\n\n"
                + "ERROR-Robot program upload failed."), log());
    }

    @Test
    void unparsedStatementsAreLoggedAndRideOnTheNextMotionWithTheComments() throws Exception
    {
        Document d = upload(write("odd.as", ".PROGRAM odd()", "JMOVE p1", "; go home", "HOME", "BREAK", "JMOVE p1", ".END",
                ".TRANS", "p1 1 2 3 0 0 0", ".END"));

        // The unparsed lines HOME and BREAK are listed in the log after the program's file name,
        // one per line.
        assertTrue(log().contains("odd.as\":\n\nHOME\nBREAK\n"), log());
        String attributes = "//Activity[2]/AttributeList/Attribute";
        assertEquals(Arrays.asList("; go home"), all(d, attributes + "[AttributeName='Comment']/AttributeValue"));
        // The comment and the unparsed statements before the second JMOVE are attached to that
        // motion. Comments go under "Comment" and unparsed statements under "Robot Language".
        assertEquals(Arrays.asList("HOME", "BREAK"), all(d, attributes + "[AttributeName='Robot Language']/AttributeValue"));
    }
}
