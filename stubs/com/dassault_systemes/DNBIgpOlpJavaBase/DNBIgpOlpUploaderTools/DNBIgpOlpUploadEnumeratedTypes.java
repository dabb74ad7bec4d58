// Stand-in for the enumerated types of the DELMIA host's upload library, which no registry serves.
// It holds only the constants that KawasakiUploader uses; the XML gets each constant's name.
package com.dassault_systemes.DNBIgpOlpJavaBase.DNBIgpOlpUploaderTools;

public class DNBIgpOlpUploadEnumeratedTypes
{
    public enum MotionBasis
    {
        ABSOLUTE, PERCENT
    }

    public enum AccuracyType
    {
        SPEED
    }

    public enum ToolType
    {
        ON_ROBOT
    }

    public enum ObjectFrameType
    {
        ROBOT_BASE, WORLD
    }

    public enum MotionType
    {
        JOINT_MOTION, LINEAR_MOTION, CIRCULAR_MOTION, CIRCULARVIA_MOTION
    }

    public enum TargetType
    {
        CARTESIAN, JOINT
    }

    public enum DOFType
    {
        TRANSLATIONAL, ROTATIONAL
    }
}
