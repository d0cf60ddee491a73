// Stand-in for the maker's art.library.utils.resources, written from its callers in art.servers.
package art.library.utils.resources;

import java.awt.Image;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/** Resources of the classpath, by name ("data/...") */
public class Resources
{
    public static URL getResourceURL(String name)
    {
        return Resources.class.getClassLoader().getResource(name);
    }


    public static InputStream getResourceStream(String name)
    {
        return Resources.class.getClassLoader().getResourceAsStream(name);
    }


    /** The bytes of a resource, none when it is missing */
    public static byte[] getResourceBytes(String name)
    {
        try( InputStream stream = getResourceStream(name) )
        {
            return stream.readAllBytes();
        }
        catch( Exception e )
        {
            return new byte[0];
        }
    }


    public static Image getResourceImage(String name)
    {
        try
        {
            return ImageIO.read(getResourceURL(name));
        }
        catch( Exception e )
        {
            return null;
        }
    }


    public static ImageIcon getResourceImageIcon(String name)
    {
        URL url = getResourceURL(name);
        return (url == null ? null : new ImageIcon(url));
    }
}
