// Stand-in for the upload base class of the DELMIA host's Java upload library, which no registry serves.
// It holds only the members that KawasakiUploader calls: it reads the host's parameters, builds the upload XML
// document with the DOM and writes it to the XML file the host names.
package com.dassault_systemes.DNBIgpOlpJavaBase.DNBIgpOlpUploaderTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DNBIgpOlpUploadBaseClass
{
    private String[] m_parameters;
    private int[] m_axisCounts = new int[4]; // robot, rail, tool, workpiece positioner
    private Document m_document;
    private Element m_resourceElement;
    private Element m_motionProfileList;
    private Element m_accuracyProfileList;
    private Element m_toolProfileList;
    private Element m_objectFrameProfileList;

    // parameters: [0] robot program file, [1] XML file to write, [4] axis types and [5] axis counts
    // (robot, rail, tool, workpiece), both tab-separated, [8] upload log file
    public DNBIgpOlpUploadBaseClass(String[] parameters) throws ParserConfigurationException
    {
        m_parameters = parameters;
        String[] counts = parameters[5].trim().split("\\t+");
        for (int i = 0; i < counts.length && i < 4; i++)
        {
            m_axisCounts[i] = Integer.parseInt(counts[i].trim());
        }

        m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = m_document.createElement("OLPData");
        m_document.appendChild(root);
        m_resourceElement = addElement(root, "Resource");
        m_motionProfileList = addElement(m_resourceElement, "MotionProfileList");
        m_accuracyProfileList = addElement(m_resourceElement, "AccuracyProfileList");
        m_toolProfileList = addElement(m_resourceElement, "ToolProfileList");
        m_objectFrameProfileList = addElement(m_resourceElement, "ObjectFrameProfileList");
    }

    public Document getDOMDocument()
    {
        return m_document;
    }

    public Element getResourceElement()
    {
        return m_resourceElement;
    }

    public Element getMotionProfileListElement()
    {
        return m_motionProfileList;
    }

    public Element getAccuracyProfileListElement()
    {
        return m_accuracyProfileList;
    }

    public Element getToolProfileListElement()
    {
        return m_toolProfileList;
    }

    public Element getObjectFrameProfileListElement()
    {
        return m_objectFrameProfileList;
    }

    public String getPathToRobotProgramFile()
    {
        return m_parameters[0];
    }

    public String getPathToErrorLogFile()
    {
        return m_parameters[8];
    }

    public int getNumberOfRobotAxes()
    {
        return m_axisCounts[0];
    }

    public int getNumberOfRailAuxiliaryAxes()
    {
        return m_axisCounts[1];
    }

    public int getNumberOfToolAuxiliaryAxes()
    {
        return m_axisCounts[2];
    }

    public int getNumberOfWorkpiecePositionerAuxiliaryAxes()
    {
        return m_axisCounts[3];
    }

    public String[] getAxisTypes()
    {
        return m_parameters[4].split("\\t+");
    }

    public void createMotionProfile(Element profileList, String name, DNBIgpOlpUploadEnumeratedTypes.MotionBasis basis,
            double speed, double accel, double angularSpeed, double angularAccel)
    {
        Element profile = addElement(profileList, "MotionProfile");
        addElement(profile, "Name").setTextContent(name);
        addElement(profile, "MotionBasis").setTextContent(basis.name());
        addElement(profile, "Speed").setAttribute("Value", Double.toString(speed));
        addElement(profile, "Accel").setAttribute("Value", Double.toString(accel));
        addElement(profile, "AngularSpeedValue").setAttribute("Value", Double.toString(angularSpeed));
        addElement(profile, "AngularAccelValue").setAttribute("Value", Double.toString(angularAccel));
    }

    public void createAccuracyProfile(Element profileList, String name, DNBIgpOlpUploadEnumeratedTypes.AccuracyType type,
            boolean flyByMode, double value)
    {
        Element profile = addElement(profileList, "AccuracyProfile");
        addElement(profile, "Name").setTextContent(name);
        addElement(profile, "AccuracyType").setTextContent(type.name());
        addElement(profile, "FlyByMode").setTextContent(Boolean.toString(flyByMode));
        addElement(profile, "AccuracyValue").setAttribute("Value", Double.toString(value));
    }

    // The uploader hands no mass, centroid or inertia: the stand-in writes the TCP offset only.
    public void createToolProfile(Element profileList, String name, DNBIgpOlpUploadEnumeratedTypes.ToolType type,
            double[] tcpOffset, Double mass, double[] centroid, double[] inertia)
    {
        Element profile = addElement(profileList, "ToolProfile");
        addElement(profile, "Name").setTextContent(name);
        addElement(profile, "ToolType").setTextContent(type.name());
        addPose(addElement(profile, "TCPOffset"), tcpOffset);
    }

    public void createObjectFrameProfile(Element profileList, String name,
            DNBIgpOlpUploadEnumeratedTypes.ObjectFrameType type, double[] frame, boolean applyOffsetToTags)
    {
        Element profile = addElement(profileList, "ObjectFrameProfile");
        addElement(profile, "Name").setTextContent(name);
        addElement(profile, "ObjectFrameType").setTextContent(type.name());
        addElement(profile, "ApplyOffsetToTags").setTextContent(Boolean.toString(applyOffsetToTags));
        addPose(addElement(profile, "ObjectFrame"), frame);
    }

    // The caller appends the list where it belongs.
    public Element createActivityList(String taskName)
    {
        Element activityList = m_document.createElement("ActivityList");
        activityList.setAttribute("Task", taskName);
        return activityList;
    }

    public Element createMotionActivityHeader(Element activityList, String activityName)
    {
        return createActivity(activityList, "DNBRobotMotionActivity", activityName);
    }

    public void createMotionAttributes(Element activity, String motionProfile, String accuracyProfile, String toolProfile,
            String objectFrameProfile, DNBIgpOlpUploadEnumeratedTypes.MotionType motionType)
    {
        Element attributes = addElement(activity, "MotionAttributes");
        addElement(attributes, "MotionProfile").setTextContent(motionProfile);
        addElement(attributes, "AccuracyProfile").setTextContent(accuracyProfile);
        addElement(attributes, "ToolProfile").setTextContent(toolProfile);
        addElement(attributes, "ObjectFrameProfile").setTextContent(objectFrameProfile);
        addElement(attributes, "MotionType").setTextContent(motionType.name());
    }

    public Element createTarget(Element activity, DNBIgpOlpUploadEnumeratedTypes.TargetType type, boolean isViaPoint)
    {
        Element target = addElement(activity, "Target");
        target.setAttribute("Default", type.name());
        target.setAttribute("ViaPoint", Boolean.toString(isViaPoint));
        return target;
    }

    public Element createCartesianTarget(Element target, double[] location, String config)
    {
        Element cartesianTarget = addElement(target, "CartesianTarget");
        cartesianTarget.setAttribute("Config", config);
        addPose(cartesianTarget, location);
        return cartesianTarget;
    }

    public Element createTag(Element cartesianTarget, String tagName)
    {
        Element tag = addElement(cartesianTarget, "Tag");
        tag.setTextContent(tagName);
        return tag;
    }

    // Each joint is a list: name, value (Double), DOF number (Integer), DOF type.
    public void createJointTarget(Element target, ArrayList[] joints)
    {
        Element jointTarget = addElement(target, "JointTarget");
        for (int i = 0; i < joints.length; i++)
        {
            Element joint = addElement(jointTarget, "Joint");
            joint.setAttribute("JointName", joints[i].get(0).toString());
            joint.setAttribute("Value", joints[i].get(1).toString());
            joint.setAttribute("DOFNumber", joints[i].get(2).toString());
            joint.setAttribute("JointType", joints[i].get(3).toString());
        }
    }

    public void createSetIOActivity(Element activityList, String activityName, boolean signalValue, String signalName,
            Integer portNumber, Double signalDuration)
    {
        Element activity = createActivity(activityList, "DNBSetSignalActivity", activityName);
        Element attributes = addElement(activity, "SetIOAttributes");
        attributes.setAttribute("SignalName", signalName);
        attributes.setAttribute("SignalValue", signalValue ? "On" : "Off");
        attributes.setAttribute("PortNumber", portNumber.toString());
        attributes.setAttribute("SignalDuration", signalDuration.toString());
    }

    public void createCallTaskActivity(Element activityList, String activityName, String calledTaskName)
    {
        Element activity = createActivity(activityList, "DNBIgpCallRobotTask", activityName);
        addElement(activity, "CallName").setTextContent(calledTaskName);
    }

    public Element createActionHeader(Element activityList, String actionName, String actionType, String toolName)
    {
        Element action = addElement(activityList, "Action");
        action.setAttribute("ActionType", actionType);
        addElement(action, "ActionName").setTextContent(actionName);
        addElement(action, "ToolResource").setTextContent(toolName);
        return action;
    }

    public void createAttributeList(Element activity, String[] names, String[] values)
    {
        Element attributeList = addElement(activity, "AttributeList");
        for (int i = 0; i < names.length; i++)
        {
            Element attribute = addElement(attributeList, "Attribute");
            addElement(attribute, "AttributeName").setTextContent(names[i]);
            addElement(attribute, "AttributeValue").setTextContent(values[i]);
        }
    }

    public void writeXMLStreamToFile() throws IOException, TransformerException
    {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(m_document), new StreamResult(new File(m_parameters[1])));
    }

    private Element createActivity(Element activityList, String activityType, String activityName)
    {
        Element activity = addElement(activityList, "Activity");
        activity.setAttribute("ActivityType", activityType);
        addElement(activity, "ActivityName").setTextContent(activityName);
        return activity;
    }

    // X Y Z in metres, then yaw, pitch, roll in degrees
    private void addPose(Element parent, double[] pose)
    {
        Element position = addElement(parent, "Position");
        position.setAttribute("X", Double.toString(pose[0]));
        position.setAttribute("Y", Double.toString(pose[1]));
        position.setAttribute("Z", Double.toString(pose[2]));
        Element orientation = addElement(parent, "Orientation");
        orientation.setAttribute("Yaw", Double.toString(pose[3]));
        orientation.setAttribute("Pitch", Double.toString(pose[4]));
        orientation.setAttribute("Roll", Double.toString(pose[5]));
    }

    private Element addElement(Element parent, String name)
    {
        Element child = m_document.createElement(name);
        parent.appendChild(child);
        return child;
    }
}
