// Stand-in for the maker's art.library.utils.log, written from its callers in art.servers.
// Keeps the newest annotations in memory and appends each to a file of the day in its folder.
package art.library.utils.log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Logger
{
    private String name = null;
    private String folder = null;
    private int memorySize = 0;
    private List<Annotation> lannotation = new ArrayList();


    public Logger(String name, String folder, int memorySize)
    {
        this.name = name;
        this.folder = folder;
        this.memorySize = memorySize;
    }


    public String getName()
    {
        return name;
    }


    public void saveAnnotation(String group, String message)
    {
        save(new Annotation(System.currentTimeMillis(), group, message, ""));
    }


    public void saveAnnotation(String group, String message, Exception exception)
    {
        save(new Annotation(System.currentTimeMillis(), group, message, "", exception));
    }


    private synchronized void save(Annotation annotation)
    {
        lannotation.add(annotation);
        while( lannotation.size() > memorySize )
            lannotation.remove(0);
        String line = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS").format(new Date(annotation.timestamp)) + " " + annotation.group + ": " + annotation.message
            + (annotation.exceptionMessage != null && annotation.exceptionMessage.length() > 0 ? " (" + annotation.exceptionMessage + ")" : "") + "\n";
        System.out.print(line);
        File file = new File(folder, name + "." + new SimpleDateFormat("yyyyMMdd").format(new Date(annotation.timestamp)) + ".log");
        file.getParentFile().mkdirs();
        try( FileWriter writer = new FileWriter(file, true) )
        {
            writer.write(line + annotation.stackTrace);
        }
        catch( Exception e )
        {}
    }


    public synchronized List<Annotation> getAnnotations()
    {
        return new ArrayList(lannotation);
    }


    public synchronized void setAnnotationList(List<Annotation> lannotation)
    {
        this.lannotation = new ArrayList(lannotation);
    }


    public synchronized void clearAnnotations()
    {
        lannotation.clear();
    }
}
