package mapreduce.apps.cholera.studio;

public class CholeraThreshold {
    /**
     * The system property cholera.threshold, read on each call; NaN, meaning no threshold, when it
     * is not set.
     */
    public static double getThresholdIfApplicable() {
        return Double.parseDouble(System.getProperty("cholera.threshold", "NaN"));
    }
}
