/*
 * Small static helpers for string concatenation. Only appendChain changes its arguments; the
 * others build new strings or builders.
 */
package app.util;

public class StringUtils {
    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatStr(String a, String b) {
        return a + b;
    }

    public static StringBuilder newBuilder(String init) {
        return new StringBuilder().append(init);
    }

    public static StringBuilder buildMessage(String prefix, int count, String middle, int remaining, String suffix) {
        return new StringBuilder()
                .append(prefix).append(count).append(middle).append(remaining).append(suffix);
    }

    /**
     * Appends str1 to sb, then copies all of sb's text onto sb2. It returns a new builder holding
     * only str2, and both passed builders are changed.
     */
    public static StringBuilder appendChain(StringBuilder sb, String str1, StringBuilder sb2, String str2) {
        sb.append(str1);
        sb2.append(sb.toString());
        return new StringBuilder().append(str2);
    }
}
