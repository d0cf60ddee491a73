// Stand-in for the maker's art.library.utils.log, written from its callers in art.servers.
package art.library.utils.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Annotation
{
    public long timestamp = 0;
    public String group = null;
    public String message = null;
    public String value = null;
    public String stackTrace = "";
    public String exceptionMessage = "";


    public Annotation()
    {
    }


    public Annotation(long timestamp, String group, String message, String value)
    {
        this.timestamp = timestamp;
        this.group = group;
        this.message = message;
        this.value = value;
    }


    public Annotation(long timestamp, String group, String message, String value, Exception exception)
    {
        this(timestamp, group, message, value);
        StringWriter sw = new StringWriter();
        exception.printStackTrace(new PrintWriter(sw));
        this.stackTrace = sw.toString();
        this.exceptionMessage = exception.getMessage();
    }
}
