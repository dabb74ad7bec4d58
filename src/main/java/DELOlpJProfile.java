/*
 * Holds a named profile's speed, acceleration and motion basis, where name and basis are fixed at
 * construction. The one-argument Speed and Acceleration overloads overwrite a value and raise its
 * flag, which SpeedSet and AccelerationSet report.
 */
import com.dassault_systemes.DNBIgpOlpJavaBase.DNBIgpOlpUploaderTools.DNBIgpOlpUploadEnumeratedTypes;

// Tracks a motion profile while it is uploaded: its values, and whether its speed and acceleration
// have been set by a statement since it was made.
public class DELOlpJProfile
{
    private String m_name;
    private double m_speed;
    private double m_acceleration;
    private DNBIgpOlpUploadEnumeratedTypes.MotionBasis m_motionBasis;
    /**
     * The constructor leaves both flags false, so its values read as defaults until a setter runs.
     */
    private boolean m_speedSet = false;
    private boolean m_accelerationSet = false;

    public DELOlpJProfile(
            String name,
            double speed,
            double acceleration,
            DNBIgpOlpUploadEnumeratedTypes.MotionBasis motionBasis)
    {
        m_name = name;
        m_speed = speed;
        m_acceleration = acceleration;
        m_motionBasis = motionBasis;
    }

    public String Name()
    {
        return m_name;
    }

    public double Speed()
    {
        return m_speed;
    }

    public void Speed(double speed)
    {
        m_speed = speed;
        // The flag rises even when the new value equals the old one, and nothing here lowers it
        // again.
        m_speedSet = true;
    }

    public double Acceleration()
    {
        return m_acceleration;
    }

    public void Acceleration(double acceleration)
    {
        m_acceleration = acceleration;
        m_accelerationSet = true;
    }

    public DNBIgpOlpUploadEnumeratedTypes.MotionBasis MotionBasis()
    {
        return m_motionBasis;
    }

    public boolean SpeedSet()
    {
        return m_speedSet;
    }

    public boolean AccelerationSet()
    {
        return m_accelerationSet;
    }
}
