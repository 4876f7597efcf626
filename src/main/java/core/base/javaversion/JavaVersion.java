/*
 * Computes the runtime's major Java version once, during class initialization, and exposes it as a
 * constant. It first splits the java.version property on dots and underscores and takes the second
 * field when the first is 1. If that fails, it reads the leading run of digits. If both fail, it
 * falls back to 6.
 */
package core.base.javaversion;

/**
 * 描述     : jdk版本号
 */

public final class JavaVersion {


    /**
     * The Java version.
     */
    public static final int JAVA_VERSION = getJavaVersion();


    /**
     * 获得java版本
     * Returns the major version of the current Java runtime environment.
     */
    private static int getJavaVersion() {
        final String version = System.getProperty("java.version");
        int major = -1;
        try {
            String[] arr = version.split("[._]");
            major = Integer.parseInt(arr[0]);
            // Legacy form: "1.8.0_292" splits to [1, 8, 0, 292] and yields 8, while "17.0.2"
            // yields 17 from the first field.
            if(major==1 && arr.length>1){
                major = Integer.parseInt(arr[1]);
            }
        } catch (NumberFormatException e) {
            // format changed
            major = -1;
        }
        // Example: "21-ea" does not split, so parseInt fails on the whole string and this digit
        // scan reads "21"; a string with no leading digit gives "" and parseInt throws again.
        if (major==-1){
            try {
                StringBuilder digit = new StringBuilder();
                int index = 0;
                while (index<version.length()){
                    char c = version.charAt(index);
                    if(!Character.isDigit(c))break;
                    digit.append(c);
                    index++;
                }
                major = Integer.parseInt(digit.toString());

            } catch (NumberFormatException e) {
                // format changed
            }
        }
        return major==-1?6:major;
    }



}
