// Stand-in for the host platform: a logger that writes to standard error, "{}" taking each argument in turn.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> clazz) {
        return (format, args) -> {
            StringBuilder message = new StringBuilder(format);
            for (Object arg : args) {
                int at = message.indexOf("{}");
                if (at < 0) {
                    message.append(' ').append(arg);
                } else {
                    message.replace(at, at + 2, String.valueOf(arg));
                }
            }
            System.err.println("ERROR " + clazz.getName() + " - " + message);
        };
    }
}
