/*
 * Reports a fixed platform target string: getCurrentTarget always returns "neoforge".
 */
package architectury_inject_DLCManagerArchitectury1211_common_a2bf1e5cc7f94da4ab1315bfc91c4d70_b1815e9a64a2e4e86decf9c001c5a9824d4fc4805071d1d2988852b07869f766common363devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
